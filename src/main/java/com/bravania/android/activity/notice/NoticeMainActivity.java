/*
 * Shows one page-by-page list of notices, either those the user published or those the user
 * received, chosen by loadDataType (2 means received). The list can be filtered by time, status
 * and type from a top menu. A popup on the title switches between the two lists. Each filter
 * change, switch, returning screen or delete command calls startDoPull, which sets the page back
 * to 1 and starts the refresh view. getData sends the current filters, and onGetResult replaces
 * the list on page 1 or appends to it on later pages, then moves currentPage forward. The notices
 * list is shared with the adapter, so updates appear after notifyDataSetChanged.
 */
package com.bravania.android.activity.notice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.zalravio.android.ActionCMDConstant;
import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.NoticeApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.IActionCmdHandler;
import com.bravania.android.R;
import com.bravania.android.adapter.PopupMenuListAdapter;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.Notice;
import com.bravania.android.model.SelectDialogItem;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.TypesUtil;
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

public class NoticeMainActivity extends BaseActivity implements ApiCallBack,CommonMainTopNavMenuView.TopNavMenuOnItemClickListener,View.OnClickListener{
	public static final String LOADDATA_TYPE="LOADDATA_TYPE";
	public static final String STATUS="STATUS";
	CommonMainTopNavMenuView topNavMenuView;
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	ListView lvMenu;

	View emptyView;
	NoticeListDataAdapter adapter;
	PopupMenuListAdapter menuAdapter;
	PopupWindow popupMenuWindow;

