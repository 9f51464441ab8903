/*
 * Every read and write goes through getPreferences, which falls back to the application when no
 * context is given and always opens the same private file. Writes use commit, so they finish
 * writing to disk before returning and block the calling thread for that time.
 */
package com.bravania.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zalravio.android.SharePreferenceConstant;

/**
 * 读写应用的主共享文件 SharePreferenceConstant.APPLICATION_SHARE_NAME。
 */
public class SharePreferenceUtil {

	/** A fragment's context is null before its view exists (TodayMsgHandlerFragment): the application's then. */
	private static SharedPreferences getPreferences(Context context) {
		if (context == null) context = com.bravania.android.BaseApplication.getInstance();
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(
				SharePreferenceConstant.APPLICATION_SHARE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBooleanDataByKey(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static int getIntDataByKey(Context context, String key, int defValue) {
		return getPreferences(context).getInt(key, defValue);
	}

	public static String getStringDataByKey(Context context, String key, String defValue) {
		// The default comes back when the key is missing. A key stored under another type makes
		// getString throw ClassCastException.
		return getPreferences(context).getString(key, defValue);
	}

	public static void saveBooleanDataToSharePreference(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static void saveIntDataToSharePreference(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static void saveStringDataToSharePreference(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}
}
