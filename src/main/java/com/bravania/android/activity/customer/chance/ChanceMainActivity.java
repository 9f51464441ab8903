/*
 * Shows a paged, pull-to-refresh list of sales chances loaded through CustomerChanceApi, with a
 * title popup that picks which list to load, time and stage filters, and a name search. onCreate
 * builds the views, reads the intent extras, builds both menus, wires the listeners and starts a
 * refresh. The refresh listeners call getChanceList, which picks an API call from loadDataType,
 * and onGetResult merges each page into the shared chances list behind the adapter. Any change to
 * loadDataType, scope, step or the search text goes through startDoPull, which resets currentPage
 * to 1 so the first page of the answer replaces the old rows.
 */
package com.bravania.android.activity.customer.chance;

import cn.zalravio.android.ActionCMDConstant;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.customer.CustomerChanceApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.IActionCmdHandler;
import com.bravania.android.R;
import com.bravania.android.activity.common.MySubUserListActivity;
import com.bravania.android.adapter.PopupMenuListAdapter;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.SelectDialogItem;
import com.bravania.android.model.customer.Customer_Chance;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.CommonMainTopNavMenuView;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.util.SysUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class ChanceMainActivity extends  BaseActivity implements ApiCallBack, CommonMainTopNavMenuView.TopNavMenuOnItemClickListener,View.OnClickListener{

	
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	ChanceListDataAdapter adapter;
	View emptyView;
	ListView lvMenu;
	PopupMenuListAdapter menuAdapter;
	PopupWindow popupMenuWindow;
	CommonMainTopNavMenuView topNavMenuView;
	
	View rlMySubUser;
	TextView tvSubTitle;
	/**
	 * Selects the request in getChanceList: 1 to 6 come from the popup menu keys, 7 only from the
	 * LOADDATATYPE extra, and any other value falls back to the same call as 1.
	 */
	int loadDataType = 1;
	/**
	 * Compared with getUid() in setListener; when they match, the add button and the list-type
	 * popup are enabled, otherwise the title becomes tuname plus a suffix.
	 */
	String tuid = "";
	String tuname = "";
	
	View lyEditSearch,btnCancel;
	EditText etSearch;
	/**
	 * Extra keys read by getIntentData, so callers must put the list type, user id and user name
	 * under these names.
	 */
	public static final String LOADDATATYPE="LOADDATATYPE";
	public static final String TUID="TUID";
	public static final String TUNAME="TUNAME";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.customer_main);
		initViews();
		// Must run before setListener, which reads tuid to decide the title and the add button;
		// initViews runs first because setListener also needs lvDatas and etSearch.
		getIntentData();
		initMenuPopupWindow();
		initNavMenuItems();
		setListener();
		startDoPullRefreshing(pullToRefreshListView);
		
		// Lets other screens ask for a reload with CMD_REFRESH_CHANCE_DATA; the current list type
		// and filters are kept and only the page is reset.
		setActionCmdHandler(new IActionCmdHandler() {
			
			@Override
			public void onReceiveCmd(int cmd, Intent data) {
				if(cmd==ActionCMDConstant.CMD_REFRESH_CHANCE_DATA){
					startDoPull();
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void getIntentData(){
		loadDataType = getIntentIntByKey(LOADDATATYPE);
		tuid = getIntentStringByKey(TUID);
		tuname = getIntentStringByKey(TUNAME);
	}
	
	private void initViews(){
		setTitle("我创建的机会");
		topNavMenuView = (CommonMainTopNavMenuView) findViewById(R.id.topNavMenuView);
		topNavMenuView.showSearchView();
		topNavMenuView.hideNavTypeView();
		lyEditSearch =findViewById(R.id.lyEditSearch);
		btnCancel =findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		rlMySubUser = findViewById(R.id.rlMySubUser);
		tvSubTitle = (TextView) findViewById(R.id.tvSubTitle);
		rlMySubUser.setVisibility(View.GONE);
		tvSubTitle.setVisibility(View.GONE);
		tvSubTitle.setText("下属的全部机会");
		rlMySubUser.setOnClickListener(this);
		
		 etSearch = (EditText)findViewById(R.id.etSearch);
		 etSearch.setHint("请输入机会名称"); 
		 // Tapping the search area shows the edit row, focuses it and opens the keyboard, then
		 // hides the nav menu; btnCancel in onClick undoes this.
		 topNavMenuView.getLySearch().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(lyEditSearch.getVisibility()==View.GONE){
					lyEditSearch.setVisibility(View.VISIBLE);
					etSearch.setFocusable(true);
					etSearch.setFocusableInTouchMode(true);
					etSearch.requestFocus();
					SysUtil.showInputKeyBoard(ChanceMainActivity.this, etSearch);
				}
				topNavMenuView.setVisibility(View.GONE);
			}
		});
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		emptyView = findViewById(R.id.commonListEmptyView);
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true, true, true, true);
		// The adapter holds the same chances list that onGetResult clears and fills, so that field
		// must not be reassigned or the list view would stop updating.
		adapter = new ChanceListDataAdapter(this, chances);
		lvDatas.setAdapter(adapter);
	}
	
	private void initNavMenuItems(){
		List<SelectDialogItem> timeItems = new ArrayList<SelectDialogItem>();
		// Each item key becomes scope when chosen; the first item is preselected, matching scope's
		// starting value.
		timeItems.add(new SelectDialogItem("", "全部时间 ", true));
		timeItems.add(new SelectDialogItem("month", "本月 ", false));
		timeItems.add(new SelectDialogItem("quarter", "本季度 ", false));
		timeItems.add(new SelectDialogItem("year", "本年 ", false));
		
		List<SelectDialogItem> statusItems = new ArrayList<SelectDialogItem>();
		statusItems.add(new SelectDialogItem("", "全部阶段", true));
		// Sales stages follow the "all" entry, and the chosen item's key becomes step.
		statusItems.addAll(TypesUtil.getSalesStage());
		
		topNavMenuView.setTimeItems(timeItems);
		topNavMenuView.setStatusItems(statusItems);
		
		topNavMenuView.setNavMenuOnItemClickListener(this);
	}
	
	private void initMenuPopupWindow(){
		
		List<SelectDialogItem> items = new ArrayList<SelectDialogItem>();
		// Keys "1" to "6" are parsed into loadDataType on click, so they must stay numeric and
		// match the cases in getChanceList.
		items.add(new SelectDialogItem("1", "我创建的机会", true));
		items.add(new SelectDialogItem("2", "我下属的机会", false));
		items.add(new SelectDialogItem("3", "我关注的机会", false));
		items.add(new SelectDialogItem("4", "分享给我的机会", false));
		items.add(new SelectDialogItem("5", "7天未跟进", false));
		items.add(new SelectDialogItem("6", "最近浏览", false));
		
		View popView = LayoutInflater.from(this).inflate(R.layout.popup_layout, null);
		lvMenu = (ListView) popView.findViewById(R.id.lvDatas);
	    menuAdapter = new PopupMenuListAdapter(this, items);
	    lvMenu.setAdapter(menuAdapter);
	     
	    popupMenuWindow = CommonViewUtil.getPopupWindow(this,  popView );
	    
	    lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only position 1, the subordinates list, shows the row that opens the subordinate
				// user list.
				if(position==1){
					rlMySubUser.setVisibility(View.VISIBLE);
					tvSubTitle.setVisibility(View.VISIBLE);
				}else{
					rlMySubUser.setVisibility(View.GONE);
					tvSubTitle.setVisibility(View.GONE);
				}
				
				menuAdapter.initAllFalse();
				menuAdapter.getItem(position).setSelected(true);
				menuAdapter.notifyDataSetChanged();
				if(popupMenuWindow!=null)
				popupMenuWindow.dismiss();
				
				// Switching list type also resets both filter menus and clears step and scope, so
				// the new list starts unfiltered; the search text is kept.
				loadDataType = Integer.parseInt(menuAdapter.getItem(position).getKey());
				setTitle(menuAdapter.getItem(position).getTypeStr());
				topNavMenuView.hideAllSelView();
				topNavMenuView.initTimeFirstSeleted();
				topNavMenuView.initStatusFirstSeleted();
				step="";
				scope = "";
				startDoPull();
			}
		});
	}
	
	/**
	 * Toggles the list-type popup below the tapped title view.
	 */
	private void showMenuPopupWindo(View view){
		if (popupMenuWindow != null && popupMenuWindow.isShowing()) {
			popupMenuWindow.dismiss();

		} else {
			popupMenuWindow.showAsDropDown(view);
		}
	}
	
	private void setListener(){
		setImgBtnLeftListenr(this);
		if(tuid.equals(getUid())){
			setImgBtnRightResAndListenr(R.drawable.btn_add, this);
			setTitleOnClickListern(new  View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMenuPopupWindo(v);
				}
			});
		}else{
			hideImgBtnRight();
			setTitle(tuname+"的机会");
		}
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				boolean isCanDel = false;
				// Only list type 1 lets the detail screen offer deletion.
				if(loadDataType==1){
					isCanDel = true;
				}
				Customer_Chance curModel = adapter.getItem(position);
				String cusName = "";
				if(curModel.getObj()!=null){
					cusName = curModel.getObj().getName();
				}
				NavigationUtil.gotoChanceDetailTabAcitivty(ChanceMainActivity.this, curModel.getId(),curModel, cusName,isCanDel);
			} 
		
		});

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentPage = 1;
				getChanceList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtil.d("jife", "==onPullUpToRefresh==");
				// currentPage is the next page to ask for, so being past totalPageCount means
				// every page is loaded; with 3 pages, after pages 1, 2 and 3 currentPage is 4 and
				// no request is sent.
				if (currentPage > totalPageCount) {
					pullToRefreshListView.setHasMoreData(false);
				}else{
					getChanceList();
				}
			}

		});
		
		
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				 // Both the search and done keys hide the keyboard and consume the event; other
				 // actions fall through to default handling.
				 if (actionId == EditorInfo.IME_ACTION_SEARCH||actionId == EditorInfo.IME_ACTION_DONE) {
					 InputMethodManager imm = (InputMethodManager) etSearch.getContext()
						        .getSystemService(Context.INPUT_METHOD_SERVICE);
					 imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				                InputMethodManager.HIDE_NOT_ALWAYS);
					 // An empty query only shows a hint; clearing the search is done with
					 // btnCancel, which reloads.
					 if(TextUtils.isEmpty(etSearch.getText().toString())){
							ToastUtil.showMessage(ChanceMainActivity.this, "请输入机会名称");
					 }else{
						 startDoPull();
					 }
					 return true;
				 }
				return false;
			}
		});
	}
	
	/**
	 * Resetting the page before the refresh makes onGetResult clear the list instead of appending.
	 */
	private void startDoPull(){
		currentPage = 1;
		startDoPullRefreshing(pullToRefreshListView);
	}
	
	private void getChanceList() {
		// Every call sends the search text, currentPage and a page size of "20", but scope and
		// step sit at different argument positions for each API, so the order must follow each
		// method's signature.
		switch (loadDataType) {
		case 1:
			CustomerChanceApi.getChanceListV2(getToken(), getUid(), "", getGid(), scope, step, "", "", "", "", etSearch.getText().toString(), String.valueOf(currentPage), "20", this);
			break;
		case 2:
			CustomerChanceApi.getMySubUserChanceList(getToken(), getUid(), getGid(),  scope, step, "", "", "", "",etSearch.getText().toString(), String.valueOf(currentPage), "20", this);
			break;
		case 3:
			CustomerChanceApi.getIFollowChanceList(getToken(), getUid(), getGid(),  scope, step, "", "", "", "",etSearch.getText().toString(), String.valueOf(currentPage), "20", this);
			break;
		case 4:
			CustomerChanceApi.getIJoinChanceList(getToken(), getUid(), getGid(), "", scope, "", step, "", "", "",etSearch.getText().toString(), String.valueOf(currentPage), "20", this);
			break;
		case 5:
			// Sends the date seven days before today, formatted yyyy-MM-dd, in the end-date
			// position of the general list call.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			String endDate = DateTimeUtil.formatDateTimeByDate(df, DateTimeUtil.getBefore7DayDate(new Date()));
			CustomerChanceApi.getChanceListV2(getToken(), getUid(), "", getGid(), scope, step, "", "", "", endDate,etSearch.getText().toString(), String.valueOf(currentPage), "20", this);
			break;
		case 6:
			// Uses the same seven-days-ago date but as the start date of the recently viewed call.
			SimpleDateFormat df6 = new SimpleDateFormat("yyyy-MM-dd");
			String startDate = DateTimeUtil.formatDateTimeByDate(df6, DateTimeUtil.getBefore7DayDate(new Date()));
			CustomerChanceApi.getRecentViewChanceList(getToken(), getUid(), getGid(), scope, step, "", "", startDate, "", etSearch.getText().toString(), String.valueOf(currentPage), "20", this);
			break;
		case 7:
			// Passes tuid as the user argument, so the list shows that user's chances instead of
			// the caller's.
			CustomerChanceApi.getChanceListV2(getToken(), getUid(), tuid, getGid(), scope, step, "", "", "", "",etSearch.getText().toString(), String.valueOf(currentPage), "20", this);
			break;
		default:
			CustomerChanceApi.getChanceListV2(getToken(), getUid(), "", getGid(), scope, step, "", "", "", "",etSearch.getText().toString(), String.valueOf(currentPage), "20", this);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 151 is the request code used when opening the add screen
		if(resultCode==RESULT_OK&&requestCode==151){
			// After a successful add, the screen returns to list type 1, selects its menu item and
			// title, hides the subordinate row and reloads; scope and step keep their values.
			loadDataType=1;
			menuAdapter.initAllFalse();
			menuAdapter.getItem(0).setSelected(true);
			menuAdapter.notifyDataSetChanged();
			setTitle(menuAdapter.getItem(0).getTypeStr());
			rlMySubUser.setVisibility(View.GONE);
			tvSubTitle.setVisibility(View.GONE);
			startDoPull();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlMySubUser:
			Intent intent = new Intent(ChanceMainActivity.this,MySubUserListActivity.class);
			intent.putExtra("FROM_TYPE", 4);
			startActivity(intent);
			gotoInAnim();
			break;
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		case R.id.imgBtnRight:
			gotoAddActivity();
			break;
		case R.id.btnCancel:
			// Clearing the text before startDoPull makes the reload run without a name filter.
			SysUtil.hideInput(this);
			etSearch.setText("");
			lyEditSearch.setVisibility(View.GONE);
			topNavMenuView.setVisibility(View.VISIBLE);
			startDoPull();
			break;
		default:
			break;
		}
	}
	
	
	List<Customer_Chance> chances = new ArrayList<Customer_Chance>();
	/**
	 * Advanced only after a successful response, so a failed request leaves the same page to be
	 * retried.
	 */
	int currentPage = 1;
	/**
	 * Taken from the response meta; it stays at its previous value when the meta is missing.
	 */
	int totalPageCount = 0;
	
	@Override
	public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
		
		// On a failed status only the refresh indicator is stopped; the list and page counter are
		// unchanged.
		if (ErrorCodeUtil.checkStatusCode(statusCode, this,response)) {
			
			BaseData<Customer_Chance> baseData = JSONHelper.getObjectBase(response, Customer_Chance.class);
			
			if(baseData!=null&&baseData.getMeta()!=null){
				totalPageCount = baseData.getMeta().getPage_count();
			}
			List<Customer_Chance> results = new ArrayList<Customer_Chance>();
			if(baseData!=null&&baseData.getList()!=null){
				results = baseData.getList();
			}
			
			// The first page replaces the rows, and later pages are appended.
			if(currentPage==1){
				chances.clear();
			}
			
			chances.addAll(results);
	
			adapter.notifyDataSetChanged();
	
			if(chances.size()==0){
				emptyView.setVisibility(View.VISIBLE);
			}else{
				emptyView.setVisibility(View.GONE);
			}
			
			notifyPullRefreshComplete(pullToRefreshListView);
			// Only a count of exactly 1 turns off loading more; any other count, including 0,
			// leaves it on, and onPullUpToRefresh then stops once currentPage passes the count.
			if (totalPageCount==1) {
				pullToRefreshListView.setHasMoreData(false);
			}else{
				pullToRefreshListView.setHasMoreData(true);
			}
			
			currentPage++;
			
		
		
		}else{
			notifyPullRefreshComplete(pullToRefreshListView);
		}
	}
	
	
	
	private void gotoAddActivity(){
		// Request code 151 is what onActivityResult checks to reload after an add.
		NavigationUtil.gotoChanceAddActivity(ChanceMainActivity.this,"","","", 11,null,151);
	}

	/**
	 * Time filter key from the time menu, sent as scope; cleared when the list type changes.
	 */
	String scope = "";
	@Override
	public void timeMenuOnItemClick(SelectDialogItem selectDialogItem,
			int position) {
		scope = selectDialogItem.getKey();
		startDoPull();
	}
	
	/**
	 * Stage filter key from the status menu, sent as step; cleared when the list type changes.
	 */
	String step = "";
	@Override
	public void statusMenuOnItemClick(SelectDialogItem selectDialogItem,
			int position) {
		step = selectDialogItem.getKey();
		startDoPull();
	}

	/**
	 * Left empty because initViews hides the nav type view, so no type items can be chosen.
	 */
	@Override
	public void typesMenuOnItemClick(SelectDialogItem selectDialogItem,
			int position) {
	}
	
}
