package cn.jpush.android.api.customer;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity-log queries. Both are GETs, so neither adds a source key, and every argument is put
 * without a check.
 */
public class CustomerLogApi {
	/**
	 * 所有活动列表
	 * @param token 验证码_必须
	 * @param uid 所属用户_必须
	 * @param gid 所属公司id_必须
	 * @param current_page 页码
	 * @param limit 每页数量
	 * @param apiCallBack
	 */
	public static void getAllLog(String token,String uid,String gid,String current_page,String limit,ApiCallBack apiCallBack){
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		
		HttpUtil.get(GlobalConfig.CUSTOMER_LOG_URL.CUSTOMER_LOG_LISTURL, mapParams, apiCallBack);
	}
	
	/**
	 * 按类型的活动列表
	 * @param token 验证码_必须
	 * @param uid 所属用户_必须
	 * @param gid 所属公司id_必须
	 * @param pk 对应模块的id_必须
	 * @param model 模块名称_必须
	 * @param related 关联类型_必须
	 * @param current_page 页码
	 * @param limit 每页数量
	 * @param apiCallBack
	 */
	public static void getAllLogByTypes(String token,String uid,String gid,String pk,String model,String related,String current_page,String limit,ApiCallBack apiCallBack){
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("pk", pk);
		// app_label is fixed to crm; callers choose only pk, model and related.
		mapParams.put("app_label", "crm");
		mapParams.put("model", model);
		mapParams.put("related", related);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		
		
		HttpUtil.get(GlobalConfig.CUSTOMER_LOG_URL.CUSTOMER_LOG_LIST_BYTYPES_URL, mapParams, apiCallBack);
	}
}
