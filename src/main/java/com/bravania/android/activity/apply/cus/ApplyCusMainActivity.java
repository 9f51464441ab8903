/*
 * Shows a paged, pull-to-refresh list of custom applications in one of two modes: the user's own
 * applications (1) or the ones the user approves (2). The mode comes from an intent extra and can
 * be switched from a popup opened by tapping the title. The top menu filters (time range and
 * status), the title popup, a received command and a successful return from a child screen all
 * reset to page 1 and start a pull refresh. The refresh listener calls getData with the current
 * mode and filter fields. onGetResult then replaces or extends the shared model list behind the
 * adapter and advances the page counter.
 */
package com.bravania.android.activity.apply.cus;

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
import cn.jpush.android.api.ApplyCusApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.IActionCmdHandler;
import com.bravania.android.R;
import com.bravania.android.activity.analysis.AnalysisTabMainActivity;
import com.bravania.android.adapter.PopupMenuListAdapter;
import com.bravania.android.model.ApplyCustomModel;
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

public class ApplyCusMainActivity extends BaseActivity implements ApiCallBack,CommonMainTopNavMenuView.TopNavMenuOnItemClickListener, CommonMainBottomView.BottomOptionClickListener, View.OnClickListener {

	ListView lvMenu;
	CommonMainTopNavMenuView topNavMenuView;
	CommonMainBottomView  bottomOptionView;
	
	PullToRefreshListView  pullToRefreshListView;
	ListView lvDatas;
	View emptyView;
	
	/**
	 * Holds the next page to request; onGetResult increments it after each successful load, so
	 * once page 1 has loaded it holds 2.
	 */
	int currentPage = 1;
	/**
	 * Taken from the response meta page_count; it stays 0 until a response carrying meta arrives,
	 * and a response without meta keeps the previous value.
	 */
	int totalPageCount = 0;
	
	/**
	 * These filter fields are reset to empty strings whenever the mode changes; status, start_date
	 * and end_date are sent with every page request.
	 */
	String types = "";
	String status = "";
	String start_date = "";
	String end_date = "";

	ApplyCustomListDataAdapter adapter;
	
	PopupWindow popupMenuWindow;
	PopupMenuListAdapter menuAdapter;
	
	public static final String LOADDATA_TYPE = "LOADDATA_TYPE";
	/**
	 * getData, the title and the popup preselection treat any value other than 2 as mode 1.
	 */
	int loadDataType; // 1 我的申请的 2 我审批的
	
	/**
	 * Shared by the adapter and both item listeners, which index it directly with the clicked
	 * position.
	 */
	List<ApplyCustomModel> applyCustomModels = new ArrayList<ApplyCustomModel>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		
		setContentLayout(R.layout.apply_main);

		// Must run before initViews and initMenuPopupWindow, because the adapter is built with
		// loadDataType and the popup preselects its entry from it.
		getIntentData();
		initViews();
		initMenuPopupWindow();
		initNavMenuItems();
		setListener();
		
		startDoPull();
		
