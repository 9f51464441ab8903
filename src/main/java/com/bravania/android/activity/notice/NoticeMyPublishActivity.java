/*
 * Shows the signed-in user's published notices in a pull-to-refresh list, loading them twenty at a
 * time through NoticeApi. Pulling down resets currentPage to 1 and reloads. Pulling up asks for
 * the next page until the page count reported by the server is passed. Each successful response
 * replaces the list when it is page 1 and appends to it otherwise, then advances currentPage, so
 * after a successful load currentPage names the next page to request. Tapping a row opens that
 * notice's detail screen by its id.
 */
package com.bravania.android.activity.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.NoticeApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.Notice;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.ToastUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class NoticeMyPublishActivity extends BaseActivity {
	// view
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	View emptyView;
	// extra
	NoticeListDataAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is only cleared and appended in place, so the
	 * adapter keeps seeing the same instance.
	 */
	List<Notice> notices = new ArrayList<Notice>();
	// data
	int currentPage = 1;// 当前页 默认从1开始
	/**
	 * Read from the response meta; it stays 0 until a successful load supplies it.
	 */
	int totalPageCount = 0;// 总页数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.common_list_layout);
		initViews();
		setListener();
	}

	private void initViews() {
		setImgBtnLeftListenr(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		hideImgBtnRight();
		setTitle("我发布的公告");

		emptyView = findViewById(R.id.commonListEmptyView);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();

		initPullToRefreshListViewParamHeight20(pullToRefreshListView, lvDatas, true, true);// lv初始化数据

		adapter = new NoticeListDataAdapter(this, notices, 3);
		lvDatas.setAdapter(adapter);
		startDoPullRefreshing(pullToRefreshListView);
	}

	private void setListener() {
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// position indexes notices directly, because the adapter was built on this same
				// list.
				NavigationUtil.gotoNoticeDetailActivity(NoticeMyPublishActivity.this, notices.get(position).getId(), false, true, 152);
			}
		});
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentPage = 1;
				getMyPubNoticeList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with totalPageCount 3, loading page 3 leaves currentPage at 4, and 4 >
				// 3 stops further requests.
				if (currentPage > totalPageCount)// 为最后一页
					pullToRefreshListView.setHasMoreData(false);
				else
					getMyPubNoticeList();
			}
		});
	}

	/**
	 * 获取发布的通知
	 */
	private void getMyPubNoticeList() {
		// Without a network the refresh indicator is still ended, so the list does not stay in its
		// loading state.
		if (!isNetworkAvailable()) {
			ToastUtil.showMessage(this, R.string.network_isavailable);
			notifyPullRefreshComplete(pullToRefreshListView);
			return;
		}
		// Sends the page number as a string and a fixed page size of 20.
		NoticeApi.getMyPubNoticeList(getToken(), getUid(), getGid(), currentPage + "", "20", new ApiCallBack() {

			@Override
			public void onGetResult(String arg0, int statusCode, JSONObject resultJSON) {
				if (ErrorCodeUtil.checkStatusCode(statusCode, NoticeMyPublishActivity.this, resultJSON)) {

					BaseData<Notice> baseData = JSONHelper.getObjectBase(resultJSON, Notice.class);
					// If the response has no meta, totalPageCount keeps its previous value.
					if (baseData!=null && baseData.getMeta()!=null) 
						totalPageCount = baseData.getMeta().getPage_count();
					List<Notice> results = new ArrayList<Notice>();
					if (baseData != null && baseData.getList() != null)
						results = baseData.getList();
					// Page 1 means a fresh pull-down, so the old rows are dropped before the new
					// ones are added.
					if (currentPage == 1) 
						notices.clear();
					notices.addAll(results);
					adapter.notifyDataSetChanged();

					notifyPullRefreshComplete(pullToRefreshListView);
					// Only a single-page result turns off loading here; in every other case the
					// page check in onPullUpToRefresh decides.
					if (totalPageCount == 1)// 只有一页
						pullToRefreshListView.setHasMoreData(false);
					else
						pullToRefreshListView.setHasMoreData(true);
					// The counter moves on only after success, so a failed request retries the
					// same page next time.
					currentPage++;
					if (notices.size() == 0)
						emptyView.setVisibility(View.VISIBLE);
					else
						emptyView.setVisibility(View.GONE);
				} else {
					// On an error status the list and the page counter stay as they were; only the
					// refresh indicator is stopped.
					notifyPullRefreshComplete(pullToRefreshListView);
				}
			}

		});
	}

}
