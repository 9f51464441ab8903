/*
 * One task with its name, end time, day count, status, tags, attachments, linked records
 * (relobjs), participants (relusers) and two users, user and tuser. Only is_remark can change
 * after the object is filled. The lists are null, not empty, when never set, so iterating them
 * needs a null check. urge_count is a string while days is an int. Its list element types in this
 * package are all Serializable.
 */
package com.bravania.android.model.task;

import com.bravania.android.model.Doc;
import com.bravania.android.model.Image;
import com.bravania.android.model.User;
import java.io.Serializable;
import java.util.List;

/**
 * 任务
 */
public class TaskModel implements Serializable {

	String id;

	int days;

	List<Doc> docs;

	String end_time;

	List<Image> images;

	int is_care;

	int is_remark;

	String name;

	List<TaskRelPro> relobjs;

	List<TaskRelUser> relusers;

	String remark;

	int status;

	List<TaskTag> tags;

	User tuser;

	String urge_count;

	User user;

	public String getId() {
		return id;
	}

	public int getDays() {
		return days;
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

	public int getIs_care() {
		return is_care;
	}

	public int getIs_remark() {
		return is_remark;
	}

	public void setIs_remark(int is_remark) {
		this.is_remark = is_remark;
	}

	public String getName() {
		return name;
	}

	public List<TaskRelPro> getRelobjs() {
		return relobjs;
	}

	public List<TaskRelUser> getRelusers() {
		return relusers;
	}

	public String getRemark() {
		return remark;
	}

	public int getStatus() {
		return status;
	}

	public List<TaskTag> getTags() {
		return tags;
	}

	public User getTuser() {
		return tuser;
	}

	public String getUrge_count() {
		return urge_count;
	}

	public User getUser() {
		return user;
	}

}
