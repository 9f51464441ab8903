/*
 * Holds one attendance record with its check date and time, standard time, difference, location,
 * images, user, and category and status codes. All fields are read-only through getters.
 */
package com.bravania.android.model;

import java.util.List;

/**
 * 考勤记录
 */
public class Attendance {

	String id;

	String area;

	int category;

	String chk_date;

	String chk_time;

	String created_at;

	/**
	 * diff is the only long field; no unit or sign is fixed in this class, so read it together
	 * with chk_time and std_time.
	 */
	long diff;

	List<Image> images;

	/**
	 * Coordinates are strings and need parsing before use as numbers.
	 */
	String latitude;

	String longitude;

	String remark;

	String source;

	int status;

	String std_time;

	User user;

	public String getId() {
		return id;
	}

	public String getArea() {
		return area;
	}

	public int getCategory() {
		return category;
	}

	public String getChk_date() {
		return chk_date;
	}

	public String getChk_time() {
		return chk_time;
	}

	public String getCreated_at() {
		return created_at;
	}

	public long getDiff() {
		return diff;
	}

	public List<Image> getImages() {
		return images;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getRemark() {
		return remark;
	}

	public String getSource() {
		return source;
	}

	public int getStatus() {
		return status;
	}

	public String getStd_time() {
		return std_time;
	}

	public User getUser() {
		return user;
	}

}
