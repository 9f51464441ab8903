/*
 * Turns an HTTP status code and JSON body into a success flag. It shows the body's error_msg or a
 * fixed message as a toast on failure, and logs the user out through AppManager for 401 and for
 * listed 400 error codes. checkStatusCode is the entry point the other methods serve.
 */
package com.bravania.android.util;

import android.content.Context;

import com.bravania.android.AppManager;
import com.bravania.android.util.log.LogUtil;

import org.json.JSONObject;

public class ErrorCodeUtil {

	// 检验异常问题code是否成立
	public static boolean checkStatusCode(int statusCode, Context context, JSONObject response) {

		boolean result = false;

		// Order matters: status 0 is reported as a timeout even when response is null, and a null
		// response is caught before any branch reads it. 200 and 201 succeed, as does any other
		// code below 400, such as 204.
		if (statusCode == 0) {
			ToastUtil.showMarkInfoToastView(context, "连接超时");
		} else if (response == null) {
			ToastUtil.showMarkInfoToastView(context, "连接错误");
		} else if (statusCode == 201 || statusCode == 200) {
			result = true;
		} else if (statusCode == 400) {
			String errorCode = getErrorCodeByResponse(context, response);
			if ((errorCode.equals("400200") || errorCode.equals("400201") || errorCode.equals("400202")
					|| "400003".equals(errorCode)
					|| "400101".equals(errorCode))) {
				AppManager.getAppManager().logout(context); // 注销用户
			}
			toastErrorMsg(context, response);
		} else if (statusCode == 401) {
			LogUtil.e("jife", "==重新登录===");
			ToastUtil.showMarkInfoToastView(context, "请重新登录");
			AppManager.getAppManager().logout(context); // 注销用户
		} else if (statusCode >= 400) {
			toastErrorMsg(context, response);
		} else {
			result = true;
		}

		return result;
	}

	private static void toastErrorMsg(Context context, JSONObject response) {
		response.optString("error_code");
		String errorMsg = response.optString("error_msg"); // 直接显示错误信息即可
		ToastUtil.showMarkInfoToastView(context, errorMsg);
	}

	public static String getErrorCodeByResponse(Context context, JSONObject response) {
		String errorCode = response.optString("error_code");
		return errorCode;
	}

	public static String getErrorMsgResponse(Context context, JSONObject response) {
		String errorMsg = response.optString("error_msg");
		return errorMsg;
	}

}
