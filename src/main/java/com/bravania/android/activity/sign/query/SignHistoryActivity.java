/*
 * Shows one user's attendance records, chosen by the uid and NICKNAME extras, as a paged
 * pull-to-refresh list with three status counts above it. A pull-down resets currentPage to 1, and
 * a pull-up asks for the next page while pages remain; both call getAttendanceList. Its callback
 * fills the attendances list that the adapter draws from, recounts the statuses and advances
 * currentPage. Tapping a row opens the detail screen for that record.
 */
package com.bravania.android.activity.sign.query;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.AttendanceApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.sign.SignListDataAdpater;
import com.bravania.android.model.Attendance;
import com.bravania.android.model.BaseData;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class SignHistoryActivity extends BaseActivity {
	public static final String UID = "uid";
	public static final String NICKNAME = "NICKNAME";
	String tuid = "";
	String nickName = "";
	Context context;
	View emptyView;
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	SignListDataAdpater adpater;
	/**
	 * Next page to request, starting at 1; each successful response increments it, so it holds 2
	 * after page 1 loads.
	 */
	int currentPage = 1;
	/**
	 * Page count from the last response's meta; it stays 0 until a response arrives.
	 */
	int totalPageCount = 0;
	/**
	 * The same list instance is handed to the adapter, so clearing or appending here changes what
	 * the list shows once the adapter is notified.
	 */
	List<Attendance> attendances = new ArrayList<Attendance>();
	TextView tvLaterCount;
	TextView tvCTCount;
	TextView tvUnSignCount;
	String scope = "";
	int laterCount = 0;
	int ctCount = 0;
	int unSignCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.sign_fragment);

		initViews();
		setListener();
		// This runs after setListener, so the refresh listener is registered before
		// startDoPullRefreshing is called; an empty uid starts no request.
		getIntentData();
	}

	private void initViews() {
		emptyView = findViewById(R.id.signFragmentEmptyView);

		context = this;
		setImgBtnLeftListenr(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		hideImgBtnRight();

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				true, true, true);

		tvCTCount = (TextView) findViewById(R.id.tvCTCount);
		tvLaterCount = (TextView) findViewById(R.id.tvLaterCount);
		tvUnSignCount = (TextView) findViewById(R.id.tvUnSignCount);
		adpater = new SignListDataAdpater(this, attendances, true);
		lvDatas.setAdapter(adpater);
	}

	private void getIntentData() {
		tuid = getIntentStringByKey(UID);
		nickName =  getIntentStringByKey(NICKNAME);
		setTitle(CommonUtil.formatStrByResId(this, R.string.signHisTitleFormat,
				nickName));
		if (!TextUtils.isEmpty(tuid)) {
			startDoPullRefreshing(pullToRefreshListView);
		}
	}

	private void setListener() {
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String uid = "";
				if (attendances.get(arg2)!=null) {
					String id = attendances.get(arg2).getId();
				}
				if (attendances.get(arg2).getUser()!=null) {
					uid = attendances.get(arg2).getUser().getUid();
				}
				// Opens the detail screen with the record id and the user's uid, or an empty uid
				// when the record has no user.
				NavigationUtil.gotoSignDetailActivity(context,
						attendances.get(arg2).getId(), uid);
			}
		});

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentPage = 1;
				getAttendanceList(scope, tuid);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtil.d("jife", "==onPullUpToRefresh==");
				// Ends paging once every page is loaded: with totalPageCount 3, pages 1 to 3 leave
				// currentPage at 4, and 4 > 3 turns off more data.
				if (currentPage > totalPageCount) {
					pullToRefreshListView.setHasMoreData(false);
				} else {
					getAttendanceList(scope, tuid);
				}
			}
		});
	}

	/**
	 * Counts over the whole accumulated list, not just the latest page: status 4 goes to
	 * laterCount, 5 to ctCount, 7 to unSignCount, and other statuses to none. With two loaded
	 * pages each holding one status-4 record, tvLaterCount shows 2.
	 */
	private void analysCount(List<Attendance> attendances) {
		laterCount = 0;
		ctCount = 0;
		unSignCount = 0;
		for (Attendance attendance : attendances) {
			if (attendance.getStatus() == 4) {
				laterCount++;
			} else if (attendance.getStatus() == 5) {
				ctCount++;
			} else if (attendance.getStatus() == 7) {
				unSignCount++;
			}
		}

		tvLaterCount.setText(laterCount + "");
		tvCTCount.setText(ctCount + "");
		tvUnSignCount.setText(unSignCount + "");
	}

	private void getAttendanceList(String scope, String tuid) {
		// The pull indicator is stopped even without a network, so the list does not stay in its
		// refreshing state.
		if (!isNetworkAvailable()) {
			notifyPullRefreshComplete(pullToRefreshListView);
			showNotHasNetWorkTip();
			return;
		}
		// Requests page currentPage, 20 rows per page, limited to the target uid, with scope left
		// empty.
		AttendanceApi.getList(getToken(), getUid(), getGid(), tuid, scope, "",
				"", String.valueOf(currentPage), "20", new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						// Called before the status check, so a failed response also ends the
						// refresh indicator.
						notifyPullRefreshComplete(pullToRefreshListView);
						if (ErrorCodeUtil.checkStatusCode(statusCode, context,
								response)) {
							BaseData<Attendance> baseData = JSONHelper
									.getObjectBase(response, Attendance.class);
							if (baseData.getMeta() != null)
								totalPageCount = baseData.getMeta()
										.getPage_count();
							// Page 1 replaces the list, and later pages append to it.
							if (currentPage == 1) {
								attendances.clear();
							}

							if (baseData != null&&baseData.getList() != null) {
								attendances.addAll(baseData.getList());
							}

							if (attendances.size() == 0) {
								emptyView.setVisibility(View.VISIBLE);
							} else {
								emptyView.setVisibility(View.GONE);
							}
							analysCount(attendances);
							adpater.notifyDataSetChanged();

							// A single page disables pull-up loading; otherwise the page check in
							// onPullUpToRefresh decides when loading ends.
							if (totalPageCount == 1) {
								pullToRefreshListView.setHasMoreData(false);
							} else {
								pullToRefreshListView.setHasMoreData(true);
							}
							currentPage++;
						}
					}
				});
	}
}
