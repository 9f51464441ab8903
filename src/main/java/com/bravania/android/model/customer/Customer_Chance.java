/*
 * Holds one sales opportunity as plain fields read through getters. Only amount, be_from, the
 * contact and contract counts, name, sign_date, step, types and visit_count have setters; the rest
 * have none. Amount, counts and dates are strings, so code that sums or compares them must parse
 * them first. Serializing an instance also writes its Customer_RelObj and User, so it succeeds
 * only if User is serializable as well.
 */
package com.bravania.android.model.customer;

import com.bravania.android.model.User;
import java.io.Serializable;

/**
 * 销售机会
 */
public class Customer_Chance implements Serializable {

	String id;

	String amount;

	String be_from;

	String contact_count;

	String contract_count;

	String created_at;

	/**
	 * is_care is an int, not a boolean, and its values are not checked here.
	 */
	int is_care;

	String name;

	/**
	 * obj stays null unless the object was filled with a linked record.
	 */
	Customer_RelObj obj;

	String remark;

	String schedule_count;

	String sign_date;

	String step;

	String types;

	User user;

	String visit_count;

	public String getId() {
		return id;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getBe_from() {
		return be_from;
	}

	public void setBe_from(String be_from) {
		this.be_from = be_from;
	}

	public String getContact_count() {
		return contact_count;
	}

	public void setContact_count(String contact_count) {
		this.contact_count = contact_count;
	}

	public String getContract_count() {
		return contract_count;
	}

	public void setContract_count(String contract_count) {
		this.contract_count = contract_count;
	}

	public String getCreated_at() {
		return created_at;
	}

	public int getIs_care() {
		return is_care;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Customer_RelObj getObj() {
		return obj;
	}

	public String getRemark() {
		return remark;
	}

	public String getSchedule_count() {
		return schedule_count;
	}

	public String getSign_date() {
		return sign_date;
	}

	public void setSign_date(String sign_date) {
		this.sign_date = sign_date;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public String getTypes() {
		return types;
	}

	public void setTypes(String types) {
		this.types = types;
	}

	public User getUser() {
		return user;
	}

	public String getVisit_count() {
		return visit_count;
	}

	public void setVisit_count(String visit_count) {
		this.visit_count = visit_count;
	}

}
