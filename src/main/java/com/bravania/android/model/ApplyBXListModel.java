/*
 * Holds one reimbursement application for a list: applicant, amount, pending and finished
 * approver, the approval and copy lists, documents, images, remark, source, status and types.
 * Because it is Serializable, it can be passed in an Intent or Bundle, which works only if User,
 * Approval, Doc and Image are serializable too.
 */
package com.bravania.android.model;

import java.io.Serializable;
import java.util.List;

/**
 * 报销申请
 */
public class ApplyBXListModel implements Serializable {

	String id;

	String amount;

	User approval;

	User approvaled;

	List<Approval> approvals;

	List<Approval> copies;

	String created_at;

	List<Doc> docs;

	int flow_branch_id;

	List<Image> images;

	int is_remark;

	String remark;

	String source;

	int status;

	String types;

	User user;

	public String getId() {
		return id;
	}

	public String getAmount() {
		return amount;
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

	public List<Doc> getDocs() {
		return docs;
	}

	public int getFlow_branch_id() {
		return flow_branch_id;
	}

	public List<Image> getImages() {
		return images;
	}

	public int getIs_remark() {
		return is_remark;
	}

	/**
	 * is_remark is the only field with a setter, so it is the one value callers can change after
	 * the object is built.
	 */
	public void setIs_remark(int is_remark) {
		this.is_remark = is_remark;
	}

	public String getRemark() {
		return remark;
	}

	public String getSource() {
		return source;
	}

	public int getStatus() {
		return status;
	}

	public String getTypes() {
		return types;
	}

	public User getUser() {
		return user;
	}

}
