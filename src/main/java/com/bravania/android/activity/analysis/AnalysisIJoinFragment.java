/*
 * A fragment that lists six summary rows: reports, tasks, leave, reimbursement, custom
 * applications and exception applications. Pulling down calls getData, which asks AnalysisApi for
 * every category for the current scope. The fragment is its own callback, so the reply arrives in
 * onGetResult. That method rebuilds the shared list analySisAllDataModels from six JSON
 * sub-objects and notifies DataAdapter, which renders the list by position. scope starts as
 * "month" and changes only through startDoPull, which the hosting activity calls.
 */
package com.bravania.android.activity.analysis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.AnalysisApi;
import cn.jpush.android.api.ApiCallBack;

import com.bravania.android.BaseFragment;
import com.bravania.android.R;
import com.bravania.android.util.ErrorCodeUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 与我有关
 */
public class AnalysisIJoinFragment extends BaseFragment implements
								ApiCallBack{
	ListView lvDatas;
	PullToRefreshListView pullToRefreshListView;
	DataAdapter adapter;
	/**
	 * Shared between onGetResult, which fills it, and DataAdapter, which reads it; it always holds
	 * either nothing or exactly six rows in tag order 1 to 6.
	 */
	List<AnalySisAllDataModel> analySisAllDataModels = new ArrayList<AnalySisAllDataModel>();
	/**
	 * Sent as-is to the API: "month", "quarter", or a six-digit year+month such as a year followed
	 * by "03".
	 */
	String scope = "month";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	        View contentView = inflater.inflate(
	                R.layout.analysis_icreate_fragment, null);
	        initViews(contentView);
	        setListener();
	        return contentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	        // The first request fires here, after the views exist, using whatever scope is set at
	        // that moment.
	        super.onActivityCreated(savedInstanceState);
	        startDoPullRefreshing(pullToRefreshListView);
	}
	
	/**开始刷新*/
	public void startDoPull(String scope){
		this.scope=scope;
		if(pullToRefreshListView!=null){
			startDoPullRefreshing(pullToRefreshListView);
		}
	}
	
	private void initViews(View contentView){
        pullToRefreshListView = (PullToRefreshListView) contentView.findViewById(R.id.pullToRefreshListView);
        lvDatas = pullToRefreshListView.getRefreshableView();
        initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
                false, false, false);
        adapter=new DataAdapter();
        lvDatas.setAdapter(adapter);
	}
	
	private void setListener(){
  		// Only pull-down loads anything; pull-up just turns off the load-more state, since one
  		// response carries all six categories and there is no paging.
  		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
					getData();
			}
			
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
					pullToRefreshListView.setHasMoreData(false);
			}
		});
	}
	
  	/**获取所有分类所有数据*/
  	private void getData(){
  		// getToken, getUid and getGid come from BaseFragment; the result is delivered to
  		// onGetResult on this fragment.
  		AnalysisApi.getAllAnalyApprData(getToken(),getUid(),getGid(),scope,this);
  	}
	
	/**
	 * Renders one row per model; getView reads analySisAllDataModels directly by position instead
	 * of going through getItem.
	 */
	class DataAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return analySisAllDataModels.size();
		}
		
		@Override
		public Object getItem(int arg0) {
			return null;
		}
		
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Standard holder pattern: a freshly inflated row caches its child views in the tag,
			// and a recycled row reuses them, so every field must be set again below to avoid
			// showing stale values.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.analysis_icreate_listitem, null);
				viewHolder = new ViewHolder();
				convertView.setTag(viewHolder);
				viewHolder.viewSplit=convertView.findViewById(R.id.viewSplit);
				viewHolder.tvTagType=(TextView)convertView.findViewById(R.id.tvTagType);
				viewHolder.tvAnalyTip1=(TextView)convertView.findViewById(R.id.tvAnalyTip1);
				viewHolder.tvAnalyTip2=(TextView)convertView.findViewById(R.id.tvAnalyTip2);
				viewHolder.tvAnalyTip3=(TextView)convertView.findViewById(R.id.tvAnalyTip3);
				viewHolder.tvAnalyTip4=(TextView)convertView.findViewById(R.id.tvAnalyTip4);
				
				viewHolder.tvAnalyCount1=(TextView)convertView.findViewById(R.id.tvAnalyCount1);
				viewHolder.tvAnalyCount2=(TextView)convertView.findViewById(R.id.tvAnalyCount2);
				viewHolder.tvAnalyCount3=(TextView)convertView.findViewById(R.id.tvAnalyCount3);
				viewHolder.tvAnalyCount4=(TextView)convertView.findViewById(R.id.tvAnalyCount4);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			AnalySisAllDataModel curAllDataModel=analySisAllDataModels.get(position);
			
			//设置值
			if(curAllDataModel.tag==4){//报销的展示前面要加"￥"
				viewHolder.tvAnalyCount1.setText("￥"+curAllDataModel.getTotal());
				viewHolder.tvAnalyCount2.setText("￥"+curAllDataModel.getPassCount());
				viewHolder.tvAnalyCount3.setText("￥"+curAllDataModel.getUnpassCount());
			}else{
				viewHolder.tvAnalyCount1.setText(curAllDataModel.getTotal());
				viewHolder.tvAnalyCount2.setText(curAllDataModel.getPassCount());
				viewHolder.tvAnalyCount3.setText(curAllDataModel.getUnpassCount());
			}
			
			// The pattern "0" prints no decimals, so a percent of "0.35" becomes 35.0 and is shown
			// as "35%".
			DecimalFormat percentFormat=new DecimalFormat("0");
			
			//按百分比区间设置颜色
			float parsePer=Float.parseFloat(curAllDataModel.getPercent());
			// Boundary example: exactly 0.5 fails this test and takes the middle colour, while
			// exactly 0.2 fails the middle test and takes the lowest colour.
			if(parsePer>0.5){//大于50%
				viewHolder.tvAnalyCount4.setTextColor(getResources().getColor(R.color.per50));
			}else if(parsePer>0.2&&parsePer<=0.5){//20到50%
				viewHolder.tvAnalyCount4.setTextColor(getResources().getColor(R.color.per2050));
			}else{//20%以下
				viewHolder.tvAnalyCount4.setTextColor(getResources().getColor(R.color.per20));
			}
			viewHolder.tvAnalyCount4.setText(percentFormat.format(Float.parseFloat(curAllDataModel.getPercent())*100)+"%");
			
			// There is no default branch, so a tag outside 1 to 6 keeps whatever label text and
			// bar colour a recycled row last had.
			switch (curAllDataModel.getTag()) {
				case 1:// 上报
					viewHolder.viewSplit.setBackgroundColor(getResources().getColor(R.color.mainDataColor1));
					viewHolder.tvTagType.setText("上报");
					viewHolder.tvAnalyTip1.setText("点评总数");
					viewHolder.tvAnalyTip2.setText("已点评");
					viewHolder.tvAnalyTip3.setText("点评中");
					viewHolder.tvAnalyTip4.setText("点评率");
					break;
				case 2:// 任务
					viewHolder.viewSplit.setBackgroundColor(getResources().getColor(R.color.mainDataColor2));
					viewHolder.tvTagType.setText("任务");
					viewHolder.tvAnalyTip1.setText("任务总数");
					viewHolder.tvAnalyTip2.setText("已完成");
					viewHolder.tvAnalyTip3.setText("进行中");
					viewHolder.tvAnalyTip4.setText("完成率");
					break;
				case 3:// 请假
					viewHolder.viewSplit.setBackgroundColor(getResources().getColor(R.color.mainDataColor3));
					viewHolder.tvTagType.setText("请假");
					viewHolder.tvAnalyTip1.setText("审批总数");
					viewHolder.tvAnalyTip2.setText("已通过");
					viewHolder.tvAnalyTip3.setText("未通过");
					viewHolder.tvAnalyTip4.setText("通过率");
					break;
				case 4:// 报销
					viewHolder.viewSplit.setBackgroundColor(getResources().getColor(R.color.mainDataColor4));
					viewHolder.tvTagType.setText("报销");
					viewHolder.tvAnalyTip1.setText("审批总额");
					viewHolder.tvAnalyTip2.setText("已通过");
					viewHolder.tvAnalyTip3.setText("未通过");
					viewHolder.tvAnalyTip4.setText("通过率");
					break;
				case 5:// 自定义申请
					viewHolder.viewSplit.setBackgroundColor(getResources().getColor(R.color.mainDataColor5));
					viewHolder.tvTagType.setText("自定义申请");
					viewHolder.tvAnalyTip1.setText("审批总数");
					viewHolder.tvAnalyTip2.setText("已通过");
					viewHolder.tvAnalyTip3.setText("未通过");
					viewHolder.tvAnalyTip4.setText("通过率");
					break;
				case 6:// 异常申请
					viewHolder.viewSplit.setBackgroundColor(getResources().getColor(R.color.mainDataColor6));
					viewHolder.tvTagType.setText("异常申请");
					viewHolder.tvAnalyTip1.setText("审批总数");
					viewHolder.tvAnalyTip2.setText("已通过");
					viewHolder.tvAnalyTip3.setText("未通过");
					viewHolder.tvAnalyTip4.setText("通过率");
					break;
			}
			
			return convertView;
		}
		
	}
	
	/**
	 * Static so it holds no reference to the fragment; it only caches the row's child views.
	 */
	static class ViewHolder {
		View viewSplit;
		TextView tvTagType;
		TextView tvAnalyTip1;
		TextView tvAnalyTip2;
		TextView tvAnalyTip3;
		TextView tvAnalyTip4;
		
		TextView tvAnalyCount1;
		TextView tvAnalyCount2;
		TextView tvAnalyCount3;
		TextView tvAnalyCount4;
	}

	@Override
	public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
		// Stops the refresh indicator before the status check, so it ends even when the request
		// fails and the old rows stay on screen.
		notifyPullRefreshComplete(pullToRefreshListView);
		if (ErrorCodeUtil.checkStatusCode(statusCode, getActivity(), response)) {
			// Cleared only after a successful status, so the list is rebuilt rather than appended
			// to on each refresh.
			analySisAllDataModels.clear();
			
			//erpt 上报统计
			JSONObject erpt=response.optJSONObject("erpt");
			
			int pass=erpt.optInt("read");
			// unpass stays 0 through the report and task blocks, which have no rejected count. For
			// example, read 3 and pending 2 give a total of "5". Because vac reassigns unpass
			// later, moving the vac block above these would leak its value into their totals.
			int unpass=0;
			int unchecked=erpt.optInt("pending");
			double percent=erpt.optDouble("percent");
			
			// Constructor order is tag, total, pass, unchecked, then the fifth value, then
			// percent. For reports and tasks the pending count fills both the fourth and fifth
			// slots.
			AnalySisAllDataModel allDataModelReport=new AnalySisAllDataModel(1,String.valueOf(pass+unchecked+unpass),String.valueOf(pass), String.valueOf(unchecked), String.valueOf(unchecked), String.valueOf(percent));
			analySisAllDataModels.add(allDataModelReport);
			
			//schdle 任务统计
			JSONObject schdle=response.optJSONObject("schdle");
			// Tasks map done to the pass slot and doing to the pending slot, and reuse the int
			// variables from the report block.
			pass=schdle.optInt("done");
			unchecked=schdle.optInt("doing");
			percent=schdle.optDouble("percent");
			AnalySisAllDataModel allDataModelSchdle=new AnalySisAllDataModel(2,String.valueOf(pass+unchecked+unpass),String.valueOf(pass), String.valueOf(unchecked), String.valueOf(unchecked), String.valueOf(percent));
			analySisAllDataModels.add(allDataModelSchdle);
			
			//vac 请假统计
			JSONObject vac=response.optJSONObject("vac");
			// From here on, the approval categories fill all three counts, and the total is passed
			// + pending + unpassed.
			pass=vac.optInt("passed");
			unchecked=vac.optInt("pending");
			unpass=vac.optInt("unpassed");
			percent=vac.optDouble("percent");
			AnalySisAllDataModel allDataModelVac=new AnalySisAllDataModel(3,String.valueOf(pass+unchecked+unpass),String.valueOf(pass), String.valueOf(unchecked), String.valueOf(unpass), String.valueOf(percent));
			analySisAllDataModels.add(allDataModelVac);
			
			//rmbs 报销统计
			JSONObject rmbs=response.optJSONObject("rmbs");
			// Reimbursement amounts are read with optDouble, so fractions are kept (99.5 stays
			// 99.5). They are stored as doubles, so the text gets ".0": 120 shows as "￥120.0".
			double passD=rmbs.optDouble("passed", 0);
			double uncheckedD=rmbs.optDouble("pending", 0);
			double unpassD=rmbs.optDouble("unpassed", 0);
			// percent reuses the shared double; the model receives it through String.valueOf, so
			// 0.5 is stored as "0.5".
			percent=rmbs.optDouble("percent");
			AnalySisAllDataModel allDataModelRmbs=new AnalySisAllDataModel(4,String.valueOf(passD+uncheckedD+unpassD),String.valueOf(passD), String.valueOf(uncheckedD), String.valueOf(unpassD), String.valueOf(percent));
			analySisAllDataModels.add(allDataModelRmbs);
			
			//aply 自定义申请统计
			JSONObject aply=response.optJSONObject("aply");
			pass=aply.optInt("passed");
			unchecked=aply.optInt("pending");
			unpass=aply.optInt("unpassed");
			percent=aply.optDouble("percent");
			AnalySisAllDataModel allDataModelAply=new AnalySisAllDataModel(5,String.valueOf(pass+unchecked+unpass),String.valueOf(pass), String.valueOf(unchecked), String.valueOf(unpass), String.valueOf(percent));
			analySisAllDataModels.add(allDataModelAply);
			
			//atdcexc 异常申请统计
			JSONObject atdcexc=response.optJSONObject("atdcexc");
			pass=atdcexc.optInt("passed");
			unchecked=atdcexc.optInt("pending");
			unpass=atdcexc.optInt("unpassed");
			percent=atdcexc.optDouble("percent");
			AnalySisAllDataModel allDataModelAtdcexc=new AnalySisAllDataModel(6,String.valueOf(pass+unchecked+unpass),String.valueOf(pass), String.valueOf(unchecked), String.valueOf(unpass), String.valueOf(percent));
			analySisAllDataModels.add(allDataModelAtdcexc);
			// Notified once after all six rows are added, so the list never redraws a partly built
			// set.
			adapter.notifyDataSetChanged();
		}
	}
}
