/*
 * Holds the plan events of one user: a list of tasks paired with that user, both read through
 * getters.
 */
package com.bravania.android.activity.plan;

import com.bravania.android.model.User;
import com.bravania.android.model.plan.PlanEventItem;
import java.util.List;

/**
 * 安排给他人的日程（按人分组）
 */
public class PlanOtherListDataModel {

	List<PlanEventItem> tasks;

	User user;

	public List<PlanEventItem> getTasks() {
		return tasks;
	}

	public User getUser() {
		return user;
	}

}
