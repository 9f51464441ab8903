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
 * Static request builders for the task endpoints. Each method fills a new parameter map, so calls
 * share no state. Writes go out by POST and are tagged with source=android; reads go out by GET
 * without that tag.
 */
public class TaskApi {
	
	/**
	 * 任务添加
	 * @param token
	 * @param uid 执行者id
	 * @param gid 任务所属组织
	 * @param tuid 可见用户id
	 * @param name 任务名称
	 * @param remark 任务描述
	 * @param end_time 到期时间
	 * @param join_ids 加入者id，数字ID间用英文标点逗号隔开
	 * @param related_objs 关联对象id，数字ID间用英文标点逗号隔开
	 * @param tag_ids 标签id，数字ID间用英文标点逗号隔开
	 * @param models 附件列表
	 * @param apiCallBack
	 */
	public static void addTask(Context context, String token, String uid, String gid,
			String tuid, String name, String remark, String end_time,
			String join_ids, String related_objs, String tag_ids, List<PhotoModel> models,
			ApiCallBack apiCallBack){
		// Every field is put unconditionally, so a null or empty argument still occupies its key.
		// This differs from modifyTask, which leaves blanks out. The id lists are passed through
		// as given, e.g. "3,7,12", with no splitting or checking.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("tuid", tuid);
		mapParams.put("name", name);
		mapParams.put("remark", remark);
		mapParams.put("end_time", end_time);
		mapParams.put("join_ids", join_ids);
		mapParams.put("related_objs", related_objs);
		mapParams.put("tag_ids", tag_ids);
		mapParams.put("source", "android");
		
		// Attachments go through postFile, which needs the Context. This call is made even when
		// models is empty or null.
		HttpUtil.postFile(context, GlobalConfig.TASK_URL.TASKADD_URL, mapParams, models, apiCallBack);
	}
	
	/**
	 * 任务修改执行者
	 * @param uid
	 * @param gid
	 * @param sid 任务ID
	 * @param tuid 任务动作者，即所属者、执行者
	 * @param apiCallBack
	 */
	public static void modifyTaskCharger(String token, String uid, 
			String gid, String sid, String tuid, ApiCallBack apiCallBack){
		// Passing "" for join_ids makes the shared method drop that key, so only the executor is
		// sent.
		modifyTaskChargerOrJonier(token, uid, gid, sid, tuid, "", apiCallBack);
	}
	
	/**
	 * 任务修改加入者
	 */
	public static void modifyTaskJonier(String token, String uid, 
			String gid, String sid, String join_ids, ApiCallBack apiCallBack){
		// Passing "" for tuid makes the shared method drop that key, so only the joiner list is
		// sent.
		modifyTaskChargerOrJonier(token, uid, gid, sid, "", join_ids, apiCallBack);
	}
	
	/**
	 * 任务修改执行者或加入者
	 */
	public static void modifyTaskChargerOrJonier(String token, String uid, 
			String gid, String sid, String tuid, String join_ids, ApiCallBack apiCallBack){
		// TextUtils.isEmpty treats null and "" alike, so either optional field is left out when
		// blank. If both are blank, the request carries only the identity fields and sid.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("sid", sid);
		if (!TextUtils.isEmpty(tuid)){
			mapParams.put("tuid", tuid);
		}
		if (!TextUtils.isEmpty(join_ids)){
			mapParams.put("join_ids", join_ids);
		}
		
		mapParams.put("source", "android");
		
		HttpUtil.post(GlobalConfig.TASK_URL.TASKMODIFYCHARGERORJOINER_URL, mapParams, apiCallBack);
	}
	
