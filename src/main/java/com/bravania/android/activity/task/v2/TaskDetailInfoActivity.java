/*
 * Shows one task passed in by the caller as read-only text: name with a status suffix,
 * description, end date, creator, owner, participants, first related project or customer, and
 * tags. The edit menu opens TaskChangeActivity with the current model. When that returns
 * RESULT_OK, the task is fetched again by id and the screen is redrawn. The activity then reports
 * the change to its own caller on back navigation.
 */
package com.bravania.android.activity.task.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.TaskApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.task.TaskChangeActivity;
import com.bravania.android.model.User;
import com.bravania.android.model.task.TaskModel;
import com.bravania.android.model.task.TaskRelPro;
import com.bravania.android.model.task.TaskRelUser;
import com.bravania.android.model.task.TaskTag;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.util.IntentUtil;

import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class TaskDetailInfoActivity extends BaseActivity {

	/**
	 * Intent extra key under which the caller passes the TaskModel to show.
	 */
	public static final String DATA = "data";
	View lyPro;
	View lyTag;
	
	TextView tvTaskName;
	TextView tvTaskDesc;
	TextView tvTaskEndDate;
	TextView tvCreate;
	TextView tvCharger;
	TextView tvJoiner;
	TextView tvProName;
	TextView tvTags;
	TaskModel taskModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.task_detail_info);
		initViews();
		getIntentData();
	}

	private void initViews() {
		lyPro = findViewById(R.id.lyPro);
		lyTag = findViewById(R.id.lyTag);
		tvTaskName = (TextView) findViewById(R.id.tvTaskName);
		tvTaskDesc = (TextView) findViewById(R.id.tvTaskDesc);
		tvTaskEndDate = (TextView) findViewById(R.id.tvTaskEndDate);
		tvCreate = (TextView) findViewById(R.id.tvCreate);
		tvCharger = (TextView) findViewById(R.id.tvCharger);
		tvJoiner = (TextView) findViewById(R.id.tvJoiner);
		tvProName = (TextView) findViewById(R.id.tvProName);
		tvTags = (TextView) findViewById(R.id.tvTags);

		setTitle("任务详情");
		hideImgBtnRight();
		setImgBtnLeftListenr(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

		showRightTvMenuAndListener("编辑", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TaskDetailInfoActivity.this,
						TaskChangeActivity.class);
				intent.putExtra("TASK_DATA", taskModel);
				// 请求码 134：编辑任务
				startActivityForResult(intent, 134);
				gotoInAnim();
			}
		});

	}

	/**
	 * Set once an edit returns RESULT_OK, and never cleared afterwards; it changes what back
	 * navigation does.
	 */
	boolean isHasChanged = false;

	@Override
	public void onBackPressed() {
		// After an edit, back returns RESULT_OK with isHasChanged true so the caller can tell the
		// task changed. Otherwise default back handling runs and no result is set here.
		if (isHasChanged) {
			exitAnim();
			Intent data = new Intent();
			data.putExtra("isHasChanged", true);
			setResult(RESULT_OK, data);
			finish();
			exitAnim();
		} else
			super.onBackPressed();
	}

	private void getIntentData() {
		taskModel = (TaskModel) IntentUtil.getIntentObjectByKey(getIntent(),
				DATA);
		// Without a model, the views keep their layout defaults.
		if (taskModel != null) {
			setTaskDetailData();
		}
	}

	private void setTaskDetailData() {
		if (taskModel != null) {
			LogUtil.e("jife", "=====setTaskDetailData=====");
			// Each field is written only when its data is present, so after a reload a missing
			// value leaves the text from the earlier model on screen.
			if (taskModel.getUser() != null) {
				tvCreate.setText(taskModel.getUser().getNickname());
				CommonViewUtil.setTextTextColorBlack(tvCreate);
			}

			tvTaskName.setText(taskModel.getName());
			// The expired suffix needs both a negative day count and status 1. Days -3 with status
			// 1 gives the expired suffix, days -3 with status 2 gives the completed suffix, and
			// days 5 with status 1 gives the unfinished suffix.
			if (taskModel.getDays() < 0 && taskModel.getStatus()==1) {
				tvTaskName.setText(taskModel.getName() + "(已过期)");
			}else if(taskModel.getStatus()==2){
				tvTaskName.setText(taskModel.getName() + "(已完成)");
			}else{
				tvTaskName.setText(taskModel.getName() + "(未完成)");
			}

		

			CommonViewUtil.setTextTextColorBlack(tvTaskName);
			tvTaskDesc.setText(taskModel.getRemark());
			tvTaskEndDate.setText(CommonUtil.parseDateStrYMDE(taskModel
					.getEnd_time()));
			CommonViewUtil.setTextTextColorBlack(tvTaskDesc);
			CommonViewUtil.setTextTextColorBlack(tvTaskEndDate);

			if (taskModel.getTuser() != null) {
				tvCharger.setText(taskModel.getTuser().getNickname());
				CommonViewUtil.setTextTextColorBlack(tvCharger);
			}

			if (taskModel.getRelusers() != null
					&& taskModel.getRelusers().size() > 0) {
				LogUtil.d("jife", "===参与人=====");

				List<TaskRelUser> users = taskModel.getRelusers();
				StringBuffer sbNames = new StringBuffer();
				// Nicknames are joined with a separator between entries only, so three
				// participants A, B, C give "A、B、C".
				for (int i = 0; i < users.size(); i++) {
					User user = users.get(i).getUser();
					sbNames.append(user.getNickname());
					if (i != users.size() - 1)
						sbNames.append("、");
				}

				tvJoiner.setText(sbNames.toString());
				CommonViewUtil.setTextTextColorBlack(tvJoiner);
			}

			// Only the first related object is shown, and only when its obj is non-null; otherwise
			// the project row is hidden.
			if (taskModel.getRelobjs() != null
					&& taskModel.getRelobjs().size() > 0
					&& taskModel.getRelobjs().get(0).getObj() != null) {
				lyPro.setVisibility(View.VISIBLE);
				TaskRelPro taskRelPro = taskModel.getRelobjs().get(0);
				String relProName = taskModel.getRelobjs().get(0).getObj()
						.getName();
				// Labelled as a customer only for app label "crm" with model "customer"; every
				// other combination is labelled as a project.
				if (taskRelPro.getApp_label().equals("crm")
						&& taskRelPro.getModel().equals("customer")) {
					tvProName.setText("客户：" + relProName);
				} else {
					tvProName.setText("项目：" + relProName);
				}
			} else {
				lyPro.setVisibility(View.GONE);
			}

			if (taskModel.getTags() == null || taskModel.getTags().size()==0) {
				lyTag.setVisibility(View.GONE);
			} else {
				lyTag.setVisibility(View.VISIBLE);
				StringBuffer sb = new StringBuffer();
				// Tag names are joined the same way as participant names, with no trailing
				// separator.
				for (int i = 0; i < taskModel.getTags().size(); i++) {
					sb.append(taskModel.getTags().get(i).getName());
					if (i != taskModel.getTags().size() - 1)
						sb.append("、");
				}
				tvTags.setText(sb.toString());
			}
			
			
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the edit request triggers a reload.
		if (resultCode==RESULT_OK && requestCode==134) {
			isHasChanged = true;
			getTaskDetailData(true);
		}
	}
	
	private void getTaskDetailData(boolean isNeedShowProgressDialog) {
		if (isNeedShowProgressDialog)
			showProgressDialog(R.string.loading);
		TaskApi.getTaskDetail(getToken(), getUid(), getGid(), taskModel.getId(), new ApiCallBack() {

			@Override
			public void onGetResult(String requestUrl, int statusCode,
					JSONObject response) {
				// The dialog is closed on every response, before parsing.
				closeProgressDialog();
				LogUtil.d("jife", "response:" + response.toString());
				TaskModel parsedModel = JSONHelper
						.getObject(response, TaskModel.class);
				// If parsing yields null, the previous model is kept and the screen keeps the
				// previous values.
				if (parsedModel != null) {
					taskModel = parsedModel;
					setTaskDetailData();
				}
			}
		});
	}

}
