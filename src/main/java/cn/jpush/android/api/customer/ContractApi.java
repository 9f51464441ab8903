package cn.jpush.android.api.customer;

import android.content.Context;
import android.text.TextUtils;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.http.HttpUtil;

import com.bravania.android.model.PhotoModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers for the contract, repayment-plan and proceeds endpoints. Each one builds a fresh
 * string map of form or query fields and passes it with the caller's callback to HttpUtil. Nothing
 * is kept between calls, and results arrive only through apiCallBack.
 */
public class ContractApi {

	/**
	 * 新建合同
	 * 
	 * @param token
	 * @param gid
	 * @param uid
	 * @param tuid
	 * @param sign_uid
	 * @param cid
	 * @param amount
	 * @param sign_name
	 * @param name
	 * @param discount
	 * @param sign_time
	 * @param start_time
	 * @param end_time
	 * @param pay_type
	 * @param contract_type
	 * @param contract_no
	 * @param content
	 * @param product_info
	 * @param status
	 * @param share_ids
	 * @param remark
	 * @param apiCallBack
	 */
	public static void addContract(Context context,String token, String gid, String uid,
			String tuid, String sign_uid, String cid, String amount,
			String sign_name, String name, String discount, String sign_time,
			String start_time, String end_time, String scid, String pay_type,
			String contract_type, String contract_no, String content,
			String product_info, String status, String share_ids,
			String remark, List<PhotoModel> photos, ApiCallBack apiCallBack) {

		// HashMap keeps no insertion order, so the order of the put calls below has no effect on
		// the map handed to HttpUtil.
		Map<String, String> mapParams = new HashMap<String, String>();

		// Identity keys and the core contract fields are put without a check, so a null or empty
		// argument still goes into the map under its key. Only the fields from scid onward are
		// dropped when empty.
		mapParams.put("token", token);
		mapParams.put("gid", gid);
		mapParams.put("uid", uid);

		mapParams.put("tuid", tuid);
		mapParams.put("sign_uid", sign_uid);
		mapParams.put("cid", cid);
		mapParams.put("cid", cid);
		mapParams.put("amount", amount);
		mapParams.put("sign_name", sign_name);
		mapParams.put("name", name);
		mapParams.put("discount", discount);
		mapParams.put("sign_time", sign_time);
		mapParams.put("start_time", start_time);
		mapParams.put("end_time", end_time);

		// TextUtils.isEmpty is true for both null and "", so either one leaves the key out
		// entirely. A string of spaces is not empty and is sent as given.
		if (!TextUtils.isEmpty(scid)) {
			mapParams.put("scid", scid);
		}
		if (!TextUtils.isEmpty(pay_type)) {
			mapParams.put("pay_type", pay_type);
		}
		if (!TextUtils.isEmpty(contract_type)) {
			mapParams.put("contract_type", contract_type);
		}
		if (!TextUtils.isEmpty(contract_no)) {
			mapParams.put("contract_no", contract_no);
		}
		if (!TextUtils.isEmpty(content)) {
			mapParams.put("content", content);
		}
		if (!TextUtils.isEmpty(product_info)) {
			mapParams.put("product_info", product_info);
		}
		if (!TextUtils.isEmpty(status)) {
			mapParams.put("status", status);
		}
		if (!TextUtils.isEmpty(share_ids)) {
			mapParams.put("share_ids", share_ids);
		}

		if (!TextUtils.isEmpty(remark)) {
			mapParams.put("remark", remark);
		}

		// Every POST in this class adds source=android after the caller's fields. The GET queries
		// below never add it.
		mapParams.put("source", "android");

		// A non-null list, even an empty one, takes the multipart upload path, and only that path
		// uses context. A null list sends a plain form post, and context is then not used, so it
		// may be null on that path only.
		if(photos!=null){
			HttpUtil.postFile(context, GlobalConfig.CUSTOMER_CONTRACT_URL.CONTRACT_ADD_URL, mapParams, photos, apiCallBack);
		}else{
			HttpUtil.post(GlobalConfig.CUSTOMER_CONTRACT_URL.CONTRACT_ADD_URL,
					mapParams, apiCallBack);
		}
		

	}

