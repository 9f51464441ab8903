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
 * 
 * @描述: 报告Api
 */
public class ReportApi {

	/**
	 * @描述:发表报告
	 * @param context
	 * @param token
	 * @param uid
	 * @param gid
	 * @param customerId
	 * @param contactId
	 * @param title
	 * @param latitude
	 * @param longitude
	 * @param area
	 * @param remark
	 * @param types
	 * @param uidNodeId
	 * @param imgs
	 * @param apiCallBack
	 * @return void
	 */
	public static void addReport(Context context, String token, String uid, String gid, String types, String customerId,
			String contactId, String title, String latitude, String longitude, String area, String remark,
			String uidNodeId, String cc_ids, List<PhotoModel> imgs, ApiCallBack apiCallBack) {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("token", token);
		reqMap.put("uid", uid);
		reqMap.put("gid", gid);
		reqMap.put("types", types);
		reqMap.put("customer_id", customerId);
		reqMap.put("contact_id", contactId);
		reqMap.put("title", title);
		reqMap.put("latitude", latitude);
		reqMap.put("longitude", longitude);
		reqMap.put("area", area);
		reqMap.put("remark", remark);
		// The uidNodeId argument is sent under the key "approval_id".
		reqMap.put("approval_id", uidNodeId);
		reqMap.put("cc_ids", cc_ids);
		
		// Unlike addReportComment, this always goes through postFile, whatever imgs holds. Null
		// arguments go into the map as they are, since HashMap accepts null values.
		HttpUtil.postFile(context, GlobalConfig.ReportURL.REPORT_ADDURL, reqMap, imgs,
				apiCallBack);
	}

	/**
	 * 
	 * @描述:获取报告详情
	 * @param token
	 * @param uid
	 * @param gid
	 * @param rid
	 * @param apiCallBack
	 * @return void
	 */
	public static void getReportDetail(String token, String uid, String gid,
			String rid, ApiCallBack apiCallBack) {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("token", token);
		reqMap.put("uid", uid);
		reqMap.put("gid", gid);
		reqMap.put("rid", rid);
		// The option is fixed to "detail". getReportDetailV2 sends no option and uses its own URL.
		reqMap.put("option", "detail");

		HttpUtil.get(GlobalConfig.ReportURL.REPORT_DETAILURL, reqMap, apiCallBack);
	}

	/**
	 * 
	 * @描述:批阅报告
	 * @param token
	 * @param uid
	 * @param gid
	 * @param rid
	 * @param next_id
	 * @param cc_ids
	 * @param remark
	 * @param status
	 * @param types
	 * @param apiCallBack
	 * @return void
	 */
	public static void readReport(String token, String uid, String gid,
			String rid, String next_id, String cc_ids, String remark,
			String status, String types, ApiCallBack apiCallBack) {
		// A null or empty types falls back to "approval", so this request always carries a
		// non-empty types value.
		if (TextUtils.isEmpty(types)) {
			types = "approval";
		}

		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("token", token);
		reqMap.put("uid", uid);
		reqMap.put("gid", gid);
		reqMap.put("rid", rid);
		reqMap.put("next_id", next_id);
		reqMap.put("cc_ids", cc_ids);
		reqMap.put("remark", remark);
		// The status argument is sent under the key "result".
		reqMap.put("result", status);
		reqMap.put("types", types);

		HttpUtil.post(GlobalConfig.ReportURL.REPORT_READURL, reqMap, apiCallBack);
	}

	/**
	 * 
	 * @描述:获取报告列表
	 * @param token
	 * @param current_page
	 * @param limit
	 * @param gid
	 * @param option
	 * @param apiCallBack
	 * @return void
	 */
	public static void getReportList(String token, String uid, String option,
			String gid, String current_page, String limit,
			ApiCallBack apiCallBack) {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("token", token);
		reqMap.put("uid", uid);
		reqMap.put("option", option);
		reqMap.put("gid", gid);
		reqMap.put("current_page", current_page);
		reqMap.put("limit", limit);

		// Only "all_read" and "all_no_read" pick an endpoint. Any other option, null included,
		// sends no request at all, so apiCallBack is never called from here. Calling equals on the
		// literal keeps a null option from throwing.
		if ("all_read".equals(option)) {
			HttpUtil.get(GlobalConfig.ReportURL.REPORT_READ_LISTURL, reqMap, apiCallBack);
		} else if ("all_no_read".equals(option)) {
			HttpUtil.get(GlobalConfig.ReportURL.REPORT_UNREAD_LISTURL, reqMap, apiCallBack);
		}
	}

