package cn.jpush.android.api.customer;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class CustomerVisitCommentApi {
	/**
	 * 添加评论
	 * 
	 * @param token
	 * @param uid
	 * @param gid
	 * @param pk
	 *            关联id,visits表的id
	 * @param types
	 *            评论状态
	 * @param reply_id
	 *            评论上级id
	 * @param content
	 *            评论内容
	 * @param apiCallBack
	 *            返回后的回调
	 */
	public static void addComment(String token, String uid, String gid,
			String pk, String types, String reply_id, String content,
			ApiCallBack apiCallBack) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("pk", pk);
		// app_label and model are fixed, so every comment added here attaches to the visits record
		// whose id is pk.
		mapParams.put("app_label", "crm");
		mapParams.put("model", "visits");
		mapParams.put("types", types);
		mapParams.put("content", content);
		mapParams.put("reply_id", reply_id);
		// Every comment sent from here is marked public, and no parameter changes that.
		mapParams.put("is_public", "1");
		mapParams.put("source", "android");
		// gid is always a key in this map, even when its value is null, so HttpUtil.post will not
		// replace it with the application's gid.
		HttpUtil.post(GlobalConfig.CUSTOMER_VISIT_COMMENT_URL.COMMENT_ADDURL, mapParams,
				apiCallBack);
	}

	/**
	 * 删除评论
	 * 
	 * @param token
	 * @param uid
	 * @param gid
	 * @param cmid
	 *            要删除的评论ID
	 * @param apiCallBack
	 *            删除后的回调
	 */
	public static void delComment(String token, String uid, String gid,
			String cmid, ApiCallBack apiCallBack) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("cmid", cmid);
		mapParams.put("source", "android");

		HttpUtil.post(GlobalConfig.CUSTOMER_VISIT_COMMENT_URL.COMMENT_DELURL, mapParams,
				apiCallBack);

	}

	/**
	 * 获取评论列表
	 * 
	 * @param token
	 * @param uid
	 * @param gid
	 * @param pk
	 *            item id
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void getCommentList(String token, String uid, String gid,
			String pk, String current_page, String limit,
			ApiCallBack apiCallBack) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("pk", pk);
		mapParams.put("app_label", "crm");
		mapParams.put("model", "visits");
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);

		// The list is fetched with GET. HttpUtil.get adds neither source nor a fallback gid, so
		// only the keys put above are sent.
		HttpUtil.get(GlobalConfig.CUSTOMER_VISIT_COMMENT_URL.COMMENT_LISTURL, mapParams,
				apiCallBack);
	}
}
