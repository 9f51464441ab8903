/*
 * Carries only a start time string, read-only.
 */
package com.bravania.android.model.plan;

/**
 * 日程
 */
public class PlanModel {

	String start_time;

	public String getStart_time() {
		return start_time;
	}

}
