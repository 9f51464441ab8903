/*
 * Lets the user set a new password, either as a forced step after first login (FROM extra equal to
 * FROM_LOGIN_CHANGEPWD) or as an ordinary change from the profile screens. onCreate binds the
 * views, reads the launch mode, then wires the listeners. Tapping OK runs validate(), which fills
 * the oldPwd field, and then UserApi.changePwd is sent with it. On success the new password is
 * stored under "user_pwd", the returned token and uid replace the application's, and the screen
 * either opens the main activity or returns RESULT_OK. The three eye icons each switch one field
 * between masked and plain text.
 */
package com.bravania.android.activity.myinfo;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.UserApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.SharePreferenceUtil;
import com.bravania.android.util.ToastUtil;
import com.oblatro.util.StringUtil;
import com.oblatro.util.ValidateUtil;

import org.json.JSONObject;

/**
 * 更换密码
 */
public class MyInfoChangePwdActivity extends BaseActivity implements View.OnClickListener{

	public static final String FROM = "FROM";
	/**
	 * Launch mode read from the FROM extra; compared with FROM_LOGIN_CHANGEPWD both in
	 * getIntentData and again after the server replies.
	 */
	int from;
	
	public static final int FROM_LOGIN_CHANGEPWD = 0x71;
    
	//change pwd
	Button btnOK;
	EditText etOldPwd,etNewPwd,etNewPwd2;
	ImageView imgPwdTip1,imgPwdTip2,imgPwdTip3;
	LinearLayout lyOldPwd;
	/**
	 * Each flag is true while its field shows plain text; icon taps flip it, and validate forces
	 * isShowPwd2 to true when it rejects the new password.
	 */
	boolean isShowPwd1 = false;
	boolean isShowPwd2 = false;
	boolean isShowPwd3 = false;
	//change pwd
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.myinfo_changepwd);
		
		// initViews must run first, because getIntentData changes the visibility of lyOldPwd,
		// which initViews looks up.
		initViews(); 
		getIntentData();
		setListener();
	}

	private void initViews(){
		setTitle(R.string.changepwd_title);
		hideImgBtnRight();
		//change pwd init
		btnOK = (Button) findViewById(R.id.btnOK);
		etOldPwd = (EditText) findViewById(R.id.etOldPwd);
		etNewPwd = (EditText) findViewById(R.id.etNewPwd);
		etNewPwd2 = (EditText) findViewById(R.id.etNewPwd2);
		imgPwdTip1 = (ImageView) findViewById(R.id.imgPwdTip1);
		imgPwdTip2 = (ImageView) findViewById(R.id.imgPwdTip2);
		imgPwdTip3 = (ImageView) findViewById(R.id.imgPwdTip3);
		lyOldPwd  = (LinearLayout) findViewById(R.id.lyOldPwd);
		
	}
	
	private void getIntentData() {
		from = getIntentIntByKey(FROM);
		// In first-login mode the old-password row is hidden, since validate then takes the old
		// password from the stored "user_pwd" value instead of etOldPwd.
		if(from == FROM_LOGIN_CHANGEPWD) {				//第一次登陆
			lyOldPwd.setVisibility(View.GONE);
			setNeedShowBackTip(false);
			setNeedRestartHubService(false);
			setCanTouchBack(false);
		} 
		else { //修改密码
			lyOldPwd.setVisibility(View.VISIBLE);
		}  
	}
	
	private void setListener() {
		setImgBtnLeftListenr(this);
		//change pwd
		btnOK.setOnClickListener(this);
		imgPwdTip1.setOnClickListener(this);
		imgPwdTip2.setOnClickListener(this);
		imgPwdTip3.setOnClickListener(this);
		//change pwd
	}
 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOK:
		// Demo sessions get a dialog instead, and no request is sent.
		if(this.getIsDemo()) {
			showDemoTipDialog();
			break;
		} 
			if(!isNetworkAvailable()) {
 				showNotHasNetWorkTip();
 			} else {
 				
 				if(validate()){
					showProgressDialog(R.string.changepwding);
					// oldPwd is the field validate has just set, not etOldPwd's text, so in
					// first-login mode the stored password is what gets sent.
					UserApi.changePwd(getToken(), getUid(), getGid(),oldPwd, etNewPwd.getText().toString(), new ApiCallBack() {
						@Override
						public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
							closeProgressDialog();
							if(ErrorCodeUtil.checkStatusCode(statusCode,
									MyInfoChangePwdActivity.this, response)) {
								ToastUtil.showSucessToastView(MyInfoChangePwdActivity.this, R.string.changepwdsuc);
								
								// Stores the confirmation text, which validate required to equal
								// the new password; a later first-login run reads this key back as
								// the old password.
								SharePreferenceUtil.saveStringDataToSharePreference(MyInfoChangePwdActivity.this, "user_pwd",
										etNewPwd2.getText().toString().trim());
								
								// org.json optString returns an empty string for a missing key,
								// and that empty value is still stored in the application.
								String token = response.optString("token");
								String uid = response.optString("uid");
								
								BaseApplication.getInstance().setToken(token);
								BaseApplication.getInstance().setUid(uid);
								
								// First login moves forward to the main screen; an ordinary change
								// hands RESULT_OK back to the screen that started this one.
								if(from == FROM_LOGIN_CHANGEPWD) {//第一次登陆
									NavigationUtil.gotoMainActivity(MyInfoChangePwdActivity.this);
									finish();
									gotoInAnim();
								} else {
									setResult(RESULT_OK);
									finish();
									exitAnim();
								}
							}
					}});
				}
 			}
 			break;
			case R.id.imgBtnLeft:
				onBackPressed();
				break;
			case R.id.imgPwdTip1:
				if (isShowPwd1) {
					isShowPwd1 =  false;
					// VARIATION_PASSWORD masks the text and VARIATION_VISIBLE_PASSWORD shows it;
					// the icon is swapped to match, and the same pattern repeats for the other two
					// fields.
					etOldPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_NUMBER_VARIATION_NORMAL|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					imgPwdTip1.setImageResource(R.drawable.ic_action_pwdhide);
				} else {
					isShowPwd1 = true;
					etOldPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_NUMBER_VARIATION_NORMAL|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					imgPwdTip1.setImageResource(R.drawable.ic_action_pwdshow);
				}
				break;
			case R.id.imgPwdTip2:
				if (isShowPwd2) {
					isShowPwd2 =  false;
					etNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_NUMBER_VARIATION_NORMAL|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					imgPwdTip2.setImageResource(R.drawable.ic_action_pwdhide);
				} else {
					isShowPwd2 = true;
					etNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_NUMBER_VARIATION_NORMAL|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					imgPwdTip2.setImageResource(R.drawable.ic_action_pwdshow);
				}
				break;
			case R.id.imgPwdTip3:
				if (isShowPwd3) {
					isShowPwd3 =  false;
					etNewPwd2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_NUMBER_VARIATION_NORMAL|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					imgPwdTip3.setImageResource(R.drawable.ic_action_pwdhide);
				} else {
					isShowPwd3 = true;
					etNewPwd2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_NUMBER_VARIATION_NORMAL|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					imgPwdTip3.setImageResource(R.drawable.ic_action_pwdshow);
				}
				break;
			default:
				break;
		}
	}
 
	/**
	 * Written by validate and read by the changePwd call in onClick, so validate must run before
	 * each request.
	 */
	String oldPwd = "",newpwd = "",newpwd2 = "";
	/**
	 * Checks run in a fixed order, and only the first failure is reported as a toast; the result
	 * is true only when every check passes. Example: old "abc1", new "abc1", confirmation "abc1"
	 * passes the emptiness, whitespace and format checks, then stops at the equality check with
	 * input_oldnewpwdisEqual_tip.
	 */
	private boolean validate()
	{
		boolean isValidate = false;
		if (from == FROM_LOGIN_CHANGEPWD) {
			oldPwd = SharePreferenceUtil.getStringDataByKey(this,  "user_pwd", "");
		}else {
			oldPwd = etOldPwd.getText().toString();
		}
		if(TextUtils.isEmpty(oldPwd)){ 
			ToastUtil.showMessage(this,R.string.input_oldpwd_tip);
		}
		else {
			newpwd = etNewPwd.getText().toString();
			if(TextUtils.isEmpty(newpwd)){
				ToastUtil.showMessage(this,R.string.input_newpwd_tip);
			}
			else if(StringUtil.isWhiteSpace(newpwd)) {
				ToastUtil.showMessage(this, R.string.input_pwdispace_tip);
			} else if(StringUtil.containWhiteSpace(newpwd)) {
				ToastUtil.showMessage(this, R.string.input_pwdcontainspace_tip);
				// Shows the new-password field in plain text so the user can see the characters
				// that were rejected.
				isShowPwd2 =  true;
				etNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_NUMBER_VARIATION_NORMAL|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				imgPwdTip2.setImageResource(R.drawable.ic_action_pwdshow);
			} else if(!ValidateUtil.validatePwd(newpwd)) {
				ToastUtil.showMessage(this, R.string.input_pwdcharErrorTip);
				isShowPwd2 =  true;
				etNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_NUMBER_VARIATION_NORMAL|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				imgPwdTip2.setImageResource(R.drawable.ic_action_pwdshow);
			}
			else{
				newpwd2 = etNewPwd2.getText().toString();
				if(TextUtils.isEmpty(newpwd2)){
					ToastUtil.showMessage(this,R.string.input_newpwd_tip2);
				}
				
				else if(oldPwd.equals(newpwd)){
					ToastUtil.showMessage(this,R.string.input_oldnewpwdisEqual_tip);
				}
				else if(!newpwd.equals(newpwd2)){
					ToastUtil.showMessage(this,R.string.input_twopwd_errortip2);
				}
				else{
					isValidate = true;
				}
			}
		}
		return isValidate;
	}
	
}
