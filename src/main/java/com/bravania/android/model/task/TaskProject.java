/*
 * A project reduced to its id and name, read-only.
 */
package com.bravania.android.model.task;

/**
 * 项目
 */
public class TaskProject {

	String id;

	String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
