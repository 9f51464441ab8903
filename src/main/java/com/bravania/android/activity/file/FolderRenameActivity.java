/*
 * Renames one folder, identified by the DID extra, to the text in etName, which is first filled
 * with the old name from the FOLDERNAME extra. After checking for an empty name and a network, it
 * sends the rename through DocumentApi, and on success it closes with RESULT_OK.
 */
package com.bravania.android.activity.file;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.DocumentApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;

import org.json.JSONObject;

/**
 * 修改文件夹名称
 */
public class FolderRenameActivity extends BaseActivity implements View.OnClickListener{
	public static final String FOLDERNAME = "FOLDERNAME";
	public static final String DID = "DID";
	
	EditText etName;
	Button btnOK;
	
	String folderName = "";
	String did = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.file_folderrename);
		// Runs after initViews because getIntentData writes into etName, which must already be
		// found.
		initViews();
		getIntentData();
	}
	
	private void initViews(){
		setImgBtnLeftListenr(this);
		// The right title button is hidden, so btnOK is the only way to submit.
		hideImgBtnRight();
		etName = (EditText)findViewById(R.id.etName);
		btnOK = (Button)findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);
	}
	
	private void getIntentData(){
		folderName = getIntentStringByKey(FOLDERNAME);
		did = getIntentStringByKey(DID);
		etName.setText(folderName);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		case R.id.btnOK:
			renameFolder();
			break;

		default:
			break;
		}
	}
	
	private void renameFolder(){
		// A blank field is rejected before the network check, so no request is sent for an empty
		// name.
		if(TextUtils.isEmpty(etName.getText().toString())){
			ToastUtil.showMessage(this, "请输入文件夹名称");
			return;
		}
		if(!isNetworkAvailable()){
			ToastUtil.showMessage(this, R.string.network_isavailable);
			return;
		}
		showProgressDialog(R.string.changing);
		// The folder is identified by the DID from the intent, not by its old name.
		DocumentApi.renameFolderName(getToken(), getUid(), getGid(), did, etName.getText().toString(), new ApiCallBack() {
			@Override
			public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
				// The dialog closes on both outcomes; only a status that passes the check finishes
				// the screen with RESULT_OK.
				closeProgressDialog();
				boolean opsSucess = ErrorCodeUtil.checkStatusCode(statusCode, FolderRenameActivity.this, response);
				if(opsSucess){
					ToastUtil.showSucessToastView(FolderRenameActivity.this, "修改成功");
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}
}
