/*
 * Holds one comment on a notice with its author, content, source and times; is_read is a string
 * here, unlike the int is_read of WorkTodoNoticeModel.
 */
package com.bravania.android.model;

/**
 * 公告的评论与阅读情况
 */
public class NoticeComment {

	User author;

	String content;

	String created_at;

	String is_read;

	String send_at;

	String source;

	public User getAuthor() {
		return author;
	}

	public String getContent() {
		return content;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getIs_read() {
		return is_read;
	}

	public String getSend_at() {
		return send_at;
	}

	public String getSource() {
		return source;
	}

}
