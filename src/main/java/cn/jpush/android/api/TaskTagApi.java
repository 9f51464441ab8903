/*
 * Each call builds a new string map of form fields (token, uid and gid, plus per-call fields such
 * as tid, name, remark or paging) and passes it, along with a GlobalConfig.TASKTAG_URL constant
 * and the caller's ApiCallBack, to HttpUtil. Add, modify and delete go through HttpUtil.post. The
 * list read goes through HttpUtil.get. No state is kept between calls, so they can be made in any
 * order.
 */
package cn.jpush.android.api;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class TaskTagApi {
	
	public static void addTaskTag(String token, String uid, String gid, 
			String name, String remark, ApiCallBack apiCallBack){
		// A fresh map per call keeps parameters from one request out of any other.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("name", name);
		mapParams.put("remark", remark);
		// The add, modify and delete calls each fix "source" to "android", while the list read
		// sends no source entry.
		mapParams.put("source", "android");
		
		HttpUtil.post(GlobalConfig.TASKTAG_URL.TASKTAGADD_URL, mapParams, apiCallBack);
	}
	
	/**
	 * 
	 * @param token
	 * @param uid
	 * @param gid
	 * @param tid 标签ID
	 * @param name 标签名称
	 * @param remark 标签描述
	 */
	public static void modifyTaskTag(String token, String uid, String gid, 
			String tid, String name, String remark, ApiCallBack apiCallBack){
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("tid", tid);
		// name and remark are stored as given, with no emptiness check, and a null is kept because
		// HashMap accepts null values.
		mapParams.put("name", name);
		mapParams.put("remark", remark);
		mapParams.put("source", "android");
		
		HttpUtil.post(GlobalConfig.TASKTAG_URL.TASKTAGMODIFY_URL, mapParams, apiCallBack);
	}
	
	/**
	 * 
	 * @param token
	 * @param uid
	 * @param gid
	 * @param tid 标签ID
	 */
	public static void delTaskTag(String token, String uid, String gid, 
			String tid, ApiCallBack apiCallBack){
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("tid", tid);
		mapParams.put("source", "android");
		
		HttpUtil.post(GlobalConfig.TASKTAG_URL.TASKTAGDEL_URL, mapParams, apiCallBack);
	}
	
	/**
	 * 任务下的标签列表（我创建的）
	 * @param token
	 * @param uid
	 * @param gid
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void getICreateTaskTagList(String token, String uid, String gid, 
			String current_page, String limit, ApiCallBack apiCallBack){
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		
		// current_page and limit are passed through as strings, unchecked.
		HttpUtil.get(GlobalConfig.TASKTAG_URL.ICREATELIST_URL, mapParams, apiCallBack);
	}

}
