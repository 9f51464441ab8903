/*
 * Plain data holder for one left-menu row: a tag, an icon resource id, a title, and a notification
 * count that LeftMenuAdapter shows as a badge.
 */
package com.bravania.android.activity.mainui;

public class LeftMenuItem {

	/**
	 * Tag values 1 to 4 name the menu entries; the constructor and setTag store any int without
	 * checking it against them.
	 */
	public static final int TAG_TODOLIST = 1;// 待办事宜
	public static final int TAG_SYSNEWMSG = 2;// 系统新消息
	public static final int TAG_COMMEBERLIST = 3;// 同事名单
	public static final int TAG_WORKFLOW = 4;// 办公流程
	int tag;
	int imgResId;// 图片ID
	String menuTitle;// 功能标题
	/**
	 * LeftMenuAdapter hides the badge when this is 0 and shows any other value as text.
	 */
	int notifyNum;

	public LeftMenuItem(int tag, int imgResId, String menuTitle, int notifyNum) {
		this.tag = tag;
		this.imgResId = imgResId;
		this.menuTitle = menuTitle;
		this.notifyNum = notifyNum;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getImgResId() {
		return imgResId;
	}

	public void setImgResId(int imgResId) {
		this.imgResId = imgResId;
	}

	public String getMenuTitle() {
		return menuTitle;
	}

	public void setMenuTitle(String menuTitle) {
		this.menuTitle = menuTitle;
	}

	public int getNotifyNum() {
		return notifyNum;
	}

	public void setNotifyNum(int notifyNum) {
		this.notifyNum = notifyNum;
	}

}