	/**
	 * 修改合同
	 * 
	 * @param token
	 * @param gid
	 * @param uid
	 * @param pk
	 * @param tuid
	 * @param sign_uid
	 * @param name
	 * @param sign_name
	 * @param amount
	 * @param discount
	 * @param sign_time
	 * @param start_time
	 * @param end_time
	 * @param pay_type
	 * @param contract_type
	 * @param contract_no
	 * @param content
	 * @param product_info
	 * @param status
	 * @param share_ids
	 * @param remark
	 * @param apiCallBack
	 */
	public static void modifyContract(String token, String gid, String uid,
			String pk, String tuid, String sign_uid, String name,
			String sign_name, String amount, String discount, String sign_time,
			String start_time, String end_time, String pay_type,
			String contract_type, String contract_no, String content,
			String product_info, String status, String share_ids,
			String remark, String cid, String scid, ApiCallBack apiCallBack) {

		// Only token, uid, gid and pk are always sent. Every other field is sent only when
		// non-empty, so this call cannot send an empty value to blank out a field. A null or ""
		// argument means the key is absent from the request.
		Map<String, String> mapParams = new HashMap<String, String>();

		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("pk", pk);

		if (!TextUtils.isEmpty(tuid)) {
			mapParams.put("tuid", tuid);
		}
		if (!TextUtils.isEmpty(sign_uid)) {
			mapParams.put("sign_uid", sign_uid);
		}

		if (!TextUtils.isEmpty(sign_name)) {
			mapParams.put("sign_name", sign_name);
		}

		if (!TextUtils.isEmpty(name)) {
			mapParams.put("name", name);
		}

		if (!TextUtils.isEmpty(amount)) {
			mapParams.put("amount", amount);
		}

		if (!TextUtils.isEmpty(discount)) {
			mapParams.put("discount", discount);
		}

		if (!TextUtils.isEmpty(sign_time)) {
			mapParams.put("sign_time", sign_time);
		}
		if (!TextUtils.isEmpty(start_time)) {
			mapParams.put("start_time", start_time);
		}
		if (!TextUtils.isEmpty(end_time)) {
			mapParams.put("end_time", end_time);
		}
		if (!TextUtils.isEmpty(pay_type)) {
			mapParams.put("pay_type", pay_type);
		}
		if (!TextUtils.isEmpty(contract_type)) {
			mapParams.put("contract_type", contract_type);
		}
		if (!TextUtils.isEmpty(contract_no)) {
			mapParams.put("contract_no", contract_no);
		}
		if (!TextUtils.isEmpty(content)) {
			mapParams.put("content", content);
		}
		if (!TextUtils.isEmpty(product_info)) {
			mapParams.put("product_info", product_info);
		}
		if (!TextUtils.isEmpty(status)) {
			mapParams.put("status", status);
		}
		if (!TextUtils.isEmpty(share_ids)) {
			mapParams.put("share_ids", share_ids);
		}
		if (!TextUtils.isEmpty(remark)) {
			mapParams.put("remark", remark);
		}
		if (!TextUtils.isEmpty(cid)) {
			mapParams.put("cid", cid);
		}
		if (!TextUtils.isEmpty(scid)) {
			mapParams.put("scid", scid);
		}

		mapParams.put("source", "android");

		HttpUtil.post(GlobalConfig.CUSTOMER_CONTRACT_URL.CONTRACT_MODIFY_URL,
				mapParams, apiCallBack);

	}
	
	
	/**
	 * 修改合同,只提交status状态
	 * 
	 * @param token
	 * @param gid
	 * @param uid
	 * @param pk
	 * @param status
	 * @param apiCallBack
	 */
	public static void modifyContractStatus(String token, String gid, String uid,
			String pk, String status, ApiCallBack apiCallBack) {

		// Posts to the same URL as modifyContract, but with only the identity keys, pk and status.
		// If status is null or "", the request carries just token, uid, gid, pk and source.
		Map<String, String> mapParams = new HashMap<String, String>();

		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("pk", pk);

		if (!TextUtils.isEmpty(status)) {
			mapParams.put("status", status);
		}
		
		mapParams.put("source", "android");
		
		HttpUtil.post(GlobalConfig.CUSTOMER_CONTRACT_URL.CONTRACT_MODIFY_URL,
				mapParams, apiCallBack);

	}

