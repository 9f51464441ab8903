/*
 * Receives broadcasts and only logs each one's action; it does nothing else.
 */
package com.bravania.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyMMReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("jife", "===MyMMReceiver==onReceive=="+intent.getAction());
	}

}
