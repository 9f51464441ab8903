/*
 * One file entry: its id, author, creation time, a page link, full and thumbnail image links, a
 * summary, and two ints, inner_level and types, whose values are not interpreted here. Setters
 * exist for the creation time, links, images, summary and types; id, inner_level, space and user
 * have none. Unlike the plan and task models, it is not Serializable.
 */
package com.bravania.android.model.file;

import com.bravania.android.model.User;

/**
 * 文件
 */
public class DocumentModel {

	String id;

	String created_at;

	String html_url;

	String img;

	int inner_level;

	String space;

	String summary;

	String thumb_img;

	int types;

	User user;

	public String getId() {
		return id;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getHtml_url() {
		return html_url;
	}

	public void setHtml_url(String html_url) {
		this.html_url = html_url;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getInner_level() {
		return inner_level;
	}

	public String getSpace() {
		return space;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getThumb_img() {
		return thumb_img;
	}

	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}

	public int getTypes() {
		return types;
	}

	public void setTypes(int types) {
		this.types = types;
	}

	public User getUser() {
		return user;
	}

}