	/**
	 * 任务修改信息
	 * @param uid
	 * @param gid
	 * @param sid 任务ID
	 * @param name 任务名称
	 * @param remark 任务描述
	 * @param end_time 到期时间
	 * @param tuid 任务动作者，即所属者、执行者
	 * @param join_ids 加入者id
	 * @param apiCallBack
	 */
	public static void modifyTask(String token, String uid, String gid, 
			String sid, String name, String remark, String end_time,
			String tuid, String join_ids, ApiCallBack apiCallBack){
		// Only non-empty fields are sent, so a caller passes just the fields it wants to change. A
		// blank value is dropped rather than sent, so this method cannot set a field to an empty
		// string.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("sid", sid);
		if (!TextUtils.isEmpty(name))
			mapParams.put("name", name);
		if (!TextUtils.isEmpty(remark))
			mapParams.put("remark", remark);
		if (!TextUtils.isEmpty(end_time))
			mapParams.put("end_time", end_time);
		if (!TextUtils.isEmpty(tuid))
			mapParams.put("tuid", tuid);
		if (!TextUtils.isEmpty(join_ids)){
			mapParams.put("join_ids", join_ids);
		}
		mapParams.put("source", "android");
		
		HttpUtil.post(GlobalConfig.TASK_URL.TASKMODIFY_URL, mapParams, apiCallBack);
	}
	
	/**
	 * 任务删除
	 * @param uid
	 * @param gid
	 * @param sid 任务ID
	 * @param apiCallBack
	 */
	public static void delTask(String token, String uid, String gid, 
			String sid, ApiCallBack apiCallBack){
		// sid is put as given, null included; no other key identifies the task.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("sid", sid);
		mapParams.put("source", "android");
		
		HttpUtil.post(GlobalConfig.TASK_URL.TASKDEL_URL, mapParams, apiCallBack);
	}
	
