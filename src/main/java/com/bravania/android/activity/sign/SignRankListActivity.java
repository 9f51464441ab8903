/*
 * Shows the attendance ranking for the "this_day" period in a pull-to-refresh list. getRankList
 * requests the ranking and, on success, replaces the attendances list that SignRankDataAdapter
 * renders. It then ends the refresh state, turns off further paging and toggles the empty view. A
 * pull-down runs the same request, and a pull-up does nothing.
 */
package com.bravania.android.activity.sign;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.AttendanceApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.model.Attendance;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class SignRankListActivity extends BaseActivity {

    PullToRefreshListView pullToRefreshListView;
    ListView lvDatas;
    View emptyView;
    SignRankDataAdapter adapter;

    /**
     * The request callback refills this list in place, and the adapter reads it directly, so it
     * must keep the same list object.
     */
    List<Attendance> attendances = new ArrayList<Attendance>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.common_list_layout);
        initViews();
        setListener();
        getRankList();
    }

    /**
     * Screen descriptions: find the controllers and initialize the controller
     * events
     */
    private void initViews() {
        setTitle(R.string.signranklist_title);
        hideImgBtnRight();

        emptyView = findViewById(R.id.commonListEmptyView);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        // The adapter is attached to the inner ListView that the pull-to-refresh wrapper hosts,
        // not to the wrapper itself.
        lvDatas = pullToRefreshListView.getRefreshableView();

        initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true, false, false, false);

        adapter = new SignRankDataAdapter();
        lvDatas.setAdapter(adapter);
        startDoPullRefreshing(pullToRefreshListView);
    }

    /**
     * Screen descriptions: the method is to set up controller events
     */
    private void setListener() {
        setImgBtnLeftListenr(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getRankList();
            }

            // Left empty because each successful load calls setHasMoreData(false), so there are no
            // further pages to fetch.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    /**
     * Methods to get the current ranking list
     */
    private void getRankList() {
        // When offline, the refresh state is still ended so that the pull indicator does not keep
        // spinning.
        if (!isNetworkAvailable()) {
            showNotHasNetWorkTip();
            notifyPullRefreshComplete(pullToRefreshListView);
        } else {
            AttendanceApi.getRankingList(getToken(), "this_day", getGid(), "1", "10", new ApiCallBack() {

                @Override
                public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
                    if (ErrorCodeUtil.checkStatusCode(statusCode, SignRankListActivity.this, response)) {
                        // Clearing before addAll makes each refresh replace the ranking rather
                        // than append to it.
                        List<Attendance> results = JSONHelper.getObjectBase(response, Attendance.class).getList();
                        attendances.clear();
                        attendances.addAll(results);
                        adapter.notifyDataSetChanged();

                        // Both the pull-down and pull-up completions are signalled, so the list
                        // leaves the refreshing state whichever direction started it.
                        pullToRefreshListView.onPullDownRefreshComplete();
                        pullToRefreshListView.onPullUpRefreshComplete();
                        pullToRefreshListView.setHasMoreData(false);
                        if (attendances.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    } else {
                        // On a failed status the refresh state is ended, while the list and the
                        // empty view keep what they last showed.
                        notifyPullRefreshComplete(pullToRefreshListView);
                    }
                }
            });
        }
    }

    class SignRankDataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return attendances.size();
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
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(SignRankListActivity.this).inflate(R.layout.sign_rankitem,
                        null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.tvRankPos = (TextView) convertView.findViewById(R.id.tvRankPos);
                holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
                holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
                holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The top three rows get a red rank number that fades with position, with alpha 255,
            // 200 and 150 for positions 0, 1 and 2. Every later row is dark gray.
            if (pos == 0) {
                holder.tvRankPos.setTextColor(Color.argb(255, 255, 0, 0));
            } else if (pos == 1) {
                holder.tvRankPos.setTextColor(Color.argb(200, 255, 0, 0));
            } else if (pos == 2) {
                holder.tvRankPos.setTextColor(Color.argb(150, 255, 0, 0));
            } else {
                holder.tvRankPos.setTextColor(Color.DKGRAY);
            }
            // Positions are 0-based, so the first row shows rank 1.
            holder.tvRankPos.setText(""+(pos + 1));
            Attendance attendance = attendances.get(pos);
            holder.tvUserName.setText(attendance.getUser().getNickname());

            // The helper receives the TextView and writes the status description into it from the
            // record's status and diff, instead of returning a string.
            CommonUtil.getKqStatusDescByCategory(attendance.getStatus(), attendance.getDiff(), holder.tvDesc);

            holder.tvAddress.setText(attendance.getArea());
            return convertView;
        }

        class ViewHolder {
            TextView tvUserName;
            TextView tvDesc;
            TextView tvAddress;
            TextView tvRankPos;
        }

    }
}
