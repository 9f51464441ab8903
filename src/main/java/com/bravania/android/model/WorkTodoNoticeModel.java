/*
 * Holds one to-do or notice item with sender, title, creation time, model, and the keys pk and
 * pk2. is_read and selected are the only fields with setters, so a list can mark items read or
 * selected in place without new objects.
 */
package com.bravania.android.model;

/**
 * 待办与通知
 */
public class WorkTodoNoticeModel {

	String id;

	String created_at;

	User from_user;

	/**
	 * is_read is an int flag here, unlike the string is_read of NoticeComment.
	 */
	int is_read;

	String model;

	String pk;

	String pk2;

	boolean selected;

	String title;

	public String getId() {
		return id;
	}

	public String getCreated_at() {
		return created_at;
	}

	public User getFrom_user() {
		return from_user;
	}

	public int getIs_read() {
		return is_read;
	}

	public void setIs_read(int is_read) {
		this.is_read = is_read;
	}

	public String getModel() {
		return model;
	}

	public String getPk() {
		return pk;
	}

	public String getPk2() {
		return pk2;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getTitle() {
		return title;
	}

}
