/*
 * Reports whether a network is connected and what kind it is, both based on the active network.
 */
package com.oblatro.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态
 */
public class NetUtil {

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前网络类型，见 NetType
	 */
	public static NetType getCurrentNetType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// No active network, or one that is not connected, gives NONE.
		if (info == null || !info.isConnected()) {
			return NetType.NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetType.WIFI;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			// Only GPRS, EDGE and the listed 3G subtypes get their own values. Any other mobile
			// subtype, LTE among them, falls to UNKNOW.
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
				return NetType.MOBILE_GPRS;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				return NetType.MOBILE_EDGE;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
				return NetType.MOBILE_3G;
			default:
				return NetType.UNKNOW;
			}
		}
		// Connected transports that are neither Wi-Fi nor mobile, e.g. Ethernet, also give UNKNOW.
		return NetType.UNKNOW;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service gives null, which callers treat as no network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
