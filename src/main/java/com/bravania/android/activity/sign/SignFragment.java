/*
 * Shows a paged, pull-to-refresh list of attendance records for one scope, plus counts of the
 * loaded records with status 4, 5 and 7. The scope comes in through the constructor and is carried
 * across recreation by onSaveInstanceState and onCreate. onCreateView builds the views and starts
 * a refresh. Pull-down resets currentPage to 1, and pull-up asks for the next page until
 * currentPage passes totalPageCount. Each accepted response updates the shared attendances list,
 * recounts the statuses over all loaded rows, refreshes the adapter and moves currentPage on by
 * one.
 */
package com.bravania.android.activity.sign;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.AttendanceApi;

import com.bravania.android.BaseFragment;
import com.bravania.android.R;
import com.bravania.android.model.Attendance;
import com.bravania.android.model.BaseData;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/**
 * Only the no-argument constructor is used when the system recreates a fragment, and onCreate
 * then takes scope from the saved state.
 */
@SuppressLint("ValidFragment")
public class SignFragment extends BaseFragment {
	Context context;
	View emptyView;
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	/**
	 * The 1-based page for the next request; it moves forward only after a response that
	 * checkStatusCode accepts.
	 */
	int currentPage = 1;
	/**
	 * Taken from the last response's meta; it is 0 before any load, so a pull-up at that point (1
	 * > 0) just reports no more data.
	 */
	int totalPageCount = 0;

	/**
	 * The adapter is given this same list, so it is changed in place and then notifyDataSetChanged
	 * is called.
	 */
	List<Attendance> attendances = new ArrayList<Attendance>();
	SignListDataAdpater signListDataAdpater;
	String scope = "";

	TextView tvLaterCount;
	TextView tvCTCount;
	TextView tvUnSignCount;
	/**
	 * These are rebuilt from the whole loaded list on every page, not added to page by page.
	 */
	int laterCount = 0;
	int ctCount = 0;
	int unSignCount = 0;

	public SignFragment() {
	}

	public SignFragment(String scope) {
		this.scope = scope;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a recreated fragment has saved state; a fresh one keeps the scope set by the
		// constructor.
		if (savedInstanceState != null) {
			scope = savedInstanceState.getString("scope");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View view = inflater.inflate(R.layout.sign_fragment, null);
		initViews(view);
		setListener();
		startDoPullRefreshing(pullToRefreshListView);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("scope", scope);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initViews(View view) {
		emptyView = view.findViewById(R.id.signFragmentEmptyView);
		emptyView.setVisibility(View.GONE);

		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				true, true, true);

		tvCTCount = (TextView) view.findViewById(R.id.tvCTCount);
		tvLaterCount = (TextView) view.findViewById(R.id.tvLaterCount);
		tvUnSignCount = (TextView) view.findViewById(R.id.tvUnSignCount);

		signListDataAdpater = new SignListDataAdpater(context, attendances);

		lvDatas.setAdapter(signListDataAdpater);
	}

	private void setListener() {

		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String uid = "";
				// A record without a user sends an empty uid, which SignDetailActivity never
				// matches to the logged-in uid, so its application button stays hidden.
				if(attendances.get(position).getUser()!=null){
				uid= attendances.get(position).getUser()
						.getUid();}
				
				NavigationUtil.gotoSignDetailActivity(getActivity(),
						attendances.get(position).getId(), uid);
			}
		});

		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Going back to page 1 makes the callback clear the old rows before it
						// adds the new ones.
						currentPage = 1;
						getAttendanceList(scope);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						LogUtil.d("jife", "==onPullUpToRefresh==");
						// Example: with totalPageCount 3, pages 1 to 3 load and move currentPage
						// to 4, and the next pull-up stops here.
						if (currentPage > totalPageCount) {
							pullToRefreshListView.setHasMoreData(false);
						} else {
							getAttendanceList(scope);
						}
					}
				});
	}

	private void analysCount(List<Attendance> attendances) {
		// Statuses other than 4, 5 and 7 are not counted.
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

	private void getAttendanceList(String scope) {
		if (!isNetworkAvailable()) {
			// When offline, the refresh is still ended so the list does not stay in its loading
			// state.
			notifyPullRefreshComplete(pullToRefreshListView);
			showNotHasNetWorkTip();
		} else {
			// Pages are requested 20 records at a time, with the page number sent as a string.
			AttendanceApi.getList(getToken(), getUid(), getGid(), "", scope, "",
					"", String.valueOf(currentPage), "20", new ApiCallBack() {
						@Override
						public void onGetResult(String requestUrl,
								int statusCode, JSONObject response) {
							// The refresh ends before the status check, so it also ends on a
							// failed response.
							notifyPullRefreshComplete(pullToRefreshListView);
							if (ErrorCodeUtil.checkStatusCode(statusCode,
									context, response)) {
								BaseData<Attendance> baseData = JSONHelper
										.getObjectBase(response,
												Attendance.class);
								// Old rows stay visible until the page-1 response arrives and
								// replaces them here.
								if (currentPage == 1) {
									attendances.clear();
								}
								if (baseData != null
										&& baseData.getList() != null) {
									attendances.addAll(baseData.getList());
								}
								// A response without meta keeps the previous page count.
								if (baseData != null
										&& baseData.getMeta() != null) {
									totalPageCount = baseData.getMeta()
											.getPage_count();
								}
								if (attendances.size() == 0) {
									showEmptyView(emptyView);
								} else {
									hideEmptyView(emptyView);
								}

								analysCount(attendances);

								signListDataAdpater.notifyDataSetChanged();

								// Only a single-page result turns more-data off here; after the
								// last of several pages it stays on, and the currentPage check in
								// onPullUpToRefresh stops further loads.
								if (totalPageCount == 1) {
									pullToRefreshListView.setHasMoreData(false);
								} else {
									pullToRefreshListView.setHasMoreData(true);
								}
								// A failed response does not reach this line, so the next pull-up
								// asks for the same page again.
								currentPage++;
							}
						}
					});
		}
	}
}
