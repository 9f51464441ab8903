/*
 * Holds one historical location record with its area, building, coordinates, remark, images, user
 * and a list of related objects. All fields are read-only through getters.
 */
package com.bravania.android.model;

import com.bravania.android.model.customer.Customer_RelObj;
import java.util.List;

/**
 * 历史位置记录
 */
public class HisLocModel {

	String area;

	String building;

	String created_at;

	/**
	 * data_rels holds Customer_RelObj entries, the same type ContractModel uses for chance_obj and
	 * cus_obj.
	 */
	List<Customer_RelObj> data_rels;

	List<Image> images;

	String latitude;

	String longitude;

	String remark;

	User user;

	public String getArea() {
		return area;
	}

	public String getBuilding() {
		return building;
	}

	public String getCreated_at() {
		return created_at;
	}

	public List<Customer_RelObj> getData_rels() {
		return data_rels;
	}

	public List<Image> getImages() {
		return images;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getRemark() {
		return remark;
	}

	public User getUser() {
		return user;
	}

}
