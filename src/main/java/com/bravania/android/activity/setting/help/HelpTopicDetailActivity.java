/*
 * Shows one help page in a WebView. onCreate inflates the layout and then initViews sets up the
 * WebView, the back button and a loading panel tied to page progress. After that, getIntentData
 * reads the title and URL extras, sets the title and loads the URL; it needs wvContent, so it must
 * run after initViews.
 */
package com.bravania.android.activity.setting.help;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;

public class HelpTopicDetailActivity extends BaseActivity {
	/**
	 * Keys of the intent extras that HelpTopicListActivity fills when it starts this screen.
	 */
	public static final String TITLE = "TITLE";
	public static final String TARGETURL = "TARGETURL";
	WebView wvContent;
	String title = "";
	String targetUrl = "";
	    
	private LinearLayout ly_pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.help_detail);
		initViews();
		// Must follow initViews, because getIntentData calls loadUrl on wvContent, which stays
		// null until initViews assigns it.
		getIntentData();
	}

	private void getIntentData() {
		title = getIntentStringByKey(TITLE);
		targetUrl = getIntentStringByKey(TARGETURL);
		setTitle(title);
		wvContent.loadUrl(targetUrl);
	}

	private void initViews() {
		wvContent = (WebView) findViewById(R.id.wvContent);
		ly_pd = (LinearLayout) findViewById(R.id.ly_pd);
		hideImgBtnRight();

		// Clearing the cache and setting LOAD_NO_CACHE makes each visit fetch the page from the
		// network, not from a stored copy.
		wvContent.clearCache(true);
		wvContent.setFocusable(false);
		wvContent.getSettings().setJavaScriptEnabled(true);
		wvContent.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wvContent.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wvContent.refreshDrawableState();
		wvContent.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		setImgBtnLeftListenr(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		wvContent.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The loading panel shows for any progress below 100 and is hidden at exactly 100;
				// for example, progress 40 shows it and 100 hides it.
				if(newProgress == 100){
					ly_pd.setVisibility(View.GONE);
				}else{
					ly_pd.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
