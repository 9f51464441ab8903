/*
 * Serializable selection-list row that is either a group or a single user, marked by type. Each
 * constructor sets only one of groupModel and user and leaves the other null. Nothing checks that
 * type matches the field that was set, so readers should switch on type before reading either
 * field.
 */
package com.bravania.android.model;

import java.io.Serializable;

public class SelCheckModel implements Serializable {
	public static final int TYPE_GROUP = 1;
	public static final int TYPE_USER = 2;

	int type;

	SelGroupModel groupModel;
	User user;

	public SelCheckModel(int type, SelGroupModel groupModel) {
		super();
		this.type = type;
		this.groupModel = groupModel;
	}

	public SelCheckModel(int type, User user) {
		super();
		this.type = type;
		this.user = user;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public SelGroupModel getGroupModel() {
		return groupModel;
	}

	public void setGroupModel(SelGroupModel groupModel) {
		this.groupModel = groupModel;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
