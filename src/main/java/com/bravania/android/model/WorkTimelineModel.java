/*
 * Holds one work timeline entry with its app_label, title, source and creation time, the user, a
 * second user tuser, and the WorkTimeLineTempModel it refers to.
 */
package com.bravania.android.model;

/**
 * 工作动态
 */
public class WorkTimelineModel {

	String app_label;

	String created_at;

	WorkTimeLineTempModel obj;

	String source;

	String title;

	User tuser;

	User user;

	public String getApp_label() {
		return app_label;
	}

	public String getCreated_at() {
		return created_at;
	}

	public WorkTimeLineTempModel getObj() {
		return obj;
	}

	public String getSource() {
		return source;
	}

	public String getTitle() {
		return title;
	}

	public User getTuser() {
		return tuser;
	}

	public User getUser() {
		return user;
	}

}