	/**
	 * 我创建的任务列表
	 * @param uid
	 * @param gid
	 * @param status 任务状态
	 * @param updated 时间排序
	 * @param start_date 开始时间
	 * @param end_date 结束时间
	 * @param name__icontains 根据任务名称模糊查询
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void getICreateTaskList(String token, String uid,
			String gid, String status, String updated, String start_date,
			String end_date, String name__icontains, String current_page,
			String limit, ApiCallBack apiCallBack){
		// current_page and limit are always put, even when null. The five filters are sent only
		// when non-empty. Like every GET here, this request carries no source tag.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		if (!TextUtils.isEmpty(status))
			mapParams.put("status", status);
		if (!TextUtils.isEmpty(updated))
			mapParams.put("updated", updated);
		if (!TextUtils.isEmpty(start_date))
			mapParams.put("start_date", start_date);
		if (!TextUtils.isEmpty(end_date))
			mapParams.put("end_date", end_date);
		if (!TextUtils.isEmpty(name__icontains))
			mapParams.put("name__icontains", name__icontains);
		
		HttpUtil.get(GlobalConfig.TASK_URL.ICREATELIST_URL, mapParams, apiCallBack);
	}
	
	/**
	 * 我负责的任务列表
	 * @param uid
	 * @param gid
	 * @param status 任务状态
	 * @param updated 时间排序
	 * @param start_date 开始时间
	 * @param end_date 结束时间
	 * @param name__icontains 根据任务名称模糊查询
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void getIChargeTaskList(String token, String uid,
			String gid, String status, String updated, String start_date,
			String end_date, String name__icontains, String current_page,
			String limit, ApiCallBack apiCallBack){
		// Same parameter rules as getICreateTaskList; only the endpoint differs.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		if (!TextUtils.isEmpty(status))
			mapParams.put("status", status);
		if (!TextUtils.isEmpty(updated))
			mapParams.put("updated", updated);
		if (!TextUtils.isEmpty(start_date))
			mapParams.put("start_date", start_date);
		if (!TextUtils.isEmpty(end_date))
			mapParams.put("end_date", end_date);
		if (!TextUtils.isEmpty(name__icontains))
			mapParams.put("name__icontains", name__icontains);
		
		HttpUtil.get(GlobalConfig.TASK_URL.ICHARGELIST_URL, mapParams, apiCallBack);
	}
	
	/**
	 * 我加入的任务列表
	 * @param uid
	 * @param gid
	 * @param status 任务状态
	 * @param updated 时间排序
	 * @param start_date 开始时间
	 * @param end_date 结束时间
	 * @param name__icontains 根据任务名称模糊查询
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void getIJoinTaskList(String token, String uid,
			String gid, String status, String updated, String start_date,
			String end_date, String name__icontains, String current_page,
			String limit, ApiCallBack apiCallBack){
		// Same rules again. Keep the three list methods in step if a filter is added to one of
		// them.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		if (!TextUtils.isEmpty(status))
			mapParams.put("status", status);
		if (!TextUtils.isEmpty(updated))
			mapParams.put("updated", updated);
		if (!TextUtils.isEmpty(start_date))
			mapParams.put("start_date", start_date);
		if (!TextUtils.isEmpty(end_date))
			mapParams.put("end_date", end_date);
		if (!TextUtils.isEmpty(name__icontains))
			mapParams.put("name__icontains", name__icontains);
		
		HttpUtil.get(GlobalConfig.TASK_URL.IJOINLIST_URL, mapParams, apiCallBack);
	}
	
	/**
	 * 任务首页（我的任务）
	 * @param uid
	 * @param gid
	 * @param tuid 任务人
	 * @param status 任务状态
	 * @param updated 时间排序
	 * @param start_date 开始时间
	 * @param end_date 结束时间
	 * @param upgrade_date 升序（true）/降序(false)
	 * @param name__icontains 根据项目名称模糊查询
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void getIChargerAndIJoinTaskList(String token, String uid, 
			String gid, String tuid, String status, String updated, String start_date,
			String end_date, String upgrade_date, String name__icontains, 
			String current_page, String limit, ApiCallBack apiCallBack){
		// Unlike the three lists above, this one also takes an optional tuid and an upgrade_date
		// ordering flag. Per its doc, "true" means ascending and "false" descending. Both are
		// dropped when empty.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		if (!TextUtils.isEmpty(tuid)){
			mapParams.put("tuid", tuid);
		}
		if (!TextUtils.isEmpty(status))
			mapParams.put("status", status);
		if (!TextUtils.isEmpty(updated))
			mapParams.put("updated", updated);
		if (!TextUtils.isEmpty(start_date))
			mapParams.put("start_date", start_date);
		if (!TextUtils.isEmpty(end_date))
			mapParams.put("end_date", end_date);
		if (!TextUtils.isEmpty(upgrade_date))
			mapParams.put("upgrade_date", upgrade_date);
		if (!TextUtils.isEmpty(name__icontains))
			mapParams.put("name__icontains", name__icontains);
		
		HttpUtil.get(GlobalConfig.TASK_URL.ICHARGERANDIJOINLIST_URL, mapParams, apiCallBack);
	}
	
	/**
	 * 任务详细
	 * @param uid
	 * @param gid
	 * @param sid 任务ID
	 * @param apiCallBack
	 */
	public static void getTaskDetail(String token, String uid, String gid, 
			String sid, ApiCallBack apiCallBack){
		// Detail fetch for one task by sid; sent as GET, so no source tag.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("sid", sid);
		
		HttpUtil.get(GlobalConfig.TASK_URL.TASKDETAIL_URL, mapParams, apiCallBack);
	}
	
	/**
	 * 任务水流
	 * @param uid
	 * @param gid
	 * @param sid
	 * @param apiCallBack
	 */
	public static void getTaskLogList(String token, String uid, 
			String gid, String sid, ApiCallBack apiCallBack){
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("sid", sid);
		HttpUtil.get(GlobalConfig.TASK_URL.TASKLOGLIST_URL, mapParams, apiCallBack);
	}
	
