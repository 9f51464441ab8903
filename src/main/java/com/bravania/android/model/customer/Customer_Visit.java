/*
 * One follow-up record with its text, place, coordinates, attachments, linked record and author,
 * exposed through getters only. Latitude and longitude are strings, so any map or distance use
 * must parse them. docs and images are null, not empty, when never filled.
 */
package com.bravania.android.model.customer;

import com.bravania.android.model.Doc;
import com.bravania.android.model.Image;
import com.bravania.android.model.User;
import java.io.Serializable;
import java.util.List;

/**
 * 跟进记录
 */
public class Customer_Visit implements Serializable {

	String id;

	String area;

	String building;

	/**
	 * comment_count is a string here, while PlanVisit and TaskRecord keep the same count as an
	 * int.
	 */
	String comment_count;

	String content;

	String created_at;

	List<Doc> docs;

	List<Image> images;

	String latitude;

	String longitude;

	Customer_RelObj obj;

	String source;

	String types;

	User user;

	public String getId() {
		return id;
	}

	public String getArea() {
		return area;
	}

	public String getBuilding() {
		return building;
	}

	public String getComment_count() {
		return comment_count;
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

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public Customer_RelObj getObj() {
		return obj;
	}

	public String getSource() {
		return source;
	}

	public String getTypes() {
		return types;
	}

	public User getUser() {
		return user;
	}

}
