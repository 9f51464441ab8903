package com.bravania.android.model;

import java.io.Serializable;

/**
 * A company (team) of the user, as the login answer's "comps" and the user detail list it.
 * limit_days is the number of days left until end_time; below 0 the company has expired.
 */
public class CompanyModel implements Serializable {

	String gid;

	String name;

	String created;

	String end_time;

	int limit_days;

	int is_valid;

	/**
	 * 审批流程设置：报销、请假、考勤异常
	 */
	int flow_reimburse;

	int flow_vacation;

	int flow_exceptreport;

	public String getGid() {
		return gid;
	}

	public String getName() {
		return name;
	}

	public String getCreated() {
		return created;
	}

	public String getEnd_time() {
		return end_time;
	}

	public int getLimit_days() {
		return limit_days;
	}

	public int getIs_valid() {
		return is_valid;
	}

	public int getFlow_reimburse() {
		return flow_reimburse;
	}

	public int getFlow_vacation() {
		return flow_vacation;
	}

	public int getFlow_exceptreport() {
		return flow_exceptreport;
	}

}