	/**
	 * 删除合同
	 * 
	 * @param token
	 * @param uid
	 * @param pk
	 * @param apiCallBack
	 */
	public static void deleteContract(String token, String uid, String pk,
			ApiCallBack apiCallBack) {

		// Sends no gid. The contract is addressed by pk alone, with token and uid.
		Map<String, String> mapParams = new HashMap<String, String>();

		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("pk", pk);
		mapParams.put("source", "android");

		HttpUtil.post(GlobalConfig.CUSTOMER_CONTRACT_URL.CONTRACT_DELETE_URL,
				mapParams, apiCallBack);

	}

	/**
	 * 获得合同详情
	 * 
	 * @param token
	 * @param gid
	 * @param uid
	 * @param pk
	 * @param apiCallBack
	 */
	public static void getContractDetail(String token, String gid, String uid,
			String pk, ApiCallBack apiCallBack) {

		Map<String, String> mapParams = new HashMap<String, String>();

		// GET query with no source key and no optional fields. All four keys are put even if null.
		mapParams.put("token", token);
		mapParams.put("gid", gid);
		mapParams.put("uid", uid);
		mapParams.put("pk", pk);

		HttpUtil.get(GlobalConfig.CUSTOMER_CONTRACT_URL.CONTRACT_DETAIL_URL,
				mapParams, apiCallBack);

	}

	/**
	 * 回款计划列表
	 * 
	 * @param token
	 * @param gid
	 * @param uid
	 * @param pk
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void getContractPlanList(String token, String gid,
			String uid, String pk, String current_page, String limit,
			ApiCallBack apiCallBack) {

		Map<String, String> mapParams = new HashMap<String, String>();

		// current_page and limit are strings and are passed through as given. No default page or
		// size is filled in here.
		mapParams.put("token", token);
		mapParams.put("gid", gid);
		mapParams.put("uid", uid);
		mapParams.put("pk", pk);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);

		HttpUtil.get(
				GlobalConfig.CUSTOMER_CONTRACT_URL.CONTRACT_PLANLIST_URL,
				mapParams, apiCallBack);

	}

	/**
	 * 新建回款计划
	 * 
	 * @param token
	 * @param gid
	 * @param uid
	 * @param tuid
	 * @param period
	 * @param pk
	 * @param return_date
	 * @param amount
	 * @param remark
	 * @param apiCallBack
	 */
	public static void addContractPlan(String token, String gid, String uid,
			String tuid, String pk, String period, String return_date,
			String amount, String remark, ApiCallBack apiCallBack) {

		// Apart from remark, every field is put without a check, so null or empty values still go
		// into the map under their keys.
		Map<String, String> mapParams = new HashMap<String, String>();

		mapParams.put("token", token);
		mapParams.put("gid", gid);
		mapParams.put("uid", uid);

		mapParams.put("tuid", tuid);

		mapParams.put("pk", pk);
		mapParams.put("period", period);
		mapParams.put("return_date", return_date);
		mapParams.put("amount", amount);
		if (!TextUtils.isEmpty(remark)) {
			mapParams.put("remark", remark);
		}
		mapParams.put("source", "android");

		HttpUtil.post(
				GlobalConfig.CUSTOMER_CONTRACT_URL.CONTRACT_PLANADD_URL,
				mapParams, apiCallBack);

	}

