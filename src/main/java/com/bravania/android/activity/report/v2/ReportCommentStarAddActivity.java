/*
 * Drives a single submission screen in one of three modes, picked by the TYPE intent extra: a star
 * rating with a remark, a plain comment on a report, or a reply to someone's comment. onCreate
 * sets the layout, finds the views and attaches listeners before reading the intent, because
 * reading the intent writes into the text box and the rating bar. The OK button sends the text to
 * ReportApi with this activity as the callback, and onGetResult closes the progress dialog. On
 * success it returns RESULT_OK and finishes, first broadcasting a to-do count change in rating
 * mode.
 */
package com.bravania.android.activity.report.v2;

import cn.zalravio.android.ActionCMDConstant;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.ReportApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReportCommentStarAddActivity extends BaseActivity implements
		ApiCallBack, View.OnClickListener {
	/**
	 * These are the intent extra keys the caller must supply. The TYPE value selects one of the
	 * three mode constants below.
	 */
	public static final String RID = "RID";// 报告ID
	public static final String TYPE = "TYPE";   //1:点评  2：添加评论  3:回复某人评论
	public static final String REPLY_ID = "REPLY_ID";
	public static final String TUNAME ="TUNAME";

	public static final int STAR_ADD = 1;
	public static final int COMMENT_ADD = 2;
	public static final int COMMENT_REPLY_ADD = 3;
	
	int type;
	String rid = "";
	String replyId = "";
	String tuname ="";
	EditText etComment;
	/**
	 * This is sent unchanged if the rating listener never fires, which matches the default remark
	 * that rating mode prefills.
	 */
	String score = "3";
	Button btnOK;
	RatingBar ratingBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.report_comment_add);
		initViews();
		setListener();
		getIntentData();
	}

	private void initViews() {
		etComment = (EditText) findViewById(R.id.etComment);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		btnOK=(Button)findViewById(R.id.btnOK);
	}

	private void setListener() {
		setImgBtnLeftListenr(this);
		hideImgBtnRight();
		btnOK.setOnClickListener(this);
		ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// The cast truncates, so a rating of 3.5 is sent as "3". Every change
						// overwrites whatever the user typed with a preset remark.
						score = String.valueOf((int) rating);
						
						LogUtil.d("jife", "score:"+score);
						// Ratings 3, 4 and 5 each get their own preset remark, and any other whole
						// value shares a single fallback remark.
						if ((int) rating == 3) {
							etComment.setText("符合标准");
						} else if ((int) rating == 4) {
							etComment.setText("超乎预期");
						} else if ((int) rating == 5) {
							etComment.setText("非常完美");
						} else{
							etComment.setText("还需努力");
						}
					}
				});

	}

	private void getIntentData() {
		// For a TYPE outside 1 to 3, no title is set, the rating bar keeps its layout visibility,
		// and OK does nothing.
		type = getIntentIntByKey(TYPE);
		rid = getIntentStringByKey(RID);
		replyId = getIntentStringByKey(REPLY_ID);
		tuname = getIntentStringByKey(TUNAME);
		
		String tip ="";
		if (type == STAR_ADD) {
			setTitle("点评");
			tip ="符合标准";
			etComment.setText(tip);
			ratingBar.setVisibility(View.VISIBLE);   //点评总分show
		} else if (type == COMMENT_ADD) {
			setTitle("评论");
			ratingBar.setVisibility(View.GONE);
		} else if (type == COMMENT_REPLY_ADD) {
			setTitle("回复评论");
			ratingBar.setVisibility(View.GONE);
			// The reply is prefilled with a prefix naming the target user, and that prefix is
			// submitted as part of the text unless it is deleted.
			tip="回复@"+tuname+":";
			etComment.setText(tip);
		}
		// This puts the cursor after any prefilled text. In plain comment mode the tip is empty,
		// so the cursor goes to 0.
		etComment.setSelection(tip.length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOK:
		// The right image button shares the submit path even though setListener hides it.
		case R.id.imgBtnRight:
			if (type == STAR_ADD) {
				addStar();
			} else if (type == COMMENT_ADD || type == COMMENT_REPLY_ADD) {
				addComment();
			}
			break;
		case R.id.imgBtnLeft:
			exitRolloutAnim();
			break;
		}
	}

	private void addStar() {
		// Only empty text is rejected, so a remark made of spaces is still submitted.
		if (TextUtils.isEmpty(etComment.getText().toString())) {
			ToastUtil.showMessage(this, "请输入点评的内容");
		} else {
			showProgressDialog(R.string.submiting);
			ReportApi.addScoreReport(getToken(),
					getUid(), getGid(), rid,
					etComment.getText().toString(), score, this);
		}
	}

	private void addComment() {
		if (TextUtils.isEmpty(etComment.getText().toString())) {
			ToastUtil.showMessage(this, "请输入评论的内容");
		} else {
			showProgressDialog(R.string.submiting);
			// Both comment and reply modes post with the literal kind "comment" and pass replyId
			// from the intent, so only the reply id tells the two apart.
			ReportApi.addReportComment(this,
					getToken(), getUid(), getGid(), rid,
					"comment", replyId, etComment.getText().toString(), null,
					this);
		}
	}

	@Override
	public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
		closeProgressDialog();
		// If the status check fails, the dialog is already closed and the screen stays open so the
		// user can retry.
		if (ErrorCodeUtil.checkStatusCode(statusCode, this, response)) {
			if (type == STAR_ADD) {
				Map<String, String> dataMap = new HashMap<String, String>();
				// The -1 under the add-or-subtract command tells listeners to lower the
				// appr_ereport count by one after a rating succeeds.
				dataMap.put("appr_ereport", "-1");
				sendCmdBroadCast(ActionCMDConstant.CMD_TODOCOUNT_ADDORSUB, dataMap);
			}
			ToastUtil.showSucessToastView(this, R.string.submit_suc);
			// RESULT_OK is set before finishing so the calling screen can react through
			// onActivityResult.
			setResult(RESULT_OK);
			finish();
			exitRolloutAnim();
		}
	}
}
