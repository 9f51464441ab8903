package cn.jpush.android.api.customer;

import android.content.Context;
import android.text.TextUtils;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.http.HttpUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Static request builders for the customer endpoints (GlobalConfig.CUSTOMER_URL). Each method
 * fills a fresh parameter map and hands it to HttpUtil with the callback, so results reach the
 * caller only through apiCallBack. Every POST here adds source=android; the GET calls never do.
 */
public class CustomerApi {
	/**
	 * 新增客户
	 * @param context
	 * @param token
	 * @param uid
	 * @param gid
	 * @param name
	 * @param industry
	 * @param area
	 * @param fax
	 * @param web_site
	 * @param phone
	 * @param city
	 * @param remark
	 * @param level
	 * @param share_ids
	 * @param status
	 * @param headerFile
	 * @param apiCallBack
	 */
	public static void addCustomer(Context context,String token,String uid,String gid,String name,String industry,String area,String fax,String web_site,String phone,String city,String remark,String level,String share_ids,String status,File headerFile,ApiCallBack apiCallBack){
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("name", name);
		mapParams.put("industry", industry);
		mapParams.put("area", area);
		mapParams.put("fax", fax);
		mapParams.put("web_site", web_site);
		mapParams.put("phone", phone);
		mapParams.put("city", city);
		mapParams.put("remark", remark);
		mapParams.put("level", level);
		mapParams.put("share_ids", share_ids);
		mapParams.put("status", status);
		mapParams.put("source", "android");
		// With a head image the request goes out as a multipart upload; without one as a plain post.
		if(headerFile!=null){
			HttpUtil.postFile(context, GlobalConfig.CUSTOMER_URL.CUSTOMER_ADDURL, mapParams, headerFile, apiCallBack);
		}else{
			HttpUtil.post(GlobalConfig.CUSTOMER_URL.CUSTOMER_ADDURL, mapParams, apiCallBack);
		}
	}

	/**
	 * 修改客户资料
	 * @param context
	 * @param token
	 * @param uid
	 * @param gid
	 * @param cid
	 * @param name
	 * @param industry
	 * @param area
	 * @param fax
	 * @param web_site
	 * @param phone
	 * @param city
	 * @param remark
	 * @param level
	 * @param share_ids
	 * @param status
	 * @param headerFile
	 * @param apiCallBack
	 */
	public static void modifyCustomerInfo(Context context,String token,String uid,String gid,String cid,String name,String industry,String area,String fax,String web_site,String phone,String city,String remark,String level,String share_ids,String status,File headerFile,ApiCallBack apiCallBack){
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("cid", cid);
		mapParams.put("name", name);
		mapParams.put("industry", industry);
		mapParams.put("area", area);
		mapParams.put("fax", fax);
		mapParams.put("web_site", web_site);
		mapParams.put("phone", phone);
		mapParams.put("city", city);
		mapParams.put("remark", remark);
		mapParams.put("level", level);
		mapParams.put("share_ids", share_ids);
		mapParams.put("status", status);
		mapParams.put("source", "android");
		if(headerFile!=null){
			HttpUtil.postFile(context, GlobalConfig.CUSTOMER_URL.CUSTOMER_MODIFYURL, mapParams, headerFile, apiCallBack);
		}else{
			HttpUtil.post(GlobalConfig.CUSTOMER_URL.CUSTOMER_MODIFYURL, mapParams, apiCallBack);
		}
	}

	/**
	 * 修改客户状态，只提交status
	 * @param context
	 * @param token
	 * @param uid
	 * @param gid
	 * @param cid
	 * @param status
	 * @param apiCallBack
	 */
	public static void changeCusStatus(Context context,String token,String uid,String gid,String cid,String status,ApiCallBack apiCallBack){
		// Posts to the same URL as modifyCustomerInfo with only the identity keys, cid and status.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("cid", cid);
		mapParams.put("status", status);
		mapParams.put("source", "android");
		HttpUtil.post(GlobalConfig.CUSTOMER_URL.CUSTOMER_MODIFYURL, mapParams, apiCallBack);
	}

