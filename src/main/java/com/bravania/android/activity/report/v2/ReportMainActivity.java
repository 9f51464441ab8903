/*
 * Shows a paged, pull-to-refresh list of reports in one of three views chosen by loadDataType,
 * which the intent sets first and the title popup can later switch. Each reload sets currentPage
 * to 1 and starts the list's refresh. getReportList picks the ReportApi endpoint for the current
 * view and sends the page number, a page size of 20 and the shared filter fields types, status,
 * start_date and end_date; onGetResult then merges the reply into reports. The top nav menus
 * rewrite those filter fields, and an OK result from the add or detail screens reloads the list.
 */
package com.bravania.android.activity.report.v2;

import cn.zalravio.android.ActionCMDConstant;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.ReportApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.IActionCmdHandler;
import com.bravania.android.R;
import com.bravania.android.activity.analysis.AnalysisTabMainActivity;
import com.bravania.android.adapter.PopupMenuListAdapter;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.Report;
import com.bravania.android.model.SelectDialogItem;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.CommonMainBottomView;
import com.bravania.android.view.CommonMainTopNavMenuView;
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
 * The activity is its own ApiCallBack, so all three list endpoints answer into onGetResult, which
 * ignores requestUrl and treats every reply as the page numbered by currentPage.
 */
