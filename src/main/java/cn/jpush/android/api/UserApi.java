/*
 * Builds parameter maps for account and member-management endpoints and passes each map to
 * HttpUtil. Login, register, invite, password and profile changes, feedback, deletion and
 * removeCreaterFun use post, while init and the detail and list reads use get. The avatar upload
 * goes through changeUserHeader with a File. Every method is static and makes a new HashMap per
 * call, so there is no shared state and no required call order. Every method that takes a token
 * also sends gid, and the user id goes under uid or tuid depending on the endpoint.
 */
package cn.jpush.android.api;

import android.text.TextUtils;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.http.HttpUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UserApi {

	/**
	 * Spaces and hyphens are stripped from username before sending, so "138-0000 1234" becomes
	 * "13800001234". A null username throws NullPointerException from replace, whereas the other
	 * values are put as given, null or not. Unlike the other posts, source here comes from the
	 * caller.
	 */
	public static void login(String username, String password, String imei, String source, String gid, String registration_id, String phone_brand, String version, ApiCallBack apiCallBack)
	{
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("username", username.replace(" ", "").replace("-", ""));
		mapParams.put("password", password);
		mapParams.put("imei", imei);
		mapParams.put("source", source);
		mapParams.put("gid", gid);
		
		mapParams.put("registration_id", registration_id);
		mapParams.put("phone_brand", phone_brand);
		mapParams.put("version", version);
		HttpUtil.post(GlobalConfig.UserURL.LOGIN_URL, mapParams, apiCallBack);
	}
	
	/**
	 * The phone value gets the same space and hyphen stripping as login's username, so a null
	 * phone throws. Here source is fixed to android rather than taken from a parameter.
	 */
	public static void register(String name, String phone, String nickName, String pwd, String code, String industry,
			String imei, String option, String email, String registration_id, String phone_brand, ApiCallBack apiCallBack) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("code", code);
		mapParams.put("name", name);
		mapParams.put("password", pwd);
		mapParams.put("nickname", nickName);
		mapParams.put("phone", phone.replace(" ", "").replace("-", ""));
		mapParams.put("industry", industry);
		mapParams.put("imei", imei);
		mapParams.put("option", option);
		mapParams.put("source", "android");
		mapParams.put("email", email);
		mapParams.put("registration_id", registration_id);
		mapParams.put("phone_brand", phone_brand);
		HttpUtil.post(GlobalConfig.UserURL.REGISTER_URL, mapParams, apiCallBack);
	}
	
	public static void invite(String token, String uid, String gid, String users, ApiCallBack apiCallBack)
	{
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("users", users);
		mapParams.put("source", "android");
		HttpUtil.post(GlobalConfig.UserURL.INVITE_URL, mapParams, apiCallBack);
	}
	
	public static void changePwd(String token, String uid, String gid, String old_pwd, String new_pwd, ApiCallBack apiCallBack)
	{
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("old_pwd", old_pwd);
		mapParams.put("new_pwd", new_pwd);
		mapParams.put("source", "android");
		HttpUtil.post(GlobalConfig.UserURL.CHANGEPASSWD_URL, mapParams, apiCallBack);
	}
	
	/**
	 * The uid argument is sent as tuid. Every profile field is put even when null or empty, so the
	 * caller decides exactly which values the request carries.
	 */
	public static void changeProfile(String token, String uid, String gid, String gender, String realname, String nickname, String email, String signature, ApiCallBack apiCallBack)
	{
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("tuid", uid);
		mapParams.put("gid", gid);
		
		mapParams.put("gender", gender);
		mapParams.put("realname", realname);
		mapParams.put("nickname", nickname);
		mapParams.put("email", email);
		mapParams.put("signature", signature);
		HttpUtil.post(GlobalConfig.UserURL.CHANGEPROFILE_URL, mapParams, apiCallBack);
	}
	
	/**
	 * Only the identity keys go in the map, and the File is passed alongside it to
	 * HttpUtil.changeUserHeader.
	 */
	public static void chageUserHeader(String token, String uid, String gid, File file, ApiCallBack apiCallBack)
	{
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("tuid", uid);
		mapParams.put("gid", gid);
		HttpUtil.changeUserHeader(GlobalConfig.UserURL.CHANGHEADER_URL, mapParams, file, apiCallBack);
	}
	
	
	public static void init(String token, String uid, String gid, ApiCallBack apiCallBack)
	{
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		HttpUtil.get(GlobalConfig.UserURL.INIT_URL, mapParams, apiCallBack);
	}
	
	public static void feedback(String token, String uid, String gid, String content, ApiCallBack apiCallBack)
	{
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("content", content);
		mapParams.put("source", "android");
		
		HttpUtil.post(GlobalConfig.UserURL.FEEDBACK_URL, mapParams, apiCallBack);
	}
	
	/**
	 * The option value is fixed to detail, and menu_no is added only when it is non-empty.
	 */
	public static void getUserDetailInfo(String token, String uid, String gid, String menu_no, ApiCallBack apiCallBack)
	{
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("tuid", uid);
		mapParams.put("gid", gid);
		mapParams.put("option", "detail");
		if(!TextUtils.isEmpty(menu_no))
			mapParams.put("menu_no", menu_no);
		HttpUtil.get(GlobalConfig.UserURL.DETAIL_URL, mapParams, apiCallBack);
	}
	
	
	public static void getAllUsers(String token, String gid, String current_page, String limit, String updated, String option, ApiCallBack apiCallBack)
	{
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		mapParams.put("option", option);
		// A non-empty updated both adds the updated key and switches the request to
		// ALLUSERUPDATED_URL. A null or empty one sends the same paging map to ALLUSER_URL
		// instead, so updated "" goes to ALLUSER_URL with no updated key.
		if(!TextUtils.isEmpty(updated))
		{
			mapParams.put("updated", updated);
			HttpUtil.get(GlobalConfig.UserURL.ALLUSERUPDATED_URL, mapParams, apiCallBack);
		}else {
			HttpUtil.get(GlobalConfig.UserURL.ALLUSER_URL, mapParams, apiCallBack);
		}
	}
	
	public static void getAllUserByTree(String token, String gid, String current_page, String limit, String updated, ApiCallBack apiCallBack)
	{
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		// Unlike getAllUsers, a non-empty updated only adds a key here, and the endpoint is
		// USERTREE_URL either way.
		if(!TextUtils.isEmpty(updated))
			mapParams.put("updated", updated);
		HttpUtil.get(GlobalConfig.UserURL.USERTREE_URL, mapParams, apiCallBack);
	}
	
	public static void delUser(String token, String gid, String users, ApiCallBack apiCallBack)
	{
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("gid", gid);
		mapParams.put("users", users);
		// The option value is fixed to delete, and users is sent as one string with no splitting
		// or checking here.
		mapParams.put("option", "delete");
		HttpUtil.post(GlobalConfig.UserURL.DELUSER_URL, mapParams, apiCallBack);
	}
	
	/**
	 * Only token and gid are sent, with no user id.
	 */
	public static void removeCreaterFun(String token, String gid, ApiCallBack apiCallBack)
	{
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("gid", gid);
		HttpUtil.post(GlobalConfig.UserURL.REMOVECREATERFUN_URL, mapParams, apiCallBack);
	}
}
