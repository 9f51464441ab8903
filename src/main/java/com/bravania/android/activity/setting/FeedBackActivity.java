/*
 * Collects free-text feedback and submits it. The activity is both the click listener and the API
 * callback. feedback() checks the text and the network, shows a progress dialog and sends the
 * request; onGetResult closes the dialog and, on success, shows a toast, sets RESULT_OK and
 * finishes.
 */
package com.bravania.android.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.UserApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;
import com.oblatro.util.StringUtil;

import org.json.JSONObject;

/**
 * 
 * <li>类描述:反馈模块
 * 
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener, ApiCallBack {

	EditText etContent;
	Button btnOK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.feedback);
		initViews();
		setListener();
	}

	private void initViews() {
		etContent = (EditText) findViewById(R.id.etContent);
		hideImgBtnRight();
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);
		setTitle(R.string.feedback_title);
	}

	private void setListener() {
		setImgBtnLeftListenr(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		case R.id.btnOK:
			feedback();
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see cn.jpush.android.api.ApiCallBack#onGetResult(java.lang.String,
	 * int, org.json.JSONObject)
	 */
	@Override
	public void onGetResult(String requestUrl, int statusCode, JSONObject response) {

		// Closed first so the dialog disappears on both outcomes; on failure the screen stays open
		// with the text kept for another try.
		closeProgressDialog();
		if (ErrorCodeUtil.checkStatusCode(statusCode, FeedBackActivity.this, response)) {
			ToastUtil.showSucessToastView(FeedBackActivity.this, R.string.submit_suc);
			setResult(RESULT_OK);
			finish();
			exitAnim();
		}
	}

	/**
	 * 反馈
	 */
	private void feedback() {
		String feedBackContent = etContent.getText().toString();

		// Empty is checked before whitespace, so "" gets the feedback prompt and "   " gets the
		// blank-space tip.
		if (TextUtils.isEmpty(feedBackContent)) {
			ToastUtil.showMessage(this, R.string.input_feedback_tip);
		} else if (StringUtil.isWhiteSpace(feedBackContent)) {
			ToastUtil.showMessage(this, R.string.input_blankspaceErrorTip);
		} else {
			if (isNetworkAvailable()) {
				showProgressDialog(R.string.submiting);
				// Passes this activity as the callback, so the result arrives in onGetResult
				// above.
				UserApi.feedback(getToken(), getUid(), getGid(), etContent.getText().toString(), this);
			} else {
				ToastUtil.showMessage(this, R.string.network_isavailable);
			}
		}
	}
}
