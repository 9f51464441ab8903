/*
 * Collects a project name and an optional description, then submits them through
 * TaskProjectApi.addProject with the user's token, uid and gid. On a successful status it returns
 * RESULT_OK to the caller and closes. onCreate sets the layout, then initViews looks up the
 * fields, then setListener wires the buttons, so the views exist before any listener touches them.
 */
package com.bravania.android.activity.task.project;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.TaskProjectApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;

import org.json.JSONObject;

/**
 * 添加项目
 */

public class ProjectAddActivity extends BaseActivity implements
		View.OnClickListener {
	EditText etProName; // 项目名称
	EditText etProDesc; // 项目说明

	Button btnOK;

	View imgBtnDelName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.project_add);
		initViews();
		setListener();
	}
	
	private void initViews() {
		setTitle("新增项目");
		etProName = (EditText) findViewById(R.id.etProName);
		etProDesc = (EditText) findViewById(R.id.etProDesc);
		imgBtnDelName = findViewById(R.id.imgBtnDelName);
		
		CommonViewUtil.addEditTextWatch(etProName, imgBtnDelName);
		
		btnOK = (Button) findViewById(R.id.btnOK);
	}

	private void setListener() {
		setImgBtnLeftListenr(this);
		hideImgBtnRight();
		
		btnOK.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOK:
		case R.id.imgBtnRight:
			addTaskProejct();
			break;
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void addTaskProejct() {
		// An empty name stops here with a toast and no request is sent, while the description is
		// sent even when it is empty.
		if(TextUtils.isEmpty(etProName.getText().toString())){
			ToastUtil.showMessage(this, "请输入项目名称");
			return;
		}
		showProgressDialog(R.string.submiting);
		TaskProjectApi.addProject(getToken(), getUid(), getGid(),
				etProName.getText().toString(), etProDesc.getText().toString(),
				new ApiCallBack() {
					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						// The dialog is closed before the status check, so it is dismissed on
						// failure as well as on success.
						closeProgressDialog();
						if (ErrorCodeUtil.checkStatusCode(statusCode,
								ProjectAddActivity.this, response)) {
							ToastUtil.showSucessToastView(
									ProjectAddActivity.this, R.string.submit_suc);
							// RESULT_OK is what lets the opening screen refresh its list; on a
							// failed status this screen stays open with the typed text.
							setResult(Activity.RESULT_OK);
							finish();
						}
					}
				});
	}

}
