/*
 * Lists tasks returned by TaskApi.getIChargerAndIJoinTaskList, 20 per page, in a pull-to-refresh
 * list, with an empty layout offering a create link. It uses the same paging scheme as the plan
 * list. Pulling down resets currentPage to 1. Pulling up requests the next page only while
 * currentPage has not passed totalPageCount. Each successful onGetResult replaces the list (page
 * 1) or appends to it, then advances currentPage. The first load is started from
 * onActivityCreated, after onCreateView has built the views and set the listeners.
 */
package com.bravania.android.activity.mainui;

import android.content.Intent;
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
import com.bravania.android.activity.task.TaskAddActivity;
import com.bravania.android.activity.task.TaskListAdapter;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.task.TaskModel;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class TodayTaskFragment extends BaseFragment implements ApiCallBack, View.OnClickListener {
    PullToRefreshListView pullToRefreshListView;
    ListView lvDatas;
    /**
     * Shared by the adapter and the click handler, so its indexes line up with the clicked
     * positions.
     */
    List<TaskModel> taskModels = new ArrayList<TaskModel>();
    TaskListAdapter adapter;
    //用于下拉刷新和上拉加载数据判断
    int currentPage = 1, totalPageCount = 0;

    String start_date = "";
    String end_date = "";
    View lyEmpty;
    View tvCreateTask ;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.today_task_fragment, null);
        initViews(view);
        setListener();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startDoPull();
    }

    private void initViews(View view) {

        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
        lvDatas = (ListView) pullToRefreshListView.getRefreshableView();

        lyEmpty = view.findViewById(R.id.lyEmpty);
        tvCreateTask = view.findViewById(R.id.tvCreateTask);
        tvCreateTask.setOnClickListener(this);
        lyEmpty.setVisibility(View.GONE);

        initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true, true, true, true);

        lvDatas.setDivider(getResources().getDrawable(R.drawable.listViewSperatorDrawable2));
        lvDatas.setDividerHeight(1);
        adapter = new TaskListAdapter(getActivity(), taskModels, false);
        lvDatas.setAdapter(adapter);
    }

    private void setListener() {
        lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                           @Override
                                           public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                                                   long arg3) {
                                               // Clears the unread mark on every click, even when
                                               // it is already 0, and redraws before leaving the
                                               // screen.
                                               final TaskModel item = taskModels.get(arg2);
                                               item.setIs_remark(0);
                                               adapter.notifyDataSetChanged();
                                               boolean isCanDel = false;
                                               boolean isCanRem = false;
                                               boolean isCanEnd = false;
                                               // All three permission flags and the last flag are
                                               // false, and the text argument is empty, so the
                                               // detail screen opens with those options off.
                                               NavigationUtil.gotoTaskDetailActivity(getActivity(), item, "", isCanDel, isCanRem, isCanEnd, false);
                                           }
                                       }

        );
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 1 makes onGetResult drop the current items before adding the fresh ones.
                currentPage = 1;
                getData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Because currentPage is advanced after each load, it goes past totalPageCount
                // once the last page is in. With 2 pages, it becomes 3 and further pulls are
                // refused.
                if (currentPage > totalPageCount) {
                    pullToRefreshListView.setHasMoreData(false);
                } else {
                    getData();
                }
            }
        });
    }

    private void startDoPull() {
        currentPage = 1;
        startDoPullRefreshing(pullToRefreshListView);
    }

    private void getData() {
        // Sends "1" as the one fixed filter, the page number as text and a page size of "20"; the
        // other filters are empty strings.
        TaskApi.getIChargerAndIJoinTaskList(getToken(), getUid(), getGid(),"","1","","", "", "","",String.valueOf(currentPage), "20", this);
    }

    @Override
    public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
        // Ends the refresh animation whatever the status is. On failure nothing else changes, so a
        // retry repeats the same page.
        notifyPullRefreshComplete(pullToRefreshListView);
        if (ErrorCodeUtil.checkStatusCode(statusCode, getActivity(), response)) {
            BaseData<TaskModel> baseData = JSONHelper.getObjectBase(response, TaskModel.class);
            if (baseData != null && baseData.getMeta() != null)
                totalPageCount = baseData.getMeta().getPage_count();
            // Defaults to an empty list, so a response without a list adds nothing and does not
            // fail.
            List<TaskModel> results = new ArrayList<TaskModel>();
            if (baseData != null && baseData.getList() != null)
                results = baseData.getList();
            if (currentPage == 1) taskModels.clear();
            taskModels.addAll(results);
            adapter.notifyDataSetChanged();

            if (taskModels.size() == 0)
                lyEmpty.setVisibility(View.VISIBLE);
            else
                lyEmpty.setVisibility(View.GONE);

            // Loading is turned off here only for exactly one page. A zero-page result leaves it
            // on until the next pull up finds 2 > 0.
            if (totalPageCount == 1) {
                pullToRefreshListView.setHasMoreData(false);
            } else {
                pullToRefreshListView.setHasMoreData(true);
            }
            // Advanced only on success, after the items have been merged.
            currentPage++;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCreateTask:
                Intent intent = new Intent(getActivity(),
                        TaskAddActivity.class);
                // Opens the add screen for a result under request code 151, then plays the host
                // activity's entry animation.
                startActivityForResult(intent,151);
                ((BaseActivity)getActivity()).gotoInAnim();
                break;
        }
    }
}
