/*
 * One field that can be added to a form, identified by tag and grouped under groupName. After
 * construction, only selected can change.
 */
package com.bravania.android.model.customer;

/**
 * 表单中可添加的字段
 */
public class Customer_Filed {

	String tag;

	String groupName;

	String filedName;

	boolean selected;

	public Customer_Filed(String tag, String groupName, String filedName, boolean selected) {
		super();
		this.tag = tag;
		this.groupName = groupName;
		this.filedName = filedName;
		this.selected = selected;
	}

	public String getTag() {
		return tag;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getFiledName() {
		return filedName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
