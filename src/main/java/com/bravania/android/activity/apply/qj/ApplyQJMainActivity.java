/*
 * Shows a paged, pull-to-refresh list of leave requests in one of three views: requests the user
 * applied for, requests the user approves, and requests copied to the user. The view is first set
 * by an intent extra and can be switched from a popup under the title. getData picks one of three
 * LeaveApi list calls by loadDataType and sends the shared filter fields (type, status, start and
 * end date) with currentPage and a page size of 20. onGetResult replaces or extends the list and
 * advances currentPage. Every filter change, view switch, matching activity result and delete
 * command goes through startDoPull, which resets paging to page 1 before reloading.
 */
package com.bravania.android.activity.apply.qj;

import cn.zalravio.android.ActionCMDConstant;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.LeaveApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.IActionCmdHandler;
import com.bravania.android.R;
import com.bravania.android.activity.analysis.AnalysisTabMainActivity;
import com.bravania.android.adapter.PopupMenuListAdapter;
import com.bravania.android.model.ApplyQJListModel;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.SelectDialogItem;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.view.CommonMainBottomView;
import com.bravania.android.view.CommonMainBottomView.BottomOptionClickListener;
import com.bravania.android.view.CommonMainTopNavMenuView;
import com.bravania.android.view.CommonMainTopNavMenuView.TopNavMenuOnItemClickListener;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/**
 * Implements ApiCallBack so that LeaveApi responses for this screen arrive in onGetResult, and
 * takes callbacks from the top filter menus, the bottom option bar and the title buttons.
 */
