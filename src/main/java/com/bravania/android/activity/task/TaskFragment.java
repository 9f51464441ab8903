/*
 * Shows a paged, pull-to-refresh list of the tasks linked to one record, chosen by tag and dataId.
 * onActivityCreated starts a refresh. Pull-down resets currentPage to 1 and pull-up asks for the
 * next page, and both go through getData, which calls TaskApi with this fragment as the callback.
 * onGetResult replaces the list on page 1 or appends to it otherwise, reads totalPageCount from
 * the response meta and advances currentPage. taskModels is the same list the adapter draws from,
 * so each change to it is followed by notifyDataSetChanged.
 */
package com.bravania.android.activity.task;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.TaskApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.BaseFragment;
import com.bravania.android.R;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.task.TaskModel;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/**
 * The no-argument constructor leaves tag at 0 and dataId empty, so a fragment created that way
 * sends an empty model to getData; a recreated one takes both from the saved state.
 */
@SuppressLint("ValidFragment")
public class TaskFragment extends BaseFragment implements ApiCallBack {
	View emptyView;
	TaskListAdapter adapter;
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;

	/**
	 * Selects the model string sent with the request; a value other than the four constants below
	 * leaves model empty.
	 */
	int tag;
	String dataId = "";

	List<TaskModel> taskModels = new ArrayList<TaskModel>();
	public static final int CUSTOMER_TAG = 1;
	public static final int CHANCE_TAG = 2;
	public static final int CONTACT_TAG = 3;
	public static final int CONTRACT_TAG = 4;

	public TaskFragment() {
		super();
	}

	public TaskFragment(String id, int tag) {
		super();
		this.dataId = id;
		this.tag = tag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restoring here, before onCreateView and onActivityCreated run, makes the first request
		// after recreation target the same record.
		if (savedInstanceState != null) {
			dataId = savedInstanceState.getString("dataId");
			tag = savedInstanceState.getInt("tag");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.common_list_layout, null);
		initViews(root);
		setListener();
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// Runs only after onCreateView has built the views, since startPull does nothing while
		// pullToRefreshListView is still null.
		startPull();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("dataId", dataId);
		outState.putInt("tag", tag);
	}

	private void initViews(View root) {
		pullToRefreshListView = (PullToRefreshListView) root
				.findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				true, false, true);

		lvDatas.setDivider(getResources().getDrawable(
				R.drawable.listViewSperatorDrawable2));
		lvDatas.setDividerHeight(1);

		emptyView = root.findViewById(R.id.commonListEmptyView);

		adapter = new TaskListAdapter(getActivity(), taskModels, true);
		lvDatas.setAdapter(adapter);

	}

	private void setListener() {
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Setting the remark flag to 0 hides the new-message icon once the adapter
				// redraws. The detail screen is then opened with all three permission flags false.
				TaskModel taskModel = taskModels.get(arg2);
				taskModel.setIs_remark(0);
				adapter.notifyDataSetChanged();
				boolean isCanDel = false;
				boolean isCanRem = false;
				boolean isCanEnd = false;

				NavigationUtil.gotoTaskDetailActivity(getActivity(), taskModel,
						"", isCanDel, isCanRem, isCanEnd, false);
			}
		});
		
		lvDatas.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				TaskModel taskModel = taskModels.get(arg2);
				if (taskModel != null) {
					if (getActivity() instanceof BaseActivity) {
						BaseActivity baseActivity = (BaseActivity) getActivity();
						baseActivity.showCopyTextDialog("复制任务内容", taskModel.getRemark());
					}
				}
				// Returning true consumes the long press, so the item click listener does not fire
				// for the same touch.
				return true;
			}
		});

		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Starting again from page 1 makes onGetResult clear the old rows before
						// adding the new ones.
						currentPage = 1;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// currentPage is already one past the last loaded page, because
						// onGetResult increments it after each success. With 3 pages, after page 3
						// loads it is 4, so this stops without sending a request.
						if (currentPage > totalPageCount) {
							pullToRefreshListView.setHasMoreData(false);
							return;
						}
						getData();

					}
				});
	}

	/**
	 * currentPage is the next page to request. totalPageCount comes from the last successful
	 * response's meta and stays 0 until one arrives.
	 */
	int currentPage = 1;
	int totalPageCount = 0;

	public void startPull() {
		if (pullToRefreshListView != null) {
			// Resetting to page 1 means the refresh replaces the list instead of appending to it.
			currentPage = 1;
			startDoPullRefreshing(pullToRefreshListView);
		}
	}

	private void getData() {
		String status = "";
		String start_date = "";
		String end_date = "";
		String app_label = "crm";
		String model = "";
		if (tag == CUSTOMER_TAG) {
			model = "customer";
		} else if (tag == CHANCE_TAG) {
			model = "saleschance";
		} else if (tag == CONTACT_TAG) {
			model = "contact";
		} else if (tag == CONTRACT_TAG) {
			model = "contract";
		}

		// Each request asks for 20 items of page currentPage, sent as a string, for the record
		// dataId under the model picked above.
		TaskApi.getAllTaskListByTuid(getToken(), getUid(), getGid(), status,
				start_date, end_date, "", "", currentPage + "",
				"20", dataId, app_label,
				model, this);
	}

	@Override
	public void onGetResult(String originalUrl, int statusCode,
			JSONObject response) {
		// On failure only the refresh indicator is stopped and currentPage is left as it was, so
		// the next pull requests the same page again.
		if (ErrorCodeUtil.checkStatusCode(statusCode, getActivity(), response)) {
			 BaseData<TaskModel> baseData =
			 JSONHelper.getObjectBase(response,
			 TaskModel.class);
			 if(baseData!=null&&baseData.getMeta()!=null){
			 totalPageCount = baseData.getMeta().getPage_count();
			 }
			// Starting from an empty list lets a response without a body still clear page 1 and
			// show the empty view.
			List<TaskModel> list = new ArrayList<TaskModel>();
			if (baseData != null && baseData.getList() != null) {
				list = baseData.getList();
			}

			if (currentPage == 1) {
				taskModels.clear();
			}
			taskModels.addAll(list);
			adapter.notifyDataSetChanged();
			if (taskModels.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}

			notifyPullRefreshComplete(pullToRefreshListView);

			// When the result has exactly one page, further loading is turned off. Otherwise
			// pull-up stays on and relies on the page check in onPullUpToRefresh.
			if (totalPageCount == 1) {
				pullToRefreshListView.setHasMoreData(false);
			} else {
				pullToRefreshListView.setHasMoreData(true);
			}
			currentPage++;
		} else {
			notifyPullRefreshComplete(pullToRefreshListView);
		}
	}
}
