/*
 * Edits the name, remark and end date of an existing task passed in as a TaskModel under
 * TASK_DATA, then saves them with TaskApi.modifyTask. getIntentData fills the fields from the
 * model, and the bottom date dialog replaces the end date through okClickListener. modifyTask
 * refuses a newly picked date earlier than today, sends the edit, and on success broadcasts a
 * task-refresh command and finishes with RESULT_OK.
 */
package com.bravania.android.activity.task;

import cn.zalravio.android.ActionCMDConstant;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.TaskApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.model.task.TaskModel;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;
import com.oblatro.common_lib.CommonPickerDialog;
import com.oblatro.common_lib.IDateTimeDialogClickListener;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.view.wheelview.DateTimePickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

/**
 *
 * 修改任务
 * 
 */
public class TaskChangeActivity extends BaseActivity implements
		View.OnClickListener, IDateTimeDialogClickListener {

	EditText etTaskName;
	EditText etTaskDesc;
	View lyEndTime;
	TextView tvEndTime;

	Button btnOK;

	/**
	 * Source of the task id used by modifyTask; set only from the intent in getIntentData.
	 */
	TaskModel taskModel;

	public static final String TASK_DATA = "TASK_DATA";

	DateTimePickerView dateTimePickerView;

	/**
	 * Date string sent on save; starts from the task's stored end time and is overwritten by each
	 * pick.
	 */
	String endTime = "";

	View imgBtnDelName;

	Calendar endCalendar;

	/**
	 * Stays null until a date is picked in this screen, which lets modifyTask skip the past-date
	 * check when the end time is unchanged.
	 */
	Calendar selEndCalendar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.task_change);
		initViews();
		setListener();
		getIntentData();
	}

	private void initViews() {
		setTitle("修改任务");
		hideImgBtnRight();

		etTaskName = (EditText) findViewById(R.id.etTaskName);
		etTaskDesc = (EditText) findViewById(R.id.etTaskDesc);
		imgBtnDelName = findViewById(R.id.imgBtnDelName);
		CommonViewUtil.addEditTextWatch(etTaskName, imgBtnDelName);
		tvEndTime = (TextView) findViewById(R.id.tvEndTime);
		lyEndTime = findViewById(R.id.lyEndTime);

		btnOK = (Button) findViewById(R.id.btnOK);
	}

	private void setListener() {
		btnOK.setOnClickListener(this);
		setImgBtnLeftListenr(this);
		lyEndTime.setOnClickListener(this);
	}

	private void getIntentData() {
		// Every field below is filled only when the intent carries a model.
		taskModel = (TaskModel) getIntentObjectByKey(TASK_DATA);
		if (taskModel != null) {
			etTaskName.setText(taskModel.getName());
			etTaskDesc.setText(taskModel.getRemark());
			endTime = CommonUtil.parseDateStrYMD(taskModel.getEnd_time());
			tvEndTime.setText(endTime);

			endCalendar = Calendar.getInstance();
			endCalendar.setTime(DateTimeUtil.parseDataStr(taskModel
					.getEnd_time()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOK:
			modifyTask();
			break;
		case R.id.lyEndTime:
			showDateTimePicker();
			break;
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void showDateTimePicker() {
		// The dialog opens on today, not on the task's current end date.
		Calendar defaultCalendar = Calendar.getInstance();

		CommonPickerDialog.showDateDialogFromBottom(this, defaultCalendar, this);
	}

	@Override
	public void okClickListener(Calendar selCalendar) {
		// Kept so that modifyTask compares a newly picked date with today.
		selEndCalendar = selCalendar;
		endTime = DateTimeUtil.formatDateTimeByCalendar(
				new SimpleDateFormat("yyyy-MM-dd"), selCalendar);
		tvEndTime.setTextColor(0xff000000);
		tvEndTime.setText(endTime);
	}

	@Override
	public void cancelClickListener() {
	}

	private void modifyTask() {

		// Fixed-width zero-padded yyyy-MM-dd strings sort in date order, so compareTo below 0
		// means the pick is before today; the same day passes because equal strings compare as 0.
		if (selEndCalendar != null) {
			if (endTime.compareTo(DateTimeUtil.formatDateTimeByCalendar(
					new SimpleDateFormat("yyyy-MM-dd"), Calendar.getInstance())) < 0) {
				ToastUtil.showMessage(this, "结束时间不能早于今天");
				return;
			}
		}

		showProgressDialog(R.string.changing);

		// The edited name and remark are sent as typed, with endTime either the original or the
		// newly picked date.
		TaskApi.modifyTask(getToken(), getUid(), getGid(), taskModel.getId(),
				etTaskName.getText().toString(), etTaskDesc.getText()
						.toString(), endTime, "", "",
				new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						closeProgressDialog();
						if (!ErrorCodeUtil.checkStatusCode(statusCode,
								TaskChangeActivity.this, response)) {
							// 修改任务失败

						} else {
							// 修改任务成功
							// 通知任务list 更新列表
							sendCmdBroadCast(ActionCMDConstant.CMD_REFRESH_TASK_DATA,
									null);
							// The refresh broadcast above goes out before the toast, so the task
							// list can update even as this screen closes.
							ToastUtil.showSucessToastView(
									TaskChangeActivity.this, R.string.change_suc);
							setResult(RESULT_OK);
							finish();
							exitAnim();
						}
					}
				});
	}
}
