/*
 * Models a department and its local table t_dep, reached through the DeptProvider authority. Only
 * two values reach the table: getContentValues writes the department id and name. The other
 * fields, such as company, telephone and parent, exist only on the object.
 */
package com.bravania.android.model;

import android.content.ContentValues;
import android.net.Uri;

import java.io.Serializable;

/**
 * 部门Model
 */
public class Dep implements Serializable {

	public static final String AUTHORITIES_URL = "com.bravania.android.provider.DeptProvider";
	public static final Uri Content_URI = Uri.parse("content://"
			+ AUTHORITIES_URL + "/dept");

	/**
	 * Column "id" holds the department's own id as text, separate from SQLite's autoincrement _id.
	 */
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String TABLE_NAME = "t_dep";

	/**
	 * Builds "create table IF NOT EXISTS  t_dep (_id integer primary key autoincrement,id
	 * text,name text )".
	 */
	public static String CREATE_TABLE_SQL = new StringBuffer()
			.append("create table IF NOT EXISTS  ").append(TABLE_NAME)
			.append(" (_id integer primary key autoincrement,").append(ID)
			.append(" text,").append(NAME).append(" text ").append(")")
			.toString();

	public static String DROP_TABLE_SQL = " DROP TABLE IF EXISTS "
			+ TABLE_NAME;
	String company;
	String dept_type;
	String inner_level;
	String name;
	String id;
	String telephone;
	DepParent parent;

	/**
	 * Both values are stored as text. No _id is put, so SQLite numbers each inserted row.
	 */
	public static ContentValues getContentValues(String id, String name) {
		ContentValues values = new ContentValues();
		values.put(ID, id);
		values.put(NAME, name);

		return values;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getDept_type() {
		return dept_type;
	}

	public void setDept_type(String dept_type) {
		this.dept_type = dept_type;
	}

	public String getInner_level() {
		return inner_level;
	}

	public void setInner_level(String inner_level) {
		this.inner_level = inner_level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public DepParent getParent() {
		return parent;
	}

	public void setParent(DepParent parent) {
		this.parent = parent;
	}

}
