/*
 * Records one approval step with its type, result, remark, creation time and user. appring and
 * user are the only fields with setters, so callers can flag a step and attach its user after it
 * is built.
 */
package com.bravania.android.model;

import java.io.Serializable;

/**
 * 审批记录
 */
public class Approval implements Serializable {

	String appr_types;

	boolean appring;

	String created_at;

	String remark;

	String result;

	User user;

	public String getAppr_types() {
		return appr_types;
	}

	public boolean isAppring() {
		return appring;
	}

	public void setAppring(boolean appring) {
		this.appring = appring;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getRemark() {
		return remark;
	}

	public String getResult() {
		return result;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

}
