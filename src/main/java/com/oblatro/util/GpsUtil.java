/*
 * Reads whether GPS location is on and opens the system settings page where the user can switch
 * it.
 */
package com.oblatro.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * GPS 开关
 */
public class GpsUtil {

	/**
	 * GPS 定位是否打开
	 */
	public static boolean isOpenGps(Context context) {
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// A missing location service counts as GPS off.
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * 打开系统的位置设置页面
	 */
	public static void gotoSetGpsActivity(Context context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// NEW_TASK lets this start from a Context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
