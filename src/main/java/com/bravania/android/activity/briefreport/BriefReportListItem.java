/*
 * Holds one row of a brief report list as read-only values: a count, name, rank and its unit, tag,
 * url and a user.
 */
package com.bravania.android.activity.briefreport;

import com.bravania.android.model.User;

/**
 * 简报列表项
 */
public class BriefReportListItem {

	String count;

	String name;

	String rank;

	String rank_unit;

	String tag;

	String url;

	User user;

	public String getCount() {
		return count;
	}

	public String getName() {
		return name;
	}

	public String getRank() {
		return rank;
	}

	public String getRank_unit() {
		return rank_unit;
	}

	public String getTag() {
		return tag;
	}

	public String getUrl() {
		return url;
	}

	public User getUser() {
		return user;
	}

}
