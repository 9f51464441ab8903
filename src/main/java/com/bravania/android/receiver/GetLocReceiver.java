/*
 * Receives the get-location broadcast and only writes a debug log line; it reads nothing from the
 * intent.
 */
package com.bravania.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravania.android.util.log.LogUtil;

public class GetLocReceiver extends BroadcastReceiver {

	public static final String ACTION = "com.bravania.android.action.getloc";

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.d("jife", "=====GetLocReceiver====onReceive===");
	}
}
