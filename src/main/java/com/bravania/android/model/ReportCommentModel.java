/*
 * Holds one report comment by id, content, creation time and the User who wrote it; all fields are
 * read-only.
 */
package com.bravania.android.model;

/**
 * 报告评论
 */
public class ReportCommentModel {

	String id;

	String content;

	String created_at;

	User user;

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getCreated_at() {
		return created_at;
	}

	public User getUser() {
		return user;
	}

}