	/**
	 * The next page to request. It is set to 1 on every reload and increased after each successful
	 * response, so once page 1 arrives it is 2.
	 */
	int currentPage = 1;
	/**
	 * The page count from the last response's meta. It stays 0 until a response arrives.
	 */
	int totalPageCount = 0;
	/**
	 * Filter keys sent to the API. An empty string matches the menus' first item, which applies no
	 * filter.
	 */
	String types="",status="";
	String start_date = "",end_date = "";
	int loadDataType;// 1=我发布的公告 2=我接收的公告
	/**
	 * The adapter holds this same object. onGetResult changes it in place, so reassigning it would
	 * cut the adapter off from the data.
	 */
	List<Notice> notices=new ArrayList<Notice>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.common_topnav_main);
		// getIntentData must run before initViews so the adapter is built with the right type.
		// initViews must run before setListener, which uses the adapter and lvDatas.
		getIntentData();
		initViews();
		initMenuPopupWindow();
		initNavMenuItems();
		setListener();
		startDoPull();
		// A delete command reloads the list from page 1.
		setActionCmdHandler(new IActionCmdHandler() {
			@Override
			public void onReceiveCmd(int cmd, Intent intent) {
				if(cmd==ActionCMDConstant.CMD_DEL_NOTICE_DATA){
					startDoPull();
				}
			}
		});
	}
	private void getIntentData() {
		// Any value other than 2 gets the published-notices title.
		loadDataType=getIntentIntByKey(LOADDATA_TYPE);
		status=getIntentStringByKey(STATUS);
		if(loadDataType==2){
			setTitle("我接收的公告");
		}else{
			setTitle("我发布的公告");
		}
	}
	private void initViews() {
		topNavMenuView=(CommonMainTopNavMenuView)findViewById(R.id.topNavMenuView);
		pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		emptyView=findViewById(R.id.commonListEmptyView);
		initPullToRefreshListViewParamHeight20(pullToRefreshListView, lvDatas,true,true);
		adapter = new NoticeListDataAdapter(this, notices, loadDataType);
		lvDatas.setAdapter(adapter);
	}
	
	private void initNavMenuItems() {
		List<SelectDialogItem> typesItems = new ArrayList<SelectDialogItem>();
		typesItems.add(new SelectDialogItem("", "全部类型", true));
		typesItems.add(new SelectDialogItem("notice", "行政通知", false));
		typesItems.add(new SelectDialogItem("activity", "公司活动", false));
		typesItems.add(new SelectDialogItem("other", "其他", false));
		
		List<SelectDialogItem> statusItems = new ArrayList<SelectDialogItem>();
		statusItems.add(new SelectDialogItem("", "全部状态", false));
		statusItems.add(new SelectDialogItem("read", "已签收", false));
		statusItems.add(new SelectDialogItem("init", "未签收", false));

		topNavMenuView.setTimeItems(TypesUtil.getTopNavMenuTimeSelItems());
		topNavMenuView.setStatusItems(statusItems);
		topNavMenuView.setTypesItems(typesItems);
		topNavMenuView.setNavMenuOnItemClickListener(this);
		// The status from the intent preselects a menu item: "read" selects 1, "init" selects 2,
		// empty selects 0. Any other non-empty value leaves no item selected, but it is still sent
		// as the filter.
		if(!TextUtils.isEmpty(status) ){
			if(status.equals("read") ){
				statusItems.get(1).setSelected(true);
				topNavMenuView.initStatusPosSeleted(1);
			}else if(status.equals("init")){
				statusItems.get(2).setSelected(true);
				topNavMenuView.initStatusPosSeleted(2);
			}
		}else{
			statusItems.get(0).setSelected(true);
			topNavMenuView.initStatusPosSeleted(0);
		}
	}
	private void initMenuPopupWindow() {
		List<SelectDialogItem> items= new ArrayList<SelectDialogItem>();
		items.add(new SelectDialogItem("1", "我发布的公告", false));
		items.add(new SelectDialogItem("2", "我接收的公告", false));
		// The item keys are "1" and "2". The click handler parses them into loadDataType.
		if(loadDataType==2){
			items.get(1).setSelected(true);
		}else{
			items.get(0).setSelected(true);
		}
		View popView=LayoutInflater.from(this).inflate(R.layout.popup_layout, null);
		lvMenu=(ListView)popView.findViewById(R.id.lvDatas);
		menuAdapter=new PopupMenuListAdapter(this, items);
		lvMenu.setAdapter(menuAdapter);
		popupMenuWindow = CommonViewUtil.getPopupWindow(this, popView);
		lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(popupMenuWindow!=null){popupMenuWindow.dismiss();}
				menuAdapter.initAllFalse();
				menuAdapter.getItem(position).setSelected(true);
				menuAdapter.notifyDataSetChanged();
				// Switching lists resets every menu to its first item, clears all four filters,
				// then reloads page 1 under the new type.
				loadDataType=Integer.parseInt(menuAdapter.getItem(position).getKey());
				adapter.setLoadDataType(loadDataType);
				setTitle(menuAdapter.getItem(position).getTypeStr());
				topNavMenuView.hideAllSelView();
				topNavMenuView.initTimeFirstSeleted();
				topNavMenuView.initStatusFirstSeleted();
				topNavMenuView.initTypesFirstSeleted();
				start_date="";end_date="";status="";types="";
				startDoPull();
			}
		});
	}
	/**
	 * Each call toggles the popup: it closes it if open, otherwise opens it below the given view.
	 */
	private void showMenuPopupWindo(View view) {
		if(popupMenuWindow!=null && popupMenuWindow.isShowing()){
			popupMenuWindow.dismiss();
		}else{
			popupMenuWindow.showAsDropDown(view);
		}
	}

	private void setListener() {
		setImgBtnLeftListenr(this);
		// Only with this menu permission do the add button and the title popup appear. Without it,
		// the screen is forced to the received list (type 2), whatever the intent asked for.
		if(GlobalConfig.isHasThisMenuNo(this, "B_0801")){
			setImgBtnRightResAndListenr(R.drawable.btn_add, this);
			setTitleOnClickListern(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMenuPopupWindo(v);
				}
			});
		}else{
			hideImgBtnRight();
			loadDataType=2;
			adapter.setLoadDataType(loadDataType);
			setTitle("我接收的公告");
		}
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Notice notice=NoticeMainActivity.this.notices.get(position);
				boolean isNeedAppr=false,isCanDel=false;
				// The detail screen gets the comment option only for received notices with
				// is_can_appr 1, and delete only for published ones. Request code 42 makes a
				// successful return reload the list.
				if(notice.getIs_can_appr()==1 && loadDataType==2){isNeedAppr=true;}
				if(loadDataType==1){isCanDel=true;}
				NavigationUtil.gotoNoticeDetailActivity(NoticeMainActivity.this, notice.getId(),isNeedAppr,isCanDel,42);
			}
		});
		lvDatas.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				Notice notice=notices.get(position);
				if(notice!=null){
					showCopyTextDialog("复制公告内容", notice.getContent());
				}
				return true;
			}
		});
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down always restarts from page 1, and its response replaces the
						// list.
						currentPage = 1;
						getData();
					}
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// currentPage has already moved past the last loaded page. For example,
						// with 3 pages, after page 3 loads currentPage is 4, which is greater than
						// 3, so no request is made.
						if (currentPage > totalPageCount) {
							pullToRefreshListView.setHasMoreData(false);
						} else {
							getData();
						}
					}
				});
	}

	private void startDoPull() {
		// The page is reset before the refresh starts, so the response clears the list first.
		currentPage = 1;
		startDoPullRefreshing(pullToRefreshListView);
	}
	
	private void getData() {
		// The received list sends the status filter. The published list has no status parameter.
		// Both ask for 20 items per page, passed as strings.
		if(loadDataType==2){
			NoticeApi.getNoticeListData(getToken(), getUid(), getGid(), types,
					status, start_date, end_date, currentPage + "", "20", this);
		}else{
			NoticeApi.getIPublicNoticeList(getToken(), getUid(), getGid(), types,
					start_date, end_date, currentPage + "", "20", this);
		}
	}
	/**
	 * Called by the list adapter's comment button. Request code 42 makes a successful return
	 * reload the list.
	 */
	public void gotoAddCommentActivity(String id){
		NavigationUtil.gotoCommonAddCommentActivity(this, id, "ok",
				1,0,42);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// 151 comes from the add screen. 42 comes from the detail and comment screens. Only
			// RESULT_OK triggers a reload.
			if((requestCode==151 || requestCode==42)){
				startDoPull();
			}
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
			gotoAddActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetResult(String requestUrl, int statusCode,JSONObject response) {
		// On failure the refresh indicator is only stopped. currentPage is not advanced, so the
		// next pull asks for the same page again.
		if (ErrorCodeUtil.checkStatusCode(statusCode, this, response)) {
			BaseData<Notice> baseData = JSONHelper.getObjectBase(response, Notice.class);
			if (baseData != null && baseData.getMeta()!=null) {
				totalPageCount = baseData.getMeta().getPage_count();
			}
			List<Notice> results = new ArrayList<Notice>();
			if (baseData != null && baseData.getList() != null) {
				results = baseData.getList();
			}
			// Page 1 replaces the list, while later pages append to it.
			if (currentPage == 1) {
				notices.clear();
			}
			notices.addAll(results);
			adapter.notifyDataSetChanged();
			if (notices.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
			notifyPullRefreshComplete(pullToRefreshListView);
			// More data is reported whenever the page count is not exactly 1. The pull-up check
			// against currentPage is what stops further requests.
			if (totalPageCount == 1) {
				pullToRefreshListView.setHasMoreData(false);
			} else {
				pullToRefreshListView.setHasMoreData(true);
			}
			// This advances to the page the next pull-up will request.
			currentPage++;
		} else {
			notifyPullRefreshComplete(pullToRefreshListView);
		}
	}
	private void gotoAddActivity() {
		Intent intent = new Intent(NoticeMainActivity.this, NoticeAddActivity.class);
		startActivityForResult(intent, 151);
		gotoInAnim();
	}
	@Override
	public void timeMenuOnItemClick(SelectDialogItem selectDialogItem,int position) {
		// Both date bounds use the yyyy-MM-dd format. An empty pair means no time filter.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
		switch (position) {
		case 0:// 全部时间
			start_date="";
			end_date="";
			break;
		case 1:// 本周
			Calendar setCalendar = Calendar.getInstance();
			start_date=DateTimeUtil.getCurrentWeekMonday(setCalendar, df);
			end_date=DateTimeUtil.getPreviousSunday(setCalendar, df);
			break;
		case 2:// 上周
			Calendar setCalendar_before_2 = Calendar.getInstance();
			// Going back seven days lands in last week. Calendar rolls a negative day into the
			// previous month, so the 3rd minus 7 becomes a day near the end of the prior month.
			setCalendar_before_2.set(Calendar.DATE,setCalendar_before_2.get(Calendar.DATE) - 7);
			start_date=DateTimeUtil.getCurrentWeekMonday(setCalendar_before_2, df);
			end_date=DateTimeUtil.getPreviousSunday(setCalendar_before_2, df);
			break;
		case 3:// 本月
			Calendar setCalendar_3 = Calendar.getInstance();
			start_date=DateTimeUtil.getCurrentMonthBeginDate(setCalendar_3, df);
			end_date=DateTimeUtil.getCurrentMonthEndDate(setCalendar_3, df);
			break;
		case 4:// 上月
			Calendar setCalendar_before_4 = Calendar.getInstance();
			// In January this moves to December of the previous year.
			setCalendar_before_4.add(Calendar.MONTH, -1);
			start_date=DateTimeUtil.getCurrentMonthBeginDate(setCalendar_before_4, df);
			end_date=DateTimeUtil.getCurrentMonthEndDate(setCalendar_before_4, df);
			break;
		default:
			break;
		}
		startDoPull();
	}
	@Override
	public void statusMenuOnItemClick(SelectDialogItem selectDialogItem,int position) {
		// This status key is sent only when loading received notices (type 2).
		status=selectDialogItem.getKey();
		startDoPull();
	}
	@Override
	public void typesMenuOnItemClick(SelectDialogItem selectDialogItem,int position) {
		// The type key filters both lists. An empty key matches the first menu item, which applies
		// no type filter.
		types=selectDialogItem.getKey();
		startDoPull();
	}
}
