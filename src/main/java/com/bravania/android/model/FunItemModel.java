/*
 * Serializable description of one entry in a feature list: an int tag picks the feature from the
 * constants below, and the other fields carry an icon resource id, titles, a description, a
 * last-handled date string, a count, a show-on-main flag and a sort key. Each constructor fills a
 * different subset of fields and leaves the rest at Java defaults (null, 0, false), so readers
 * should expect null text fields. Every field also has a plain getter and setter, so an instance
 * can be changed after construction.
 */
package com.bravania.android.model;

import java.io.Serializable;

/**
 * 功能项目的model
 * */
public class FunItemModel implements Serializable {

	/**
	 * A fixed version id keeps already serialized instances readable after compatible field
	 * changes; changing it makes old streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	int tag;
	/**
	 * Tag values fall into three ranges: 1–15 for features, 20–26 for CRM and 30–43 for quick
	 * actions. No two constants share a value, so the tag alone tells entries apart.
	 */
	public static final int TAG_FUNSET=1;
	public static final int TAG_KQRANK=2;
	public static final int TAG_MYKQ = 3;
	public static final int TAG_PLAN = 4;
	public static final int TAG_CRM_TASK=5;
	public static final int TAG_REPORT = 6;
	public static final int TAG_QJ = 7;
	public static final int TAG_BX = 8;
	public static final int TAG_APPLYCUS = 9;
	public static final int TAG_KQEX = 10;
	public static final int TAG_APPLY = 11;
	public static final int TAG_APPR = 12;

	public static final int TAG_KQQUERY = 13;
	public static final int TAG_LOCQUERY = 14;
	public static final int TAG_NOTICE = 15;
	//crm
	public static final int TAG_CRM_RECORDALL = 20;
	public static final int TAG_CRM_CUSTOMER = 21;
	public static final int TAG_CRM_CONTACT = 22;
	public static final int TAG_CRM_CHANCE = 23;
	public static final int TAG_CRM_CONTRACT = 24;
	public static final int TAG_CRM_DOCUMENT = 26;

	//----------------------------快速抵达-----------------------------
	public static final int FAST_BACKHOME=30;
	public static final int FAST_LOCADD=31;//快速抵达
	public static final int FAST_SIGNADD=32;//快速签到
	public static final int FAST_REPORTADD=33;
	public static final int FAST_PLANADD=34;
	public static final int FAST_TASKADD=35;
	public static final int FAST_NOTICEADD=36;
	public static final int FAST_QJADD=37;
	public static final int FAST_BXADD=38;
	public static final int FAST_APPLYCUSADD=39;
	public static final int FAST_CUSTOMERADD=40;

	public static final int FAST_CONTACTADD=41;
	public static final int FAST_CHANCEADD=42;
	public static final int FAST_CONTRACTADD=43;

	String groupTitle;

	int imgResId;

	String funItemTitle;
	String funItemDesc;

	String lastHandlerDate;
	/**
	 * Set only by constructors with a num argument or by setNum; the three-argument and
	 * group-title-only constructors leave it 0.
	 */
	int num;

	boolean hasSetShowToMain;

	/**
	 * Minimal form: group title, description and date stay null, num and sort stay 0, and the
	 * show-on-main flag stays false.
	 */
	public FunItemModel(int tag, int imgResId,
			String funItemTitle) {
		super();
		this.tag = tag;
		this.imgResId = imgResId;
		this.funItemTitle = funItemTitle;
	}

	public FunItemModel(int tag, int imgResId,
			String funItemTitle, String funItemDesc, String lastHandlerDate,
			int num) {
		super();
		this.tag = tag;
		this.imgResId = imgResId;
		this.funItemTitle = funItemTitle;
		this.funItemDesc = funItemDesc;
		this.lastHandlerDate = lastHandlerDate;
		this.num = num;
	}
	/**
	 * Same as the six-argument constructor but also sets sort; the show-on-main flag stays false.
	 */
	public FunItemModel(int tag, int imgResId,
			String funItemTitle, String funItemDesc, String lastHandlerDate,
			int num,int sort) {
		super();
		this.tag = tag;
		this.imgResId = imgResId;
		this.funItemTitle = funItemTitle;
		this.funItemDesc = funItemDesc;
		this.lastHandlerDate = lastHandlerDate;
		this.num = num;
		this.sort=sort;
	}

	public FunItemModel(int tag, int imgResId,
			String funItemTitle, String funItemDesc, String lastHandlerDate,
			int num,boolean hasSetShowToMain) {
		super();
		this.tag = tag;
		this.imgResId = imgResId;
		this.funItemTitle = funItemTitle;
		this.funItemDesc = funItemDesc;
		this.lastHandlerDate = lastHandlerDate;
		this.num = num;
		this.hasSetShowToMain=hasSetShowToMain;
	}

	/**
	 * One of the two constructors that set groupTitle; description and date remain null and num is
	 * 0.
	 */
	public FunItemModel(int tag, int imgResId, String groupTitle,
			String funItemTitle,boolean hasSetShowToMain) {
		super();
		this.tag = tag;
		this.imgResId = imgResId;
		this.groupTitle = groupTitle;
		this.funItemTitle = funItemTitle;
		this.hasSetShowToMain = hasSetShowToMain;
	}

	public FunItemModel(int tag, int imgResId, String groupTitle,
			String funItemTitle, String funItemDesc, String lastHandlerDate,
			int num,boolean hasSetShowToMain) {
		super();

		this.tag = tag;
		this.imgResId = imgResId;
		this.groupTitle = groupTitle;
		this.funItemTitle = funItemTitle;
		this.funItemDesc = funItemDesc;
		this.lastHandlerDate = lastHandlerDate;
		this.num = num;
		this.hasSetShowToMain = hasSetShowToMain;
	}

	/**
	 * Sets every field except groupTitle.
	 */
	public FunItemModel(int tag, int imgResId,
			String funItemTitle, String funItemDesc, String lastHandlerDate,
			int num,boolean hasSetShowToMain,int sort) {
		super();
		this.tag = tag;
		this.imgResId = imgResId;
		this.funItemTitle = funItemTitle;
		this.funItemDesc = funItemDesc;
		this.lastHandlerDate = lastHandlerDate;
		this.num = num;
		this.hasSetShowToMain=hasSetShowToMain;
		this.sort=sort;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getImgResId() {
		return imgResId;
	}

	public void setImgResId(int imgResId) {
		this.imgResId = imgResId;
	}

	public String getGroupTitle() {
		return groupTitle;
	}

	public void setGroupTitle(String groupTitle) {
		this.groupTitle = groupTitle;
	}

	public String getFunItemTitle() {
		return funItemTitle;
	}

	public void setFunItemTitle(String funItemTitle) {
		this.funItemTitle = funItemTitle;
	}

	public String getFunItemDesc() {
		return funItemDesc;
	}

	public void setFunItemDesc(String funItemDesc) {
		this.funItemDesc = funItemDesc;
	}

	public String getLastHandlerDate() {
		return lastHandlerDate;
	}

	public void setLastHandlerDate(String lastHandlerDate) {
		this.lastHandlerDate = lastHandlerDate;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setHasSetShowToMain(boolean hasSetShowToMain) {
		this.hasSetShowToMain = hasSetShowToMain;
	}

	public boolean isHasSetShowToMain() {
		return hasSetShowToMain;
	}

	/**
	 * Field initializers run before any constructor body, whatever their position in the class, so
	 * sort starts at 0 and only the constructors taking a sort argument replace it.
	 */
	int sort=0;

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

}