public class ReportMainActivity extends BaseActivity implements ApiCallBack,
		View.OnClickListener, CommonMainBottomView.BottomOptionClickListener,
		CommonMainTopNavMenuView.TopNavMenuOnItemClickListener {

	CommonMainBottomView bottomOptionView;

	public static final String LOADDATA_TYPE = "LOADDATA_TYPE";
	int loadDataType = 1;// 1 我上报的（默认）,2 我点评的 ,3 抄送给我的

	ReportListDataAdapter2 adapter;
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	/**
	 * Backs the adapter and both item click handlers, so positions index straight into it; it is
	 * cleared only when a page-1 reply arrives.
	 */
	List<Report> reports = new ArrayList<Report>();
	View emptyView;

	/**
	 * Next page to request, not the last one shown: it starts at 1, goes back to 1 on every reload
	 * and rises by one after each successful reply.
	 */
	int currentPage = 1;
	/**
	 * Page count from the reply's meta, or 0 when the reply has no meta.
	 */
	int totalPageCount = 0;
	
	CommonMainTopNavMenuView topNavMenuView;
	PopupWindow popupMenuWindow;
	ListView lvMenu;
	PopupMenuListAdapter menuAdapter;
	/**
	 * All four filters go into every request; an empty string is the key of each "all" menu item
	 * and the value a view switch restores.
	 */
	String types = "";//类型
	String status = "";//状态
	String start_date = "";//开始时间
	String end_date = "";//结束时间
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.report_main);

		// Must run before initViews and initMenuPopupWindow, since the adapter and the popup's
		// selected item both read loadDataType.
		getIntentData();

		initViews();
		setListener();
		initMenuPopupWindow();
		initNavMenuItems();
		// First load; currentPage is already 1 from its initializer.
		startDoPullRefreshing(pullToRefreshListView);
		
		setActionCmdHandler(new IActionCmdHandler() {
			@Override
			public void onReceiveCmd(int cmd, Intent data) {
				// 刷新列表命令
				if (cmd == ActionCMDConstant.CMD_DEL_REPORT_DATA) {
					startDoPull();
				}
			}
		});
	}

	private void getIntentData() {
		// 获取加载数据的类型
		loadDataType = getIntentIntByKey(LOADDATA_TYPE);
		// A value outside 1 to 3 leaves the title unset, while getReportList still loads the
		// view-1 list for it.
		if (loadDataType == 1) {
			setTitle("我的上报");
		} else if (loadDataType == 2) {
			setTitle("我点评的");
		} else if (loadDataType == 3) {
			setTitle("抄送给我的");
		}
		
	}

	private void initViews() {
		
		topNavMenuView = (CommonMainTopNavMenuView) findViewById(R.id.topNavMenuView);
		bottomOptionView = (CommonMainBottomView) findViewById(R.id.bottomOptionView);

		emptyView = findViewById(R.id.commonListEmptyView);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParamHeight20(pullToRefreshListView, lvDatas,
				true, true);
		// The adapter gets the view type here; later view switches pass the new value through
		// setLoadDataType.
		adapter = new ReportListDataAdapter2(this, reports, loadDataType);
		lvDatas.setAdapter(adapter);
	}
	
	private void initNavMenuItems(){
		
		//状态选项
		List<SelectDialogItem> statusItems = new ArrayList<SelectDialogItem>();
		statusItems.add(new SelectDialogItem("", "全部状态", true));
		statusItems.add(new SelectDialogItem("read", "已点评", false));
		statusItems.add(new SelectDialogItem("init", "未点评 ", false));
		
		//类型的选项
		List<SelectDialogItem> typesItems = new ArrayList<SelectDialogItem>();
		typesItems.add(new SelectDialogItem("", "全部类型", true));
		typesItems.addAll(TypesUtil.getReportSelectItems());
		topNavMenuView.setTimeItems(TypesUtil.getTopNavMenuTimeSelItems());
		topNavMenuView.setStatusItems(statusItems);
		topNavMenuView.setTypesItems(typesItems);
		
		topNavMenuView.setNavMenuOnItemClickListener(this);
	}

	private void initMenuPopupWindow() {

		List<SelectDialogItem> items = new ArrayList<SelectDialogItem>();
		items.add(new SelectDialogItem("1", "我上报的", false));
		items.add(new SelectDialogItem("2", "我点评的", false));
		items.add(new SelectDialogItem("3", "抄送给我的", false));
		// Marks the popup entry that matches the view the screen opened with.
		if (loadDataType == 2) {
			items.get(1).setSelected(true);
		} else if (loadDataType == 1) {
			items.get(0).setSelected(true);
		} else if (loadDataType == 3) {
			items.get(2).setSelected(true);
		}
		View popView = LayoutInflater.from(this).inflate(
				R.layout.popup_layout, null);

		lvMenu = (ListView) popView.findViewById(R.id.lvDatas);
		menuAdapter = new PopupMenuListAdapter(this, items);
		lvMenu.setAdapter(menuAdapter);

		popupMenuWindow = CommonViewUtil.getPopupWindow(this, popView);

		lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				menuAdapter.initAllFalse();
				menuAdapter.getItem(position).setSelected(true);
				menuAdapter.notifyDataSetChanged();
				if (popupMenuWindow != null) {
					popupMenuWindow.dismiss();
				}

				// The popup keys "1" to "3" map one-to-one onto loadDataType values.
				loadDataType = Integer.parseInt(menuAdapter.getItem(position).getKey());
				adapter.setLoadDataType(loadDataType);
				setTitle(menuAdapter.getItem(position).getTypeStr());
				//初始化状态栏目
				topNavMenuView.hideAllSelView();
				topNavMenuView.initTimeFirstSeleted();
				topNavMenuView.initStatusFirstSeleted();
				topNavMenuView.initTypesFirstSeleted();
				//重置参数
				start_date = "";
				end_date = "";
				status = "";
				types = "";
				
				startDoPull();
			}
		});
	}

	private void showMenuPopupWindo(View view) {
		// Tapping the title again while the popup is showing closes it instead of reopening it.
		if (popupMenuWindow != null && popupMenuWindow.isShowing())
			popupMenuWindow.dismiss();
		else
			popupMenuWindow.showAsDropDown(view);
	}

	private void setListener() {

		setImgBtnLeftListenr(this);// 左按钮
		setImgBtnRightResAndListenr(R.drawable.btn_cal, this);// 分析
		// 设置标题点击事件，显示 下拉选择val
		setTitleOnClickListern(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMenuPopupWindo(v);
			}
		});
		bottomOptionView.setClickListener(this);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						currentPage = 1;
						getReportList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉，需要加载更多的
						LogUtil.d("jife", "==onPullUpToRefresh==");
						// Example: with 2 pages, a successful page-2 reply leaves currentPage at
						// 3, so the next pull-up only turns off loading instead of requesting page
						// 3.
						if (currentPage > totalPageCount) {
							// 加载完所有数据显示已加载所有
							pullToRefreshListView.setHasMoreData(false);
						} else {
							getReportList();
						}
					}
				});
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Report report = reports.get(position);
				boolean isNeedAppr = false;
				// Only the reviewed view offers approval, and only when the report's approver uid
				// equals the signed-in uid; the null check skips reports without an approver.
				if (loadDataType == 2&&report.getApproval()!=null&&report.getApproval().getUid().equals(getUid())) {
					isNeedAppr = true;
				}
				boolean isCanDel = false;
				// Deleting is offered only in the view of the user's own reports.
				if (loadDataType == 1) {
					isCanDel = true;
				}
				// Request code 152 lets onActivityResult reload the list when the detail screen
				// returns OK.
				NavigationUtil.gotoReportDetailActivity(ReportMainActivity.this, report.getId(), isNeedAppr,isCanDel, 152);
			}
		});

		lvDatas.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Report report = reports.get(position);
				// Returning true consumes the long press, so the item click does not also open the
				// detail screen.
				showCopyTextDialog("复制上报内容",report.getRemark());
				return true;
			}
		});
	}

	private void startDoPull() {
		currentPage = 1;
		startDoPullRefreshing(pullToRefreshListView);
	}

	// 获取我的上报列表或我的审批
	private void getReportList() {
		// Any type other than 2 or 3 falls through to the list of the user's own reports.
		if (loadDataType == 2) {
			ReportApi.getReportAppRList(getToken(), getUid(), getGid(), "", types,
					status, start_date, end_date, currentPage + "", "20",
					this);
		} else if (loadDataType == 3) {
			ReportApi.getReportCopysList(getToken(), getUid(), getGid(), "", types,
					status, start_date, end_date, currentPage + "", "20",
					this);
		} else {
			ReportApi.getReportApplyList(getToken(), getUid(), getGid(), "", types,
					status, start_date, end_date, currentPage + "", "20",
					this);
		}
	}

	@Override
	public void onGetResult(String requestUrl, int statusCode,
			JSONObject response) {
		// Runs before the status check so the refresh indicator stops even on a failed request; a
		// failure leaves currentPage unchanged, so the next pull asks for the same page again.
		notifyPullRefreshComplete(pullToRefreshListView);
		if (ErrorCodeUtil.checkStatusCode(statusCode, this, response)) {
			BaseData<Report> baseData = JSONHelper.getObjectBase(response,
					Report.class);
			// Reset first so a reply without meta yields 0, which makes the next pull-up stop,
			// because currentPage will then exceed it.
			totalPageCount = 0;
			if (baseData != null && baseData.getMeta() != null) {
				totalPageCount = baseData.getMeta().getPage_count();
			}
			List<Report> results = new ArrayList<Report>();
			if (baseData != null && baseData.getList() != null) {
				results = baseData.getList();
			}

			// Page 1 replaces the list and later pages append; currentPage is still the page just
			// requested because it only advances below.
			if (currentPage == 1) {
				reports.clear();
			}
			reports.addAll(results);

			if (reports.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}

			// Only a count of exactly 1 turns off loading here; with more pages, the end is caught
			// by the pull-up check against totalPageCount.
			if (totalPageCount == 1) {
				// 加载完所有数据显示已加载所有
				pullToRefreshListView.setHasMoreData(false);
			} else {
				pullToRefreshListView.setHasMoreData(true);
			}
			adapter.notifyDataSetChanged();
			// Advances only after a successful reply, so the next pull-up requests the following
			// page.
			currentPage++;
		}
	}

	public void gotoReportCommentAddActivity(String report_id, int addType,
			int requestCode) {
		NavigationUtil.gotoReportCommentStarAddActivity(this, addType,
				report_id, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The codes handled here are 151 from the add screen and 152 from the detail screen, plus
		// 153, and each reloads from page 1; cancelled results and other codes change nothing.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 152) {
				startDoPull();
			} else if (requestCode == 151) {
				startDoPull();
			} else if (requestCode == 153) {
				startDoPull();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnLeft:
			// 左边更多按钮
			onBackPressed();
			break;
		case R.id.imgBtnRight:
			startActivity(new Intent(this,ReportAnalysisActivity.class));
			gotoInAnim();
			break;
		}
	}

	@Override
	public void backClick() {
		onBackPressed();
	}

	@Override
	public void analysis() {
		// The bottom bar's analysis button opens AnalysisTabMainActivity with AnalyType 1, while
		// the title bar's right button opens ReportAnalysisActivity.
		Intent intent = new Intent(this, AnalysisTabMainActivity.class);
		intent.putExtra("AnalyType", 1);
		startActivity(intent);
		gotoInAnim();
	}

	@Override
	public void addClick() {
		gotoAddActivity();
	}

	private void gotoAddActivity() {
		Intent intent = new Intent(this, ReportAddActivity.class);
		// Code 151 makes onActivityResult reload the list after a report is added.
		startActivityForResult(intent, 151);
		gotoInAnim();
	}

	@Override
	public void timeMenuOnItemClick(SelectDialogItem selectDialogItem, int position) {
		// Dates are sent to the API as text in yyyy-MM-dd form.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    	switch (position) {
		case 0://全部时间
			start_date = "";
			end_date = "";
			break;
		case 1://本周
			 Calendar setCalendar = Calendar.getInstance();
			 start_date = DateTimeUtil.getCurrentWeekMonday(setCalendar,simpleDateFormat);
			 end_date = DateTimeUtil.getPreviousSunday(setCalendar,simpleDateFormat);
			break;
		case 2://上周
			 Calendar setCalendar2 = Calendar.getInstance();
			 // A default Calendar is lenient, so a day below 1 rolls back into the previous month;
			 // on the 3rd, 3 - 7 = -4 becomes a date in the prior month, one week before today.
			 setCalendar2.set(Calendar.DAY_OF_MONTH,setCalendar2.get(Calendar.DAY_OF_MONTH) - 7);
			 start_date = DateTimeUtil.getCurrentWeekMonday(setCalendar2,simpleDateFormat);
			 end_date = DateTimeUtil.getPreviousSunday(setCalendar2,simpleDateFormat);
			break;
		case 3://本月
			 Calendar setCalendar3 = Calendar.getInstance();
			 start_date = DateTimeUtil.getCurrentMonthBeginDate(setCalendar3,simpleDateFormat);
			 end_date = DateTimeUtil.getCurrentMonthEndDate(setCalendar3, simpleDateFormat);
			break;
		case 4://上个月
			Calendar setCalendar4 = Calendar.getInstance();
			// In January this moves to December of the previous year.
			setCalendar4.add(Calendar.MONTH, -1);
			start_date = DateTimeUtil.getCurrentMonthBeginDate(setCalendar4,simpleDateFormat);
			end_date = DateTimeUtil.getCurrentMonthEndDate(setCalendar4,simpleDateFormat);
			break;
		}
    	
    	// Reloads for every position, including one with no case above, which keeps the previous
    	// dates.
    	startDoPull();
	}

	@Override
	public void statusMenuOnItemClick(SelectDialogItem selectDialogItem,int position) {
		// The key is "read", "init" or "" for all, and goes straight into the status request
		// parameter.
		status = selectDialogItem.getKey();
        startDoPull();
	}

	@Override
	public void typesMenuOnItemClick(SelectDialogItem selectDialogItem,int position) {
		// The key of the chosen type item goes straight into the types request parameter; the
		// first item's empty key requests all types.
		types = selectDialogItem.getKey();
        startDoPull();
	}
}
