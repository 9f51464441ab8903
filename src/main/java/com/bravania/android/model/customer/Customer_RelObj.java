package com.bravania.android.model.customer;

import java.io.Serializable;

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
