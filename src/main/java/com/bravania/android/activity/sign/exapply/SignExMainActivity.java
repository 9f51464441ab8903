/*
 * Shows a paged, pull-to-refresh list of attendance-exception applications in one of three views:
 * those the user applied for, those the user approves, and those copied to the user. The launching
 * intent picks the view, and the title popup menu can change it later. getData chooses one of
 * three AttendanceApi list calls by loadDataType and sends the status and date filters with
 * currentPage. onGetResult then parses the reply, replaces or extends signExApplyModels, and
 * advances currentPage. View switches, filter picks, the delete command and OK results for request
 * codes 151/152 all reload from page one through startDoPull.
 */
package com.bravania.android.activity.sign.exapply;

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
import cn.jpush.android.api.AttendanceApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.IActionCmdHandler;
import com.bravania.android.R;
import com.bravania.android.activity.analysis.AnalysisTabMainActivity;
import com.bravania.android.adapter.PopupMenuListAdapter;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.SelectDialogItem;
import com.bravania.android.model.SignExApplyModel;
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

//考勤异常申请 列表
public class SignExMainActivity extends BaseActivity implements ApiCallBack, CommonMainTopNavMenuView.TopNavMenuOnItemClickListener, CommonMainBottomView.BottomOptionClickListener, View.OnClickListener{
	/**
	 * Intent extra key read by getIntentData; its int value selects the view: 1, 2 or 3.
	 */
	public static final String LOADDATA_TYPE="LOADDATA_TYPE";
	
	CommonMainTopNavMenuView topNavMenuView;
	PullToRefreshListView pullToRefreshListView;
	CommonMainBottomView bottomOptionView;
	ListView lvDatas;
	ListView lvMenu;
	PopupWindow popupMenuWindow;
	PopupMenuListAdapter menuAdapter; //顶部标题下的弹出菜单
	SignExApplyListDataAdapter adapter;
	View emptyView;

	List<SignExApplyModel> signExApplyModels=new ArrayList<SignExApplyModel>();
	/**
	 * Any value other than 2 or 3 is handled as 1 by the title, the popup preselection and
	 * getData.
	 */
	int loadDataType;//1我申请的2我审批的3抄送给我的

	/**
	 * Next page to request; onGetResult increments it after each successful load, so after page 1
	 * arrives it holds 2.
	 */
	int currentPage=1;
	/**
	 * Taken from the last response's meta; onPullUpToRefresh compares currentPage against it.
	 */
	int totalPageCount=0;
	
