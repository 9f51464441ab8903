package com.bravania.android.model;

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
