/*
 * Builds query parameters for statistics requests and sends each set to a fixed endpoint in
 * GlobalConfig.ANALYSIS_URL through HttpUtil.get, passing the caller's ApiCallBack along with it.
 * Every method is static, creates a fresh HashMap per call and keeps no shared state, so the
 * methods can be called in any order. The apply-side methods send token, tuid, gid and scope. The
 * approval and task methods add current_page and limit to those four. getCurMonthWork sends option
 * in place of scope.
 */
package cn.jpush.android.api;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * title : 统计接口
 */
public class AnalysisApi {
	/**
	 * Sends option together with the two paging values instead of a scope. All six arguments go
	 * into the map as given, including null, because HashMap accepts null values.
	 */
	public static void getCurMonthWork(String token, String tuid, String gid,
			String option, String current_page, String limit,
			ApiCallBack apiCallBack) {
		// A new map per call means parameters from one request never carry over into another.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("tuid", tuid);
		mapParams.put("gid", gid);
		mapParams.put("option", option);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		// The map and callback are handed over unchanged. This method returns void, so the
		// response has to come back through apiCallBack.
		HttpUtil.get(
				GlobalConfig.ANALYSIS_URL.CUR_WORK_URL,
				mapParams, apiCallBack);
	}
	
	
	
	
	/**
	 * 获取报销申请统计信息
	 * 
	 * @param token
	 * @param tuid
	 * @param gid
	 * @param scope
	 * @param apiCallBack
	 */
	public static void getBxApplyAnalyData(String token, String tuid, String gid,
			String scope, ApiCallBack apiCallBack) {
		// Apply statistics carry no paging keys, so only token, tuid, gid and scope are put into
		// the map.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("tuid", tuid);
		mapParams.put("gid", gid);
		mapParams.put("scope", scope);
		HttpUtil.get(
				GlobalConfig.ANALYSIS_URL.BXAPPLY_URL,
				mapParams, apiCallBack);
	}

	/**
	 * 获取报销审批统计信息
	 * 
	 * @param token
	 * @param tuid
	 * @param gid
	 * @param scope
	 * @param apiCallBack
	 */
	public static void getBxAppRAnalyData(String token, String tuid, String gid,
			String scope, String current_page, String limit,ApiCallBack apiCallBack) {
		// The page values are kept as strings and are not parsed or range-checked here, so a value
		// such as "1" goes out exactly as supplied.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("tuid", tuid);
		mapParams.put("gid", gid);
		mapParams.put("scope", scope);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		// Only the endpoint constant sets this apart from the other approval statistics calls,
		// which put the same six keys.
		HttpUtil.get(
				GlobalConfig.ANALYSIS_URL.BXAPPR_URL,
				mapParams, apiCallBack);
	}
	
	
	
	/**
	 * 获取日报申请统计信息
	 * 
	 * @param token
	 * @param tuid
	 * @param gid
	 * @param scope
	 * @param apiCallBack
	 */
	public static void getReportApplyAnalyData(String token, String tuid, String gid,
			String scope, ApiCallBack apiCallBack) {
		// This uses the same four-key shape as the expense apply call, aimed at the report apply
		// endpoint.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("tuid", tuid);
		mapParams.put("gid", gid);
		mapParams.put("scope", scope);
		HttpUtil.get(
				GlobalConfig.ANALYSIS_URL.REPORTAPPLY_URL,
				mapParams, apiCallBack);
	}

	/**
	 * 获取日报审批统计信息
	 * 
	 * @param token
	 * @param tuid
	 * @param gid
	 * @param scope
	 * @param apiCallBack
	 */
	public static void getReportAppRAnalyData(String token, String tuid, String gid,
			String scope, String current_page, String limit,ApiCallBack apiCallBack) {
		// The paging keys are added here as in the other approval calls, so the report approval
		// request carries six keys.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("tuid", tuid);
		mapParams.put("gid", gid);
		mapParams.put("scope", scope);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		HttpUtil.get(
				GlobalConfig.ANALYSIS_URL.REPORTAPPR_URL,
				mapParams, apiCallBack);
	}
	
	
	
	/**
	 * 获取请假申请统计信息
	 * 
	 * @param token
	 * @param tuid
	 * @param gid
	 * @param scope
	 * @param apiCallBack
	 */
	public static void getQJApplyAnalyData(String token, String tuid, String gid,
			String scope, ApiCallBack apiCallBack) {
		// The leave apply request again sends only the four base keys, with no paging.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("tuid", tuid);
		mapParams.put("gid", gid);
		mapParams.put("scope", scope);
		HttpUtil.get(
				GlobalConfig.ANALYSIS_URL.QJAPPLY_URL,
				mapParams, apiCallBack);
	}

