/*
 * Holds one optional field of a custom application, a tag and a display name set at construction,
 * plus a selected flag that is the only value callers can change later.
 */
package com.bravania.android.model;

/**
 * 自定义申请可选的字段
 */
public class ApplyCusFieldModel {

	boolean selected;

	String tag;

	String name;

	public ApplyCusFieldModel(boolean selected, String tag, String name) {
		super();
		this.selected = selected;
		this.tag = tag;
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getTag() {
		return tag;
	}

	public String getName() {
		return name;
	}

}