public class ApplyQJMainActivity extends BaseActivity implements
		ApiCallBack, TopNavMenuOnItemClickListener,
		BottomOptionClickListener, OnClickListener {

	/**
	 * The int stored under this intent key sets the initial loadDataType in getIntentData.
	 */
	public static final String LOADDATA_TYPE = "LOADDATA_TYPE";

	CommonMainTopNavMenuView topNavMenuView;
	CommonMainBottomView bottomOptionView;

	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	View emptyView;
	ApplyQJListDataAdapter adapter;

	PopupWindow popupMenuWindow;
	ListView lvMenu;
	PopupMenuListAdapter menuAdapter;

	/**
	 * Next page to request; each successful response increments it, so it reads 2 once the first
	 * page has loaded.
	 */
	int currentPage = 1;
	/**
	 * Page count from the latest response meta; a response without meta leaves the previous value.
	 */
	int totalPageCount = 0;
	/**
	 * These four filters are sent unchanged with every list request, whichever of the three views
	 * is active.
	 */
	String types = "";
	String status = "";
	String start_date = "";
	String end_date = "";
	int loadDataType; // 1我申请的请假;2 我审批的请假;3 抄送给我的请假;

	/**
	 * Passed to the adapter at construction; onGetResult changes this list in place and then calls
	 * notifyDataSetChanged.
	 */
	List<ApplyQJListModel> applyQJListModels = new ArrayList<ApplyQJListModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.apply_main);

		// getIntentData must run first because the adapter and the popup preselection both read
		// loadDataType, and the views must exist before the menu and listener setup use them.
		getIntentData();
		initViews();
		initMenuPopupWindow();
		initNavMenuItems();
		setListener();
		startDoPull();
		// A delete command received for leave data reloads the list from page 1.
		setActionCmdHandler(new IActionCmdHandler() {

			@Override
			public void onReceiveCmd(int actionCmd, Intent intent) {
				if (actionCmd == ActionCMDConstant.CMD_DEL_QJ_DATA) {
					startDoPull();
				}
			}
		});
	}

	private void initViews() {
		topNavMenuView = (CommonMainTopNavMenuView) findViewById(R.id.topNavMenuView);
		bottomOptionView = (CommonMainBottomView) findViewById(R.id.bottomOptionView);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		emptyView = findViewById(R.id.commonListEmptyView);
		initPullToRefreshListViewParamHeight20(pullToRefreshListView, lvDatas, true,
				true);

		// The adapter gets the current view type here, and setLoadDataType updates it when the
		// user switches views.
		adapter = new ApplyQJListDataAdapter(this, applyQJListModels, loadDataType);
		lvDatas.setAdapter(adapter);
	}

	private void initNavMenuItems() {

		// The keys of these items become the types filter value when one is picked.
		List<SelectDialogItem> typesItems = new ArrayList<SelectDialogItem>();
		typesItems.add(new SelectDialogItem("", "全部类型", true));
		typesItems.add(new SelectDialogItem("1", "事假", true));
		typesItems.add(new SelectDialogItem("2", "病假", true));
		typesItems.add(new SelectDialogItem("3", "年假", true));
		typesItems.add(new SelectDialogItem("4", "其他", true));
		List<SelectDialogItem> statusItems = TypesUtil
				.getTopNavMenuApplyStatusSelItems(true);
		topNavMenuView
				.setTimeItems(TypesUtil.getTopNavMenuTimeSelItems());
		topNavMenuView.setStatusItems(statusItems);
		topNavMenuView.setTypesItems(typesItems);
		topNavMenuView.setNavMenuOnItemClickListener(this);
	}

	private void initMenuPopupWindow() {
		List<SelectDialogItem> items = new ArrayList<SelectDialogItem>();
		items.add(new SelectDialogItem("1", "我申请的请假", false));
		items.add(new SelectDialogItem("2", "我审批的请假", false));
		items.add(new SelectDialogItem("3", "抄送给我的请假", false));
		// Types 2 and 3 preselect their own entries. Any other value marks the first entry.
		if (loadDataType == 2) {
			items.get(1).setSelected(true);
		} else if (loadDataType == 3) {
			items.get(2).setSelected(true);
		} else {// 默认选中第1项
			items.get(0).setSelected(true);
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
				// Clearing every selection before marking the tapped row keeps exactly one view
				// checked.
				menuAdapter.initAllFalse();
				menuAdapter.getItem(arg2).setSelected(true);
				menuAdapter.notifyDataSetChanged();

				if (popupMenuWindow != null) {
					popupMenuWindow.dismiss();
				}

				// All three menu keys are numeric strings, so the parse always yields 1, 2 or 3.
				loadDataType = Integer.parseInt(menuAdapter.getItem(arg2)
						.getKey());

				adapter.setLoadDataType(loadDataType);
				setTitle(menuAdapter.getItem(arg2).getTypeStr());
				// Resetting the menu selections and the four filter fields together keeps the
				// displayed filters and the next query in step for the new view.
				topNavMenuView.hideAllSelView();
				topNavMenuView.initTimeFirstSeleted();
				topNavMenuView.initStatusFirstSeleted();
				topNavMenuView.initTypesFirstSeleted();
				start_date = "";
				end_date = "";
				status = "";
				types = "";
				startDoPull();
			}
		});
	}

	private void showMenuPopupWindo(View view) {
		// A second tap on the title closes the popup instead of reopening it.
		if (popupMenuWindow != null && popupMenuWindow.isShowing()) {
			popupMenuWindow.dismiss();
		} else {
			popupMenuWindow.showAsDropDown(view);
		}
	}

	private void getIntentData() {
		loadDataType = getIntentIntByKey(LOADDATA_TYPE);

		// Mirrors getData: any value other than 2 or 3 is shown and loaded as the applied-by-me
		// view.
		if (loadDataType == 2) {
			setTitle("我审批的请假");
		} else if (loadDataType == 3) {
			setTitle("抄送给我的请假");
		} else {
			setTitle("我申请的请假");
		}
	}

	private void setListener() {
		setImgBtnLeftListenr(this);
		setImgBtnRightResAndListenr(R.drawable.btn_add, this);
		setTitleOnClickListern(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showMenuPopupWindo(v);
			}
		});
		bottomOptionView.setClickListener(this);

		lvDatas.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The click position is used directly as an index into applyQJListModels.
				ApplyQJListModel applyQJListModel = applyQJListModels
						.get(arg2);

				// Approval is offered only in view 2, and only when the row's approver uid equals
				// the current user.
				boolean isNeedAppr = false;
				if (loadDataType == 2	&& applyQJListModel.getApproval() != null
						&& applyQJListModel.getApproval().getUid().equals(getUid())) {
					isNeedAppr = true;
				}

				boolean isCanDel = false;
				if (loadDataType == 1) {// 我申请的请假 可以删除
					isCanDel = true;
				}

				// 152 is one of the two values that onActivityResult answers with a reload on
				// RESULT_OK.
				NavigationUtil.gotoCommonDetailActivity(
						ApplyQJMainActivity.this, applyQJListModel.getId(),
						11, isNeedAppr,
						isCanDel, false,
						152);

			}
		});
		
		lvDatas.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				ApplyQJListModel applyQJListModel = applyQJListModels
						.get(position);
				if (applyQJListModel != null) {
					showCopyTextDialog("复制请假申请内容",
							applyQJListModel.getReason());
				}
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;
			}
		});

		pullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Going back to page 1 makes onGetResult clear the list before adding
						// rows.
						currentPage = 1;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Example: with a page count of 3, pages 1, 2 and 3 raise currentPage to
						// 4, so the next pull-up finds 4 > 3 and stops loading.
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
		//loadDataType 1我申请的请假;2 我审批的请假;3 抄送给我的请假;
		if (loadDataType == 2) {
			LeaveApi.getLeaveAppRList(getToken(), getUid(), getGid(),
					"", types, status, start_date, end_date,
					currentPage + "", "20", this);
		} else if (loadDataType == 3) {
			LeaveApi.getLeaveCopyList(getToken(), getUid(), getGid(),
					"", types, status, start_date, end_date,
					currentPage + "", "20", this);
		}  else {// 默认类型
			LeaveApi.getLeaveAppLyList(getToken(), getUid(), getGid(),
					"", types, status, start_date, end_date,
					currentPage + "", "20", this);
		}
	}

	/**
	 * Passes 152 like the row click, so a successful result from the comment screen reloads the
	 * list.
	 */
	public void gotoApprActivity(String id,String isPass,int approveButtonId) {
		NavigationUtil.gotoCommonAddCommentActivity(ApplyQJMainActivity.this,
				id, isPass, 3,
				approveButtonId, 152);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request 151 (add) or 152 (detail or comment) triggers a reload; any
		// other result leaves the list as it is.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 151
					|| requestCode == 152) {
				startDoPull();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		case R.id.imgBtnRight:
			gotoAddActivity();
			break;
		}
	}

	@Override
	public void onGetResult(String requestUrl, int statusCode,
			JSONObject response) {
		// On a failed status the refresh indicator is still stopped, but the list and currentPage
		// stay unchanged.
		if (ErrorCodeUtil.checkStatusCode(statusCode, this, response)) {
			BaseData<ApplyQJListModel> baseData = JSONHelper.getObjectBase(
					response, ApplyQJListModel.class);

			// The meta guard keeps totalPageCount from being overwritten when a response has no
			// paging data.
			if (baseData != null && baseData.getMeta() != null) {
				totalPageCount = baseData.getMeta().getPage_count();
			}

			// Defaults to an empty list so that addAll below works when the response carries no
			// rows.
			List<ApplyQJListModel> results = new ArrayList<ApplyQJListModel>();
			if (baseData != null && baseData.getList() != null) {
				results = baseData.getList();
			}

			// Page 1 replaces the list and later pages append to it, which is why every reload
			// path first resets currentPage.
			if (currentPage == 1) {
				applyQJListModels.clear();
			}

			applyQJListModels.addAll(results);
			adapter.notifyDataSetChanged();

			// The empty view depends on the whole accumulated list, not only on this page.
			if (applyQJListModels.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}

			notifyPullRefreshComplete(pullToRefreshListView);

			// A page count of exactly 1 disables pull-up loading; any other value enables it, and
			// the check in onPullUpToRefresh stops it later.
			if (totalPageCount == 1) {
				pullToRefreshListView.setHasMoreData(false);
			} else {
				pullToRefreshListView.setHasMoreData(true);
			}
			// Advanced only on success, so a failed request is retried with the same page number.
			currentPage++;
		} else {
			notifyPullRefreshComplete(pullToRefreshListView);
		}
	}

	@Override
	public void backClick() {
		onBackPressed();
	}

	@Override
	public void analysis() {
		Intent intent = new Intent(this, AnalysisTabMainActivity.class);
		// The analysis screen receives 3 under the "AnalyType" extra.
		intent.putExtra("AnalyType", 3);
		startActivity(intent);
		gotoInAnim();
	}

	@Override
	public void addClick() {
		gotoAddActivity();
	}

	private void gotoAddActivity() {
		Intent intent = new Intent(this, ApplyQJAddActivity.class);
		// 151 is the request code that onActivityResult checks to reload after adding.
		startActivityForResult(intent, 151);
		gotoInAnim();
	}

	@Override
	public void timeMenuOnItemClick(SelectDialogItem selectDialogItem,
			int position) {
		// Every date filter is built as a yyyy-MM-dd string.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		switch (position) {
		case 0:
			// Position 0 clears both dates, so no date range is sent.
			start_date = "";
			end_date = "";
			break;

		case 1:
			Calendar cal = Calendar.getInstance();
			start_date = DateTimeUtil.getCurrentWeekMonday(cal, sf);
			end_date = DateTimeUtil.getPreviousSunday(cal, sf);
			break;

		case 2:
			Calendar cal2 = Calendar.getInstance();
			// Moving the calendar back 7 days makes the same week helpers as in case 1 work from a
			// date one week earlier.
			cal2.set(Calendar.DATE, cal2.get(Calendar.DATE) - 7);
			start_date = DateTimeUtil.getCurrentWeekMonday(cal2, sf);
			end_date = DateTimeUtil.getPreviousSunday(cal2, sf);
			break;
		case 3:
			Calendar cal3 = Calendar.getInstance();
			start_date = DateTimeUtil.getCurrentMonthBeginDate(cal3, sf);
			end_date = DateTimeUtil.getCurrentMonthEndDate(cal3, sf);
			break;
		case 4:
			Calendar cal4 = Calendar.getInstance();
			// In January this moves to December of the previous year.
			cal4.add(Calendar.MONTH, -1);
			start_date = DateTimeUtil.getCurrentMonthBeginDate(cal4, sf);
			end_date = DateTimeUtil.getCurrentMonthEndDate(cal4, sf);
			break;
		// An unknown position keeps the current dates but still reloads.
		default:
			break;
		}
		startDoPull();
	}

	@Override
	public void statusMenuOnItemClick(SelectDialogItem selectDialogItem,
			int position) {
		// The chosen item's key becomes the status filter, and the list reloads from page 1.
		status = selectDialogItem.getKey();
		startDoPull();
	}

	@Override
	public void typesMenuOnItemClick(SelectDialogItem selectDialogItem,
			int position) {
		types = selectDialogItem.getKey();
		startDoPull();
	}

}
