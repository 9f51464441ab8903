/*
 * Holds one set of summary figures: a type tag from the constants below, and the total, passed,
 * pending and not-passed counts and a percentage, all kept as strings. It is a plain holder with
 * getters and setters. The constants 1 to 6 are also imported by AnalysisApplyFragment to choose
 * which analysis it shows and which API it calls.
 */
package com.bravania.android.activity.analysis;

public class AnalySisAllDataModel {
	//1.订工作报告 2.订工作任务 3.订请假申请 4.订报销申请
	public static final int TAG_REPORT =1;
	public static final int TAG_TASK=2;
	public static final int TAG_QJ =3;
	public static final int TAG_BX =4;
	/**
	 * These two values continue the numbered list in the comment above, with 5 and 6.
	 */
	public static final int TAG_CUSAPPLY =5;
	public static final int TAG_SIGNEX =6;
	/**
	 * The tag is expected to be one of the TAG_ constants above, but nothing here checks it.
	 */
	int tag ;
	String total;
	String passCount;
	String pedingCount;
	String unpassCount;
	String percent;
	
	public AnalySisAllDataModel(int tag, String total, String passCount,
			String pedingCount, String unpassCount, String percent) {
		super();
		this.tag = tag;
		this.total = total;
		this.passCount = passCount;
		this.pedingCount = pedingCount;
		this.unpassCount = unpassCount;
		this.percent = percent;
	}
	public int getTag() {
		return tag;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getPassCount() {
		return passCount;
	}
	public void setPassCount(String passCount) {
		this.passCount = passCount;
	}
	public String getPedingCount() {
		return pedingCount;
	}
	public void setPedingCount(String pedingCount) {
		this.pedingCount = pedingCount;
	}
	public String getUnpassCount() {
		return unpassCount;
	}
	public void setUnpassCount(String unpassCount) {
		this.unpassCount = unpassCount;
	}
	public String getPercent() {
		return percent;
	}
	public void setPercent(String percent) {
		this.percent = percent;
	}
	
}
