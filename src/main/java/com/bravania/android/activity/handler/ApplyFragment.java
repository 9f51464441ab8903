package com.bravania.android.activity.handler;

import cn.zalravio.android.ActionCMDConstant;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.ApplyCusApi;
import cn.jpush.android.api.AttendanceApi;
import cn.jpush.android.api.LeaveApi;
import cn.jpush.android.api.ReimbursementApi;
import cn.jpush.android.api.SystemApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.BaseFragment;
import com.bravania.android.R;
import com.bravania.android.activity.apply.bx.ApplyBXListDataAdpater;
import com.bravania.android.activity.apply.cus.ApplyCustomListDataAdapter;
import com.bravania.android.activity.apply.qj.ApplyQJListDataAdapter;
import com.bravania.android.activity.sign.exapply.SignExApplyListDataAdapter;
import com.bravania.android.model.ApplyBXListModel;
import com.bravania.android.model.ApplyCustomModel;
import com.bravania.android.model.ApplyQJListModel;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.SignExApplyModel;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/**
 * Lists one of four kinds of application, chosen by type, in a paged pull-to-refresh list. All
 * four lists and adapters always exist, but only the one matching type is attached, fetched and
 * used by the click handlers.
 */
public class ApplyFragment extends BaseFragment {

	public static final int APPLY_QJ = 1;
	public static final int APPLY_BX = 2;
	public static final int APPLY_CUS = 3;
	public static final int APPLY_SIGNEX = 4;
	
	/**
	 * Next page to request, 1-based. It is advanced only after a successful response, so a failed
	 * request leaves it unchanged and the next pull asks for the same page again.
	 */
	int currentPage = 1;
	/**
	 * Page count from the last response that had meta. It is not reset when meta is missing.
	 */
	int totalPageCount = 0;
	/**
	 * Expected to be one of the APPLY_* constants. Any other value, including the default 0,
	 * attaches no adapter and makes getData and the click handlers do nothing.
	 */
	int type;

	Context context;

	View emptyView;

	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;

	ApplyQJListDataAdapter applyQJListDataAdapter;
	ApplyBXListDataAdpater applyBXListDataAdpater;
	ApplyCustomListDataAdapter applyCustomListDataAdapter;
	SignExApplyListDataAdapter signExApplyListDataAdapter;
	
	/**
	 * Each adapter is built on these same list instances, so they are refilled with clear/addAll
	 * and never reassigned. Reassigning would leave the adapter showing the old list.
	 */
	List<ApplyQJListModel> applyQJListModels = new ArrayList<ApplyQJListModel>();
	List<ApplyBXListModel> applyBXListModels = new ArrayList<ApplyBXListModel>();
	List<ApplyCustomModel> applyCustomModels = new ArrayList<ApplyCustomModel>();
	List<SignExApplyModel> signExApplyModels = new ArrayList<SignExApplyModel>();
	
	/**
	 * Used when the system recreates the fragment; onCreate then takes type from the saved
	 * state.
	 */
	public ApplyFragment(){
		
	}

	public ApplyFragment(int type) {
		this.type = type;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			type = savedInstanceState.getInt("type");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Kept for the removeRemark callback, which broadcasts through it when it is a
		// BaseActivity.
		context = getActivity();
		LogUtil.d("jife", "==onCreateView==");
		// Inflating with a null root returns the layout unattached; the fragment manager then adds
		// it to the container.
		View view = inflater.inflate(R.layout.common_list_layout, null);
		initViews(view);
		setListener();
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("type", type);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so pullToRefreshListView already exists here.
		startDoPull();
	}

	public void startDoPull() {
		startDoPullRefreshing(pullToRefreshListView);
	}

