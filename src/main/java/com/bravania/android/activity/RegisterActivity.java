/*
 * Collects a team name, nickname, mobile number, password, optional email and an industry choice,
 * checks them in validate(), and sends them to UserApi.register. onCreate builds the views and
 * wires the listeners. onClick routes taps to the agreement page, the password visibility toggle,
 * the industry picker, registration or back. validate() copies the cleaned field values into the
 * String fields, and register() reads those fields after it returns, so validation must run before
 * the API call. When ErrorCodeUtil accepts the status code, the callback clears the ISDEMO
 * preference, passes the response to LogRegResponseUtil and starts location in the application.
 */
package com.bravania.android.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.UserApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.activity.common.CommonTypeSelectDialog;
import com.bravania.android.model.SelectDialogItem;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.LogRegResponseUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.SharePreferenceUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.RegisterStepView;
import com.oblatro.util.PhoneNumberTextWatcher;
import com.oblatro.util.StringUtil;
import com.oblatro.util.SysUtil;
import com.oblatro.util.ValidateUtil;

import java.util.List;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds the key of the chosen industry item. It stays "" until the picker is used, and
	 * validate() does not require it, so register() can send an empty value.
	 */
	String industry = "";
	String phoneNum = "";
	String nickname = "";
	String teamname = "";
	String pwd = "";
	String email = "";
	/**
	 * Index of the last industry picked, passed back to the dialog so it reopens on that choice;
	 * it is 0 before any pick.
	 */
	int defaultSelitem = 0;
	EditText etTeamName;
	EditText etNickName;
	EditText etMobile;
	EditText etEmail;
	EditText etPwd;

	View lyPwd;
	Button btnOK;
	LinearLayout lyType;
	CheckBox chbUserAgree;
	TextView tvType;
	TextView tvUserAgree;
	TextView tvIndustry;
	ImageView imgPwdTip;
	/**
	 * Flipped on each tap of imgPwdTip before setImgPwdShowOrHide applies it, so the first tap
	 * yields false and the hidden-password style.
	 */
	boolean isShowPwd = true;
	View imgBtnDel1;
	View imgBtnDel2;
	View imgBtnDel3;
	View imgBtnDelPwd;
	View imgBtnDel4;
	RegisterStepView regStepTip;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The content layout must be set before initViews, because its findViewById lookups need
		// it. setListener runs after initViews because it uses btnOK, lyType and tvUserAgree,
		// which would still be null before then.
		setCanTouchBack(true);
		setNeedRestartHubService(false);
		setContentLayout(R.layout.activity_register);
		initViews();
		setListener();
	}

	private void initViews() {
		setNeedShowBackTip(false);
		hideImgBtnRight();
		setTitle(R.string.reg_title);
		lyPwd = findViewById(R.id.lyPwd);
		etTeamName = (EditText) findViewById(R.id.etTeamName);
		etNickName = (EditText) findViewById(R.id.etNickName);
		etMobile = (EditText) findViewById(R.id.etMobile);
		etEmail = (EditText) findViewById(R.id.etEmail);
		etPwd = (EditText) findViewById(R.id.etPwd);
		imgBtnDel1 = findViewById(R.id.imgBtnDel1);
		imgBtnDel2 = findViewById(R.id.imgBtnDel2);
		imgBtnDel3 = findViewById(R.id.imgBtnDel3);
		imgBtnDelPwd = findViewById(R.id.imgBtnDelPwd);
		imgBtnDel4 = findViewById(R.id.imgBtnDel4);
		CommonViewUtil.addEditTextWatch(etTeamName, imgBtnDel1);
		CommonViewUtil.addEditTextWatch(etNickName, imgBtnDel2);
		CommonViewUtil.addEditTextWatch(etMobile, imgBtnDel3);
		CommonViewUtil.addEditTextWatch(etPwd, imgBtnDelPwd);
		CommonViewUtil.addEditTextWatch(etEmail, imgBtnDel4);

		btnOK = (Button) findViewById(R.id.btnOK);
		chbUserAgree = (CheckBox) findViewById(R.id.chbUserAgree);

		tvType = (TextView) findViewById(R.id.tvType);
		tvUserAgree = (TextView) findViewById(R.id.tvUserAgree);
		tvIndustry = (TextView) findViewById(R.id.tvIndustry);
		lyType = (LinearLayout) findViewById(R.id.lyType);
		// validate() strips spaces and dashes from this field, so separators typed or added while
		// formatting never reach isMobileNO or the server.
		etMobile.addTextChangedListener(new PhoneNumberTextWatcher(etMobile));
		imgPwdTip = (ImageView) findViewById(R.id.imgPwdTip);
		imgPwdTip.setOnClickListener(this);
		CommonViewUtil.setAddrTextViewUndlineAndColor(tvUserAgree, this);
		regStepTip = (RegisterStepView) findViewById(R.id.regStepTip);
		regStepTip.setStep1();
	}

	private void setListener() {
		btnOK.setOnClickListener(this);
		lyType.setOnClickListener(this);
		tvUserAgree.setOnClickListener(this);
		setImgBtnLeftListenr(this);
	}

	@Override
	public void onClick(View v) {
		// R.id.imgBtnLeft reaches this switch because setListener registers this activity through
		// setImgBtnLeftListenr.
		switch (v.getId()) {
		case R.id.tvUserAgree:
			NavigationUtil.startActivity(this, UserAgreeActivity.class);
			break;
		case R.id.imgPwdTip:
			if (isShowPwd)
				isShowPwd = false;
			else
				isShowPwd = true;
			setImgPwdShowOrHide();
			break;
		case R.id.lyType:
			CommonTypeSelectDialog.showTypeDialog(RegisterActivity.this,
					TypesUtil.getIndustrySelectItems(), defaultSelitem,
					getString(R.string.industry_dialog_title),
					new CommonTypeSelectDialog.CustomerSelectDialgItemSelectedListener() {
						@Override
						public void OnItemSelectedListener(
								DialogInterface dialog, int which,
								List<SelectDialogItem> dialgItems) {
							// which indexes dialgItems. The key goes into industry for the
							// request, while the item's display text goes to tvIndustry, which is
							// switched to black text.
							defaultSelitem = which;
							industry = dialgItems.get(which).getKey();
							tvIndustry.setTextColor(Color.BLACK);
							tvIndustry.setText(dialgItems.get(which)
									.getTypeStr());
							SysUtil.hideInput(RegisterActivity.this);
						}
					});
			break;
		case R.id.btnOK:
			register();
			break;
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void register() {
		// The network check comes before validation, so an offline user sees the network message
		// even when fields are invalid.
		if (!isNetworkAvailable()) {
			ToastUtil.showMessage(this, R.string.network_isavailable);
			return;
		}
		if (!validate())
			return;
		// The progress dialog stays up until the callback, which closes it on every result before
		// checking the status, so it does not linger after a failure.
		showProgressDialog(R.string.registering);

		UserApi.register(teamname, phoneNum, nickname, pwd, "cod3e", industry,
				getImei(), "default", email,
				JPushInterface.getRegistrationID(this),
				SysUtil.getPhoneModel(), new ApiCallBack() {
					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						LogUtil.d("jife", "==onGetResult===response:"
								+ response);
						closeProgressDialog();
						SysUtil.hideInput(RegisterActivity.this);
						// Only an accepted status leads to saving the session and starting
						// location; otherwise the callback does nothing beyond what
						// checkStatusCode itself does.
						if (ErrorCodeUtil.checkStatusCode(statusCode,
								RegisterActivity.this, response)) {
							// Records under ISDEMO that this is not a demo session before the
							// result is handled.
							SharePreferenceUtil.saveBooleanDataToSharePreference(
									RegisterActivity.this, "ISDEMO", false);
							LogRegResponseUtil.handlerRegResult(RegisterActivity.this,
									response, teamname, phoneNum, nickname, pwd, "000",
									industry,email);
							((BaseApplication) BaseApplication.getInstance()).startLocation();
						}
					}
				});
	}

	private boolean validate() {
		// Checks run in order: team name, nickname, phone, password, email, agreement. The first
		// failure shows its message and returns false, so only one message shows at a time. As a
		// side effect, each value that passes is stored in its field for register().
		teamname = etTeamName.getText().toString();
		// An empty name and a name made only of whitespace get different messages.
		if (TextUtils.isEmpty(teamname)) {
			ToastUtil.showMessage(this, R.string.input_compnameTip);
			return false;
		} else if (StringUtil.isWhiteSpace(teamname)) {
			ToastUtil.showMessage(this, R.string.input_blankspaceErrorTip);
			return false;
		}
		nickname = etNickName.getText().toString();
		if (TextUtils.isEmpty(nickname)) {
			ToastUtil.showMessage(this, R.string.input_nickNameTip);
			return false;
		} else if (StringUtil.isWhiteSpace(nickname)) {
			ToastUtil.showMessage(this, R.string.input_blankspaceErrorTip);
			return false;
		}
		// For example, "138 1234-5678" becomes "13812345678" before the empty and format checks.
		phoneNum = etMobile.getText().toString();
		phoneNum = phoneNum.replace(" ", "");
		phoneNum = phoneNum.replace("-", "");
		phoneNum = phoneNum.trim();
		if (TextUtils.isEmpty(phoneNum)) {
			ToastUtil.showMessage(this, R.string.input_phoneTip);
			return false;
		} else if (!ValidateUtil.isMobileNO(phoneNum)) {
			ToastUtil.showMessage(this, R.string.input_phoneFormatErrorTip);
			return false;
		}

		pwd = etPwd.getText().toString();
		// The 6 to 16 length check runs first, then validatePwd, then the two whitespace checks;
		// each has its own message.
		if (!ValidateUtil.validateLength(pwd, 6, 16)) {
			ToastUtil.showMessage(this, R.string.input_pwdlenTip);
			return false;
		}

		if (!ValidateUtil.validatePwd(pwd)) {
			ToastUtil.showMessage(this, R.string.input_pwdcharErrorTip);
			return false;
		}

		if (StringUtil.isWhiteSpace(pwd)) {
			ToastUtil.showMessage(this, R.string.input_pwdispace_tip);
			return false;
		}

		if (StringUtil.containWhiteSpace(pwd)) {
			ToastUtil.showMessage(this, R.string.input_pwdcontainspace_tip);
			return false;
		}

		// Email is optional: after blanks are removed, an empty value passes and only a non-empty
		// value must pass isEmail.
		email = etEmail.getText().toString();
		email = StringUtil.replaceBlank(email);
		if (!TextUtils.isEmpty(email)) {
			if (!ValidateUtil.isEmail(email)) {
				ToastUtil.showMessage(this, R.string.input_emailErrorTip);
				return false;
			}
		}
		// The agreement box is checked last, so field errors are reported before a missing
		// agreement.
		if (!chbUserAgree.isChecked()) {
			ToastUtil.showMessage(this, R.string.input_checkregAgreement);
			return false;
		}
		return true;
	}

	/**
	 * When isShowPwd is true, the field shows the characters with the show icon; when false, it
	 * masks them with the hide icon.
	 */
	private void setImgPwdShowOrHide() {
		if (isShowPwd) {
			// Each input type combines TYPE_CLASS_TEXT with a variation, and only the variation
			// differs between the two branches.
			etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
					| InputType.TYPE_CLASS_TEXT);
			imgPwdTip.setImageResource(R.drawable.ic_action_pwdshow);
		} else {
			etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_CLASS_TEXT);
			imgPwdTip.setImageResource(R.drawable.ic_action_pwdhide);
		}
	}
}
