/*
 * Holds one work report with its author, approval users and records, copy users, location,
 * attachments, score, counts and string status and type codes. is_remark and love_count are the
 * only fields with setters, so callers can change just those in place.
 */
package com.bravania.android.model;

import java.util.List;

/**
 * 工作报告
 */
public class Report {

	String id;

	String appr_types;

	User approval;

	User approvaled;

	List<Approval> approvals;

	String area;

	/**
	 * comment_count and love_count are strings, so parse them before adding to or comparing them.
	 */
	String comment_count;

	/**
	 * copies is a list of User here, while the leave and exception requests hold copies as
	 * Approval records.
	 */
	List<User> copies;

	String created_at;

	List<Doc> docs;

	List<Image> images;

	int is_can_appr;

	int is_remark;

	String latitude;

	String longitude;

	String love_count;

	String remark;

	String score;

	String source;

	/**
	 * status is a string here, whereas the application models hold status as an int.
	 */
	String status;

	String title;

	String types;

	User user;

	public String getId() {
		return id;
	}

	public String getAppr_types() {
		return appr_types;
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

	public String getComment_count() {
		return comment_count;
	}

	public List<User> getCopies() {
		return copies;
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

	public String getLove_count() {
		return love_count;
	}

	public void setLove_count(String love_count) {
		this.love_count = love_count;
	}

	public String getRemark() {
		return remark;
	}

	public String getScore() {
		return score;
	}

	public String getSource() {
		return source;
	}

	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getTypes() {
		return types;
	}

	public User getUser() {
		return user;
	}

}
