/*
 * Holds one system notification with its title, content, creation time, images and sender; unlike
 * Notice it has no documents, category or approval flag.
 */
package com.bravania.android.model;

import java.util.List;

/**
 * 系统通知
 */
public class SysNotifyModel {

	String id;

	String content;

	String created_at;

	List<Image> images;

	User sender;

	String title;

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getCreated_at() {
		return created_at;
	}

	public List<Image> getImages() {
		return images;
	}

	public User getSender() {
		return sender;
	}

	public String getTitle() {
		return title;
	}

}