	/**
	 * 获取请假审批统计信息
	 * 
	 * @param token
	 * @param tuid
	 * @param gid
	 * @param scope
	 * @param apiCallBack
	 */
	public static void getQJAppRAnalyData(String token, String tuid, String gid,
			String scope, String current_page, String limit,ApiCallBack apiCallBack) {
		// The leave approval request sends the four base keys plus current_page and limit.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("tuid", tuid);
		mapParams.put("gid", gid);
		mapParams.put("scope", scope);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		HttpUtil.get(
				GlobalConfig.ANALYSIS_URL.QJAPPR_URL,
				mapParams, apiCallBack);
	}
	
	
	
	
	/**
	 * 获取自定义申请统计信息
	 * 
	 * @param token
	 * @param tuid
	 * @param gid
	 * @param scope
	 * @param apiCallBack
	 */
	public static void getCusApplyAnalyData(String token, String tuid, String gid,
			String scope, ApiCallBack apiCallBack) {
		// The custom apply statistics request follows the same four-key pattern as the other apply
		// calls.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("tuid", tuid);
		mapParams.put("gid", gid);
		mapParams.put("scope", scope);
		HttpUtil.get(
				GlobalConfig.ANALYSIS_URL.CUSAPPLY_URL,
				mapParams, apiCallBack);
	}

	/**
	 * 获取自定义审批统计信息
	 * 
	 * @param token
	 * @param tuid
	 * @param gid
	 * @param scope
	 * @param apiCallBack
	 */
	
	
	
	
	
	
	public static void getCusAppRAnalyData(String token, String tuid, String gid,
			String scope, String current_page, String limit,ApiCallBack apiCallBack) {
		// The custom approval statistics request adds paging exactly like the other approval
		// calls.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("tuid", tuid);
		mapParams.put("gid", gid);
		mapParams.put("scope", scope);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		HttpUtil.get(
				GlobalConfig.ANALYSIS_URL.CUSAPPR_URL,
				mapParams, apiCallBack);
	}	
	
	
	
	
	
	/**
	 * 获取我创建的任务统计信息
	 * 
	 * @param token
	 * @param tuid
	 * @param gid
	 * @param scope
	 * @param apiCallBack
	 */
	public static void getTaskICreateAnalyData(String token, String tuid, String gid,
			String scope, String current_page, String limit,ApiCallBack apiCallBack) {
		// The map includes current_page and limit even though the doc comment above lists only
		// scope.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("tuid", tuid);
		mapParams.put("gid", gid);
		mapParams.put("scope", scope);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		HttpUtil.get(
				GlobalConfig.ANALYSIS_URL.TASKICREATE_URL,
				mapParams, apiCallBack);
	}

	/**
	 * 获取我参与的任务统计信息
	 * 
	 * @param token
	 * @param tuid
	 * @param gid
	 * @param scope
	 * @param apiCallBack
	 */
	public static void getTaskIJoinAnalyData(String token, String tuid, String gid,
			String scope, String current_page, String limit,ApiCallBack apiCallBack) {
		// This has the same six keys as the created-task call, and only the target endpoint
		// differs.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("tuid", tuid);
		mapParams.put("gid", gid);
		mapParams.put("scope", scope);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		HttpUtil.get(
				GlobalConfig.ANALYSIS_URL.TASKIJOIN_URL,
				mapParams, apiCallBack);
	}	
	
	
	/**
	 * 获取外出申请统计信息
	 * 
	 * @param token
	 * @param tuid
	 * @param gid
	 * @param scope
	 * @param apiCallBack
	 */
	public static void getSignExApplyAnalyData(String token, String tuid, String gid,
			String scope, ApiCallBack apiCallBack) {
		// The outing apply request sends the four base keys and no paging.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("tuid", tuid);
		mapParams.put("gid", gid);
		mapParams.put("scope", scope);
		HttpUtil.get(
				GlobalConfig.ANALYSIS_URL.SIGNEXAPPLY_URL,
				mapParams, apiCallBack);
	}

	/**
	 * 获取外出审批统计信息
	 * 
	 * @param token
	 * @param tuid
	 * @param gid
	 * @param scope
	 * @param apiCallBack
	 */
	public static void getSignExAppRAnalyData(String token, String tuid, String gid,
			String scope, String current_page, String limit,ApiCallBack apiCallBack) {
		// The outing approval request adds paging to the four base keys.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("tuid", tuid);
		mapParams.put("gid", gid);
		mapParams.put("scope", scope);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		HttpUtil.get(
				GlobalConfig.ANALYSIS_URL.SIGNEXAPPR_URL,
				mapParams, apiCallBack);
	}	
	
	
	/**
	 * 获取各模块信息分析信息
	 * 
	 * @param token
	 * @param tuid
	 * @param gid
	 * @param scope
	 * @param apiCallBack
	 */
	public static void getAllAnalyData(String token,String tuid,String gid,String scope,ApiCallBack apiCallBack) {
		// The combined statistics call takes no paging values and sends the four base keys to the
		// all-module endpoint.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);		
		mapParams.put("tuid", tuid);
		mapParams.put("gid", gid);
		mapParams.put("scope", scope);
		HttpUtil.get(GlobalConfig.ANALYSIS_URL.ALLDATA_ANALYSIS_URL,
				mapParams, apiCallBack);
	}

	
	
	/**
	 * This is the approval-side counterpart of getAllAnalyData. It has identical keys and differs
	 * only in its endpoint constant.
	 */
	public static void getAllAnalyApprData(String token,String tuid,String gid,String scope,ApiCallBack apiCallBack) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);		
		mapParams.put("tuid", tuid);
		mapParams.put("gid", gid);
		mapParams.put("scope", scope);
		HttpUtil.get(GlobalConfig.ANALYSIS_URL.ALLDATA_ANALYSIS_APPR_URL,
				mapParams, apiCallBack);
	}
	
	
	
	
}
