/*
 * Pairs a user with a group title string; the constructor sets both fields, and the getters and
 * setters read and replace them.
 */
package com.bravania.android.activity.task.v2;

import com.bravania.android.model.User;

public class TaskMember {
	String groupTitle;
	User user;
	public String getGroupTitle() {
		return groupTitle;
	}
	public void setGroupTitle(String groupTitle) {
		this.groupTitle = groupTitle;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public TaskMember(String groupTitle, User user) {
		this.groupTitle = groupTitle;
		this.user = user;
	}
	
	
}
