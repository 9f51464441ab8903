/*
 * Loads a summary of six kinds of records through AnalysisApi and shows each kind as one row in a
 * pull-to-refresh list. Each row holds counts and a percentage. onCreateView builds the list and
 * its adapter, and onActivityCreated starts a refresh. A pull-down refresh calls getData, whose
 * asynchronous answer arrives in onGetResult. That callback refills the shared list
 * analySisAllDataModels with tags 1 to 6 in a fixed order, then tells DataAdapter, which reads the
 * same list, to redraw. startDoPull swaps the scope used by later requests and reloads once the
 * views exist.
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
 * 我创建的分析
 */
public class AnalysisICreateFragment extends BaseFragment implements
		ApiCallBack {

	/**
	 * Set in initViews; stays null until onCreateView has run, which startDoPull relies on.
	 */
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	/**
	 * Written only by onGetResult and read by DataAdapter by position; cleared before each refill,
	 * so rows never pile up across refreshes.
	 */
	List<AnalySisAllDataModel> analySisAllDataModels = new ArrayList<AnalySisAllDataModel>();
	DataAdapter adapter;

	/**
	 * Sent with every request; starts as "month" and is replaced through startDoPull.
	 */
	String scope = "month";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.analysis_icreate_fragment, null);
		initViews(view);
		setListener();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onCreateView has already built the list by now, so the first load can start without a
		// null check.
		startDoPullRefreshing(pullToRefreshListView);
	}

	/**
	 * 开始加载数据
	 */
	public void startDoPull(String scope) {
		// The scope is stored even when the views don't exist yet, so the first load after the
		// view is built still uses it.
		this.scope = scope;
		if (pullToRefreshListView != null) {
			startDoPullRefreshing(pullToRefreshListView);
		}
	}

	private void initViews(View view) {
		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				false, false, false);
		adapter = new DataAdapter();
		lvDatas.setAdapter(adapter);
	}

	private void setListener() {
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// All rows come in one response, so pulling up loads nothing and only
						// marks that there is no more data.
						pullToRefreshListView.setHasMoreData(false);
					}
				});
	}

	private void getData() {
		// Asynchronous; this fragment is passed as the callback, so the answer comes back through
		// onGetResult.
		AnalysisApi.getAllAnalyData(getToken(), getUid(), getGid(), scope, this);
	}

	@Override
	public void onGetResult(String requestUrl, int statusCode,
			JSONObject response) {
		// Stopped before the status check, so the refresh indicator also ends when the request
		// fails.
		notifyPullRefreshComplete(pullToRefreshListView);
		if (ErrorCodeUtil.checkStatusCode(statusCode, getActivity(), response)) {
			// Cleared only after a good status; on failure the rows from the previous load stay on
			// screen.
			analySisAllDataModels.clear();
			/**
			 * 上报
			 */
			JSONObject erpt = response.optJSONObject("erpt");
			// "read" fills the passed slot, and unpassed is fixed at 0. pending is given twice so
			// it also fills the third column, which the adapter shows from getUnpassCount. For
			// example, read 3 and pending 2 give the strings "5", "3", "2", "2".
			int passed = erpt.optInt("read");
			int pending = erpt.optInt("pending");
			int unpassed = 0;
			double percent = erpt.optDouble("percent");
			AnalySisAllDataModel allDataModelReport = new AnalySisAllDataModel(
					1,
					String.valueOf(passed + pending + unpassed),
					String.valueOf(passed), String.valueOf(pending),
					String.valueOf(pending), String.valueOf(percent));
			analySisAllDataModels.add(allDataModelReport);
			/**
			 * 任务
			 */
			JSONObject schdle = response.optJSONObject("schdle");
			// Same layout as the report row: "done" fills passed and "doing" is shown in the third
			// column. The total is done plus doing.
			passed = schdle.optInt("done");
			pending = schdle.optInt("doing");
			unpassed = 0;
			percent = schdle.optDouble("percent");
			AnalySisAllDataModel allDataModelSchdle = new AnalySisAllDataModel(
					2,
					String.valueOf(passed + pending + unpassed),
					String.valueOf(passed), String.valueOf(pending),
					String.valueOf(pending), String.valueOf(percent));
			analySisAllDataModels.add(allDataModelSchdle);
			/**
			 * 请假
			 */
			JSONObject vac = response.optJSONObject("vac");
			// Leave rows use all three counts, so total = passed + pending + unpassed and the
			// third column shows the real unpassed count.
			passed = vac.optInt("passed");
			pending = vac.optInt("pending");
			unpassed = vac.optInt("unpassed");
			percent = vac.optDouble("percent");
			AnalySisAllDataModel allDataModelVac = new AnalySisAllDataModel(
					3,
					String.valueOf(passed + pending + unpassed),
					String.valueOf(passed), String.valueOf(pending),
					String.valueOf(unpassed), String.valueOf(percent));
			analySisAllDataModels.add(allDataModelVac);
			/**
			 * 报销
			 */
			JSONObject rmbs = response.optJSONObject("rmbs");
			// Reimbursement values are amounts, read as doubles so fractions survive.
			// String.valueOf(double) always keeps a decimal part, e.g. 100 + 50.5 + 0 gives
			// "150.5", and 100 gives "100.0".
			double passedD = rmbs.optDouble("passed");
			double pendingD = rmbs.optDouble("pending");
			double unpassedD = rmbs.optDouble("unpassed");
			percent = rmbs.optDouble("percent");
			AnalySisAllDataModel allDataModelRmbs = new AnalySisAllDataModel(
					4, String.valueOf(passedD
							+ pendingD + unpassedD), String.valueOf(passedD),
					String.valueOf(pendingD), String.valueOf(unpassedD),
					String.valueOf(percent));
			analySisAllDataModels.add(allDataModelRmbs);
			/**
			 * 自定义申请
			 */
			JSONObject aply = response.optJSONObject("aply");
			passed = aply.optInt("passed");
			pending = aply.optInt("pending");
			unpassed = aply.optInt("unpassed");
			percent = aply.optDouble("percent");
			AnalySisAllDataModel allDataModelAply = new AnalySisAllDataModel(
					5,
					String.valueOf(passed + pending + unpassed),
					String.valueOf(passed), String.valueOf(pending),
					String.valueOf(unpassed), String.valueOf(percent));
			analySisAllDataModels.add(allDataModelAply);

			/**
			 * 异常考勤
			 */
			JSONObject atdcexc = response.optJSONObject("atdcexc");
			passed = atdcexc.optInt("passed");
			pending = atdcexc.optInt("pending");
			unpassed = atdcexc.optInt("unpassed");
			percent = atdcexc.optDouble("percent");
			AnalySisAllDataModel allDataModelAtdcexc = new AnalySisAllDataModel(
					6, String.valueOf(passed
							+ pending + unpassed), String.valueOf(passed),
					String.valueOf(pending), String.valueOf(unpassed),
					String.valueOf(percent));
			analySisAllDataModels.add(allDataModelAtdcexc);

			// Redraws every row from the refilled list.
			adapter.notifyDataSetChanged();
		}
	}

	class DataAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return analySisAllDataModels.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId are placeholders; getView reads the list directly by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// A new row inflates its layout and caches its view lookups in a ViewHolder stored
				// as the tag; a recycled row takes them back from the tag.
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.analysis_icreate_listitem, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.viewSplit = convertView.findViewById(R.id.viewSplit);
				holder.tvTagType = (TextView) convertView
						.findViewById(R.id.tvTagType);
				holder.tvAnalyTip1 = (TextView) convertView
						.findViewById(R.id.tvAnalyTip1);
				holder.tvAnalyTip2 = (TextView) convertView
						.findViewById(R.id.tvAnalyTip2);
				holder.tvAnalyTip3 = (TextView) convertView
						.findViewById(R.id.tvAnalyTip3);
				holder.tvAnalyTip4 = (TextView) convertView
						.findViewById(R.id.tvAnalyTip4);

				holder.tvAnalyCount1 = (TextView) convertView
						.findViewById(R.id.tvAnalyCount1);
				holder.tvAnalyCount2 = (TextView) convertView
						.findViewById(R.id.tvAnalyCount2);
				holder.tvAnalyCount3 = (TextView) convertView
						.findViewById(R.id.tvAnalyCount3);
				holder.tvAnalyCount4 = (TextView) convertView
						.findViewById(R.id.tvAnalyCount4);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AnalySisAllDataModel curAllDataModel = analySisAllDataModels
					.get(position);

			// Only the amount row (tag 4) gets a currency sign before its three values; the
			// pending count itself is never shown in its own column.
			if (curAllDataModel.tag == 4) {
				holder.tvAnalyCount1.setText("\uffe5" + curAllDataModel.getTotal());
				holder.tvAnalyCount2.setText("\uffe5"
						+ curAllDataModel.getPassCount());
				holder.tvAnalyCount3.setText("\uffe5"
						+ curAllDataModel.getUnpassCount());
			} else {
				holder.tvAnalyCount1.setText(curAllDataModel.getTotal());
				holder.tvAnalyCount2.setText(curAllDataModel.getPassCount());
				holder.tvAnalyCount3.setText(curAllDataModel.getUnpassCount());
			}
			// The pattern "0" rounds to a whole number, e.g. 0.456 × 100 = 45.6 shows as "46%".
			DecimalFormat percentFormat = new DecimalFormat("0");
			// percent is a fraction from 0 to 1. Above 0.5 it uses per50, from over 0.2 up to 0.5
			// it uses per2050, and anything else uses per20. For example, 0.35 picks per2050 and
			// exactly 0.2 picks per20.
			float parsePer = Float.parseFloat(curAllDataModel.getPercent());			
			
			if(parsePer>0.5){
				holder.tvAnalyCount4.setTextColor(getResources()
						.getColor(R.color.per50));
			}else if(parsePer>0.2&&parsePer<=0.5){
				holder.tvAnalyCount4.setTextColor(getResources()
						.getColor(R.color.per2050));
			}else{
				holder.tvAnalyCount4.setTextColor(getResources()
						.getColor(R.color.per20));
			}
			
			holder.tvAnalyCount4.setText(percentFormat.format(Float
					.parseFloat(curAllDataModel.getPercent()) * 100)
					+ "%");

			// The tag picks the colour bar and all five labels, so a recycled row is fully
			// relabelled. A tag outside 1 to 6 would keep the labels of the row it was recycled
			// from.
			switch (curAllDataModel.getTag()) {
			case 1:
				holder.viewSplit.setBackgroundColor(getResources().getColor(
						R.color.mainDataColor1));
				holder.tvTagType.setText("上报");
				holder.tvAnalyTip1.setText("上报总数");
				holder.tvAnalyTip2.setText("已点评");
				holder.tvAnalyTip3.setText("点评中");
				holder.tvAnalyTip4.setText("点评率");
				break;
			case 2:
				holder.viewSplit.setBackgroundColor(getResources().getColor(
						R.color.mainDataColor2));
				holder.tvTagType.setText("任务");
				holder.tvAnalyTip1.setText("任务总数");
				holder.tvAnalyTip2.setText("已完成");
				holder.tvAnalyTip3.setText("进行中");
				holder.tvAnalyTip4.setText("完成率");
				break;
			case 3:
				holder.viewSplit.setBackgroundColor(getResources().getColor(
						R.color.mainDataColor3));
				holder.tvTagType.setText("请假");
				holder.tvAnalyTip1.setText("申请总数");
				holder.tvAnalyTip2.setText("已通过");
				holder.tvAnalyTip3.setText("未通过");
				holder.tvAnalyTip4.setText("通过率");
				break;
			case 4:
				holder.viewSplit.setBackgroundColor(getResources().getColor(
						R.color.mainDataColor4));
				holder.tvTagType.setText("报销");
				holder.tvAnalyTip1.setText("申请总额");
				holder.tvAnalyTip2.setText("已通过");
				holder.tvAnalyTip3.setText("未通过");
				holder.tvAnalyTip4.setText("通过率");
				break;
			case 5:
				holder.viewSplit.setBackgroundColor(getResources().getColor(
						R.color.mainDataColor5));
				holder.tvTagType.setText("自定义申请");
				holder.tvAnalyTip1.setText("申请总数");
				holder.tvAnalyTip2.setText("已通过");
				holder.tvAnalyTip3.setText("未通过");
				holder.tvAnalyTip4.setText("通过率");
				break;
			case 6:
				holder.viewSplit.setBackgroundColor(getResources().getColor(
						R.color.mainDataColor6));
				holder.tvTagType.setText("异常申请");
				holder.tvAnalyTip1.setText("申请总数");
				holder.tvAnalyTip2.setText("已通过");
				holder.tvAnalyTip3.setText("未通过");
				holder.tvAnalyTip4.setText("通过率");
				break;
			}
			return convertView;
		}
	}

	/**
	 * Holds each row's looked-up views so scrolling does not repeat findViewById. Index n of the
	 * tip and count fields forms one labelled column.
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
}