	/**
	 * 删除客户
	 * @param token
	 * @param uid
	 * @param gid
	 * @param cid
	 * @param apiCallBack
	 */
	public static void deleteCustomerInfo(String token,String uid,String gid,String cid,ApiCallBack apiCallBack){
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("cid", cid);
		mapParams.put("source", "android");
		HttpUtil.post(GlobalConfig.CUSTOMER_URL.CUSTOMER_DELETEURL, mapParams, apiCallBack);
	}

	/**
	 * 客户详情（V2接口）
	 * @param token
	 * @param uid
	 * @param gid
	 * @param cid
	 * @param apiCallBack
	 */
	public static void getCusomerDetail(String token,String uid,String gid,String cid,ApiCallBack apiCallBack){
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("cid", cid);
		HttpUtil.get(GlobalConfig.CUSTOMER_URL.CUSTOMER_DETAILURL, mapParams, apiCallBack);
	}

	/**
	 * 我的客户列表
	 * @param token
	 * @param uid
	 * @param tuid
	 * @param gid
	 * @param level
	 * @param status
	 * @param updated
	 * @param start_date
	 * @param end_date
	 * @param name__icontains
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void getCustomerList(String token,String uid,String tuid,String gid,String level,String status,String updated,String start_date,String end_date,String name__icontains,String current_page,String limit,ApiCallBack apiCallBack){
		// tuid and the filters are sent only when non-empty.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		if(!TextUtils.isEmpty(tuid)){
			mapParams.put("tuid", tuid);
		}
		if(!TextUtils.isEmpty(level)){
			mapParams.put("level", level);
		}
		if(!TextUtils.isEmpty(status)){
			mapParams.put("status", status);
		}
		if(!TextUtils.isEmpty(updated)){
			mapParams.put("updated", updated);
		}
		if(!TextUtils.isEmpty(start_date)){
			mapParams.put("start_date", start_date);
		}
		if(!TextUtils.isEmpty(end_date)){
			mapParams.put("end_date", end_date);
		}
		if(!TextUtils.isEmpty(name__icontains)){
			mapParams.put("name__icontains", name__icontains);
		}
		HttpUtil.get(GlobalConfig.CUSTOMER_URL.CUSTOMER_LISTURL, mapParams, apiCallBack);
	}

	/**
	 * 分享给我的客户列表
	 * @param token
	 * @param uid
	 * @param tuid
	 * @param gid
	 * @param level
	 * @param status
	 * @param updated
	 * @param start_date
	 * @param end_date
	 * @param name__icontains
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void getShareToMeCustomerList(String token,String uid,String tuid,String gid,String level,String status,String updated,String start_date,String end_date,String name__icontains,String current_page,String limit,ApiCallBack apiCallBack){
		// tuid and the filters are sent only when non-empty.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		if(!TextUtils.isEmpty(tuid)){
			mapParams.put("tuid", tuid);
		}
		if(!TextUtils.isEmpty(level)){
			mapParams.put("level", level);
		}
		if(!TextUtils.isEmpty(status)){
			mapParams.put("status", status);
		}
		if(!TextUtils.isEmpty(updated)){
			mapParams.put("updated", updated);
		}
		if(!TextUtils.isEmpty(start_date)){
			mapParams.put("start_date", start_date);
		}
		if(!TextUtils.isEmpty(end_date)){
			mapParams.put("end_date", end_date);
		}
		if(!TextUtils.isEmpty(name__icontains)){
			mapParams.put("name__icontains", name__icontains);
		}
		HttpUtil.get(GlobalConfig.CUSTOMER_URL.CUSTOMER_SHARE_LISTURL, mapParams, apiCallBack);
	}

	/**
	 * 下属的客户列表
	 * @param token
	 * @param uid
	 * @param gid
	 * @param level
	 * @param status
	 * @param updated
	 * @param start_date
	 * @param end_date
	 * @param name__icontains
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void getMySubUserCustomerList(String token,String uid,String gid,String level,String status,String updated,String start_date,String end_date,String name__icontains,String current_page,String limit,ApiCallBack apiCallBack){
		// current_page and limit are always put; the filters only when non-empty.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		if(!TextUtils.isEmpty(level)){
			mapParams.put("level", level);
		}
		if(!TextUtils.isEmpty(status)){
			mapParams.put("status", status);
		}
		if(!TextUtils.isEmpty(updated)){
			mapParams.put("updated", updated);
		}
		if(!TextUtils.isEmpty(start_date)){
			mapParams.put("start_date", start_date);
		}
		if(!TextUtils.isEmpty(end_date)){
			mapParams.put("end_date", end_date);
		}
		if(!TextUtils.isEmpty(name__icontains)){
			mapParams.put("name__icontains", name__icontains);
		}
		HttpUtil.get(GlobalConfig.CUSTOMER_URL.CUSTOMER_MYSUBUSER_LISTURL, mapParams, apiCallBack);
	}

	/**
	 * 我关注的客户列表
	 * @param token
	 * @param uid
	 * @param gid
	 * @param level
	 * @param status
	 * @param updated
	 * @param start_date
	 * @param end_date
	 * @param name__icontains
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void getIFollowCustomerList(String token,String uid,String gid,String level,String status,String updated,String start_date,String end_date,String name__icontains,String current_page,String limit,ApiCallBack apiCallBack){
		// current_page and limit are always put; the filters only when non-empty.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		if(!TextUtils.isEmpty(level)){
			mapParams.put("level", level);
		}
		if(!TextUtils.isEmpty(status)){
			mapParams.put("status", status);
		}
		if(!TextUtils.isEmpty(updated)){
			mapParams.put("updated", updated);
		}
		if(!TextUtils.isEmpty(start_date)){
			mapParams.put("start_date", start_date);
		}
		if(!TextUtils.isEmpty(end_date)){
			mapParams.put("end_date", end_date);
		}
		if(!TextUtils.isEmpty(name__icontains)){
			mapParams.put("name__icontains", name__icontains);
		}
		HttpUtil.get(GlobalConfig.CUSTOMER_URL.CUSTOMER_FOLLOW_LISTURL, mapParams, apiCallBack);
	}

	/**
	 * 最近查看的客户列表
	 * @param token
	 * @param uid
	 * @param gid
	 * @param level
	 * @param status
	 * @param updated
	 * @param start_date
	 * @param end_date
	 * @param name__icontains
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void getRecentViewCustomerList(String token,String uid,String gid,String level,String status,String updated,String start_date,String end_date,String name__icontains,String current_page,String limit,ApiCallBack apiCallBack){
		// current_page and limit are always put; the filters only when non-empty.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		if(!TextUtils.isEmpty(level)){
			mapParams.put("level", level);
		}
		if(!TextUtils.isEmpty(status)){
			mapParams.put("status", status);
		}
		if(!TextUtils.isEmpty(updated)){
			mapParams.put("updated", updated);
		}
		if(!TextUtils.isEmpty(start_date)){
			mapParams.put("start_date", start_date);
		}
		if(!TextUtils.isEmpty(end_date)){
			mapParams.put("end_date", end_date);
		}
		if(!TextUtils.isEmpty(name__icontains)){
			mapParams.put("name__icontains", name__icontains);
		}
		HttpUtil.get(GlobalConfig.CUSTOMER_URL.CUSTOMER_RECENTVIEW_LISTURL, mapParams, apiCallBack);
	}

	/**
	 * 公司所有客户列表
	 * @param token
	 * @param uid
	 * @param gid
	 * @param level
	 * @param status
	 * @param updated
	 * @param start_date
	 * @param end_date
	 * @param name__icontains
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void getCompanyAllCustomerList(String token,String uid,String gid,String level,String status,String updated,String start_date,String end_date,String name__icontains,String current_page,String limit,ApiCallBack apiCallBack){
		// current_page and limit are always put; the filters only when non-empty.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		if(!TextUtils.isEmpty(level)){
			mapParams.put("level", level);
		}
		if(!TextUtils.isEmpty(status)){
			mapParams.put("status", status);
		}
		if(!TextUtils.isEmpty(updated)){
			mapParams.put("updated", updated);
		}
		if(!TextUtils.isEmpty(start_date)){
			mapParams.put("start_date", start_date);
		}
		if(!TextUtils.isEmpty(end_date)){
			mapParams.put("end_date", end_date);
		}
		if(!TextUtils.isEmpty(name__icontains)){
			mapParams.put("name__icontains", name__icontains);
		}
		HttpUtil.get(GlobalConfig.CUSTOMER_URL.CUSTOMER_COMPANYALL, mapParams, apiCallBack);
	}

	/**
	 * 选择客户时的客户列表
	 * @param token
	 * @param uid
	 * @param gid
	 * @param tuid
	 * @param updated
	 * @param name__icontains
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void getCustomerSelListData(String token,String uid,String gid,String tuid,String updated,String name__icontains,String current_page,String limit,ApiCallBack apiCallBack){
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		if(!TextUtils.isEmpty(tuid)){
			mapParams.put("tuid", tuid);
		}
		if(!TextUtils.isEmpty(updated)){
			mapParams.put("updated", updated);
		}
		if(!TextUtils.isEmpty(name__icontains)){
			mapParams.put("name__icontains", name__icontains);
		}
		HttpUtil.get(GlobalConfig.CUSTOMER_URL.CUSTOMER_SELLIST_URL, mapParams, apiCallBack);
	}

	/**
	 * 按权限获取客户列表
	 * @param token
	 * @param uid
	 * @param gid
	 * @param name_like
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void getPermsCustomerList(String token,String uid,String gid,String name_like,String current_page,String limit,ApiCallBack apiCallBack){
		// Like the other perms lists, this endpoint filters by name_like.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		if(!TextUtils.isEmpty(name_like)){
			mapParams.put("name_like", name_like);
		}
		HttpUtil.get(GlobalConfig.CUSTOMER_URL.CUSTOMER_PERMSURL, mapParams, apiCallBack);
	}

	/**
	 * 分享客户给我的同事
	 * @param token
	 * @param uid
	 * @param gid
	 * @param apiCallBack
	 */
	public static void getShareToMeTeams(String token,String uid,String gid,ApiCallBack apiCallBack){
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		HttpUtil.get(GlobalConfig.CUSTOMER_URL.CUSTOMER_TEAMS_URL, mapParams, apiCallBack);
	}

