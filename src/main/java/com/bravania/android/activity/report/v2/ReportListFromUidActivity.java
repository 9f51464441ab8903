/*
 * Shows the paged report list that getReportListToMeByUid returns for the user id tuid and an
 * optional date, both read from the intent. A pull-down resets currentPage to 1 and fetches. A
 * pull-up fetches the next page until currentPage passes totalPageCount. Each response reaches
 * onGetResult, which clears the shared list on page 1, appends the results, advances currentPage
 * and notifies the adapter. The adapter passes comment actions back through
 * gotoReportCommentAddActivity, and a delete-report broadcast reloads from page 1.
 */
package com.bravania.android.activity.report.v2;

import cn.zalravio.android.ActionCMDConstant;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.ReportApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.IActionCmdHandler;
import com.bravania.android.R;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.Report;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/**
 * 类描述：  上报 点击相关人员列表
 */
public class ReportListFromUidActivity extends BaseActivity implements ApiCallBack
{
	public static final String TUID = "TUID";
	public static final String DATE = "DATE";
	public static final String TUNAME = "TUNAME";
	
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	ReportListDataAdapter2 adapter;
	
	/**
	 * The next page to request. It starts at 1 and advances after each successful response.
	 */
	int currentPage = 1;
	/**
	 * Stays 0 until a response carries meta.
	 */
	int totalPageCount = 0;
	
	String date = "";
	String tuid = ""; 
	String tuname = ""; 
	/**
	 * The same instance is given to the adapter, so it must be changed in place and not replaced.
	 */
	List<Report> reports = new ArrayList<Report>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.common_list_layout);
		initViews();
		// Intent values are read before the first refresh starts, because getData sends tuid and
		// date.
		getIntentData();
		setListener();
		startDoPullRefreshing(pullToRefreshListView);
		
		//广播动作 
		this.setActionCmdHandler(new IActionCmdHandler(){

			@Override
			public void onReceiveCmd(int cmd,Intent intent) {
				switch (cmd) {
					case ActionCMDConstant.CMD_DEL_REPORT_DATA:
					{	
						// Resetting the page makes the next response replace the list instead of
						// appending to it.
						currentPage = 1;
						startDoPullRefreshing(pullToRefreshListView);
						break;
					}
				}
			}
		});
	}
	
	private void initViews()
	{
		hideImgBtnRight();
		setImgBtnLeftListenr(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		
		pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParamHeight20(pullToRefreshListView, lvDatas, true, true);
		
		// Type 2 with other-list mode means each row's option area follows the report's
		// is_can_appr.
		adapter = new ReportListDataAdapter2(this, reports, 2);
		adapter.setOtherListData(true);//相关人员的数据
		
		lvDatas.setAdapter(adapter);
		
		
	}
	
	private void getIntentData() {
		tuid = getIntentStringByKey(TUID);
		date = getIntentStringByKey(DATE);
		tuname = getIntentStringByKey(TUNAME);
		
		setTitle(tuname+"发给我的上报");
	}

	private void setListener()
	{
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The row position indexes the shared list directly. A report with is_can_appr 0
				// opens its detail without the approval option.
				Report report=reports.get(position);

				boolean isNeedAppr = true;
				if(report.getIs_can_appr()==0)
				{
					isNeedAppr = false;
				}
				NavigationUtil.gotoReportDetailActivity(ReportListFromUidActivity.this, report.getId(), isNeedAppr, false,152);
				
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
				LogUtil.d("jife", "==onPullUpToRefresh==");
				// For example, with totalPageCount 3, after pages 1 to 3 load currentPage is 4.
				// That is above 3, so no-more-data is set and no request is sent.
				if(currentPage>totalPageCount)
				{
					pullToRefreshListView.setHasMoreData(false);
				}else
				{
					getData();
				}
			}
		});
	}
	
	private void getData()
	{
		// Requests 20 reports per page for the current page. The response is delivered to this
		// activity's onGetResult.
		ReportApi.getReportListToMeByUid(
				getToken(), 
				getUid(), 
				tuid,
				getGid(), 
				String.valueOf(currentPage),
				"20",
				date, 
				this);
	}
	
	/**
	 * Called by the adapter when it finds this activity as its context.
	 */
	public void gotoReportCommentAddActivity(String report_id, int addType,
			int requestCode) {
		NavigationUtil.gotoReportCommentStarAddActivity(this,addType,report_id, requestCode);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (resultCode == RESULT_OK && requestCode == 42) {
			startDoPullRefreshing(pullToRefreshListView);
		} 
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
		// The refresh indicator is stopped before the status check, so it also ends on a failed
		// request.
		notifyPullRefreshComplete(pullToRefreshListView);
		
		if (ErrorCodeUtil.checkStatusCode(statusCode, this, response)) {
			BaseData<Report> baseData = JSONHelper.getObjectBase(response, Report.class);
			if (baseData.getMeta()!=null) {
				// A response without meta keeps the previous page count.
				totalPageCount = baseData.getMeta().getPage_count();
			}
			
			if(currentPage==1)
			{
				reports.clear();
			}
			
			List<Report> results=new ArrayList<Report>();
			if (baseData!=null&&baseData.getList()!=null) {
				results = baseData.getList();
			}
			
			reports.addAll(results);
			// The page advances even when a response brings no results.
			currentPage++;
			
			adapter.notifyDataSetChanged();
		}
	}
	
}
