/*
 * Shows one screen of either to-do work or work notices, chosen by the integer extra TAG, as a
 * pull-to-refresh list loaded 20 items per page through SystemApi. Each pull, and each change of
 * the time, status or type filter menus, resets currentPage and fetches again. Responses come back
 * through a sequence-checked wrapper into onGetResult, which fills the shared workTodoNoticeModels
 * list that NotifyListAdapter renders. Tapping a row opens a detail screen chosen by the item's
 * model string. In notice mode a batch mode adds checkboxes so selected items can be marked or
 * deleted through removeMark.
 */
package com.bravania.android.activity.mainui;

import cn.zalravio.android.ActionCMDConstant;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.SystemApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.IActionCmdHandler;
import com.bravania.android.R;
import com.bravania.android.activity.customer.CustomerDetailTabActivity;
import com.bravania.android.activity.customer.contract.ContractDetailTabActivity;
import com.bravania.android.activity.customer.record.RecordDetailActivity;
import com.bravania.android.activity.plan.eventitem.PlanEventItemDetailActivity;
import com.bravania.android.activity.plan.visit.PlanVisitDetailActivity;
import com.bravania.android.activity.task.record.TaskRecordDetailActivity;
import com.bravania.android.activity.task.v2.TaskDetailTabActivity;
import com.bravania.android.adapter.PopupMenuListAdapter;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.SelectDialogItem;
import com.bravania.android.model.WorkTodoNoticeModel;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.util.log.LogUtil;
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
 * Implements ApiCallBack so getDataList's wrapper can pass current responses to onGetResult, and
 * the top menu listener so filter picks reach the three menu click methods.
 */
public class WorkNotifyListActivity extends BaseActivity implements ApiCallBack, CommonMainTopNavMenuView.TopNavMenuOnItemClickListener{

	/**
	 * Reads workTodoNoticeModels and the mode flags of the activity directly instead of holding
	 * its own copy.
	 */
	NotifyListAdapter adapter;
	
	/**
	 * Backing list for the adapter and for click positions; a page-1 response replaces its
	 * contents and later pages are appended.
	 */
	List<WorkTodoNoticeModel> workTodoNoticeModels = new ArrayList<WorkTodoNoticeModel>();

	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	View emptyView;
	CommonMainTopNavMenuView topNavMenuView;
	
	PopupWindow popupMenuWindow;
	ListView lvMenu;
	PopupMenuListAdapter menuAdapter;
	
	/**
	 * Next page to request. startDoPull and pull-down reset it to 1, and it is incremented only
	 * after a successful response, so a failed page is asked for again on the next pull.
	 */
	int currentPage = 1;
	/**
	 * Page count from the last response's meta, or 0 when the response carries no meta.
	 */
	int totalPageCount = 0;
	/**
	 * Number of the latest list request. Only the response to that request is applied.
	 */
	int requestSeq = 0;

	/**
	 * Filter values sent with every list request; the "all" entries of the menus set them back to
	 * empty strings, and is_read is only sent in the notice request.
	 */
	String app_label = "";
	String model = "";
	String types = "";
	String is_read = "";
	String start_date = "";
	String end_date = "";
	
	//exts
	public static final int TODO_TAG = 11;
	public static final int NOTIFY_TAG = 22;
	public static final String TAG = "tag";
	int tag;
	
