/*
 * Lists every stored alarm and lets the user open, add or toggle them. The activity queries the
 * alarm content provider once into cursor, which it owns and closes in onDestroy, and
 * ListDataAdapter binds each row's time, repeat label and enabled state. Tapping a row or the add
 * button starts AlarmSettingAddActivity for result with request code 46, passing the row id for
 * edits. A RESULT_OK reply for that code requeries the cursor so the list shows the change.
 */
package com.bravania.android.activity.setting;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.model.AlarmModel;
import com.bravania.android.util.AlarmUtil;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CursorUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.view.BottomSubmitView;
import com.bravania.android.view.SwitchButton;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmSettingListActivity extends BaseActivity {
	BottomSubmitView bottomSubmitView;
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	ListDataAdapter adapter;
	Cursor cursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.alarmsetting_list);
		initViews();
		setListener();
	}

	private void initViews() {
		setTitle("闹钟提醒设置");
		hideImgBtnRight();
		setImgBtnLeftListenr(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, false, false, true, false);
		lvDatas.setDividerHeight(0);

		// Takes all columns of all alarm rows in the provider's default order; the adapter reads
		// alarmTime, isValid, dayOfWeekAlaisName and the id from it.
		cursor = getContentResolver().query(AlarmModel.Content_URI, null, null, null, null);
		adapter = new ListDataAdapter(this, cursor);
		lvDatas.setAdapter(adapter);
		bottomSubmitView = (BottomSubmitView) findViewById(R.id.bottomSubmit);
		bottomSubmitView.setTextAndListener("添加提醒", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AlarmSettingListActivity.this, AlarmSettingAddActivity.class);
				// No ID extra is passed, so the add screen opens in insert mode.
				startActivityForResult(intent, 46);
				gotoInAnim();
			}
		});

	}

	private void setListener() {

		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 取被点击行的游标，而不是游标当前所在位置
				Cursor itemCursor = (Cursor) parent.getItemAtPosition(position);
				if (itemCursor == null) {
					return;
				}
				// The row's _id goes out under the "ID" key, the same key as
				// AlarmSettingAddActivity.ID, which switches that screen to edit mode.
				int id1 = itemCursor.getInt(itemCursor.getColumnIndex("_id"));

				Intent intent = new Intent(AlarmSettingListActivity.this, AlarmSettingAddActivity.class);
				intent.putExtra("ID", id1);
				startActivityForResult(intent, 46);
				gotoInAnim();
			}

		});
	}

	/**
	 * newView inflates a row and stores its ViewHolder as the tag; bindView reads it back and
	 * fills it from the cursor's current row.
	 */
	class ListDataAdapter extends CursorAdapter {
		ViewHolder holder;

		public ListDataAdapter(Context context, Cursor c) {
			super(context, c);
		}

		@Override
		public void bindView(View view, Context context, final Cursor cursor) {
			holder = (ViewHolder) view.getTag();
			// time, id and isValid are captured as final at bind time, so a click acts on the
			// state the row showed when it was bound.
			final long time = cursor.getLong(cursor.getColumnIndex("alarmTime"));
			holder.tvTime.setText(new SimpleDateFormat("HH:mm").format(new Date(time)));
			final int id = CursorUtil.getAlarmId(cursor);
			final int isValid = cursor.getInt(cursor.getColumnIndex("isValid"));
			// Set on every bind because recycled views are rebound to other rows.
			holder.chkIsValid.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ContentValues values = new ContentValues();
					// 修改闹钟状态
					if (isValid == 1) {
						values.put("isValid", 0);
						// 取消闹钟
						AlarmUtil.removeAlarm(AlarmSettingListActivity.this, id);
						holder.chkIsValid.setImageResource(R.drawable.ic_radio_uncheck);
					} else {
						values.put("isValid", 1);
						// 重新设置闹钟
						AlarmUtil.setAlarm(AlarmSettingListActivity.this, id, CommonUtil.getAlarmLongValue(time));
						holder.chkIsValid.setImageResource(R.drawable.ic_radio_checked);
					}
					CursorUtil.updateAlarm(getContentResolver(), values, id);
					// Requerying reloads the rows, so the adapter rebinds them with the new
					// isValid and fresh listeners.
					cursor.requery();
				}
			});
			if (isValid == 1) {
				holder.chkIsValid.setImageResource(R.drawable.ic_radio_checked);
			} else {
				holder.chkIsValid.setImageResource(R.drawable.ic_radio_uncheck);
			}
			String weekRepeat = cursor.getString(cursor.getColumnIndex("dayOfWeekAlaisName"));
			holder.tvRepeat.setText(weekRepeat);

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Inflated without a parent, so the layout's root layout parameters are not applied.
			View convertView = LayoutInflater.from(AlarmSettingListActivity.this).inflate(R.layout.alarmsetting_listitem, null);
			holder = new ViewHolder();
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvRepeat = (TextView) convertView.findViewById(R.id.tvRepeat);
			holder.chkIsValid = (ImageView) convertView.findViewById(R.id.chkIsValid);
			convertView.setTag(holder);
			return convertView;
		}

		class ViewHolder {
			TextView tvTime, tvRepeat;
			SwitchButton switchBtn;
			ImageView chkIsValid;

		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
		AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int index = adapterMenuInfo.position;
		ToastUtil.showMessage(AlarmSettingListActivity.this, "kkkkk");
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply to request code 46 refreshes; a cancelled reply from the add
		// screen leaves the list as it is.
		if (resultCode == RESULT_OK && requestCode == 46 && cursor != null) {
			cursor.requery();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The cursor was opened in initViews and belongs to this activity, so it is closed here
		// unless it is already closed.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		super.onDestroy();
	}

}
