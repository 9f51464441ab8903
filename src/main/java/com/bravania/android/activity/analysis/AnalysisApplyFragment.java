/*
 * Shows one kind of analysis, chosen by analyType from the AnalySisAllDataModel tags, as a
 * pull-to-refresh list of rows plus four summary counts and a donut chart. The first load is
 * requested through the pull-refresh view in onActivityCreated. A pull down calls getData, which
 * calls the AnalysisApi method for the type with the current scope and this fragment as callback.
 * onGetResult replaces analyDataModels, refreshes the adapter and ends the refresh, then caluCount
 * sums the rows into the four counters, shows them and feeds the donut. analyType survives
 * recreation through the saved-state bundle, and startDoPull changes scope and loads again.
 */
package com.bravania.android.activity.analysis;

import static com.bravania.android.activity.analysis.AnalySisAllDataModel.TAG_BX;
import static com.bravania.android.activity.analysis.AnalySisAllDataModel.TAG_CUSAPPLY;
import static com.bravania.android.activity.analysis.AnalySisAllDataModel.TAG_QJ;
import static com.bravania.android.activity.analysis.AnalySisAllDataModel.TAG_REPORT;
import static com.bravania.android.activity.analysis.AnalySisAllDataModel.TAG_SIGNEX;
import static com.bravania.android.activity.analysis.AnalySisAllDataModel.TAG_TASK;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.AnalysisApi;
import cn.jpush.android.api.ApiCallBack;

import com.bravania.android.BaseFragment;
import com.bravania.android.R;
import com.bravania.android.model.AnalyDataModel;
import com.bravania.android.model.BaseData;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.dount.DountView;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/**
 * Android lint's ValidFragment check objects to the extra constructor. When the system recreates
 * the fragment with the no-argument constructor, analyType comes back only through onCreate's
 * saved state.
 */
@SuppressLint("ValidFragment")
public class AnalysisApplyFragment extends BaseFragment implements ApiCallBack {
	/**
	 * Passed unchanged to every AnalysisApi call and replaced only by startDoPull.
	 */
	String scope = "month";

	TextView tvAnalyTip1,tvAnalyTip2,tvAnalyTip3,tvAnalyTip4;
	TextView tvAnalyCount1,tvAnalyCount2,tvAnalyCount3,tvAnalyCount4;
	View lyDetailData,lyCount1,lyCount2,lyCount3,lyCount4;
	TextView tvDetailTip;
	DountView dountView;
	View splitView1;
	TextView tvCol1,tvCol2,tvCol3,tvCol4;
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	DataAdapter adapter;
	List<AnalyDataModel> analyDataModels =new ArrayList<AnalyDataModel>();
	
	/**
	 * Floats, so that amounts with decimals under TAG_BX can be summed. caluCount resets all four
	 * before each total.
	 */
	float totalCount;
	float passCount;
	float failureCount;
	float pendingCount;
	/**
	 * 分析类型
	 */
	int analyType ;
	

