/*
 * Handles alarm broadcasts. It reads the alarm id from the intent and loads that alarm's rows
 * through the content resolver. For each row whose dayOfWeek text contains today's weekday number,
 * it posts the fixed clock-in reminder once. The cursor is closed after the loop.
 */
package com.bravania.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.bravania.android.util.CursorUtil;
import com.bravania.android.util.NotificationUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.util.IntentUtil;

import java.util.Calendar;

/**
 * On each alarm broadcast, posts a clock-in reminder for each alarm row whose dayOfWeek lists today.
 */
public class AlarmReceiver extends BroadcastReceiver {
	public static final String ACTION ="com.bravania.android.action.alarmset";
	
	private static final String TAG="alarmreceiver";
	public static final String ALARM_ID = "alarm_id";
	@Override
	public void onReceive(Context context, Intent intent) {
		int id=IntentUtil.getIntentIntByKey(intent, ALARM_ID);
		LogUtil.e(TAG, "---AlarmReceiver---onReceive-----"+id);		
		String text="工作再忙,也别忘记了要打卡";
		Cursor c = CursorUtil.getAlarmCursorById(context.getContentResolver(), id);
		while(c.moveToNext()){
			String dayOfWeek=c.getString(c.getColumnIndex("dayOfWeek"));
			LogUtil.e(TAG, "------dayOfWeek-----"+dayOfWeek);
			Calendar calendar=Calendar.getInstance();
			int dayofweek=calendar.get(Calendar.DAY_OF_WEEK);
			// Calendar numbers days 1 (Sunday) to 7 (Saturday), so on a Monday the value 2 matches
			// a stored dayOfWeek of "2,4,6" by plain substring search.
			if(dayOfWeek.contains(String.valueOf(dayofweek))){
				NotificationUtil.sendKqNotify(context, text);
			}
		}
		if (c!=null) {
			c.close();
		}
	}   
}