	/**
	 * 
	 * @描述: 获取我批阅过的，未批阅的报告
	 * @param uid
	 * @param token
	 * @param gid
	 * @param current_page
	 * @param limit
	 * @param option
	 * @param apiCallBack
	 * @return void
	 */
	public static void getMyReadReportList(String token, String uid,
			String option, String gid, String current_page, String limit,
			ApiCallBack apiCallBack) {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("token", token);
		reqMap.put("uid", uid);
		reqMap.put("option", option);
		reqMap.put("gid", gid);
		// appr_types is always sent, and always as an empty string.
		reqMap.put("appr_types", "");
		reqMap.put("current_page", current_page);
		reqMap.put("limit", limit);

		// This works like getReportList. Only "my_read" and "my_no_read" issue a request, and the
		// option is also sent as a parameter to whichever endpoint is chosen. Any other value
		// sends nothing.
		if ("my_read".equals(option)) {
			HttpUtil.get(GlobalConfig.ReportURL.REPORT_MYREAD_LISTURL, reqMap, apiCallBack);
		} else if ("my_no_read".equals(option)) {
			HttpUtil.get(GlobalConfig.ReportURL.REPORT_MYUNREAD_LISTURL, reqMap, apiCallBack);
		}
	}

	/**
	 * 
	 * @描述:获取每周统计
	 * @param token
	 * @param uid
	 * @param gid
	 * @param start_date
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 * @return void
	 */
	public static void getReportAnalysisWeek(String token, String uid,
			String gid, String start_date, String current_page, String limit,
			ApiCallBack apiCallBack) {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("token", token);
		reqMap.put("uid", uid);
		reqMap.put("gid", gid);
		reqMap.put("start_date", start_date);
		reqMap.put("current_page", current_page);
		reqMap.put("limit", limit);

		HttpUtil.get(GlobalConfig.ReportURL.REPORT_ANALYSIS_WEEKURL, reqMap, apiCallBack);
	}

	/**
	 * 
	 * @描述: 获取报告抄送列表
	 * @param token
	 * @param uid
	 * @param gid
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 * @return void
	 */
	public static void getReportListCopiesToMe(String token, String uid,
			String gid, String types, String status, String start_date,
			String end_date, String current_page, String limit,
			ApiCallBack apiCallBack) {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("token", token);
		reqMap.put("uid", uid);
		reqMap.put("gid", gid);
		// Optional filters are left out of the request when null or empty rather than sent as
		// empty values. Token, uid, gid and the paging values are always sent.
		if (!TextUtils.isEmpty(types)) {
			reqMap.put("types", types);
		}
		if (!TextUtils.isEmpty(status)) {
			reqMap.put("status", status);
		}
		if (!TextUtils.isEmpty(start_date)) {
			reqMap.put("start_date", start_date);
		}
		if (!TextUtils.isEmpty(end_date)) {
			reqMap.put("end_date", end_date);
		}
		reqMap.put("current_page", current_page);
		reqMap.put("limit", limit);

		HttpUtil.get(GlobalConfig.ReportURL.REPORT_COPYSLISTURL, reqMap, apiCallBack);
	}

	/**
	 * 
	 * @描述: 获取某个人的报告列表
	 * @param token
	 * @param uid
	 * @param tuid
	 * @param gid
	 * @param current_page
	 * @param limit
	 * @param date
	 * @param apiCallBack
	 * @return void
	 */
	public static void getReportListToMeByUid(String token, String uid,
			String tuid, String gid, String current_page, String limit,
			String date, ApiCallBack apiCallBack) {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("token", token);
		reqMap.put("uid", uid);
		reqMap.put("tuid", tuid);
		reqMap.put("gid", gid);
		reqMap.put("current_page", current_page);
		reqMap.put("limit", limit);
		// date is always put in the map, even when null or empty, unlike the optional filters in
		// the list methods that follow.
		reqMap.put("date", date);

		HttpUtil.get(GlobalConfig.ReportURL.REPORT_FROMUSERURL, reqMap, apiCallBack);
	}

