/*
 * Pairs a Dep department with the list of its User members.
 */
package com.bravania.android.model;

import java.util.List;

/**
 * 部门及其成员
 */
public class TreeUserTempModel {

	Dep dept;

	List<User> users;

	public Dep getDept() {
		return dept;
	}

	public List<User> getUsers() {
		return users;
	}

}
