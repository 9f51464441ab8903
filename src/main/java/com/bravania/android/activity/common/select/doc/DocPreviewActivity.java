/*
 * Shows a remote document in a WebView and, when the caller allows it, lets the user delete it on
 * the server. onCreate binds and sets up the WebView first, then getIntentData builds the URL with
 * the session token and gid and loads it. When IS_CANDEL is true, the right title button opens a
 * one-item menu that leads through a confirmation dialog to delDoc. A successful delete finishes
 * with RESULT_OK so the caller can react.
 */
package com.bravania.android.activity.common.select.doc;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.DocumentApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.common.CommonDialog;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.cusdialog.listener.ListItemOnItemClickListener;
import com.oblatro.cusdialog.model.ListFunItem;
import com.oblatro.cusdialog.util.CusDialogTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//文件预览
public class DocPreviewActivity extends BaseActivity {
	/**
	 * Intent extra keys: the document URL, whether deletion is offered, and the document id sent
	 * to the delete call.
	 */
	public static final String TARGETURL = "TARGETURL";
	public static final String IS_CANDEL = "IS_CANDEL";
	public static final String DID = "DID";

	private LinearLayout ly_pd;

	WebView wvContent; // 内容值
	String targetUrl = "";
	boolean isCanDel; // 是否可以删除
	String did = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.help_detail);

		initViews();
		// initViews must run first because getIntentData calls loadUrl on wvContent.
		getIntentData();

	}

	private void getIntentData() {
		targetUrl = getIntentStringByKey(TARGETURL);
		isCanDel = getIntentBooleanByKey(IS_CANDEL);
		did = getIntentStringByKey(DID);
		setTitle("文档预览");
		targetUrl = new StringBuffer().append(targetUrl).append("?token=").append(getToken()).append("&gid=")
				.append(getGid()).toString();
		// 日志中不输出token
		LogUtil.d("jife", "targetUrl:" + targetUrl.substring(0, targetUrl.lastIndexOf("?token=")));
		wvContent.loadUrl(targetUrl);

		if (isCanDel) {
			setImgBtnRightResAndListenr(R.drawable.btn_more, new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showDelMenu();
				}
			});
		}

	}

	private void initViews() {
		wvContent = (WebView) findViewById(R.id.wvContent);
		ly_pd = (LinearLayout) findViewById(R.id.ly_pd);
		// The right button stays hidden unless getIntentData finds that deletion is allowed.
		hideImgBtnRight();

		wvContent.getSettings().setBuiltInZoomControls(true);
		wvContent.getSettings().setJavaScriptEnabled(true);

		wvContent.getSettings().setUseWideViewPort(true);
		wvContent.getSettings().setLoadWithOverviewMode(true);

		// 返回键监听
		setImgBtnLeftListenr(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DocPreviewActivity.this.onBackPressed();
			}
		});

		// 加载ProgressDialog
		wvContent.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {
				// ly_pd is the loading indicator, shown for every progress value below 100 and
				// hidden at 100.
				if (progress == 100) {
					ly_pd.setVisibility(View.GONE);
				} else {
					ly_pd.setVisibility(View.VISIBLE);
				}
			}
		});

		wvContent.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open inside this WebView rather than in an outside app; returning true
				// tells WebView that the load is already handled.
				view.loadUrl(url);
				return true;
			}
		});

	}

	private void showDelMenu() {
		List<ListFunItem> funItems = new ArrayList<ListFunItem>();
		// The click handler below acts only when getTag() returns 1.
		funItems.add(new ListFunItem(1, 2, "删除该文档"));

		CusDialogTools.createListStyleCustomDialog(this, funItems, R.style.CustomDialogOld, new ListItemOnItemClickListener() {

			@Override
			public void listViewOnItemOnclicListener(ListFunItem funItem, Dialog cusDialog) {
				// The menu is dismissed before any action, so it does not stay on top of the
				// confirmation dialog.
				if (cusDialog != null) {
					cusDialog.dismiss();
				}
				switch (funItem.getTag()) {
				case 1:
					CommonDialog.showDialog(DocPreviewActivity.this, getString(R.string.freind_notifytip), "您确定要删除该文档吗?", new CommonDialog.ICommonDialogListener() {

						@Override
						public void clickOk() {
							delDoc();
						}

						@Override
						public void clickCancel() {

						}
					}, true);
					break;
				default:
					break;
				}
			}
		});
	}

	// 删除文档
	private void delDoc() {
		showProgressDialog(R.string.deling);
		// did comes from the DID extra. On success the activity finishes with RESULT_OK; otherwise
		// this code only closes the progress dialog and the preview stays open.
		DocumentApi.delFileData(getToken(), getUid(), getGid(), did, new ApiCallBack() {

			@Override
			public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
				closeProgressDialog();
				if (ErrorCodeUtil.checkStatusCode(statusCode, DocPreviewActivity.this, response)) {
					ToastUtil.showSucessToastView(DocPreviewActivity.this, "删除成功");
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}

}
