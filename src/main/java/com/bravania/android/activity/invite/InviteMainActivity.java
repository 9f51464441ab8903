/*
 * Hosts the two invite tabs, device contacts and manual entry, in a pager, and sends the invite
 * request that both tabs call through inviate. The FROM intent extra decides the flow: after
 * registration the step header and a next menu leading to the KqSetting screen are shown;
 * otherwise the header is hidden. inviate posts the JSON array of users with the session token,
 * uid and gid. On success hanlderInvaiteResult stores created users locally, then either lists
 * users who already existed or shows the password-rule dialog. That dialog's OK button continues
 * depending on from and on which tab made the call.
 */
package com.bravania.android.activity.invite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.UserApi;

import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;
import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.common.CommonDialog;
import com.bravania.android.activity.mainui.MainActivity;
import com.bravania.android.adapter.HomeFragmentPagerAdapter;
import com.bravania.android.adapter.MyFragmentAdapter;
import com.bravania.android.model.User;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CursorUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.RegisterStepView;
import com.oblatro.view.cusviewpager.CustomViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同事加入主要页面
 */
public class InviteMainActivity extends BaseActivity implements View.OnClickListener {

	// 来自哪里
	public static final String FROM = "FROM";
	// 来自注册后的添加
	public static final int FROMREG_ADD = 1;
	// 来自系统主页面后的添加
	public static final int FROMNORMAL_ADD = 2;

	/**
	 * Defaults to the normal flow; getIntentData overwrites it in onCreate with the FROM extra.
	 */
	int from = FROMNORMAL_ADD;

	CustomViewPager pager;
	MyFragmentAdapter fragmentAdapter;
	TabPageIndicator indicator;

	private String[] mTabItems;

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	View lyRegStep;
	RegisterStepView regStepTip;

