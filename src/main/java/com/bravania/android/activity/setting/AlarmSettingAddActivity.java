/*
 * Creates a new alarm or edits an existing one, keeping the alarm row in the content provider and
 * the alarm scheduled through AlarmUtil in step. The fields id, alarmTime, dayOfWeek,
 * dayOfWeekAlaisName and isValid are the shared state: getIntentData loads them from a stored row,
 * the time dialog, repeat dialog and checkbox change them, and the bottom button writes them back.
 * onCreate must run initViews, then getIntentData, then setListener, since setListener picks
 * insert or update mode from the id loaded just before it.
 */
package com.bravania.android.activity.setting;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.common.CommonDialog;
import com.bravania.android.model.AlarmModel;
import com.bravania.android.util.AlarmUtil;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CursorUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.BottomSubmitView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmSettingAddActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Zero means a new alarm; otherwise it is the _id of the row being edited, read from the ID
	 * extra.
	 */
	int id = 0;
	String dayOfWeekAlaisName = "";
	String dayOfWeek = "";
	/**
	 * Chosen time in milliseconds; 0 means none picked yet, which validate rejects.
	 */
	long alarmTime = 0;
	int isValid = 0;

	CheckBox chkEnable;
	LinearLayout lyNotifyTime, lyNotifyRepeat;
	TextView tvTime, tvRepeat;
	BottomSubmitView bottomSubmit;
	public static final String ID = "ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.alarmsetting_add);
		initViews();
		getIntentData();
		setListener();

	}

	private void initViews() {
		hideImgBtnRight();
		setTitle("添加闹钟提醒");
		chkEnable = (CheckBox) findViewById(R.id.chkEnable);
		lyNotifyTime = (LinearLayout) findViewById(R.id.lyNotifyTime);
		lyNotifyRepeat = (LinearLayout) findViewById(R.id.lyNotifyRepeat);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvRepeat = (TextView) findViewById(R.id.tvRepeat);
		bottomSubmit = (BottomSubmitView) findViewById(R.id.bottomSubmit);
	}

	private void getIntentData() {
		id = getIntentIntByKey(ID);
		if (id != 0) {
			Cursor cursor = CursorUtil.getAlarmCursorById(getContentResolver(), id);
			// Each matching row overwrites the fields, so the form shows the last one; with no
			// match the fields keep their defaults.
			while (cursor.moveToNext()) {
				// ==============只遍历一次==============//
				isValid = CursorUtil.getAlarmIsVaild(cursor);
				if (isValid == 1) {
					// The checkbox listener is attached later in setListener, so these calls do
					// not reach it; isValid is already set from the row.
					chkEnable.setChecked(true);
				} else {
					chkEnable.setChecked(false);
				}
				// 重复
				dayOfWeek = CursorUtil.getAlarmdayOfWeek(cursor);
				dayOfWeekAlaisName = CursorUtil.getAlarmdayOfWeekAlaisName(cursor);
				alarmTime = CursorUtil.getAlarmTime(cursor);

				tvTime.setText(new SimpleDateFormat("HH:mm").format(alarmTime));
				tvRepeat.setText(dayOfWeekAlaisName);

			}
			cursor.close();
		}
	}

	private void setListener() {
		lyNotifyTime.setOnClickListener(this);
		lyNotifyRepeat.setOnClickListener(this);
		setImgBtnLeftListenr(this);
		// 当id不等于0的时候显示更新按钮
		if (id != 0) {
			showRightTvMenuAndListener("删除", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDelDialog();
				}
			});
			bottomSubmit.setTextAndListener("更    新", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Overwrites the row, cancels whatever is scheduled for this id and
					// reschedules only when enabled, so an unchecked alarm is left with nothing
					// pending.
					ContentValues values = AlarmModel.getContentValues(alarmTime, dayOfWeek, dayOfWeekAlaisName, isValid);
					CursorUtil.updateAlarm(getContentResolver(), values, id);
					AlarmUtil.removeAlarm(AlarmSettingAddActivity.this, id);
					if (isValid == 1) {
						AlarmUtil.setAlarm(AlarmSettingAddActivity.this, id, CommonUtil.getAlarmLongValue(alarmTime));
					}
					setResult(RESULT_OK);
					finish();
					exitAnim();
				}
			});
		} else {
			bottomSubmit.setTextAndListener("确    定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (validate()) {
						LogUtil.d("jife", "==dayOfWeek==:" + dayOfWeek + "==dayOfWeekAlaisName==:" + dayOfWeekAlaisName + "==isValid==" + isValid);
						Uri uri = getContentResolver().insert(AlarmModel.Content_URI, AlarmModel.getContentValues(alarmTime, dayOfWeek, dayOfWeekAlaisName, isValid));
						// parseId reads the trailing numeric segment of the returned row URI as
						// the new id; this local shadows the field, which stays 0, and is cast to
						// int for AlarmUtil.
						long id = ContentUris.parseId(uri);
						LogUtil.d("jife", "id:" + id);
						if (isValid == 1) {
							AlarmUtil.setAlarm(AlarmSettingAddActivity.this, (int) id, CommonUtil.getAlarmLongValue(alarmTime));
						}
						setResult(RESULT_OK);
						finish();
						exitAnim();
					}
				}
			});
		}
		chkEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isValid = 1;
				} else {
					isValid = 0;
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lyNotifyTime:
			showTimeDialog();
			break;
		case R.id.lyNotifyRepeat:
			showRepertDialog();
			break;
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		}

	}

	private boolean validate() {
		// Called only on the insert path: both a repeat pattern and a time must be set.
		if (TextUtils.isEmpty(dayOfWeek)) {
			ToastUtil.showMessage(this, "请选择重复周期");
			return false;
		}
		if (0 == alarmTime) {
			ToastUtil.showMessage(this, "请设置提醒时间");
			return false;
		}
		return true;
	}

	// 确认删除
	private void showDelDialog() {
		CommonDialog.showDialog(this, "友情提示", "您确定要删除这个提醒吗?", new CommonDialog.ICommonDialogListener() {

			@Override
			public void clickOk() {
				// 删除
				getContentResolver().delete(AlarmModel.Content_URI, "_id =? ", new String[] { id + "" });
				setResult(RESULT_OK);
				finish();
				AlarmUtil.removeAlarm(AlarmSettingAddActivity.this, id);
				exitAnim();
			}

			@Override
			public void clickCancel() {

			}
		});
	}

	private void showTimeDialog() {
		TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Calendar.getInstance starts from the current moment and only hour and minute are
				// replaced, so date, seconds and milliseconds stay those of now; picking 07:30
				// stores today's date at 07:30 plus the current seconds.
				Calendar ca = Calendar.getInstance();
				ca.set(Calendar.HOUR_OF_DAY, hourOfDay);
				ca.set(Calendar.MINUTE, minute);
				tvTime.setText(new SimpleDateFormat("HH:mm").format(ca.getTime()));
				// Picking a time also enables the alarm.
				chkEnable.setChecked(true);
				alarmTime = ca.getTimeInMillis();
				isValid = 1;
				chkEnable.setChecked(true);

			}
		}, 8, 0, true);
		dialog.show();
	}

	/**
	 * Per-weekday ticks for the repeat dialog, index-aligned with the arrays in showRepertDialog.
	 */
	boolean[] checks;

	private void showRepertDialog() {
		final String[] weekDays2 = new String[] { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
		// 日1,一2...
		final String[] daysOfWeekInt = new String[] { "2", "3", "4", "5", "6", "7", "1" };
		final String[] weekDays = new String[] { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };
		// Reset to all false on each open, so the dialog shows no day ticked even when a saved
		// pattern exists.
		checks = new boolean[weekDays.length];
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("重复");
		alert.setMultiChoiceItems(weekDays, checks, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				checks[which] = isChecked;
			}
		});
		alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				StringBuffer sb = new StringBuffer();
				StringBuffer sbInt = new StringBuffer();
				// Joins the ticked labels with "、" and the day numbers with ",", then drops the
				// trailing separator: ticking Monday and Wednesday gives dayOfWeek "2,4" and
				// dayOfWeekAlaisName "周一、周三".
				for (int i = 0; i < checks.length; i++) {
					if (checks[i]) {
						sb.append(weekDays2[i]).append("、");
						sbInt.append(daysOfWeekInt[i]).append(",");
					}
				}
				// With nothing ticked the previous pattern is kept.
				if (sb.length() > 0) {
					dayOfWeek = sbInt.toString().substring(0, sbInt.length() - 1).toString();
					dayOfWeekAlaisName = sb.toString().substring(0, sb.length() - 1).toString();
					tvRepeat.setText(dayOfWeekAlaisName);
				}

			}
		});
		alert.setNegativeButton("取消", null);
		alert.create().show();

	}

}
