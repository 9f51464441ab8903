/*
 * A splash screen that waits briefly and then routes the user. A first launch goes to
 * WelcomeActivity, a launch with no uid goes to LoginActivity, and otherwise it logs in
 * automatically, either through the demo login or with the stored phone and password. onCreate
 * reads is_first_start, user_phone, user_pwd and getSelectedGid, then initViews seeds one-time
 * preference flags and calls delay(). delay() sleeps on a background thread and then messages
 * handler, whose handleMessage runs the routing on the main thread.
 */
package com.bravania.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.activity.common.CommonApi;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.SharePreferenceUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.util.SysUtil;

public class StartActivity extends BaseActivity {
	/**
	 * Read once in onCreate; it is true when the key has never been saved.
	 */
	boolean isFirstStart;
	LinearLayout lyLoginPro;
	String userPhone = "";
	String userPwd = "";
	String slectGid = "";
	/**
	 * Built without a Looper argument, so it binds to the thread creating the activity, the main
	 * thread. handleMessage can therefore start activities and touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message is never inspected; any message sent here runs this routing.
			if (isFirstStart) {
				startActivity(new Intent(StartActivity.this,
						WelcomeActivity.class));
				gotoInAnim();
				finish();
			} else {
				String uid = getUid();
				LogUtil.d("jife", "===uid==" + uid);
				if (TextUtils.isEmpty(uid)) {
					startLoginActivity();
				} else {
					LogUtil.d("jife", "自动登录");
					// The progress layout is shown only on the auto-login path; initViews hides it
					// on a first start.
					lyLoginPro.setVisibility(View.VISIBLE);
					 if (getIsDemo()) {
					 loginDemo();
					 }else{
					 autoLogin(userPhone, userPwd);
					 }
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before any content is added, which is why it runs before
		// super.onCreate and setContentLayout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.start);

		isFirstStart = SharePreferenceUtil.getBooleanDataByKey(this,
				"is_first_start", true);
		userPhone = SharePreferenceUtil.getStringDataByKey(StartActivity.this,
				"user_phone", "");
		// Strips the same separators as RegisterActivity.validate, so a number saved with spaces
		// or dashes is sent bare.
		userPhone = userPhone.replace(" ", "");
		userPhone = userPhone.replace("-", "");
		userPwd = SharePreferenceUtil.getStringDataByKey(StartActivity.this,
				"user_pwd", "");
		 slectGid = ((BaseApplication) BaseApplication.getInstance())
		 .getSelectedGid();
		 LogUtil.d("jife", "===slectGid===="+ slectGid);
		initViews();
		setNeedShowBackTip(false);
		setCanTouchBack(false);
		setNeedRestartHubService(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The JPush onResume and onPause calls pair with this activity's own lifecycle callbacks.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus change, both gaining and losing focus.
		CommonUtil.saveHubXYInit(this);
	}

	private void initViews() {

		// One-time flag: it reads true when absent, so the first run writes each listed key as
		// true and then saves this key as false, and later runs skip the block.
		if (SharePreferenceUtil.getBooleanDataByKey(this, "V4_4_2_0FIRTS",
				true)) {
			SharePreferenceUtil.saveBooleanDataToSharePreference(this,
					"V4_4_2_0FIRTS", false);
			SharePreferenceUtil.saveBooleanDataToSharePreference(this,
					"KQ_RANK_CODE", true);
			SharePreferenceUtil.saveBooleanDataToSharePreference(this,
					"KQ_MY_CODE", true);
			SharePreferenceUtil.saveBooleanDataToSharePreference(this,
					"PLAN_CODE", true);
			SharePreferenceUtil.saveBooleanDataToSharePreference(this,
					"REPORT_CODE", true);
			SharePreferenceUtil.saveBooleanDataToSharePreference(this,
					"QJ_CODE", true);
			SharePreferenceUtil.saveBooleanDataToSharePreference(this,
					"BX_CODE", true);
			SharePreferenceUtil.saveBooleanDataToSharePreference(this,
					"CUSAPPLY_CODE", true);
			SharePreferenceUtil.saveBooleanDataToSharePreference(this,
					"KQEX_CODE", true);
			SharePreferenceUtil.saveBooleanDataToSharePreference(this,
					"NOTICE_CODE", true);
			SharePreferenceUtil.saveBooleanDataToSharePreference(this,
					"KQQUERY_CODE", true);
			SharePreferenceUtil.saveBooleanDataToSharePreference(this,
					"LOCQUERY_CODE", true);
			SharePreferenceUtil.saveBooleanDataToSharePreference(this,
					"APPLY_CODE", true);
			SharePreferenceUtil.saveBooleanDataToSharePreference(this,
					"APPR_CODE", true);
			SharePreferenceUtil.saveBooleanDataToSharePreference(this,
					"LOCATION_CODE", true);
		}
		// A second one-time flag, handled the same way for its own set of keys.
		if (SharePreferenceUtil.getBooleanDataByKey(this, "V4_7_0FIRTS", true)) {
			SharePreferenceUtil.saveBooleanDataToSharePreference(this,
					"V4_7_0FIRTS", false);
			SharePreferenceUtil.saveBooleanDataToSharePreference(this,
					"CRM_ALLRECORD_CODE", true);
			SharePreferenceUtil.saveBooleanDataToSharePreference(this,
					"CRM_CUS_CODE", true);
			SharePreferenceUtil.saveBooleanDataToSharePreference(this,
					"CRM_CONTACT_CODE", true);
			SharePreferenceUtil.saveBooleanDataToSharePreference(this,
					"CRM_CHANCE_CODE", true);
			SharePreferenceUtil.saveBooleanDataToSharePreference(this,
					"CRM_CONTRACT_CODE", true);
			SharePreferenceUtil.saveBooleanDataToSharePreference(this,
					"CRM_TASK_CODE", true);
			SharePreferenceUtil.saveBooleanDataToSharePreference(this,
					"CRM_DOCUMENT_CODE", true);
		}

		hideTitleView();
		lyLoginPro = (LinearLayout) findViewById(R.id.lyLoginPro);
		if (isFirstStart)
			lyLoginPro.setVisibility(View.GONE);

		// Runs last because handleMessage uses lyLoginPro and the preference values read in
		// onCreate.
		delay();
	}

	private void delay() {
		// Sleeps off the main thread so the splash stays responsive: 2500 ms on a first start,
		// 1500 ms otherwise. An interruption is swallowed and the message is still sent.
		new Thread() {
			public void run() {
				try {
					if (isFirstStart) {
						Thread.sleep(2500L);
					} else {
						Thread.sleep(1500L);
					}
				} catch (Exception e) {
				}
				handler.sendEmptyMessage(11);
			};
		}.start();
	}

	/**
	 * 自动登录
	 * 
	 * @param userPhone
	 * @param pwd
	 */
	private void autoLogin(String userPhone, String pwd) {
		// When offline, it falls back to the login screen instead of trying to log in.
		if (!isNetworkAvailable()) {
			ToastUtil.showMessage(this, R.string.network_isavailable);
			startLoginActivity();
			return;
		}
		CommonApi.login(this, userPhone, pwd, slectGid,
				SysUtil.getUniqueId(this),
				JPushInterface.getRegistrationID(this), true);
	}

	/**
	 * 体验登录
	 */
	private void loginDemo() {
		if (!isNetworkAvailable()) {
			ToastUtil.showMessage(this, R.string.network_isavailable);
			startLoginActivity();
			return;
		}
		// Uses fixed account and device id values in place of the stored credentials and
		// SysUtil.getUniqueId.
		CommonApi.login(this, "18999999999", "123456aB", slectGid,
				"12345678910", JPushInterface.getRegistrationID(this), true);
	}

	private void startLoginActivity() {
		// Finishes after starting LoginActivity so Back does not return to the splash screen;
		// ISSHOWRIGHT is passed as false.
		Intent i = new Intent(StartActivity.this, LoginActivity.class);
		i.putExtra("ISSHOWRIGHT", false);
		startActivity(i);
		finish();
		gotoInAnim();
	}

}
