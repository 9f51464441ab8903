/*
 * Describes an attached document by its image, thumbnail, summary, type string and html_url. It is
 * Serializable so that ContractModel, which is Serializable and holds a list of it, can be
 * serialized.
 */
package com.bravania.android.model;

import java.io.Serializable;

/**
 * 附件文档
 */
public class Doc implements Serializable {

	String id;

	String created_at;

	String html_url;

	String img;

	String summary;

	String thumb_img;

	String types;

	public String getId() {
		return id;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getHtml_url() {
		return html_url;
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

	public String getTypes() {
		return types;
	}

}