	public AnalysisApplyFragment() {
		super();
		
	}
	public AnalysisApplyFragment(int analyType) {
		super();
		this.analyType =analyType;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bundle is null on first creation. Afterwards it carries the value written in
		// onSaveInstanceState.
		if (savedInstanceState != null) {
			analyType = savedInstanceState.getInt("analyType");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.d("jife", "=====");

		View view = inflater.inflate(R.layout.analysis_apply_fragment, null);
		initViews(view);
		setListener();
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("analyType", analyType);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		startDoPullRefreshing(pullToRefreshListView);
	}

	public void startDoPull(String scope) {
		this.scope = scope;
		// The view is null until onCreateView has run. In that case only the new scope is stored,
		// and the first load in onActivityCreated uses it.
		if(pullToRefreshListView !=null){
			startDoPullRefreshing(pullToRefreshListView);
		}
	}
 
	private void initViews(View view) {
		splitView1 = view.findViewById(R.id.splitView1);
		// This divider is hidden for every analysis type.
		splitView1.setVisibility(View.GONE);
		lyCount1 =view.findViewById(R.id.lyCount1);
		lyCount2 =view.findViewById(R.id.lyCount2);
		lyCount3 =view.findViewById(R.id.lyCount3);
		lyCount4 =view.findViewById(R.id.lyCount4);
		tvAnalyTip1 =(TextView) view.findViewById(R.id.tvAnalyTip1);
		tvAnalyTip2 =(TextView) view.findViewById(R.id.tvAnalyTip2);
		tvAnalyTip3 =(TextView) view.findViewById(R.id.tvAnalyTip3);
		tvAnalyTip4 =(TextView) view.findViewById(R.id.tvAnalyTip4);
		tvAnalyCount1 =(TextView) view.findViewById(R.id.tvAnalyCount1);
		tvAnalyCount2 =(TextView) view.findViewById(R.id.tvAnalyCount2);
		tvAnalyCount3 =(TextView) view.findViewById(R.id.tvAnalyCount3);
		tvAnalyCount4 =(TextView) view.findViewById(R.id.tvAnalyCount4);
		tvDetailTip =(TextView) view.findViewById(R.id.tvDetailTip);
		lyDetailData =view.findViewById(R.id.lyDetailData);
		dountView  = (DountView) view.findViewById(R.id.dountView);
		tvCol1 =(TextView) view.findViewById(R.id.tvCol1);
		tvCol2 =(TextView) view.findViewById(R.id.tvCol2);
		tvCol3 =(TextView) view.findViewById(R.id.tvCol3);
		tvCol4 =(TextView) view.findViewById(R.id.tvCol4);
		
		
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
		lvDatas =pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView,lvDatas,true,false);
		
		lvDatas.setDividerHeight(1);
		adapter =new DataAdapter();
		lvDatas.setAdapter(adapter);
		

		// Adjusts labels and visible parts per type. TAG_REPORT hides the third count and renames
		// the columns, TAG_TASK hides the detail section, TAG_QJ and TAG_BX show it, and
		// TAG_CUSAPPLY and TAG_SIGNEX hide it. Any other value leaves the layout as inflated.
		switch (analyType) {
		case TAG_REPORT:
			tvAnalyTip1.setText("上报总数:");
			tvAnalyTip2.setText("已点评:");
			tvAnalyTip4.setText("点评中:");
			lyCount3.setVisibility(View.GONE);
			tvAnalyTip3.setVisibility(View.GONE);
			tvAnalyCount3.setVisibility(View.GONE);
			tvCol2.setText("已点评");
			tvCol3.setText("点评中");
			tvCol4.setText("点评率");
			
			tvDetailTip.setText("上报明细");
			tvDetailTip.setVisibility(View.VISIBLE);
			lyDetailData.setVisibility(View.VISIBLE);
			
			break;
		case TAG_TASK:
			tvDetailTip.setVisibility(View.GONE);
			lyDetailData.setVisibility(View.GONE);
			tvAnalyTip1.setText("任务总数:");
			tvAnalyTip2.setText("已完成:");
			tvAnalyTip4.setText("进行中:");
			lyCount3.setVisibility(View.GONE);
		
			break;
		case TAG_QJ:
			tvAnalyTip1.setText("申请总数:");
			tvDetailTip.setText("申请明细");
			tvDetailTip.setVisibility(View.VISIBLE);
			lyDetailData.setVisibility(View.VISIBLE);
			
			break;
		case TAG_BX:
			tvAnalyTip1.setText("报销总额:");
			tvDetailTip.setText("报销明细");
			tvDetailTip.setVisibility(View.VISIBLE);
			lyDetailData.setVisibility(View.VISIBLE);
			
			break;
		case TAG_CUSAPPLY:
			tvAnalyTip1.setText("申请总数:");
			tvDetailTip.setText("申请明细");
			tvDetailTip.setVisibility(View.GONE);
			lyDetailData.setVisibility(View.GONE);
			
			break;
		case TAG_SIGNEX:
			tvAnalyTip1.setText("申请总数:");
			tvDetailTip.setText("申请明细");
			tvDetailTip.setVisibility(View.GONE);
			lyDetailData.setVisibility(View.GONE);
			
			break;

		default:
			break;
		}
		
	}

