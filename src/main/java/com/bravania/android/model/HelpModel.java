package com.bravania.android.model;

public class HelpModel {

	String title;

	String url;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

}
