/*
 * A task tag as an id and a name, both read-only.
 */
package com.bravania.android.model.task;

import java.io.Serializable;

/**
 * 任务标签
 */
public class TaskTag implements Serializable {

	String id;

	String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
