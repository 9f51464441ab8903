package com.bravania.android.model.task;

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
