/*
 * Builds parameter maps for the department endpoints of the contact directory and passes each to
 * HttpUtil with a GlobalConfig.DepsURL constant and the caller's callback. Adding, modifying and
 * deleting a department all post to the same DEPLIST_URL, told apart by the caller-supplied option
 * and by whether did is present. Adding and removing members share SETUSERSTODEP_URL with a fixed
 * add or delete option. Listing calls use HttpUtil.get, changes use HttpUtil.post, and no method
 * keeps state between calls.
 */
package cn.jpush.android.api;

import android.text.TextUtils;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: DeptApi
 * @Description: 部门接口
 * 
 */
public class DeptApi {

	/**
	 * 通讯录--部门列表
	 */
	public static void getDepListV2(String token, String company__exact, ApiCallBack cb) {
		// Unlike the member lists below, this request carries no paging fields, only the token and
		// company__exact.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("company__exact", company__exact);
		HttpUtil.get(GlobalConfig.DepsURL.DEPLIST_V2_URL, mapParams, cb);
	}
	
	
	/**
	 * 通讯录--添加部门
	 */
	public static void addDep(String token,String gid,String name,String option,String parent_id,ApiCallBack cb){
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("gid", gid);   // 当前公司的组id
		mapParams.put("name", name); // 要添加的部门名称
		// The option comes from the caller rather than being fixed, so one URL serves add, modify
		// and delete; the value passed decides which operation the shared endpoint performs.
		mapParams.put("option", option); // 操作类型
		// parent_id is left out when it is null or empty instead of being sent blank; modifyDep
		// follows the same rule.
		if(!TextUtils.isEmpty(parent_id)){
			mapParams.put("parent_id", parent_id); // 父部门id
		}
		HttpUtil.post(GlobalConfig.DepsURL.DEPLIST_URL, mapParams,cb);
	}
	
	/**
	 * 通讯录--修改部门
	 */
	public static void modifyDep(String token,String gid,String did,String name,String option,String parent_id,ApiCallBack cb){
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("gid", gid);   // 当前公司的组id
		// did is what separates an update from an add on the shared URL; addDep never sends it.
		mapParams.put("did", did);   // 当前要修改部门的id
		mapParams.put("name", name); // 部门名称
		mapParams.put("option", option); // 操作类型
		if(!TextUtils.isEmpty(parent_id)){
			mapParams.put("parent_id", parent_id); // 父部门id
		}
		HttpUtil.post(GlobalConfig.DepsURL.DEPLIST_URL, mapParams,cb);
	}
	
	/**
	 * 通讯录--删除部门
	 */
	public static void deleteDep(String token,String gid,String did,String name,String option,ApiCallBack cb){
		// Delete sends did plus the name and option, but no parent_id, and it posts to the same
		// URL as add and modify.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("gid", gid);   // 当前公司的组id
		mapParams.put("did", did);   // 要删除部门的id
		mapParams.put("name", name); // 部门名称
		mapParams.put("option", option); // 操作类型
		HttpUtil.post(GlobalConfig.DepsURL.DEPLIST_URL, mapParams,cb);
	}
	
	/**
	 * 通讯录--添加部门人员
	 */
	public static void setUsersToDep(String token, String gid,
			String did, String users, ApiCallBack cb) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("gid", gid);   // 当前公司的组id
		mapParams.put("did", did);   // 当前要修改部门的id
		mapParams.put("users", users); // 要添加部门人员的id
		// The option is fixed here; removeUsersToDep posts the same fields to the same URL with
		// delete instead.
		mapParams.put("option", "add"); // 操作类型(新建:add, 删除:delete)
		HttpUtil.post(GlobalConfig.DepsURL.SETUSERSTODEP_URL, mapParams,cb);
	}

	/**
	 * 通讯录--删除部门成员
	 */
	public static void removeUsersToDep(String token, String gid,
			String did, String users, ApiCallBack cb) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("did", did);   // 当前要修改部门的id
		mapParams.put("gid", gid);   // 当前公司的组id
		mapParams.put("users", users); // 要删除部门人员的id
		mapParams.put("option", "delete"); // 操作类型(新建:add, 删除:delete)
		HttpUtil.post(GlobalConfig.DepsURL.SETUSERSTODEP_URL, mapParams,cb);
	}

	/**
	 * 通讯录---获取当前部门的成员列表
	 */
	public static void getUsersByDid(String token, String gid,
			String dept__exact, String current_page, String limit, ApiCallBack cb) {
		// dept__exact selects the department, and the paging fields are always sent, even when
		// null.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("gid", gid);   // 当前公司的组id
		mapParams.put("dept__exact", dept__exact); // 部门id
		mapParams.put("current_page", current_page); // 当前页数
		mapParams.put("limit", limit); // 每页的条目数量
		HttpUtil.get(GlobalConfig.DepsURL.DEPMEMBERLIST_URL, mapParams,cb);
	}

	/**
	 * 通讯录---获取未分配部门成员列表
	 */
	public static void getNoDepSetUserList(String token, String gid,
			String current_page, String limit, ApiCallBack cb) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("gid", gid);   // 当前公司的组id
		mapParams.put("current_page", current_page); // 当前页数
		mapParams.put("limit", limit); // 每页的条目数量
		// A fixed option of no_dept selects members without a department; no department id is
		// sent.
		mapParams.put("option", "no_dept"); // 操作类型(无部门的成员:no_dept)
		HttpUtil.get(GlobalConfig.DepsURL.NOTSETDEPUSERS_URL, mapParams,cb);
	}
	
}
