/*
 * Holds one user's approval statistics as strings named doing, done, passed, pending, read and
 * unpassed, a percent and the user, exactly as received.
 */
package com.bravania.android.model;

/**
 * 审批统计列表项（每人一行）
 */
public class AnalyApprListItemModel {

	String doing;

	String done;

	String passed;

	String pending;

	String percent;

	String read;

	String unpassed;

	User user;

	public String getDoing() {
		return doing;
	}

	public String getDone() {
		return done;
	}

	public String getPassed() {
		return passed;
	}

	public String getPending() {
		return pending;
	}

	public String getPercent() {
		return percent;
	}

	public String getRead() {
		return read;
	}

	public String getUnpassed() {
		return unpassed;
	}

	public User getUser() {
		return user;
	}

}