	/**
	 * 任务记录添加
	 * @param context
	 * @param uid
	 * @param gid
	 * @param sid 任务ID
	 * @param types 报告类型
	 * @param title 报告标题
	 * @param content 报告内容
	 * @param latitude 纬度
	 * @param longitude 经度
	 * @param area 所在地区
	 * @param building 详细地址
	 */
	public static void addTaskRecord(Context context, String token, String uid, 
			String gid, String sid, String types, String title, 
			String content, String latitude, String longitude, String area, 
			String building, String is_end, List<PhotoModel> files, ApiCallBack apiCallBack){
		// As in addTask, every field is put even when blank, including the coordinates and is_end.
		// latitude and longitude travel as strings in whatever format the caller supplies.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("sid", sid);
		mapParams.put("types", types);
		mapParams.put("title", title);
		mapParams.put("content", content);
		mapParams.put("latitude", latitude);
		mapParams.put("longitude", longitude);
		mapParams.put("area", area);
		mapParams.put("building", building);
		mapParams.put("is_end", is_end);
		mapParams.put("source", "android");
		
		// postFile carries the files alongside the form fields, and it is called even when files
		// is empty.
		HttpUtil.postFile(context, GlobalConfig.TASK_URL.TASKRECORDADD_URL, mapParams, files, apiCallBack);
	}
	
	/**
	 * 任务记录列表
	 * @param uid
	 * @param gid
	 * @param sid 任务ID
	 * @param current_page
	 * @param limit
	 */
	public static void getTaskRecordList(String token, String uid, 
			String gid, String sid, String current_page, String limit, ApiCallBack apiCallBack){
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("sid", sid);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		
		HttpUtil.get(GlobalConfig.TASK_URL.TASKRECORDLIST_URL, mapParams, apiCallBack);
	}
	
	/**
	 * 任务记录评价\赞添加
	 * @param uid
	 * @param gid
	 * @param pk 任务记录的id
	 * @param types 0为评论；1为赞
	 * @param reply_id 回复
	 * @param is_public 是否公开
	 * @param content 评论内容
	 */
	public static void addTaskRecordComment(String token, String uid, 
			String gid, String pk, String types, String reply_id, 
			String is_public, String content, ApiCallBack apiCallBack){
		// app_label and model are fixed to "schedule" and "schedulevisits", and
		// getTaskRecordCommentList sends the same pair, so keep the two methods in step. Per the
		// doc, types selects comment ("0") or like ("1"). reply_id and is_public are put even when
		// blank.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("pk", pk);
		mapParams.put("app_label", "schedule");
		mapParams.put("model", "schedulevisits");
		mapParams.put("types", types);
		mapParams.put("reply_id", reply_id);
		mapParams.put("is_public", is_public);
		mapParams.put("content", content);
		mapParams.put("source", "android");
		
		HttpUtil.post(GlobalConfig.TASK_URL.TASKRECORD_COMMENTADD_URL, mapParams, apiCallBack);
	}
	
	/**
	 * 任务记录评价\赞列表
	 * @param uid
	 * @param gid
	 * @param pk 任务记录的id
	 * @param current_page
	 * @param limit
	 */
	public static void getTaskRecordCommentList(String token, String uid,
			String gid, String pk, String current_page, String limit, ApiCallBack apiCallBack){
		// Must send the same app_label and model as addTaskRecordComment.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("pk", pk);
		mapParams.put("app_label", "schedule");
		mapParams.put("model", "schedulevisits");
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		
		HttpUtil.get(GlobalConfig.TASK_URL.TASKRECORD_COMMENTLIST_URL, mapParams, apiCallBack);
	}
	
	/**
	 * 任务回收、放弃
	 * @param uid
	 * @param gid
	 * @param sid 任务ID
	 * @param tuid 可见用户id
	 */
	public static void remTask(String token, String uid, String gid, 
			String sid, String tuid, ApiCallBack apiCallBack){
		// tuid is put unconditionally here, unlike the modify methods, where an empty tuid is left
		// out.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("sid", sid);
		mapParams.put("tuid", tuid);
		mapParams.put("source", "android");
		
		HttpUtil.post(GlobalConfig.TASK_URL.TASKREM_URL, mapParams, apiCallBack);
	}
	
