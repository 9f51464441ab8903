/*
 * Read-only link from a task to another record, given as the app_label, model and object_id
 * strings plus a Customer_RelObj.
 */
package com.bravania.android.model.task;

import com.bravania.android.model.customer.Customer_RelObj;
import java.io.Serializable;

/**
 * 任务关联的对象
 */
public class TaskRelPro implements Serializable {

	String app_label;

	String model;

	Customer_RelObj obj;

	String object_id;

	public String getApp_label() {
		return app_label;
	}

	public String getModel() {
		return model;
	}

	public Customer_RelObj getObj() {
		return obj;
	}

	public String getObject_id() {
		return object_id;
	}

}