	String types="";
	/**
	 * Status and date filters are passed to every list call; the empty string is the value used
	 * for "all" and after a view switch.
	 */
	String status="";
	String start_date="";
	String end_date="";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.apply_main);
		
		// Must run before initViews and initMenuPopupWindow, because both the adapter and the
		// popup's preselected row read loadDataType.
		getIntentData();
		initViews();
		initMenuPopupWindow();
		initNavMenuItems();
		setListener();
		startDoPullRefreshing(pullToRefreshListView);
		
		setActionCmdHandler(new IActionCmdHandler() {
			
			@Override
			public void onReceiveCmd(int cmd, Intent intent) {
				// A delete command makes the list reload from page one.
				if (cmd==ActionCMDConstant.CMD_DEL_APPLYCUS_DATA) {
					startDoPull();
				}
			}
		});
	}
	
	private void initViews(){
		topNavMenuView=(CommonMainTopNavMenuView) findViewById(R.id.topNavMenuView);
		bottomOptionView=(CommonMainBottomView) findViewById(R.id.bottomOptionView);
		pullToRefreshListView=(PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas=pullToRefreshListView.getRefreshableView();
		
		emptyView=findViewById(R.id.commonListEmptyView);
		initPullToRefreshListViewParamHeight20(pullToRefreshListView,lvDatas,true,true);
		
		bottomOptionView.getLyAdd().setVisibility(View.GONE);
		bottomOptionView.getSplitView2().setVisibility(View.GONE);
		topNavMenuView.hideNavTypeView();
		
		// onGetResult only clears and adds to signExApplyModels and never reassigns it, so the
		// list handed over here stays the one that gets filled.
		adapter=new SignExApplyListDataAdapter(this, signExApplyModels, loadDataType);
		lvDatas.setAdapter(adapter);
	}

	private void initNavMenuItems(){
		List<SelectDialogItem> statusItems=TypesUtil.getTopNavMenuApplyStatusSelItems(false);//申请状态
		topNavMenuView.setTimeItems(TypesUtil.getTopNavMenuTimeSelItems());//时间
		topNavMenuView.setStatusItems(statusItems);

		topNavMenuView.setNavMenuOnItemClickListener(this);
	}
	private void initMenuPopupWindow(){
		List<SelectDialogItem> items=new ArrayList<SelectDialogItem>();
		items.add(new SelectDialogItem("1", "我申请的考勤异常", false));
		items.add(new SelectDialogItem("2", "我审批的考勤异常", false));
		items.add(new SelectDialogItem("3", "抄送给我的考勤异常", false));

		// Preselects the row whose key matches loadDataType, using the same fallback to row 1 as
		// getIntentData.
		if (loadDataType==2) {
			items.get(1).setSelected(true);
		}else if (loadDataType==3) {
			items.get(2).setSelected(true);
		}else {
			items.get(0).setSelected(true);
		}
		View popView=LayoutInflater.from(this).inflate(R.layout.popup_layout, null);
		lvMenu=(ListView) popView.findViewById(R.id.lvDatas);
		menuAdapter=new PopupMenuListAdapter(this, items);
		lvMenu.setAdapter(menuAdapter);
		
		popupMenuWindow=CommonViewUtil.getPopupWindow(this, popView);
		
		lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Clears every row before marking the tapped one, so only one row stays selected.
				menuAdapter.initAllFalse();
				menuAdapter.getItem(arg2).setSelected(true);
				menuAdapter.notifyDataSetChanged();
				if (popupMenuWindow!=null) {
					popupMenuWindow.dismiss();
				}
				// Row keys are the view numbers; for example, tapping index 1 gives key "2" and
				// the approval list.
				loadDataType=Integer.parseInt(menuAdapter.getItem(arg2).getKey());
				adapter.setLoadDataType(loadDataType);
				setTitle(menuAdapter.getItem(arg2).getTypeStr());
				// The time and status menus go back to their first items and the filters are
				// cleared, so the new view loads unfiltered and matches what the menus show.
				topNavMenuView.hideAllSelView();
				topNavMenuView.initTimeFirstSeleted();
				topNavMenuView.initStatusFirstSeleted();
				start_date="";
				end_date="";
				status="";
				types="";
				startDoPull();
			}
		});
	}
	/**
	 * Tapping the title toggles the popup: it closes the popup if it is showing and opens it below
	 * the title otherwise.
	 */
	private void showMenuPopupWindo(View view){
		if (popupMenuWindow!=null && popupMenuWindow.isShowing()) {
			popupMenuWindow.dismiss();
		}else {
			popupMenuWindow.showAsDropDown(view);
		}
	}
	
	private void getIntentData(){
		loadDataType=getIntentIntByKey(LOADDATA_TYPE);
		if (loadDataType==2) {
			setTitle("我审批的考勤异常");
		}else if (loadDataType==3) {
			setTitle("抄送给我的考勤异常");
		}else {
			setTitle("我申请的考勤异常");
		}
	}
	
	private void setListener(){
		setImgBtnLeftListenr(this);
		hideImgBtnRight();
		setTitleOnClickListern(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenuPopupWindo(v);
			}
		});
		
		bottomOptionView.setClickListener(this);
		
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				SignExApplyModel signExApplyModel=signExApplyModels.get(arg2);

				boolean isNeedAppr=false;
				// Approval is offered only in view 2, and only when the entry's approval uid
				// equals the current user.
				if (loadDataType==2 && signExApplyModel.getApproval()!=null && signExApplyModel.getApproval().getUid().equals(getUid())) {
					isNeedAppr=true;
				}
				
				boolean isCanDel=false;
				// Deletion is offered only for the user's own applications (view 1).
				if (loadDataType==1) {
					isCanDel=true;
				}
				// Request code 152 makes onActivityResult reload the list when the detail screen
				// returns RESULT_OK.
				NavigationUtil.gotoCommonDetailActivity(SignExMainActivity.this, signExApplyModel.getId(), 44, isNeedAppr,isCanDel,false, 152);
			}
		});
		
		lvDatas.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				SignExApplyModel signApplyModel=signExApplyModels.get(position);
				if (signApplyModel!=null) {
					showCopyTextDialog("复制考勤异常申请内容", signApplyModel.getRemark());
				}
				return true;
			}
		});

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 1 makes onGetResult clear the list rather than append to it.
				currentPage=1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// currentPage already points at the next page. For example, after 3 of 3 pages it
				// is 4, so no request is sent and the footer shows no more data.
				if (currentPage>totalPageCount) {
					pullToRefreshListView.setHasMoreData(false);
				}else {
					getData();
				}
			}
		});
	}

	private void startDoPull(){
		currentPage=1;
		startDoPullRefreshing(pullToRefreshListView);
	}
	private void getData() {
		if (loadDataType==2) {
			// Page size is always "20"; the fourth argument is always empty.
			AttendanceApi.getSignExAppRList(getToken(), getUid(), getGid(), "", status, start_date, end_date, String.valueOf(currentPage), "20", this);
		}else if (loadDataType==3) {
			AttendanceApi.getSignExCopyRList(getToken(), getUid(), getGid(), "", status,start_date, end_date, String.valueOf(currentPage), "20", this);
		}else {
			AttendanceApi.getSignExApplyList(getToken(), getUid(), getGid(), "" , status, start_date, end_date, String.valueOf(currentPage), "20", this);
		}
	}

	/**
	 * Uses the same request code 152 as the detail screen, so a confirmed approval also reloads
	 * the list.
	 */
	public void gotoApprActivity(String id,String result,int flowId) {
		NavigationUtil.gotoCommonAddCommentActivity(this, id, result, 6, flowId, 152);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results for these two request codes reload; every other result goes
		// straight to super.
		if (resultCode==Activity.RESULT_OK) {
			if (requestCode==151 || requestCode==152) {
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
		}
	}
	
	@Override
	public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
		LogUtil.d("jife", "statusCode:"+statusCode+"=====response:"+response);

		if (ErrorCodeUtil.checkStatusCode(statusCode, this,response)) {
			// The reply is parsed into meta (page count) and a list of models; either part may be
			// null and is checked separately.
			BaseData<SignExApplyModel> baseData = JSONHelper.getObjectBase(response,SignExApplyModel.class);
			if (baseData!=null && baseData.getMeta()!=null) {
				totalPageCount=baseData.getMeta().getPage_count();
			}
			List<SignExApplyModel> results=new ArrayList<SignExApplyModel>();
			if (baseData!=null && baseData.getList()!=null) {
				results=baseData.getList();
			}
			// Page 1 replaces the list and later pages append. For example, 20 items from page 1
			// and then 5 from page 2 give 25 rows.
			if (currentPage==1) {
				signExApplyModels.clear();
			}
			signExApplyModels.addAll(results);

			adapter.notifyDataSetChanged();
			// The empty view is driven by the whole list, not by this page, so an empty later page
			// keeps earlier rows visible.
			if (signExApplyModels.size()==0) {
				emptyView.setVisibility(View.VISIBLE);
			}else {
				emptyView.setVisibility(View.GONE);
			}
			notifyPullRefreshComplete(pullToRefreshListView);
			// Only exactly one page disables loading more. A count of 0 (no meta) sets it to true,
			// but the next pull-up then finds currentPage above 0 and turns it off.
			if (totalPageCount==1) {
				pullToRefreshListView.setHasMoreData(false);
			}else {
				pullToRefreshListView.setHasMoreData(true);
			}
			// Advances only on success; after a failure the same page is requested again on the
			// next pull.
			currentPage++;
		}else {
			// On failure only the refresh indicator stops; the list and currentPage are unchanged.
			notifyPullRefreshComplete(pullToRefreshListView);
		}
	}
	@Override
	public void backClick() {
		onBackPressed();
	}
	@Override
	public void analysis() {
		Intent intent=new Intent(this, AnalysisTabMainActivity.class);
		// Opens the analysis screen with type 6.
		intent.putExtra("AnalyType", 6);
		startActivity(intent);
		gotoInAnim();
	}
	@Override
	public void addClick() {
		gotoAddActivity();
	}
	
	private void gotoAddActivity(){
		
	}

	@Override
	public void timeMenuOnItemClick(SelectDialogItem selectDialogItem, int position) {
		// Every range is sent to the API as yyyy-MM-dd strings.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		switch (position) {
		case 0://全部时间
			start_date="";
			end_date="";
			break;
		case 1://本周
			Calendar setCalendar = Calendar.getInstance();
			start_date=DateTimeUtil.getCurrentWeekMonday(setCalendar,simpleDateFormat);
			end_date=DateTimeUtil.getPreviousSunday(setCalendar,simpleDateFormat);
			break;
		case 2://上周
			Calendar calendar3 = Calendar.getInstance();
			// Moves back seven days, so the same week helpers yield the previous week's range.
			calendar3.set(Calendar.DATE,calendar3.get(Calendar.DATE)-7); 
			start_date=DateTimeUtil.getCurrentWeekMonday(calendar3,simpleDateFormat);
			end_date=DateTimeUtil.getPreviousSunday(calendar3,simpleDateFormat);
			break;
		case 3://本月
			Calendar setCalendar2 = Calendar.getInstance();
			start_date=DateTimeUtil.getCurrentMonthBeginDate(setCalendar2,simpleDateFormat);
			end_date=DateTimeUtil.getCurrentMonthEndDate(setCalendar2, simpleDateFormat);
			break;
		case 4://上月
			Calendar calendar4 = Calendar.getInstance();
			// In January this moves to December of the previous year.
			calendar4.add(Calendar.MONTH,-1); 
			start_date=DateTimeUtil.getCurrentMonthBeginDate(calendar4, simpleDateFormat);
			end_date=DateTimeUtil.getCurrentMonthEndDate(calendar4,simpleDateFormat);
			break;
		}
		// Reloads for every position; a position not handled above keeps the dates from the last
		// pick.
		startDoPull(); 
	}
	@Override
	public void statusMenuOnItemClick(SelectDialogItem selectDialogItem, int position) {
		// The selected key is sent unchanged as the status filter, and the current date range is
		// kept.
		status=selectDialogItem.getKey();
		startDoPull();
	}
	@Override
	public void typesMenuOnItemClick(SelectDialogItem selectDialogItem, int position) {
	}
}
