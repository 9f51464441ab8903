/*
 * Wraps the User of one department member, readable only through its getter.
 */
package com.bravania.android.model;

/**
 * 部门成员
 */
public class DepMem {

	User user;

	public User getUser() {
		return user;
	}

}
