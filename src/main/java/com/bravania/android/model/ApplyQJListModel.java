/*
 * Holds one leave request with its applicant, reason, time span, leave type code, flow branch,
 * status and its approval and copy records. It implements Serializable, so by the rules of Java
 * serialization every object it holds, including each User and Approval, must also be serializable
 * for an instance to be written out.
 */
package com.bravania.android.model;

import java.io.Serializable;
import java.util.List;

/**
 * 请假申请
 */
public class ApplyQJListModel implements Serializable {

	String id;

	User approval;

	User approvaled;

	List<Approval> approvals;

	/**
	 * copies uses the same Approval type as approvals, so each copy entry carries a user, result
	 * and remark like an approval step.
	 */
	List<Approval> copies;

	String created_at;

	String end_time;

	int flow_branch_id;

	/**
	 * is_remark is the only field with a setter, so it can be updated in place.
	 */
	int is_remark;

	String reason;

	String source;

	String start_time;

	int status;

	User user;

	int vac_type;

	public String getId() {
		return id;
	}

	public User getApproval() {
		return approval;
	}

	public User getApprovaled() {
		return approvaled;
	}

	public List<Approval> getApprovals() {
		return approvals;
	}

	public List<Approval> getCopies() {
		return copies;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getEnd_time() {
		return end_time;
	}

	public int getFlow_branch_id() {
		return flow_branch_id;
	}

	public int getIs_remark() {
		return is_remark;
	}

	public void setIs_remark(int is_remark) {
		this.is_remark = is_remark;
	}

	public String getReason() {
		return reason;
	}

	public String getSource() {
		return source;
	}

	public String getStart_time() {
		return start_time;
	}

	public int getStatus() {
		return status;
	}

	public User getUser() {
		return user;
	}

	public int getVac_type() {
		return vac_type;
	}

}
