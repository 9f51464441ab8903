/*
 * Serves both as the customer object with its details, owner, shares and counts, and as the schema
 * of the local t_customer table behind the CustomerProvider content URI. The column constants feed
 * CREATE_TABLE_SQL and getContentValues alike, so a column renamed through a constant changes both
 * together. Most detail fields have setters so callers can change them in place; headimg, user,
 * is_care, is_valid and schedule_count are read-only.
 */
package com.bravania.android.model.customer;

import android.content.ContentValues;
import android.net.Uri;

import com.bravania.android.model.Headimg;
import com.bravania.android.model.User;
import com.oblatro.util.pinyin.PinYin;

import java.io.Serializable;
import java.util.List;

/**
 * 客户Model. Field names are the JSON keys of the customer answers. The t_customer table keeps
 * only what the local list of valid customers reads: cid, name, phone, status, the head image
 * thumb, is_valid and the pinyin of the name for sorting.
 */
public class CustomerModel implements Serializable {

	public static final String AUTHORITIES_URL = "com.bravania.android.provider.CustomerProvider";
	public static final Uri Content_URI = Uri.parse("content://"
			+ AUTHORITIES_URL + "/customer");

	public static final String CID = "cid";
	public static final String NAME = "name";
	public static final String PHONE = "phone";
	public static final String STATUS = "status";
	public static final String THUMBS = "thumbs";
	/**
	 * is_valid is the only integer column; every other column besides _id is text, so status is
	 * stored as text.
	 */
	public static final String IS_VALID = "is_valid";
	public static final String PIYIN = "piyin";
	public static final String TABLE_NAME = "t_customer";

	/**
	 * Builds "create table IF NOT EXISTS  t_customer ( _id integer primary key autoincrement,cid
	 * text,name text,phone text,status text,thumbs text,is_valid integer,piyin text)"; _id has no
	 * field in the model and is assigned by the database.
	 */
	public static String CREATE_TABLE_SQL = new StringBuffer()
			.append("create table IF NOT EXISTS  ").append(TABLE_NAME)
			.append(" ( _id integer primary key autoincrement,").append(CID)
			.append(" text,").append(NAME).append(" text,").append(PHONE)
			.append(" text,").append(STATUS).append(" text,").append(THUMBS)
			.append(" text,").append(IS_VALID).append(" integer,").append(PIYIN)
			.append(" text").append(")").toString();

	public static String DROP_TABLE_SQL = " DROP TABLE IF EXISTS "
			+ TABLE_NAME;

	String cid;

	String name;

	String phone;

	String status;

	/**
	 * level through remark, headimg beyond its thumbnail, user, shares, is_care and the counts are
	 * kept only in the object and have no column in t_customer.
	 */
	String level;

	String industry;

	String area;

	String city;

	String fax;

	String web_site;

	String remark;

	Headimg headimg;

	User user;

	List<Customer_Shares> shares;

	int is_care;

	int is_valid;

	/**
	 * The count fields are strings, unlike the int counts of ContractModel, so parse them before
	 * arithmetic.
	 */
	String visit_count;

	String contact_count;

	String schance_count;

	String contract_count;

	String schedule_count;

	/**
	 * Row values of one customer; piyin is derived from the name.
	 */
	public static ContentValues getContentValues(CustomerModel model) {
		// Only builds values and never checks for an existing row with the same cid, so whether
		// writing them adds a duplicate row or replaces one depends on the code that uses them.
		ContentValues values = new ContentValues();
		values.put(CID, model.getCid());
		values.put(NAME, model.getName());
		values.put(PHONE, model.getPhone());
		values.put(STATUS, model.getStatus());
		// A missing head image stores an empty string rather than null, so rows written here
		// always have text in thumbs.
		values.put(THUMBS, model.getHeadimg() != null ? model.getHeadimg().getThumbs() : "");
		// The int is_valid fills the integer column; a model whose is_valid was never set stores
		// 0.
		values.put(IS_VALID, model.getIs_valid());
		// piyin is derived from the name each time values are built, so after setName the stored
		// name and piyin stay the old ones until getContentValues is called again and the row is
		// rewritten.
		values.put(PIYIN, PinYin.getPinYin(model.getName()));
		return values;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getWeb_site() {
		return web_site;
	}

	public void setWeb_site(String web_site) {
		this.web_site = web_site;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Headimg getHeadimg() {
		return headimg;
	}

	public User getUser() {
		return user;
	}

	public List<Customer_Shares> getShares() {
		return shares;
	}

	public void setShares(List<Customer_Shares> shares) {
		this.shares = shares;
	}

	public int getIs_care() {
		return is_care;
	}

	public int getIs_valid() {
		return is_valid;
	}

	public String getVisit_count() {
		return visit_count;
	}

	public void setVisit_count(String visit_count) {
		this.visit_count = visit_count;
	}

	public String getContact_count() {
		return contact_count;
	}

	public void setContact_count(String contact_count) {
		this.contact_count = contact_count;
	}

	public String getSchance_count() {
		return schance_count;
	}

	public void setSchance_count(String schance_count) {
		this.schance_count = schance_count;
	}

	public String getContract_count() {
		return contract_count;
	}

	public void setContract_count(String contract_count) {
		this.contract_count = contract_count;
	}

	public String getSchedule_count() {
		return schedule_count;
	}

}
