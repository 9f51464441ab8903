/*
 * Shows a pull-to-refresh, paged list of plan event items in one of three modes held in
 * loadDataType: the schedule of the user given by tuid for one selected day, items the current
 * user sent to colleagues for that day, or all unfinished items with no date range. onCreate wires
 * views, reads the intent extras, attaches listeners and builds the title popup menu, then starts
 * a refresh. Each refresh or load-more calls getData, which sends a PlanApi request with this
 * activity as the callback; onGetResult parses the JSON, fills the list for the active mode and
 * advances currentPage. The week strip, date picker and menu all change the shared start_date,
 * end_date and loadDataType, then reload from page one through startDoPull.
 */
package com.bravania.android.activity.plan;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.PlanApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.plan.eventitem.PlanEventItemAddActivity;
import com.bravania.android.activity.plan.eventitem.PlanEventItemDetailActivity;
import com.bravania.android.adapter.PopupMenuListAdapter;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.Headimg;
import com.bravania.android.model.SelectDialogItem;
import com.bravania.android.model.User;
import com.bravania.android.model.plan.PlanEventItem;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.common_lib.CommonPickerDialog;
import com.oblatro.common_lib.IDateTimeDialogClickListener;
import com.oblatro.cusdialog.listener.ListItemOnItemClickListener;
import com.oblatro.cusdialog.model.ListFunItem;
import com.oblatro.cusdialog.util.CusDialogTools;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class PlanMainActivity2 extends BaseActivity implements ApiCallBack,
		View.OnClickListener {

	/**
	 * Intent extra keys read in getIntentData; LOADDATA_TYPE selects the mode, DATE is expected as
	 * yyyy-MM-dd.
	 */
	public final static String LOADDATA_TYPE = "LOADDATA_TYPE";
	public final static String TUID = "tuid";
	public final static String TNAME = "tname";
	public final static String DATE = "DATE";

	View lyWeek;
	View lySun;
	TextView tvDateSun;
	View viewSun;
	View lyMon;
	TextView tvDateMon;
	View viewMon;
	View lyTues;
	TextView tvDateTues;
	View viewTues;
	View lyWed;
	TextView tvDateWed;
	View viewWed;
	View lyThur;
	TextView tvDateThur;
	View viewThur;
	View lyFri;
	TextView tvDateFri;
	View viewFri;
	View lySat;
	TextView tvDateSat;
	View viewSat;
	View lyDateSel;

	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	View emptyView;

	PopupWindow popupMenuWindow;
	ListView lvMenu;
	PopupMenuListAdapter menuAdapter;

	PlanEventItemListAdapter planEventItemListAdapter;
	PlanEventItemToOtherListAdapter planEventItemToOtherListAdapter;

	int loadDataType;// 加载数据类型 (1:自己的计划,2:我发出去的计划,3:所有未完成的计划)
	// 需要传入的参数
	String date = "";
	String tuid = "";
	String tname = "";

	/**
	 * Paging state: currentPage is the next page to request and is bumped after each successful
	 * response, while totalPageCount comes from the response meta and gates pull-up loads.
	 */
	int currentPage = 1;
	int totalPageCount = 0;
	/**
	 * The day the week strip is built around; it always lies inside dates, at the index of its
	 * weekday.
	 */
	Date selDate;
	/**
	 * Seven days of the week containing selDate, Sunday at index 0 through Saturday at index 6,
	 * matching the lySun..lySat views and switchDownView positions.
	 */
	List<Date> dates = new ArrayList<Date>();

	/**
	 * planEventItems backs the own-schedule adapter in modes 1 and 3; planOtherListDataModels
	 * holds the per-recipient groups of mode 2, and planOtherEventItems is those groups flattened
	 * for the mode 2 adapter.
	 */
	List<PlanEventItem> planEventItems = new ArrayList<PlanEventItem>();
	List<PlanOtherListDataModel> planOtherListDataModels = new ArrayList<PlanOtherListDataModel>();
	List<PlanEventItem> planOtherEventItems = new ArrayList<PlanEventItem>();

	/**
	 * Query range sent in modes 1 and 2; every code path sets both to the same day, so each
	 * request covers a single day.
	 */
	String start_date = "";
	String end_date = "";
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.plan_main2);
		// initViews must run before getIntentData, because getIntentData hides lyWeek and
		// configures planEventItemListAdapter, which initViews creates.
		initViews();
		getIntentData();
		setListener();
		// Built after getIntentData so the menu's preselected entry reflects the mode passed in
		// the intent.
		initMenuPopupWindow();
		startDoPullRefreshing(pullToRefreshListView);
	}

	private void initViews() {
		setTitle("我的日程");
		// Set to 1 here, so the branch below always attaches planEventItemListAdapter at this
		// point; getIntentData overwrites loadDataType afterwards, and the mode 2 adapter is
		// attached by the menu or by the first page in onGetResult.
		loadDataType = 1;

		lyWeek = findViewById(R.id.lyWeek);
		lySun = findViewById(R.id.lySun);
		viewSun = findViewById(R.id.viewSun);
		lyMon = findViewById(R.id.lyMon);
		viewMon = findViewById(R.id.viewMon);
		lyTues = findViewById(R.id.lyTues);
		viewTues = findViewById(R.id.viewTues);
		lyWed = findViewById(R.id.lyWed);
		viewWed = findViewById(R.id.viewWed);
		lyThur = findViewById(R.id.lyThur);
		viewThur = findViewById(R.id.viewThur);
		lyFri = findViewById(R.id.lyFri);
		viewFri = findViewById(R.id.viewFri);
		lySat = findViewById(R.id.lySat);
		viewSat = findViewById(R.id.viewSat);
		lyDateSel = findViewById(R.id.lyDateSel);

		tvDateSun = (TextView) findViewById(R.id.tvDateSun);
		tvDateMon = (TextView) findViewById(R.id.tvDateMon);
		tvDateTues = (TextView) findViewById(R.id.tvDateTues);
		tvDateWed = (TextView) findViewById(R.id.tvDateWed);
		tvDateThur = (TextView) findViewById(R.id.tvDateThur);
		tvDateFri = (TextView) findViewById(R.id.tvDateFri);
		tvDateSat = (TextView) findViewById(R.id.tvDateSat);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		emptyView = findViewById(R.id.commonListEmptyView);
		// The base-class helper configures the pull-to-refresh behaviour; the list divider is a
		// one-pixel drawable.
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				true, false, true);
		lvDatas.setDivider(getResources().getDrawable(
				R.drawable.listViewSperatorDrawable));
		lvDatas.setDividerHeight(1);
		planEventItemListAdapter = new PlanEventItemListAdapter(
				PlanMainActivity2.this, planEventItems, true);
		planEventItemToOtherListAdapter = new PlanEventItemToOtherListAdapter(
				PlanMainActivity2.this, planOtherEventItems);
		if (loadDataType == 2) {
			lvDatas.setAdapter(planEventItemToOtherListAdapter);
		} else {
			if (loadDataType == 3) {
				planEventItemListAdapter.setShowAllUnFinish(true);
			} else {
				planEventItemListAdapter.setShowAllUnFinish(false);
			}
			lvDatas.setAdapter(planEventItemListAdapter);
		}
	}

	private void getIntentData() {
		// The mode decides the title here; in mode 3 the week strip is hidden because that query
		// ignores dates.
		loadDataType = getIntentIntByKey(LOADDATA_TYPE);
		if (loadDataType == 1) {
			setTitle("我的日程");
		} else if (loadDataType == 2) {
			setTitle("我发给同事的日程");
		} else if (loadDataType == 3) {
			setTitle("所有未完成的日程");
			lyWeek.setVisibility(View.GONE);
			planEventItemListAdapter.setShowAllUnFinish(true);
		}

		tuid = getIntentStringByKey(TUID);
		tname = getIntentStringByKey(TNAME);
		date = getIntentStringByKey(DATE);

		// A missing or unparsable DATE extra falls back to today, so selDate is never null after
		// this block.
		if (!TextUtils.isEmpty(date)) {
			try {
				selDate = dateFormat.parse(date);
			} catch (Exception e) {
				// 日期格式不对时使用今天
				selDate = new Date();
			}
		} else {
			selDate = new Date();
		}

		// Start and end are the same day, so the first load shows only selDate's items.
		start_date = dateFormat.format(selDate);
		end_date = dateFormat.format(selDate);

		dates = getWeekStartAndEndDate(selDate);
		setTvDate();

		// When viewing another user's schedule the title is replaced with that user's name, and
		// setListener then leaves the title without a menu.
		if (!tuid.equals(getUid())) {
			setTitle(tname + "的日程");
		}
	}

	private void initMenuPopupWindow() {
		List<SelectDialogItem> items = new ArrayList<SelectDialogItem>();
		items.add(new SelectDialogItem("我的日程", false));
		items.add(new SelectDialogItem("我发给同事的日程", false));
		items.add(new SelectDialogItem("查询下属的日程", false));
		items.add(new SelectDialogItem("所有未完成的日程", false));

		// Only modes 1 and 2 get a preselected entry; mode 3 opens with nothing ticked.
		if (loadDataType == 1) {
			items.get(0).setSelected(true);
		} else if (loadDataType == 2) {
			items.get(1).setSelected(true);
		}

		View popView = LayoutInflater.from(PlanMainActivity2.this).inflate(
				R.layout.popup_layout, null);
		lvMenu = (ListView) popView.findViewById(R.id.lvDatas);
		menuAdapter = new PopupMenuListAdapter(this, items);
		lvMenu.setAdapter(menuAdapter);
		popupMenuWindow = CommonViewUtil.getPopupWindow(this, popView);
		lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// Clears every tick and marks only the tapped row before the popup closes.
				menuAdapter.initAllFalse();
				menuAdapter.getItem(pos).setSelected(true);
				menuAdapter.notifyDataSetChanged();
				if (popupMenuWindow != null) {
					popupMenuWindow.dismiss();
				}
				// Positions follow the order items were added above: 0 own schedule, 1 sent to
				// colleagues, 2 opens the analysis screen, 3 all unfinished.
				switch (pos) {
				case 0:
					lyWeek.setVisibility(View.VISIBLE);
					setTitle("我的日程");
					loadDataType = 1;
					planEventItemListAdapter.setShowAllUnFinish(false);
					lvDatas.setAdapter(planEventItemListAdapter);
					break;
				case 1:
					lyWeek.setVisibility(View.VISIBLE);
					loadDataType = 2;
					setTitle("我发给同事的日程");
					lvDatas.setAdapter(planEventItemToOtherListAdapter);
					break;
				// Opens another screen without changing loadDataType, so the reload below repeats
				// the current mode.
				case 2:
					Intent intent = new Intent(PlanMainActivity2.this,
							PlanAnalysisActivity.class);
					startActivity(intent);
					gotoInAnim();
					break;
				case 3:
					setTitle("所有未完成的日程");
					loadDataType = 3;
					lyWeek.setVisibility(View.GONE);
					planEventItemListAdapter.setShowAllUnFinish(true);
					lvDatas.setAdapter(planEventItemListAdapter);
					break;
				default:
					break;
				}
				// Every choice ends in a reload from page one, so the list matches the newly
				// chosen mode.
				startDoPull();
			}

		});
	}

	/**
	 * Toggles the popup: a second tap on the title closes it instead of opening it again.
	 */
	private void showMenuPopupWindo(View view) {
		if (popupMenuWindow != null && popupMenuWindow.isShowing()) {
			popupMenuWindow.dismiss();
		} else {
			popupMenuWindow.showAsDropDown(view);
		}
	}

	private void setListener() {
		lySun.setOnClickListener(this);
		lyMon.setOnClickListener(this);
		lyTues.setOnClickListener(this);
		lyWed.setOnClickListener(this);
		lyThur.setOnClickListener(this);
		lyFri.setOnClickListener(this);
		lySat.setOnClickListener(this);
		lyDateSel.setOnClickListener(this);
		setImgBtnLeftListenr(this);
		setImgBtnRightResAndListenr(R.drawable.btn_add, this);

		// The mode menu is available only when the schedule shown belongs to the current user.
		if (tuid.equals(getUid())) {
			setTitleOnClickListern(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMenuPopupWindo(v);
				}
			});
		}

		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				PlanEventItem planEventItem;
				// The two adapters are backed by different lists, so the tapped position must be
				// resolved against the list of the active mode.
				if (loadDataType == 2) {
					planEventItem = planOtherEventItems.get(pos);
				} else {
					planEventItem = planEventItems.get(pos);
				}

				// A set is_remark flag is cleared locally and the row redrawn before opening the
				// detail, so the marker disappears without waiting for a reload.
				if (planEventItem.getIs_remark() == 1) {
					planEventItem.setIs_remark(0);
					if (loadDataType == 2) {
						planEventItemToOtherListAdapter.notifyDataSetChanged();
					} else {
						planEventItemListAdapter.notifyDataSetChanged();
					}
				}

				Intent intent = new Intent(PlanMainActivity2.this,
						PlanEventItemDetailActivity.class);
				intent.putExtra("plan_eventitem_id", planEventItem.getId());
				intent.putExtra("PLAN_EVENTDATA", planEventItem);
				// Request code 151 is matched in onActivityResult to reload after the detail
				// screen returns OK.
				startActivityForResult(intent, 151);
				gotoInAnim();
			}
		});

		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> pullToRefreshBase) {
						currentPage = 1;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> pullToRefreshBase) {
						// currentPage is already one past the last loaded page; for example, with
						// totalPageCount 3, after pages 1 to 3 currentPage is 4, so the list
						// reports no more data and no request is sent.
						if (currentPage > totalPageCount) {
							pullToRefreshListView.setHasMoreData(false);
						} else {
							getData();
						}
					}

				});
	}

	/**
	 * Resets paging before handing the list to the refresh helper, so the next response replaces
	 * the list instead of appending.
	 */
	private void startDoPull() {
		currentPage = 1;
		startDoPullRefreshing(pullToRefreshListView);
	}

	/**
	 * Requests 20 items per page; the response arrives in onGetResult.
	 */
	private void getData() {
		// Mode 2 passes an empty string instead of tuid, so it always lists items sent by the
		// current user.
		if (loadDataType == 2) {
			PlanApi.getPlanEventItemListToOther(getToken(), getUid(), "",
					getGid(), start_date, end_date, currentPage + "",
					"20", this);
		} else if (loadDataType == 3) {
			// Mode 3 sends empty start and end dates plus a fixed "2" argument, so the week
			// selection does not apply.
			PlanApi.getPlanEventItemList(getToken(), getUid(), tuid, getGid(),
					"", "2", "", "", String.valueOf(currentPage), "20", this);
		} else {
			PlanApi.getPlanEventItemList(getToken(), getUid(), tuid, getGid(),
					"", "", start_date, end_date, currentPage + "",
					"20", this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// 0xffffffff is the int -1, the value of Activity.RESULT_OK; only an OK result from the
		// detail screen triggers a reload.
		if (resultCode == 0xffffffff && requestCode == 151) {
			startDoPull();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		case R.id.imgBtnRight: {
			showMoreOpDialog();
		}
			break;
		// Each weekday view maps to the same index in dates. The size guard keeps the previous
		// range if dates is empty, but the highlight and reload still run.
		case R.id.lySun: {
			if (dates.size() > 0) {
				start_date = dateFormat.format(dates.get(0));
				end_date = dateFormat.format(dates.get(0));
			}
			initAllDownViewGrayColor();
			switchDownView(0);
			startDoPull();
		}
			break;
		case R.id.lyMon: {
			if (dates.size() > 1) {
				start_date = dateFormat.format(dates.get(1));
				end_date = dateFormat.format(dates.get(1));
			}
			initAllDownViewGrayColor();
			switchDownView(1);
			startDoPull();
		}
			break;
		case R.id.lyTues: {
			if (dates.size() > 2) {
				start_date = dateFormat.format(dates.get(2));
				end_date = dateFormat.format(dates.get(2));
			}
			initAllDownViewGrayColor();
			switchDownView(2);
			startDoPull();
		}
			break;
		case R.id.lyWed: {
			if (dates.size() > 3) {
				start_date = dateFormat.format(dates.get(3));
				end_date = dateFormat.format(dates.get(3));
			}
			initAllDownViewGrayColor();
			switchDownView(3);
			startDoPull();
		}
			break;
		case R.id.lyThur: {
			if (dates.size() > 4) {
				start_date = dateFormat.format(dates.get(4));
				end_date = dateFormat.format(dates.get(4));
			}
			initAllDownViewGrayColor();
			switchDownView(4);
			startDoPull();
		}
			break;
		case R.id.lyFri:
			if (dates.size() > 5) {
				start_date = dateFormat.format(dates.get(5));
				end_date = dateFormat.format(dates.get(5));
			}
			initAllDownViewGrayColor();
			switchDownView(5);
			startDoPull();
			break;
		case R.id.lySat:
			if (dates.size() > 6) {
				start_date = dateFormat.format(dates.get(6));
				end_date = dateFormat.format(dates.get(6));
			}
			initAllDownViewGrayColor();
			switchDownView(6);
			startDoPull();
			break;
		// Picking a date from the dialog rebuilds the whole week strip around it, not just the
		// selected index.
		case R.id.lyDateSel:
			showTimeDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetResult(String requestUrl, int statusCode,
			JSONObject response) {
		// The refresh indicator is completed first, so it stops even when the status check fails.
		notifyPullRefreshComplete(pullToRefreshListView);
		// On a failed status nothing changes and currentPage is not advanced, so the next pull-up
		// asks for the same page again.
		if (ErrorCodeUtil.checkStatusCode(statusCode,
				PlanMainActivity2.this, response)) {
			// The response is parsed according to loadDataType at the time it arrives.
			if (loadDataType == 2) {
				BaseData<PlanOtherListDataModel> baseData = JSONHelper
						.getObjectBase(response,
								PlanOtherListDataModel.class);
				if (baseData != null && baseData.getMeta() != null) {
					totalPageCount = baseData.getMeta().getPage_count();
				}
				List<PlanOtherListDataModel> results = new ArrayList<PlanOtherListDataModel>();
				if (baseData != null && baseData.getList() != null) {
					results = baseData.getList();
				}
				// On the first page both lists are cleared and the adapter reattached, since a
				// mode switch may have left the other adapter on the list.
				if (currentPage == 1) {
					planOtherEventItems.clear();
					planOtherListDataModels.clear();
					lvDatas.setAdapter(planEventItemToOtherListAdapter);
				}
				planOtherListDataModels.addAll(results);

				// Mode 2 groups tasks by recipient. Each task is flattened into
				// planOtherEventItems and given its group's user, and tasks without a sender get a
				// User built from the current user's id, real name and thumbnail.
				for (PlanOtherListDataModel planOtherListDataModel : results) {
					List<PlanEventItem> tasks = planOtherListDataModel
							.getTasks();
					if (tasks != null) {
						for (PlanEventItem itemModel : tasks) {
							if (itemModel.getFrom_user() == null) {
								User from_user = new User();
								from_user.setUid(getUid());
								from_user.setNickname(getMyRealname());
								Headimg headimg = new Headimg();
								String headerThums = getMyHeaderThums();
								LogUtil.e("jife", "headerThums:" + headerThums);
								// The thumbnail is prefixed with GlobalConfig.BASE_URL only when
								// it does not already contain it, so an absolute URL is kept as
								// is.
								if (!headerThums.contains(GlobalConfig.BASE_URL)) {
									headerThums = new StringBuffer().append(
											GlobalConfig.BASE_URL).append(
											headerThums).toString();
								}
								headimg.setThumbs(headerThums);
								from_user.setHeadimg(headimg);

								itemModel.setFrom_user(from_user);
							}
							itemModel
									.setUser(planOtherListDataModel.getUser());
							planOtherEventItems.add(itemModel);
						}
					}
				}

				planEventItemToOtherListAdapter.notifyDataSetChanged();
				// The empty view follows the number of recipient groups, not the number of
				// flattened tasks.
				if (planOtherListDataModels.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}
				// Only a page count of exactly 1 turns more-data off here; otherwise the pull-up
				// handler stops loading once currentPage passes totalPageCount.
				if (totalPageCount == 1) {
					pullToRefreshListView.setHasMoreData(false);
				} else {
					pullToRefreshListView.setHasMoreData(true);
				}
			} else {
				BaseData<PlanEventItem> baseData = JSONHelper.getObjectBase(
						response, PlanEventItem.class);
				if (baseData != null && baseData.getMeta() != null) {
					totalPageCount = baseData.getMeta().getPage_count();
				}
				List<PlanEventItem> results = new ArrayList<PlanEventItem>();
				if (baseData != null && baseData.getList() != null) {
					results = baseData.getList();
				}
				if (currentPage == 1) {
					planEventItems.clear();
					lvDatas.setAdapter(planEventItemListAdapter);
				}
				planEventItems.addAll(results);
				planEventItemListAdapter.notifyDataSetChanged();

				if (planEventItems.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}
				if (totalPageCount == 1) {
					pullToRefreshListView.setHasMoreData(false);
				} else {
					pullToRefreshListView.setHasMoreData(true);
				}
			}
			// Advanced only after a successful page, e.g. from 1 to 2 after the first load, so the
			// next pull-up requests page 2.
			currentPage++;
		}
	}

	private void showMoreOpDialog() {
		getWeekStartAndEndDate(new Date());

		List<ListFunItem> funItems = new ArrayList<ListFunItem>();
		funItems.add(new ListFunItem(0, 0, "给自己创建日程"));
		funItems.add(new ListFunItem(1, 0, "给同事创建日程"));

		CusDialogTools.createListStyleCustomDialog(PlanMainActivity2.this,
				funItems, R.style.CustomDialogOld,
				new ListItemOnItemClickListener() {
					@Override
					public void listViewOnItemOnclicListener(ListFunItem funItem,
							Dialog dialog) {
						if (dialog != null) {
							dialog.dismiss();
						}
						// Tags 0 and 1 match the ListFunItem ids added above and open the add
						// screen for oneself or for a colleague.
						switch (funItem.getTag()) {
						case 0:
							gotoAddActivity(PlanEventItemAddActivity.ADD_MYSELF);
							break;
						case 1:
							gotoAddActivity(PlanEventItemAddActivity.ADD_TOOTHER);
							break;
						default:
							break;
						}
					}
				});
	}

	private void gotoAddActivity(int isAddMyself) {
		NavigationUtil.gotoPlanEventItemAddActivity(PlanMainActivity2.this,
				isAddMyself);
	}

	private void showTimeDialog() {
		// The picker opens on the current date, not on selDate.
		Calendar defaultCalendar = Calendar.getInstance();
		String title = "选择日期";
		CommonPickerDialog.showDateTimePickerDialog(PlanMainActivity2.this,
				title, 2, defaultCalendar,
				new IDateTimeDialogClickListener() {
					@Override
					public void okClickListener(Calendar mCalendar) {
						// A confirmed date becomes the new selected day: the week is rebuilt, the
						// range narrows to that day, labels and highlight are refreshed, and the
						// list reloads from page one.
						selDate = mCalendar.getTime();
						dates = getWeekStartAndEndDate(selDate);
						start_date = dateFormat.format(selDate);
						end_date = dateFormat.format(selDate);
						setTvDate();
						startDoPull();
					}

					@Override
					public void cancelClickListener() {
					}
				});
	}

	/**
	 * Builds Sunday to Saturday around date. For a Wednesday, DAY_OF_WEEK is 4: the first loop
	 * adds date minus 3, 2, 1 and 0 days (Sunday to Wednesday), and the second adds plus 1, 2 and
	 * 3 days (Thursday to Saturday). The result always has 7 entries.
	 */
	private List<Date> getWeekStartAndEndDate(Date date) {
		List<Date> dates = new ArrayList<Date>();

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int curWeekDay = calendar.get(Calendar.DAY_OF_WEEK);
		LogUtil.d("jife", "===curWeekDay===" + curWeekDay);
		// Steps are fixed 24-hour spans, so each entry keeps date's time of day; callers use only
		// the formatted date part.
		long oneDay = 24 * 60 * 60 * 1000;
		for (int i = curWeekDay; i >= 1; i--) {
			Date newDate = new Date(date.getTime() - (i - 1) * oneDay);
			dates.add(newDate);
		}
		for (int j = curWeekDay + 1; j < 8; j++) {
			Date newDate = new Date(date.getTime() + (j - curWeekDay) * oneDay);
			dates.add(newDate);
		}

		for (Date date2 : dates) {
			LogUtil.d(
					"jife",
					"===new date==="
							+ DateTimeUtil.formatDateTimeByDate(
									new SimpleDateFormat("yyyy-MM-dd"), date2));
		}

		return dates;
	}

	/**
	 * getWeekStartAndEndDate always returns 7 entries, so a non-empty list is safe to index 0 to 6
	 * here.
	 */
	private void setTvDate() {
		if (dates.size() > 0) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd");
			tvDateSun.setText(DateTimeUtil.formatDateTimeByDate(
					simpleDateFormat, dates.get(0)));
			tvDateMon.setText(DateTimeUtil.formatDateTimeByDate(
					simpleDateFormat, dates.get(1)));
			tvDateTues.setText(DateTimeUtil.formatDateTimeByDate(
					simpleDateFormat, dates.get(2)));
			tvDateWed.setText(DateTimeUtil.formatDateTimeByDate(
					simpleDateFormat, dates.get(3)));
			tvDateThur.setText(DateTimeUtil.formatDateTimeByDate(
					simpleDateFormat, dates.get(4)));
			tvDateFri.setText(DateTimeUtil.formatDateTimeByDate(
					simpleDateFormat, dates.get(5)));
			tvDateSat.setText(DateTimeUtil.formatDateTimeByDate(
					simpleDateFormat, dates.get(6)));
			// All bars are reset to gray first, then the entry whose MM/dd text equals selDate's
			// is highlighted; selDate always lies in its own week, so one entry matches.
			initAllDownViewGrayColor();
			String selDateStr = DateTimeUtil.formatDateTimeByDate(
					simpleDateFormat, selDate);
			for (int i = 0; i < dates.size(); i++) {
				String itemDateStr = DateTimeUtil.formatDateTimeByDate(
						simpleDateFormat, dates.get(i));
				if (itemDateStr.equals(selDateStr)) {
					LogUtil.d("jife", "==selDateStr isequals =itemDateStr===");
					switchDownView(i);
					break;
				}
			}
		}
	}

	/**
	 * 初始化所有下面view 颜色
	 */
	private void initAllDownViewGrayColor() {
		// Uses the separator colour as the unselected state for all seven underline views under
		// the week strip.
		int color = getResources().getColor(R.color.tabSpetorColor);
		viewSun.setBackgroundColor(color);
		viewMon.setBackgroundColor(color);
		viewTues.setBackgroundColor(color);
		viewWed.setBackgroundColor(color);
		viewThur.setBackgroundColor(color);
		viewFri.setBackgroundColor(color);
		viewSat.setBackgroundColor(color);
	}

	/**
	 * 切换下方view颜色
	 */
	private void switchDownView(int pos) {
		// Only the bar at pos turns green; any pos outside 0 to 6 leaves every bar as it was, gray
		// after initAllDownViewGrayColor.
		int greenColor = getResources().getColor(R.color.greenColor);
		switch (pos) {
		case 0:
			viewSun.setBackgroundColor(greenColor);
			break;
		case 1:
			viewMon.setBackgroundColor(greenColor);
			break;
		case 2:
			viewTues.setBackgroundColor(greenColor);
			break;
		case 3:
			viewWed.setBackgroundColor(greenColor);
			break;
		case 4:
			viewThur.setBackgroundColor(greenColor);
			break;
		case 5:
			viewFri.setBackgroundColor(greenColor);
			break;
		case 6:
			viewSat.setBackgroundColor(greenColor);
			break;
		default:
			break;
		}
	}
}
