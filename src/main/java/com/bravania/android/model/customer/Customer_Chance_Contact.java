/*
 * Links one contact to an opportunity with its own id and a level string.
 */
package com.bravania.android.model.customer;

/**
 * 销售机会的联系人
 */
public class Customer_Chance_Contact {

	String id;

	Customer_ContactModel contact;

	String level;

	public String getId() {
		return id;
	}

	public Customer_ContactModel getContact() {
		return contact;
	}

	public String getLevel() {
		return level;
	}

}