	/**
	 * 修改回款计划
	 * 
	 * @param token
	 * @param gid
	 * @param uid
	 * @param tuid
	 * @param period
	 * @param pk
	 * @param return_date
	 * @param amount
	 * @param remark
	 * @param apiCallBack
	 */
	public static void modifyContractPlan(String token, String gid,
			String uid, String tuid, String pk, String period,
			String return_date, String amount, String remark,
			ApiCallBack apiCallBack) {

		// Only pk and the identity keys are unconditional. tuid, period, return_date, amount and
		// remark are left out when null or "", so they cannot be sent empty from here.
		Map<String, String> mapParams = new HashMap<String, String>();

		mapParams.put("token", token);
		mapParams.put("gid", gid);
		mapParams.put("uid", uid);

		if (!TextUtils.isEmpty(tuid)) {
			mapParams.put("tuid", tuid);
		}

		mapParams.put("pk", pk);
		if (!TextUtils.isEmpty(period)) {
			mapParams.put("period", period);
		}
		if (!TextUtils.isEmpty(return_date)) {
			mapParams.put("return_date", return_date);
		}
		if (!TextUtils.isEmpty(amount)) {
			mapParams.put("amount", amount);
		}
		if (!TextUtils.isEmpty(remark)) {
			mapParams.put("remark", remark);
		}
		mapParams.put("source", "android");

		HttpUtil.post(
				GlobalConfig.CUSTOMER_CONTRACT_URL.CONTRACT_PLANMODIFY_URL,
				mapParams, apiCallBack);

	}

	/**
	 * 删除回款计划
	 * 
	 * @param token
	 * @param uid
	 * @param pk
	 * @param apiCallBack
	 */
	public static void deleteContractPlan(String token, String uid,
			String pk, ApiCallBack apiCallBack) {

		// Same keys as deleteContract (token, uid, pk, source), posted to the plan delete URL.
		Map<String, String> mapParams = new HashMap<String, String>();

		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("pk", pk);

		mapParams.put("source", "android");

		HttpUtil.post(
				GlobalConfig.CUSTOMER_CONTRACT_URL.CONTRACT_PLANDELETE_URL,
				mapParams, apiCallBack);

	}

	/**
	 * 进款列表
	 * 
	 * @param token
	 * @param gid
	 * @param uid
	 * @param pk
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void getProceedList(String token, String gid,
			String uid, String pk, String current_page, String limit,
			ApiCallBack apiCallBack) {

		Map<String, String> mapParams = new HashMap<String, String>();

		mapParams.put("token", token);
		mapParams.put("gid", gid);
		mapParams.put("uid", uid);
		mapParams.put("pk", pk);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);

		HttpUtil.get(
				GlobalConfig.CUSTOMER_CONTRACT_URL.CONTRACT_PROCEEDLIST_URL,
				mapParams, apiCallBack);

	}

	/**
	 * 新建进款
	 * 
	 * @param token
	 * @param gid
	 * @param uid
	 * @param tuid
	 * @param period
	 * @param pk
	 * @param return_date
	 * @param amount
	 * @param remark
	 * @param apiCallBack
	 */
	public static void addProceed(String token, String gid, String uid,
			String tuid, String pk, String pid, String period,
			String return_date, String amount, String pay_type,
			String is_billed, String remark, ApiCallBack apiCallBack) {

		// pay_type and is_billed are always put here, but pid and remark are optional. A call with
		// pid null or "" sends no pid key at all.
		Map<String, String> mapParams = new HashMap<String, String>();

		mapParams.put("token", token);
		mapParams.put("gid", gid);
		mapParams.put("uid", uid);

		mapParams.put("tuid", tuid);

		mapParams.put("pk", pk);
		mapParams.put("period", period);
		mapParams.put("return_date", return_date);
		mapParams.put("amount", amount);
		mapParams.put("pay_type", pay_type);
		mapParams.put("is_billed", is_billed);

		if (!TextUtils.isEmpty(pid)) {
			mapParams.put("pid", pid);
		}

		if (!TextUtils.isEmpty(remark)) {
			mapParams.put("remark", remark);
		}

		mapParams.put("source", "android");

		HttpUtil.post(
				GlobalConfig.CUSTOMER_CONTRACT_URL.CONTRACT_PROCEEDADD_URL,
				mapParams, apiCallBack);

	}

