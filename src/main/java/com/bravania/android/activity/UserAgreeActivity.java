/*
 * Shows the user agreement page from GlobalConfig.BASE_URL in a WebView with caching off, and
 * shows a progress layout until loading reaches 100.
 */
package com.bravania.android.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.zalravio.android.GlobalConfig;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;

public class UserAgreeActivity extends BaseActivity {
	WebView wvContent;
	private LinearLayout ly_pd;
	
	/**
	 * initViews must run before loadUrl, because wvContent is assigned there.
	 */
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setNeedShowBackTip(false);
		setNeedRestartHubService(false);
		setContentLayout(R.layout.help_detail);
		initViews();
		String path = GlobalConfig.BASE_URL +"/mobile/useragree.html" ;
		wvContent.loadUrl(path);
	}

	private void initViews() {
		setTitle(R.string.useragree_title);
		wvContent = (WebView) findViewById(R.id.wvContent);
		ly_pd = (LinearLayout) findViewById(R.id.ly_pd);
		hideImgBtnRight();
		// Clearing the cache and using LOAD_NO_CACHE makes each opening fetch the page again.
		wvContent.clearCache(true);
		wvContent.setFocusable(false);
		wvContent.getSettings().setJavaScriptEnabled(true);
		wvContent.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wvContent.setScrollBarStyle(0);
		wvContent.refreshDrawableState();
		wvContent.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		setImgBtnLeftListenr(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
			
		});
		// Progress runs from 0 to 100, so ly_pd stays visible until the page finishes loading.
		wvContent.setWebChromeClient(new WebChromeClient(){
			 @Override
			public void onProgressChanged(WebView view, int newProgress) {
				
				if(newProgress == 100) {
					ly_pd.setVisibility(View.GONE);
				} else {
					ly_pd.setVisibility(View.VISIBLE);
				}
			}
		})
		;
		
	}

	
}
