/*
 * Shows the organization chart as a web page, with a progress layout visible until loading reaches
 * 100. The URL is the v2 API base plus a fixed path, with the current uid and token added as query
 * parameters. It loads in a WebView that has JavaScript enabled and caching off.
 */
package com.bravania.android.activity.setting.dep;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.zalravio.android.GlobalConfig;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;

public class DepGroupActivity extends BaseActivity {
	WebView wvContent;
	private LinearLayout ly_pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.help_detail);
		initViews();

		// The page identifies the user only by the uid and token in the query string, so it needs
		// the session values from BaseActivity.
		StringBuffer strUrl = new StringBuffer(GlobalConfig.API_V2_URL).append(
		"comp/depts/group/").append("?uid=").append(getUid()).append("&token=").append(getToken());

				wvContent.loadUrl(strUrl.toString());
	}

	private void initViews() {
		setTitle("组织架构图");
		wvContent = (WebView) findViewById(R.id.wvContent);
		ly_pd = (LinearLayout) findViewById(R.id.ly_pd);
		

		hideImgBtnRight();
		// Clearing the cache together with LOAD_NO_CACHE makes each visit fetch the chart fresh
		// from the server.
		wvContent.clearCache(true);
		wvContent.setFocusable(false);
		wvContent.getSettings().setJavaScriptEnabled(true);
		wvContent.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wvContent.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wvContent.refreshDrawableState();
		// 适应手机屏幕
		wvContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		setImgBtnLeftListenr(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DepGroupActivity.this.onBackPressed();
			}
		});


		wvContent.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(android.webkit.WebView view, int newProgress) {
				// ly_pd stays visible for any progress below 100 and hides at 100, so it reappears
				// if a later load restarts progress.
				if (newProgress == 100) {
					ly_pd.setVisibility(View.GONE);
				} else
					ly_pd.setVisibility(View.VISIBLE);
			}
		});
	}

}
