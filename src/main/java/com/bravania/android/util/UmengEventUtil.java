/*
 * Two static methods that take a context and an event id and do nothing.
 */
package com.bravania.android.util;

import android.content.Context;

/*
 * 这个友盟统计事件工具已没有用了。
 */
public class UmengEventUtil {
	public static void uploadFunEvent(Context context, String eventId) {
	}

	public static void uploadComEvent(Context context, String eventId) {
	}
}
