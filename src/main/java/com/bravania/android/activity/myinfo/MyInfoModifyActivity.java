/*
 * Edits one profile value (name, email or signature), chosen by the "from" extra and prefilled
 * from the ORI_VALUE extra. Tapping OK validates the text for that mode and sends
 * UserApi.changeProfile with the edited value, taking the other profile parts from the stored
 * getters; the activity itself receives the callback. On success onGetResult saves the value
 * locally, also writes the nickname to the user row when editing the name, and returns the text
 * under MODIFY_CONTENT with RESULT_OK. A from value matching none of the three modes leaves the
 * title and hint unchanged, and submitChange then sends nothing.
 */
package com.bravania.android.activity.myinfo;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.UserApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.CursorUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;
import com.oblatro.util.StringUtil;
import com.oblatro.util.ValidateUtil;

import org.json.JSONObject;

/**
 * 修改姓名, 修改邮箱, 个性签名..
 * 
 */
public class MyInfoModifyActivity extends BaseActivity implements View.OnClickListener,ApiCallBack {

	public static final String FROM = "from";
	/**
	 * Read once in getIntentData; both submitChange and onGetResult branch on it.
	 */
	int from;
	
	/**
	 * Result extra key holding the field's final text, returned in every mode.
	 */
	public static final String MODIFY_CONTENT = "MODIFY_CONTENT";	//返回的结果
	
	public static final int MODIFY_NAME = 0x01;
	public static final int MODIFY_MAIL = 0x03;
	public static final int MODIFY_DESC = 0x04;			//修改简介
	public static final int MODIFY_NPWD = 0x05;
	
	public static final String ORI_VALUE = "ORI_VALUE";

	EditText etCommonModify;
	Button btnOK;
	View imgBtnDelName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.myinfo_modify);
		
		initViews(); 
		getIntentData();
		setListener();
	}

	private void initViews(){
		etCommonModify = (EditText) findViewById(R.id.etCommonModify);
		
		imgBtnDelName = findViewById(R.id.imgBtnDelName);
		CommonViewUtil.addEditTextWatch(etCommonModify, imgBtnDelName);
		
		hideImgBtnRight(); 
		
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);
		 
	}
	 
	/**
	 * Original value from ORI_VALUE, written into the field as its starting text.
	 */
	String orgValue= "";
	private void getIntentData() {
		from = getIntentIntByKey(FROM);
		if(from == MODIFY_NAME) {
			setTitle(R.string.modifyname_title);
			etCommonModify.setHint("请输入姓名");
			// Names are limited to 20 characters and emails to 30; the signature mode sets no
			// length filter but uses five lines.
			etCommonModify.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
			
		} 
		else if(from == MODIFY_MAIL) {
			setTitle(R.string.modifyemail_title);
			etCommonModify.setHint("请输入邮箱");
			etCommonModify.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
		} 
		else if(from == MODIFY_DESC) { //修改简介
			setTitle(R.string.modifysign_title);
			etCommonModify.setLines(5);
			etCommonModify.setHint("请输入个性签名");
		}  
		
		orgValue = getIntentStringByKey(ORI_VALUE);
		etCommonModify.setText(orgValue);
	}
	
	private void setListener() {
		setImgBtnLeftListenr(this);
	}
 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOK:
			if(this.getIsDemo()) {
				showDemoTipDialog();
				break;
			} 
			submitChange();
 			break;
		case R.id.imgBtnLeft:
				onBackPressed();
				break;
			default:
				break;
		}
	}
 
	@Override
	public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
		closeProgressDialog();
		// Nothing is saved and the screen stays open unless checkStatusCode accepts the reply.
		if(ErrorCodeUtil.checkStatusCode(statusCode,MyInfoModifyActivity.this, response)) {
			ToastUtil.showSucessToastView(this,R.string.change_suc);
				//保存到sharePreference
				if(from == MODIFY_NAME) {
					// The name is saved as the real name and also as the nickname in the user row
					// for getUid(), and then sendUserDataChangedReceiver is called.
					String nickName = etCommonModify.getText().toString();
					saveMyRealName(nickName);
					
					//修改真实姓名同时必须修改昵称
					ContentValues vals = new ContentValues();
					vals.put("nickname", nickName);
					CursorUtil.changeUserInfoByUid(getContentResolver(),vals, getUid());
					sendUserDataChangedReceiver(false);
					
				     
				} else if(from == MODIFY_MAIL) {
					saveMyEmail(etCommonModify.getText().toString());
				} else if(from == MODIFY_DESC) {
					saveMySignature(etCommonModify.getText().toString());
				}
				
				Intent intent = new Intent();
				// The text is read from the field again at this point rather than taken from the
				// submitted value.
				intent.putExtra(MODIFY_CONTENT, etCommonModify.getText().toString());
				setResult(RESULT_OK,intent);
				finish();
				exitAnim();
		}
	}
	 
	private void submitChange()
	{
		// When offline, only a toast is shown and no request or progress dialog starts.
		if(!isNetworkAvailable()){
 			ToastUtil.showMessage(this,R.string.network_isavailable);
		}
		else {
		
			if(from == MODIFY_NAME) {  
				String value = etCommonModify.getText().toString();
				 
				 if(TextUtils.isEmpty(value)){
					 ToastUtil.showMessage(this,R.string.input_nickNameTip); 
				 }
				 else if(StringUtil.isWhiteSpace(value)) {
					 ToastUtil.showMessage(this, R.string.input_blankspaceErrorTip);
				 }
				else {
					//显示进度条
					showProgressDialog(R.string.changing);
					 //修改资料...姓名
					UserApi.changeProfile(getToken(), getUid(),  getGid(), getMyGender() + "", etCommonModify.getText().toString(), value, getMyEmail(), getMySignature(), this);
				 } 
					
			 } 
			else if(from == MODIFY_MAIL) {
				String email = etCommonModify.getText().toString();
				if(validateEmail(email)) {
					showProgressDialog(R.string.changing);
					 
					//修改资料..邮箱
					UserApi.changeProfile(getToken(), getUid(), getGid(), getMyGender() + "", getMyRealname(),getMyRealname(), etCommonModify.getText().toString(), getMySignature(), this);
				} 
			} else if(from == MODIFY_DESC) {
				String sign = etCommonModify.getText().toString();
				if(TextUtils.isEmpty(sign)) {
					ToastUtil.showMessage(this, R.string.input_signTip);
				} else if(StringUtil.isWhiteSpace(sign)) {
					ToastUtil.showMessage(this, R.string.input_blankspaceErrorTip);
				} else
				{
					showProgressDialog(R.string.changing);
					 //修改资料..签名
					UserApi.changeProfile(getToken(), getUid(),  getGid(), getMyGender() + "", getMyRealname(), getMyRealname(), getMyEmail(), sign, this);
				} 
			}
		}
	}
	 
	/**
	 * Three checks in order (empty, whitespace-only, email format); the first failure shows its
	 * toast and returns false. Example: "" stops at input_email.
	 */
	private boolean validateEmail(String email) {
		boolean isValid = false;
		if(TextUtils.isEmpty(email)) {
			ToastUtil.showMessage(this, R.string.input_email);
		}
		else if(StringUtil.isWhiteSpace(email)) {
			ToastUtil.showMessage(this, R.string.input_blankspaceErrorTip);
		}
		else if(!ValidateUtil.isEmail(email)) {
			ToastUtil.showMessage(this, R.string.input_emailErrorTip);
		} else {
			isValid = true;
		}
		return isValid;
	}
	
}
