/*
 * Maps a user between an in-memory bean and rows of the SQLite table t_user, with content URIs
 * built on one authority string. The static getContentValues overloads and the
 * ByUserAnd/ByDepId/ByRoleId helpers build ContentValues keyed by the column-name constants; every
 * full-row builder also stores PinYin.getPinYin(nickname) under PIYIN. CREATE_TABLE_SQL is built
 * from the same constants, so a renamed constant changes the schema and the rows together. The
 * instance fields hold the user's data, including lists of companies, departments and roles, plus
 * list-selection state that none of the static builders read.
 */
package com.bravania.android.model;

import android.content.ContentValues;
import android.net.Uri;

import com.oblatro.util.pinyin.PinYin;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {
	/**
	 * Authority shared by both content URIs; it has to match the authority under which the
	 * provider is registered for these URIs to resolve.
	 */
	public static final String AUTHORITIES_URL = "com.bravania.android.provider.UserProvider";
	public static final Uri Content_URI = Uri.parse("content://"
			+ AUTHORITIES_URL + "/user");

	public static final Uri Content_ITEM_URI = Uri.parse("content://"
			+ AUTHORITIES_URL + "/user/#");

	public static final String TABLE_NAME = "t_user";

	/**
	 * Column names shared by the schema string and every builder below; because the schema uses IF
	 * NOT EXISTS, changing a value only affects tables created afterwards.
	 */
	public static final String UID = "uid";
	public static final String EMAIL = "email";
	public static final String MOBILE_NO = "mobile_no";
	public static final String NICKNAME = "nickname";
	public static final String REALNAME = "realname";
	public static final String SIGNATURE = "signature";
	public static final String USERNAME = "username";
	public static final String DEP_ID = "dep_id";
	public static final String DEP_NAME = "dep_name";
	public static final String HEADIMG = "headimg";
	public static final String ORIGINAL = "original";
	public static final String THUMBS = "thumbs";
	public static final String ROLE_NAME = "role_name";
	public static final String ROLE_ID = "role_id";
	public static final String IS_VALID = "is_valid";
	public static final String PIYIN = "piyin";
	public static final String USER_TYPE = "user_type";

	/**
	 * Yields "create table IF NOT EXISTS t_user ( _id integer primary key autoincrement, uid text,
	 * …, piyin text)"; every column is text except _id and is_valid. integral, is_paied, gender,
	 * has_perms, comps and count have no column. Run against an existing table it does nothing, so
	 * a changed column list only takes effect after DROP_TABLE_SQL.
	 */
	public static String CREATE_TABLE_SQL = new StringBuffer()
			.append("create table IF NOT EXISTS  ")
			.append(TABLE_NAME)
			.append(" ( _id integer primary key autoincrement,").append(UID)
			.append(" text,").append(EMAIL).append(" text,")
			.append(MOBILE_NO).append(" text,").append(NICKNAME)
			.append(" text,").append(REALNAME).append(" text,")
			.append(SIGNATURE).append(" text,").append(USERNAME)
			.append(" text,").append(DEP_ID).append(" text,")
			.append(DEP_NAME).append(" text,").append(HEADIMG)
			.append(" text,").append(ORIGINAL).append(" text,")
			.append(THUMBS).append(" text,").append(ROLE_NAME)
			.append(" text,").append(ROLE_ID).append(" text,")
			.append(IS_VALID).append(" integer,").append(USER_TYPE)
			.append(" text,").append(PIYIN)
			.append(" text").append(")").toString();

	/**
	 * Removes the table with all its rows; paired with CREATE_TABLE_SQL to rebuild the schema.
	 */
	public static String DROP_TABLE_SQL = " DROP TABLE IF EXISTS " + TABLE_NAME;

	/**
	 * List-selection state kept on the bean; no builder writes it, and selectedFlag starts at 12.
	 */
	int selectedGroupPosition;
	int selectedPosition;
	int selectedFlag = 12;

	String uid;
	String email;
	String integral;
	String is_paied;
	String mobile_no;
	String nickname;
	String realname;
	String signature;
	String username;
	Headimg headimg;
	List<CompanyModel> comps;
	List<Dep> depts;
	List<RoleModel> roles;
	String gender;
	String user_type;
	/**
	 * Starts at 1, and the ByUserAnd helpers pass it through, so a User whose setter was never
	 * called is stored with is_valid 1.
	 */
	int is_valid = 1;
	boolean has_perms;

	String count;// 该字段没有存入数据库

	/**
	 * Sets identity, contact, is_valid, user_type and pinyin columns only; image, department and
	 * role columns are absent, so an update with this row keeps their stored values while an
	 * insert leaves them null.
	 */
	public static ContentValues getContentValues(String uid, String nickName,
			String mobile_no, String user_name, String email, String realname,
			String signature, int is_valid, String user_type) {
		ContentValues cv = new ContentValues();
		cv.put(User.UID, uid);
		cv.put(User.NICKNAME, nickName);
		cv.put(User.MOBILE_NO, mobile_no);
		cv.put(User.USERNAME, user_name);
		cv.put(User.EMAIL, email);
		cv.put(User.REALNAME, realname);
		cv.put(User.SIGNATURE, signature);
		cv.put(User.IS_VALID, is_valid);
		cv.put(User.USER_TYPE, user_type);
		cv.put(User.PIYIN, PinYin.getPinYin(nickName));

		return cv;
	}

	/**
	 * Adds the three head-image columns to the nine-argument row; both ByUserAnd helpers go
	 * through this overload and then append their own columns.
	 */
	public static ContentValues getContentValues(String uid, String nickName,
			String mobile_no, String user_name, String email, String realname,
			String signature, int is_valid, String user_type, String headimg,
			String original, String thumbs) {
		ContentValues cv = new ContentValues();
		cv.put(User.UID, uid);
		cv.put(User.NICKNAME, nickName);
		cv.put(User.MOBILE_NO, mobile_no);
		cv.put(User.USERNAME, user_name);
		cv.put(User.EMAIL, email);
		cv.put(User.REALNAME, realname);
		cv.put(User.SIGNATURE, signature);
		cv.put(User.IS_VALID, is_valid);
		cv.put(User.USER_TYPE, user_type);
		cv.put(User.HEADIMG, headimg);

		cv.put(User.ORIGINAL, original);

		cv.put(User.THUMBS, thumbs);
		cv.put(User.PIYIN, PinYin.getPinYin(nickName));
		return cv;
	}

	/**
	 * Full row with image and department columns but no role_id or role_name.
	 */
	public static ContentValues getContentValues(String uid, String nickName,
			String mobile_no, String user_name, String email, String realname,
			String signature, int is_valid, String user_type, String headimg,
			String original, String thumbs, String dep_id, String dep_name) {
		ContentValues cv = new ContentValues();
		cv.put(User.UID, uid);
		cv.put(User.NICKNAME, nickName);
		cv.put(User.MOBILE_NO, mobile_no);
		cv.put(User.USERNAME, user_name);
		cv.put(User.EMAIL, email);
		cv.put(User.REALNAME, realname);
		cv.put(User.SIGNATURE, signature);
		cv.put(User.IS_VALID, is_valid);
		cv.put(User.USER_TYPE, user_type);
		cv.put(User.HEADIMG, headimg);

		cv.put(User.ORIGINAL, original);

		cv.put(User.THUMBS, thumbs);

		cv.put(User.DEP_ID, dep_id);
		cv.put(User.DEP_NAME, dep_name);
		cv.put(User.PIYIN, PinYin.getPinYin(nickName));
		return cv;
	}

	/**
	 * Builds one row for a user in one department; both arguments must be non-null. With no
	 * Headimg the three image columns get "" rather than null. A user in three departments gives
	 * three rows that differ only in dep_id and dep_name.
	 */
	public static ContentValues getContentValuesByUserAndDep(User user, Dep dep) {
		String image = "";
		String imageOriginal = "";
		String imageThumb = "";
		if (user.getHeadimg() != null) {
			image = user.getHeadimg().getHeadimg();
			imageOriginal = user.getHeadimg().getOriginal();
			imageThumb = user.getHeadimg().getThumbs();
		}
		ContentValues cv = getContentValues(user.getUid(), user.getNickname(),
				user.getMobile_no(), user.getUsername(), user.getEmail(),
				user.getRealname(), user.getSignature(), user.getIs_valid(),
				user.getUser_type(), image, imageOriginal, imageThumb);
		cv.put(User.DEP_ID, dep.getId());
		cv.put(User.DEP_NAME, dep.getName());
		return cv;
	}

	/**
	 * Role counterpart of getContentValuesByUserAndDep: same "" image fallback, role_id and
	 * role_name added, no department columns.
	 */
	public static ContentValues getContentValuesByUserAndRole(User user,
			RoleModel roleModel) {
		String image = "";
		String imageOriginal = "";
		String imageThumb = "";
		if (user.getHeadimg() != null) {
			image = user.getHeadimg().getHeadimg();
			imageOriginal = user.getHeadimg().getOriginal();
			imageThumb = user.getHeadimg().getThumbs();
		}
		ContentValues cv = getContentValues(user.getUid(), user.getNickname(),
				user.getMobile_no(), user.getUsername(), user.getEmail(),
				user.getRealname(), user.getSignature(), user.getIs_valid(),
				user.getUser_type(), image, imageOriginal, imageThumb);
		cv.put(User.ROLE_ID, roleModel.getId());
		cv.put(User.ROLE_NAME, roleModel.getName());
		return cv;
	}

	/**
	 * Only uid and dep_id are set, so an update with it leaves every other column as stored.
	 */
	public static ContentValues getContentValuesByDepId(String depId, String uid) {
		ContentValues cv = new ContentValues();
		cv.put(User.UID, uid);
		cv.put(User.DEP_ID, depId);
		return cv;
	}

	/**
	 * Sets uid, role_id and role_name; in an update, uid is rewritten with the value passed.
	 */
	public static ContentValues getUpdateContentValuesByRoleId(String roleId,
			String roleName, String uid) {
		ContentValues cv = new ContentValues();
		cv.put(User.UID, uid);
		cv.put(User.ROLE_ID, roleId);
		cv.put(User.ROLE_NAME, roleName);
		return cv;
	}

	/**
	 * Argument order differs from the other overloads: dep_id and dep_name follow signature, then
	 * images and role_name. This one has no is_valid, user_type or role_id, so those columns are
	 * untouched on update.
	 */
	public static ContentValues getContentValues(String uid, String nickName,
			String mobile_no, String user_name, String email, String realname,
			String signature, String dep_id, String dep_name, String headimg,
			String original, String thumbs, String role_name) {
		ContentValues cv = new ContentValues();
		cv.put(User.UID, uid);
		cv.put(User.NICKNAME, nickName);
		cv.put(User.MOBILE_NO, mobile_no);
		cv.put(User.USERNAME, user_name);
		cv.put(User.EMAIL, email);
		cv.put(User.REALNAME, realname);
		cv.put(User.SIGNATURE, signature);
		cv.put(User.DEP_ID, dep_id);
		cv.put(User.DEP_NAME, dep_name);
		cv.put(User.HEADIMG, headimg);
		cv.put(User.ORIGINAL, original);
		cv.put(User.THUMBS, thumbs);
		cv.put(User.ROLE_NAME, role_name);
		cv.put(User.PIYIN, PinYin.getPinYin(nickName));
		return cv;
	}

	public int getSelectedGroupPosition() {
		return selectedGroupPosition;
	}

	public void setSelectedGroupPosition(int selectedGroupPosition) {
		this.selectedGroupPosition = selectedGroupPosition;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
	
	public int getSelectedFlag() {
		return selectedFlag;
	}

	public void setSelectedFlag(int selectedFlag) {
		this.selectedFlag = selectedFlag;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getIs_paied() {
		return is_paied;
	}

	public void setIs_paied(String is_paied) {
		this.is_paied = is_paied;
	}

	public String getMobile_no() {
		return mobile_no;
	}

	public void setMobile_no(String mobile_no) {
		this.mobile_no = mobile_no;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Headimg getHeadimg() {
		return headimg;
	}

	public void setHeadimg(Headimg headimg) {
		this.headimg = headimg;
	}

	public List<CompanyModel> getComps() {
		return comps;
	}

	public void setComps(List<CompanyModel> comps) {
		this.comps = comps;
	}

	public List<Dep> getDepts() {
		return depts;
	}

	public void setDepts(List<Dep> depts) {
		this.depts = depts;
	}

	public List<RoleModel> getRoles() {
		return roles;
	}

	public void setRoles(List<RoleModel> roles) {
		this.roles = roles;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public int getIs_valid() {
		return is_valid;
	}

	public void setIs_valid(int is_valid) {
		this.is_valid = is_valid;
	}

	public boolean isHas_perms() {
		return has_perms;
	}

	public void setHas_perms(boolean has_perms) {
		this.has_perms = has_perms;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

}