	/**
	 * Set inside the asynchronous response callback, so it reflects the last finished request, not
	 * one still running.
	 */
	boolean invitateFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.invite_tab_main);
		setNeedRestartHubService(false);
		// initViews must run before setFragmentData and getIntentData, which use the pager,
		// indicator and lyRegStep found here.
		initViews();
		setFragmentData();
		setListener();
		getIntentData();
		setCanTouchBack(false);
	}

	private void initViews() {
		// Tab titles come from a resource array whose order must match the fragment order in
		// setFragmentData: contacts first, manual entry second.
		mTabItems = getResources().getStringArray(R.array.inviteTabTitleArrays);
		this.setNeedShowBackTip(false);
		this.setTitle(R.string.invaitemain_title);
		hideImgBtnRight();

		pager = (CustomViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);

		lyRegStep = findViewById(R.id.lyRegStep);
		regStepTip = (RegisterStepView) findViewById(R.id.regStepTip);
		// The registration step view is set to step 2; it is visible only when from is
		// FROMREG_ADD.
		regStepTip.setStep2();

	}

	private void setFragmentData() {
		fragments.add(new LocContactFragment());
		fragments.add(new InputContactFragment());

		pager.setAdapter(new HomeFragmentPagerAdapter(
				getSupportFragmentManager(), fragments, mTabItems));
		pager.setOffscreenPageLimit(0);
		indicator.setViewPager(pager);

	}

	private void setListener() {
		this.setImgBtnLeftListenr(this);
	}

	private void getIntentData() {
		// 来自哪里
		from = getIntentIntByKey(FROM);
		// Only FROMREG_ADD changes the screen; any other value keeps the step header hidden and
		// adds no right-side menu.
		if (from == FROMREG_ADD) {
			lyRegStep.setVisibility(View.VISIBLE);
			showRightTvMenuAndListener(R.string.action_nextadd,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							gotoKqSettingActivity();
						}
					});
		} else {
			lyRegStep.setVisibility(View.GONE);
		}
	}

	private void gotoMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		gotoInAnim();
	}

	@Override
	public void onBackPressed() {
		if (from == FROMREG_ADD) {
			super.onBackPressed();
		} else {
			super.onBackPressed();
			exitAnim();
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.imgBtnLeft:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	/**
	 * 成员加入
	 * 
	 * @param users
	 *            json对象!!
	 */
	public void inviate(String users, final boolean isSetResutOK,
			final EditText etUserName, final EditText etUserPhone) {
		// Demo sessions stop here with a tip dialog and never reach the request.
		if (getIsDemo()) {
			showDemoTipDialog();
			return;
		}
		// Callers pass a JSON array string; only an empty or null string is caught here.
		if (TextUtils.isEmpty(users)) {
			ToastUtil.showMessage(InviteMainActivity.this,
					R.string.noselmem_tip);
			return;
		}
		showProgressDialog(R.string.invivateing);
		// The request is asynchronous: the progress dialog stays up until onGetResult, which also
		// runs the result handling and the field clearing.
		UserApi.invite(this.getToken(), this.getUid(), this.getGid(),
				users, new ApiCallBack() {
					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						// Closed first on every response, success or failure.
						closeProgressDialog();
						LogUtil.d("jife", "====response==" + response
								+ "statusCode" + statusCode);
						// 处理请求成功后的部分处理
						if (ErrorCodeUtil.checkStatusCode(statusCode,
								InviteMainActivity.this, response)) {
							LogUtil.d("jife", "=======");
							invitateFlag = true;
							// Passed on so the password dialog knows whether to finish with
							// RESULT_OK (contact tab) or stay open (manual tab).
							hanlderInvaiteResult(response, isSetResutOK);
							// 输入页面成功后清空输入框
							if (!isSetResutOK) {
								// The contact tab passes null fields, so each one is checked
								// before clearing.
								if (etUserName != null) {
									etUserName.setText("");
								}
								if (etUserPhone != null) {
									etUserPhone.setText("");
								}

							}
						} else {
							invitateFlag = false;
						}
					}
				});

		LogUtil.d("jife", "==invitateFlag===" + invitateFlag);
	}

	/**
	 * 处理邀请及后的情况
	 */
	private void hanlderInvaiteResult(JSONObject response, boolean isSetResutOK) {
		// 存在的人
		JSONArray exists_user = response.optJSONArray("exists_user");
		// Builds a comma-separated list of existing entries, e.g. entries a, b, c give "a,b,c"; no
		// comma follows the last index.
		StringBuffer existsSB = new StringBuffer();
		for (int i = 0; i < exists_user.length(); i++) {
			try {
				existsSB.append(exists_user.get(i).toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (i != exists_user.length() - 1) {
				existsSB.append(",");
			}
		}
		// 创建的人
		String created_user = response.optString("created_user");
		LogUtil.d("jife", "created_user:" + created_user);
		List<User> users = new ArrayList<User>();
		// Created users are parsed and saved even when some other invitees already existed.
		users.addAll(JSONHelper.getList(created_user, User.class));
		LogUtil.d("jife", "users.size:" + users.size());
		// Newly created users are stored locally first, then a change broadcast is sent so other
		// screens reload.
		CursorUtil.saveDataToDBByUserProvider(getContentResolver(), users, true);
		sendUserDataChangedReceiver(false);
		LogUtil.d("jife", "=====exists_user.length()===" + exists_user.length());
		// The password dialog, and with it any onward navigation, appears only when no invitee
		// already existed; otherwise a toast lists them and the screen stays.
		if (exists_user.length() == 0) {
			showUserPwdRule(isSetResutOK);

		} else {
			// 有存在的人
			// 弹出存在用户信息!!!

			ToastUtil.showMarkInfoToastView(InviteMainActivity.this,
					CommonUtil.formatStrByResId(InviteMainActivity.this,
							R.string.exituserTipformat, existsSB.toString()));

		}
	}

	private void gotoKqSettingActivity() {
		// Passes FROMREG_ADD on to the next screen.
		NavigationUtil.gotoKqSettingTabActivity(this, FROMREG_ADD);
		gotoInAnim();
	}

	/**
	 * 显示同事密码规范
	 */
	private void showUserPwdRule(final boolean isSetResutOK) {

		// OK continues the flow; the other button shares a fixed message telling colleagues their
		// account is their phone number and the password its last six digits.
		CommonDialog.showDialog(this,
				getString(R.string.freind_notifytip),
				getString(R.string.invite_suc_tip), "告知同事",
				new CommonDialog.ICommonDialogListener() {

					@Override
					public void clickOk() {
						// From registration, OK always continues to the KqSetting screen; in the
						// normal flow only the contact tab (isSetResutOK true) closes with
						// RESULT_OK, while the manual tab stays for another entry.
						if (from == FROMREG_ADD) {
							gotoKqSettingActivity();
						}else if(from==FROMNORMAL_ADD&&isSetResutOK){
							setResult(RESULT_OK);
							finish();
							exitAnim();
						}
					}

					@Override
					public void clickCancel() {
						// 应用分享
						CommonUtil.shareToPeo(InviteMainActivity.this,
								"应用分享",
								"我正在使用《协同助手》,已成功将你加入到公司,账号为你的手机号码,密码为手机号后6位,应用下载:http://www.app.example");
						// 记录友盟统计
						HashMap<String, String> map = new HashMap<String, String>();
						// Records a shareapp analytics event tagged with this share's source.
						map.put("value", "设置中的分享");
						MobclickAgent.onEvent(InviteMainActivity.this,
								"shareapp", map);
					}
				}, true);
	}

}
