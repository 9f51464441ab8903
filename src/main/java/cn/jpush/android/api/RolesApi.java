package cn.jpush.android.api;

import android.text.TextUtils;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @描述:角色（权限）管理Api
 */
public class RolesApi {

	/**
	 * 
	 * @描述:获取系统所有角色
	 * @param token
	 * @param gid
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 * @return void
	 */
	public static void getRoles(String token, String uid, String gid,
			String current_page, String limit, ApiCallBack apiCallBack) {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("token", token);
		reqMap.put("uid", uid);
		// The option is always "all_comp", whatever the caller wants. Unlike the other role calls,
		// this one also sends uid.
		reqMap.put("option", "all_comp");
		reqMap.put("gid", gid);
		reqMap.put("current_page", current_page);
		reqMap.put("limit", limit);

		HttpUtil.get(GlobalConfig.ROLE_URL.ROLES_LISTURL, reqMap, apiCallBack);
	}

	/**
	 * 
	 * @描述:删除角色
	 * @param token
	 * @param gid
	 * @param data
	 * @param apiCallBack
	 * @return void
	 */
	public static void removeRole(String token, String gid, String data,
			ApiCallBack apiCallBack) {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("token", token);
		reqMap.put("gid", gid);
		// The option is "delete" here and "add" in setRoleToUser, and each is posted with data to
		// its own URL. Neither method sends a uid, only token and gid.
		reqMap.put("option", "delete");
		reqMap.put("data", data);

		HttpUtil.post(GlobalConfig.ROLE_URL.ROLES_REMOVEURL, reqMap, apiCallBack);
	}

	/**
	 * 
	 * @描述:给用户设置角色
	 * @param token
	 * @param gid
	 * @param data
	 * @param apiCallBack
	 * @return void
	 */
	public static void setRoleToUser(String token, String gid, String data,
			ApiCallBack apiCallBack) {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("token", token);
		reqMap.put("gid", gid);
		reqMap.put("option", "add");
		reqMap.put("data", data);

		HttpUtil.post(GlobalConfig.ROLE_URL.ROLES_SETURL, reqMap, apiCallBack);
	}

	/**
	 * 
	 * @描述:根据rid获取已有此角色的用户列表
	 * @param token
	 *            登录凭证
	 * @param rid
	 *            角色ID
	 * @param option
	 *            分类选项:has_this_role-已有此角色,has_not_this_role-没有此角色
	 * @param gid
	 *            企业编号
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 * @return void
	 */
	public static void getRoleUserListByRid(String token, String rid,
			String option, String gid, String current_page, String limit,
			ApiCallBack apiCallBack) {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("token", token);
		reqMap.put("rid", rid);
		reqMap.put("gid", gid);
		reqMap.put("option", option);
		reqMap.put("current_page", current_page);
		reqMap.put("limit", limit);

		// Only "has_this_role" and "has_not_this_role" choose an endpoint. Any other option, null
		// included, sends nothing, and apiCallBack is not called from here. The option is sent to
		// the chosen endpoint as well.
		if ("has_this_role".equals(option)) {
			HttpUtil.get(GlobalConfig.ROLE_URL.ROLES_SETEDURL, reqMap, apiCallBack);
		} else if ("has_not_this_role".equals(option)) {
			HttpUtil.get(GlobalConfig.ROLE_URL.ROLES_NOTSETEDURL, reqMap, apiCallBack);
		}
	}

	/**
	 * 
	 * @描述:获取企业所有角色的树/人
	 * @param token
	 * @param gid
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 * @return void
	 */
	public static void getAllCompanyRoleTreeUsers(String token, String gid,
			String current_page, String limit, String updated,
			ApiCallBack apiCallBack) {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("token", token);
		reqMap.put("gid", gid);
		reqMap.put("current_page", current_page);
		reqMap.put("limit", limit);
		// updated is added only when non-empty, so a null or empty value leaves the key out of the
		// request. Paging values are always sent, and no uid is sent.
		if (!TextUtils.isEmpty(updated)) {
			reqMap.put("updated", updated);
		}
		HttpUtil.get(GlobalConfig.ROLE_URL.ROLES_COMPANYAALLROLEUSERURL, reqMap,
				apiCallBack);
	}
}
