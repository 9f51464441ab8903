/*
 * Read-only reference to a linked record. It has separate id fields pk, cid, scid and ctid plus a
 * name and phone; each is null unless filled.
 */
package com.bravania.android.model.customer;

import java.io.Serializable;

/**
 * 记录、任务、日程、机会、合同所关联的客户/机会/联系人/合同（obj、cus_obj、chance_obj）
 */
public class Customer_RelObj implements Serializable {

	String pk;

	String cid;

	String scid;

	String ctid;

	String name;

	String phone;

	public String getPk() {
		return pk;
	}

	public String getCid() {
		return cid;
	}

	public String getScid() {
		return scid;
	}

	public String getCtid() {
		return ctid;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

}