	/**
	 * 添加关注：pk 为对象id，app_label 为 crm 或 schedule，model 为 customer、saleschance、contact、contract 或 schedule
	 * @param token
	 * @param uid
	 * @param gid
	 * @param pk
	 * @param app_label
	 * @param model
	 * @param apiCallBack
	 */
	public static void addFollow(String token,String uid,String gid,String pk,String app_label,String model,ApiCallBack apiCallBack){
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("pk", pk);
		mapParams.put("app_label", app_label);
		mapParams.put("model", model);
		mapParams.put("source", "android");
		HttpUtil.post(GlobalConfig.CUSTOMER_URL.CUSTOMER_FOLLOW_ADD, mapParams, apiCallBack);
	}

	/**
	 * 取消关注：pk 为对象id，app_label 为 crm 或 schedule，model 为 customer、saleschance、contact、contract 或 schedule
	 * @param token
	 * @param uid
	 * @param gid
	 * @param pk
	 * @param app_label
	 * @param model
	 * @param apiCallBack
	 */
	public static void delFollow(String token,String uid,String gid,String pk,String app_label,String model,ApiCallBack apiCallBack){
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("pk", pk);
		mapParams.put("app_label", app_label);
		mapParams.put("model", model);
		mapParams.put("source", "android");
		HttpUtil.post(GlobalConfig.CUSTOMER_URL.CUSTOMER_FOLLOW_DEL, mapParams, apiCallBack);
	}

}
