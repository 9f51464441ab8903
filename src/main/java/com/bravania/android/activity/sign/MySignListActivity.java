/*
 * Shows one month of the signed-in user's attendance records as a pull-to-refresh list, with
 * counts for three record statuses. onCreate builds the views and listeners, then starts a
 * refresh. A pull-down resets paging to page 1 and calls getAttendanceList. The server callback
 * rebuilds or extends the shared attendances list, which the adapter reads. It then recomputes the
 * counters and advances currentPage. Choosing a new month from the title picker replaces calendar
 * and the start_date/end_date range before refreshing, so every later request uses that month.
 */
package com.bravania.android.activity.sign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.AttendanceApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.model.Attendance;
import com.bravania.android.model.BaseData;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.common_lib.CommonPickerDialog;
import com.oblatro.common_lib.IDateTimeDialogClickListener;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/**
 * 我的考勤列表
 * 
 */
public class MySignListActivity extends BaseActivity implements
		View.OnClickListener {

	Context context;
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	View emptyView;

	/**
	 * Source of the selected month; the title picker replaces it with the calendar it returns.
	 */
	Calendar calendar;
	int curYear;
	int curMonth;
	/**
	 * Next page to request, 1-based; it is reset to 1 on pull-down and incremented only after a
	 * successful response.
	 */
	int currentPage = 1;
	int totalPageCount = 0;
	/**
	 * Backing list shared with signListDataAdpater, so it is mutated in place and never
	 * reassigned.
	 */
	List<Attendance> attendances = new ArrayList<Attendance>();
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Month bounds in yyyy-MM-dd form, sent with every list request.
	 */
	String start_date = "";
	String end_date = "";
	SignListDataAdpater signListDataAdpater;

	TextView tvLaterCount, tvCTCount, tvUnSignCount;
	int laterCount = 0;
	int ctCount = 0;
	int unSignCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.sign_fragment);

		context = this;

		initViews();
		setListener();
		startDoPullRefreshing(pullToRefreshListView);
	}

	private void initViews() {

		calendar = Calendar.getInstance();
		curYear = calendar.get(Calendar.YEAR);
		curMonth = calendar.get(Calendar.MONTH);
		// curMonth keeps Calendar's zero-based month, so the title adds 1 before padding.
		start_date = DateTimeUtil.getCurrentMonthBeginDate(calendar, dateFormat);
		end_date = DateTimeUtil.getCurrentMonthEndDate(calendar, dateFormat);

		setTitle(curYear + "/" + append00(curMonth + 1) + "考勤记录");
		setImgBtnLeftListenr(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		setImgBtnRightResAndListenr(R.drawable.btn_add, this);
		getImgBtnCal().setVisibility(View.VISIBLE);
		getImgBtnCal().setOnClickListener(this);

		emptyView = findViewById(R.id.signFragmentEmptyView);
		emptyView.setVisibility(View.GONE);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				true, true, true);

		// The adapter holds this same list instance, so notifyDataSetChanged is enough to show
		// updated data.
		signListDataAdpater = new SignListDataAdpater(context, attendances);
		lvDatas.setAdapter(signListDataAdpater);

		tvCTCount = (TextView) findViewById(R.id.tvCTCount);
		tvLaterCount = (TextView) findViewById(R.id.tvLaterCount);
		tvUnSignCount = (TextView) findViewById(R.id.tvUnSignCount);
	}

	private void setListener() {
		setTitleOnClickListern(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CommonPickerDialog.showYearAndMonthDialogFromBottom(
						MySignListActivity.this, calendar,
						new IDateTimeDialogClickListener() {

							@Override
							public void okClickListener(Calendar calendar) {
								MySignListActivity.this.calendar = calendar;
								start_date = DateTimeUtil
										.getCurrentMonthBeginDate(
												MySignListActivity.this.calendar,
												dateFormat);
								end_date = DateTimeUtil
										.getCurrentMonthEndDate(
												MySignListActivity.this.calendar,
												dateFormat);
								curYear = MySignListActivity.this.calendar
										.get(Calendar.YEAR);
								curMonth = MySignListActivity.this.calendar
										.get(Calendar.MONTH);
								setTitle(curYear + "/"
										+ append00(curMonth + 1) + "考勤记录");
								startDoPullRefreshing(pullToRefreshListView);
							}

							@Override
							public void cancelClickListener() {

							}
						});

			}
		});

		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String uid = "";
				// A record may have no user, in which case an empty uid is passed to the detail
				// screen.
				if (attendances.get(arg2).getUser() != null) {
					uid = attendances.get(arg2).getUser().getUid();
				}
				NavigationUtil.gotoSignDetailActivity(context, attendances
						.get(arg2).getId(), uid);
			}
		});

		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						currentPage = 1;
						getAttendanceList("");

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						LogUtil.d("jife", "==onPullUpToRefresh==");
						// Because currentPage is advanced after each loaded page, with 3 pages it
						// becomes 4 after page 3, and 4 > 3 stops further loading.
						if (currentPage > totalPageCount) {
							pullToRefreshListView.setHasMoreData(false);
						} else {
							getAttendanceList("");
						}

					}
				});

	}

	/**
	 * Counts over the whole accumulated list, not just the latest page: status 4 adds to
	 * laterCount, 5 to ctCount and 7 to unSignCount, and other statuses are ignored. The counters
	 * are reset first so that repeated calls do not add up.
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

	private void getAttendanceList(String scope) {
		// Without a network, the refresh indicator is still closed and currentPage is left
		// unchanged.
		if (!isNetworkAvailable()) {
			notifyPullRefreshComplete(pullToRefreshListView);
			showNotHasNetWorkTip();
		} else {
			// Requests page currentPage of 20 records between start_date and end_date.
			AttendanceApi.getList(getToken(), getUid(), getGid(), "", scope,
					start_date, end_date, String.valueOf(currentPage), "20",
					new ApiCallBack() {

						@Override
						public void onGetResult(String requestUrl,
								int statusCode, JSONObject response) {

							// The refresh indicator is closed before the status check, so it stops
							// even when the response is rejected.
							notifyPullRefreshComplete(pullToRefreshListView);
							if (ErrorCodeUtil.checkStatusCode(statusCode,
									context, response)) {

								BaseData<Attendance> baseData = JSONHelper
										.getObjectBase(response,
												Attendance.class);
								// Page 1 replaces the list while later pages append, which keeps a
								// pull-down from duplicating rows.
								if (currentPage == 1) {
									attendances.clear();
								}
								if (baseData != null
										&& baseData.getList() != null) {
									attendances.addAll(baseData.getList());
								}
								// If the response has no meta, totalPageCount keeps its previous
								// value.
								if (baseData != null
										&& baseData.getMeta() != null) {
									totalPageCount = baseData.getMeta()
											.getPage_count();
								}

								if (attendances.size() == 0) {
									emptyView.setVisibility(View.VISIBLE);
								} else {
									emptyView.setVisibility(View.GONE);
								}
								analysCount(attendances);
								signListDataAdpater.notifyDataSetChanged();
								// Only a total of exactly one page turns off further loading here;
								// otherwise the check in onPullUpToRefresh decides.
								if (totalPageCount == 1) {
									pullToRefreshListView.setHasMoreData(false);
								} else {
									pullToRefreshListView.setHasMoreData(true);
								}
								// Runs only after a successful response, so a failed request
								// retries the same page.
								currentPage++;
							}
						}
					});
		}
	}

	/**
	 * Pads to two digits for the title, so 3 gives "03" and 12 gives "12".
	 */
	private String append00(int num) {
		StringBuffer sb = new StringBuffer();
		if (num < 10) {
			sb.append("0").append(num);
		} else {
			sb.append(num);
		}
		return sb.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 151 matches the add screen started from imgBtnRight, so returning OK from
		// it reloads the list.
		if (resultCode == Activity.RESULT_OK && requestCode == 151) {
			startDoPullRefreshing(pullToRefreshListView);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		case R.id.imgBtnRight:
			Intent intent = new Intent(MySignListActivity.this,
					SignAddActivity.class);
			startActivityForResult(intent, 151);
			((BaseActivity) context).gotoInAnim();
			break;
		case R.id.imgBtnCal:
			// The calendar screen is started without a result, so returning from it does not
			// refresh the list.
			startActivity(new Intent(MySignListActivity.this,
					MySignCalendarActivity.class));
			gotoInAnim();
			break;
		default:
			break;
		}

	}

}
