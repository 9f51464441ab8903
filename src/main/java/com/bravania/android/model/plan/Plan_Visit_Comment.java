/*
 * One comment on a visit record, with the same four read-only fields as Customer_Visit_Comment.
 */
package com.bravania.android.model.plan;

import com.bravania.android.model.User;

/**
 * 拜访记录的评论
 */
public class Plan_Visit_Comment {

	String content;

	String created_at;

	String source;

	User user;

	public String getContent() {
		return content;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getSource() {
		return source;
	}

	public User getUser() {
		return user;
	}

}
