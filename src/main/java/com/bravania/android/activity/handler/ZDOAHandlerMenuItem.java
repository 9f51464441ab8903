/*
 * A Serializable menu entry holding an icon resource id, an int tag, a label and a pending-count
 * number; the tag constants name the entries, and ZDOAHandlerMainActivity finds an entry by
 * comparing getTag with a tag value.
 */
package com.bravania.android.activity.handler;

import java.io.Serializable;

public class ZDOAHandlerMenuItem implements Serializable {
	private static final long serialVersionUID = 1L;
	int imgRes;
	int tag;
	String menuStr;
	int handlerNum;
	
	/**
	 * Tags are distinct ints from 20 to 27, so a lookup by tag can single out one entry.
	 */
	public static final int WORK_NOTICE_TAG=20;//工作通知
	public static final int WORK_TODO_TAG = 21;//待办事项
	public static final int WORK_NOTIFY_TAG=22;//工作经历.
	public static final int SYSTEM_NOTIFY_TAG=23;//系统通知
	public static final int HELP_TAG = 24;//帮助
	public static final int SIGNQURY_TAG = 25;//上班签到
	public static final int LOCATIONQURY_TAG = 26;//位置查询
	public static final int BRIEF_REPORT_TAG = 27;//简短速报
	
	public ZDOAHandlerMenuItem() {
		super();
	}

	/**
	 * Leaves imgRes at 0, for entries built without an icon.
	 */
	public ZDOAHandlerMenuItem( int tag, String menuStr,
			int handlerNum) {
		super();
		this.tag = tag;
		this.menuStr = menuStr;
		this.handlerNum = handlerNum;
	}

	public ZDOAHandlerMenuItem(int imgRes, int tag, String menuStr,
			int handlerNum) {
		super();
		this.imgRes = imgRes;
		this.tag = tag;
		this.menuStr = menuStr;
		this.handlerNum = handlerNum;
	}

	public int getImgRes() {
		return imgRes;
	}

	public void setImgRes(int imgRes) {
		this.imgRes = imgRes;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public String getMenuStr() {
		return menuStr;
	}

	public void setMenuStr(String menuStr) {
		this.menuStr = menuStr;
	}

	public int getHandlerNum() {
		return handlerNum;
	}

	/**
	 * changeTodoCount writes through this setter; the list shows the new number only after the
	 * adapter is notified.
	 */
	public void setHandlerNum(int handlerNum) {
		this.handlerNum = handlerNum;
	}

}
