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
 * Each call builds a String map and hands it to HttpUtil. Results reach the caller only through
 * the ApiCallBack argument.
 */
public class ReimbursementApi {
	/**
	 * 新增报销
	 * 
	 * @param context
	 * @param token
	 * @param uid
	 * @param gid
	 * @param types
	 * @param approval_id
	 * @param title
	 * @param amount
	 * @param remark
	 * @param cc_ids
	 * @param photoModels
	 * @param apiCallBack
	 */
	public static void addReimbursement(Context context, String token, String uid, String gid, String types,
            String approval_id, String title, String amount, String remark, String cc_ids,
            List<PhotoModel> photoModels, ApiCallBack apiCallBack) {
	    // Every field is put unconditionally, so a null or empty title, remark or cc_ids is still
	    // passed to HttpUtil as a key. The images travel separately in photoModels.
	    Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        mapParams.put("types", types);
        mapParams.put("approval_id", approval_id);
        mapParams.put("title", title);
        mapParams.put("amount", amount);
        mapParams.put("remark", remark);
        mapParams.put("cc_ids", cc_ids);
		// postFile is used here instead of post so photoModels can go out with the form fields.
		// context is used only by this call.
		HttpUtil.postFile(context, GlobalConfig.ReimbursementURL.REIMBURSEMENT_ADDURL, mapParams, photoModels, apiCallBack);
	}
	/**
	 * 编辑报销
	 * 
	 * @param context
	 * @param token
	 * @param uid
	 * @param gid
	 * @param rid
	 * @param types
	 * @param approval_id
	 * @param title
	 * @param amount
	 * @param remark
	 * @param cc_ids
	 * @param photoModels
	 * @param del_img_ids
	 * @param apiCallBack
	 */
	public static void modifyReimbursement(Context context, String token, String uid, String gid, String rid, String types,
	        String approval_id, String title, String amount, String remark, String cc_ids,
	        List<PhotoModel> photoModels, String del_img_ids, ApiCallBack apiCallBack) {
	    // Unlike addReimbursement, this also carries rid to name the record being edited. The
	    // other fields are sent as given, even when empty.
	    Map<String, String> mapParams = new HashMap<String, String>();
	    mapParams.put("token", token);
	    mapParams.put("uid", uid);
	    mapParams.put("gid", gid);
	    mapParams.put("rid", rid);
	    mapParams.put("types", types);
	    mapParams.put("approval_id", approval_id);
	    mapParams.put("title", title);
	    mapParams.put("amount", amount);
	    mapParams.put("remark", remark);
	    mapParams.put("cc_ids", cc_ids);
	    // del_img_ids is the only optional key in this request. When it is null or "", the key is
	    // left out rather than sent blank.
	    if(!TextUtils.isEmpty(del_img_ids)){
	        mapParams.put("del_img_ids", del_img_ids);
	    }
		HttpUtil.postFile(context, GlobalConfig.ReimbursementURL.REIMBURSEMENT_MODIFYURL, mapParams, photoModels, apiCallBack);
	}
    /**
     * 报销详情
     * 
     * @param token
     * @param uid
     * @param gid
     * @param rid
     * @param option
     * @param apiCallBack
     */
    public static void getReimbursementDetail(String token, String uid, String gid, String rid, String option,
            ApiCallBack apiCallBack) {
    	Map<String, String> mapParams = new HashMap<String, String>();
    	mapParams.put("token", token);
    	mapParams.put("uid", uid);
    	mapParams.put("gid", gid);
    	// Here option is just forwarded as a key. Unlike in the list calls, it does not choose the
    	// endpoint.
    	mapParams.put("option", option);
    	mapParams.put("rid", rid);
    	HttpUtil.get(GlobalConfig.ReimbursementURL.REIMBURSEMENT_DETAILURL, mapParams, apiCallBack);
    }

	/**
	 * 报销单已读、未读列表
	 * 
	 * @param token
	 * @param uid
	 * @param gid
	 * @param option
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void getReimbursementList(String token, String uid, String gid, String option, String current_page,
			String limit, ApiCallBack apiCallBack) {
		// current_page and limit are always put, even when empty. This differs from the v2 list
		// calls further down.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("option", option);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		// option picks the endpoint, "all_read" or "all_no_read". Any other value, including null,
		// sends no request and never calls apiCallBack. Comparing from the literal side lets a
		// null option fall through without an exception.
		if ("all_read".equals(option)) {
			HttpUtil.get(GlobalConfig.ReimbursementURL.REIMBURSEMENT_READ_LISTURL, mapParams, apiCallBack);
		} else if ("all_no_read".equals(option)) {
			HttpUtil.get(GlobalConfig.ReimbursementURL.REIMBURSEMENT_UNREAD_LISTURL, mapParams, apiCallBack);
		}
	}

	/**
	 * 批复报销单
	 * 
	 * @param token
	 * @param uid
	 * @param gid
	 * @param rid
	 * @param next_id
	 * @param cc_ids
	 * @param remark
	 * @param result
	 * @param apiCallBack
	 */
	public static void apprReimbursement(String token, String uid, String gid, String rid, String next_id,
			String cc_ids, String remark, String result, ApiCallBack apiCallBack) {
		// All eight fields are put even when null or empty, so an empty next_id or cc_ids still
		// appears in the posted map.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("rid", rid);
		mapParams.put("next_id", next_id);
		mapParams.put("cc_ids", cc_ids);
		mapParams.put("remark", remark);
		mapParams.put("result", result);
		HttpUtil.post(GlobalConfig.ReimbursementURL.REIMBURSEMENT_APPRLURL, mapParams, apiCallBack);
	}

