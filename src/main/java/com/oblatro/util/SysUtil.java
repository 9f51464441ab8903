/*
 * Reads device, OS and app version details and shows or hides the soft keyboard.
 */
package com.oblatro.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 系统信息：机型、系统版本、设备标识、应用版本，以及软键盘的显示与隐藏。
 */
public class SysUtil {

	/**
	 * 手机型号
	 */
	public static String getPhoneModel() {
		return Build.MODEL;
	}

	/**
	 * 系统版本号，如 "4.4.2"
	 */
	public static String getAndroidRelease() {
		return Build.VERSION.RELEASE;
	}

	public static int getAndroidSDKInt() {
		return Build.VERSION.SDK_INT;
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 设备唯一标识（ANDROID_ID），登录时作为 imei 上传。
	 */
	public static String getUniqueId(Context context) {
		// The value is per device, as kept by the system settings provider.
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * 当前应用的版本名，取不到时为空字符串
	 */
	public static String getVerName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// An empty string, never null, when the package info or version name is missing.
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * 当前应用的版本号，取不到时为 0
	 */
	public static int getVerCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flags 0 ask only for basic package data, which holds both version fields.
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Looking up the app's own package should not fail; if it does, the getters fall back
			// to "" and 0.
			return null;
		}
	}

	/**
	 * 隐藏当前获得焦点的输入框的软键盘
	 */
	public static void hideInput(Activity activity) {
		View view = activity.getCurrentFocus();
		// Nothing happens when no view has focus.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 让 view 获得焦点并弹出软键盘
	 */
	public static void showInputKeyBoard(Context context, View view) {
		// Focus comes first so the keyboard attaches to this view.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
}