	/**
	 * @描述:获取申请人的报告列表
	 * @param token
	 * @param uid
	 * @param gid
	 * @param tuid
	 * @param types
	 * @param status
	 * @param start_date
	 * @param end_date
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 * @return void
	 */
	public static void getReportApplyList(String token, String uid, String gid,
			String tuid, String types, String status, String start_date,
			String end_date, String current_page, String limit,
			ApiCallBack apiCallBack) {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("token", token);
		reqMap.put("uid", uid);
		reqMap.put("gid", gid);
		reqMap.put("current_page", current_page);
		reqMap.put("limit", limit);

		// The same rule as the copies-to-me list applies here. Tuid and each filter are added only
		// when non-empty, and status goes out under the key "status".
		if (!TextUtils.isEmpty(tuid)) {
			reqMap.put("tuid", tuid);
		}
		if (!TextUtils.isEmpty(types)) {
			reqMap.put("types", types);
		}
		if (!TextUtils.isEmpty(status)) {
			reqMap.put("status", status);
		}
		if (!TextUtils.isEmpty(start_date)) {
			reqMap.put("start_date", start_date);
		}
		if (!TextUtils.isEmpty(end_date)) {
			reqMap.put("end_date", end_date);
		}

		HttpUtil.get(GlobalConfig.ReportURL.REPORT_APPLY_LISTURL, reqMap, apiCallBack);
	}

	/**
	 * @描述:获取审核人的报告列表
	 * @param token
	 * @param uid
	 * @param gid
	 * @param tuid
	 * @param types
	 * @param status
	 * @param start_date
	 * @param end_date
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 * @return void
	 */
	public static void getReportAppRList(String token, String uid, String gid,
			String tuid, String types, String status, String start_date,
			String end_date, String current_page, String limit,
			ApiCallBack apiCallBack) {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("token", token);
		reqMap.put("uid", uid);
		reqMap.put("gid", gid);
		reqMap.put("current_page", current_page);
		reqMap.put("limit", limit);

		if (!TextUtils.isEmpty(tuid)) {
			reqMap.put("tuid", tuid);
		}
		if (!TextUtils.isEmpty(types)) {
			reqMap.put("types", types);
		}
		if (!TextUtils.isEmpty(status)) {
			// Here the status filter goes out under the key "status2", not "status" as in
			// getReportApplyList. Keep the key when copying filter code between these methods.
			reqMap.put("status2", status);
		}
		if (!TextUtils.isEmpty(start_date)) {
			reqMap.put("start_date", start_date);
		}
		if (!TextUtils.isEmpty(end_date)) {
			reqMap.put("end_date", end_date);
		}

		HttpUtil.get(GlobalConfig.ReportURL.REPORT_APPR_LISTURL, reqMap, apiCallBack);
	}

	/**
	 * @描述:抄送的报告列表
	 * @param token
	 * @param uid
	 * @param gid
	 * @param tuid
	 * @param types
	 * @param status
	 * @param start_date
	 * @param end_date
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 * @return void
	 */
	public static void getReportCopysList(String token, String uid, String gid,
			String tuid, String types, String status, String start_date,
			String end_date, String current_page, String limit,
			ApiCallBack apiCallBack) {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("token", token);
		reqMap.put("uid", uid);
		reqMap.put("gid", gid);
		reqMap.put("current_page", current_page);
		reqMap.put("limit", limit);

		if (!TextUtils.isEmpty(tuid)) {
			reqMap.put("tuid", tuid);
		}
		if (!TextUtils.isEmpty(types)) {
			reqMap.put("types", types);
		}
		if (!TextUtils.isEmpty(status)) {
			// As in getReportAppRList, the status filter is sent under "status2".
			reqMap.put("status2", status);
		}
		if (!TextUtils.isEmpty(start_date)) {
			reqMap.put("start_date", start_date);
		}
		if (!TextUtils.isEmpty(end_date)) {
			reqMap.put("end_date", end_date);
		}

		HttpUtil.get(GlobalConfig.ReportURL.REPORT_COPY_LISTURL, reqMap, apiCallBack);
	}

