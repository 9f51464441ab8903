/*
 * Shows one user's monthly attendance calendar and, below it, a paged list of that user's
 * attendance records for one chosen day. On create, the grid is filled with blank day cells, the
 * month summary is requested, and a pull-down refresh loads today's records. Changing the month
 * through the title picker or the prev/next buttons moves curCalendar, retitles the screen and
 * requests that month's summary. Tapping a clickable day sets curDayDate and reloads the list. The
 * summary callback rebuilds myDays and calendarModels, which CalendarAdapter holds by reference,
 * and recomputes the late, early and forgot totals.
 */
package com.bravania.android.activity.sign;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.AttendanceApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.sign.query.SignQueryAllMemberActivity;
import com.bravania.android.model.Attendance;
import com.bravania.android.model.BaseData;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.MyGridView;
import com.bravania.android.view.calendar.CalendarAdapter;
import com.bravania.android.view.calendar.CalendarUtils;
import com.bravania.android.view.calendar.MyDay;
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

public class MySignCalendarActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Intent extra keys read in initViews: the target user's id, the name used in the title, and
	 * whether the query entry may be shown.
	 */
	public static final String TUID = "TUID";
	public static final String TNAME = "TNAME";
	public static final String ISNEEDSHOWQUERYMENU = "ISNEEDSHOWQUERYMENU";
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	SignListDataAdpater signListDataAdpater;
	View emptyView;
	View lyQuery;
	boolean isNeedShowQueryMenu = false;
	String tuid = "";
	String tname = "";
	/**
	 * First and last day of the requested month, formatted with dateFormat and sent as the summary
	 * range.
	 */
	String start_date = "";
	String end_date = "";
	/**
	 * Per-cell summaries shared by reference with calendarAdapter, so they are refilled in place
	 * rather than reassigned.
	 */
	List<TempCalendarModel> calendarModels = new ArrayList<TempCalendarModel>();
	List<MyDay> myDays = new ArrayList<MyDay>();
	CalendarAdapter calendarAdapter;
	/**
	 * Month being displayed; prev/next change this object in place and the picker replaces it.
	 */
	Calendar curCalendar;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	TextView tv_year_month, tvCTCount, tvLaterCount, tvUnSignCount;
	ImageButton btnPre, btnNext;
	MyGridView myGridView;
	/**
	 * Day whose records the list shows; it starts zero padded from curCalendar, but a tapped cell
	 * builds it unpadded, so March 5 gives year-3-5.
	 */
	String curDayDate = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.sign_mylist_calendar);
		initViews();
		setListener();
		// Loads the month summary; the pull refresh below runs onPullDownToRefresh, which loads
		// page 1 for curDayDate.
		getSignCanlendarList(Calendar.getInstance());
		startDoPullRefreshing(pullToRefreshListView);

	}

	private void initViews() {
		isNeedShowQueryMenu = getIntentBooleanByKey(ISNEEDSHOWQUERYMENU);
		tuid = getIntentStringByKey(TUID);
		tname = getIntentStringByKey(TNAME);
		setImgBtnRightResAndListenr(R.drawable.btn_add, this);
		setTitleOnClickListern(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The picker always opens at the present month, not at curCalendar.
				CommonPickerDialog.showYearAndMonthDialogFromBottom(
						MySignCalendarActivity.this, Calendar.getInstance(),
						new IDateTimeDialogClickListener() {

							@Override
							public void okClickListener(Calendar selCalendar) {
								curCalendar = selCalendar;
								LogUtil.e(
										"jife",
										"==okClickListener=selCalendar:"
												+ dateFormat
														.format(selCalendar
																.getTime()));
								setCurYearAndMonthAndTitle();
								getSignCanlendarList(curCalendar);
							}

							public void cancelClickListener() {

							}
						});

			}
		});
		curCalendar = Calendar.getInstance();
		LogUtil.e(
				"jife",
				"==curCalendar===="
						+ DateTimeUtil.formatDateTimeByCalendar(
								new SimpleDateFormat("yyyy-MM-dd"),
								curCalendar));
		// true appends one empty summary per cell, so the adapter has a model for every day before
		// the server answers.
		initAdapterDatas(curCalendar, true);
		lyQuery = findViewById(R.id.lyQuery);
		tv_year_month = (TextView) findViewById(R.id.tv_year_month);
		btnPre = (ImageButton) findViewById(R.id.btnPre);
		btnNext = (ImageButton) findViewById(R.id.btnNext);
		myGridView = (MyGridView) findViewById(R.id.gv_calendar_layout);
		// The adapter keeps these same list instances, so later clear/addAll plus
		// notifyDataSetChanged is how the grid updates.
		calendarAdapter = new CalendarAdapter(this, myDays, calendarModels);
		calendarAdapter.setMyGridView(myGridView);
		myGridView.setAdapter(calendarAdapter);
		emptyView = findViewById(R.id.commonListEmptyView);
		emptyView.setVisibility(View.GONE);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				false, true, true);
		// An empty tuid or the caller's own uid counts as self; only another user's records get
		// the three-argument adapter.
		if (!TextUtils.isEmpty(tuid) && !tuid.equals(getUid()))// 别人
			signListDataAdpater = new SignListDataAdpater(this, attendances,
					true);
		else
			// 说明是自己
			signListDataAdpater = new SignListDataAdpater(this, attendances);
		lvDatas.setAdapter(signListDataAdpater);
		tvCTCount = (TextView) findViewById(R.id.tvCTCount);
		tvLaterCount = (TextView) findViewById(R.id.tvLaterCount);
		tvUnSignCount = (TextView) findViewById(R.id.tvUnSignCount);
		setCurYearAndMonthAndTitle();
		curDayDate = new SimpleDateFormat("yyyy-MM-dd").format(curCalendar
				.getTime());
		// The query row needs both the menu code to be present and the caller to ask for it.
		if (GlobalConfig.isHasThisMenuNo(this, "B_0901")
				&& isNeedShowQueryMenu) {
			lyQuery.setVisibility(View.VISIBLE);
		} else {
			lyQuery.setVisibility(View.GONE);
		}
	}

	private void setCurYearAndMonthAndTitle() {
		// Title is the name, 的, the month as yyyy/MM, then 考勤.
		setTitle(tname + "的"
				+ new SimpleDateFormat("yyyy/MM").format(curCalendar.getTime())
				+ "考勤");
	}

	private void setListener() {
		setImgBtnLeftListenr(this);
		lyQuery.setOnClickListener(this);
		btnPre.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				MyDay myDay = calendarAdapter.getItem(arg2);
				// Blank padding cells are built with isCanClick false, so taps on them do nothing.
				if (myDay.isCanClick()) {
					// Clears every cell's selection first so that only the tapped day stays
					// highlighted.
					calendarAdapter.initAllFalse();
					myDay.setSelected(true);
					calendarAdapter.notifyDataSetChanged();
					// Year and month come from curCalendar and the day from the cell's name, so
					// the date always falls in the displayed month.
					curDayDate = new StringBuffer()
							.append(curCalendar.get(Calendar.YEAR)).append("-")
							.append((curCalendar.get(Calendar.MONTH) + 1))
							.append("-").append(myDay.getDayName()).toString();
					Log.d("jife", "curDayDate:" + curDayDate);
					// Goes through the pull-down path, which resets currentPage to 1 before
					// loading.
					startDoPullRefreshing(pullToRefreshListView);
				}
			}
		});
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String uid = "";
				if (attendances.get(arg2).getUser() != null
						&& attendances.get(arg2).getUser() != null) {
					uid = attendances.get(arg2).getUser().getUid();
				}
				// Passes the record id and its owner's uid, or an empty uid when the record has no
				// user.
				NavigationUtil.gotoSignDetailActivity(MySignCalendarActivity.this,
						attendances.get(arg2).getId(), uid);
			}
		});
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
				// Resetting to page 1 makes the callback clear the list instead of appending.
				currentPage = 1;
				getAttendanceListByCurDate(curDayDate);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
				LogUtil.d("jife", "==onPullUpToRefresh==");
				// currentPage is one past the last page loaded; with 3 pages total, after page 3
				// it is 4, and 4 > 3 stops further loads.
				if (currentPage > totalPageCount) {
					pullToRefreshListView.setHasMoreData(false);
				} else {
					getAttendanceListByCurDate(curDayDate);
				}
			}
		});

	}

	/**
	 * Paging state: the next page to request and the page count from the last response.
	 */
	int currentPage = 1;
	int totalPageCount = 0;
	List<Attendance> attendances = new ArrayList<Attendance>();

	private void getAttendanceListByCurDate(String curDate) {
		LogUtil.d("jife", "==getAttendanceListByCurDate==");
		// Without a network, the refresh indicator still has to be stopped or it keeps spinning.
		if (!isNetworkAvailable()) {
			notifyPullRefreshComplete(pullToRefreshListView);
			showNotHasNetWorkTip();
		} else {

			// The same date is the start and the end, so only one day's records come back, 20 per
			// page.
			AttendanceApi.getList(getToken(), getUid(), getGid(), tuid, "",
					curDate, curDate, currentPage + "", "20",
					new ApiCallBack() {

						@Override
						public void onGetResult(String requestUrl,
								int statusCode, JSONObject response) {
							// Stops the refresh indicator whether or not the status check passes.
							notifyPullRefreshComplete(pullToRefreshListView);
							if (ErrorCodeUtil.checkStatusCode(statusCode,
									MySignCalendarActivity.this, response)) {
								BaseData<Attendance> baseData = (BaseData<Attendance>) JSONHelper
										.getObjectBase(response,
												Attendance.class);
								// Page 1 replaces the list; later pages append to it.
								if (currentPage == 1) {
									attendances.clear();
								}
								if (baseData != null
										&& baseData.getList() != null) {
									attendances.addAll(baseData.getList());
								}
								if (baseData != null
										&& baseData.getMeta() != null) {
									// Without meta, the previous page count is kept.
									totalPageCount = baseData.getMeta()
											.getPage_count();
								}
								if (attendances.size() == 0) {
									emptyView.setVisibility(View.VISIBLE);
								} else {
									emptyView.setVisibility(View.GONE);
								}
								signListDataAdpater.notifyDataSetChanged();
								// Only a total of exactly 1 turns off loading more here; for other
								// totals the pull-up check against totalPageCount decides.
								if (totalPageCount == 1) {
									pullToRefreshListView
											.setHasMoreData(false);
								} else {
									pullToRefreshListView.setHasMoreData(true);
								}
								// Advances only after a successful response, so a failed request
								// retries the same page.
								currentPage++;
							}
						}
					});

		}
	}

	int laterCount = 0;
	int ctCount = 0;
	int unSignCount = 0;

	/**
	 * Totals are summed over every model in calendarModels; padding models add zero.
	 */
	private void analysCount() {
		laterCount = 0;
		ctCount = 0;
		unSignCount = 0;
		for (TempCalendarModel tempCalendarModel : calendarModels) {
			// Late goes to tvLaterCount, forgot to tvUnSignCount and early to tvCTCount.
			laterCount += tempCalendarModel.getLate_count();
			unSignCount += tempCalendarModel.getForget_count();
			ctCount += tempCalendarModel.getEarly_count();
		}
		tvLaterCount.setText(laterCount + "");
		tvCTCount.setText(ctCount + "");
		tvUnSignCount.setText(unSignCount + "");
	}

	private void getSignCanlendarList(final Calendar tempCalendar) {
		LogUtil.e("jife", "=getSignCanlendarList==="
				+ DateTimeUtil.formatDateTimeByCalendar(new SimpleDateFormat(
						"yyyy-MM-dd"), tempCalendar));
		// The dialog is closed at the start of the callback.
		showProgressDialog(R.string.loading);
		// Calendar months are zero based, hence the +1: MONTH 2 is sent as month 3.
		start_date = DateTimeUtil.getCurrentMonthBeginDate(
				tempCalendar.get(Calendar.YEAR),
				tempCalendar.get(Calendar.MONTH) + 1, dateFormat);
		end_date = DateTimeUtil.getCurrentMonthEndDate(
				tempCalendar.get(Calendar.YEAR),
				tempCalendar.get(Calendar.MONTH) + 1, dateFormat);

		AttendanceApi.getSignCanlendarList(getToken(), tuid, getGid(),
				start_date, end_date, new ApiCallBack() {

					@Override
					public void onGetResult(String arg0, int statusCode,
							JSONObject response) {
						closeProgressDialog();
						if (ErrorCodeUtil.checkStatusCode(statusCode,
								MySignCalendarActivity.this, response)

						) {
							if (ErrorCodeUtil.checkStatusCode(statusCode,
									MySignCalendarActivity.this, response)) {
								BaseData<TempCalendarModel> baseData = (BaseData<TempCalendarModel>) JSONHelper
										.getObjectBase(response,
												TempCalendarModel.class);
								// The grid is rebuilt from curCalendar, the month now on screen.
								hanlderData(baseData, curCalendar);
							}
						}

					}
				});
	}

	private void hanlderData(BaseData<TempCalendarModel> baseData,
			Calendar tempCalendar) {
		// Only a non-null list replaces the models; otherwise the grid and counts keep their old
		// values.
		if (baseData.getList() != null) {
			calendarModels.clear();
			calendarModels.addAll(baseData.getList());
			LogUtil.e("jife", "=getSignCanlendarList=onGetResult=="
					+ DateTimeUtil.formatDateTimeByCalendar(
							new SimpleDateFormat("yyyy-MM-dd"),
							tempCalendar));
			// false means no per-cell append; instead, for each blank cell an empty model is
			// inserted at index 0 ahead of the server's list.
			initAdapterDatas(tempCalendar, false);
			calendarAdapter.notifyDataSetChanged();
			LogUtil.d("jife", "==calendarModels.size===="
					+ calendarModels.size());
			analysCount();
		}
	}

	/**
	 * Rebuilds myDays from CalendarUtils.getDaysOfMonth, where an empty string marks a padding
	 * cell. It also pads calendarModels according to isCalendarModelsAllEmpty.
	 */
	private void initAdapterDatas(Calendar thisCalendar,
			boolean isCalendarModelsAllEmpty) {
		myDays.clear();
		String[] dayStrs = CalendarUtils.getDaysOfMonth(thisCalendar);
		String curDay;
		boolean isSelected = false, isCanClick = true;
		for (int i = 0; i < dayStrs.length; i++) {
			isSelected = false;
			isCanClick = true;
			if (isCalendarModelsAllEmpty) {
				// Appends without clearing calendarModels; the only call with true runs in
				// initViews while the list is still empty.
				calendarModels.add(new TempCalendarModel("", 0, 0, 0));
			}
			if (TextUtils.isEmpty(dayStrs[i])) {
				isCanClick = false;
				isSelected = false;
				if (!isCalendarModelsAllEmpty) {
					calendarModels.add(0, new TempCalendarModel("", 0, 0, 0));
				}
			} else {
				isCanClick = true;
				// Today's day of month as a string, for matching against the cell's day name.
				curDay = String.valueOf(Calendar.getInstance().get(
						Calendar.DAY_OF_MONTH));

				// A cell starts selected only when its day name equals today's day of month and
				// the shown year and month index equal the current ones.
				if (curDay.equals(dayStrs[i])
						&& thisCalendar.get(Calendar.YEAR) == Calendar
								.getInstance().get(Calendar.YEAR)
						&& thisCalendar.get(Calendar.MONTH) == Calendar
								.getInstance().get(Calendar.MONTH)) {
					LogUtil.e("jife", "=initAdapterDatas=curDay:" + curDay
							+ "====i" + i);
					isSelected = true;
				}
			}
			// Each entry of dayStrs yields exactly one MyDay, in grid order.
			myDays.add(new MyDay(dayStrs[i], isCanClick, isSelected));
		}

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		case R.id.imgBtnRight:
			Intent intent = new Intent(this, SignAddActivity.class);
			// Opens the add-record screen for a result with request code 151.
			startActivityForResult(intent, 151);
			gotoInAnim();
			break;
		case R.id.lyQuery:
			startActivity(new Intent(this,SignQueryAllMemberActivity.class));
			gotoInAnim();
			break;
		case R.id.btnPre:
		case R.id.btnNext:
			// Calendar.add rolls the year as well, so a month before January becomes December of
			// the previous year. curDayDate is not changed here, so the list keeps the old day
			// until a cell is tapped.
			curCalendar.add(Calendar.MONTH, arg0.getId() == R.id.btnPre ? -1 : 1);
			setCurYearAndMonthAndTitle();
			getSignCanlendarList(curCalendar);
			break;
		}
	}

}
