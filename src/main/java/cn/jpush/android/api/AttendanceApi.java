/*
 * Builds request parameters for the attendance endpoints and hands each set to HttpUtil, together
 * with a URL constant from GlobalConfig.AttendanceURL and the caller's ApiCallBack. Every method
 * is static and keeps no state: it creates a fresh HashMap, fills it with string fields and makes
 * one HttpUtil call. The two option-switched list methods are the exception, since they make no
 * call when the option matches neither branch. Reads use HttpUtil.get and writes use
 * HttpUtil.post. The two methods that carry photos, adding a record and adding a make-up sign
 * request, use HttpUtil.postFile, which also takes a Context. All methods return void, so cb is
 * the caller's only handle on the outcome.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.text.TextUtils;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.http.HttpUtil;

import com.bravania.android.model.PhotoModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * There are no fields and no instances; callers use the static methods directly. The user id key
 * varies by method: add, getList, getDetail, setAttendanceTime and the two read/unread list
 * methods send the uid argument under tuid, while getAttendanceStatus, signExAppr and the three V2
 * list methods send it under uid.
 */
public class AttendanceApi {

	/**
	 * 办公圈---考勤系统----新建考勤记录
	 */
	public static void add(Context cx, String token, String uid, String category, String remark, String latitude,
			String longitude, String area, String chk_time, String gid, List<PhotoModel> mPhotos, ApiCallBack cb) {
		// Every argument is put unconditionally, and HashMap accepts null values, so a null
		// argument becomes a null entry rather than a missing key; the photos are not in the map
		// and go to postFile separately.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("tuid", uid); // 用户id
		mapParams.put("category", category);// 签到状态(0 下班 1 上班)
		mapParams.put("remark", remark); // 签到信息
		mapParams.put("latitude", latitude);
		mapParams.put("longitude", longitude);
		mapParams.put("area", area);
		mapParams.put("chk_time", chk_time);
		mapParams.put("gid", gid);
		// postFile is used instead of post because the photo list must travel with the fields; cx
		// is used only by this call.
		HttpUtil.postFile(cx, GlobalConfig.AttendanceURL.ATTENDANCE_ADD, mapParams, mPhotos, cb);
	}

