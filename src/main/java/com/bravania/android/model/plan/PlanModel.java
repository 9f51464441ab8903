package com.bravania.android.model.plan;

public class PlanModel {

	String start_time;

	public String getStart_time() {
		return start_time;
	}

}