	/**
	 * 待我审批(未审批)列表/已审批列表
	 * 
	 * @param token
	 * @param uid
	 * @param option
	 * @param gid
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void getApprReimbursementList(String token, String uid, String option, String gid, String current_page,
			String limit, ApiCallBack apiCallBack) {
		// option comes before gid here, which is the reverse of getReimbursementList. Both are
		// String, so swapping them at a call site compiles and sends the wrong values.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("option", option);
		// appr_types is always sent as an empty string, and callers have no parameter to set it.
		mapParams.put("appr_types", "");
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		// Only "my_read" and "my_no_read" send a request. Any other option returns without calling
		// apiCallBack.
		if ("my_read".equals(option)) {
			HttpUtil.get(GlobalConfig.ReimbursementURL.REIMBURSEMENT_APPRED_LISTURL, mapParams, apiCallBack);
		} else if ("my_no_read".equals(option)) {
			HttpUtil.get(GlobalConfig.ReimbursementURL.REIMBURSEMENT_UNAPPR_LISTURL, mapParams, apiCallBack);
		}
	}
	/**
	 * 报销申请列表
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
	 */
	public static void getReimbursementApplyList(String token, String uid, String gid, String tuid, String types,
	        String status, String start_date, String end_date, String current_page, String limit,
			ApiCallBack apiCallBack) {
	    // Paging keys always go out. The five filters are added only when non-empty, so a blank
	    // filter means the key is absent.
	    Map<String, String> mapParams = new HashMap<String, String>();
	    mapParams.put("token", token);
	    mapParams.put("uid", uid);
	    mapParams.put("gid", gid);
	    mapParams.put("current_page", current_page);
	    mapParams.put("limit", limit);
	    if(!TextUtils.isEmpty(tuid)){
	        mapParams.put("tuid", tuid);
	    }
	    if(!TextUtils.isEmpty(types)){
	        mapParams.put("types", types);
	    }
	    if(!TextUtils.isEmpty(status)){
	        // This list sends status under its own name. The approval and copy lists below send it
	        // as "status2".
	        mapParams.put("status", status);
	    }
	    if(!TextUtils.isEmpty(start_date)){
	        mapParams.put("start_date", start_date);
	    }
	    if(!TextUtils.isEmpty(end_date)){
	        mapParams.put("end_date", end_date);
	    }
		HttpUtil.get(GlobalConfig.ReimbursementURL.REIMBURSEMENT_APPLY_V2_LISTURL, mapParams, apiCallBack);
	}
	/**
	 * 我的审批列表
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
	 */
	public static void getReimbursementAppRList(String token, String uid, String gid, String tuid, String types,
	        String status, String start_date, String end_date, String current_page, String limit,
			ApiCallBack apiCallBack) {
	    Map<String, String> mapParams = new HashMap<String, String>();
	    mapParams.put("token", token);
	    mapParams.put("uid", uid);
	    mapParams.put("gid", gid);
	    mapParams.put("current_page", current_page);
	    mapParams.put("limit", limit);
	    if(!TextUtils.isEmpty(tuid)){
	        mapParams.put("tuid", tuid);
	    }
	    if(!TextUtils.isEmpty(types)){
	        mapParams.put("types", types);
	    }
	    if(!TextUtils.isEmpty(status)){
	        // status is put under "status2", the same key getReimbursementCopyList uses, not the
	        // "status" key of the apply list.
	        mapParams.put("status2", status);
	    }
	    if(!TextUtils.isEmpty(start_date)){
	        mapParams.put("start_date", start_date);
	    }
	    if(!TextUtils.isEmpty(end_date)){
	        mapParams.put("end_date", end_date);
	    }
		HttpUtil.get(GlobalConfig.ReimbursementURL.REIMBURSEMENT_APPR_V2_LISTURL, mapParams, apiCallBack);
	}
	/**
	 * 我的抄送列表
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
	 */
	public static void getReimbursementCopyList(String token, String uid, String gid, String tuid, String types,
	        String status, String start_date, String end_date, String current_page, String limit,
			ApiCallBack apiCallBack) {
	    Map<String, String> mapParams = new HashMap<String, String>();
	    mapParams.put("token", token);
	    mapParams.put("uid", uid);
	    mapParams.put("gid", gid);
	    mapParams.put("current_page", current_page);
	    mapParams.put("limit", limit);
	    if(!TextUtils.isEmpty(tuid)){
	        mapParams.put("tuid", tuid);
	    }
	    if(!TextUtils.isEmpty(types)){
	        mapParams.put("types", types);
	    }
	    if(!TextUtils.isEmpty(status)){
	        // Same "status2" key as getReimbursementAppRList. Keep the two in step.
	        mapParams.put("status2", status);
	    }
	    if(!TextUtils.isEmpty(start_date)){
	        mapParams.put("start_date", start_date);
	    }
	    if(!TextUtils.isEmpty(end_date)){
	        mapParams.put("end_date", end_date);
	    }
		HttpUtil.get(GlobalConfig.ReimbursementURL.REIMBURSEMENT_COPY_V2_LISTURL, mapParams, apiCallBack);
	}

    /**
     * 删除报销单
     * 
     * @param token
     * @param uid
     * @param gid
     * @param rid
     * @param apiCallBack
     */
    public static void delReimbursement(String token, String uid, String gid, String rid,
            ApiCallBack apiCallBack) {
    	Map<String, String> mapParams = new HashMap<String, String>();
    	mapParams.put("token", token);
    	mapParams.put("uid", uid);
    	mapParams.put("gid", gid);
    	mapParams.put("rid", rid);
    	// Deletion posts only rid along with the identity fields, and it goes to the v2 approval
    	// delete endpoint.
    	HttpUtil.post(GlobalConfig.ReimbursementURL.REIMBURSEMENT_APPR_V2_DELURL, mapParams, apiCallBack);
    }
}
