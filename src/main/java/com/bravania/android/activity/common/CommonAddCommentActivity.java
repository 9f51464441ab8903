/*
 * Collects a comment for one of two uses: signing a notice, or approving or rejecting a leave,
 * reimbursement, custom or sign-exception request. The FROM extra picks the mode, and RESULT
 * ("ok", "previous", "return") and FLOW_BRANCH_ID decide the pre-filled text and whether the
 * next-approver option shows. On submit, validate stores the text in comment. Then either a notice
 * comment is posted with this activity as callback, or the matching CommonAppr call runs, or, when
 * the checkbox is ticked, the people-selection screen opens with request code 31. A success from
 * the callback or from that screen returns RESULT_OK and closes this screen.
 */
package com.bravania.android.activity.common;

import cn.zalravio.android.ActionCMDConstant;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.NoticeApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.common.select.CommonAppr;
import com.bravania.android.activity.common.select.CommonSelectTabActivity;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommonAddCommentActivity extends BaseActivity implements View.OnClickListener, ApiCallBack {

	/**
	 * Intent extra keys read in initViews.
	 */
	public static final String FROM = "from";
	public static final String ID = "ID";
	public static final String RESULT = "result";
	public static final String TYPES = "types";
	public static final String FLOW_BRANCH_ID = "flow_branch_id";
	/**
	 * Values of FROM that select the mode. Any other value keeps the default layout, and
	 * submitting then does nothing after validation.
	 */
	public static final int NOTICE_ADD_COMMENT = 1;
	public static final int APPLYQJ_ADD_COMMENT =3;
	public static final int APPLYBX_ADD_COMMENT =4;
	
	public static final int APPLYCUSTOM_ADD_COMMENT =5;
	public static final int APPLYSIGNEX_ADD_COMMENT =6;

	EditText etComment;
	LinearLayout lyReponse;
	CheckBox chkResponse;
	Button btnOK;
	String id = "";
	int from=0;
	String result = "";
	String types = "";
	String comment = "";
	/**
	 * A non-zero value hides the next-approver section for leave, reimbursement and sign-exception
	 * approvals, but not for custom ones.
	 */
	int flow_branch_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.common_addcomment);
		initViews();
	}

	private void initViews() {
		setImgBtnLeftListenr(this);
		hideImgBtnRight();
		from = getIntentIntByKey(FROM);
		id = getIntentStringByKey(ID);
		result = getIntentStringByKey(RESULT);
		types = getIntentStringByKey(TYPES);
		flow_branch_id = getIntentIntByKey(FLOW_BRANCH_ID);
		etComment = (EditText) findViewById(R.id.etComment);
		lyReponse = (LinearLayout) findViewById(R.id.lyReponse);
		
		//是否设置下一个审批人
		chkResponse = (CheckBox) findViewById(R.id.chkResponse);
		btnOK = (Button) findViewById(R.id.btnOK);
		// Approval modes show the next-approver checkbox unless a later check below hides it
		// again.
		if (from == APPLYBX_ADD_COMMENT||from == APPLYQJ_ADD_COMMENT ||from == APPLYCUSTOM_ADD_COMMENT||from == APPLYSIGNEX_ADD_COMMENT) {
			LogUtil.d("jife", "=APPLYBX_ADD_COMMENT==APPLYQJ_ADD_COMMENT=="+result);
			etComment.setHint(R.string.input_apprponit_hit);
			setTitle(R.string.com_comment_title1);
			lyReponse.setVisibility(View.VISIBLE);
			chkResponse.setVisibility(View.VISIBLE);
			// An "ok" result pre-fills the agree text so the approver can submit without typing.
			if (result.equals("ok")) {
				etComment.setText(R.string.submit_Agree);
                 
			}
			//隐藏不需要指定下一个审批人
			if (result.equals("previous")) {
				lyReponse.setVisibility(View.GONE);
			}
			// Example: a leave approval with flow_branch_id 5 hides the section, while the same id
			// on a custom approval leaves it shown.
			if (from==APPLYQJ_ADD_COMMENT&&flow_branch_id!=0) {
				lyReponse.setVisibility(View.GONE);
			}
			if (from==APPLYBX_ADD_COMMENT&&flow_branch_id!=0) {
				lyReponse.setVisibility(View.GONE);
			}
			if (from==APPLYSIGNEX_ADD_COMMENT&&flow_branch_id!=0) {
				lyReponse.setVisibility(View.GONE);
			}
		} else if (from == NOTICE_ADD_COMMENT) {
			etComment.setHint(R.string.input_noticecomment_hit);
			setTitle(R.string.com_comment_title2);
			// Notice mode unticks and hides the checkbox, so addComment always posts directly, and
			// pre-fills "已签".
			chkResponse.setChecked(false);
			chkResponse.setVisibility(View.GONE);
			lyReponse.setVisibility(View.GONE);
			etComment.setText("已签");
		}
		//驳回ONLY只能写评论 
		if ("return".equals(result)) {
			// This runs after the mode-specific setup, so it overrides any visibility set above.
			chkResponse.setVisibility(View.GONE);
			lyReponse.setVisibility(View.GONE);
		}
		btnOK.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// 31 is the request code used by gotoNextSelPeopleActivity, so a confirmed selection
			// closes this screen with RESULT_OK as well.
			if (requestCode == 31) {
				setResult(RESULT_OK);
				finish();
				exitAnim();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		case R.id.imgBtnRight:
			addComment();
			break;
		case R.id.btnOK:
			addComment();
			break;
		}
	}
	@Override
	public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
		// 关闭等待
		closeProgressDialog();
		// On failure only the dialog is closed and the screen stays open for another try.
		if (ErrorCodeUtil.checkStatusCode(statusCode, this, response)) {
			//广播通知公告数量 -1
			Map<String, String> dataMap = new HashMap<String, String>();
			// Broadcasts a change of -1 under the key "notice" before closing.
			dataMap.put("notice", -1 + "");
			sendCmdBroadCast(ActionCMDConstant.CMD_TODOCOUNT_ADDORSUB, dataMap);
			// 提交成功提示
			ToastUtil.showSucessToastView(this, R.string.submit_suc);
			setResult(RESULT_OK);
			finish();
			exitAnim();
		}
	}

	private void addComment() {
		// 输入验证
		if (validate()) {
			// 判断网络
			if (!isNetworkAvailable()) {
				ToastUtil.showMessage(this, R.string.network_isavailable);
			} else {
				// Only notice mode shows the progress dialog here; the approval methods show it
				// themselves, and only on their direct-submit branch.
				if (from == NOTICE_ADD_COMMENT) {
					// 显示等待
					showProgressDialog(R.string.submiting);
					NoticeApi.addNoticeComment(getToken(), getUid(), getGid(), id, comment, this);
				} else if (from==APPLYQJ_ADD_COMMENT) {
					apprQj();
				}else if (from==APPLYBX_ADD_COMMENT) {
					apprBx();
				} else if (from==APPLYCUSTOM_ADD_COMMENT) {
					apprApplyCustom();
				} else if (from==APPLYSIGNEX_ADD_COMMENT) {
					apprSignExApply();
				}
			}
		}
	}

	/**
	 * 请假审批
	 */
	private void apprQj() {
		// 指定后续审批人
		if (chkResponse.isChecked()) {
			// 11 指定后续审批人请假提交
			gotoNextSelPeopleActivity(11, id, result, comment);
		} else {
			// 显示等待
			showProgressDialog(R.string.submiting);
			// 不需要指定人
			CommonAppr.apprQj(this, getToken(), getUid(), getGid(), id, "", comment, result);
		}
	}

	/**
	 * 报销审批
	 */
	private void apprBx() {
		// 指定后续审批人
		if (chkResponse.isChecked()) {
			// The selType codes 11, 21, 41 and 51 tell the selection screen which approval flow it
			// is finishing.
			gotoNextSelPeopleActivity(21, id, result, comment);
		} else {
			// 显示等待
			showProgressDialog(R.string.submiting);
			// 不需要指定人
			CommonAppr.apprBx(this, getToken(), getUid(), getGid(), id, "", comment, result);
		}
	}
	
	private void apprApplyCustom() {
		// 指定后续审批人
		if (chkResponse.isChecked()) {
			gotoNextSelPeopleActivity(41, id, result, comment);
		} else {
			// 显示等待
			showProgressDialog(R.string.submiting);
			// 不需要指定人
			LogUtil.d("jife", "==apprApplyCustom===");
			CommonAppr.apprApplyCustom(this, getToken(), getUid(), getGid(), id, "", comment, result);
		}
	}

	private void apprSignExApply() {
		// 指定后续审批人
		if (chkResponse.isChecked()) {
			// The remark is read straight from the field, which holds the same text validate just
			// stored in comment.
			gotoNextSelPeopleActivity(51, id, result, etComment.getText().toString());
		} else {
			// 显示等待
			showProgressDialog(R.string.submiting);
			// 不需要指定人
			CommonAppr.apprSignExApply(this, getToken(), getUid(), id, "", comment, result);
		}
	}

	/**
	 * @param selType
	 *            选人界面用来做接口判断
	 * @param id
	 *            审核对象ID
	 * @param result
	 *            审核结果
	 * @param remark
	 *            审核意见
	 */
	private void gotoNextSelPeopleActivity(int selType, String id, String result, String remark) {
		// The selection screen receives the target id, the result and the remark, so it can submit
		// the approval itself.
		Intent intent = new Intent(this, CommonSelectTabActivity.class);
		intent.putExtra("isSignSel", true);
		// 选人类型
		intent.putExtra("type", selType);
		intent.putExtra("dataId", id);
		// 审批状态
		intent.putExtra("result", result);
		// 审批意见
		intent.putExtra("remark", remark);
		startActivityForResult(intent, 31);
		gotoInAnim();
	}

	/**
	 * Returns true only for text that is non-empty and not all whitespace, and shows a toast
	 * otherwise. comment is stored even when the check fails.
	 */
	private boolean validate() {
		boolean bRes = false;
		comment = etComment.getText().toString();
		// 判断输入是否为空
		if (TextUtils.isEmpty(comment)) {
			ToastUtil.showMessage(this, R.string.input_comment);
		}
		// 判断输入是否全为空格
		else if (StringUtil.isWhiteSpace(comment)) {
			ToastUtil.showMessage(this, R.string.input_blankspaceErrorTip);
		} else {
			bRes = true;
		}
		return bRes;
	}

	

	
}