	/**
	 * @描述:添加报告评论
	 * @param context
	 * @param token
	 * @param uid
	 * @param gid
	 * @param rid
	 * @param types
	 * @param replyId
	 * @param content
	 * @param imgs
	 * @param apiCallBack
	 * @return void
	 */
	public static void addReportComment(Context context, String token,
			String uid, String gid, String rid, String types, String replyId,
			String content, List<PhotoModel> imgs, ApiCallBack apiCallBack) {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("token", token);
		reqMap.put("uid", uid);
		reqMap.put("gid", gid);
		reqMap.put("rid", rid);
		reqMap.put("types", types);
		reqMap.put("reply_id", replyId);
		reqMap.put("content", content);
		// Every comment from this client is tagged with source "android" and is_public "1". The
		// caller cannot change either value.
		reqMap.put("source", "android");
		reqMap.put("is_public", "1");

		// A null imgs switches to a plain post without the context. Any non-null list, even an
		// empty one, goes through postFile.
		if (imgs != null) {
			HttpUtil.postFile(context, GlobalConfig.ReportURL.REPORT_COMMENT_ADDURL,
					reqMap, imgs, apiCallBack);
		} else {
			HttpUtil.post(GlobalConfig.ReportURL.REPORT_COMMENT_ADDURL, reqMap, apiCallBack);
		}

	}

	/**
	 * @描述:删除报告评论
	 * @param token
	 * @param uid
	 * @param gid
	 * @param cmid
	 * @param apiCallBack
	 * @return void
	 */
	public static void delReportComment(String token, String uid, String gid,
			String cmid, ApiCallBack apiCallBack) {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("token", token);
		reqMap.put("uid", uid);
		reqMap.put("gid", gid);
		reqMap.put("cmid", cmid);
		reqMap.put("source", "android");

		HttpUtil.post(GlobalConfig.ReportURL.REPORT_COMMENT_DELURL, reqMap, apiCallBack);
	}

	/**
	 * @描述:获取报告线程评论列表
	 * @param token
	 * @param uid
	 * @param gid
	 * @param rid
	 * @param types
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 * @return void
	 */
	public static void getReportCommentList(String token, String uid,
			String gid, String rid, String types, String current_page,
			String limit, ApiCallBack apiCallBack) {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("token", token);
		reqMap.put("uid", uid);
		reqMap.put("gid", gid);
		reqMap.put("rid", rid);
		reqMap.put("types", types);
		reqMap.put("current_page", current_page);
		reqMap.put("limit", limit);

		HttpUtil.get(GlobalConfig.ReportURL.REPORT_COMMENT_LISTURL, reqMap, apiCallBack);
	}

	/**
	 * @描述:提交评分等级的评语
	 * @param token
	 * @param uid
	 * @param gid
	 * @param rid
	 * @param content
	 * @param score
	 * @param apiCallBack
	 * @return void
	 */
	public static void addScoreReport(String token, String uid, String gid,
			String rid, String content, String score, ApiCallBack apiCallBack) {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("token", token);
		reqMap.put("uid", uid);
		reqMap.put("gid", gid);
		reqMap.put("rid", rid);
		reqMap.put("content", content);
		reqMap.put("score", score);
		// The score and content are posted together with source "android". The score string is
		// passed through unchecked.
		reqMap.put("source", "android");

		HttpUtil.post(GlobalConfig.ReportURL.REPORT_RMARK_LISTURL, reqMap, apiCallBack);
	}

	/**
	 * @描述:获取报告详情V2
	 * @param token
	 * @param uid
	 * @param gid
	 * @param rid
	 * @param apiCallBack
	 * @return void
	 */
	public static void getReportDetailV2(String token, String uid, String gid,
			String rid, ApiCallBack apiCallBack) {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("token", token);
		reqMap.put("uid", uid);
		reqMap.put("gid", gid);
		reqMap.put("rid", rid);

		HttpUtil.get(GlobalConfig.ReportURL.REPORT_V2_DETAILURL, reqMap, apiCallBack);
	}

	/**
	 * @描述:删除报告
	 * @param token
	 * @param uid
	 * @param gid
	 * @param rid
	 * @param apiCallBack
	 * @return void
	 */
	public static void delReport(String token, String uid, String gid,
			String rid, ApiCallBack apiCallBack) {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("token", token);
		reqMap.put("uid", uid);
		reqMap.put("gid", gid);
		reqMap.put("rid", rid);

		HttpUtil.post(GlobalConfig.ReportURL.REPORT_V2_DELETEURL, reqMap, apiCallBack);
	}
}
