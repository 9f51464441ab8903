/*
 * Pairs a RoleModel with the list of User members that belong to it.
 */
package com.bravania.android.model;

import java.util.List;

/**
 * 角色及其成员
 */
public class TreeRoleTempModel {

	RoleModel role;

	List<User> users;

	public RoleModel getRole() {
		return role;
	}

	public List<User> getUsers() {
		return users;
	}

}
