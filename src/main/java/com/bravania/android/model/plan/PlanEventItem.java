/*
 * One schedule item with its title, content, start time, level, status, type, attachments, linked
 * record and two users, user and from_user. Only from_user, user and is_remark can be replaced
 * after the object is filled, so code that reassigns them changes this instance in place. Start
 * and creation times are strings, so ordering them relies on their text format or on parsing.
 */
package com.bravania.android.model.plan;

import com.bravania.android.model.Doc;
import com.bravania.android.model.Image;
import com.bravania.android.model.User;
import com.bravania.android.model.customer.Customer_RelObj;
import java.io.Serializable;
import java.util.List;

/**
 * 日程
 */
public class PlanEventItem implements Serializable {

	String id;

	String content;

	String created_at;

	List<Doc> docs;

	User from_user;

	List<Image> images;

	/**
	 * is_remark is an int with a setter, as in PlanVisit and TaskRecord.
	 */
	int is_remark;

	int level;

	Customer_RelObj obj;

	String remark;

	String source;

	String start_time;

	int status;

	String title;

	int types;

	User user;

	public String getId() {
		return id;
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

	public User getFrom_user() {
		return from_user;
	}

	public void setFrom_user(User from_user) {
		this.from_user = from_user;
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

	public int getLevel() {
		return level;
	}

	public Customer_RelObj getObj() {
		return obj;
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

	public int getTypes() {
		return types;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

}
