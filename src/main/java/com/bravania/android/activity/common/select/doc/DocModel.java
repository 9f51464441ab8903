/*
 * Describes a local document offered for picking: a name and an int type, with an optional id,
 * size and modification date. The three constructors differ only in how many of these they set;
 * fields a constructor skips stay null, and id has no getter here.
 */
package com.bravania.android.activity.common.select.doc;

/**
 * 本地文档（选择文档用）
 */
public class DocModel {

	String id;

	String name;

	String size;

	String dateModified;

	int type;

	public DocModel(String id, String name, String size, String dateModified, int type) {
		super();
		this.id = id;
		this.name = name;
		this.size = size;
		this.dateModified = dateModified;
		this.type = type;
	}

	public DocModel(String name, String size, String dateModified, int type) {
		super();
		this.name = name;
		this.size = size;
		this.dateModified = dateModified;
		this.type = type;
	}

	public DocModel(String name, int type) {
		super();
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getSize() {
		return size;
	}

	public String getDateModified() {
		return dateModified;
	}

	public int getType() {
		return type;
	}

}
