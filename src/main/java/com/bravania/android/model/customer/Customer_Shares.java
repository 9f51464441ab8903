/*
 * Wraps the single User a customer is shared with, readable and settable.
 */
package com.bravania.android.model.customer;

import com.bravania.android.model.User;
import java.io.Serializable;

/**
 * 共享人
 */
public class Customer_Shares implements Serializable {

	User user;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

}
