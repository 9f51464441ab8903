/*
 * Shows a paged, pull-to-refresh list of reports, choosing one of three ReportApi list calls from
 * the LOADDATA_TYPE extra. Each fetch reports back through onGetResult, which replaces the list on
 * page 1, appends on later pages and advances currentPage. Tapping a row may send a mark-read
 * request, whose success broadcasts a to-do count change and clears that row's flag, then opens
 * the report detail with request code 152. A successful return for 151 or 152 restarts loading
 * from page 1.
 */
package com.bravania.android.activity.handler;

import cn.zalravio.android.ActionCMDConstant;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.ReportApi;
import cn.jpush.android.api.SystemApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.report.v2.ReportListDataAdapter2;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.Report;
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

public class ReportHandlerMainActivity extends BaseActivity implements
		ApiCallBack {

	View emptyView;

	PullToRefreshListView pullToRefreshListView;

	ListView lvDatas;
	ReportListDataAdapter2 adapter;

	List<Report> reports = new ArrayList<Report>();

	/**
	 * Page to request next, not the last one loaded; onGetResult increments it after each
	 * successful response.
	 */
	int currentPage = 1;
	/**
	 * Page count from the last response's meta, or 0 when the response has none.
	 */
	int totalPageCount = 0;

	String types = "";
	String status = "";
	String start_date = "";
	String end_date = "";



	public static final String LOADDATA_TYPE = "LOADDATA_TYPE";
	/**
	 * Selects both the title and the list call; a value not 1, 2 or 3 leaves the title unset but
	 * still fetches with the apply-list call.
	 */
	int loadDataType = 1; // 1表示我的上报.2表示待评审.3表示抄送

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.common_list_layout);
		getIntentData();
		initViews();
		setListener();
		startDoPullRefreshing(pullToRefreshListView);
	}

	private void getIntentData() {
		loadDataType = getIntentIntByKey(LOADDATA_TYPE);
		if (loadDataType == 1) {
			setTitle("我的上报");
			// status is sent as a filter by getReportList; type 3 and unknown types keep the empty
			// string.
			status = "read";
		} else if (loadDataType == 2) {
			setTitle("待我点评的上报");
			status = "init";
		} else if (loadDataType == 3) {
			setTitle("抄送给我的上报");
		}
	}

	private void initViews() {
		hideImgBtnRight();
		setImgBtnLeftListenr(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		emptyView = findViewById(R.id.commonListEmptyView);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		// Must run after the pull view is found, since lvDatas comes from it.
		initPullToRefreshListViewParamHeight20(pullToRefreshListView, lvDatas,
				true, true);

		adapter = new ReportListDataAdapter2(this, reports, loadDataType);
		adapter.setNeedShowNoReadTip(true);
		lvDatas.setAdapter(adapter);
	}

	private void setListener() {

		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting to 1 makes onGetResult clear the old rows before adding the
						// new ones.
						currentPage = 1;
						getReportList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						LogUtil.d("jife", "==onPullUpToRefresh==");
						// Example: with 3 pages, loads of pages 1, 2 and 3 leave currentPage at 4,
						// so the next pull-up only turns off more-data instead of requesting page
						// 4.
						if (currentPage > totalPageCount) {
							pullToRefreshListView.setHasMoreData(false);
						} else {
							getReportList();
						}
					}
				});

		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Report report = reports.get(arg2);
				// Types 1 and 3 send a mark-read only while is_remark is above 0, with kind "7"
				// for own reports and "2" for copies; type 2 always sends kind "1".
				if (loadDataType == 1 || loadDataType == 3) {
					if (report.getIs_remark() > 0) {
						if (loadDataType == 1) {
							removeRemark(arg2,"ereport", "report",
									"7", report.getId());
						}else{
							removeRemark(arg2,"ereport", "report",
									"2", report.getId());
						}
					}

				} else {
					removeRemark(arg2,"ereport","report","1",report.getId());
				}

				// Approval is offered only in the pending list and only when the report's approver
				// uid equals the current user.
				boolean isNeedAppr = false;
				if (loadDataType == 2
						&& report.getApproval() != null
						&& report.getApproval().getUid()
								.equals(getUid())) {
					isNeedAppr = true;
				}
				boolean isCanDel = loadDataType == 1 ? true : false;
				NavigationUtil
						.gotoReportDetailActivity(
								ReportHandlerMainActivity.this, report.getId(),
								isNeedAppr, isCanDel,
								152);
			}

		});
		lvDatas.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Report report = reports.get(position);
				showCopyTextDialog("复制上报内容", report.getRemark());
				return true;
			}
		});
	}

	/**
	 * 标记已读
	 * @param types
	 * @param pk
	 */
	private void removeRemark(final int pos,String app_label, String model, final String types,
			String pk) {
		// Read before the request so the callback updates the row that was tapped, even if reports
		// is refilled meanwhile.
		final Report report = reports.get(pos);
		SystemApi.removeMark(getToken(), getUid(), getGid(), app_label, model,
				types, pk, "", "", new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						if (ErrorCodeUtil.checkStatusCode(statusCode,
								ReportHandlerMainActivity.this, response)) {
							Map<String, String> dataMap = new HashMap<String, String>();
							// Kinds "7" and "2" send a decrement of one for their counter; kind
							// "1" still broadcasts, but with an empty map.
							if (types.equals("7")) {
								dataMap.put("reviews_count", "-1");
							} else if(types.equals("2")){
								dataMap.put("copy_ereport_remark", "-1");
							}
							sendCmdBroadCast(ActionCMDConstant.CMD_TODOCOUNT_ADDORSUB,
									dataMap);
							// report is the row object captured when the item was clicked.
							report.setIs_remark(0);
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	private void startDoPull() {
		// Page 1 is set first so the refresh that startDoPullRefreshing triggers reloads from the
		// start.
		currentPage = 1;
		startDoPullRefreshing(pullToRefreshListView);
	}

	/**
	 * 获取上报列表
	 */
	private void getReportList() {
		// All three calls share the same filters and ask for 20 rows of page currentPage.
		if (loadDataType == 2) {
			ReportApi.getReportAppRList(getToken(), getUid(), getGid(),
					"", types, status, start_date,
					end_date, currentPage + "", "20", this);
		} else if (loadDataType == 3) {

			ReportApi.getReportCopysList(getToken(), getUid(), getGid(),
					"", types, status, start_date,
					end_date, currentPage + "", "20", this);
		} else {
			ReportApi.getReportApplyList(getToken(), getUid(), getGid(),
					"", types, status, start_date,
					end_date, currentPage + "", "20", this);
		}

	}

	@Override
	public void onGetResult(String requestUrl, int statusCode,
			JSONObject response) {
		// The refresh indicator is stopped before the status check, so a failed request does not
		// leave it spinning.
		notifyPullRefreshComplete(pullToRefreshListView);
		if (ErrorCodeUtil.checkStatusCode(statusCode, this, response)) {
			BaseData<Report> baseData = JSONHelper.getObjectBase(response,
					Report.class);
			// Reset first so a response without meta does not keep the previous count.
			totalPageCount = 0;
			if (baseData != null && baseData.getMeta() != null) {
				totalPageCount = baseData.getMeta().getPage_count();
			}
			List<Report> results = new ArrayList<Report>();
			if (baseData != null && baseData.getList() != null) {
				results = baseData.getList();
			}
			// Page 1 replaces the list; later pages append, so a failed page-1 request keeps the
			// old rows shown.
			if (currentPage == 1) {
				reports.clear();
			}
			reports.addAll(results);
			if (reports.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
			// Only a count of exactly 1 turns off loading more; 0 or above 1 leaves it on, and
			// onPullUpToRefresh then stops once currentPage passes the count.
			if (totalPageCount == 1) {
				pullToRefreshListView.setHasMoreData(false);
			} else {
				pullToRefreshListView.setHasMoreData(true);
			}
			adapter.notifyDataSetChanged();
			// Runs only on success, so a failed request retries the same page on the next pull.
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
		// Request codes 151 and 152 both reload from page 1; other codes and any non-OK result
		// leave the list unchanged.
		if (resultCode == RESULT_OK) { // 表示有做操作.require刷新列表
			if (requestCode == 152) {
				startDoPull();
			}else if (requestCode == 151) {
				startDoPull();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
