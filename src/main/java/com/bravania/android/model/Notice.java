/*
 * Holds one notice with its category, title, content, source, creation time, sender, attached
 * documents and images, and an int approval flag. All fields are read-only through getters.
 */
package com.bravania.android.model;

import java.util.List;

/**
 * 公告
 */
public class Notice {

	String id;

	String category;

	String content;

	String created_at;

	List<Doc> docs;

	List<Image> images;

	/**
	 * is_can_appr is an int flag, as in Report.
	 */
	int is_can_appr;

	User sender;

	String source;

	String title;

	public String getId() {
		return id;
	}

	public String getCategory() {
		return category;
	}

	public String getContent() {
		return content;
	}

	public String getCreated_at() {
		return created_at;
	}

	public List<Doc> getDocs() {
		return docs;
	}

	public List<Image> getImages() {
		return images;
	}

	public int getIs_can_appr() {
		return is_can_appr;
	}

	public User getSender() {
		return sender;
	}

	public String getSource() {
		return source;
	}

	public String getTitle() {
		return title;
	}

}