	/**
	 * 项目下任务列表
	 * @param uid
	 * @param gid
	 * @param status 任务状态
	 * @param pk 项目ID
	 * @param current_page
	 * @param limit
	 * @param updated 时间排序
	 * @param apiCallBack
	 */
	public static void getTaskListByProject(String token, String uid, 
			String gid, String status, String pk, String current_page, 
			String limit, String updated, ApiCallBack apiCallBack){
		// Here model is "projects" and pk is the project ID rather than a task record ID. status
		// and updated are optional; pk and the paging keys are always sent.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		if (!TextUtils.isEmpty(status))
			mapParams.put("status", status);
		mapParams.put("app_label", "schedule");
		mapParams.put("model", "projects");
		mapParams.put("pk", pk);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		if (!TextUtils.isEmpty(updated))
			mapParams.put("updated", updated);
		
		HttpUtil.get(GlobalConfig.TASK_URL.TASKPROLIST_URL, mapParams, apiCallBack);
	}
	
	/**
	 * 待办事项列表（待办模块固定为schedule任务）
	 * @param tuid 用户id(默认不传)
	 * @param gid 组织id
	 * @param current_page
	 * @param limit
	 */
	public static void getTaskTotoCount(String token, 
			String tuid, String gid, String current_page, 
			String limit, ApiCallBack apiCallBack){
		// This request has no uid key. The user comes from tuid, which is put even when null.
		// option is fixed to "schedule", and the URL comes from SYSTEM_URL rather than TASK_URL.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("tuid", tuid);
		mapParams.put("gid", gid);
		mapParams.put("option", "schedule");
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		
		HttpUtil.get(GlobalConfig.SYSTEM_URL.GETTODOCOUNT_URL, mapParams, apiCallBack);
		
	}
	
	/**
	 * 所有下属任务（任务人只有组织长权限才有）
	 * @param uid
	 * @param gid
	 * @param status 任务状态
	 * @param start_date 开始时间
	 * @param end_date 结束时间
	 * @param upgrade_date 升序（true）/降序（false）
	 * @param name__icontains 根据任务名称模糊查询
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void getMySubUserTaskList(String token, String uid, 
			String gid, String status, String start_date, String end_date, 
			String upgrade_date, String name__icontains, String current_page,
			String limit, ApiCallBack apiCallBack){
		// Takes no updated parameter; ordering is chosen with upgrade_date instead. Filters are
		// sent only when non-empty, and paging keys always.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		if (!TextUtils.isEmpty(status))
			mapParams.put("status", status);
		if (!TextUtils.isEmpty(start_date))
			mapParams.put("start_date", start_date);
		if (!TextUtils.isEmpty(end_date))
			mapParams.put("end_date", end_date);
		if (!TextUtils.isEmpty(upgrade_date))
			mapParams.put("upgrade_date", upgrade_date);
		if (!TextUtils.isEmpty(name__icontains))
			mapParams.put("name__icontains", name__icontains);
		
		HttpUtil.get(GlobalConfig.TASK_URL.TASKMYSUBUSER_URL, mapParams, apiCallBack);
		
	}
	
	/**
	 * 关注的任务列表
	 * @param uid
	 * @param gid
	 * @param status 任务状态
	 * @param start_date 开始时间
	 * @param end_date 结束时间
	 * @param upgrade_date 升序（true）/降序（false）
	 * @param name__icontains 根据任务名称模糊查询
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void getIFollowTaskList(String token, String uid, 
			String gid, String status, String start_date, String end_date, 
			String upgrade_date, String name__icontains, String current_page,
			String limit, ApiCallBack apiCallBack){
		// Same parameter rules as getMySubUserTaskList, sent to the followed-tasks endpoint.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		if (!TextUtils.isEmpty(status))
			mapParams.put("status", status);
		if (!TextUtils.isEmpty(start_date))
			mapParams.put("start_date", start_date);
		if (!TextUtils.isEmpty(end_date))
			mapParams.put("end_date", end_date);
		if (!TextUtils.isEmpty(upgrade_date))
			mapParams.put("upgrade_date", upgrade_date);
		if (!TextUtils.isEmpty(name__icontains))
			mapParams.put("name__icontains", name__icontains);
		
		HttpUtil.get(GlobalConfig.TASK_URL.TASKIFOLLOW_URL, mapParams, apiCallBack);
		
	}
	
	/**
	 * 所有任务列表（传tuid，表示这个人的用户所有权限的任务列表,不传tuid每次默认是自己的用户id）
	 * @param gid
	 * @param tuid 用户id(默认不传)
	 * @param status 任务状态
	 * @param start_date 开始时间
	 * @param end_date 结束时间
	 * @param upgrade_date 升序（true）/降序（false）
	 * @param name__icontains 根据项目名称模糊查询
	 * @param current_page
	 * @param limit
	 * @param app_label 模块id：（schedule：任务）
	 * @param model 模块表id：（projects：项目，schedules：任务）
	 * @param apiCallBack
	 */
	public static void getAllTaskListByTuid(String token, String tuid, 
			String gid, String status, String start_date, String end_date, 
			String upgrade_date, String name__icontains, String current_page,
			String limit, String cid, String app_label, String model, ApiCallBack apiCallBack){
		// No uid key is sent; tuid is always put, even when null. cid, app_label and model are
		// optional here, whereas the record and project methods fix app_label and model
		// themselves.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("tuid", tuid);
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		if (!TextUtils.isEmpty(status))
			mapParams.put("status", status);
		if (!TextUtils.isEmpty(start_date))
			mapParams.put("start_date", start_date);
		if (!TextUtils.isEmpty(end_date))
			mapParams.put("end_date", end_date);
		if (!TextUtils.isEmpty(upgrade_date))
			mapParams.put("upgrade_date", upgrade_date);
		if (!TextUtils.isEmpty(name__icontains))
			mapParams.put("name__icontains", name__icontains);
		if (!TextUtils.isEmpty(cid))
			mapParams.put("cid", cid);
		if (!TextUtils.isEmpty(app_label))
			mapParams.put("app_label", app_label);
		if (!TextUtils.isEmpty(model))
			mapParams.put("model", model);
		
		HttpUtil.get(GlobalConfig.TASK_URL.ICREATE_CHARGET_JOINER_URL, mapParams, apiCallBack);
		
	}
	
