/*
 * Serves both as a role object with an id and name and as the schema of the local t_role table
 * behind the content URI built from AUTHORITIES_URL. CREATE_TABLE_SQL and getContentValues both
 * use the ID and NAME constants, so renaming a column through a constant changes the table and the
 * rows together.
 */
package com.bravania.android.model;

import android.content.ContentValues;
import android.net.Uri;

import java.io.Serializable;

/**
 * 角色Model
 */
public class RoleModel implements Serializable {

	public static final String AUTHORITIES_URL = "com.bravania.android.provider.RoleProvider";
	public static final Uri Content_URI = Uri.parse("content://"
			+ AUTHORITIES_URL + "/role");

	/**
	 * The server's role id, stored as text beside the autoincrement _id key.
	 */
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String TABLE_NAME = "t_role";

	/**
	 * Builds "create table IF NOT EXISTS  t_role (_id integer primary key autoincrement,id
	 * text,name text )"; IF NOT EXISTS lets it run again on an existing database without error.
	 */
	public static String CREATE_TABLE_SQL = new StringBuffer()
			.append("create table IF NOT EXISTS  ").append(TABLE_NAME)
			.append(" (_id integer primary key autoincrement,").append(ID)
			.append(" text,").append(NAME).append(" text ").append(")")
			.toString();

	public static String DROP_TABLE_SQL = " DROP TABLE IF EXISTS "
			+ TABLE_NAME;

	String id;
	String name;

	/**
	 * Builds a row from plain values without needing a RoleModel; _id is left out so the database
	 * assigns it.
	 */
	public static ContentValues getContentValues(String id, String name) {
		ContentValues values = new ContentValues();
		values.put(ID, id);
		values.put(NAME, name);
		return values;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
