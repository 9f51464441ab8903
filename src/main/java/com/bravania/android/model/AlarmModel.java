/*
 * Describes an alarm row in t_alarm and how to reach it through the AlarmProvider authority. The
 * static strings give column names, the create and drop SQL, one URI for the whole table and one
 * for a single row. getContentValues turns an alarm's values into a row for insert or update. The
 * instance fields, with their getters and setters, carry one row in memory.
 */
package com.bravania.android.model;

import android.content.ContentValues;
import android.net.Uri;

import java.io.Serializable;

/**
 * 闹钟item
 */
public class AlarmModel implements Serializable {

	public static final String AUTHORITIES_URL = "com.bravania.android.provider.AlarmProvider";
	public static final Uri Content_URI = Uri.parse("content://"
			+ AUTHORITIES_URL + "/alarm");
	/**
	 * The trailing "#" is the UriMatcher wildcard for a numeric row id, as in .../alarm/5.
	 */
	public static final Uri Content_ITEM_URI = Uri.parse("content://"
			+ AUTHORITIES_URL + "/alarm/" + "#");

	public static final String ALARMTIME = "alarmTime";
	public static final String DAYOFWEEK = "dayOfWeek";
	public static final String DAYOFWEEKALAISNAME = "dayOfWeekAlaisName";
	public static final String ISVALID = "isValid";
	public static final String ENDTIME = "endTime";

	public static final String ID = "_id";
	public static final String TABLE_NAME = "t_alarm";

	/**
	 * Builds "create table IF NOT EXISTS  t_alarm ( _id integer primary key
	 * autoincrement,alarmTime long,dayOfWeek text,dayOfWeekAlaisName text,isValid int)". IF NOT
	 * EXISTS makes running it a second time harmless.
	 */
	public static String CREATE_TABLE_SQL = new StringBuffer()
			.append("create table IF NOT EXISTS  ").append(TABLE_NAME)
			.append(" ( _id integer primary key autoincrement,")
			.append(ALARMTIME).append(" long,").append(DAYOFWEEK)
			.append(" text,").append(DAYOFWEEKALAISNAME).append(" text,")
			.append(ISVALID).append(" int").append(")").toString();

	public static String DROP_TABLE_SQL = " DROP TABLE IF EXISTS "
			+ TABLE_NAME;


	int id;

	String dayOfWeek;

	String dayOfWeekAlaisName;// 星期别名 周一 周二 周三 等

	long alarmTime;

	int isValid;

	/**
	 * No _id is put, so SQLite assigns one on insert.
	 */
	public static ContentValues getContentValues(long alarmTime,
			String dayOfWeek, String dayOfWeekAlaisName, int isValid) {
		ContentValues values = new ContentValues();
		values.put(ALARMTIME, alarmTime);
		values.put(DAYOFWEEK, dayOfWeek);
		values.put(DAYOFWEEKALAISNAME, dayOfWeekAlaisName);
		values.put(ISVALID, isValid);
		return values;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(String dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public long getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(long alarmTime) {
		this.alarmTime = alarmTime;
	}

	public int getIsValid() {
		return isValid;
	}

	public void setIsValid(int isValid) {
		this.isValid = isValid;
	}

	public String getDayOfWeekAlaisName() {
		return dayOfWeekAlaisName;
	}

	public void setDayOfWeekAlaisName(String dayOfWeekAlaisName) {
		this.dayOfWeekAlaisName = dayOfWeekAlaisName;
	}

}