	/**
	 * 办公圈---考勤系统----获取考勤记录列表
	 */
	public static void getList(String token, String uid, String gid, String tuid, String scope, String start_date,
			String end_date, String current_page, String limit, ApiCallBack cb) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		// uid is written under tuid first as a default. The optional tuid argument below replaces
		// it when non-empty, because put on an existing key overwrites it. Example: uid "7" with
		// tuid "" sends tuid=7, while uid "7" with tuid "9" sends tuid=9.
		mapParams.put("tuid", uid); // 用户id
		mapParams.put("gid", gid);
		// TextUtils.isEmpty is true for both null and a zero-length string, so either case leaves
		// the key out entirely rather than sending it blank; scope, start_date and end_date follow
		// the same rule.
		if (!TextUtils.isEmpty(tuid)) {
			mapParams.put("tuid", tuid);
		}
		if (!TextUtils.isEmpty(scope)) {
			mapParams.put("scope", scope);
		}
		if (!TextUtils.isEmpty(start_date)) {
			mapParams.put("start_date", start_date);
		}
		if (!TextUtils.isEmpty(end_date)) {
			mapParams.put("end_date", end_date);
		}
		// The paging fields are always sent, even when null, unlike the optional filters above.
		mapParams.put("current_page", current_page); // 当前页
		mapParams.put("limit", limit); // 每页条数
		HttpUtil.get(GlobalConfig.AttendanceURL.LIST_URL, mapParams, cb);
	}

	/**
	 * 办公圈---考勤系统----获取考勤详情
	 */
	public static void getDetail(String token, String uid, String gid, String aid, ApiCallBack cb) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("tuid", uid); // 用户id
		mapParams.put("gid", gid);
		// The option is fixed to detail, so callers cannot request another operation on this URL.
		mapParams.put("option", "detail");
		mapParams.put("aid", aid); // 考勤记录id
		HttpUtil.get(GlobalConfig.AttendanceURL.DETAIL_URL, mapParams, cb);
	}

	/**
	 * 办公圈---考勤系统----获取组内所有成员的最后一条考勤记录
	 */
	public static void getAllMemLastAttendance(String token, String gid, String username, String current_page,
			String limit, ApiCallBack cb) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page); // 当前页
		mapParams.put("limit", limit); // 每页条数
		// username is the only optional filter here; when it is null or empty, every member's
		// entry is requested page by page.
		if (!TextUtils.isEmpty(username)) {
			mapParams.put("username", username);
		}
		HttpUtil.get(GlobalConfig.AttendanceURL.ALLMEM_LAST_LIST_URL, mapParams, cb);
	}

	/**
	 * 办公圈---考勤系统----组内成员考勤统计
	 */
	public static void getAttendanceStatus(String token, String uid, String gid, ApiCallBack cb) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		// Unlike add, getList and getDetail, this method sends the user id under key uid, not
		// tuid.
		mapParams.put("uid", uid); // 用户id
		mapParams.put("gid", gid);
		HttpUtil.get(GlobalConfig.AttendanceURL.CHECK_URL, mapParams, cb);
	}

	/**
	 * 办公圈---考勤系统----考勤时间设置
	 */
	public static void setAttendanceTime(String token, String uid, String gid, String data, ApiCallBack cb) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("tuid", uid); // 用户id
		mapParams.put("gid", gid);
		// data is passed through as one opaque string; this method neither builds nor checks its
		// format.
		mapParams.put("data", data); // 设置数据
		HttpUtil.post(GlobalConfig.AttendanceURL.ATTENDACNE_SETTINGURL, mapParams, cb);
	}

	/**
	 * 办公圈---考勤系统----获取考勤排行榜数据
	 */
	public static void getRankingList(String token, String scope, String gid, String current_page, String limit,
			ApiCallBack cb) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		// scope is sent unconditionally here, whereas getList omits it when it is empty.
		mapParams.put("scope", scope);
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page); // 当前页
		mapParams.put("limit", limit); // 每页条数
		HttpUtil.get(GlobalConfig.AttendanceURL.ATTENDACNE_RANKLISTURL, mapParams, cb);
	}

	/**
	 * 办公圈---考勤系统----获取个人考勤时间信息
	 */
	public static void getMyKqTimeV2(String token, String tuid, String gid, String current_page, String limit,
			ApiCallBack cb) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		// The tuid argument is sent directly; there is no separate uid default as in getList.
		mapParams.put("tuid", tuid); // 用户id
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page); // 当前页
		mapParams.put("limit", limit); // 每页条数
		HttpUtil.get(GlobalConfig.AttendanceURL.ATTENDACNE_MYTIMEURL, mapParams, cb);
	}

	/**
	 * 办公圈---企业考勤tab----获取企业考勤记录
	 */
	public static void getComKqTimeV2(String token,String gid, String current_page, String limit,
			ApiCallBack cb) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		// No user id is sent at all; only the group and the paging fields scope this request.
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page); // 当前页
		mapParams.put("limit", limit); // 每页条数
		HttpUtil.get(GlobalConfig.AttendanceURL.ATTENDACNE_COMPANYTIMEURL, mapParams, cb);
	}

	/**
	 * 办公圈---企业考勤tab----获取企业考勤列表
	 */
	public static void getWkgroupList(String token, String gid, String current_page, String limit,
			ApiCallBack cb) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("gid", gid);
		mapParams.put("option", "glist");//操作码：glist	：列表	，add	：新建，detail ：详情 ，update	：更新 ，delete 删除
		mapParams.put("current_page", current_page); // 当前页
		mapParams.put("limit", limit); // 每页条数
		HttpUtil.get(GlobalConfig.AttendanceURL.ATTENDACNE_WKGROUPLISTURL, mapParams, cb);
	}

	/**
	 * 办公圈---企业考勤tab----企业考勤管理----添加企业考勤规则 
	 */
	public static void addWkgroup(String token, String gid, String name, String start_date ,String end_date ,String start_time ,String end_time,String is_valid , String users, 
			ApiCallBack cb) {
		// None of the rule fields is checked for null or empty here; each is sent as given, and
		// the option below is fixed to add.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("gid", gid);
		mapParams.put("name", name);
		mapParams.put("start_date", start_date);//	开始日期（如：2015-02-10）
		mapParams.put("end_date", end_date);//结束日期（如：2015-02-10）
		mapParams.put("start_time", start_time);//开始钟点 （如：11:20）
		mapParams.put("end_time", end_time);//结束钟点（如：11:20）
		mapParams.put("is_valid", is_valid); // 是否有效
		mapParams.put("option", "add");
		mapParams.put("users", users); // 用户id
		HttpUtil.post(GlobalConfig.AttendanceURL.ATTENDACNE_WKGROUPADDURL, mapParams, cb);
	}

	/**
	 * 办公圈---企业考勤tab----企业考勤管理----修改企业考勤规则
	 */
	public static void modfiyWkgroup(String token, String gid,String wid, String name, String start_date ,String end_date ,String start_time ,String end_time,String is_valid , String users, 
			ApiCallBack cb) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("gid", gid);
		// The field set is the same as in addWkgroup plus wid, which names the rule to change; the
		// option becomes update and the URL is the update endpoint.
		mapParams.put("wid", wid);
		mapParams.put("name", name);
		mapParams.put("start_date", start_date);//	开始日期（如：2015-02-10）
		mapParams.put("end_date", end_date);//结束日期（如：2015-02-10）
		mapParams.put("start_time", start_time);//开始钟点 （如：11:20）
		mapParams.put("end_time", end_time);//结束钟点（如：11:20）
		mapParams.put("is_valid", is_valid); // 是否有效
		mapParams.put("option", "update");//操作码：glist	：列表	，add	：新建，detail ：详情 ，update	：更新，delete 删除
		mapParams.put("users", users); // 用户id
		HttpUtil.post(GlobalConfig.AttendanceURL.ATTENDACNE_WKGROUPUPDATEURL, mapParams, cb);
	}

	/**
	 * 办公圈---企业考勤tab----企业考勤管理----删除企业考勤规则 
	 */
	public static void delWkgroup(String token, String gid,String wid ,ApiCallBack cb) {
		// Only the group id and the rule id wid identify the rule; this goes through post, while
		// getWkgdetail reads the same wid with get.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("gid", gid);
		mapParams.put("wid", wid);
		mapParams.put("option", "delete");//操作码：glist	：列表	，add	：新建，detail ：详情 ，update	：更新，delete 删除
		HttpUtil.post(GlobalConfig.AttendanceURL.ATTENDACNE_WKGROUPDELURL, mapParams, cb);
	}

	/**
	 * 办公圈---企业考勤tab----企业考勤管理----获取企业考勤详情
	 */
	public static void getWkgdetail(String token, String gid, String wid, ApiCallBack cb) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("gid", gid);
		mapParams.put("wid", wid);
		mapParams.put("option", "detail");//操作码：glist	：列表	，add	：新建，detail ：详情 ，update	：更新，delete 删除
		// A read of a single rule by wid, sent with get and the fixed detail option.
		HttpUtil.get(GlobalConfig.AttendanceURL.ATTENDACNE_WKGROUPDETAILURL, mapParams, cb);
	}
	/**
	 * 办公圈---企业考勤tab----补签申请----添加补签申请
	 */
	public static void addSignExApply(Context cx, String token, String tuid, String gid, String aid, String approval_id, String cc_ids, String title, String remark,List<PhotoModel> photoModels, ApiCallBack cb) {
		// The fields go in the map and the photos go separately to postFile along with cx, as in
		// add.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("tuid", tuid);
		mapParams.put("gid", gid);
		mapParams.put("aid", aid);// 考勤id
		mapParams.put("approval_id", approval_id);//审批人
		mapParams.put("title", title);//补签原因
		mapParams.put("remark", remark);//补签说明
		// cc_ids is the only optional field, so null or empty omits the key; title and remark are
		// sent even when null.
		if(!TextUtils.isEmpty(cc_ids)){
			mapParams.put("cc_ids", cc_ids);//抄送人ids	首选英文逗号隔开
		}	
		HttpUtil.postFile(cx, GlobalConfig.AttendanceURL.ATTENDACNE_SIGNEXADD_URL, mapParams, photoModels, cb);
	}
	/**
	 * 办公圈---企业考勤tab----补签申请----补签申请审批接口
	 */
	public static void signExAppr(String token,String uid, String eid, String next_id, String remark, String result, ApiCallBack cb) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("eid", eid);
		mapParams.put("next_id", next_id);// 下一审批人id
		// cc_ids is fixed here rather than taken from a parameter, so this method cannot set copy
		// recipients.
		mapParams.put("cc_ids", "");//抄送人ID
		mapParams.put("remark", remark);//审批备注
		mapParams.put("result", result);//审批状态	通过（passed、未通过（failed）
		HttpUtil.post(GlobalConfig.AttendanceURL.ATTENDACNE_SIGNEXAPPR_URL, mapParams, cb);
	}
	/**
	 * 办公圈---企业考勤tab----补签申请----获取补签申请详情数据
	 */
	public static void getSignExApplyDetailData(String token,String eid,ApiCallBack cb) {
		// Only the token and the request id eid are sent; no user or group id is included.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("eid", eid);
		HttpUtil.get(GlobalConfig.AttendanceURL.ATTENDACNE_SIGNEXDETAIL_URL, mapParams, cb);
	}

	/**
	 * 办公圈---企业考勤tab----补签申请----获取补签申请已读，未读列表接口
	 */
	public static void getMySignExApplyList(String token,String uid,String gid,String option,String current_page,
			String limit, ApiCallBack cb) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("tuid", uid);
		mapParams.put("gid", gid);
		mapParams.put("option", option);//option	all_read：已读全部	all_no_read：未读全部

		mapParams.put("current_page", current_page); // 当前页
		mapParams.put("limit", limit); // 每页条数
		// The option both goes into the map and picks the URL: all_read goes to the read list and
		// all_no_read to the unread list. Any other value, null included since equals is called on
		// the literal, matches neither branch, so no request is made and this method never invokes
		// cb.
		if ("all_read".equals(option)) {
			HttpUtil.get(GlobalConfig.AttendanceURL.ATTENDACNE_SIGNEXAPPLYREAD_LISTURL, mapParams, cb);
		} else if ("all_no_read".equals(option)) {
			HttpUtil.get(GlobalConfig.AttendanceURL.ATTENDACNE_SIGNEXAPPLYUNREAD_LIST_URL, mapParams, cb);
		}
	
	}
	/**
	 * 办公圈---企业考勤tab---补签申请---获取本人审批列表（已读和未读列表）
	 */
	public static void getmySignExApprList(String token,String uid,String gid,String option,String current_page,
			String limit ,ApiCallBack cb) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("tuid", uid);
		mapParams.put("gid", gid);
		mapParams.put("option", option);// my_read：已读列表，my_no_read：未读列表
		// appr_types is always sent with a fixed value; callers cannot filter by type through this
		// method.
		mapParams.put("appr_types", "");//审批类型
		mapParams.put("current_page", current_page); // 当前页
		mapParams.put("limit", limit); // 每页条数
		// The dispatch works as in getMySignExApplyList but with the values my_read and
		// my_no_read; any other option sends nothing.
		if ("my_read".equals(option)) {
			HttpUtil.get(GlobalConfig.AttendanceURL.ATTENDACNE_SIGNEX_MYREAD_LIST_URL, mapParams, cb);
		} else if ("my_no_read".equals(option)) {
			HttpUtil.get(GlobalConfig.AttendanceURL.ATTENDACNE_SIGNEX_MYNOREAD_LIST_URL, mapParams, cb);
		}
	
	}
	/**
	 * 办公圈---企业考勤tab---补签申请---获取本人补签申请列表
	 */
	public static void getSignExApplyList(String token,String uid,String gid,String tuid,String status ,String start_date,String end_date,
			String current_page,String limit ,ApiCallBack cb) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		// The uid argument goes under uid and is always sent; tuid below is a separate optional
		// key, not a replacement for it.
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page); // 当前页
		mapParams.put("limit", limit); // 每页条数
		if (!TextUtils.isEmpty(tuid)) {
			mapParams.put("tuid", tuid);
		}
		if (!TextUtils.isEmpty(status)) {
			// This applies-list sends the filter under key status, while the approval and copy
			// lists below send the same argument under status2.
			mapParams.put("status", status);  //状态  pending状态全部	 passed状态为通过  failed状态为未通过
		}
		if (!TextUtils.isEmpty(start_date)) {
			mapParams.put("start_date", start_date);
		}
		if (!TextUtils.isEmpty(end_date)) {
			mapParams.put("end_date", end_date);
		}
		HttpUtil.get(GlobalConfig.AttendanceURL.ATTENDACNE_SIGNEX_APPLY_V2_LIST_URL, mapParams, cb);
	
	}
	/**
	 * 办公圈---企业考勤tab---补签申请---获取本人审批列表
	 */
	public static void getSignExAppRList(String token,String uid,String gid,String tuid,String status ,String start_date,String end_date,
			String current_page,String limit ,ApiCallBack cb) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page); // 当前页
		mapParams.put("limit", limit); // 每页条数
		if (!TextUtils.isEmpty(tuid)) {
			mapParams.put("tuid", tuid);
		}
		if (!TextUtils.isEmpty(status)) {
			// The status filter goes under status2 here, not status as in getSignExApplyList; a
			// caller switching between the two lists passes the same value but it reaches a
			// different key.
			mapParams.put("status2", status);  //状态  pending状态全部	 passed状态为通过  failed状态为未通过
		}
		if (!TextUtils.isEmpty(start_date)) {
			mapParams.put("start_date", start_date);
		}
		if (!TextUtils.isEmpty(end_date)) {
			mapParams.put("end_date", end_date);
		}
		HttpUtil.get(GlobalConfig.AttendanceURL.ATTENDACNE_SIGNEX_APPR_V2_LIST_URL, mapParams, cb);
	
	}
	/**
	 * 办公圈---企业考勤tab---补签申请---获取本人抄送列表
	 */
	public static void getSignExCopyRList(String token,String uid,String gid,String tuid,String status ,String start_date,String end_date,
			String current_page,String limit ,ApiCallBack cb) {
		// The parameters are built exactly as in getSignExAppRList, including status2; only the
		// target URL differs.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page); // 当前页
		mapParams.put("limit", limit); // 每页条数
		if (!TextUtils.isEmpty(tuid)) {
			mapParams.put("tuid", tuid);
		}
		if (!TextUtils.isEmpty(status)) {
			mapParams.put("status2", status);  //状态  pending状态全部	 passed状态为通过  failed状态为未通过
		}
		if (!TextUtils.isEmpty(start_date)) {
			mapParams.put("start_date", start_date);
		}
		if (!TextUtils.isEmpty(end_date)) {
			mapParams.put("end_date", end_date);
		}
		HttpUtil.get(GlobalConfig.AttendanceURL.ATTENDACNE_SIGNEX_COPIES_V2_LIST_URL, mapParams, cb);
	
	}
	/**
	 * 办公圈---企业考勤tab---获取考勤日历列表
	 */
	public static void getSignCanlendarList(String token,String tuid,String gid,String start_date ,String end_date, ApiCallBack cb) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("tuid", tuid);
		mapParams.put("gid", gid);
		// Both dates are sent unconditionally, so a null date is a null entry rather than an
		// omitted key as in the filtered list methods.
		mapParams.put("start_date", start_date);
		mapParams.put("end_date",end_date);
		HttpUtil.get(GlobalConfig.AttendanceURL.ATTENDACNE_CALENDAR_LIST_URL, mapParams, cb);
	}
}
