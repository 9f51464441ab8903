/*
 * Logs a user in through UserApi.login, sending the phone number, password, IMEI, gid,
 * registration id, phone model and app version. The callback first closes any progress dialog,
 * then ignores a null response. Error code "400010" shows the server's message in a dialog. For
 * any other response, checkStatusCode decides between handing the result to handlerLoginResult and
 * a failure path. On failure, the caller is sent to the login screen only when isFromStartPage is
 * set.
 */
package com.bravania.android.activity.common;

import android.content.Context;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.UserApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.LogRegResponseUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.util.SysUtil;

import org.json.JSONObject;

public class CommonApi {


	/**
	 * Shorthand overload that passes isFromStartPage as false, so a failed login never leaves the
	 * current screen.
	 */
	public static void login(final Context context,
			final String phoneNum, final String pwd, String gid,
			String imei, String registration_id) {

		login(context, phoneNum, pwd, gid, imei, registration_id, false);
	}

	/**
	 * 登录
	 * 
	 * @param context
	 * @param phoneNum
	 * @param pwd
	 * @param gid
	 * @param imei
	 * @param registration_id
	 * @param isFromStartPage
	 *            登录失败后是否跳转到登录页面
	 */
	public static void login(final Context context,
			final String phoneNum, final String pwd, String gid,
			String imei, String registration_id, final boolean isFromStartPage) {
		// The client type is the literal "android", and the version string is "android_" plus the
		// app's version name.
		UserApi.login(phoneNum, pwd, imei, "android",
				gid, registration_id, SysUtil.getPhoneModel(),
				"android_" + SysUtil.getVerName(context),
				new ApiCallBack() {
					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						// The progress dialog is closed on every callback, before the response is
						// examined, whatever the outcome.
						if (context instanceof BaseActivity) {
							BaseActivity activity = (BaseActivity) context;
							activity.closeProgressDialog();
						}
						LogUtil.d("jife", "statusCode:" + statusCode);
						// A null response ends the callback with no message and no navigation.
						if (response != null) {
							String errorCode = ErrorCodeUtil
									.getErrorCodeByResponse(context, response);
							// This code is tested before the status check, so its dialog replaces
							// the normal success or failure handling.
							if (errorCode
									.equals("400010")) {
								String message = ErrorCodeUtil.getErrorMsgResponse(context, response);
								CommonDialog.showDialog(context, context
										.getString(R.string.freind_notifytip),
										message,
										new CommonDialog.ICommonDialogListener() {

											@Override
											public void clickOk() {
												if (isFromStartPage) {
													NavigationUtil
															.gotoLogintActivity(
																	context,
																	false);
												}

											}

											@Override
											public void clickCancel() {

											}
										}, false);

							} else {

								if (ErrorCodeUtil.checkStatusCode(statusCode,
										context, response)) {
									// On success the phone number and password used for this
									// request go along with the response.
									LogRegResponseUtil.handlerLoginResult(
											context, response, phoneNum, pwd);
								} else {
									if (isFromStartPage) {
										NavigationUtil.gotoLogintActivity(context, false);
									}
								}

							}
						}

					}
				});
	}
}
