/*
 * Describes an attached image by id, creation time, full image, thumbnail and summary, and is
 * Serializable so the Serializable models that list images can be serialized.
 */
package com.bravania.android.model;

import java.io.Serializable;

/**
 * 附件图片
 */
public class Image implements Serializable {

	String id;

	String created_at;

	String img;

	String summary;

	String thumb_img;

	public String getId() {
		return id;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getImg() {
		return img;
	}

	public String getSummary() {
		return summary;
	}

	public String getThumb_img() {
		return thumb_img;
	}

}
