/*
 * Pairs one User with that user's list of AnalysisItem values.
 */
package com.bravania.android.model;

import java.util.List;

/**
 * 报告统计（每人一行）
 */
public class ReportAnalysisModel {

	List<AnalysisItem> items;

	User user;

	public List<AnalysisItem> getItems() {
		return items;
	}

	public User getUser() {
		return user;
	}

}
