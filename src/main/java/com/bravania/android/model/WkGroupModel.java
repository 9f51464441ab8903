/*
 * Gives one attendance period as separate start and end dates and times, all strings with
 * read-only getters.
 */
package com.bravania.android.model;

/**
 * 考勤时段
 */
public class WkGroupModel {

	String end_date;

	String end_time;

	String start_date;

	String start_time;

	public String getEnd_date() {
		return end_date;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getStart_date() {
		return start_date;
	}

	public String getStart_time() {
		return start_time;
	}

}
