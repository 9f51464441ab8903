/*
 * Shows the user's task tags in a pull-to-refresh list and lets the user pick some to send back to
 * the caller, or add a new tag by name. Each successful load replaces the tags list and resets
 * DataAdapter's selection map, which is keyed by list position. Row clicks toggle a checkbox and
 * record its state in that map. The right header button turns the checked positions into parallel
 * id and name lists and returns them as the activity result. The isCanEdit flag switches rows
 * between checkboxes and update/delete buttons.
 */
package com.bravania.android.activity.task.tag;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.TaskTagApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.task.TaskTag;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/**
 * 
 * 描述：任务标签列表
 */
public class TaskTagListActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * 选择的标签ID
	 */
	public static final String SEL_TAG_IDS = "SEL_TAG_IDS";
	/**
	 * 选择的标签Name
	 */
	public static final String SEL_TAG_NAMES = "SEL_TAG_NAMES";
	/**
	 * Tags from the last successful load, in server order; list positions double as keys in the
	 * adapter's selection map and as the index used when deleting, so both depend on this order.
	 */
	List<TaskTag> tags = new ArrayList<TaskTag>();

	ListView lvDatas;
	PullToRefreshListView pullToRefreshListView;
	View emptyView;
	EditText etTagName;
	Button btnOK;

	/**
	 * When true, rows show update and delete buttons instead of checkboxes, and the right header
	 * button leaves edit mode instead of returning a result.
	 */
	boolean isCanEdit;// 是否可以编辑

	DataAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.tasktag_list);
		initViews();
		setListener();
		// Runs after setListener, so the pull-down handler that calls getICreatTaskList is already
		// registered when this refresh starts.
		startDoPullRefreshing(pullToRefreshListView);
	}

	private void initViews() {
		setTitle("选择标签");
		etTagName = (EditText) findViewById(R.id.etTagName);
		btnOK = (Button) findViewById(R.id.btnOK);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		emptyView = findViewById(R.id.commonListEmptyView);
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				false, false, false);

		adapter = new DataAdapter();
		lvDatas.setAdapter(adapter);
		setImgBtnRightistenr(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Selection mode: every position marked true in the map is turned into its tag's
				// id and name, added in the same step, so index i of selIds matches index i of
				// selNames.
				if (!isCanEdit) {
					Intent intent = new Intent();
					ArrayList<String> selIds = new ArrayList<String>();
					ArrayList<String> selNames = new ArrayList<String>();
					Set<Integer> keySet = adapter.getIsSelected().keySet();
					for (Integer key : keySet) {
						if (adapter.getIsSelected().get(key)) {
							LogUtil.d("jife",
									"==selected:==" + key
											+ String.valueOf(adapter
													.getIsSelected().get(key)));
							selIds.add(tags.get(key).getId());
							selNames.add(tags.get(key).getName());
						}
					}
					// More than three picks is refused with a toast and the screen stays open;
					// four checked rows give a size of 4 and nothing is returned. Zero picks is
					// allowed and returns two empty lists.
					if (selIds.size() > 3) {
						ToastUtil.showMessage(TaskTagListActivity.this,
								"最多只能选择3个标签");
						return;
					}

					intent.putStringArrayListExtra(SEL_TAG_IDS, selIds);
					intent.putStringArrayListExtra(SEL_TAG_NAMES, selNames);
					setResult(RESULT_OK, intent);
					finish();
					exitAnim();
				} else {
					// Edit mode only switches back to selection rows; the redraw makes getView
					// swap the buttons for checkboxes.
					isCanEdit = false;
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void setListener() {
		setImgBtnLeftListenr(this);
		btnOK.setOnClickListener(this);
		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Only a pull-down reloads the list; pull-up does nothing.
				getICreatTaskList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
		lvDatas.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The row's ViewHolder comes from the view tag set in getView. The box is toggled
				// first and its new state is then stored, so the map and the visible checkbox
				// agree.
				DataAdapter.ViewHolder holder = (DataAdapter.ViewHolder) arg1
						.getTag();
				holder.chkBox.toggle();
				adapter.putPosSelected(position, holder.chkBox.isChecked());
				adapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOK:
			addTaskTag();
			break;
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		default:
			break;
		}

	}

	private void getICreatTaskList() {
		TaskTagApi.getICreateTaskTagList(getToken(), getUid(), getGid(), "1",
				"1000", new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						// The refresh indicator is stopped before the status check, so it also
						// stops when the request fails.
						notifyPullRefreshComplete(pullToRefreshListView);
						if (ErrorCodeUtil.checkStatusCode(statusCode,
								TaskTagListActivity.this, response)) {
							// The old list is cleared only on success, so a failed request leaves
							// the previous tags on screen. A null body or null list becomes an
							// empty list, which shows the empty view.
							tags.clear();
							BaseData<TaskTag> baseData = JSONHelper
									.getObjectBase(response, TaskTag.class);
							List<TaskTag> results = new ArrayList<TaskTag>();
							if (baseData != null && baseData.getList() != null)
								results = baseData.getList();

							tags.addAll(results);
							adapter.notifyDataSetChanged();
							// Selection is rebuilt after every load with all positions false, so
							// choices made before a refresh are lost.
							adapter.initSelectMapData();
							if (tags.size() == 0)
								emptyView.setVisibility(View.VISIBLE);
							else
								emptyView.setVisibility(View.GONE);

						}
					}
				});

	}

	/**
	 * 添加任务标签
	 */
	private void addTaskTag() {
		if (!isNetworkAvailable()) {
			showNotHasNetWorkTip();
			return;
		}

		if (TextUtils.isEmpty(etTagName.getText().toString())) {
			ToastUtil.showMessage(this, "请输入标签名");
			return;
		}
		showProgressDialog(R.string.submiting);
		TaskTagApi.addTaskTag(getToken(), getUid(), getGid(), etTagName
				.getText().toString(), "", new ApiCallBack() {

			@Override
			public void onGetResult(String requestUrl, int statusCode,
					JSONObject response) {
				closeProgressDialog();
				// The input is cleared whether or not the add succeeded; on success the list is
				// refreshed so the new tag appears.
				etTagName.setText("");

				if (ErrorCodeUtil.checkStatusCode(statusCode,
						TaskTagListActivity.this, response)) {
					ToastUtil.showSucessToastView(TaskTagListActivity.this,
							R.string.submit_suc);
					startDoPullRefreshing(pullToRefreshListView);
				}
			}
		});

	}

	/**
	 * 删除任务标签
	 */
	private void delTaskTag(final int position, String tid) {
		TaskTagApi.delTaskTag(getToken(), getUid(), getGid(), tid,
				new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						if (ErrorCodeUtil.checkStatusCode(statusCode,
								TaskTagListActivity.this, response)) {
							// Removes the entry at the position captured when the row was bound,
							// then redraws.
							tags.remove(position);
							adapter.notifyDataSetChanged();
						}

					}
				});
	}

	private void showUpdateDialog(int position, TaskTag taskTag) {

	}

	private void modfiyTaskTag(int position, String tid) {

	}

	class DataAdapter extends BaseAdapter {

		/**
		 * Maps a list position to its checked state. initSelectMapData fills it after each load
		 * and putPosSelected updates it on row clicks. A missing position makes getView leave the
		 * checkbox as it is.
		 */
		HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

		public DataAdapter() {
		}

		public HashMap<Integer, Boolean> getIsSelected() {
			return isSelected;
		}

		/**
		 * 初始化所有模块数据为未选择
		 */
		public void initSelectMapData() {
			isSelected.clear();
			for (int i = 0; i < getCount(); i++) {
				isSelected.put(i, false);
			}
		}

		/**
		 * 初始化所有模块数据
		 */
		public void initAllSelectMap(boolean value) {
			isSelected.clear();
			for (int i = 0; i < getCount(); i++) {
				isSelected.put(i, value);
			}
			notifyDataSetChanged();

		}

		/**
		 * 设置某个单元格状态是否选择
		 * 
		 * @param position
		 * @param isSeleted
		 */
		public void putPosSelected(int position, boolean isSeleted) {
			isSelected.put(position, isSeleted);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return tags.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			ViewHolder holder = null;
			// Child views are looked up only when a row is inflated; a recycled row reuses the
			// holder from its tag, which the item click handler also reads.
			if (view == null) {
				view = LayoutInflater.from(TaskTagListActivity.this).inflate(
						R.layout.tasktag_listitem, null);
				holder = new ViewHolder();
				view.setTag(holder);
				holder.tvTagName = (TextView) view.findViewById(R.id.tvTagName);
				holder.btnUpdate = (Button) view.findViewById(R.id.btnUpdate);
				holder.btnDel = (Button) view.findViewById(R.id.btnDel);
				holder.chkBox = (CheckBox) view.findViewById(R.id.chkBox);

			} else {
				holder = (ViewHolder) view.getTag();
			}
			final TaskTag tag = tags.get(position);

			if (isCanEdit) {
				holder.btnDel.setVisibility(View.VISIBLE);
				holder.btnUpdate.setVisibility(View.VISIBLE);
				holder.chkBox.setVisibility(View.GONE);
			} else {
				holder.btnDel.setVisibility(View.GONE);
				holder.btnUpdate.setVisibility(View.GONE);
				holder.chkBox.setVisibility(View.VISIBLE);
			}
			// Listeners are set on every bind, not only on inflate, because a recycled row must
			// act on its current position and tag.
			holder.btnDel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					delTaskTag(position, tag.getId());
				}
			});

			holder.btnUpdate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showUpdateDialog(position, tag);

				}
			});

			holder.tvTagName.setText(tag.getName());

			// Only positions present in the map set the checkbox.
			if (isSelected.get(position) != null) {
				holder.chkBox.setChecked(isSelected.get(position));
			}

			return view;
		}

		/*
		 * getView 中重复引用 的ViewHolder类
		 */
		class ViewHolder {
			TextView tvTagName;
			Button btnUpdate;
			Button btnDel;
			CheckBox chkBox;
		}

	}

}
