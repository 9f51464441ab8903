/*
 * Names a parent department by id and name, and is Serializable so holders of it can be
 * serialized.
 */
package com.bravania.android.model;

import java.io.Serializable;

/**
 * 上级部门
 */
public class DepParent implements Serializable {

	String id;

	String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
