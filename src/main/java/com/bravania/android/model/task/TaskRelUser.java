/*
 * Wraps the User of one task participant; it is read-only and Serializable.
 */
package com.bravania.android.model.task;

import com.bravania.android.model.User;
import java.io.Serializable;

/**
 * 任务参与人
 */
public class TaskRelUser implements Serializable {

	User user;

	public User getUser() {
		return user;
	}

}
