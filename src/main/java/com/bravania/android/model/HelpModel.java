/*
 * Pairs a help topic title with its url; both are read-only.
 */
package com.bravania.android.model;

/**
 * 帮助主题
 */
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