	private void initViews(View view) {
		
		emptyView = view.findViewById(R.id.commonListEmptyView);
		
		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParamHeight20(pullToRefreshListView, lvDatas,
				true, true);
		applyQJListDataAdapter = new ApplyQJListDataAdapter(getActivity(),
				applyQJListModels, 1);
		applyBXListDataAdpater = new ApplyBXListDataAdpater(getActivity(),
				applyBXListModels, 1);
		applyCustomListDataAdapter = new ApplyCustomListDataAdapter(
				getActivity(), applyCustomModels,
				1);
		signExApplyListDataAdapter = new SignExApplyListDataAdapter(
				getActivity(), signExApplyModels,
				1);
		applyQJListDataAdapter.setNeedShowNoReadTip(true);
		applyBXListDataAdpater.setNeedShowNoReadTip(true);
		applyCustomListDataAdapter.setNeedShowNoReadTip(true);
		signExApplyListDataAdapter.setNeedShowNoReadTip(true);
		// Only the adapter for this fragment's type is attached; the click handlers index the list
		// of the same type.
		if (type == APPLY_QJ) {
			lvDatas.setAdapter(applyQJListDataAdapter);
		} 
		else if (type == APPLY_BX) {
			lvDatas.setAdapter(applyBXListDataAdpater);
		}
		else if (type == APPLY_CUS) {
			lvDatas.setAdapter(applyCustomListDataAdapter);
		}
		else if (type == APPLY_SIGNEX) {
			lvDatas.setAdapter(signExApplyListDataAdapter);
		}
	}

