/*
 * Pairs a date string with an integer count, read through getters.
 */
package com.bravania.android.model;

/**
 * 报告统计的一项：日期与数量
 */
public class AnalysisItem {

	int count;

	String date;

	public int getCount() {
		return count;
	}

	public String getDate() {
		return date;
	}

}
