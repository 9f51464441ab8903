/*
 * Describes the t_loc SQLite table and the content URIs for stored locations: the SQL strings
 * create and drop the table, getContentValues builds one row for insertion, and the instance
 * fields mirror the columns for reading rows back.
 */
package com.bravania.android.model;

import android.content.ContentValues;
import android.net.Uri;

import com.oblatro.util.DateTimeUtil;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 抵达model
 * */
public class LocLocationModel implements Serializable {

	public static final String AUTHORITIES_URL = "com.bravania.android.provider.LocLocationProvider";

	public static final Uri Content_URI = Uri.parse("content://"
			+ AUTHORITIES_URL + "/loclocation");
	
	public static final Uri Content_ITEM_URI = Uri.parse("content://"
			+ AUTHORITIES_URL + "/loclocation/#");

	public static final String ID = "_id";
	public static final String LAT = "lat";
	public static final String LNG = "lng";
	public static final String ADDR = "addr";
	public static final String LOC_TIME = "loc_time";
	public static final String IS_REVERSE = "is_reverse";
	public static final String TABLE_NAME = "t_loc";


	/**
	 * Concatenation yields "create table IF NOT EXISTS  t_loc ( _id integer primary key
	 * autoincrement,lat text,lng text,loc_time text,addr text,is_reverse integer)". IF NOT EXISTS
	 * lets it run again on an existing table without error.
	 */
	public static String CREATE_TABLE_SQL = new StringBuffer()
			.append("create table IF NOT EXISTS  ").append(TABLE_NAME)
			.append(" ( ").append(ID).append
					(" integer primary key autoincrement,").append(LAT)
			.append(" text,").append(LNG).append(" text,").append(LOC_TIME)
			.append(" text,").append(ADDR).append(" text,").append(IS_REVERSE)
			.append(" integer").append(")").toString();

	public static String DROP_TABLE_SQL = " DROP TABLE IF EXISTS "
			+ TABLE_NAME;

	/**
	 * Omits _id so SQLite assigns it. Stamps loc_time with the device clock at the moment of the
	 * call, formatted by DateTimeUtil, rather than taking a time from the caller.
	 */
	public static ContentValues getContentValues(String lat, String lng,
			String addr, int is_reverse) {
		ContentValues values = new ContentValues();
		values.put(LAT, lat);
		values.put(LNG, lng);
		values.put(ADDR, addr);
		values.put(IS_REVERSE, is_reverse);
		values.put(LOC_TIME, DateTimeUtil
				.getYMDHMSSpetetorFormatDateTimeString(Calendar.getInstance()));
		return values;
	}

	/**
	 * These fields mirror the table columns; lat and lng are strings because their columns are
	 * text.
	 */
	int id;
	String lat;
	String lng;
	String addr;
	String loc_time;
	int is_reverse;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getLoc_time() {
		return loc_time;
	}

	public void setLoc_time(String loc_time) {
		this.loc_time = loc_time;
	}

}
