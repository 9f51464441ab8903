/*
 * Serves both as the in-memory contact and as its local storage. The static part defines the
 * t_cus_contact table, its columns and the uri at which DBProvider serves it. getContentValues
 * turns one contact into a row for an insert or update through that uri. The remaining fields have
 * getters, and setters where they can be edited.
 */
package com.bravania.android.model.customer;

import android.content.ContentValues;
import android.net.Uri;

import com.bravania.android.model.Headimg;
import com.bravania.android.model.User;
import com.oblatro.util.pinyin.PinYin;

import java.io.Serializable;

/**
 * 客户联系人Model. Field names are the JSON keys of the contact answers; obj is the customer the
 * contact belongs to. The t_cus_contact table keeps only what the local list of valid contacts
 * reads: id, name, phone, the two mobiles, the head image thumb, is_valid and the pinyin of the
 * name for sorting.
 */
public class Customer_ContactModel implements Serializable {

	/**
	 * DBProvider maps this authority to TABLE_NAME, so it must match an authority the provider is
	 * registered under.
	 */
	public static final String AUTHORITIES_URL = "com.bravania.android.provider.CustomerContactProvider";
	/**
	 * Uri of the whole table. Appending a numeric id, as in .../cuscontact/5, makes DBProvider
	 * address only the row with that _id. The "cuscontact" segment itself is never checked; only
	 * the authority picks the table.
	 */
	public static final Uri Content_URI = Uri.parse("content://"
			+ AUTHORITIES_URL + "/cuscontact");

	/**
	 * ID holds the model's id as text. It is separate from the _id autoincrement key that item
	 * uris match.
	 */
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String PHONE = "phone";
	public static final String MOBILE_1 = "mobile_1";
	public static final String MOBILE_2 = "mobile_2";
	public static final String THUMBS = "thumbs";
	public static final String IS_VALID = "is_valid";
	/**
	 * PIYIN is the column name as spelled. The table is only created when it does not already
	 * exist, so a renamed column would not reach an existing database unless the table is dropped
	 * first.
	 */
	public static final String PIYIN = "piyin";
	public static final String TABLE_NAME = "t_cus_contact";

	/**
	 * Builds: create table IF NOT EXISTS t_cus_contact ( _id integer primary key autoincrement, id
	 * text, name text, phone text, mobile_1 text, mobile_2 text, thumbs text, is_valid integer,
	 * piyin text). On an existing table it does nothing.
	 */
	public static String CREATE_TABLE_SQL = new StringBuffer()
			.append("create table IF NOT EXISTS  ").append(TABLE_NAME)
			.append(" ( _id integer primary key autoincrement,").append(ID)
			.append(" text,").append(NAME).append(" text,").append(PHONE)
			.append(" text,").append(MOBILE_1).append(" text,").append(MOBILE_2)
			.append(" text,").append(THUMBS).append(" text,").append(IS_VALID)
			.append(" integer,").append(PIYIN).append(" text").append(")")
			.toString();

	/**
	 * Paired with CREATE_TABLE_SQL to rebuild the table; dropping discards every stored row.
	 */
	public static String DROP_TABLE_SQL = " DROP TABLE IF EXISTS "
			+ TABLE_NAME;

	String id;

	String ctid;

	String name;

	String position;

	String dept_name;

	String gender;

	String phone;

	String mobile_1;

	String mobile_2;

	String email;

	String address;

	String city;

	String birth;

	String weibo;

	String remark;

	Headimg headimg;

	User user;

	Customer_RelObj obj;

	int is_care;

	int is_valid;

	String visit_count;

	String schance_count;

	String schedule_count;

	/**
	 * Row values of one contact; piyin is derived from the name.
	 */
	public static ContentValues getContentValues(Customer_ContactModel model) {
		// No _id is put, so each insert gets a fresh key. Nothing is unique on id, so inserting
		// the same contact twice stores two rows.
		ContentValues values = new ContentValues();
		values.put(ID, model.getId());
		values.put(NAME, model.getName());
		values.put(PHONE, model.getPhone());
		values.put(MOBILE_1, model.getMobile_1());
		values.put(MOBILE_2, model.getMobile_2());
		// A missing head image stores an empty string instead of null.
		values.put(THUMBS, model.getHeadimg() != null ? model.getHeadimg().getThumbs() : "");
		values.put(IS_VALID, model.getIs_valid());
		// The pinyin is recomputed on every write, so a renamed contact sorts under its new name.
		values.put(PIYIN, PinYin.getPinYin(model.getName()));
		return values;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCtid() {
		return ctid;
	}

	public void setCtid(String ctid) {
		this.ctid = ctid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getDept_name() {
		return dept_name;
	}

	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobile_1() {
		return mobile_1;
	}

	public void setMobile_1(String mobile_1) {
		this.mobile_1 = mobile_1;
	}

	public String getMobile_2() {
		return mobile_2;
	}

	public void setMobile_2(String mobile_2) {
		this.mobile_2 = mobile_2;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getWeibo() {
		return weibo;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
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

	public Customer_RelObj getObj() {
		return obj;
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

	public String getSchance_count() {
		return schance_count;
	}

	public void setSchance_count(String schance_count) {
		this.schance_count = schance_count;
	}

	public String getSchedule_count() {
		return schedule_count;
	}

}
