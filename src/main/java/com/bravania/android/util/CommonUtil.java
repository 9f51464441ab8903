/*
 * Static helpers for an Android app. They build the shortcut menu from stored preference flags and
 * feature checks, and decide where alphabetical section headers go in user, customer and contact
 * lists. They also format times, dates, phone numbers and id lists for display or submission,
 * compute the next alarm instant, and clear login data, cached load timestamps, database rows and
 * profile preferences. The class has no fields, so state lives in BaseApplication,
 * SharePreferenceUtil and the tables reached through CursorUtil. The isNeedShowCategory family
 * places a header wherever a row's key differs from the row above; most variants use
 * getNameFirstLeter as that key.
 */
package com.bravania.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;

import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.model.FunItemModel;
import com.bravania.android.model.User;
import com.bravania.android.model.customer.CustomerModel;
import com.bravania.android.model.customer.Customer_ContactModel;
import com.bravania.android.util.comparator.UserPinyinComparator;
import com.bravania.android.util.image.ImageQuality;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.util.Dip2pxUtil;
import com.oblatro.util.NetUtil;
import com.oblatro.util.StringUtil;
import com.oblatro.util.pinyin.PinYin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CommonUtil {

	/**
	 * Reads the UMENG_CHANNEL meta-data entry from the app's own manifest and returns true only
	 * for an exact, case-sensitive "samsung". A missing metaData bundle or key makes the code
	 * throw a NullPointerException inside the try, which is logged and turned into false, so
	 * callers never see an exception.
	 */
	public static boolean checkIsSamsung(Context context) {
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);

			String umeng_channel = appInfo.metaData.getString("UMENG_CHANNEL");
			LogUtil.e("jife", " ======umeng_channel == " + umeng_channel);
			if (umeng_channel.equals("samsung")) {
				return true;
			}
		} catch (Exception e) {
			LogUtil.e("jife", "==checkIsSamsung=" + e.getMessage()
					+ e.toString());
		}
		return false;
	}

	/**
	 * Compares the current instant with midnight, in the default time zone, of the fixed day
	 * parsed below, and returns true only once now is strictly later. If parsing throws, the
	 * exception is ignored and ca02 keeps the instant of its own creation, which is not earlier
	 * than ca01, so the result is false.
	 */
	public static boolean isAfterTargetDate() {
		// 系统当前时间
		Calendar ca01 = Calendar.getInstance();// 得到当前的日期
		ca01.setTime(new Date());// 把当前时间赋给Calendar对象

		// 目标日期
		Calendar ca02 = Calendar.getInstance();

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			ca02.setTime(sdf.parse("2015-09-28"));
		} catch (Exception e) {
		}

		if (ca01.after(ca02)) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Returns the simple class name of the context by cutting the fully qualified name after its
	 * last dot; for example "a.b.MainActivity" gives "MainActivity". A name with no dot is
	 * returned unchanged, and a nested class keeps its "$" part, so "a.B$C" gives "B$C".
	 */
	public static String getActivityShortName(Context context) {
		Class c = context.getClass();
		String str = c.getName();

		int dotIndex = str.lastIndexOf(".");
		if (dotIndex != -1) {
			str = str.substring(dotIndex + 1);
		}
		return str;
	}
	
	/**
	 * Stores a starting pixel position under "hub_x" and "hub_y", computed as screen width minus
	 * 110 minus 10 dp and screen height minus 110 minus 90 dp. For example, a width of 1080 with
	 * 10 dp converting to 30 px gives 1080 - 110 - 30 = 940. If resources or metrics are null,
	 * both sizes stay 0 and negative values are saved.
	 */
	public static void saveHubXYInit(Context context)
	{
		int screenW = 0;
		int screenH = 0;
		if (context
				.getResources() != null) {
			DisplayMetrics dm = context
					.getResources()
					.getDisplayMetrics();
			if (dm != null) {
				screenW = dm.widthPixels;
				screenH = dm.heightPixels;
				LogUtil.d("jife", "screenW:"
						+ screenW
						+ "screenH:"
						+ screenH);
			}
		}

		SharePreferenceUtil.saveIntDataToSharePreference(context,"hub_x",screenW-110-Dip2pxUtil.dip2px(context, 10));
		SharePreferenceUtil.saveIntDataToSharePreference(context,"hub_y",screenH-110-Dip2pxUtil.dip2px(context, 90));
	}
	
	/**
	 * Builds the shortcut list in a fixed order, so the result may be empty. The optional home
	 * entry (30) always comes first when requested. The first constructor argument is unique per
	 * entry, from 30 to 43, and can be used to tell the entries apart.
	 */
	public static List<FunItemModel> getFastAddFunItem(Context context,boolean isNeedShowHomeBack)
	{
		List<FunItemModel> funItemModels = new ArrayList<FunItemModel>();

		if(isNeedShowHomeBack)
		{
			FunItemModel itemModel = new FunItemModel(30, R.drawable.ic_dialog_home, "返回首页");
			funItemModels.add(itemModel);	
		}
		
		// Each remaining entry needs two things: its preference flag, which counts as true while
		// never stored, so new installs show everything the features allow, and GlobalConfig
		// reporting the feature code as enabled.
		if (SharePreferenceUtil.getBooleanDataByKey(context,"f_loc", true)&&GlobalConfig.hasSetThisFun(context,"LOCATION_CODE")) {
			FunItemModel itemModel = new FunItemModel(31, R.drawable.ic_dialog_sign, "位置签到");
			funItemModels.add(itemModel);	
		}

		if (SharePreferenceUtil.getBooleanDataByKey(context,"f_sign", true)&&GlobalConfig.hasSetThisFun(context,"KQ_MY_CODE")) {
			FunItemModel itemModel = new FunItemModel(32, R.drawable.ic_dialog_kq, "考勤打卡");
			funItemModels.add(itemModel);
		}

		if (SharePreferenceUtil.getBooleanDataByKey(context,"f_report", true)&&GlobalConfig.hasSetThisFun(context,"REPORT_CODE")) {
			FunItemModel itemModel = new FunItemModel(33, R.drawable.ic_dialog_report, "工作上报");
			funItemModels.add(itemModel);	
		}

		if (SharePreferenceUtil.getBooleanDataByKey(context,"f_plan", true)&&GlobalConfig.hasSetThisFun(context,"PLAN_CODE")) {
			FunItemModel itemModel = new FunItemModel(34, R.drawable.ic_dialog_plan, "新建日程");
			funItemModels.add(itemModel);	
		}

		if (SharePreferenceUtil.getBooleanDataByKey(context,"f_task", true)&&GlobalConfig.hasSetThisFun(context,"CRM_TASK_CODE")) {
			FunItemModel itemModel = new FunItemModel(35, R.drawable.ic_dialog_task, "新建任务");
			funItemModels.add(itemModel);	
		}

		// The notice entry also needs menu number B_0801, which is checked before the flag and
		// feature code.
		if (GlobalConfig.isHasThisMenuNo(context, "B_0801") && SharePreferenceUtil.getBooleanDataByKey(context,"f_notice", true)&&GlobalConfig.hasSetThisFun(context,"NOTICE_CODE")) {
			FunItemModel itemModel = new FunItemModel(36, R.drawable.ic_dialog_notice, "发布公告");
			funItemModels.add(itemModel);	
		}

		// The three apply entries (37, 38, 39) share the APPLY_CODE feature check, but each has
		// its own preference flag.
		if (SharePreferenceUtil.getBooleanDataByKey(context,"f_qj", true)&&GlobalConfig.hasSetThisFun(context,"APPLY_CODE")) {
			FunItemModel itemModel = new FunItemModel(37, R.drawable.ic_dialog_qj, "请假申请");
			funItemModels.add(itemModel);
		}

		if (SharePreferenceUtil.getBooleanDataByKey(context,"f_bx", true)&&GlobalConfig.hasSetThisFun(context,"APPLY_CODE")) {
			FunItemModel itemModel = new FunItemModel(38, R.drawable.ic_dialog_bx, "报销申请");
			funItemModels.add(itemModel);	
		}

		if (SharePreferenceUtil.getBooleanDataByKey(context,"f_applycus", true)&&GlobalConfig.hasSetThisFun(context,"APPLY_CODE")) {
			FunItemModel itemModel = new FunItemModel(39, R.drawable.ic_dialog_applycus, "自定义申请");
			funItemModels.add(itemModel);	
		}

		if (SharePreferenceUtil.getBooleanDataByKey(context,"f_cus", true)&&GlobalConfig.hasSetThisFun(context,"CRM_CUS_CODE")) {
			FunItemModel itemModel = new FunItemModel(40, R.drawable.ic_dialog_customer, "新增客户");
			funItemModels.add(itemModel);	
		}

		if (SharePreferenceUtil.getBooleanDataByKey(context,"f_contact", true)&&GlobalConfig.hasSetThisFun(context,"CRM_CONTACT_CODE")) {
			FunItemModel itemModel = new FunItemModel(41, R.drawable.ic_dialog_contact, "新增联系人");
			funItemModels.add(itemModel);	
		}

		if (SharePreferenceUtil.getBooleanDataByKey(context,"f_chance", true)&&GlobalConfig.hasSetThisFun(context,"CRM_CHANCE_CODE")) {
			FunItemModel itemModel = new FunItemModel(42, R.drawable.ic_dialog_chance, "新增机会");
			funItemModels.add(itemModel);	
		}

		if (SharePreferenceUtil.getBooleanDataByKey(context,"f_contact", true)&&GlobalConfig.hasSetThisFun(context,"CRM_CONTRACT_CODE")) {
			FunItemModel itemModel = new FunItemModel(43, R.drawable.ic_dialog_contract, "新增合同");
			funItemModels.add(itemModel);	
		}
		return funItemModels;
	}

	/**
	 * Lower-cases the extension from FileUtil and matches with contains rather than equals. Any
	 * extension holding "jpg", "jpeg", "png" or "bmp" as a substring counts, so "png" and "xpng"
	 * are both true, while "gif" is false.
	 */
	public static boolean checkFileIsImage(String fileName) {
		String ext = FileUtil.getFileExtensionFromName(fileName).toLowerCase();
		if (ext.contains("jpg") || ext.contains("jpeg") || ext.contains("png")
				|| ext.contains("bmp")) {
			return true;
		}
		return false;
	}

	/**
	 * Sends a plain-text ACTION_SEND intent with subject and body through the system chooser.
	 * Callers should pass an Activity context, because no FLAG_ACTIVITY_NEW_TASK is added, and
	 * Android requires that flag when starting from other contexts.
	 */
	public static void shareToPeo(Context context, String shareTitle,
			String shareStr) {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareTitle);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, shareStr);
		context.startActivity(Intent.createChooser(intent, "分享应用"));
	}

	/**
	 * Converts the name to pinyin, takes the first character upper-cased and returns it only if
	 * StringUtil.isAEnglisChar accepts it; otherwise it returns "#". Null or empty names and an
	 * empty pinyin result also give "#". This value is the section key that the header helpers
	 * below compare.
	 */
	public static String getNameFirstLeter(String nameStr) {
		String firstLetter = "#";
		if (TextUtils.isEmpty(nameStr)) {
			return "#";
		}
		String pinYinStr = PinYin.getPinYin(nameStr);
		if (pinYinStr.length() > 0) {
			firstLetter = pinYinStr.substring(0, 1).toUpperCase();
		} else {
			firstLetter = "#";
		}
		if (!StringUtil.isAEnglisChar(firstLetter)) {
			firstLetter = "#";
		}
		return firstLetter;
	}

	/**
	 * Loads the string resource and applies String.format with the varargs. A format specifier
	 * with no matching or wrongly typed argument makes String.format throw.
	 */
	public static String formatStrByResId(Context context, int resId,
			Object... args) {
		String returnStr = "";
		String infoStr = context.getResources().getString(resId);
		returnStr = String.format(infoStr, args);
		return returnStr;
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetUtil.isNetworkAvailable(context);
	}

	/**
	 * Reformats "HH:mm:ss" text to "HH:mm"; for example "08:05:30" gives "08:05". Any parse
	 * failure, including null input, is swallowed and yields "".
	 */
	public static String formartHMS(String timeStr) {
		String formattedTimeStr = "";
		SimpleDateFormat sf = new SimpleDateFormat("HH:mm:ss");
		try {
			Date d = sf.parse(timeStr);
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			formattedTimeStr = sdf.format(d);
		} catch (Exception e) {
		}
		return formattedTimeStr;
	}

	/**
	 * Decides whether a row starts a new section. Row 0 always does and negative positions never
	 * do. Any later row does only when its nickname's getNameFirstLeter key differs from that of
	 * the previous row. A null item at either position suppresses the header. The adapter must
	 * hold User items sorted by the same key, as sortUsers produces; otherwise the same letter can
	 * head several sections.
	 */
	public static boolean isNeedShowCategory(int position,
			User user, BaseAdapter adapter) {
		if (position == 0) {
			return true;
		} else if (position < 0) {
			return false;
		} else {
			User entity = (User) adapter
					.getItem(position);
			User preEntity = (User) adapter
					.getItem(position - 1);
			if ((null != entity) && (null != preEntity)) {
				String sortStr = CommonUtil.getNameFirstLeter(entity.getNickname());
				String previousSortStr = CommonUtil
						.getNameFirstLeter(preEntity
								.getNickname());
				if ((previousSortStr != null)
						&& (sortStr != null)
						&& (sortStr.equals(previousSortStr)))
					return false;
			} else {
				return false;
			}
			return true;
		}
	}

	/**
	 * Same rule as the User variant, but keyed on the first letter of the customer's getName, with
	 * adapter items cast to CustomerModel.
	 */
	public static boolean isNeedShowCategory(int position,
			CustomerModel customer, BaseAdapter adapter) {
		if (position == 0) {
			return true;
		} else if (position < 0) {
			return false;
		} else {
			CustomerModel entity = (CustomerModel) adapter
					.getItem(position);
			CustomerModel preEntity = (CustomerModel) adapter
					.getItem(position - 1);
			if ((null != entity) && (null != preEntity)) {
				String sortStr = CommonUtil.getNameFirstLeter(entity.getName());
				String previousSortStr = CommonUtil
						.getNameFirstLeter(preEntity
								.getName());
				if ((previousSortStr != null)
						&& (sortStr != null)
						&& (sortStr.equals(previousSortStr)))
					return false;
			} else {
				return false;
			}
			return true;
		}
	}

	/**
	 * Groups customers by the full nickname of their user rather than by a first letter, using
	 * exact string comparison. A customer without a user counts as "", so consecutive rows without
	 * a user share one section. A null nickname on either row suppresses the header.
	 */
	public static boolean isNeedShowCategoryByUser(int position,
			CustomerModel customer, BaseAdapter adapter) {
		if (position == 0) {
			return true;
		} else if (position < 0) {
			return false;
		} else {
			CustomerModel entity = (CustomerModel) adapter
					.getItem(position);
			CustomerModel preEntity = (CustomerModel) adapter
					.getItem(position - 1);
			if ((null != entity) && (null != preEntity)) {
				String sortStr = "";
				if (entity.getUser() != null) {
					sortStr = entity.getUser().getNickname();
				}

				String previousSortStr = "";
				if (preEntity.getUser() != null) {
					previousSortStr = preEntity.getUser().getNickname();
				}

				if ((previousSortStr != null)
						&& (sortStr != null)) {
					if (sortStr.equals(previousSortStr))
						return false;
				} else {
					return false;
				}
			} else {
				return false;
			}
			return true;
		}
	}

	/**
	 * Computes the keys inline instead of calling getNameFirstLeter, and lower-cases the first
	 * pinyin letter. For example, names whose pinyin starts "li" and "lu" both give "l", so no
	 * header appears between them. An empty pinyin gives "" for the current row but "#" for the
	 * previous one, and either key becomes "#" when isAEnglisChar rejects it.
	 */
	public static boolean isNeedShowCategory(int position,
			Customer_ContactModel customer_ContactModel,
			BaseAdapter adapter) {
		if (position < 0) {
			return false;
		} else if (position == 0) {
			return true;
		} else {
			Customer_ContactModel entity = (Customer_ContactModel) adapter
					.getItem(position);
			Customer_ContactModel preEntity = (Customer_ContactModel) adapter
					.getItem(position - 1);
			if ((null != entity) && (null != preEntity)) {
				String sortStr = "";
				String name = entity.getName();
				String pinYinStr = PinYin.getPinYin(name);
				if (pinYinStr.length() > 0) {
					sortStr = pinYinStr.substring(0, 1).toLowerCase();
				}
				if (!StringUtil.isAEnglisChar(sortStr)) {
					sortStr = "#";
				}

				String previousSortStr = "";
				String previousName = preEntity.getName();
				String previousPinYinStr = PinYin.getPinYin(previousName);
				if (previousPinYinStr.length() > 0) {
					previousSortStr = previousPinYinStr.substring(0, 1)
							.toLowerCase();
				} else {
					previousSortStr = "#";
				}

				if (!StringUtil.isAEnglisChar(previousSortStr)) {
					previousSortStr = "#";
				}

				if ((previousSortStr != null)
						&& (sortStr != null)
						&& (sortStr.equals(previousSortStr)))
					return false;
			} else {
				return false;
			}
			return true;
		}
	}

	/**
	 * Moves to the row to read its nickname through CursorUtil, then moves to the row before and
	 * reads the "nickname" column directly. The two getNameFirstLeter keys are then compared. The
	 * cursor is left at position - 1, so callers must move it back before reading the current row
	 * again. A null nickname on either row suppresses the header.
	 */
	public static boolean isNeedShowCategory(int position, Cursor cursor) {
		if (position == 0) {
			return true;
		} else if (position < 0) {
			return false;
		} else {
			cursor.moveToPosition(position);
			String nickNmae = CursorUtil
					.getUserNickNameByCursor(cursor);
			cursor.moveToPosition(position - 1);
			String previousEntityNickNmae = cursor.getString(cursor
					.getColumnIndex("nickname"));

			if ((null != nickNmae) && (null != previousEntityNickNmae)) {

				String sortStr = CommonUtil
						.getNameFirstLeter(nickNmae);

				String previousSortStr = CommonUtil
						.getNameFirstLeter(previousEntityNickNmae);
				if ((previousSortStr != null)
						&& (sortStr != null)
						&& (sortStr.equals(previousSortStr)))
					return false;
			} else {
				return false;
			}
			return true;
		}
	}

	/**
	 * The first role name must match exactly, while the other two only need to appear somewhere in
	 * roleName. A null roleName throws NullPointerException.
	 */
	public static boolean checkIsThatThreeeRole(String roleName) {
		// 总经理、行政、财务
		if (roleName.equals("总经理")
				|| roleName.contains("行政")
				|| roleName.contains("财务")
		) {
			return true;
		}

		return false;
	}

	// 返回下次闹钟响铃时间的timeInMillis
	public static long getAlarmLongValue(long sendTimeLongValue) {
		// The result is rebuilt as the current clock plus the delay, so it can differ from set by
		// the milliseconds that pass between the two currentTimeMillis calls. Any exception leaves
		// the result at 0.
		long reusltNextTime = 0;
		try {
			Date date = new Date(sendTimeLongValue);
			Calendar calendar01 = Calendar.getInstance();
			calendar01.setTime(date);

			// The result is an absolute time in milliseconds. A send time in the past or equal to
			// now is pushed forward by whole days to the first such time of day after now.
			long set = calendar01.getTimeInMillis();
			long now = System.currentTimeMillis();

			long nexttimeInMillis = 0;

			if (now > set) {
				LogUtil.d("jife", "设置的时间在当前时间之前  往后推一天");
				// For example, a send time one hour ago (or three days and an hour ago) gives
				// 86,400,000 - 3,600,000 = 82,800,000 ms, which is 23 hours from now.
				nexttimeInMillis = 24 * 60 * 60 * 1000 - (now - set) % (24 * 60 * 60 * 1000);
			} else if (now == set) {
				LogUtil.e("jife", "设置的时间相同  往后推一天");
				// An exact match is pushed one full day ahead. This agrees with the past branch,
				// which also gives a full day whenever now - set is a whole number of days.
				nexttimeInMillis = 24 * 60 * 60 * 1000;
			} else {
				LogUtil.e("jife", "设置的时间在当前时间之后  直接算");
				nexttimeInMillis = set - now;
			}
			reusltNextTime = System.currentTimeMillis() + nexttimeInMillis;

			// Hours and minutes only feed the log line; for example, 82,800,000 ms logs 23 hours
			// and 0 minutes.
			int hour = (int) (nexttimeInMillis / (60 * 60 * 1000));
			int min = (int) ((nexttimeInMillis % (60 * 60 * 1000)) / (60 * 1000));
			LogUtil.e("jife", "------" + +hour + "小时" + min + "分钟之后提醒-----");
		} catch (Exception e) {
		}

		return reusltNextTime;
	}

	/**
	 * This method and the three after it record the current local time, formatted by DateTimeUtil,
	 * as the last load time for users, the tree, customers and customer contacts in
	 * BaseApplication. clearnLastLoadDateTime writes "" to the same slots.
	 */
	public static void saveLastLoadUserDataDate() {
		BaseApplication.getInstance().saveLastLoadUserDataDate(
				DateTimeUtil.getYMDHMSSpetetorFormatDateTimeString(Calendar
						.getInstance()));
	}

	public static void saveLastLoadTreedate() {
		BaseApplication.getInstance().saveLastLoadTreedate(
				DateTimeUtil.getYMDHMSSpetetorFormatDateTimeString(Calendar
						.getInstance()));

	}

	public static void saveLastLoadCusDataDate() {
		BaseApplication.getInstance().saveLastLoadCusdate(
				DateTimeUtil.getYMDHMSSpetetorFormatDateTimeString(Calendar
						.getInstance()));
	}

	public static void saveLastLoadCusConDataDate() {
		BaseApplication.getInstance().saveLastLoadCusCondate(
				DateTimeUtil.getYMDHMSSpetetorFormatDateTimeString(Calendar
						.getInstance()));
	}

	/**
	 * Maps the exact, case-sensitive codes "android", "ios" and "web" to display labels. Anything
	 * else, including null, gets the unknown label, and null is handled because equals is called
	 * on the literal.
	 */
	public static String getSourceStr(String appSource) {
		if ("android".equals(appSource)) {
			return "安卓";
		} else if ("ios".equals(appSource)) {
			return "苹果";
		} else if ("web".equals(appSource)) {
			return "web";
		} else {
			return "未知";
		}
	}
	
	/**
	 * Strips "+86" when the number starts with it, then removes every "-" and space; for example
	 * "+86 123-4567" gives "1234567". An empty string returns "", while null passes the emptiness
	 * check and then throws at the dash removal.
	 */
	public static String repleate86(String phoneNum)
	{
		String phone_no = phoneNum; // 去掉手机号前面的 +86
		if(!TextUtils.isEmpty(phone_no)&&phone_no
				.startsWith("+86"))
		{
			phone_no = phone_no
					.replace(
							"+86",
							"");
		}
		phone_no = phone_no.replace("-", "").replace(" ", "");
		return phone_no;
	}

	/**
	 * Shows an icon for statuses 1, 5 and 8 and sets the view to GONE for any other status. These
	 * are the same codes getApprResultByStatus labels, so the icon and the text stay consistent.
	 */
	public static void setImgApprResultByStatus(int status, ImageView img) {
		LogUtil.d("jife", "status:" + status);
		if (status == 1) {
			img.setVisibility(View.VISIBLE);
			img.setImageResource(R.drawable.ic_return);
		} else if (status == 5) {
			img.setVisibility(View.VISIBLE);
			img.setImageResource(R.drawable.ic_agree);
		} else if (status == 8) {
			img.setVisibility(View.VISIBLE);
			img.setImageResource(R.drawable.ic_previos);
		} else {
			img.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the label for status 1, 5 or 8, and "" for any other value.
	 */
	public static String getApprResultByStatus(int status) {
		if (status == 1) {
			return "退回";
		} else if (status == 5) {
			return "同意";
		} else if (status == 8) {
			return "复议";
		} else {
			return "";
		}

	}

	public static boolean checkContainsFileChar(String path) {
		if (path.contains("file://")) {
			return true;
		}
		return false;
	}
	
	/**
	 * 如 02-03 18:55
	 */
	public static String parseDateStrMDHM(String  time) {
		// Each parseDateStr helper builds a new SimpleDateFormat per call in the default locale
		// and passes parsing and output to DateTimeUtil. The weekday pattern "E" is therefore
		// rendered in the device language.
		String parseDateStr = DateTimeUtil.parseAndFormatDataStr(time,new SimpleDateFormat("MM-dd HH:mm"));
		return parseDateStr;
	}

	/**
	 * Like parseDateStrMDHM, with the weekday appended after the time.
	 */
	public static String parseDateStrMDHME(String  time) {
		String parseDateStr = DateTimeUtil.parseAndFormatDataStr(time,new SimpleDateFormat("MM-dd HH:mm E"));
		return parseDateStr;
	}
	/**
	 * 如 02-03 周五 18:55
	 */
	public static String parseDateStrMDEHM(String  time) {
		String parseDateStr = DateTimeUtil.parseAndFormatDataStr(time,new SimpleDateFormat("MM-dd E HH:mm"));
		return parseDateStr;
	}
	
	public static String parseDateStrMDEHM2(String  time) {
		// Month and day have no leading zeros, so February 3 renders as "2月3日".
		String parseDateStr = DateTimeUtil.parseAndFormatDataStr(time,new SimpleDateFormat("M月d日 E HH:mm"));
		return parseDateStr;
	}

	/**
	 * 周五 18:55
	 */
	public static String parseDateStrEHM(String  time) {
		String parseDateStr = DateTimeUtil.parseAndFormatDataStr(time,new SimpleDateFormat("E HH:mm"));
		return parseDateStr;
	}

	/**
	 * 18:55
	 */
	public static String parseDateStrHM(String  time) {
		String parseDateStr = DateTimeUtil.parseAndFormatDataStr(time,new SimpleDateFormat("HH:mm"));
		return parseDateStr;
	}
	/**
	 * 如 2013-02-03 18:55
	 */
	public static String parseDateStrYMDEHM(String  time) {
		String parseDateStr = DateTimeUtil.parseAndFormatDataStr(time,new SimpleDateFormat("yyyy-MM-dd HH:mm"));
		return parseDateStr;
	}
	/**
	 * 02-03 周五
	 */
	public static String parseDateStrMDE(String  time) {
		String parseDateStr = DateTimeUtil.parseAndFormatDataStr(time,new SimpleDateFormat("MM-dd E"));
		return parseDateStr;
	}
	
	/**
	 * 2013-02-03 周五
	 */
	public static String parseDateStrYMDE(String  time) {
		String parseDateStr = DateTimeUtil.parseAndFormatDataStr(time,new SimpleDateFormat("yyyy-MM-dd E"));
		return parseDateStr;
	}
	
	public static String parseDateStrYMDHM(String  time) {
		// Same fields as parseDateStrYMDEHM, but separated by slashes instead of dashes.
		String parseDateStr = DateTimeUtil.parseAndFormatDataStr(time,new SimpleDateFormat("yyyy/MM/dd HH:mm"));
		return parseDateStr;
	}
	
	public static String parseDateStrYMD(String  time) {
		String parseDateStr = DateTimeUtil.parseAndFormatDataStr(time,new SimpleDateFormat("yyyy-MM-dd"));
		return parseDateStr;
	}
	/**
	 * @return 形如 '["u_11","u_11"]'
	 */
	public static String getSubmitFortUserIdsStr(List<String> userStrs)
	{
		// Wraps each id in double quotes, joins them with commas and encloses the result in "'["
		// and "]'". For example, ids u_1 and u_2 give '["u_1","u_2"]', and an empty list gives
		// '[]'.
		StringBuffer sb = new StringBuffer();
		sb.append("'[");
		for (int i = 0; i < userStrs.size(); i++) {
			sb.append("\"");
			String uid = userStrs.get(i);
			sb.append(uid);
			sb.append("\"");
			if(i!=userStrs.size()-1)
			{
				sb.append(",");
			}
		}
		
		sb.append("]'");
		return sb.toString();
	}
	
	/**
	 * Splits on commas, so "u_1,u_2" gives '["u_1","u_2"]'. Null or empty input returns "" rather
	 * than '[]'. String.split drops trailing empty parts, so "u_1," gives '["u_1"]', while ",u_1"
	 * keeps a leading "" id.
	 */
	public static String getSubmitFortUserIdsStr(String userIds)
	{
		if(!TextUtils.isEmpty(userIds))
		{
			StringBuffer sb = new StringBuffer();
			String[] ss = userIds.split(",");
			sb.append("'[");
			for (int i = 0; i < ss.length; i++) {
				String uid = ss[i];
				sb.append("\"").append(uid).append("\"");
				if(i!=ss.length-1)
				{
					sb.append(",");
				}
			}
			
			sb.append("]'");
			return sb.toString();
		}
		return "";
	}
	
	/**
	 * Maps High, Middle and Low to positions 0, 1 and 2 by comparing with each enum constant's
	 * toString. Any other value, including Un_Disposal, Adaptive_Net and null, falls back to 0,
	 * the same position as High.
	 */
	public static int getPosByImageQuiltyStr (String quality)
	{
		int index = 0;
		if(ImageQuality.High.toString().equals(quality)) //高
		{
			index =0;
		}else if(ImageQuality.Middle.toString().equals(quality)) //中
		{
			index = 1;
		}else if(ImageQuality.Low.toString().equals(quality)) //低
		{
			index = 2;
		}
		return index;
	}
	/**
	 * Returns a display label for each of the five ImageQuality values, and "" for anything else,
	 * including null.
	 */
	public static String getStringByImageQuiltyStr (String quality)
	{
		if(ImageQuality.Un_Disposal.toString().equals(quality))
		{
			return "不压缩";
		}else if(ImageQuality.High.toString().equals(quality))
		{
			return "高";
		}else if(ImageQuality.Middle.toString().equals(quality))
		{
			return "中";
		}else if(ImageQuality.Low.toString().equals(quality))
		{
			return "低";
		}else if(ImageQuality.Adaptive_Net.toString().equals(quality))
		{
			return "自适应";
		}
		return "";
	}
	/**
	 * Copies the users into an array and sorts it with UserPinyinComparator; Arrays.sort on
	 * objects is stable, so users with equal keys keep their input order. The input list is left
	 * unchanged. The returned list is fixed-size and backed by the array, so set works but add and
	 * remove throw UnsupportedOperationException.
	 */
	public static List<User> sortUsers(List<User> users)
	{
		LogUtil.d("jife", "=====CommonUtil ==sortUsers==");
		User[] usersArray = new User[users.size()];
		for (int i = 0; i < users.size(); i++) {
			usersArray[i] = users.get(i);
		}
		
		Arrays.sort(usersArray, new UserPinyinComparator());
		List<User> results = java.util.Arrays.asList(usersArray);
		return results;
	}
	/**
	 * Writes an attendance description into tv for categories 2 to 7, and empty text for any other
	 * category. lt is treated as seconds with its sign dropped and cut to whole minutes, then
	 * split into hours and minutes. For example, lt = -3,900 gives 65 minutes, so category 4 shows
	 * 1 hour 5 minutes late, and 59 seconds shows 0 minutes.
	 */
	public static void getKqStatusDescByCategory(int kqCategory,long lt,TextView tv)
	{
				// 2：踩点
		int omitCategory = 2;
				// 3：早到（时间的绝对值）
		int firstCategory = 3;
				// 4：晚到（时间的绝对值）
		int lastCategory = 4;
				// 5：早走（时间的绝对值）
		int forwardCategory = 5;
				// 6：晚走（时间的绝对值）
		int afterCategory = 6;
				// 7：未打卡
		int nokqCategory = 7;
		
		String descStr = "";
		//踩点
		if(kqCategory == omitCategory )
		{
		    descStr = "恭喜你,踩点!";
		   
		}//早到
		else if(kqCategory == firstCategory)
		{
			long lts = (Math.abs(lt))/60;
		
			long dfm = lts%60;
			if(lts>=60)
			{
				long hour = lts/60;
			    descStr  = "早到" + hour + "小时"+dfm+"分钟";
			}else
				descStr  = "早到"+ dfm + "分钟";
		}//晚到
		else if(kqCategory == lastCategory)
		{
			long lts = (Math.abs(lt))/60;
			long dfm = lts%60;
			if(lts>=60)
			{
				long hour = lts/60;
			    descStr  = "晚到" + hour + "小时"+dfm+"分钟";
			}else
				descStr  = "晚到"+ dfm + "分钟";
		}//早走
		else if(kqCategory == forwardCategory )
		{
			long lts = (Math.abs(lt))/60;
			long dfm = lts%60;
			if(lts>=60)
			{
				long hour = lts/60;
			    descStr  = "早走" + hour + "小时"+dfm+"分钟";
			}else
				descStr  = "早走"+ dfm + "分钟";
		}//晚走
		else if(kqCategory == afterCategory )
		{
			long lts = (Math.abs(lt))/60;
			long hour = lts/60;
			long dfm = lts%60;
			
			if(lts>=60)
			{
			      descStr = "晚走" + hour + "小时"+dfm+"分钟";
			}else
				descStr  = "晚走"+ dfm + "分钟";
		
		}
		//未打卡
		else if(kqCategory == nokqCategory )
		{
			descStr = "未打卡";
		}
		
		tv.setText(descStr);
	}
	
	public static double getGeoPointIntByStr(String miss) {
		return parseDouble(miss);
	}

	/**
	 * Returns 0 for null or empty text; any other non-numeric text throws NumberFormatException to
	 * the caller.
	 */
	public static double parseDouble(String realMiss) {
		if (!TextUtils.isEmpty(realMiss)) {
			return Double.parseDouble(realMiss);

		}
		return 0;
	}

	/**
	 * Parses as float and then widens to double, so "0.1" returns 0.10000000149011612 rather than
	 * 0.1. Null or empty text returns 0.
	 */
	public static double parseFloat(String realMiss) {
		if (!TextUtils.isEmpty(realMiss)) {
			return Float.parseFloat(realMiss);

		}
		return 0;
	}

	/**
	 * Null or empty text returns 0. Text such as "1.5", or a value outside the int range, throws
	 * NumberFormatException.
	 */
	public static int parseInteger(String realMiss) {
		if (!TextUtils.isEmpty(realMiss)) {
			return Integer.parseInt(realMiss);

		}
		return 0;
	}

	/**
	 * Maps "ok" and "return" to their labels; any other value, including null, gives "".
	 */
	public static String getApprResult(String apprResult) {
		if ("ok".equals(apprResult)) {
			return "同意";
		} else if ("return".equals(apprResult)) {
			return "退回";
		} else {
			return "";
		}

	}
	
	/**
	 * Stores token, uid and gid in BaseApplication; clearLoginInfo resets these same three.
	 */
	public static void saveLoginInfo(String authToken,String uid,String gid)
	{
		BaseApplication.getInstance().setToken(authToken);
		BaseApplication.getInstance().setUid(uid);
		BaseApplication.getInstance().setGid(gid);
	}
	
	public static void clearLoginInfo()
	{
		// Logout also blanks the selected gid, which saveLoginInfo never sets.
		BaseApplication.getInstance().setSelectedGid("");
		BaseApplication.getInstance().setToken("");
		BaseApplication.getInstance().setUid("");
		BaseApplication.getInstance().setGid("");
	}
	
	/**
	 * Resets five load timestamps to "", including the role tree time, which no method in this
	 * class saves.
	 */
	public static void clearnLastLoadDateTime()
	{
		BaseApplication.getInstance().saveLastLoadRoleTreedate("");
		BaseApplication.getInstance().saveLastLoadTreedate("");
		BaseApplication.getInstance().saveLastLoadUserDataDate("");
		BaseApplication.getInstance().saveLastLoadCusdate("");
		BaseApplication.getInstance().saveLastLoadCusCondate("");
	}
	
	/**
	 * Empties the user, department, role, customer, contact and location data through CursorUtil,
	 * one call after another on the same ContentResolver.
	 */
	public static void clearnDBData(Context context)
	{
		CursorUtil.clearUserAllData(context.getContentResolver());
		CursorUtil.clearDeptAllData(context.getContentResolver());
		CursorUtil.clearRoleAllData(context.getContentResolver());
		CursorUtil.clearCustomerAllData(context.getContentResolver());
		CursorUtil.clearCusContactAllData(context.getContentResolver());
		CursorUtil.clearnLocLocationData(context.getContentResolver());
		
	}
	
	/**
	 * Resets the stored profile: gender back to 1 and seven string keys to "".
	 */
	public static void clearnMyInfo(Context context)
	{
		SharePreferenceUtil.saveIntDataToSharePreference(context, "MY_gender", 1);
		SharePreferenceUtil.saveStringDataToSharePreference(context, "MY_realname","");
		SharePreferenceUtil.saveStringDataToSharePreference(context, "MY_email","");
		SharePreferenceUtil.saveStringDataToSharePreference(context, "my_mobileno","");
		SharePreferenceUtil.saveStringDataToSharePreference(context, "MY_signature","");
		SharePreferenceUtil.saveStringDataToSharePreference(context, "my_header_thums","");
		SharePreferenceUtil.saveStringDataToSharePreference(context, "my_commpanyname","");
		SharePreferenceUtil.saveStringDataToSharePreference(context, "my_menu_nos","");
	}

	/**
	 * Blanks the five remembered approver and reader selections kept in preferences.
	 */
	public static void clearnDefaultSelectLastAppr(Context context)
	{
		SharePreferenceUtil.saveStringDataToSharePreference(context, "last_cusapplyappr_peo","");
		SharePreferenceUtil.saveStringDataToSharePreference(context, "last_bxappr_peo","");
		SharePreferenceUtil.saveStringDataToSharePreference(context, "last_qjappr_peo","");
		SharePreferenceUtil.saveStringDataToSharePreference(context, "last_kqappr_peo","");
		SharePreferenceUtil.saveStringDataToSharePreference(context, "last_readpeo","");
	}
	
	/**
	 * Returns true only for MEDIA_MOUNTED, so storage mounted read-only (MEDIA_MOUNTED_READ_ONLY)
	 * returns false.
	 */
	public static boolean hasSDCard() {
		String status = Environment.getExternalStorageState();

		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;

	}
	
	/**
	 * 返回Uri的路径，uri为null时返回null
	 */
	public static String getFilePath(Uri uri) {
		// Returns only the decoded path part of the Uri, so a content Uri yields a provider path
		// rather than a location on disk.
		if (uri == null)
			return null;

		return uri.getPath();
	}

}