	public static void getTaskRecordDetail(String token, String uid,
			String gid, String pk, ApiCallBack apiCallBack){
		// Fetches a single task record keyed by pk; sent as GET, so no source tag.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("pk", pk);
		
		HttpUtil.get(GlobalConfig.TASK_URL.TASK_RECORD_DETAILURL, mapParams, apiCallBack);
	}
	
	/**
	 * 获取最近访问客户任务记录列表 图章
	 * @param uid
	 * @param gid
	 * @param current_page
	 * @param limit
	 */
	public static void getTaskVisitBadgeList(String token, String uid,
			String gid, String current_page, String limit, ApiCallBack apiCallBack){
		// Sends only identity and paging keys, with no filters.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		
		HttpUtil.get(GlobalConfig.TASK_URL.TASK_BADGELIST_LURL, mapParams, apiCallBack);
	}
	
	/**
	 * 获取需要审批的任务列表
	 * @param uid
	 * @param gid
	 * @param start_date
	 * @param end_date
	 * @param current_page
	 * @param limit
	 */
	public static void getPermsTaskList(String token, String uid,
			String gid, String start_date, String end_date, String name_like,
			String current_page, String limit, ApiCallBack apiCallBack){
		// The name filter key here is name_like, not name__icontains as in the other lists, so the
		// two are not interchangeable. Both date bounds are optional.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		if (!TextUtils.isEmpty(start_date))
			mapParams.put("start_date", start_date);
		if (!TextUtils.isEmpty(end_date))
			mapParams.put("end_date", end_date);
		if (!TextUtils.isEmpty(name_like))
			mapParams.put("name_like", name_like);
		
		HttpUtil.get(GlobalConfig.TASK_URL.TASK_PERMSURL_URL, mapParams, apiCallBack);
	}
	
}
