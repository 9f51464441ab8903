/*
 * Holds one contract with its customer and chance links, amounts, dates, payment and type codes,
 * attachments, shares, signer and counts of plans, proceeds, schedules and visits. It implements
 * Serializable, and by the rules of Java serialization every object it holds, including
 * Customer_RelObj, Customer_Shares and User, must be serializable for an instance to be written
 * out.
 */
package com.bravania.android.model.customer;

import com.bravania.android.model.Doc;
import com.bravania.android.model.Image;
import com.bravania.android.model.User;
import java.io.Serializable;
import java.util.List;

/**
 * 合同
 */
public class ContractModel implements Serializable {

	String id;

	/**
	 * amount, discount and proceed_amount are strings, so they must be parsed before computing
	 * anything such as the difference between amount and proceed_amount.
	 */
	String amount;

	Customer_RelObj chance_obj;

	String content;

	String contract_no;

	/**
	 * contract_type, pay_type and status are int codes whose meanings are not defined in this
	 * class.
	 */
	int contract_type;

	Customer_RelObj cus_obj;

	String discount;

	List<Doc> docs;

	String end_time;

	List<Image> images;

	int is_care;

	String name;

	int pay_type;

	/**
	 * plan_count, proceed_count, schedule_count and visit_count are ints, while the matching
	 * counts in CustomerModel are strings.
	 */
	int plan_count;

	String proceed_amount;

	int proceed_count;

	String product_info;

	String remark;

	int schedule_count;

	List<Customer_Shares> shares;

	String sign_name;

	String sign_time;

	User sign_user;

	String start_time;

	int status;

	User user;

	/**
	 * visit_count is the only field with a setter, so it is the one count a caller can update in
	 * place.
	 */
	int visit_count;

	public String getId() {
		return id;
	}

	public String getAmount() {
		return amount;
	}

	public Customer_RelObj getChance_obj() {
		return chance_obj;
	}

	public String getContent() {
		return content;
	}

	public String getContract_no() {
		return contract_no;
	}

	public int getContract_type() {
		return contract_type;
	}

	public Customer_RelObj getCus_obj() {
		return cus_obj;
	}

	public String getDiscount() {
		return discount;
	}

	public List<Doc> getDocs() {
		return docs;
	}

	public String getEnd_time() {
		return end_time;
	}

	public List<Image> getImages() {
		return images;
	}

	public int getIs_care() {
		return is_care;
	}

	public String getName() {
		return name;
	}

	public int getPay_type() {
		return pay_type;
	}

	public int getPlan_count() {
		return plan_count;
	}

	public String getProceed_amount() {
		return proceed_amount;
	}

	public int getProceed_count() {
		return proceed_count;
	}

	public String getProduct_info() {
		return product_info;
	}

	public String getRemark() {
		return remark;
	}

	public int getSchedule_count() {
		return schedule_count;
	}

	public List<Customer_Shares> getShares() {
		return shares;
	}

	public String getSign_name() {
		return sign_name;
	}

	public String getSign_time() {
		return sign_time;
	}

	public User getSign_user() {
		return sign_user;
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

	public int getVisit_count() {
		return visit_count;
	}

	public void setVisit_count(int visit_count) {
		this.visit_count = visit_count;
	}

}
