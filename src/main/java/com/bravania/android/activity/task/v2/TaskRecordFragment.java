/*
 * Shows the follow-up records of one task as a paged pull-to-refresh list. startDoPull, run once
 * the activity is created, and a pull-down both reset curPage to 1; a pull-up fetches the next
 * page of 20 until curPage passes totalPageCount. getRecordList owns the paging state: each
 * successful response updates totalPageCount, replaces the rows on page 1 or appends them
 * otherwise, then advances curPage. The records list is shared by reference with
 * TaskRecordListAdapter, so changes here show after notifyDataSetChanged. Tapping a row opens its
 * detail screen, and a long press offers to copy its text.
 */
package com.bravania.android.activity.task.v2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.bravania.android.activity.task.record.TaskRecordDetailActivity;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.task.TaskRecord;
import com.bravania.android.util.ErrorCodeUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/**
 * 跟进记录Fragment
 */
@SuppressLint("ValidFragment")
public class TaskRecordFragment extends BaseFragment {
    /**
     * 当前页码
     */
    int curPage = 1;
    /**
     * Page count from the last response's meta. It starts at 1 and is compared with curPage to
     * decide whether a pull-up still fetches.
     */
    int totalPageCount = 1;

    View emptyView;

    /**
     * Kept across recreation through the saved-state bundle, because a recreated fragment comes
     * back through the no-argument constructor without it.
     */
    String taskId;

    List<TaskRecord> taskRecords = new ArrayList<TaskRecord>();
    PullToRefreshListView pullToRefreshListView;
    ListView lvDatas;
    TaskRecordListAdapter adapter;

    public TaskRecordFragment() {
    }

    /**
     * @param taskId 任务id
     */
    public TaskRecordFragment(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the id written by onSaveInstanceState when the fragment is rebuilt.
        if (savedInstanceState != null) {
            taskId = savedInstanceState.getString("taskId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_list_layout, null);

        initViews(view);
        setListener();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("taskId", taskId);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startDoPull();
    }

    /**
     * Does nothing until onCreateView has built the list; after that it restarts from the first
     * page.
     */
    public void startDoPull() {
        if (pullToRefreshListView != null) {
            curPage = 1;
            startDoPullRefreshing(pullToRefreshListView);
        }
    }

    private void initViews(View view) {

        pullToRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.pullToRefreshListView);
        lvDatas = pullToRefreshListView.getRefreshableView();
        initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true, true, true, false);

        // The adapter is given this fragment's own list, so later clear and addAll calls on
        // taskRecords change what it displays.
        adapter = new TaskRecordListAdapter(getActivity(), taskRecords);
        lvDatas.setAdapter(adapter);

        emptyView = view.findViewById(R.id.commonListEmptyView);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                curPage = 1;
                getRecordList(taskId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // curPage already points to the next page to load. With 3 pages, curPage is 4
                // after page 3 succeeds, so 4 > 3 stops further loading.
                if (curPage > totalPageCount) {
                    pullToRefreshListView.setHasMoreData(false);
                } else {
                    getRecordList(taskId);
                }
            }
        });

        lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), TaskRecordDetailActivity.class);
                TaskRecord taskRecord = taskRecords.get(position);
                // The record object stays in taskRecords, so clearing its flag here also hides the
                // new-comment marker the next time that row is drawn.
                taskRecord.setIs_remark(0);
                intent.putExtra("TaskRECORD_DATA", taskRecord);
                startActivity(intent);
                ((BaseActivity) getActivity()).gotoInAnim();
            }
        });
        lvDatas.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                TaskRecord taskRecord = taskRecords.get(position);
                if (getActivity() instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity) getActivity();
                    baseActivity.showCopyTextDialog("复制跟进记录", taskRecord.getContent());
                }
                // Returning true consumes the long press, so a normal click does not follow it.
                return true;
            }
        });
    }

    /**
     * 获取跟进记录列表
     */
    private void getRecordList(String taskId) {
        // Requests page curPage with a page size of 20 for the given task; paging state changes
        // only in the callback, after the status check passes.
        TaskApi.getTaskRecordList(getToken(), getUid(), getGid(), taskId, curPage + "", "20", new ApiCallBack() {

            @Override
            public void onGetResult(String requestUrl, int statusCode, JSONObject result) {
                // Ends the refresh animation first, whether or not the request succeeded.
                notifyPullRefreshComplete(pullToRefreshListView);
                boolean success = ErrorCodeUtil.checkStatusCode(statusCode, getActivity(), result);
                if (success) {

                    BaseData<TaskRecord> baseData = JSONHelper.getObjectBase(result, TaskRecord.class);

                    if (baseData.getMeta() != null) {
                        totalPageCount = baseData.getMeta().getPage_count();

                        int total_count = baseData.getMeta().getTotal_count();
                        // Also writes the total record count to the hosting detail screen's
                        // counter, but only when the host is that activity and the counter exists.
                        if (getActivity() instanceof TaskDetailTabActivity) {
                            TaskDetailTabActivity taskDetailActivity = (TaskDetailTabActivity) getActivity();
                            if (taskDetailActivity.getTvVisNum() != null) {
                                taskDetailActivity.getTvVisNum().setText(String.valueOf(total_count));
                            }
                        }

                    }

                    // Defaults to an empty list, so a response without a list still goes through
                    // the clear-on-first-page and empty-view steps below.
                    List<TaskRecord> taskRecords = new ArrayList<TaskRecord>();
                    if (baseData != null && baseData.getList() != null) {
                        taskRecords = baseData.getList();
                    }

                    // Page 1 means a fresh load, so old rows are dropped before adding; later
                    // pages append.
                    if (curPage == 1) {
                        TaskRecordFragment.this.taskRecords.clear();
                    }

                    TaskRecordFragment.this.taskRecords.addAll(taskRecords);

                    if (TaskRecordFragment.this.taskRecords.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();

                    // Only a single-page result turns off load-more here. With more pages it stays
                    // on, and onPullUpToRefresh stops fetching once curPage exceeds
                    // totalPageCount.
                    if (totalPageCount == 1) {
                        pullToRefreshListView.setHasMoreData(false);
                    } else {
                        pullToRefreshListView.setHasMoreData(true);
                    }
                    // Advanced only on success, so a failed request tries the same page again on
                    // the next pull.
                    curPage++;
                }
            }
        });
    }
}
