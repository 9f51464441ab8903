/*
 * Holds one recorded payment of a contract with its period, amount, payment type, billing flag,
 * return date, remark and user, all read-only.
 */
package com.bravania.android.model.customer;

import com.bravania.android.model.User;
import java.io.Serializable;

/**
 * 合同回款记录
 */
public class ContractProceedModel implements Serializable {

	String id;

	String amount;

	/**
	 * is_billed is an int flag and pay_type an int code, matching the int pay_type of
	 * ContractModel.
	 */
	int is_billed;

	int pay_type;

	int period;

	String remark;

	String return_date;

	User user;

	public String getId() {
		return id;
	}

	public String getAmount() {
		return amount;
	}

	public int getIs_billed() {
		return is_billed;
	}

	public int getPay_type() {
		return pay_type;
	}

	public int getPeriod() {
		return period;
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
