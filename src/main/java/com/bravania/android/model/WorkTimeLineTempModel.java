/*
 * Holds the object a work timeline entry points to. Its fields span several kinds of records, such
 * as reason and vac_type as in the leave request and area and title as in reports, all read-only.
 */
package com.bravania.android.model;

import java.util.List;

/**
 * 工作动态所指的对象
 */
public class WorkTimeLineTempModel {

	String id;

	String area;

	List<Image> images;

	String reason;

	String remark;

	String title;

	String types;

	int vac_type;

	public String getId() {
		return id;
	}

	public String getArea() {
		return area;
	}

	public List<Image> getImages() {
		return images;
	}

	public String getReason() {
		return reason;
	}

	public String getRemark() {
		return remark;
	}

	public String getTitle() {
		return title;
	}

	public String getTypes() {
		return types;
	}

	public int getVac_type() {
		return vac_type;
	}

}
