/*
 * Represents one selection menu entry with a display string typeStr, a selected flag and either a
 * key or an app_label and model pair. The four constructors fill different subsets, so fields a
 * constructor skips stay null or false, and selected is the only value that can change afterwards.
 */
package com.bravania.android.model;

/**
 * 选择菜单项
 */
public class SelectDialogItem {

	String key;

	String typeStr;

	boolean selected;

	String app_label;

	String model;

	public SelectDialogItem(String key, String typeStr, boolean selected) {
		super();
		this.key = key;
		this.typeStr = typeStr;
		this.selected = selected;
	}

	/**
	 * selected starts false with this constructor.
	 */
	public SelectDialogItem(String key, String typeStr) {
		super();
		this.key = key;
		this.typeStr = typeStr;
	}

	/**
	 * key stays null with this constructor, so getKey returns null.
	 */
	public SelectDialogItem(String typeStr, boolean selected) {
		super();
		this.typeStr = typeStr;
		this.selected = selected;
	}

	public SelectDialogItem(String app_label, String model, String typeStr, boolean selected) {
		super();
		this.app_label = app_label;
		this.model = model;
		this.typeStr = typeStr;
		this.selected = selected;
	}

	public String getKey() {
		return key;
	}

	public String getTypeStr() {
		return typeStr;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getApp_label() {
		return app_label;
	}

	public String getModel() {
		return model;
	}

}
