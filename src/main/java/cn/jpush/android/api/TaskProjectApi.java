package cn.jpush.android.api;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Request builders for task projects. Writes go out by POST with source=android; the list goes out
 * by GET without it.
 */
public class TaskProjectApi {
	
	/**
	 * 任务项目添加
	 * @param uid 执行用户id
	 * @param gid 任务所属组织id
	 * @param name 项目名称
	 * @param remark 项目描述
	 * @param apiCallBack 回调
	 */
	public static void addProject(String token, String uid, String gid, 
			String name, String remark, ApiCallBack apiCallBack){
		// name and remark are put even when blank, so empty values are not filtered here.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("name", name);
		mapParams.put("remark", remark);
		mapParams.put("source", "android");
		
		HttpUtil.post(GlobalConfig.TASKPRO_URL.TASKPROADD_URL, mapParams, apiCallBack);
	}
	
	/**
	 * 改变项目信息（项目名称、项目描述）
	 * @param uid 执行用户
	 * @param gid 任务所属组织
	 * @param pid 项目ID
	 * @param name 项目名称
	 * @param remark 项目描述
	 * @param apiCallBack
	 */
	public static void modifyProject(String token, String uid, 
			String gid, String pid, String name, String remark, 
			ApiCallBack apiCallBack){
		// Both name and remark are always sent, blank or not. This differs from
		// TaskApi.modifyTask, which leaves blank fields out.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("pid", pid);
		mapParams.put("name", name);
		mapParams.put("remark", remark);
		mapParams.put("source", "android");
		
		HttpUtil.post(GlobalConfig.TASKPRO_URL.TASKPROMODIFY_URL, mapParams, apiCallBack);
	}
	
	/**
	 * 任务项目删除
	 * @param uid 执行用户
	 * @param gid 任务所属组织
	 * @param pid 项目ID
	 * @param source 
	 */
	public static void delProject(String token, String uid, String gid, 
			String pid, String source, ApiCallBack apiCallBack){
		// The project is identified by pid, and the source key is always the literal "android".
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("pid", pid);
		mapParams.put("source", "android");
		
		HttpUtil.post(GlobalConfig.TASKPRO_URL.TASKPRODEL_URL, mapParams, apiCallBack);
	}
	
	/**
	 * 任务项目列表（我创建的）
	 * @param uid 执行用户
	 * @param gid 任务所属组织
	 * @param current_page
	 * @param limit 数据条数
	 * @param apiCallBack
	 */
	public static void getProjectList(String token, String uid, String gid, 
			String current_page, String limit, ApiCallBack apiCallBack){
		// current_page and limit are always put, even when null.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		
		HttpUtil.get(GlobalConfig.TASKPRO_URL.ICREATELIST_URL, mapParams, apiCallBack);
	}
	
}
