/*
 * Schedules and cancels broadcast alarms through AlarmManager. Cancelling rebuilds a PendingIntent
 * that equals the scheduled one in receiver class, action and request code, so these must match
 * the code that sets each alarm.
 */
package com.bravania.android.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bravania.android.BaseApplication;
import com.bravania.android.receiver.AlarmReceiver;
import com.bravania.android.receiver.GetLocReceiver;
import com.bravania.android.util.log.LogUtil;

public class AlarmUtil {
	
	public static void removeGetLocAlarm(Context c){
		// Clears the upload flag even when no location alarm is pending.
		BaseApplication.getInstance().setNeedUploadLoc(false);
		
		AlarmManager am = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(c, GetLocReceiver.class);
		
		intent.setAction("com.bravania.android.action.getloc");
		
		PendingIntent pi = PendingIntent.getBroadcast(c, 0, intent, 0);
		am.cancel(pi);
	}
	
	public static void setAlarm(Context c, int id, long startTime) {
		AlarmManager am = (AlarmManager) c
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent1 = new Intent(c, AlarmReceiver.class);
		intent1.putExtra("alarm_id", id);
		intent1.setAction("com.bravania.android.action.alarmset");
		// Using the id as request code keeps alarms with different ids apart, and setting an
		// existing id again replaces its alarm.
		PendingIntent pi = PendingIntent.getBroadcast(c, id, intent1, 0);
		LogUtil.d("jife", "startTime===" + startTime);
		am.setRepeating(AlarmManager.RTC_WAKEUP, startTime,
				86400000L, pi); // 每天闹铃一次
	}
	
	public static void removeAlarm(Context c, int id) {
		AlarmManager am = (AlarmManager) c
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(c, AlarmReceiver.class);
		// The alarm_id extra is left out because PendingIntent matching ignores extras.
		intent.setAction("com.bravania.android.action.alarmset");
		PendingIntent pi = PendingIntent.getBroadcast(c, id, intent, 0);
		am.cancel(pi); 
	}
}
