/*
 * One customer log entry: text, creation time, source and author, all read-only.
 */
package com.bravania.android.model.customer;

import com.bravania.android.model.User;

/**
 * 客户日志
 */
public class Customer_Log {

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
