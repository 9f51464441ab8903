/*
 * Creates a folder under the parent id from the intent, with an optional list of people to share
 * it with. The name comes from etTitle, and the picked uids arrive through onActivityResult.
 * addFolder checks the input and the network before calling DocumentApi. On success the screen
 * closes with RESULT_OK so the opener reloads.
 */
package com.bravania.android.activity.file;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.DocumentApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.model.PhotoModel;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;
import com.oblatro.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 添加文件夹
 */
public class FolderAddActivity extends BaseActivity implements View.OnClickListener{
	public static final String PARENT_ID = "PARENT_ID";
	
	EditText etTitle;
	View lyCC;
	TextView tvCC;
	Button btnOK;
	String parent_id = "";
	String share_ids = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.file_folderadd);
		initViews();
		setListener();
	}
	
	
	private void initViews(){
		parent_id = getIntentStringByKey(PARENT_ID);
		setTitle("新建文件夹");
		etTitle = (EditText)findViewById(R.id.etTitle);
		lyCC = findViewById(R.id.lyCC);
		tvCC = (TextView)findViewById(R.id.tvCC);
		btnOK = (Button)findViewById(R.id.btnOK);
	}
	
	private void setListener(){
		setImgBtnLeftListenr(this);
		setImgBtnRightistenr(this);
		lyCC.setOnClickListener(this);
		btnOK.setOnClickListener(this);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 41 with data is handled; uids are kept for submission and names are
		// shown in black.
		if(resultCode==RESULT_OK&&requestCode==41&&data!=null){
			String selNames = IntentUtil.getIntentStringByKey(data, "name");
			String selUids = IntentUtil.getIntentStringByKey(data, "uid");
			share_ids = selUids;
			tvCC.setTextColor(Color.BLACK);
			tvCC.setText(selNames);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		// The right title button and btnOK both create the folder.
		case R.id.imgBtnRight:
			addFolder();	
			break;
			
		case R.id.btnOK:
			addFolder();
			break;
		case R.id.lyCC:
			gotoSelectPeoCommonTabActivity(false, 60);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 添加文件夹
	 */
	private void addFolder(){
		// Only an empty name is rejected; a name of spaces passes.
		if(TextUtils.isEmpty(etTitle.getText().toString())){
			ToastUtil.showMessage(this, "请输入文件夹名称");
			return;
		}
		if(!isNetworkAvailable()){
			ToastUtil.showMessage(this, R.string.network_isavailable);
			return;
		}
		if(!TextUtils.isEmpty(share_ids)){
			// The field is overwritten with the converted uid string used in the request.
			share_ids = CommonUtil.getSubmitFortUserIdsStr(share_ids);
		}
		showProgressDialog(R.string.submiting);
		// An empty model list makes the shared add-or-upload call create a folder without sending
		// files.
		List<PhotoModel> photoModels = new ArrayList<PhotoModel>();
		DocumentApi.addFolderOrUploadFile(this, getToken(), getUid(), getGid(), 
				share_ids, parent_id, etTitle.getText().toString(), "", photoModels, new ApiCallBack() {
					@Override
					public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
						// The dialog is closed whatever the outcome; on failure the screen stays
						// open with its input intact.
						closeProgressDialog();
						boolean opsSucess = ErrorCodeUtil.checkStatusCode(statusCode, FolderAddActivity.this, response);
						if(opsSucess){
							ToastUtil.showSucessToastView(FolderAddActivity.this, "上传成功");
							// RESULT_OK on request code 142 is what triggers the reload in
							// FileMainActivity.
							setResult(RESULT_OK);
							finish();
						}
					}
				});
	}
	
}
