/*
 * Shows a paged list of tasks fetched from TaskApi, where an integer list type picks which request
 * is made and the title, a popup menu switches that type, and a time menu, a status menu and a
 * search box narrow the results. Each filter change resets the page counter and starts a pull-down
 * refresh, which calls getData with the current type, filters, search text and page. onGetResult
 * receives every response: it replaces the list on page 1 or appends to it on later pages, then
 * advances currentPage. Row taps open task details with flags that depend on the list type.
 */
package com.bravania.android.activity.task;

import cn.zalravio.android.ActionCMDConstant;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.TaskApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.IActionCmdHandler;
import com.bravania.android.R;
import com.bravania.android.activity.common.MySubUserListActivity;
import com.bravania.android.adapter.PopupMenuListAdapter;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.SelectDialogItem;
import com.bravania.android.model.task.TaskModel;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.view.CommonMainTopNavMenuView;
import com.bravania.android.view.CommonMainTopNavMenuView.TopNavMenuOnItemClickListener;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.util.SysUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class TaskMainActivity extends BaseActivity implements ApiCallBack,
		TopNavMenuOnItemClickListener, OnClickListener {
	/**
	 * Intent extra keys read in getIntentData; TUID and TUNAME pick whose tasks are shown and name
	 * the title.
	 */
	public static final String LOADDATATYPE = "LOADDATATYPE";
	public static final String TUID = "TUID";
	public static final String TUNAME = "TUNAME";

	PopupWindow popupMenuWindow;
	PopupMenuListAdapter menuAdapter;
	ListView lvMenu;

	/**
	 * Selects the list type and so the request in getData. It starts at 1 and comes from the
	 * intent or the popup menu; type 7 can only arrive through the intent.
	 */
	int loadDataType = 1;
	String tuid = "";
	String tuname = "";

	/**
	 * Next page to request, counted from 1. onGetResult increments it after each successful
	 * response, so it is one ahead of the last page loaded.
	 */
	int currentPage = 1;
	/**
	 * Page count reported by the latest response's meta, compared against currentPage before
	 * loading more.
	 */
	int totalPageCount = 0;

	CommonMainTopNavMenuView topNavMenuView;
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	View emptyView;

	View lyEditSearch;
	EditText etSearch;
	View btnCancel;
	View rlMySubUser;
	TextView tvSubTitle;

	List<TaskModel> taskModels = new ArrayList<TaskModel>();
	TaskListAdapter adapter;

	/**
	 * Filter values passed to every request; an empty string is sent when "all" is selected.
	 */
	String status = "";
	String start_date = "";
	String end_date = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order below matters: views must exist before getIntentData sets titles, loadDataType
		// must be read before the popup marks its selected item, and tuid must be set before
		// setListener compares it with the current user.
		setContentLayout(R.layout.customer_main);

		initViews();
		getIntentData();
		initMenuPopupWindow();
		initNavMenuItems();
		setListener();
		startDoPullRefreshing(pullToRefreshListView);

		setActionCmdHandler(new IActionCmdHandler() {

			@Override
			public void onReceiveCmd(int cmd, Intent data) {
				switch (cmd) {
				// A broadcast refresh command reloads the list from page 1 with the current
				// filters kept.
				case ActionCMDConstant.CMD_REFRESH_TASK_DATA:// 刷新任务列表
					startDoPull();
					break;
				default:
					break;
				}
			}
		});
	}

	private void getIntentData() {
		loadDataType = getIntentIntByKey(LOADDATATYPE);
		tuid = getIntentStringByKey(TUID);
		tuname = getIntentStringByKey(TUNAME);

		// Only types 1 to 3 set a title here; any other value keeps the existing title, and
		// setListener may later replace it with the user's name.
		if (loadDataType == 1) {
			setTitle("我负责的任务");
		} else if (loadDataType == 2) {
			setTitle("我参与的任务");
		} else if (loadDataType == 3) {
			setTitle("我创建的任务");
		}
	}

	private void initViews() {
		topNavMenuView = (CommonMainTopNavMenuView) findViewById(R.id.topNavMenuView);
		topNavMenuView.hideNavTypeView();
		topNavMenuView.showSearchView();

		lyEditSearch = findViewById(R.id.lyEditSearch);
		btnCancel = findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		etSearch = (EditText) findViewById(R.id.etSearch);
		etSearch.setHint("请输入任务名称");

		rlMySubUser = findViewById(R.id.rlMySubUser);
		tvSubTitle = (TextView) findViewById(R.id.tvSubTitle);
		rlMySubUser.setVisibility(View.GONE);
		tvSubTitle.setVisibility(View.GONE);
		// The sub-user row and its subtitle stay hidden until type 4 is chosen in the popup menu.
		tvSubTitle.setText("我下属的全部任务");
		rlMySubUser.setOnClickListener(this);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();

		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				true, false, true);
		lvDatas.setDivider(getResources().getDrawable(
				R.drawable.listViewSperatorDrawable2));
		lvDatas.setDividerHeight(1);
		emptyView = findViewById(R.id.commonListEmptyView);

		adapter = new TaskListAdapter(this, taskModels, true);
		lvDatas.setAdapter(adapter);
	}

	private void initNavMenuItems() {
		List<SelectDialogItem> statusItems = new ArrayList<SelectDialogItem>();
		// Keys are passed unchanged as the status filter; the empty key means all statuses and is
		// selected first.
		statusItems.add(new SelectDialogItem("", "全部状态", true));
		statusItems.add(new SelectDialogItem("2", "已完成", false));
		statusItems.add(new SelectDialogItem("1", "进行中", false));

		topNavMenuView.setTimeItems(TypesUtil.getTopNavMenuTimeSelItems());
		topNavMenuView.setStatusItems(statusItems);

		topNavMenuView.setNavMenuOnItemClickListener(this);
	}

	private void initMenuPopupWindow() {
		List<SelectDialogItem> items = new ArrayList<SelectDialogItem>();
		items.add(new SelectDialogItem("1", "我负责的任务", false));
		items.add(new SelectDialogItem("2", "我参与的任务", false));
		items.add(new SelectDialogItem("3", "我创建的任务", false));
		items.add(new SelectDialogItem("4", "我下属的任务", false));
		items.add(new SelectDialogItem("5", "我关注的任务", false));
		items.add(new SelectDialogItem("6", "7天未跟进的任务", false));
		items.add(new SelectDialogItem("10", "所有任务(权限内)", false));

		// Only the first three types are pre-selected, matching the titles set in getIntentData;
		// any other intent type opens with no item marked.
		if (loadDataType == 1) {
			items.get(0).setSelected(true);

		} else if (loadDataType == 2) {
			items.get(1).setSelected(true);

		} else if (loadDataType == 3) {
			items.get(2).setSelected(true);
		}

		View popView = LayoutInflater.from(this).inflate(
				R.layout.popup_layout, null);
		lvMenu = (ListView) popView.findViewById(R.id.lvDatas);
		menuAdapter = new PopupMenuListAdapter(this, items);
		lvMenu.setAdapter(menuAdapter);

		popupMenuWindow = CommonViewUtil.getPopupWindow(this, popView);
		lvMenu.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The menu keys must be integer strings, since parseInt throws on anything else;
				// for example, key "10" gives type 10 and the permission-wide request.
				loadDataType = Integer.parseInt(menuAdapter.getItem(arg2)
						.getKey());
				if(loadDataType == 4){
					rlMySubUser.setVisibility(View.VISIBLE);
					tvSubTitle.setVisibility(View.VISIBLE);
				}else{
					rlMySubUser.setVisibility(View.GONE);
					tvSubTitle.setVisibility(View.GONE);
				}
				
				// Clearing every flag before marking the tapped item keeps exactly one menu entry
				// selected.
				menuAdapter.initAllFalse();
				menuAdapter.getItem(arg2).setSelected(true);
				menuAdapter.notifyDataSetChanged();

				if (popupMenuWindow != null) {
					popupMenuWindow.dismiss();
				}

				setTitle(menuAdapter.getItem(arg2).getTypeStr());

				// 默认是全部
				topNavMenuView.hideAllSelView();
				// Switching the list type resets both nav menus and the three filter fields to
				// "all", so no filter from the previous type carries over into the reload.
				topNavMenuView.initTimeFirstSeleted();
				topNavMenuView.initStatusFirstSeleted();

				start_date = "";
				end_date = "";
				status = "";

				startDoPull();
			}
		});
	}

	private void showMenuPopupWindo(View view) {
		if (popupMenuWindow != null && popupMenuWindow.isShowing()) {
			popupMenuWindow.dismiss();
		} else {
			popupMenuWindow.showAsDropDown(view);
		}
	}

	private void setListener() {
		setImgBtnLeftListenr(this);
		setImgBtnRightResAndListenr(R.drawable.btn_add, this);

		// Viewing your own tasks allows adding and the type menu through the title; for another
		// user the add button is hidden and the title becomes the name plus a suffix.
		if (tuid.equals(getUid())) {
			setImgBtnRightResAndListenr(R.drawable.btn_add, this);
			setTitleOnClickListern(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showMenuPopupWindo(v);
				}
			});
		} else {
			hideImgBtnRight();
			setTitle(tuname + "的任务");
		}

		topNavMenuView.getLySearch().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (lyEditSearch.getVisibility() == View.GONE) {
							lyEditSearch.setVisibility(View.VISIBLE);
							etSearch.setFocusable(true);
							etSearch.setFocusableInTouchMode(true);
							etSearch.requestFocus();
							SysUtil.showInputKeyBoard(TaskMainActivity.this,
									etSearch);
						}

						topNavMenuView.setVisibility(View.GONE);
					}
				});

		lvDatas.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The task's remark flag is cleared locally and the row redrawn, so the unread
				// mark disappears before the detail page opens.
				TaskModel taskModel = taskModels.get(arg2);
				taskModel.setIs_remark(0);
				adapter.notifyDataSetChanged();

				boolean isCanDel = false;
				boolean isCanRem = false;
				boolean isCanEnd = false;

				// End is allowed for types 1 and 6, delete and remark only for type 3; every other
				// type opens details read-only.
				if (loadDataType == 1 || loadDataType == 6) {
					isCanEnd = true;
				}
				if (loadDataType == 3) {
					isCanDel = true;
					isCanRem = true;
				}

				NavigationUtil.gotoTaskDetailActivity(TaskMainActivity.this,
						taskModel, "", isCanDel, isCanRem, isCanEnd, false);
			}
		});

		lvDatas.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

							@Override
							public boolean onItemLongClick(
									AdapterView<?> parent, View view,
									int position, long id) {
								TaskModel taskModel = taskModels.get(position);
								if (taskModel != null) {
									showCopyTextDialog("复制任务内容",
											taskModel.getRemark());
								}
								return true;
							}
						});

		pullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down always restarts at page 1, and onGetResult clears the list
						// when that page arrives.
						currentPage = 1;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Because currentPage is already one past the last loaded page, loading
						// stops when it exceeds the count; for example, after page 2 of 2 it is 3,
						// and 3 > 2 ends paging.
						if (currentPage > totalPageCount) {
							pullToRefreshListView.setHasMoreData(false);
						} else {
							getData();// 加载数据
						}
					}
				});

		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Both the search and done keyboard actions run the search; other actions return
				// false so the editor handles them.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) etSearch
							.getContext().getSystemService(
									INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					// An empty query is rejected with a toast, while a non-empty one reloads from
					// page 1; getData reads the box text on every request, so the query keeps
					// filtering until cancel clears it.
					if (TextUtils.isEmpty(etSearch.getText().toString())) {
						ToastUtil.showMessage(TaskMainActivity.this, "请输入任务名称");
					} else {
						startDoPull();// 启动下拉刷新
					}

					return true;
				} else {
					return false;
				}
			}
		});

	}

	private void startDoPull() {
		currentPage = 1;
		startDoPullRefreshing(pullToRefreshListView);
	}

	private void getData() {
		// Each request asks for 20 items per page. The shared filter arguments sit at different
		// positions in each call, so keep the order of each signature when editing a case.
		switch (loadDataType) {
		case 1:// 我负责/跟进
			TaskApi.getIChargeTaskList(getToken(), getUid(), getGid(), status,
					"", start_date, end_date, etSearch.getText().toString(),
					String.valueOf(currentPage), "20", this);
			break;
		case 2:// 我参与(我跟进)
			TaskApi.getIJoinTaskList(getToken(), getUid(), getGid(), status, ""
					, start_date, end_date, etSearch.getText().toString(),
					String.valueOf(currentPage), "20", this);
			break;
		case 3:// 我创建的
			TaskApi.getICreateTaskList(getToken(), getUid(), getGid(), status, ""
					, start_date, end_date, etSearch.getText().toString(),
					String.valueOf(currentPage), "20", this);
			break;
		case 4:// 我下属的
			TaskApi.getMySubUserTaskList(getToken(), getUid(), getGid(),
					status, start_date, end_date, "", etSearch.getText()
							.toString(), String.valueOf(currentPage), "20",
					this);
			break;
		case 5:// 我关注的
			TaskApi.getIFollowTaskList(getToken(), getUid(), getGid(), status,
					start_date, end_date, "", etSearch.getText().toString(),
					String.valueOf(currentPage), "20", this);
			break;
		case 6:// 7天未跟进
			// Type 6 passes the date seven days before today, formatted as yyyy-MM-dd, as an extra
			// date argument alongside the other filters.
			String upgrade_date = DateTimeUtil.formatDateTimeByDate(
					new SimpleDateFormat("yyyy-MM-dd"),
					DateTimeUtil.getBefore7DayDate(new Date()));
			TaskApi.getIChargerAndIJoinTaskList(getToken(), getUid(), getGid(),
					"", status, "", start_date, end_date, upgrade_date,
					etSearch.getText().toString(), String.valueOf(currentPage),
					"20", this);
			break;
		case 7:// 某个人的
			// Type 7 queries by the intent's tuid instead of the current user's uid.
			TaskApi.getAllTaskListByTuid(getToken(), tuid, getGid(), status,
					start_date, end_date, "", etSearch.getText().toString(),
					String.valueOf(currentPage), "20", "", "", "", this);
			break;
		case 10:// 任务列表权限(全部任务)
			// The permission-wide list takes no status argument, so the status menu has no effect
			// for type 10.
			TaskApi.getPermsTaskList(getToken(), getUid(), getGid(), start_date,
					end_date, etSearch.getText().toString(),
					String.valueOf(currentPage), "20", this);
			break;
		default:
			TaskApi.getIChargeTaskList(getToken(), getUid(), getGid(), status,
					"", start_date, end_date, etSearch.getText().toString(),
					String.valueOf(currentPage), "20", this);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 151 is the request code used in gotoAddActivity; only a result of RESULT_OK reloads
			// the list.
			case 151:// 新增任务
				startDoPull();// 重新加载数据
				break;
			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlMySubUser:
			Intent intent = new Intent(this,MySubUserListActivity.class);
			// Starts the sub-user list with FROM_TYPE set to 5; nothing here handles a result from
			// it.
			intent.putExtra("FROM_TYPE", 5);
			startActivity(intent);
			gotoInAnim();
			break;
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		case R.id.imgBtnRight:
			gotoAddActivity();
			break;
		// Cancel clears the query and restores the nav menu but does not reload, so the current
		// list stays until the next refresh.
		case R.id.btnCancel:
			SysUtil.hideInput(this);
			etSearch.setText("");
			lyEditSearch.setVisibility(View.GONE);
			topNavMenuView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetResult(String requestUrl, int statusCode,
			JSONObject response) {
		if (ErrorCodeUtil.checkStatusCode(statusCode, this, response)) {
			// A response that fails checkStatusCode only ends the refresh animation, leaving
			// currentPage unchanged so the same page is requested again.
			BaseData<TaskModel> baseData = (BaseData<TaskModel>) JSONHelper
					.getObjectBase(response, TaskModel.class);

			if (baseData != null && baseData.getMeta() != null) {
				// A missing meta keeps the previous page count.
				totalPageCount = baseData.getMeta().getPage_count();
			}

			List<TaskModel> results = new ArrayList<TaskModel>();

			// A null list is treated as an empty page, so page 1 with no data still clears the old
			// rows and shows the empty view.
			if (baseData != null && baseData.getList() != null) {
				results = baseData.getList();
			}

			if (currentPage == 1) {
				taskModels.clear();// 重置
			}

			taskModels.addAll(results);
			adapter.notifyDataSetChanged();

			if (taskModels.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}

			notifyPullRefreshComplete(pullToRefreshListView);
			// More data is disabled only when exactly one page exists; with more pages, pull-up
			// stops later through the currentPage check.
			if (totalPageCount == 1) {
				pullToRefreshListView.setHasMoreData(false);
			} else {
				pullToRefreshListView.setHasMoreData(true);
			}

			currentPage++;
		} else {
			notifyPullRefreshComplete(pullToRefreshListView);
		}
	}

	private void gotoAddActivity() {
		Intent intent = new Intent(this, TaskAddActivity.class);
		startActivityForResult(intent, 151);
		gotoInAnim();
	}

	@Override
	public void timeMenuOnItemClick(SelectDialogItem selectDialogItem,
			int position) {
		// Each case fills start_date and end_date as yyyy-MM-dd from the current time; an unknown
		// position leaves both unchanged but still reloads.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		switch (position) {
		case 0:// 默认全部
			start_date = "";
			end_date = "";
			break;
		case 1:// 本周
			Calendar calendar1 = Calendar.getInstance();
			start_date = DateTimeUtil.getCurrentWeekMonday(calendar1,
					dateFormat);
			end_date = DateTimeUtil.getPreviousSunday(calendar1, dateFormat);
			break;
		case 2:// 上周:减7天
			Calendar calendar2 = Calendar.getInstance();
			// The calendar is lenient by default, so a negative day rolls back into the previous
			// month; for example, day 3 minus 7 gives -4, which falls in the month before.
			calendar2.set(Calendar.DAY_OF_MONTH,
					calendar2.get(Calendar.DAY_OF_MONTH) - 7);
			start_date = DateTimeUtil.getCurrentWeekMonday(calendar2,
					dateFormat);
			end_date = DateTimeUtil.getPreviousSunday(calendar2, dateFormat);
			break;
		case 3:// 本月
			Calendar calendar3 = Calendar.getInstance();
			start_date = DateTimeUtil.getCurrentMonthBeginDate(calendar3,
					dateFormat);
			end_date = DateTimeUtil.getCurrentMonthEndDate(calendar3,
					dateFormat);
			break;
		case 4:// 上月-1
			Calendar calendar4 = Calendar.getInstance();
			// In January this moves to December of the previous year.
			calendar4.add(Calendar.MONTH, -1);
			start_date = DateTimeUtil.getCurrentMonthBeginDate(calendar4,
					dateFormat);
			end_date = DateTimeUtil.getCurrentMonthEndDate(calendar4,
					dateFormat);
			break;
		default:
			break;
		}

		startDoPull();
	}

	@Override
	public void statusMenuOnItemClick(SelectDialogItem selectDialogItem,
			int position) {
		// The selected key becomes the status filter: empty for all, "2" or "1" for the other
		// entries.
		status = selectDialogItem.getKey();
		startDoPull();
	}

	@Override
	public void typesMenuOnItemClick(SelectDialogItem selectDialogItem,
			int position) {
	}
}