	//批量删除标记
	boolean isNeedShowCheckBox = false;
	LinearLayout lyAllCheck;
	CheckBox chkBoxAll;
	TextView tvAllDel;
	TextView tvAllMark;
	/**
	 * Rebuilt from the selected items just before each mark or delete call and then passed to the
	 * server as one joined string.
	 */
	List<String> pkList = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.work_notify_main);
		
		initViews();
		initNavMenuItems();
		setListener();
		
		// getDataList is called only from the refresh listener set in setListener, so that
		// listener must be registered before this first refresh starts.
		startDoPull();
		// Reloads from page 1 on either count command, including CMD_RELOAD_TODOCOUNT, which this
		// activity itself broadcasts after opening a notice, marking or deleting.
		setActionCmdHandler(new IActionCmdHandler() {
			
			@Override
			public void onReceiveCmd(int cmd, Intent intent) {
				if(cmd == ActionCMDConstant.CMD_TODOCOUNT_ADDORSUB || cmd == ActionCMDConstant.CMD_RELOAD_TODOCOUNT) {
					startDoPull();
				}
			}
		});
	}

	private void initViews() {
		// Decides the whole screen's mode: title, menus, request type, row decoration and what a
		// tap does.
		tag = getIntentIntByKey(TAG);
		
		if(tag == TODO_TAG) {
			setTitle("待办工作"); 
			hideImgBtnRight();
		}else {
			setTitle("工作提醒");
			// Only notice mode gets batch selection; the right menu toggles it and its own label
			// between the two states.
			showRightTvMenuAndListener("批量操作", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if(!isNeedShowCheckBox){
						isNeedShowCheckBox = true;
						setRightTvMenu("取消选择");
						lyAllCheck.setVisibility(View.VISIBLE);
					}else {
						isNeedShowCheckBox = false;
						setRightTvMenu("批量操作");
						lyAllCheck.setVisibility(View.GONE);
					}
					
					// Redraw so getView shows or hides every row's checkbox according to the new
					// flag.
					adapter.notifyDataSetChanged();
				}
			});
		}
		
		LogUtil.e("jife", "==tag:=="  +tag);
		
		topNavMenuView = (CommonMainTopNavMenuView) findViewById(R.id.topNavMenuView);
		emptyView = findViewById(R.id.commonListEmptyView);
		
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true, true,true,false);
		
		adapter = new NotifyListAdapter();
		lvDatas.setAdapter(adapter);
		
		
		lyAllCheck = (LinearLayout) findViewById(R.id.lyAllCheck);
		chkBoxAll = (CheckBox) findViewById(R.id.chkBoxAll);
		tvAllDel = (TextView) findViewById(R.id.tvAllDel);
		tvAllMark = (TextView) findViewById(R.id.tvAllMark);
		
		// The select-all and action bar stays hidden until batch mode is switched on.
		lyAllCheck.setVisibility(View.GONE);
	}
	
	private void initNavMenuItems() {

		// The key of the chosen entry becomes is_read: "" for all, "1" read, "0" unread.
		List<SelectDialogItem> statusItems = new ArrayList<SelectDialogItem>();
		statusItems.add(new SelectDialogItem("", "全部状态", true));
		statusItems.add(new SelectDialogItem("1", "已读", false));
		statusItems.add(new SelectDialogItem("0", "未读 ", false));

		// typesMenuOnItemClick copies each entry's app_label and model into the request filters;
		// notice mode gets five extra entries.
		List<SelectDialogItem> typesItems = new ArrayList<SelectDialogItem>();
		typesItems.add(new SelectDialogItem("", "全部类型", true));
		typesItems.add(new SelectDialogItem("vacation", "", "请假", false));
		typesItems.add(new SelectDialogItem("reimburse", "", "报销", false));
		typesItems.add(new SelectDialogItem("autoapply", "", "自定义申请", false));
		typesItems.add(new SelectDialogItem("attendance", "", "考勤异常", false));
		typesItems.add(new SelectDialogItem("ereport", "", "上报", false));
		if(tag == NOTIFY_TAG) {
			typesItems.add(new SelectDialogItem("plan", "", "日程", false));
			typesItems.add(new SelectDialogItem("crm", "customer", "客户", false));
			typesItems.add(new SelectDialogItem("crm", "saleschance", "销售机会", false));
			typesItems.add(new SelectDialogItem("crm", "contract", "合同", false));
			typesItems.add(new SelectDialogItem("schedule", "", "任务", false));
		}
		
		topNavMenuView.setTimeItems(TypesUtil.getTopNavMenuTimeSelItems());
		topNavMenuView.setStatusItems(statusItems);
		topNavMenuView.setTypesItems(typesItems);
		// The to-do request has no is_read parameter, so the status menu is hidden in that mode.
		if(tag == TODO_TAG) {
			topNavMenuView.hideNavStatusView();	
		}
		topNavMenuView.setNavMenuOnItemClickListener(this);
	}
	
	private void startDoPull() {
		// Page 1 makes onGetResult clear the list instead of appending to it.
		currentPage = 1;
		startDoPullRefreshing(pullToRefreshListView);
	}
	
	private void setListener() {
		setImgBtnLeftListenr(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		
		chkBoxAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				LogUtil.e("jife", "====onCheckedChanged====");
				// Applies to every item loaded so far; items on pages fetched later keep their own
				// selected flag.
				for (WorkTodoNoticeModel item : workTodoNoticeModels) {
					item.setSelected(isChecked);
				}
				adapter.notifyDataSetChanged();
			}
		});
		
		
		tvAllMark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Mark and delete both collect ids this way and differ only in the final argument
				// that their removeMark call sends.
				pkList.clear();
				for (WorkTodoNoticeModel item : workTodoNoticeModels) {
					if(item.isSelected())
						pkList.add(item.getId());
				}
				
				// An empty selection stops here with a toast, so no request is sent.
				if(pkList.size() == 0) {
					ToastUtil.showMessage(WorkNotifyListActivity.this, "请至少选择一个");
					return;
				}
				
				removeMark();
			}
		});
		
		tvAllDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				pkList.clear();
				for (WorkTodoNoticeModel item : workTodoNoticeModels) {
					if(item.isSelected())
						pkList.add(item.getId());
				}
				
				if(pkList.size() == 0) {
					ToastUtil.showMessage(WorkNotifyListActivity.this, "请至少选择一个");
					return;
				}
				
				delMark();
			}
		});
		
		
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {	
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting here keeps a pull-down from appending a later page onto the old rows.
				currentPage = 1;
				getDataList();//获得数据列表
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtil.d("jife", "==onPullUpToRefresh==");
				// Example: with totalPageCount 3, pages 1 to 3 leave currentPage at 4, so the next
				// pull-up stops here without a request.
				if(currentPage > totalPageCount) {
					pullToRefreshListView.setHasMoreData(false);
					return ;
				}
				getDataList();//获得数据列表,每次拉请求一页
			}
		});
		
		
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Context context = WorkNotifyListActivity.this;
				WorkTodoNoticeModel workTodoNoticeModel = workTodoNoticeModels.get(position);
				
				// In notice batch mode a tap only flips the row's selection and opens nothing.
				if(isNeedShowCheckBox && tag == NOTIFY_TAG){
					if(workTodoNoticeModel.isSelected()){
						workTodoNoticeModel.setSelected(false);
					}else {
						workTodoNoticeModel.setSelected(true);
					}
					LogUtil.e("jife", "==onItemClick==");
					adapter.notifyDataSetChanged();
				}else {
					String appModel = workTodoNoticeModel.getModel();
					boolean isNeedAppr = false;
					// Detail screens opened from the to-do list are told that an approval is
					// expected.
					if(tag == TODO_TAG) {
						isNeedAppr = true;
					}
					String pk = "";
					// A non-empty pk2 takes precedence over pk as the id handed to the detail
					// screen.
					if(!TextUtils.isEmpty(workTodoNoticeModel.getPk2())) {
						pk = workTodoNoticeModel.getPk2();
					}else {
						pk = workTodoNoticeModel.getPk();
					}
					// The model string selects the target screen and the key the id is stored
					// under; a model matched by none of these branches opens nothing but is still
					// marked read below.
					if("vacation".equals(appModel)) {
						NavigationUtil.gotoCommonDetailActivity(context, pk, 11,isNeedAppr,false,false,152);
					}else if("reimburse".equals(appModel)) {
						NavigationUtil.gotoCommonDetailActivity(context, pk, 22,isNeedAppr,false,false,152);
					}else if("autoapply".equals(appModel)) {
						NavigationUtil.gotoCommonDetailActivity(context, pk, 33,isNeedAppr,false,false,152);
					}else if("exceptreport".equals(appModel)) {
						NavigationUtil.gotoCommonDetailActivity(context, pk, 44,isNeedAppr,false,false,152);
					}else if("report".equals(appModel)) {
						NavigationUtil.gotoReportDetailActivity(context, pk,isNeedAppr,false,152);
					}else if("reportcomments".equals(appModel)) {
						NavigationUtil.gotoReportDetailActivity(context, pk,isNeedAppr,false,152);
					}else if("tasks".equals(appModel) || "taskvisits".equals(appModel)){
						Intent intent = new Intent(WorkNotifyListActivity.this, PlanEventItemDetailActivity.class);
						intent.putExtra("plan_eventitem_id", pk);
						startActivity(intent);
						gotoInAnim();
					}else if("plancomments".equals(appModel)){
						Intent intent = new Intent(WorkNotifyListActivity.this, PlanVisitDetailActivity.class);
						intent.putExtra("PLANVISIT_ID", pk);
						startActivity(intent);
						gotoInAnim();
					}else if("customer".equals(appModel)){
						Intent intent = new Intent(WorkNotifyListActivity.this, CustomerDetailTabActivity.class);
						intent.putExtra("CID", pk);
						startActivity(intent);
						gotoInAnim();
					}else if("saleschance".equals(appModel)){
						NavigationUtil.gotoChanceDetailTabAcitivty(context, pk,null,"",false);
					}else if("contract".equals(appModel) || "contractplan".equals(appModel) || "contractproceeds".equals(appModel)){
						Intent intent = new Intent(WorkNotifyListActivity.this, ContractDetailTabActivity.class);
						intent.putExtra("DATA_ID", pk);
						startActivity(intent);
						gotoInAnim();
					}else if("comments".equals(appModel)){
						Intent intent = new Intent(WorkNotifyListActivity.this, RecordDetailActivity.class);
						intent.putExtra("VISIT_ID", pk);
						startActivity(intent);
						gotoInAnim();
					}else if("schedulevisits".equals(appModel) || "schedule".equals(appModel)){
						Intent intent = new Intent(WorkNotifyListActivity.this, TaskDetailTabActivity.class);
						intent.putExtra("TASK_ID", pk);
						startActivity(intent);
						gotoInAnim();
					}else if("schedulecomments".equals(appModel)){
						Intent intent = new Intent(WorkNotifyListActivity.this, TaskRecordDetailActivity.class);
						intent.putExtra("TASKRECORD_ID", pk);
						startActivity(intent);
						gotoInAnim();
					}
					// Marked read locally so the unread badge disappears at once, without waiting
					// for a reload.
					workTodoNoticeModel.setIs_read(1);
					adapter.notifyDataSetChanged();
					
					//行标记
					if(tag == NOTIFY_TAG){
						//通知消息列表界面刷新数据
						sendCmdBroadCast(ActionCMDConstant.CMD_RELOAD_TODOCOUNT, null);
					}
				}
			}
		});
	}

	/**
	 * Sends "1" as the final argument where removeMark sends "". The rows are not changed locally;
	 * on success only the reload broadcast is sent.
	 */
	private void delMark() {
		showProgressDialog(R.string.deling);
		SystemApi.removeMark(getToken(), getUid(), getGid(), "", "", "", "", CommonUtil.getSubmitFortUserIdsStr(pkList), "1",
				new ApiCallBack() {
					@Override
					public void onGetResult(String requestUrl, int statusCode,JSONObject response) {
						closeProgressDialog();
						if (ErrorCodeUtil.checkStatusCode(statusCode, WorkNotifyListActivity.this, response)) {
							ToastUtil.showSucessToastView(WorkNotifyListActivity.this, "删除成功");
							sendCmdBroadCast(ActionCMDConstant.CMD_RELOAD_TODOCOUNT, null);
						}
					}
				});
	}
	
	/**
	 * Same call as delMark with an empty final argument; the ids come from pkList built by the
	 * click handler.
	 */
	private void removeMark() {
		showProgressDialog(R.string.submiting);
		SystemApi.removeMark(getToken(), getUid(), getGid(), "", "", "", "", CommonUtil.getSubmitFortUserIdsStr(pkList), "",
				new ApiCallBack() {
					@Override
					public void onGetResult(String requestUrl, int statusCode,JSONObject response) {
						closeProgressDialog();
						if (ErrorCodeUtil.checkStatusCode(statusCode, WorkNotifyListActivity.this, response)) {
							ToastUtil.showSucessToastView(WorkNotifyListActivity.this, "标记成功");
							sendCmdBroadCast(ActionCMDConstant.CMD_RELOAD_TODOCOUNT, null);
						}
					}
				});
	}

	private void getDataList() {
		// Each request takes the next number, so only the response to the latest one counts.
		final int seq = ++requestSeq;
		ApiCallBack callBack = new ApiCallBack() {
			@Override
			public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
				// A response overtaken by a newer request, such as a filter change during loading,
				// is dropped so it cannot mix old rows into the list.
				if(seq != requestSeq) {
					return;
				}
				WorkNotifyListActivity.this.onGetResult(requestUrl, statusCode, response);
			}
		};
		if(tag == TODO_TAG){
			// The to-do call takes no is_read; both calls ask for page currentPage with 20 items
			// per page.
			SystemApi.getWorkTodo(getToken(), getUid(), getGid(), app_label, model, types, start_date, end_date, String.valueOf(currentPage), "20", callBack);
		}else {
			SystemApi.getWorkNotice(getToken(), getUid(), getGid(), app_label, model, types, is_read, start_date, end_date, String.valueOf(currentPage), "20", callBack);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onGetResult(String requestUrl, int statusCode,JSONObject response) {
		// Stopped before the status check, so the refresh indicator also ends when the request
		// fails.
		notifyPullRefreshComplete(pullToRefreshListView);
		if(ErrorCodeUtil.checkStatusCode(statusCode, this, response)) {
			BaseData<WorkTodoNoticeModel> baseData = JSONHelper.getObjectBase(response, WorkTodoNoticeModel.class);
			
			// Reset first so a response without meta leaves 0 rather than the previous count.
			totalPageCount = 0;
			if(baseData != null && baseData.getMeta() != null) {
				totalPageCount = baseData.getMeta().getPage_count();
			}
			
			// Starts empty so a response without a list appends nothing but still updates the
			// empty view.
			List<WorkTodoNoticeModel> results = new ArrayList<WorkTodoNoticeModel>();
			if(baseData != null && baseData.getList() != null) {
				results = baseData.getList();
			}
			
			// currentPage is still the page just requested here; it advances only at the end of
			// this method.
			if (currentPage == 1) {
				workTodoNoticeModels.clear();
			}
			
			this.workTodoNoticeModels.addAll(results);
			
			if (this.workTodoNoticeModels.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
			
			// Only a single-page result turns off "more data"; any other count, including 0,
			// leaves it on and the pull-up check above decides.
			if(totalPageCount == 1) {
				pullToRefreshListView.setHasMoreData(false);
			}else {
				pullToRefreshListView.setHasMoreData(true);
			}
			
			adapter.notifyDataSetChanged();
			// Moves to the page the next pull-up will request.
			currentPage ++;
		}
	}
	
	
	@Override
	public void timeMenuOnItemClick(SelectDialogItem selectDialogItem,int position) {
		// Both bounds of the range are sent as year-month-day strings.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar setCalendar; 
		switch (position) {
		case 0:
			start_date = "";
			end_date = "";
			break;
		case 1:
			//本周
			setCalendar = Calendar.getInstance();
			start_date = DateTimeUtil.getCurrentWeekMonday(setCalendar, dateFormat);
			end_date = DateTimeUtil.getPreviousSunday(setCalendar, dateFormat);
			break;
		case 2:
			//上周
			setCalendar = Calendar.getInstance();
			// Calendar is lenient by default, so going back past the first of the month rolls
			// over: March 3 of a non-leap year becomes February 24.
			setCalendar.set(Calendar.DATE, setCalendar.get(Calendar.DATE) - 7);
			start_date = DateTimeUtil.getCurrentWeekMonday(setCalendar, dateFormat);
			end_date = DateTimeUtil.getPreviousSunday(setCalendar, dateFormat);
			break;
		case 3:
			//本月
			setCalendar = Calendar.getInstance();
			start_date = DateTimeUtil.getCurrentMonthBeginDate(setCalendar, dateFormat);
			end_date = DateTimeUtil.getCurrentMonthEndDate(setCalendar, dateFormat);
			break;
		case 4:
			//上月
			setCalendar = Calendar.getInstance();
			// In January this moves to December of the previous year.
			setCalendar.add(Calendar.MONTH, -1);
            start_date = DateTimeUtil.getCurrentMonthBeginDate(setCalendar, dateFormat);
            end_date = DateTimeUtil.getCurrentMonthEndDate(setCalendar, dateFormat);
			break;

		default:
			break;
		}
		// Every choice, including an unknown position that keeps the old dates, reloads from page
		// 1.
		startDoPull();
	}

	@Override
	public void statusMenuOnItemClick(SelectDialogItem selectDialogItem,int position) {
		// Stores "", "1" or "0", matching the entries built in initNavMenuItems.
		is_read = selectDialogItem.getKey();
		startDoPull();
	}

	@Override
	public void typesMenuOnItemClick(SelectDialogItem selectDialogItem,int position) {
		// Both values are replaced together, so choosing "all types" clears any earlier model
		// filter as well.
		app_label = selectDialogItem.getApp_label();
		model = selectDialogItem.getModel();
		startDoPull();
	}
	
	
	
	
	// ---- 适配器局部类  ----//
	class NotifyListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Counts the activity's list itself, so every notifyDataSetChanged reflects changes
			// made anywhere in the activity.
			return WorkNotifyListActivity.this.workTodoNoticeModels.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read from workTodoNoticeModels by position in getView and in the click
			// handler, not through this method.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class ViewHolder{
			CheckBox chkBox;
			ImageView imgNew;
			TextView tvType;
			TextView tvUserName;
			TextView tvCreatAt;
			TextView tvContent;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row reuses the holder stored in its tag, so the lookups by id run once
			// per inflated row.
			if (convertView == null) {
				convertView = LayoutInflater.from(WorkNotifyListActivity.this).inflate(R.layout.work_notify_listitem, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				
				holder.chkBox = (CheckBox) convertView.findViewById(R.id.chkBox);
				holder.imgNew = (ImageView) convertView.findViewById(R.id.imgNew);
				holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
				holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
				holder.tvCreatAt = (TextView) convertView.findViewById(R.id.tvCreatAt);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			//数据源
			WorkTodoNoticeModel workTodoNoticeModel = workTodoNoticeModels.get(position);
			String appModel = workTodoNoticeModel.getModel();
			// Maps each model string to a short type label; models with no branch get an empty
			// label so a recycled row cannot keep an old one.
			if("vacation".equals(appModel)){
				holder.tvType.setText("请假");
			}else if("reimburse".equals(appModel)){
				holder.tvType.setText("报销");
			}else if("autoapply".equals(appModel)){
				holder.tvType.setText("自定义");
			}else if("exceptreport".equals(appModel)){
				holder.tvType.setText("考勤");
			}else if("report".equals(appModel)){
				holder.tvType.setText("上报");
			}else if("reportcomments".equals(appModel)){
				holder.tvType.setText("上报");
			}else if("tasks".equals(appModel)){
				holder.tvType.setText("日程");
			}else if("plancomments".equals(appModel)){
				holder.tvType.setText("评论");
			}else if("taskvisits".equals(appModel)){
				holder.tvType.setText("日程");
			}else if("customer".equals(appModel)){
				holder.tvType.setText("客户");
			}else if("saleschance".equals(appModel)){
				holder.tvType.setText("机会");
			}else if("contract".equals(appModel) || "contractplan".equals(appModel) || "contractproceeds".equals(appModel)){
				holder.tvType.setText("合同");
			}else if("comments".equals(appModel)){
				holder.tvType.setText("评论");
			}else if("schedule".equals(appModel)){
				holder.tvType.setText("任务");
			}else if("schedulevisits".equals(appModel)){
				holder.tvType.setText("任务");
			}else if("schedulecomments".equals(appModel)){
				holder.tvType.setText("评论");
			}else {
				holder.tvType.setText("");
			}
			
			// The sender name is hidden when the item has no from_user, so a recycled row shows no
			// stale name.
			if(workTodoNoticeModel.getFrom_user() != null) {
				holder.tvUserName.setVisibility(View.VISIBLE);
				holder.tvUserName.setText(workTodoNoticeModel.getFrom_user().getNickname());
			}else {
				holder.tvUserName.setVisibility(View.GONE);
			}
			
			holder.tvContent.setText(workTodoNoticeModel.getTitle());
			CommonViewUtil.setTvCreatAtStyleAndValue(workTodoNoticeModel.getCreated_at(), holder.tvCreatAt);
			
			
			// 待办列表不显示勾选框和未读标识
			if(tag == TODO_TAG) {
				holder.chkBox.setVisibility(View.GONE);
				holder.imgNew.setVisibility(View.GONE);
			}else {
				
				// Checkbox visibility follows batch mode, while its checked state below is always
				// set from the item because recycled rows keep the state of their previous item.
				if(isNeedShowCheckBox){
					holder.chkBox.setVisibility(View.VISIBLE);
				}else {
					holder.chkBox.setVisibility(View.GONE);
				}
				
				LogUtil.e("jife", "workTodoNoticeModel.isSelected():" + workTodoNoticeModel.isSelected());
				holder.chkBox.setChecked(workTodoNoticeModel.isSelected());
				
				// The unread badge appears only when is_read is exactly 0.
				if(workTodoNoticeModel.getIs_read() == 0) {
					holder.imgNew.setVisibility(View.VISIBLE);
				}else {
					holder.imgNew.setVisibility(View.GONE);
				}
			}
			
			return convertView;
		}
	}
}
