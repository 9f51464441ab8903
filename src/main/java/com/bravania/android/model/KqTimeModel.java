/*
 * Gives the attendance times of one day of the week as morning and afternoon start and end
 * strings, with week and is_valid held as ints.
 */
package com.bravania.android.model;

/**
 * 考勤时间（一周中的一天）
 */
public class KqTimeModel {

	String am_end_time;

	String am_start_time;

	int is_valid;

	String pm_end_time;

	String pm_start_time;

	int week;

	public String getAm_end_time() {
		return am_end_time;
	}

	public String getAm_start_time() {
		return am_start_time;
	}

	public int getIs_valid() {
		return is_valid;
	}

	public String getPm_end_time() {
		return pm_end_time;
	}

	public String getPm_start_time() {
		return pm_start_time;
	}

	public int getWeek() {
		return week;
	}

}