		setActionCmdHandler(new IActionCmdHandler() {
			
			@Override
			public void onReceiveCmd(int cmd, Intent intent) {
				// reload the list when this command is received
				if(cmd == ActionCMDConstant.CMD_DEL_APPLYCUS_DATA){
					startDoPull();
				}
			}
		});
	}

	private void initViews(){
		topNavMenuView = (CommonMainTopNavMenuView) findViewById(R.id.topNavMenuView);
		bottomOptionView = (CommonMainBottomView) findViewById(R.id.bottomOptionView);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		emptyView = findViewById(R.id.commonListEmptyView);
		
		initPullToRefreshListViewParamHeight20(pullToRefreshListView, lvDatas, true, true);
		
		topNavMenuView.hideNavTypeView();
		
		adapter = new ApplyCustomListDataAdapter(this, applyCustomModels, loadDataType);
		lvDatas.setAdapter(adapter);
	}
	
	private void initNavMenuItems(){
		List<SelectDialogItem> statusItems = TypesUtil.getTopNavMenuApplyStatusSelItems(false);
		
		topNavMenuView.setTimeItems(TypesUtil.getTopNavMenuTimeSelItems());
		topNavMenuView.setStatusItems(statusItems);
		topNavMenuView.setNavMenuOnItemClickListener(this);
	}
	
	private void initMenuPopupWindow(){
		List<SelectDialogItem> items = new ArrayList<SelectDialogItem>();
		items.add( new SelectDialogItem("1", "我申请的",false) );
		items.add( new SelectDialogItem("2", "我审批的", false));
		
		// The popup entry matching the current mode starts out selected; any value other than 2
		// selects the first entry.
		if(loadDataType == 2){
			items.get(1).setSelected(true);
		}else{
			items.get(0).setSelected(true);
		}
		
		View popView = LayoutInflater.from(this).inflate(R.layout.popup_layout,null);
		lvMenu = (ListView) popView.findViewById(R.id.lvDatas);
		menuAdapter = new PopupMenuListAdapter(this, items);
		lvMenu.setAdapter(menuAdapter);
		
		popupMenuWindow = CommonViewUtil.getPopupWindow(this,popView);
		
		lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				menuAdapter.initAllFalse();
				menuAdapter.getItem(position).setSelected(true);
				menuAdapter.notifyDataSetChanged();
				
				if(popupMenuWindow != null){
					popupMenuWindow.dismiss();
				}
				
				// The entry keys are "1" and "2", so parsing the key yields the new mode directly.
				loadDataType = Integer.parseInt(menuAdapter.getItem(position).getKey());
				
				adapter.setLoadDataType(loadDataType);
				
				setTitle(menuAdapter.getItem(position).getTypeStr());
				// The nav menu is reset to its first entries and the filter fields are cleared, so
				// that the next request matches what the menu shows.
				topNavMenuView.hideAllSelView();
				topNavMenuView.initTimeFirstSeleted();
				topNavMenuView.initStatusFirstSeleted();
				
				start_date = "";
				end_date = "";
				status = "";
				types  = "";
				
				startDoPull();
				
			}
		});
	}
	
	/**
	 * Tapping the title toggles the popup: a second tap dismisses it.
	 */
	private void showMenuPopupWindo(View view){
		if (popupMenuWindow != null && popupMenuWindow.isShowing()){
			popupMenuWindow.dismiss();
		} else {
			popupMenuWindow.showAsDropDown(view);
		}
	}
	
	private void getIntentData() {
		loadDataType = getIntentIntByKey(LOADDATA_TYPE);
		if(loadDataType == 2){
			setTitle("我审批的");
		}else{
			setTitle("我申请的");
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In mode 2, approval is enabled on the detail screen only when the item's
				// approver uid equals the current user's uid. Deletion is allowed only in mode 1.
				ApplyCustomModel applyCustomModel = applyCustomModels.get(position);
				boolean isNeedAppr = false;
				if(loadDataType == 2){
					if(applyCustomModel.getApproval() != null){
						if (applyCustomModel.getApproval().getUid().equals(getUid())) {
							isNeedAppr = true;
						}
					}
				}
				boolean isCanDel;
				if(loadDataType == 1){
					isCanDel = true;
				}else{
					isCanDel = false;
				}
				// The last argument, 152, is one of the request codes onActivityResult reloads on.
				NavigationUtil.gotoCommonDetailActivity(ApplyCusMainActivity.this, applyCustomModel.getId(), 33, isNeedAppr, isCanDel, false, 152);
			}
		});
		
		lvDatas.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				ApplyCustomModel applyCustomModel  = applyCustomModels.get(position);
				if(applyCustomModel != null){
					showCopyTextDialog("复制自定义申请内容", applyCustomModel.getRemark());
				}
				// Returning true consumes the long press, so the normal item click does not fire
				// after it.
				return true;
			}
		});
		
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentPage = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// currentPage already points past the last loaded page. For example, with
				// totalPageCount 3, currentPage is 4 after page 3 loads, so a pull-up only marks
				// that there is no more data.
				if (currentPage > totalPageCount) {
					pullToRefreshListView.setHasMoreData(false);
				} else {
					getData();
				}

			}
		});
	}
	
	private void startDoPull() {
		// Resetting to 1 makes the next response replace the list instead of appending to it.
		currentPage = 1;
		startDoPullRefreshing(pullToRefreshListView);
	}
	
	private void getData(){
		// Mode 2 requests the approval list and every other mode requests the application list;
		// pages hold 20 items and the page number is sent as a string.
		if(loadDataType == 2){
			ApplyCusApi.getCusAppRList(getToken(), getUid(), getGid(), "", status, start_date, end_date, currentPage+"", "20", this);
		}else{
			ApplyCusApi.getCusApplyList(getToken(), getUid(), getGid(), "", status, start_date, end_date, currentPage+"", "20", this);
		}
	}

	/**
	 * Opens the comment screen with request code 152, so a RESULT_OK return reloads the list.
	 */
	public void gotoApprActivity( String id, String result,int flowId){
		NavigationUtil.gotoCommonAddCommentActivity(ApplyCusMainActivity.this, id, result, 5, flowId, 152);
	}
	 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 151: new apply added, 152: detail/approval screen
		if(resultCode == Activity.RESULT_OK && (requestCode == 151 || requestCode == 152)){
			startDoPull();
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
		// On failure only the refresh indicator is stopped; the list and currentPage stay as they
		// were.
		if(ErrorCodeUtil.checkStatusCode(statusCode, this, response)){
			BaseData<ApplyCustomModel> baseData = JSONHelper.getObjectBase(response, ApplyCustomModel.class);

			if (baseData != null && baseData.getMeta() != null) {
				totalPageCount = baseData.getMeta().getPage_count();
			}

			List<ApplyCustomModel> results = new ArrayList<ApplyCustomModel>();

			if (baseData != null && baseData.getList() != null) {
				results = baseData.getList();
			}

			// Page 1 replaces the list and later pages append to it.
			if (currentPage == 1) {
				applyCustomModels.clear();
			}
			applyCustomModels.addAll(results);

			adapter.notifyDataSetChanged();
			// The empty view is driven by the whole accumulated list, not by the size of the last
			// page.
			if (applyCustomModels.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}

			notifyPullRefreshComplete(pullToRefreshListView);
			// Only a page_count of 1 turns off loading more here. With a page_count of 0,
			// load-more is enabled, but the next pull-up sees currentPage 2 > 0 and disables it.
			if (totalPageCount == 1) {
				pullToRefreshListView.setHasMoreData(false);
			} else {
				pullToRefreshListView.setHasMoreData(true);
			}
			currentPage++;
		}else{
			notifyPullRefreshComplete(pullToRefreshListView);
		}
		
	}

	@Override
	public void backClick() {
		onBackPressed();
	}

	@Override
	public void analysis() {
		Intent intent = new Intent(this,AnalysisTabMainActivity.class);
		// Opens the analysis screen with the AnalyType extra set to 5.
		intent.putExtra("AnalyType", 5);
		startActivity(intent);
		gotoInAnim();
	}

	@Override
	public void addClick() {
		gotoAddActivity();
	}

	private void gotoAddActivity() {
		Intent intent = new Intent(this,ApplyCusAddActivity.class);
		startActivityForResult(intent, 151);
		gotoInAnim();
	}
	

	@Override
	public void typesMenuOnItemClick(SelectDialogItem selectDialogItem,int position) {
	}

	@Override
	public void timeMenuOnItemClick(SelectDialogItem selectDialogItem,
			int position) {
		// Each position maps to a yyyy-MM-dd range computed by DateTimeUtil from today. Position 0
		// clears the range, and cases 1–2 and 3–4 use paired week and month helpers on shifted
		// dates.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		switch (position) {
		case 0:
			start_date = "";
			end_date   = "";
			break;
		case 1:
			Calendar setCalendar = Calendar.getInstance();
			start_date = DateTimeUtil.getCurrentWeekMonday(setCalendar,dateFormat);
			end_date  = DateTimeUtil.getPreviousSunday(setCalendar,dateFormat);
			break;
		case 2:
			Calendar setCalendar2 = Calendar.getInstance();
			// Calendar is lenient by default, so setting the day to day minus 7 rolls back across
			// month boundaries; for example, the 3rd becomes day -4, which lands in the previous
			// month.
			setCalendar2.set(Calendar.DATE, setCalendar2.get(Calendar.DATE) - 7);
			
			// The same week helpers as case 1, applied to a date one week earlier.
			start_date= DateTimeUtil.getCurrentWeekMonday(setCalendar2,dateFormat);
			end_date = DateTimeUtil.getPreviousSunday(setCalendar2,dateFormat);

			break;
		case 3:
			Calendar setCalendar3 = Calendar.getInstance();
			start_date = DateTimeUtil.getCurrentMonthBeginDate(setCalendar3,dateFormat);
			end_date = DateTimeUtil.getCurrentMonthEndDate(setCalendar3,dateFormat);
			break;
		case 4:
			Calendar setCalendar4 = Calendar.getInstance();
			// add() moves into the previous month, clamping the day and rolling January back to December of the previous year.
			setCalendar4.add(Calendar.MONTH, -1);
			start_date = DateTimeUtil.getCurrentMonthBeginDate(setCalendar4,dateFormat);
			end_date = DateTimeUtil.getCurrentMonthEndDate(setCalendar4,dateFormat);
			break;
		default:
			break;
		}

		// Every position, including ones that match no case, triggers a reload from page 1.
		startDoPull();
	}

	@Override
	public void statusMenuOnItemClick(SelectDialogItem selectDialogItem,
			int position) {
		// The selected item's key is stored as is and sent as the status filter.
		status = selectDialogItem.getKey();
		startDoPull();
	}

}
