/*
 * Serializable named group of Users carrying an int selectedFlag. The list is stored and returned
 * as the same reference, so changes made through the list from getChildDatas show up here.
 */
package com.bravania.android.model;

import java.io.Serializable;
import java.util.List;

public class SelGroupModel implements Serializable {

	/**
	 * The no-argument constructor keeps this initial 12; the other constructors replace it with
	 * their argument.
	 */
	int selectedFlag = 12;
	String groupName;
	List<User> childDatas;

	public SelGroupModel() {
		super();
	}

	public SelGroupModel(int selectedFlag, String groupName,
			List<User> childDatas) {
		super();
		this.selectedFlag = selectedFlag;
		this.groupName = groupName;
		this.childDatas = childDatas;
	}

	/**
	 * With this form, childDatas stays null until setChildDatas is called.
	 */
	public SelGroupModel(int selectedFlag, String groupName) {
		super();
		this.selectedFlag = selectedFlag;
		this.groupName = groupName;
	}

	public int getSelectedFlag() {
		return selectedFlag;
	}

	public void setSelectedFlag(int selectedFlag) {
		this.selectedFlag = selectedFlag;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<User> getChildDatas() {
		return childDatas;
	}

	public void setChildDatas(List<User> childDatas) {
		this.childDatas = childDatas;
	}

}