	private void setListener() {
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public  void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getData();
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// There is no paging, so a pull up only marks that no more data exists.
				pullToRefreshListView.setHasMoreData(false);
			}
		});
	}
	/**
	 * Rows are drawn straight from analyDataModels by position in getView. getItem and getItemId
	 * return fixed values.
	 */
	class DataAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return analyDataModels.size();
		}

		@Override
		public Object getItem(int positon) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			//tvType  tvPassedCount tvFaildCount  tvPassPer
			ViewHolder holder;
			// Standard view recycling: the row layout is inflated once and its four TextViews are
			// cached in the view's tag for reuse.
			if(convertView==null){
				convertView=LayoutInflater.from(getActivity()).inflate(R.layout.analysis_listdata_item, null);
				holder=new ViewHolder();
				holder.tvType =(TextView) convertView.findViewById(R.id.tvType);
				holder.tvPassedCount =(TextView) convertView.findViewById(R.id.tvPassedCount);
				holder.tvFaildCount =(TextView) convertView.findViewById(R.id.tvFaildCount);
				holder.tvPassPer =(TextView) convertView.findViewById(R.id.tvPassPer);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			AnalyDataModel analyDataModel =analyDataModels.get(position);
			holder.tvType.setText(analyDataModel.getMsgs());
			// Which fields fill the two count columns depends on type. Reports use read and
			// pending, TAG_BX uses passed and unpassed with a currency sign, and every other type
			// uses passed and unpassed as they are.
			if(analyType == TAG_REPORT){
				holder.tvFaildCount.setText(analyDataModel.getPending());
				holder.tvPassedCount.setText(analyDataModel.getRead());
			}else if(analyType ==TAG_BX){
				holder.tvFaildCount.setText("￥"+analyDataModel.getUnpassed());
				holder.tvPassedCount.setText("￥"+analyDataModel.getPassed());
			}else{
				holder.tvFaildCount.setText(analyDataModel.getUnpassed());
				holder.tvPassedCount.setText(analyDataModel.getPassed());
			}
			
			DecimalFormat percentFormat =new DecimalFormat("0");
			// The percent string is a fraction and must parse as a float. Above 0.5 it gets per50,
			// from just over 0.2 up to 0.5 it gets per2050, and anything else gets per20. For
			// example, "0.25" falls in the middle band.
			float parsePer =Float.parseFloat(analyDataModel.getPercent());
			if(parsePer>0.5){
				holder.tvPassPer.setTextColor(getResources().getColor(R.color.per50));
			}else if(parsePer>0.2&&parsePer<=0.5){
				holder.tvPassPer.setTextColor(getResources().getColor(R.color.per2050));
			}else{
				holder.tvPassPer.setTextColor(getResources().getColor(R.color.per20));
			}
			// The fraction is scaled by 100 and formatted with no decimals, so "0.25" shows as
			// "25%".
			holder.tvPassPer.setText(percentFormat.format(Float.parseFloat(analyDataModel.getPercent())*100)+"%");
			return convertView;
		}
		
	}
	static class ViewHolder{
		 TextView tvType ; TextView tvPassedCount ; TextView tvFaildCount; TextView tvPassPer;
	}

	/**
	 * The request depends only on analyType and scope. Every call passes this fragment, so each
	 * response arrives in onGetResult.
	 */
	private void getData() {
		switch (analyType) {
		case TAG_REPORT:
			AnalysisApi.getReportApplyAnalyData(getToken(), getUid(), getGid(), scope, this);
			break;
		case TAG_TASK:
			AnalysisApi.getTaskIJoinAnalyData(getToken(), getUid(), getGid(), scope,"1","20", this);
			break;
		case TAG_QJ:
			AnalysisApi.getQJApplyAnalyData(getToken(), getUid(), getGid(), scope, this);
			break;
		case TAG_BX:
			AnalysisApi.getBxApplyAnalyData(getToken(), getUid(), getGid(), scope, this);
			break;
		case TAG_CUSAPPLY:
			AnalysisApi.getCusApplyAnalyData(getToken(), getUid(), getGid(), scope, this);
			break;
		case TAG_SIGNEX:
			AnalysisApi.getSignExApplyAnalyData(getToken(), getUid(), getGid(), scope, this);
			break;

		default:
			break;
		}
	}
	@Override
	public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
		// When the status check fails, only the refresh is ended, and the previous rows and counts
		// stay on screen.
		if(ErrorCodeUtil.checkStatusCode(statusCode, getActivity(), response)){
			BaseData<AnalyDataModel> baseData = JSONHelper.getObjectBase(response, AnalyDataModel.class);
			List<AnalyDataModel> results = new ArrayList<AnalyDataModel>();
			// A null response body or list leaves results empty, which clears the rows and sets
			// every count to 0.
			if(baseData!=null&&baseData.getList()!=null){
				results=baseData.getList();
			}
			analyDataModels.clear();
			analyDataModels.addAll(results);
			adapter.notifyDataSetChanged();
			
			notifyPullRefreshComplete(pullToRefreshListView);
			// All rows arrive in one response, so paging is switched off after each load.
			pullToRefreshListView.setHasMoreData(false);
			
			// Runs after analyDataModels has been replaced, so the totals cover only the new rows.
			caluCount();
		}else{
			notifyPullRefreshComplete(pullToRefreshListView);
		}
		
	}

	/**
	 * The total adds every non-empty numeric field of every row whatever the type, while passCount
	 * and pendingCount depend on type. For example, a task row with done "3" and doing "2" gives
	 * total 5, pass 3 and pending 2. A report row with read "4" and pending "1" gives total 5,
	 * pass 4, pending 1 and failure 0.
	 */
	private void caluCount() {
		totalCount =0;
		passCount =0;
		pendingCount=0;
		failureCount=0;
		for(AnalyDataModel dataModel:analyDataModels){
			if(!TextUtils.isEmpty(dataModel.getPassed())){
				totalCount+=Float.parseFloat(dataModel.getPassed());
			}
			if(!TextUtils.isEmpty(dataModel.getPending())){
				totalCount+=Float.parseFloat(dataModel.getPending());
			}
			if(!TextUtils.isEmpty(dataModel.getRead())){
				// Read, doing and done go through Integer.parseInt, so they must be whole-number
				// strings or a NumberFormatException ends the calculation.
				totalCount+=Integer.parseInt(dataModel.getRead());
			}
			if(!TextUtils.isEmpty(dataModel.getUnpassed())){
				totalCount+=Float.parseFloat(dataModel.getUnpassed());
			}
			if(!TextUtils.isEmpty(dataModel.getDoing())){
				totalCount+=Integer.parseInt(dataModel.getDoing());
			}
			if(!TextUtils.isEmpty(dataModel.getDone())){
				totalCount+=Integer.parseInt(dataModel.getDone());
			}
			if(analyType==TAG_REPORT){
				if(!TextUtils.isEmpty(dataModel.getRead())){
					passCount+=Integer.parseInt(dataModel.getRead());
				}
			}else if(analyType==TAG_TASK){
				if(!TextUtils.isEmpty(dataModel.getDone())){
					passCount+=Integer.parseInt(dataModel.getDone());
				}
				if(!TextUtils.isEmpty(dataModel.getDoing())){
					pendingCount+=Integer.parseInt(dataModel.getDoing());
				}
			}else{
				if(!TextUtils.isEmpty(dataModel.getPassed())){
					passCount+=Float.parseFloat(dataModel.getPassed());
				}
			}
			// Pending and unpassed are added for every type, on top of the type-specific sums
			// above.
			if(!TextUtils.isEmpty(dataModel.getPending())){
				pendingCount+=Float.parseFloat(dataModel.getPending());
			}
			if(!TextUtils.isEmpty(dataModel.getUnpassed())){
				failureCount+=Float.parseFloat(dataModel.getUnpassed());
			}
		}
			
		// Amounts for TAG_BX show two decimals after a currency sign, so a total of 1234.5 shows
		// as "￥1234.50". Other types are rounded to whole numbers.
		if (analyType == TAG_BX) {
			DecimalFormat df = new DecimalFormat("0.00");
			tvAnalyCount1.setText("￥"+df.format(totalCount));
			tvAnalyCount1.setText("￥"+df.format(totalCount));
			tvAnalyCount2.setText("￥"+df.format(passCount));
			tvAnalyCount3.setText("￥"+df.format(failureCount));
			tvAnalyCount4.setText("￥"+df.format(pendingCount));
		} else {
			DecimalFormat df = new DecimalFormat("0");
			tvAnalyCount1.setText(df.format(totalCount) + "");
			tvAnalyCount2.setText(df.format(passCount) + "");
			tvAnalyCount3.setText(df.format(failureCount) +"");
			tvAnalyCount4.setText(df.format(pendingCount)+ "");
		}
		// ===============================绘图===================================
		float[] arrPer={passCount,failureCount,pendingCount};
		dountView.setArrColorRgb(GlobalConfig.getDountViewThreeColor());
		dountView.setArrPer(arrPer);
		
	}
}
