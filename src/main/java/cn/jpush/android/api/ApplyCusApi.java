/*
 * Builds request parameters for custom applications and sends them through HttpUtil, using
 * postFile, post or get depending on the operation. The results come back through the caller's
 * ApiCallBack. The two list methods driven by option pick an endpoint from that option and send
 * nothing when it matches neither expected value. The filtered list methods add optional filters
 * only when they are non-empty. Every method is static and builds a new map per call, so no state
 * is shared between calls.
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

public class ApplyCusApi {

	/**
	 * Unlike the other requests, this one goes through HttpUtil.postFile along with the Context
	 * and the photo list. Every text argument is put into the map even when it is null or empty.
	 */
	public static void addApplyCustom(Context context, String token,
			String uid, String longitude, String latitude, String area,
			String remark, String title, String start_time, String end_time,
			String amount, String address, String approval_id, String gid,
			List<PhotoModel> photoModels, ApiCallBack apiCallBack) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("longitude", longitude);
		mapParams.put("latitude", latitude);
		mapParams.put("area", area);
		mapParams.put("remark", remark);
		mapParams.put("title", title);
		mapParams.put("start_time", start_time);
		mapParams.put("end_time", end_time);
		mapParams.put("amount", amount);
		mapParams.put("address", address);
		mapParams.put("approval_id", approval_id);
		mapParams.put("gid", gid);
		// A fixed source value of android is added here and in apprApply. It is not added in the
		// detail, list or delete requests.
		mapParams.put("source", "android");
		HttpUtil.postFile(context,
				GlobalConfig.APPLYCUSTOM_URL.APPLYCUSTOM_ADDURL,
				mapParams, photoModels, apiCallBack);
	}

	// 审批详情
	public static void getDetail(String token, String uid, String aid,
			ApiCallBack apiCallBack) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("aid", aid);
		// The option is fixed to detail, so callers cannot pick another option through this
		// method.
		mapParams.put("option", "detail");
		HttpUtil.get(
				GlobalConfig.APPLYCUSTOM_URL.APPLYCUSTOM_DETAILURL,
				mapParams, apiCallBack);
	}

	// 审批
	public static void apprApply(String token, String uid, String aid,
			String next_id, String cc_ids, String remark, String result,
			ApiCallBack apiCallBack) {
		// Approval decisions go out through HttpUtil.post, not get. next_id and cc_ids are
		// forwarded unchanged as single strings.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("aid", aid);
		mapParams.put("next_id", next_id);
		mapParams.put("cc_ids", cc_ids);
		mapParams.put("remark", remark);
		mapParams.put("result", result);
		mapParams.put("source", "android");
		HttpUtil.post(
				GlobalConfig.APPLYCUSTOM_URL.APPLYCUSTOM_APPRURL,
				mapParams, apiCallBack);
	}

	public static void getMyApplist(String token, String uid, String option,
			String current_page, String limit, String gid,
			ApiCallBack apiCallBack) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("option", option);// all_read 或 all_no_read，其他值不发请求
		mapParams.put("appr_types", "");// 为空查询所有的
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		mapParams.put("gid", gid);
		// With any other option, including null, the map is built and then dropped, and
		// apiCallBack is never invoked. A caller waiting on the callback therefore gets no answer.
		if ("all_read".equals(option)) {
			HttpUtil.get(
					GlobalConfig.APPLYCUSTOM_URL.APPLYCUSTOM_APPLYREADED_LISTURL,
					mapParams, apiCallBack);
		} else if ("all_no_read".equals(option)) {
			HttpUtil.get(
					GlobalConfig.APPLYCUSTOM_URL.APPLYCUSTOM_APPLYNOREAD_LISTURL,
					mapParams, apiCallBack);
		}
	}

	public static void getNeedMyApprList(String token, String uid,
			String option, String current_page, String limit, String gid,
			ApiCallBack apiCallBack) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("option", option);// my_read 或 my_no_read，其他值不发请求
		mapParams.put("appr_types", "");// 为空查询所有的
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		mapParams.put("gid", gid);
		// The same selection rule applies, using my_read and my_no_read. An unmatched option
		// leaves apiCallBack uncalled.
		if ("my_read".equals(option)) {
			HttpUtil.get(
					GlobalConfig.APPLYCUSTOM_URL.APPLYCUSTOM_APPRREAD_LISTURL,
					mapParams, apiCallBack);
		} else if ("my_no_read".equals(option)) {
			HttpUtil.get(
					GlobalConfig.APPLYCUSTOM_URL.APPLYCUSTOM_APPRNOREAD_LISTURL,
					mapParams, apiCallBack);
		}
	}

	public static void getCusApplyList(String token, String uid, String gid,
			String tuid, String status, String start_date, String end_date,
			String current_page, String limit, ApiCallBack apiCallBack) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);// status未传递，表示全部
		mapParams.put("gid", gid);
		mapParams.put("appr_types", "");// 为空查询所有的
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		// TextUtils.isEmpty is true for both null and "", so each optional filter is added only
		// when it has text. For example, tuid null with status "1" sends a status key and no tuid
		// key.
		if (!TextUtils.isEmpty(tuid)) {
			mapParams.put("tuid", tuid);// 不查询某个人传递”“即可
		}
		if (!TextUtils.isEmpty(status)) {
			mapParams.put("status", status);
		}
		if (!TextUtils.isEmpty(start_date)) {
			mapParams.put("start_date", start_date);
		}
		if (!TextUtils.isEmpty(end_date)) {
			mapParams.put("end_date", end_date);
		}
		// The fixed keys are token, uid, gid, appr_types, current_page and limit. Whatever
		// optional filters passed the checks above are sent along with them.
		HttpUtil.get(
				GlobalConfig.APPLYCUSTOM_URL.APPLYCUSTOM_APPLY_V2_LISTURL,
				mapParams, apiCallBack);
	}

	/**
	 * The empty-check pattern here is the same as in getCusApplyList, but this version targets the
	 * approval list endpoint.
	 */
	public static void getCusAppRList(String token, String uid, String gid,
			String tuid, String status, String start_date, String end_date,
			String current_page, String limit, ApiCallBack apiCallBack) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("appr_types", "");// 为空查询所有的
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		if (!TextUtils.isEmpty(tuid)) {
			mapParams.put("tuid", tuid);// 不查询某个人传递”“即可
		}
		// The approval list sends the status filter under the key status2, whereas getCusApplyList
		// sends it under status.
		if (!TextUtils.isEmpty(status)) {
			mapParams.put("status2", status);
		}
		if (!TextUtils.isEmpty(start_date)) {
			mapParams.put("start_date", start_date);
		}
		if (!TextUtils.isEmpty(end_date)) {
			mapParams.put("end_date", end_date);
		}
		HttpUtil.get(
				GlobalConfig.APPLYCUSTOM_URL.APPLYCUSTOM_APPR_V2_LISTURL,
				mapParams, apiCallBack);
	}

	/**
	 * 删除自定义申请
	 * 
	 * @param token
	 * @param uid
	 * @param gid
	 * @param aid
	 *            申请编号
	 * @param apiCallBack
	 */
	public static void delApplyCustom(String token, String uid, String gid,
			String aid, ApiCallBack apiCallBack) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("aid", aid);
		// Deletion posts only token, uid, gid and aid, with no source value.
		HttpUtil.post(
				GlobalConfig.APPLYCUSTOM_URL.APPLYCUSTOM_DELETEURL,
				mapParams, apiCallBack);
	}

}