	/**
	 * 修改进款
	 * 
	 * @param token
	 * @param gid
	 * @param uid
	 * @param tuid
	 * @param period
	 * @param pk
	 * @param return_date
	 * @param amount
	 * @param pay_type
	 * @param is_billed
	 * @param remark
	 * @param apiCallBack
	 */
	public static void modifyProceed(String token, String gid, String uid,
			String tuid, String pk, String period, String return_date,
			String amount, String pay_type, String is_billed, String remark,
			ApiCallBack apiCallBack) {

		// Like modifyContractPlan, only the identity keys and pk are certain to be sent. Every
		// other field is sent only when non-empty.
		Map<String, String> mapParams = new HashMap<String, String>();

		mapParams.put("token", token);
		mapParams.put("gid", gid);
		mapParams.put("uid", uid);

		mapParams.put("pk", pk);

		if (!TextUtils.isEmpty(tuid)) {
			mapParams.put("tuid", tuid);
		}
		if (!TextUtils.isEmpty(period)) {
			mapParams.put("period", period);
		}
		if (!TextUtils.isEmpty(return_date)) {
			mapParams.put("return_date", return_date);
		}
		if (!TextUtils.isEmpty(amount)) {
			mapParams.put("amount", amount);
		}

		if (!TextUtils.isEmpty(pay_type)) {
			mapParams.put("pay_type", pay_type);
		}
		if (!TextUtils.isEmpty(is_billed)) {
			mapParams.put("is_billed", is_billed);
		}

		if (!TextUtils.isEmpty(remark)) {
			mapParams.put("remark", remark);
		}
		mapParams.put("source", "android");

		HttpUtil.post(
				GlobalConfig.CUSTOMER_CONTRACT_URL.CONTRACT_PROCEEDMODIFY_URL,
				mapParams, apiCallBack);

	}

	/**
	 * 删除进款
	 * 
	 * @param token
	 * @param uid
	 * @param pk
	 * @param apiCallBack
	 */
	public static void deleteProceed(String token, String uid, String pk,
			ApiCallBack apiCallBack) {

		// Same keys as deleteContract, posted to the proceeds delete URL.
		Map<String, String> mapParams = new HashMap<String, String>();

		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("pk", pk);

		mapParams.put("source", "android");

		HttpUtil.post(
				GlobalConfig.CUSTOMER_CONTRACT_URL.CONTRACT_PROCEEDDELETE_URL,
				mapParams, apiCallBack);

	}

