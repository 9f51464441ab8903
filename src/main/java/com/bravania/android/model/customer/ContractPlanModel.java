/*
 * Holds one planned payment of a contract with its period number, amount, proceeds, return date,
 * remark and user, all read-only.
 */
package com.bravania.android.model.customer;

import com.bravania.android.model.User;
import java.io.Serializable;

/**
 * 合同回款计划
 */
public class ContractPlanModel implements Serializable {

	String id;

	String amount;

	int period;

	/**
	 * amount and proceeds are both strings and need parsing before arithmetic.
	 */
	String proceeds;

	String remark;

	String return_date;

	User user;

	public String getId() {
		return id;
	}

	public String getAmount() {
		return amount;
	}

	public int getPeriod() {
		return period;
	}

	public String getProceeds() {
		return proceeds;
	}

	public String getRemark() {
		return remark;
	}

	public String getReturn_date() {
		return return_date;
	}

	public User getUser() {
		return user;
	}

}
