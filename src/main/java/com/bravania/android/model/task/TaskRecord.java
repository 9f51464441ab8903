/*
 * One progress record on a task: content, creation time, source, attachments, author and an int
 * comment_count. Only is_remark can be changed, so a caller can update that flag without replacing
 * the record. It holds no id of the task it belongs to.
 */
package com.bravania.android.model.task;

import com.bravania.android.model.Doc;
import com.bravania.android.model.Image;
import com.bravania.android.model.User;
import java.io.Serializable;
import java.util.List;

/**
 * 任务记录
 */
public class TaskRecord implements Serializable {

	String id;

	int comment_count;

	String content;

	String created_at;

	List<Doc> docs;

	List<Image> images;

	int is_remark;

	String source;

	User user;

	public String getId() {
		return id;
	}

	public int getComment_count() {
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

	public int getIs_remark() {
		return is_remark;
	}

	public void setIs_remark(int is_remark) {
		this.is_remark = is_remark;
	}

	public String getSource() {
		return source;
	}

	public User getUser() {
		return user;
	}

}
