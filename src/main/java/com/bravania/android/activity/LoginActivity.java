/*
 * Login screen that takes a mobile number and password, pre-filled from shared preferences, checks
 * them and sends them to UserApi.login, or logs in with fixed demo credentials from the demo link.
 * onCreate runs initViews to find the views and route clicks to one onClick switch, then
 * getIntentData decides whether the left button acts as back. Both login paths handle the response
 * the same way. Error code 400010 shows a notice dialog, any other failed status check returns
 * early, and 400002 also shows the password in plain text. On success the ISDEMO flag is set and
 * the response goes to LogRegResponseUtil. The remaining clicks toggle password visibility, open
 * registration, or show a forgot-password dialog with tappable links.
 */
package com.bravania.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.UserApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.common.CommonDialog;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.LogRegResponseUtil;
import com.bravania.android.util.SharePreferenceUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.util.IntentUtil;
import com.oblatro.util.PhoneNumberTextWatcher;
import com.oblatro.util.StringUtil;
import com.oblatro.util.SysUtil;
import com.oblatro.util.ValidateUtil;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * @功能描述 " 是否显示 返回"
     */
    public static final String ISSHOWRIGHT = "ISSHOWRIGHT";

    /**
     * Overwritten from the ISSHOWRIGHT extra in getIntentData: false hides the left button, true
     * makes it call onBackPressed.
     */
    boolean isShowright = true;

    /**
     * @功能描述 登录按钮
     */
    Button btnLogin;

    /**
     * @功能描述 注册按钮
     */
    Button btnReg;

    /**
     * @功能描述 手机号码输入框
     */
    EditText etMobile;

    /**
     * @功能描述 密码输入框
     */
    EditText etPwd;

    /**
     * @功能描述 删除手机使用图标
     */
    ImageButton imgBtnDel;

    /**
     * @功能描述 删除密码使用图标
     */
    ImageButton imgBtnDelPwd;

    /**
     * @功能描述 密码父级布局
     */
    View lyPwd;

    /**
     * @功能描述 忘记密码提示
     */
    View tvForgetPwd;

    /**
     * @功能描述 是否显示密码
     */
    boolean isShowPwd;

    /**
     * @功能描述 密码图标显示或者隐藏
     */
    ImageView imgPwdTip;

    /**
     * @功能描述 注册
     */
    View tvReg;

    /**
     * @功能描述 Demo
     */
    View tvDemo;

    /**
     * @功能描述 手机号码
     */
    String phoneNum = "";

    /**
     * @功能描述 密码
     */
    String pwd = "";

    /*
     * (non-Javadoc)
     *
     * @see com.bravania.android.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews runs right after and calls setCanTouchBack(false), so the value left in effect
        // is false.
        setCanTouchBack(true);
        setContentLayout(R.layout.activity_login);
        initViews();
        getIntentData();
    }

    /**
     * @功能描述 初始化布局
     */
    private void initViews() {
        setCanTouchBack(false);
        setNeedRestartHubService(false);
        setNeedShowBackTip(false);
        hideImgBtnRight();
        setTitle(R.string.login_title);

        lyPwd = findViewById(R.id.lyPwd);

        etMobile = (EditText) findViewById(R.id.etMobile);
        etPwd = (EditText) findViewById(R.id.etPwd);
        imgBtnDel = (ImageButton) findViewById(R.id.imgBtnDel);
        imgBtnDelPwd = (ImageButton) findViewById(R.id.imgBtnDelPwd);

        // Pairs each input field with its own delete button through
        // CommonViewUtil.addEditTextWatch.
        CommonViewUtil.addEditTextWatch(etMobile, imgBtnDel);
        CommonViewUtil.addEditTextWatch(etPwd, imgBtnDelPwd);

        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);

        btnReg = (Button) findViewById(R.id.btnReg);
        btnReg.setOnClickListener(this);

        imgPwdTip = (ImageView) findViewById(R.id.imgPwdTip);
        imgPwdTip.setOnClickListener(this);

        tvDemo = findViewById(R.id.tvDemo);
        tvReg = findViewById(R.id.tvReg);
        tvForgetPwd = findViewById(R.id.tvForgetPwd);
        tvDemo.setOnClickListener(this);
        tvReg.setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);

        // The typed number is read back in validate through StringUtil.replaceBlank before it is
        // checked or sent.
        etMobile.addTextChangedListener(new PhoneNumberTextWatcher(etMobile));

        // Pre-fills both fields from the user_phone and user_pwd preferences, with spaces and
        // dashes removed from the phone; a missing key leaves the field empty.
        String userPhone = SharePreferenceUtil.getStringDataByKey(LoginActivity.this, "user_phone", "").replace(" ", "").replace("-", "");
        String userPwd = SharePreferenceUtil.getStringDataByKey(LoginActivity.this, "user_pwd", "");
        etMobile.setText(userPhone);
        etPwd.setText(userPwd);
    }

    /**
     * @功能描述 获取Intent 值
     */
    private void getIntentData() {
        isShowright = this.getIntentBooleanByKey(ISSHOWRIGHT);
        if (!isShowright) {
            hideImgBtnLeft();
        } else {
            setImgBtnLeftListenr(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgPwdTip:
                // Flips isShowPwd, then setImgPwdShowOrHide applies the matching input type and
                // icon.
                if (isShowPwd) {
                    isShowPwd = false;
                } else {
                    isShowPwd = true;
                }
                setImgPwdShowOrHide();
                break;
            case R.id.btnLogin:
                login();
                break;
            case R.id.tvForgetPwd:
                String tip = getString(R.string.forgetpwdtip);
                TextView txtInfo = new TextView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(10, 10, 10, 10);
                txtInfo.setLayoutParams(params);
                txtInfo.setPadding(10, 10, 10, 10);
                txtInfo.setLineSpacing(1, 1.2f);
                txtInfo.setTextSize(16);
                SpannableString ss = new SpannableString(tip);
                // Link ranges are found by position in the forgetpwdtip string: the web link
                // starts just after the first '(' and spans 22 characters, and the phone link
                // starts just after the last ':' and spans 12. If '(' were absent, indexOf gives
                // -1 and the span would start at 0, so edits to that string's text move these
                // ranges.
                int start = tip.indexOf("(") + 1;
                ss.setSpan(new URLSpan("http://www.oa-service.example"), start, start + 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new UnderlineSpan(), start, start + 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int start2ed = tip.lastIndexOf(":") + 1;
                ss.setSpan(new URLSpan("tel:02000000000"), start2ed, start2ed + 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new UnderlineSpan(), start2ed, start2ed + 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtInfo.setText(ss);
                // LinkMovementMethod makes the URLSpans respond to taps inside the dialog's
                // TextView.
                txtInfo.setMovementMethod(LinkMovementMethod.getInstance());
                // The confirm button dials the service number through IntentUtil.callPhone; the
                // cancel callback does nothing further.
                CommonDialog.showCustomDialog(this, "找回密码", txtInfo, "拨打客服电话", "知道了", new CommonDialog.ICommonDialogListener() {

                    @Override
                    public void clickOk() {
                        IntentUtil.callPhone(LoginActivity.this, "02000000000");
                    }

                    @Override
                    public void clickCancel() {
                    }
                });
                break;
            // The register button and the register link both open RegisterActivity with the entry
            // animation.
            case R.id.btnReg:
            case R.id.tvReg:
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                this.gotoInAnim();
                break;
            case R.id.tvDemo:
                loginDemo();
                break;
            default:
                break;
        }
    }

    /**
     * @功能描述 登录
     */
    private void login() {
        //判断网络是否可用
        if (!isNetworkAvailable()) {
            // The network is checked before the input is validated, so an offline user sees the
            // network toast even when the fields are empty.
            ToastUtil.showMessage(LoginActivity.this, R.string.network_isavailable);
            return;
        }
        //判断登录信息的有效性
        if (!validate()) {
            return;
        }
        showProgressDialog(R.string.logining);
        // Sends the phoneNum and pwd set by validate, with device id, platform name, push
        // registration id, phone model and a version string built as "android_" plus the version
        // name.
        UserApi.login(phoneNum, pwd, getImei(), "android", "", JPushInterface.getRegistrationID(this), SysUtil.getPhoneModel(), "android_" + SysUtil.getVerName(this), new ApiCallBack() {

            @Override
            public void onGetResult(String requestUrl, int statusCode, JSONObject jsonRet) {
                // The dialog is closed first so every early return below leaves it dismissed; a
                // null response is dropped without any message.
                closeProgressDialog();
                LogUtil.d("jife", "statusCode:" + statusCode);
                if (null == jsonRet) {
                    return;
                }
                String error_code = ErrorCodeUtil.getErrorCodeByResponse(LoginActivity.this, jsonRet);
                // 400010 is checked before the status code and shows a notice with the server's
                // message whose buttons do nothing.
                if (error_code.equals("400010")) {
                    String message = ErrorCodeUtil.getErrorMsgResponse(LoginActivity.this, jsonRet);
                    CommonDialog.showDialog(LoginActivity.this, getString(R.string.freind_notifytip), message, new CommonDialog.ICommonDialogListener() {
                        public void clickOk() {
                        }

                        public void clickCancel() {
                        }
                    }, false);
                    return;
                }
                // 检测response 返回码
                if (!ErrorCodeUtil.checkStatusCode(statusCode, LoginActivity.this, jsonRet)) {
                    // After a failed check the error code is read again; 400002 switches the
                    // password field to plain text so the user can see what was typed.
                    error_code = ErrorCodeUtil.getErrorCodeByResponse(LoginActivity.this, jsonRet);
                    LogUtil.d("jife", "error_code:" + error_code);
                    if (error_code.equals("400002")) {
                        LogUtil.d("jife", "======");
                        isShowPwd = true;
                        setImgPwdShowOrHide();
                    }
                    return;
                }

                // The demo account number sets ISDEMO to true and any other number sets it to
                // false, so the flag follows the last successful login.
                if (phoneNum.equals("13800000000")) {
                    SharePreferenceUtil.saveBooleanDataToSharePreference(LoginActivity.this, "ISDEMO", true);
                } else {
                    SharePreferenceUtil.saveBooleanDataToSharePreference(LoginActivity.this, "ISDEMO", false);
                }
                // The password passed on is the raw field text, not the replaceBlank result that
                // was sent to the server.
                LogRegResponseUtil.handlerLoginResult(LoginActivity.this, jsonRet, phoneNum, etPwd.getText().toString());

            }
        });
    }

    /**
     * @功能描述 体验效果
     */
    private void loginDemo() {
        //判断网络是否可用
        if (!isNetworkAvailable()) {
            ToastUtil.showMessage(LoginActivity.this, R.string.network_isavailable);
            return;
        }
        showProgressDialog(R.string.logining);
        // Skips validate and uses the fixed demo number, password and device id string in place of
        // getImei().
        UserApi.login("13800000000", "DEMO_PASSWORD", "12345678910", "android", "", JPushInterface.getRegistrationID(this), SysUtil.getPhoneModel(), "android_" + SysUtil.getVerName(this), new ApiCallBack() {

            @Override
            public void onGetResult(String requestUrl, int statusCode, JSONObject jsonRet) {
                // Handles the response the same way as login(), except that success always sets
                // ISDEMO to true.
                closeProgressDialog();
                LogUtil.d("jife", "statusCode:" + statusCode);
                if (null == jsonRet) {
                    return;
                }
                String error_code = ErrorCodeUtil.getErrorCodeByResponse(LoginActivity.this, jsonRet);
                if (error_code.equals("400010")) {
                    String message = ErrorCodeUtil.getErrorMsgResponse(LoginActivity.this, jsonRet);
                    CommonDialog.showDialog(LoginActivity.this, getString(R.string.freind_notifytip), message, new CommonDialog.ICommonDialogListener() {
                        public void clickOk() {
                        }

                        public void clickCancel() {
                        }
                    }, false);
                    return;
                }
                // 检测response 返回码
                if (!ErrorCodeUtil.checkStatusCode(statusCode, LoginActivity.this, jsonRet)) {
                    error_code = ErrorCodeUtil.getErrorCodeByResponse(LoginActivity.this, jsonRet);
                    LogUtil.d("jife", "error_code:" + error_code);
                    if (error_code.equals("400002")) {
                        LogUtil.d("jife", "======");
                        isShowPwd = true;
                        setImgPwdShowOrHide();
                    }
                    return;
                }

                SharePreferenceUtil.saveBooleanDataToSharePreference(LoginActivity.this, "ISDEMO", true);
                LogRegResponseUtil.handlerLoginResult(LoginActivity.this, jsonRet, "13800000000", "DEMO_PASSWORD");

            }
        });
    }

    /**
     * @功能描述 验证手机号码和密码的格式
     */
    private boolean validate() {
        // Returns true only when the phone is non-empty and passes ValidateUtil.isMobileNO, and
        // the password is non-empty and not only whitespace. Each failure shows its own toast and
        // leaves result false. phoneNum is assigned on every call, but pwd only once the phone
        // passes; login() then sends both.
        boolean result = false;
        phoneNum = StringUtil.replaceBlank(etMobile.getText().toString()).trim();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.showMessage(LoginActivity.this, R.string.input_phoneTip);
        } else if (!ValidateUtil.isMobileNO(phoneNum)) {
            ToastUtil.showMessage(LoginActivity.this, R.string.input_phoneFormatErrorTip);
        } else {
            pwd = etPwd.getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                ToastUtil.showMessage(LoginActivity.this, R.string.input_pwdTip);
            } else if (StringUtil.isWhiteSpace(pwd)) {
                ToastUtil.showMessage(LoginActivity.this, R.string.input_blankspaceErrorTip);
            } else {
                // The password kept for sending goes through StringUtil.replaceBlank, the same
                // step applied to the phone number above.
                pwd = StringUtil.replaceBlank(etPwd.getText().toString());
                result = true;
            }
        }
        return result;
    }

    /**
     * @功能描述 切换密码明文或密文显示
     */
    private void setImgPwdShowOrHide() {
        // The visible-password variation shows the characters and the password variation masks
        // them; the icon is switched to match.
        if (isShowPwd) {
            etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            imgPwdTip.setImageResource(R.drawable.ic_action_pwdshow);
        } else {
            etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            imgPwdTip.setImageResource(R.drawable.ic_action_pwdhide);
        }
    }
}
