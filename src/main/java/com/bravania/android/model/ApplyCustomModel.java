/*
 * Carries one custom application with its amount, time span, area and coordinates, attached
 * documents and images, the applying user, and the approval users and records. Every field is read
 * through a getter, and is_remark is the only one that can be set afterwards.
 */
package com.bravania.android.model;

import java.util.List;

/**
 * 自定义申请
 */
public class ApplyCustomModel {

	String id;

	String amount;

	User approval;

	User approvaled;

	List<Approval> approvals;

	String area;

	String created_at;

	List<Doc> docs;

	String end_time;

	List<Image> images;

	/**
	 * is_remark is an int flag rather than a boolean, and it is the one value of this object that
	 * callers can change in place.
	 */
	int is_remark;

	/**
	 * latitude and longitude are held as strings, so they must be parsed before any numeric use.
	 */
	String latitude;

	String longitude;

	String remark;

	String source;

	String start_time;

	int status;

	String title;

	User user;

	public String getId() {
		return id;
	}

	public String getAmount() {
		return amount;
	}

	public User getApproval() {
		return approval;
	}

	public User getApprovaled() {
		return approvaled;
	}

	public List<Approval> getApprovals() {
		return approvals;
	}

	public String getArea() {
		return area;
	}

	public String getCreated_at() {
		return created_at;
	}

	public List<Doc> getDocs() {
		return docs;
	}

	public String getEnd_time() {
		return end_time;
	}

	public List<Image> getImages() {
		return images;
	}

	public int getIs_remark() {
		return is_remark;
	}

	public void setIs_remark(int is_remark) {
		this.is_remark = is_remark;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getRemark() {
		return remark;
	}

	public String getSource() {
		return source;
	}

	public String getStart_time() {
		return start_time;
	}

	public int getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public User getUser() {
		return user;
	}

}