	private void setListener() {
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Restarting at page 1 makes the fetch callback clear the list before
						// adding, instead of appending.
						currentPage = 1;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						LogUtil.d("jife", "==onPullUpToRefresh==");
						// After the last page loads, currentPage is one past it. Example: with
						// totalPageCount 3, loading page 3 sets currentPage to 4, and 4 > 3 stops
						// further paging.
						if (currentPage > totalPageCount) {
							pullToRefreshListView.setHasMoreData(false);
						} else {
							getData();
						}
					}
				});

		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				switch (type) {
				case APPLY_QJ:
					// The unread mark is cleared in the background. Navigation below does not wait
					// for that request.
					if (applyQJListModels.get(position).getIs_remark() > 0){
						removeRemark(position,"vacation", "vacation", "4", applyQJListModels.get(position).getId());
					}
					gotoQJDetail(position);
					break;
				case APPLY_BX:
					if (applyBXListModels.get(position).getIs_remark() > 0){
						removeRemark(position, "reimburse", "reimburse", "4", applyBXListModels.get(position).getId());
					}
					gotoBxDetail(position);
					break;
				case APPLY_CUS:
					if (applyCustomModels.get(position).getIs_remark() > 0){
						removeRemark(position, "autoapply", "autoapply", "4", applyCustomModels.get(position).getId());
					}
					gotoApplyCusDetail(position);
					break;
				case APPLY_SIGNEX:
					if (signExApplyModels.get(position).getIs_remark() > 0){
						removeRemark(position, "attendance", "attendance", "4", signExApplyModels.get(position).getId());
					}
					gotoSignExDetail(position);
					break;
				}
			}
		});

		lvDatas.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// These stay empty when type matches no case, and the dialog is still offered.
				String itemOptionStr = "";
				String copyStr = "";
				switch (type) {
				case APPLY_QJ:
					itemOptionStr = "复制请假申请内容";
					copyStr = applyQJListModels.get(position).getReason();
					break;
				case APPLY_BX:
					itemOptionStr = "复制报销申请内容";
					copyStr = applyBXListModels.get(position).getRemark();
					break;
				case APPLY_CUS:
					itemOptionStr = "复制自定义申请内容";
					copyStr = applyCustomModels.get(position).getRemark();
					break;
				case APPLY_SIGNEX:
					itemOptionStr = "复制考勤异常申请申请内容";
					copyStr = signExApplyModels.get(position).getRemark();
					break;
				}
				// The copy dialog lives on BaseActivity; other hosts get nothing.
				if (getActivity() instanceof BaseActivity){
					BaseActivity baseActivity = (BaseActivity)getActivity();
					baseActivity.showCopyTextDialog(itemOptionStr, copyStr);
				}
				// Returning true consumes the long press, so onItemClick does not also fire for
				// it.
				return true;
			}
		});
	}

	/**
	 * The row at position is captured now, so the response clears the mark of that row even if the
	 * list changed meanwhile. Local state changes only after a successful status check.
	 */
	private void removeRemark(final int position, String app_label, String model, String types, String pk){
		final ApplyQJListModel qjModel = type == APPLY_QJ ? applyQJListModels.get(position) : null;
		final ApplyBXListModel bxModel = type == APPLY_BX ? applyBXListModels.get(position) : null;
		final ApplyCustomModel cusModel = type == APPLY_CUS ? applyCustomModels.get(position) : null;
		final SignExApplyModel signExModel = type == APPLY_SIGNEX ? signExApplyModels.get(position) : null;
		SystemApi.removeMark(getToken(), getUid(), getGid(),app_label,model,types,pk,"","",new ApiCallBack() {
			
			@Override
			public void onGetResult(String requestUrl, int statusCode,
					JSONObject response) {
				if (ErrorCodeUtil.checkStatusCode(statusCode, getActivity(), response)) {
					// Each branch zeroes the row's mark and then broadcasts -1 for that type's
					// remark counter and for applys. Other listeners receive these as decrements.
					switch (type) {
					case APPLY_QJ:
						qjModel.setIs_remark(0);
						applyQJListDataAdapter.notifyDataSetChanged();
						Map<String, String> dataMap = new HashMap<String, String>();
						dataMap.put("vac_rmk_count", "-1");
						dataMap.put("applys", "-1");
						if (context instanceof BaseActivity) {
							BaseActivity baseActivity = (BaseActivity)context;
							baseActivity.sendCmdBroadCast(ActionCMDConstant.CMD_TODOCOUNT_ADDORSUB, dataMap);	
						}
						break;
					case APPLY_BX:
						bxModel.setIs_remark(0);
						applyBXListDataAdpater.notifyDataSetChanged();
						Map<String, String> dataMap2 = new HashMap<String, String>();
						dataMap2.put("rmbs_rmk_count", "-1");
						dataMap2.put("applys", "-1");
						if (context instanceof BaseActivity) {
							BaseActivity baseActivity = (BaseActivity)context;
							baseActivity.sendCmdBroadCast(ActionCMDConstant.CMD_TODOCOUNT_ADDORSUB, dataMap2);	
						}
						break;
					case APPLY_CUS:
						cusModel.setIs_remark(0);
						applyCustomListDataAdapter.notifyDataSetChanged();
						Map<String, String> dataMap3 = new HashMap<String, String>();
						dataMap3.put("aply_rmk_count", "-1");
						dataMap3.put("applys", "-1");
						if (context instanceof BaseActivity) {
							BaseActivity baseActivity = (BaseActivity)context;
							baseActivity.sendCmdBroadCast(ActionCMDConstant.CMD_TODOCOUNT_ADDORSUB, dataMap3);	
						}
						break;
					case APPLY_SIGNEX:
						signExModel.setIs_remark(0);
						signExApplyListDataAdapter.notifyDataSetChanged();
						Map<String, String> dataMap4 = new HashMap<String, String>();
						dataMap4.put("ex_atdc_rmk_count", "-1");
						dataMap4.put("applys", "-1");
						if (context instanceof BaseActivity) {
							BaseActivity baseActivity = (BaseActivity)context;
							baseActivity.sendCmdBroadCast(ActionCMDConstant.CMD_TODOCOUNT_ADDORSUB, dataMap4);	
						}
						break;
					}
				}
			}
		});
	}
	
	/**
	 * Approval is requested only when the item's approver is the current user; a null approval
	 * means no approval. The numeric codes are passed through per type as given.
	 */
	private void gotoQJDetail(int position) {
		ApplyQJListModel applyQJListModel = applyQJListModels.get(position);
		boolean isNeedAppr = false;
		if (applyQJListModel.getApproval() != null) {
			if (applyQJListModel.getApproval().getUid().equals(getUid())) {
				isNeedAppr = true;
			}
		}
		boolean isCanDel = true;
		NavigationUtil.gotoCommonDetailActivity(getActivity(),
				applyQJListModel.getId(), 11, isNeedAppr, isCanDel,
				false, 152);
	}

	private void gotoBxDetail(int position) {
		ApplyBXListModel applyBXListModel = applyBXListModels.get(position);
		boolean isNeedAppr = false;
		if (applyBXListModel.getApproval() != null) {
			if (applyBXListModel.getApproval().getUid().equals(getUid())) {
				isNeedAppr = true;
			}
		}
		boolean isCanDel = true;

		NavigationUtil.gotoCommonDetailActivity(getActivity(),
				applyBXListModel.getId(), 22,isNeedAppr, isCanDel,
				false, 152);
	}

	private void gotoApplyCusDetail(int position) {
		ApplyCustomModel applyCustomModel = applyCustomModels.get(position);
		boolean isNeedAppr = false;
		if (applyCustomModel.getApproval() != null) {
			if (applyCustomModel.getApproval().getUid().equals(getUid())) {
				isNeedAppr = true;
			}
		}
		boolean isCanDel = true;
		NavigationUtil.gotoCommonDetailActivity(getActivity(),
				applyCustomModel.getId(), 33,isNeedAppr, isCanDel,
				false, 152);
	}
	
	private void gotoSignExDetail(int position) {
		SignExApplyModel signExApplyModel = signExApplyModels.get(position);
		boolean isNeedAppr = false;
		if (signExApplyModel.getApproval() != null) {
			if (signExApplyModel.getApproval().getUid().equals(getUid())) {
				isNeedAppr = true;
			}
		}
		boolean isCanDel = true;
		NavigationUtil.gotoCommonDetailActivity(getActivity(),
				signExApplyModel.getId(), 44,isNeedAppr, isCanDel,
				false, 152);
	}
	
	private void getData() {
		switch (type) {
		case APPLY_QJ:
			getLeaveAppLyList();
			break;
		case APPLY_BX:
			getReimbursementApplyList();
			break;
		case APPLY_CUS:
			getCusApplyList();
			break;
		case APPLY_SIGNEX:
			getSignExApplyList();
			break;
		}
	}

	private void getLeaveAppLyList() {
		// The page size of 20 and the page number are sent as strings.
		LeaveApi.getLeaveAppLyList(getToken(), getUid(), getGid(), "", "", "",
				"", "", currentPage + "", "20", new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						if (ErrorCodeUtil.checkStatusCode(
								statusCode, getActivity(), response)) {
							BaseData<ApplyQJListModel> baseData = JSONHelper
									.getObjectBase(response,
											ApplyQJListModel.class);
							// A missing body or meta keeps the previous totalPageCount; a missing
							// list is treated as an empty page.
							if (baseData != null
									&& baseData.getMeta() != null) {
								totalPageCount = baseData.getMeta()
										.getPage_count();
							}
							List<ApplyQJListModel> results = new ArrayList<ApplyQJListModel>();
							if (baseData != null
									&& baseData.getList() != null) {
								results = baseData.getList();
							}
							// Page 1 replaces the list; later pages append to it.
							if (currentPage == 1) {
								applyQJListModels.clear();
							}
							applyQJListModels.addAll(results);
							applyQJListDataAdapter.notifyDataSetChanged();
							// Checks the merged list, not just this page, so an empty later page
							// keeps the existing rows visible.
							if (applyQJListModels.size() == 0) {
								emptyView.setVisibility(View.VISIBLE);
							} else {
								emptyView.setVisibility(View.GONE);
							}
							notifyPullRefreshComplete(pullToRefreshListView);
							// Only a count of exactly 1 disables paging here. A count of 0 still
							// enables it, and the pull-up check then stops it.
							if (totalPageCount == 1) {
								pullToRefreshListView.setHasMoreData(false);
							} else {
								pullToRefreshListView.setHasMoreData(true);
							}
							// Advanced after the list is updated, so the next pull-up requests the
							// following page.
							currentPage ++ ;
						} 
						else{
							// Ends the refresh animation on failure too; otherwise the list would
							// stay in its loading state.
							notifyPullRefreshComplete(pullToRefreshListView);
						}
					}
				}); 
	}

	/**
	 * Same paging rules as getLeaveAppLyList, applied to the reimbursement list.
	 */
	private void getReimbursementApplyList() {
		ReimbursementApi.getReimbursementApplyList(getToken(), getUid(),
				getGid(), "", "", "", "", "", currentPage + "", "20", new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						if (ErrorCodeUtil.checkStatusCode(
								statusCode, getActivity(), response)) {
							BaseData<ApplyBXListModel> baseData = JSONHelper
									.getObjectBase(response,
											ApplyBXListModel.class);
							if (baseData != null
									&& baseData.getMeta() != null) {
								totalPageCount = baseData.getMeta()
										.getPage_count();
							}
							List<ApplyBXListModel> results = new ArrayList<ApplyBXListModel>();
							if (baseData != null
									&& baseData.getList() != null) {
								results = baseData.getList();
							}
							if (currentPage == 1) {
								applyBXListModels.clear();
							}
							applyBXListModels.addAll(results);
							applyBXListDataAdpater.notifyDataSetChanged();
							if (applyBXListModels.size() == 0) {
								emptyView.setVisibility(View.VISIBLE);
							} else {
								emptyView.setVisibility(View.GONE);
							}
							notifyPullRefreshComplete(pullToRefreshListView);
							if (totalPageCount == 1) {
								pullToRefreshListView.setHasMoreData(false);
							} else {
								pullToRefreshListView.setHasMoreData(true);
							}
							currentPage ++ ;
						}
						else{
							notifyPullRefreshComplete(pullToRefreshListView);
						}
					}
				});
	}
	
	/**
	 * Same paging rules as getLeaveAppLyList, applied to the custom application list.
	 */
	private void getCusApplyList(){
		ApplyCusApi.getCusApplyList(getToken(), getUid(),getGid(), "", "", "", "",currentPage + "",
				"20", new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						if (ErrorCodeUtil.checkStatusCode(statusCode, getActivity(),response)) {
							BaseData<ApplyCustomModel> baseData = JSONHelper
									.getObjectBase(response,
											ApplyCustomModel.class);
							if (baseData != null
									&& baseData.getMeta() != null) {
								totalPageCount = baseData.getMeta()
										.getPage_count();
							}
							List<ApplyCustomModel> results = new ArrayList<ApplyCustomModel>();
							if (baseData != null
									&& baseData.getList() != null) {
								results = baseData.getList();
							}
							if (currentPage == 1) {
								applyCustomModels.clear();
							}
							applyCustomModels.addAll(results);
							applyCustomListDataAdapter.notifyDataSetChanged();
							if (applyCustomModels.size() == 0) {
								emptyView.setVisibility(View.VISIBLE);
							} else {
								emptyView.setVisibility(View.GONE);
							}
							notifyPullRefreshComplete(pullToRefreshListView);
							if (totalPageCount == 1) {
								pullToRefreshListView.setHasMoreData(false);
							} else {
								pullToRefreshListView.setHasMoreData(true);
							}
							currentPage ++ ;
						} else {
							notifyPullRefreshComplete(pullToRefreshListView);
						}
					}
				});
	}
	
	/**
	 * Same paging rules as getLeaveAppLyList, applied to the attendance exception list.
	 */
	private void getSignExApplyList(){
		AttendanceApi.getSignExApplyList(getToken(), getUid(),getGid(), "", "", "", "",currentPage + "",
				"20", new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						if (ErrorCodeUtil.checkStatusCode(statusCode, getActivity(),response)) {
							BaseData<SignExApplyModel> baseData = JSONHelper.getObjectBase(response,SignExApplyModel.class);
							if (baseData != null
									&& baseData.getMeta() != null) {
								totalPageCount = baseData.getMeta()
										.getPage_count();
							}
							List<SignExApplyModel> results = new ArrayList<SignExApplyModel>();
							if (baseData != null && baseData.getList() != null) {
								results = baseData.getList();
							}
							if (currentPage == 1) {
								signExApplyModels.clear();
							}
							signExApplyModels.addAll(results);
							signExApplyListDataAdapter.notifyDataSetChanged();
							if (signExApplyModels.size() == 0) {
								emptyView.setVisibility(View.VISIBLE);
							} else {
								emptyView.setVisibility(View.GONE);
							}
							notifyPullRefreshComplete(pullToRefreshListView);
							if (totalPageCount == 1) {
								pullToRefreshListView.setHasMoreData(false);
							} else {
								pullToRefreshListView.setHasMoreData(true);
							}
							currentPage ++;
						} else {
							notifyPullRefreshComplete(pullToRefreshListView);
						}
					}
				});
	}
}
