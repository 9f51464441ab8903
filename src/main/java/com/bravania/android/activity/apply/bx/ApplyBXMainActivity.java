package com.bravania.android.activity.apply.bx;

import cn.zalravio.android.ActionCMDConstant;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.ReimbursementApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.IActionCmdHandler;
import com.bravania.android.R;
import com.bravania.android.activity.analysis.AnalysisTabMainActivity;
import com.bravania.android.adapter.PopupMenuListAdapter;
import com.bravania.android.model.ApplyBXListModel;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.SelectDialogItem;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.TypesUtil;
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

//我申请的报销，我审批的，抄送给我的
public class ApplyBXMainActivity extends BaseActivity implements ApiCallBack, CommonMainTopNavMenuView.TopNavMenuOnItemClickListener,
						CommonMainBottomView.BottomOptionClickListener,View.OnClickListener{
	
	/**
	 * Intent extra key read by getIntentData; 2 and 3 select the approve and copied modes, and
	 * anything else falls back to the applied mode.
	 */
	public static final String LOADDATA_TYPE="LOADDATA_TYPE";
	
	CommonMainTopNavMenuView topNavMenuView;
	CommonMainBottomView bottomOptionView;
	ListView lvDatas;
	PullToRefreshListView pullToRefreshListView;
	View emptyView;
	
	/**
	 * currentPage is the next page to request, and only a successful onGetResult increments it;
	 * totalPageCount comes from the response meta. For example, with page_count 3, after page 3
	 * loads currentPage is 4, so the next pull-up finds 4 > 3 and stops.
	 */
	int currentPage=1;
	int totalPageCount=0;
	
	/**
	 * These four filters go into every list request; a mode change clears all of them to empty.
	 */
	String types="";//报销类型
	String status="";//状态
	String start_date="";//开始日期
	String end_date="";//结束日期
	
	ApplyBXListDataAdpater adapter;
	/**
	 * The same list instance is handed to the adapter, so onGetResult mutates it in place and item
	 * clicks index it by position.
	 */
	List<ApplyBXListModel> applyBXListModels=new ArrayList<ApplyBXListModel>();
	
	/**
	 * 1-->我申请的,2-->我审批，3-->抄送给我的
	 */
	int loadDataType;
	PopupWindow popupMenuWindow;
	PopupMenuListAdapter menuAdapter;
	ListView lvMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.apply_main);
		// Must run before initViews and initMenuPopupWindow, because the adapter and the popup's
		// preselected item both read loadDataType.
		getIntentData();
		initViews();
		initMenuPopupWindow();
		initNavMenuItems();
		setListener();
		startDoPull();
		
		// A delete command from elsewhere reloads from page 1 so a removed record disappears.
		setActionCmdHandler(new IActionCmdHandler() {
			
			@Override
			public void onReceiveCmd(int cmd, Intent intent) {
				if (cmd==ActionCMDConstant.CMD_DEL_BX_DATA) {
					startDoPull();
				}
			}
		});
	}
	
	private void initViews(){
		topNavMenuView=(CommonMainTopNavMenuView)findViewById(R.id.topNavMenuView);
		bottomOptionView=(CommonMainBottomView)findViewById(R.id.bottomOptionView);
		pullToRefreshListView=(PullToRefreshListView)findViewById(R.id.pullToRefreshListView);
		lvDatas=pullToRefreshListView.getRefreshableView();
		emptyView=findViewById(R.id.commonListEmptyView);
		
		initPullToRefreshListViewParamHeight20(pullToRefreshListView, lvDatas, true, true);
		
		// The adapter receives the mode here and is updated through setLoadDataType when the popup
		// changes it.
		adapter=new ApplyBXListDataAdpater(this,applyBXListModels, loadDataType);
		lvDatas.setAdapter(adapter);
	}
	
	private void initNavMenuItems(){
		List<SelectDialogItem> statusItems=TypesUtil.getTopNavMenuApplyStatusSelItems(true);
		List<SelectDialogItem> typesItems=new ArrayList<SelectDialogItem>();
		
		// The item keys are sent unchanged as the types request parameter.
		typesItems.add(new SelectDialogItem("","全部类型",true));
		typesItems.add(new SelectDialogItem("1","交通费",false));
		typesItems.add(new SelectDialogItem("2","招待费",false));
		typesItems.add(new SelectDialogItem("3","住宿费",false));
		typesItems.add(new SelectDialogItem("4","办公费",false));
		typesItems.add(new SelectDialogItem("5","通讯费",false));
		typesItems.add(new SelectDialogItem("6","补贴",false));
		typesItems.add(new SelectDialogItem("7","其他",false));
		
		topNavMenuView.setTimeItems(TypesUtil.getTopNavMenuTimeSelItems());
		topNavMenuView.setStatusItems(statusItems);
		topNavMenuView.setTypesItems(typesItems);
		
		topNavMenuView.setNavMenuOnItemClickListener(this);
	}
	
	private void initMenuPopupWindow(){
		List<SelectDialogItem> items=new ArrayList<SelectDialogItem>();
		items.add(new SelectDialogItem("1","我申请的报销",false));
		items.add(new SelectDialogItem("2","我审批的报销",false));
		items.add(new SelectDialogItem("3","抄送给我的报销",false));
		
		// Types 2 and 3 mark their own items; any other type marks the first item as selected.
		if (loadDataType==2) {
			items.get(1).setSelected(true);
		}else if (loadDataType==3) {
			items.get(2).setSelected(true);
		}else{
			items.get(0).setSelected(true);
		}
		
		View popView=LayoutInflater.from(this).inflate(R.layout.popup_layout, null);
		lvMenu=(ListView)popView.findViewById(R.id.lvDatas);
		menuAdapter=new PopupMenuListAdapter(this, items);
		lvMenu.setAdapter(menuAdapter);
		popupMenuWindow=CommonViewUtil.getPopupWindow(this, popView);
		
		lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Selection is reset first so exactly one popup item stays marked.
				menuAdapter.initAllFalse();
				menuAdapter.getItem(arg2).setSelected(true);
				menuAdapter.notifyDataSetChanged();
				if (popupMenuWindow!=null) {
					popupMenuWindow.dismiss();
				}
				
				// The key strings "1" to "3" set above become the new mode, so a non-numeric key
				// would throw here.
				loadDataType=Integer.parseInt(menuAdapter.getItem(arg2).getKey());
				adapter.setLoadDataType(loadDataType);
				setTitle(menuAdapter.getItem(arg2).getTypeStr());
				
				//刷新
				
				topNavMenuView.hideAllSelView();
				topNavMenuView.initTimeFirstSeleted();
				topNavMenuView.initStatusFirstSeleted();
				topNavMenuView.initTypesFirstSeleted();
				
				// Filters from the previous mode are cleared to match the menus just reset to
				// their first items, so the new list is not filtered by stale values.
				start_date="";
				end_date="";
				status="";
				types="";
				
				startDoPull();
			}
		});
	}
	
	/**
	 * Toggles the popup: a second tap on the title closes it.
	 */
	private void showMenuPopupWindo(View view){
		if (popupMenuWindow!=null && popupMenuWindow.isShowing()) {
			popupMenuWindow.dismiss();
		}else{
			popupMenuWindow.showAsDropDown(view);
		}
	}
	
	private void getIntentData(){
		loadDataType=getIntentIntByKey(LOADDATA_TYPE);
		if (loadDataType==2) {//我审批的
			setTitle("我审批的报销");
		}else if (loadDataType==3) {//抄送给我的报销
			setTitle("抄送给我的报销");
		}else {//我申请的报销
			setTitle("我申请的报销");
		}
	}
	
	private void setListener(){
		setImgBtnLeftListenr(this);
		setImgBtnRightResAndListenr(R.drawable.btn_add, this);
		setTitleOnClickListern(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMenuPopupWindo(v);
			}
		});
		bottomOptionView.setClickListener(this);
		
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The click position is used directly as the list index.
				ApplyBXListModel applyBXListModel =applyBXListModels.get(arg2);
				boolean isNeedAppr=false;
				// Deleting is allowed only in the applied mode; in the approve mode, approval is
				// offered only when the record's current approver uid equals the logged-in uid,
				// and that case also forbids deleting.
				boolean isCanDel=(loadDataType==1?true:false);
				if (loadDataType==2) {//需要审批的
					if (applyBXListModel.getApproval()!=null && applyBXListModel.getApproval().getUid().equals(getUid())) {
						isNeedAppr=true;
						isCanDel=false;
					}
				}
				// Request code 152 is one that onActivityResult answers with a reload when the
				// detail screen returns RESULT_OK.
				NavigationUtil.gotoCommonDetailActivity(ApplyBXMainActivity.this, applyBXListModel.getId(), 
						22, isNeedAppr, isCanDel,false, 152);
			}
		});
		lvDatas.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				ApplyBXListModel applyBXListModel=applyBXListModels.get(position);
				if (applyBXListModel!=null) {
					// Long press offers the record's remark text for copying and consumes the
					// event by returning true.
					showCopyTextDialog("复制报销申请内容",applyBXListModel.getRemark());
				}
				return true;
			}
		});
		
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pulling down always restarts from page 1, so onGetResult will clear the list
				// before adding results.
				currentPage=1;
				getData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up requests currentPage, which already points past the last loaded page.
				if (currentPage>totalPageCount) {
					pullToRefreshListView.setHasMoreData(false);
				}else{
					getData();
				}
			}
		});
	}

	private void startDoPull(){
		currentPage=1;
		startDoPullRefreshing(pullToRefreshListView);
	}
	
	/**
	 * Page size is fixed at 20 and, like the page number, is sent as a string.
	 */
	private void getData(){ 
		if (loadDataType==2) {//我审批的报销
			ReimbursementApi.getReimbursementAppRList(getToken(), getUid(), getGid(), "",
					types, status,start_date,end_date, currentPage+"", "20", this);
		}else if (loadDataType==3) {//抄送给我的报销
			ReimbursementApi.getReimbursementCopyList(getToken(), getUid(), getGid(), "",
					types,status,start_date,end_date,  currentPage+"", "20", this);
		}else {//我申请的报销
			ReimbursementApi.getReimbursementApplyList(getToken(), getUid(), getGid(), "",
					types,status,start_date,end_date,  currentPage+"", "20", this);
		}
	}
	
	/**
	 * Uses request code 152, so a successful comment or approval triggers the same reload as
	 * returning from the detail screen.
	 */
	public void gotoApprActivity(String id,String result,int flowId){
		NavigationUtil.gotoCommonAddCommentActivity(this,id,result, 4, flowId, 152);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from the add screen (151) or detail and approval screens (152) cause a
		// reload, and only when they report RESULT_OK.
		if (resultCode==RESULT_OK) {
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
		default:
			break;
		}
	}

	@Override
	public void onGetResult(String requestUrl,int statusCode, JSONObject response) {
		// On a failed status the list and currentPage are left unchanged, so the next pull-up asks
		// for the same page again.
		if (ErrorCodeUtil.checkStatusCode(statusCode, this, response)) {
			BaseData<ApplyBXListModel> baseData=JSONHelper.getObjectBase(response, ApplyBXListModel.class);
			if (baseData!=null && baseData.getMeta()!=null) {
				totalPageCount=baseData.getMeta().getPage_count();
			}
			
			// Defaults to an empty list so a missing list in the response adds nothing instead of
			// failing.
			List<ApplyBXListModel> results=new ArrayList<ApplyBXListModel>();
			if (baseData!=null && baseData.getList()!=null) {
				results=baseData.getList();
			}
			// Page 1 replaces the old rows; later pages are appended.
			if (currentPage==1) {
				applyBXListModels.clear();
			}
			applyBXListModels.addAll(results);
			adapter.notifyDataSetChanged();
			
			if (applyBXListModels.size()==0) {
				emptyView.setVisibility(View.VISIBLE);
			}else{
				emptyView.setVisibility(View.GONE);
			}
			notifyPullRefreshComplete(pullToRefreshListView);
			// Only a page count of exactly 1 disables load-more here; in other cases the pull-up
			// check against currentPage decides.
			if (totalPageCount==1) {
				pullToRefreshListView.setHasMoreData(false);
			}else {
				pullToRefreshListView.setHasMoreData(true);
			}
			currentPage++;
		}else{
			// The refresh indicator is still stopped on failure so the list does not stay in its
			// loading state.
			notifyPullRefreshComplete(pullToRefreshListView);
		}
	}
	
	@Override
	public void backClick() {
		onBackPressed();
	}

	@Override
	public void analysis() {
		Intent intent=new Intent(this,AnalysisTabMainActivity.class);
		// The analysis screen is opened with type 4 for this list.
		intent.putExtra("AnalyType", 4);
		startActivity(intent);
		gotoInAnim();
	}

	@Override
	public void addClick() {
		gotoAddActivity();
	}
	
	private void gotoAddActivity(){
		Intent intent=new Intent(this,ApplyBXAddActivity.class);
		// Request code 151 makes a successful add reload the list.
		startActivityForResult(intent, 151);
		gotoInAnim();
	}

	@Override
	public void timeMenuOnItemClick(SelectDialogItem selectDialogItem,int position) {
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
		// Positions 0 to 4 of the time menu: 0 clears both dates, 1 and 2 use the week helpers, 3
		// and 4 use the month helpers; every case ends with a reload from page 1.
		switch (position) {
		case 0:
			start_date="";
			end_date="";
			break;
		case 1:
			Calendar setCalendar=Calendar.getInstance();
			start_date=DateTimeUtil.getCurrentWeekMonday(setCalendar, dateFormat);
			end_date=DateTimeUtil.getPreviousSunday(setCalendar, dateFormat);
			break;
		case 2:
			setCalendar=Calendar.getInstance();
			// Shifting back 7 days makes the same week helpers as case 1 work on the preceding
			// week. The default Calendar is lenient, so on the 3rd the day becomes -4 and rolls
			// into the previous month.
			setCalendar.set(Calendar.DATE, setCalendar.get(Calendar.DATE)-7);
			start_date=DateTimeUtil.getCurrentWeekMonday(setCalendar, dateFormat);
			end_date=DateTimeUtil.getPreviousSunday(setCalendar, dateFormat);
			break;
		case 3:
			setCalendar=Calendar.getInstance();
			start_date=DateTimeUtil.getCurrentMonthBeginDate(setCalendar, dateFormat);
			end_date=DateTimeUtil.getCurrentMonthEndDate(setCalendar, dateFormat);
			break;
		case 4:
			setCalendar=Calendar.getInstance();
			// In January this moves to December of the previous year.
			setCalendar.add(Calendar.MONTH, -1);
			start_date=DateTimeUtil.getCurrentMonthBeginDate(setCalendar, dateFormat);
			end_date=DateTimeUtil.getCurrentMonthEndDate(setCalendar, dateFormat);
			break;
		default:
			break;
		}
		startDoPull();
	}

	@Override
	public void statusMenuOnItemClick(SelectDialogItem selectDialogItem,
			int position) {
		// The selected status key is sent as-is as the status parameter, and the reload restarts
		// at page 1.
		status=selectDialogItem.getKey();
		startDoPull();
	}

	@Override
	public void typesMenuOnItemClick(SelectDialogItem selectDialogItem,
			int position) {
		// The selected type key, one of those set in initNavMenuItems, becomes the types parameter
		// for the reload.
		types=selectDialogItem.getKey();
		startDoPull();
	}

}