	/**
	 * 我的合同列表
	 * 
	 * @param token
	 * @param gid
	 * @param uid
	 * @param tuid
	 * @param cid
	 * @param scid
	 * @param status
	 * @param start_date
	 * @param end_date
	 * @param name__icontains
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void getMyContractList(String token, String gid,
			String uid, String tuid, String cid, String scid, String status,
			String start_date, String end_date, String name__icontains,
			String current_page, String limit, ApiCallBack apiCallBack) {

		// tuid, cid and scid are optional filters, each dropped when null or "". current_page and
		// limit are always put, even when null.
		Map<String, String> mapParams = new HashMap<String, String>();

		mapParams.put("token", token);
		mapParams.put("gid", gid);
		mapParams.put("uid", uid);

		if (!TextUtils.isEmpty(tuid)) {
			mapParams.put("tuid", tuid);
		}

		if (!TextUtils.isEmpty(cid)) {
			mapParams.put("cid", cid);
		}
		if (!TextUtils.isEmpty(scid)) {
			mapParams.put("scid", scid);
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

		if (!TextUtils.isEmpty(name__icontains)) {
			mapParams.put("name__icontains", name__icontains);
		}

		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);

		HttpUtil.get(GlobalConfig.CUSTOMER_CONTRACT_URL.CONTRACT_MYLIST_URL,
				mapParams, apiCallBack);

	}

	/**
	 * 我关注的合同
	 * 
	 * @param token
	 * @param gid
	 * @param uid
	 * @param status
	 * @param start_date
	 * @param end_date
	 * @param name__icontains
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void getMyCareContractList(String token, String gid,
			String uid, String status, String start_date, String end_date,
			String name__icontains, String current_page, String limit,
			ApiCallBack apiCallBack) {

		// This method and getISubContractList and getIRecentViewContractList take the same
		// arguments and build the same map. Only the target URL differs.
		Map<String, String> mapParams = new HashMap<String, String>();

		mapParams.put("token", token);
		mapParams.put("gid", gid);
		mapParams.put("uid", uid);

		// Paging keys are put without a check. The filters after them are added only when
		// non-empty, so a call with no filters still carries paging.
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);

		if (!TextUtils.isEmpty(status)) {
			mapParams.put("status", status);
		}

		if (!TextUtils.isEmpty(start_date)) {
			mapParams.put("start_date", start_date);
		}

		if (!TextUtils.isEmpty(end_date)) {
			mapParams.put("end_date", end_date);
		}

		if (!TextUtils.isEmpty(name__icontains)) {
			mapParams.put("name__icontains", name__icontains);
		}

		HttpUtil.get(
				GlobalConfig.CUSTOMER_CONTRACT_URL.CONTRACT_MYCARE_URL,
				mapParams, apiCallBack);

	}

	/**
	 * 下属合同
	 * 
	 * @param token
	 * @param gid
	 * @param uid
	 * @param status
	 * @param start_date
	 * @param end_date
	 * @param name__icontains
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void getISubContractList(String token, String gid,
			String uid, String status, String start_date, String end_date,
			String name__icontains, String current_page, String limit,
			ApiCallBack apiCallBack) {

		Map<String, String> mapParams = new HashMap<String, String>();

		mapParams.put("token", token);
		mapParams.put("gid", gid);
		mapParams.put("uid", uid);

		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);

		if (!TextUtils.isEmpty(status)) {
			mapParams.put("status", status);
		}

		if (!TextUtils.isEmpty(start_date)) {
			mapParams.put("start_date", start_date);
		}

		if (!TextUtils.isEmpty(end_date)) {
			mapParams.put("end_date", end_date);
		}

		if (!TextUtils.isEmpty(name__icontains)) {
			mapParams.put("name__icontains", name__icontains);
		}

		HttpUtil.get(GlobalConfig.CUSTOMER_CONTRACT_URL.CONTRACT_MYSUB_URL,
				mapParams, apiCallBack);

	}

	/**
	 * 最近查看的合同
	 * 
	 * @param token
	 * @param gid
	 * @param uid
	 * @param status
	 * @param start_date
	 * @param end_date
	 * @param name__icontains
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void getIRecentViewContractList(String token, String gid,
			String uid, String status, String start_date, String end_date,
			String name__icontains, String current_page, String limit,
			ApiCallBack apiCallBack) {

		Map<String, String> mapParams = new HashMap<String, String>();

		mapParams.put("token", token);
		mapParams.put("gid", gid);
		mapParams.put("uid", uid);

		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);

		if (!TextUtils.isEmpty(status)) {
			mapParams.put("status", status);
		}

		if (!TextUtils.isEmpty(start_date)) {
			mapParams.put("start_date", start_date);
		}

		if (!TextUtils.isEmpty(end_date)) {
			mapParams.put("end_date", end_date);
		}

		if (!TextUtils.isEmpty(name__icontains)) {
			mapParams.put("name__icontains", name__icontains);
		}

		HttpUtil.get(
				GlobalConfig.CUSTOMER_CONTRACT_URL.CONTRACT_RECENTVIEW_URL,
				mapParams, apiCallBack);

	}

	/**
	 * 客户关联的合同列表
	 * 
	 * @param token
	 * @param gid
	 * @param uid
	 * @param cid
	 * @param start_date
	 * @param end_date
	 * @param status
	 * @param option
	 * @param name__icontains
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void getContractListByCid(String token, String gid,
			String uid, String cid, String start_date, String end_date,
			String status, String option, String name__icontains,
			String current_page, String limit, ApiCallBack apiCallBack) {

		// cid is the required scope and is put without a check. option and the date, status and
		// name filters are added only when non-empty.
		Map<String, String> mapParams = new HashMap<String, String>();

		mapParams.put("token", token);
		mapParams.put("gid", gid);
		mapParams.put("uid", uid);

		mapParams.put("cid", cid);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);

		if (!TextUtils.isEmpty(start_date)) {
			mapParams.put("start_date", start_date);
		}
		if (!TextUtils.isEmpty(end_date)) {
			mapParams.put("end_date", end_date);
		}

		if (!TextUtils.isEmpty(status)) {
			mapParams.put("status", status);
		}

		if (!TextUtils.isEmpty(option)) {
			mapParams.put("option", option);
		}
		if (!TextUtils.isEmpty(name__icontains)) {
			mapParams.put("name__icontains", name__icontains);
		}

		HttpUtil.get(
				GlobalConfig.CUSTOMER_CONTRACT_URL.CONTRACTLIST_BYCID_URL,
				mapParams, apiCallBack);

	}

	/**
	 * 商机关联的合同列表
	 * 
	 * @param token
	 * @param gid
	 * @param uid
	 * @param scid
	 * @param start_date
	 * @param end_date
	 * @param status
	 * @param option
	 * @param name__icontains
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void getContractListByChanceId(String token, String gid,
			String uid, String scid, String start_date, String end_date,
			String status, String option, String name__icontains,
			String current_page, String limit, ApiCallBack apiCallBack) {

		// Same shape as getContractListByCid, with scid in place of cid as the required key.
		Map<String, String> mapParams = new HashMap<String, String>();

		mapParams.put("token", token);
		mapParams.put("gid", gid);
		mapParams.put("uid", uid);

		mapParams.put("scid", scid);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);

		if (!TextUtils.isEmpty(start_date)) {
			mapParams.put("start_date", start_date);
		}
		if (!TextUtils.isEmpty(end_date)) {
			mapParams.put("end_date", end_date);
		}

		if (!TextUtils.isEmpty(status)) {
			mapParams.put("status", status);
		}

		if (!TextUtils.isEmpty(option)) {
			mapParams.put("option", option);
		}
		if (!TextUtils.isEmpty(name__icontains)) {
			mapParams.put("name__icontains", name__icontains);
		}

		HttpUtil.get(
				GlobalConfig.CUSTOMER_CONTRACT_URL.CONTRACTLIST_BYCHANCEID_URL,
				mapParams, apiCallBack);

	}

	/**
	 * 有权限的合同列表
	 * 
	 * @param token
	 * @param uid
	 * @param gid
	 * @param name_like
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void getPermsContractList(String token, String uid,
			String gid, String name_like, String current_page, String limit,
			ApiCallBack apiCallBack) {

		// The name filter here is sent as name_like, not name__icontains as in the other list
		// queries. It is added only when non-empty.
		Map<String, String> mapParams = new HashMap<String, String>();

		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);

		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);

		if (!TextUtils.isEmpty(name_like)) {
			mapParams.put("name_like", name_like);
		}

		HttpUtil.get(
				GlobalConfig.CUSTOMER_CONTRACT_URL.CONTRACTLIST_PERMSURL,
				mapParams, apiCallBack);

	}

}
