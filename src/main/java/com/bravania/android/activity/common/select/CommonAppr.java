/*
 * Submits one decision on a pending record to the matching remote API and completes the calling
 * screen. Every helper follows the same callback path: it closes the activity's progress dialog
 * whatever the status, and only when ErrorCodeUtil accepts the status does it broadcast
 * CMD_TODOCOUNT_ADDORSUB with counters set to "-1", show a success toast, set RESULT_OK and finish
 * with the exit animation. The methods differ only in the API called and in the keys placed in the
 * counter map.
 */
package com.bravania.android.activity.common.select;

import cn.zalravio.android.ActionCMDConstant;
import android.app.Activity;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.ApplyCusApi;
import cn.jpush.android.api.AttendanceApi;
import cn.jpush.android.api.LeaveApi;
import cn.jpush.android.api.ReimbursementApi;
import cn.jpush.android.api.ReportApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommonAppr {

	/**
	 * Sends the decision through LeaveApi, with an empty string in the sixth argument, and on
	 * success decrements "approvals" and "vac_count".
	 */
	public static void apprQj(final BaseActivity baseActivity, String token,
			String uid, String gid, String vid, String next_id, String remark,
			String result) {
		LeaveApi.apprLeave(token, uid, gid, vid, next_id, "", remark, result,
				new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						// The dialog is closed first so it disappears on failure too; on failure
						// the activity stays open.
						baseActivity.closeProgressDialog();
						if (ErrorCodeUtil.checkStatusCode(statusCode,
								baseActivity, response)) {
							// Each key maps to "-1", which the broadcast receiver gets together
							// with CMD_TODOCOUNT_ADDORSUB.
							Map<String, String> dataMap = new HashMap<String, String>();
							dataMap.put("approvals", "-1");
							dataMap.put("vac_count", "-1");
							baseActivity.sendCmdBroadCast(
									ActionCMDConstant.CMD_TODOCOUNT_ADDORSUB, dataMap);

							ToastUtil.showSucessToastView(baseActivity,
									baseActivity.getString(R.string.submit_suc));
							// The caller sees RESULT_OK only on the success path; after a failed
							// status it receives no result from this call.
							baseActivity.setResult(Activity.RESULT_OK);
							baseActivity.finish();
							baseActivity.exitAnim();
						}
					}
				});

	}

	/**
	 * Same flow through ReimbursementApi, decrementing "approvals" and "rmbs_count".
	 */
	public static void apprBx(final BaseActivity baseActivity, String token,
			String uid, String gid, String rid, String next_id, String remark,
			String result) {
		ReimbursementApi.apprReimbursement(token, uid, gid, rid, next_id, "",
				remark, result, new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						baseActivity.closeProgressDialog();
						if (ErrorCodeUtil.checkStatusCode(statusCode,
								baseActivity, response)) {
							Map<String, String> dataMap = new HashMap<String, String>();
							dataMap.put("approvals", "-1");
							dataMap.put("rmbs_count", "-1");
							baseActivity.sendCmdBroadCast(
									ActionCMDConstant.CMD_TODOCOUNT_ADDORSUB, dataMap);
							ToastUtil.showSucessToastView(baseActivity,
									baseActivity.getString(R.string.submit_suc));
							baseActivity.setResult(Activity.RESULT_OK);
							baseActivity.finish();
							baseActivity.exitAnim();
						}
					}
				});

	}

	/**
	 * Same flow through ApplyCusApi, whose call takes no gid argument; decrements "approvals" and
	 * "aply_count".
	 */
	public static void apprApplyCustom(final BaseActivity baseActivity,
			String token, String uid, String gid, String aid, String next_id,
			String remark, String result) {

		ApplyCusApi.apprApply(token, uid, aid, next_id, "", remark, result,
				new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						baseActivity.closeProgressDialog();
						if (ErrorCodeUtil.checkStatusCode(statusCode,
								baseActivity, response)) {
							Map<String, String> dataMap = new HashMap<String, String>();
							dataMap.put("approvals", "-1");
							dataMap.put("aply_count", "-1");
							baseActivity.sendCmdBroadCast(
									ActionCMDConstant.CMD_TODOCOUNT_ADDORSUB, dataMap);
							ToastUtil.showSucessToastView(baseActivity,
									baseActivity.getString(R.string.submit_suc));

							baseActivity.setResult(Activity.RESULT_OK);
							baseActivity.finish();
							baseActivity.exitAnim();
						}
					}
				});
	}

	/**
	 * Same flow through AttendanceApi, with no gid and no empty-string argument; decrements
	 * "approvals" and "ex_atdc_count".
	 */
	public static void apprSignExApply(final BaseActivity baseActivity,
			String token, String uid, String eid, String next_id,
			String remark, String result) {
		AttendanceApi.signExAppr(token, uid, eid, next_id, remark, result,
				new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						baseActivity.closeProgressDialog();
						if (ErrorCodeUtil.checkStatusCode(statusCode,
								baseActivity, response)) {
							Map<String, String> dataMap = new HashMap<String, String>();
							dataMap.put("approvals", "-1");
							dataMap.put("ex_atdc_count", "-1");
							baseActivity.sendCmdBroadCast(
									ActionCMDConstant.CMD_TODOCOUNT_ADDORSUB, dataMap);

							ToastUtil.showSucessToastView(baseActivity,
									baseActivity.getString(R.string.submit_suc));

							baseActivity.setResult(Activity.RESULT_OK);
							baseActivity.finish();
							baseActivity.exitAnim();
						}
					}
				});
	}

	/**
	 * Sends the report result together with types through ReportApi; unlike the other helpers it
	 * leaves "approvals" alone.
	 */
	public static void readReport(final BaseActivity baseActivity,
			String token, String uid, String gid, String rid, String next_id,
			String remark, String result, String types) {

		ReportApi.readReport(token, uid, gid, rid, next_id, "", remark, result,
				types, new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						baseActivity.closeProgressDialog();
						if (ErrorCodeUtil.checkStatusCode(statusCode,
								baseActivity, response)) {
							Map<String, String> dataMap = new HashMap<String, String>();
							// Only this one counter is decremented on success.
							dataMap.put("appr_ereport", "-1");
							baseActivity.sendCmdBroadCast(
									ActionCMDConstant.CMD_TODOCOUNT_ADDORSUB, dataMap);
							ToastUtil.showSucessToastView(baseActivity,
									baseActivity.getString(R.string.submit_suc));
							baseActivity.setResult(Activity.RESULT_OK);
							baseActivity.finish();
							baseActivity.exitAnim();
						}
					}
				});
	}

}
