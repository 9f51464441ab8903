/*
 * Loads the tasks of one project, whose id and name arrive as intent extras, into a paged
 * pull-to-refresh list, and opens a task's detail screen on tap. Pulling down restarts at page 1.
 * Pulling up fetches the next page until the server's page count is passed. Each successful
 * response appends its tasks and advances currentPage, and the empty view is shown whenever the
 * accumulated list is empty after a response.
 */
package com.bravania.android.activity.task.project;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.TaskApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.task.TaskListAdapter;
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
 * 项目下的任务列表
 */

public class ProjectTaskListActivity extends BaseActivity {
	/**
	 * Extra keys that a caller must fill with the project id and name before starting this screen.
	 */
	public static final String PRO_ID = "PRO_ID";
	public static final String PRO_NAME = "PRO_NAME";
	String proId = "";
	String proName = "";

	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;

	View emptyView;

	TaskListAdapter adapter;

	/**
	 * Next page to request, counted from 1; it moves forward only after a successful response.
	 */
	int currentPage = 1;
	/**
	 * Page count taken from the response meta; while it is still 0, a pull-up with currentPage at
	 * 1 only reports that there is no more data.
	 */
	int totalPageCount = 0;

	List<TaskModel> taskModels = new ArrayList<TaskModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.common_list_layout);

		initViews();
		setListener();

		// Runs after initViews because startPull needs the list view to exist.
		getIntentData();
	}

	private void initViews() {
		setTitle("任务列表");
		hideImgBtnRight();

		setImgBtnLeftListenr(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		emptyView = findViewById(R.id.commonListEmptyView);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				true, false, false);

		adapter = new TaskListAdapter(this, taskModels, true);
		lvDatas.setAdapter(adapter);
	}

	private void getIntentData() {
		proId = getIntentStringByKey(PRO_ID);
		proName = getIntentStringByKey(PRO_NAME);

		// Overwrites the title set in initViews; a project named Alpha gives "Alpha" in quotes
		// followed by the Chinese suffix.
		setTitle("\"" + proName + "\"下的任务列表");

		startPull();
	}

	public void startPull() {
		if (pullToRefreshListView != null) {
			currentPage = 1;
			startDoPullRefreshing(pullToRefreshListView);
		}
	}

	private void setListener() {
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						currentPage = 1;
						getTaskListByPro();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Example: with a page_count of 3, currentPage is 4 once pages 1, 2 and 3
						// have loaded, so the next pull-up only reports that there is no more
						// data.
						if (currentPage > totalPageCount) {
							pullToRefreshListView.setHasMoreData(false);
						} else {
							getTaskListByPro();
						}
					}
				});

		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TaskModel taskModel = taskModels.get(position);
				NavigationUtil.gotoTaskDetailActivity(
						ProjectTaskListActivity.this, taskModel, "", false, false, false, false);
			}
		});
	}

	private void getTaskListByPro() {
		TaskApi.getTaskListByProject(getToken(), getUid(), getGid(), "",
				proId, currentPage + "", "20", "", new ApiCallBack() {
					public void onGetResult(String requestUrl, int statusCode,
							org.json.JSONObject response) {
						notifyPullRefreshComplete(pullToRefreshListView);
						if (ErrorCodeUtil.checkStatusCode(statusCode,
								ProjectTaskListActivity.this, response)) {

							// A first-page response replaces the list, while later pages are
							// appended to it.
							if (currentPage == 1) {
								taskModels.clear();
							}

							BaseData<TaskModel> baseData = JSONHelper.getObjectBase(response, TaskModel.class);
							
							if(baseData!= null && baseData.getMeta() != null){
								totalPageCount = baseData.getMeta().getPage_count();
							}
							
							List<TaskModel> results = new ArrayList<TaskModel>();
							if(baseData != null && baseData.getList() != null){
								results = baseData.getList();
							}
							
							taskModels.addAll(results);
							adapter.notifyDataSetChanged();

							if (taskModels.size() == 0) {
								emptyView.setVisibility(View.VISIBLE);
							} else {
								emptyView.setVisibility(View.GONE);
							}

							// Advanced only on success, so a page that failed is requested again
							// on the next pull-up.
							currentPage++;
						}
					}
				});
	}

}
