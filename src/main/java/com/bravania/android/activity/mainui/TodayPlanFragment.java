/*
 * Lists the current user's plan event items for today, 20 per page, in a pull-to-refresh list, and
 * shows an empty layout with a create link when nothing comes back. Paging works through two
 * shared fields. Pulling down resets currentPage to 1 and calls getData. Pulling up calls getData
 * only while currentPage has not passed totalPageCount. Each successful onGetResult either
 * replaces the list (page 1) or appends to it, updates totalPageCount from the response meta and
 * advances currentPage. The first load starts from onActivityCreated through startDoPull, after
 * the views and listeners exist.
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
import cn.jpush.android.api.PlanApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.BaseFragment;
import com.bravania.android.R;
import com.bravania.android.activity.plan.PlanEventItemListAdapter;
import com.bravania.android.activity.plan.eventitem.PlanEventItemAddActivity;
import com.bravania.android.activity.plan.eventitem.PlanEventItemDetailActivity;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.plan.PlanEventItem;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.SharePreferenceUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class TodayPlanFragment extends BaseFragment implements ApiCallBack, View.OnClickListener {
    PullToRefreshListView pullToRefreshListView;
    ListView lvDatas;
    List<PlanEventItem> planEventItems = new ArrayList<PlanEventItem>();
    PlanEventItemListAdapter planEventItemListAdapter;
    //用于下拉刷新和上拉加载数据判断
    int currentPage = 1, totalPageCount = 0;

    String start_date = "";
    String end_date = "";
    View lyEmpty;
    View tvCreatePlan;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.today_plan_fragment, null);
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

        // Start and end are the same formatted day, so the query covers only today; for example,
        // both become "2024-05-07"-style strings for the same date.
        Date selDate = new Date();
        start_date = dateFormat.format(selDate);
        end_date = dateFormat.format(selDate);

        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
        lvDatas = pullToRefreshListView.getRefreshableView();

        lyEmpty = view.findViewById(R.id.lyEmpty);
        tvCreatePlan = view.findViewById(R.id.tvCreatePlan);
        tvCreatePlan.setOnClickListener(this);
        lyEmpty.setVisibility(View.GONE);

        initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true, true, false, true);

        lvDatas.setDivider(getResources().getDrawable(R.drawable.listViewSperatorDrawable));
        lvDatas.setDividerHeight(1);
        planEventItemListAdapter = new PlanEventItemListAdapter(getActivity(), planEventItems, true);
        lvDatas.setAdapter(planEventItemListAdapter);
    }

    private void setListener() {
        lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                PlanEventItem planEventItem = planEventItems.get(arg2);
                // Clears the unread mark locally and redraws before the detail screen opens, so
                // the highlight disappears straight away; nothing here reports this to the server.
                if (planEventItem.getIs_remark() == 1) {
                    planEventItem.setIs_remark(0);
                    planEventItemListAdapter.notifyDataSetChanged();
                }
                Intent intent = new Intent(getActivity(), PlanEventItemDetailActivity.class);
                intent.putExtra("plan_eventitem_id", planEventItem.getId());
                intent.putExtra("PLAN_EVENTDATA", planEventItem);
                startActivityForResult(intent, 151);
                ((BaseActivity) getActivity()).gotoInAnim();
            }
        });
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes onGetResult clear the old items before adding the new ones.
                currentPage = 1;
                getData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // currentPage has already moved past the last loaded page. With 3 pages, after
                // pages 1–3 load it is 4, and 4 > 3 stops further loading.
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
        // Passes the user id twice together with the group, today's range, the page as text and a
        // fixed page size of "20".
        PlanApi.getPlanEventItemList(getToken(), getUid(), getUid(), getGid(), "", "", start_date, end_date, currentPage + "", "20", this);
    }

    @Override
    public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
        // Stops the refresh indicator before the status check, so it also stops on failure. A
        // failed call leaves currentPage unchanged, and the next pull asks for the same page
        // again.
        notifyPullRefreshComplete(pullToRefreshListView);
        if (ErrorCodeUtil.checkStatusCode(statusCode, getActivity(), response)) {
            BaseData<PlanEventItem> baseData = JSONHelper.getObjectBase(response, PlanEventItem.class);
            if (baseData != null && baseData.getMeta() != null)
                totalPageCount = baseData.getMeta().getPage_count();
            // Starts from an empty list, so addAll is harmless when the response has no list.
            List<PlanEventItem> results = new ArrayList<PlanEventItem>();
            if (baseData != null && baseData.getList() != null)
                results = baseData.getList();
            // Page 1 replaces the old content; any later page is appended.
            if (currentPage == 1) planEventItems.clear();
            planEventItems.addAll(results);
            planEventItemListAdapter.notifyDataSetChanged();

            if (planEventItems.size() == 0)
                lyEmpty.setVisibility(View.VISIBLE);
            else
                lyEmpty.setVisibility(View.GONE);

            // Only a single-page result turns loading off here. With 0 pages it stays on, but the
            // next pull up sees 2 > 0 and turns it off.
            if (totalPageCount == 1) {
                pullToRefreshListView.setHasMoreData(false);
            } else {
                pullToRefreshListView.setHasMoreData(true);
            }
            // Runs only after a successful load, which keeps it pointing at the page to fetch
            // next.
            currentPage++;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCreatePlan: // 创建新计划
                // Opens the add screen in its ADD_TOOTHER mode with the stored real name, or ""
                // when none has been saved.
                NavigationUtil.gotoPlanEventItemAddActivity(getActivity(),PlanEventItemAddActivity.ADD_TOOTHER, SharePreferenceUtil.getStringDataByKey(getActivity(), "MY_realname", ""));
                break;
            default:
                break;
        }
    }
}
