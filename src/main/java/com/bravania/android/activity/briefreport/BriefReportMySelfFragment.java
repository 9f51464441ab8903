/*
 * Shows the user's own rankings for a date range in a pull-to-refresh list, loading 20 items per
 * request through SystemApi.getRankMine. A reload resets currentPage to 1 and clears the
 * last_count/last_rank cursor. Each successful response appends its rows, advances currentPage and
 * stores the last row's count and rank as the cursor for the next page. The hosting activity
 * changes the range with setStartDateAndDate followed by startDoPull. Tapping a row opens
 * BriefReportRankActivity with the row's URL, its name and the current range. The inner adapter
 * draws a group header whenever a row's tag differs from the row before it.
 */
package com.bravania.android.activity.briefreport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.SystemApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.BaseFragment;
import com.bravania.android.R;
import com.bravania.android.model.BaseData;
import com.bravania.android.util.ErrorCodeUtil;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/**
 * When the system recreates the fragment through the no-arg constructor, onCreate takes
 * start_date and end_date from the saved state.
 */
@SuppressLint("ValidFragment")
public class BriefReportMySelfFragment extends BaseFragment{
	
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	View emptyView;
	
	List<BriefReportListItem> briefReportListItems =  new ArrayList<BriefReportListItem>();
	BriefReportListAdapter adapter;
	
	/**
	 * Paging cursor taken from the last row received and sent with the next request; empty strings
	 * mean no cursor, as on the first page.
	 */
	String last_count = "";
	String last_rank = "";
	String start_date = "";
	String end_date = "";
	/**
	 * Next 1-based page to request. totalPageCount comes from the response meta and stays 0 until
	 * a response carries meta.
	 */
	int currentPage = 1;
	int totalPageCount = 0;
	
	//默认
	public BriefReportMySelfFragment() {
		
	}
	
	/**
	 * Sets the initial range from dateTag: 1 today, 2 this week, 3 this month, anything else
	 * today.
	 */
	public BriefReportMySelfFragment(int dateTag){
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		switch(dateTag){
		case 1://今天
			start_date = dateFormat.format(new Date());
			end_date   = dateFormat.format(new Date());
			break;
		case 2://本周
			start_date = DateTimeUtil.getCurrentWeekMonday(Calendar.getInstance(),dateFormat);
			end_date   = DateTimeUtil.getPreviousSunday(Calendar.getInstance(),dateFormat);
			break;
		case 3://本月
			start_date = DateTimeUtil.getCurrentMonthBeginDate(Calendar.getInstance(), dateFormat);
			end_date   = DateTimeUtil.getCurrentMonthEndDate(Calendar.getInstance(), dateFormat);
			break;
		default://其他
			start_date = dateFormat.format(new Date());
			end_date   = dateFormat.format(new Date());
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the range kept by onSaveInstanceState. Without this, a fragment rebuilt through
		// the no-arg constructor would query with empty dates.
		if (savedInstanceState != null) {
			start_date = savedInstanceState.getString("start_date");
			end_date = savedInstanceState.getString("end_date");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_fragment, null);
		initViews(view);
		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("start_date", start_date);
		outState.putString("end_date", end_date);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load is started here because startDoPull needs pullToRefreshListView, which
		// exists only after onCreateView.
		startDoPull();
	}

	private void initViews(View view) {
		pullToRefreshListView = (PullToRefreshListView)view.findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		emptyView = view.findViewById(R.id.fragmentEmptyView);
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas,true, false, true, false);
		adapter = new BriefReportListAdapter(getActivity(), briefReportListItems);
		lvDatas.setAdapter(adapter);
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BriefReportListItem briefReportListItem = briefReportListItems.get(position);
				Intent intent = new Intent(getActivity(), BriefReportRankActivity.class);
				intent.putExtra("API_URL", briefReportListItem.getUrl());
				intent.putExtra("tag_name", briefReportListItem.getName());
				// Passes the current range so the rank screen queries the same dates as this list.
				intent.putExtra("START_DATE", start_date);
				intent.putExtra("END_DATE", end_date);
				startActivity(intent);
				((BaseActivity)getActivity()).gotoInAnim();
			}
		});
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { //下拉刷新
				// Resetting the page and cursor makes the next response clear and replace the
				// list, since getData clears on page 1.
				currentPage = 1;
				last_count = "";
				last_rank  = "";
				getData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { //上拉加载
				// currentPage has already moved past the last loaded page. For example, with
				// totalPageCount 3 and pages 1-3 loaded, currentPage is 4, so no request is made.
				// With totalPageCount still 0, any currentPage of 1 or more stops here.
				if(currentPage > totalPageCount){//已经加载为全部数据   不再加载
					pullToRefreshListView.setHasMoreData(false);
				}else{
					getData();
				}
			}
		});
	}
	
	/**
	 * Only stores the dates; startDoPull must follow for the list to reload with them.
	 */
	public void setStartDateAndDate(String start_date,String end_date){
		this.start_date = start_date;
		this.end_date = end_date;
	}
	
	public void startDoPull(){
		// Calls that arrive before the view exists do nothing; onActivityCreated then performs the
		// first load.
		if (pullToRefreshListView != null) {
			currentPage = 1;
			last_count = "";
			last_rank  = "";
			startDoPullRefreshing(pullToRefreshListView);
		} 
	}
	
	private void getData(){
		// Page number and page size (20) are sent as strings together with the cursor and the date
		// range.
		SystemApi.getRankMine(getToken(), getUid(), getGid(), last_count, last_rank, start_date, end_date, String.valueOf(currentPage),"20", new ApiCallBack() {
			@Override
			public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
				if(ErrorCodeUtil.checkStatusCode(statusCode, getActivity(), response)){
					BaseData<BriefReportListItem> baseData = JSONHelper.getObjectBase(response, BriefReportListItem.class);
					// A response without meta leaves the previous totalPageCount in place.
					if(baseData != null && baseData.getMeta() != null){
						totalPageCount = baseData.getMeta().getPage_count();
					}
					List<BriefReportListItem> results = new ArrayList<BriefReportListItem>();
					if(baseData != null && baseData.getList() != null){
						results = baseData.getList();
					}
					// Page 1 replaces the list; every later page appends to it.
					if(currentPage == 1){//第一页
						briefReportListItems.clear();
					}
					briefReportListItems.addAll(results);
					adapter.notifyDataSetChanged();
					// An empty page keeps the previous cursor values.
					if(results.size() > 0){
						BriefReportListItem lastItem = results.get(results.size() - 1);
						last_count = lastItem.getCount();
						last_rank = lastItem.getRank();
					}
					
					if(briefReportListItems.size() == 0){
						emptyView.setVisibility(View.VISIBLE);
					}else{
						emptyView.setVisibility(View.GONE);
					}
					
					notifyPullRefreshComplete(pullToRefreshListView);
					// Only a total of exactly 1 turns load-more off here. Any other total,
					// including 0, turns it on, and onPullUpToRefresh then checks currentPage
					// against totalPageCount.
					if(totalPageCount == 1){
						pullToRefreshListView.setHasMoreData(false);
					}else{
						pullToRefreshListView.setHasMoreData(true);
					}
					// Advanced only after a successful response, so a failed request is retried
					// for the same page.
					currentPage++;
				}else{
					notifyPullRefreshComplete(pullToRefreshListView);
				}
			}
		});
	}

	class BriefReportListAdapter extends BaseAdapter {
		Context context;
		/**
		 * The constructor replaces this list with the fragment's own list. The adapter therefore
		 * sees the clear/addAll done in getData once notifyDataSetChanged is called.
		 */
		List<BriefReportListItem> briefReportListItems = new ArrayList<BriefReportListItem>();

		public BriefReportListAdapter(Context context, List<BriefReportListItem> briefReportListItems) {
			this.context = context;
			this.briefReportListItems = briefReportListItems;
		}

		@Override
		public int getCount() {
			return briefReportListItems.size();
		}
		@Override
		public Object getItem(int position) {
			return briefReportListItems.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.briefreport_my_listitem, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.tvCatalog = (TextView)convertView.findViewById(R.id.tvCatalog);
				holder.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
				holder.tvCount = (TextView)convertView.findViewById(R.id.tvCount);
				holder.tvRank  = (TextView)convertView.findViewById(R.id.tvRank);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			//Bind data
			BriefReportListItem briefReportListItem = briefReportListItems.get(position);
			holder.tvTitle.setText(briefReportListItem.getName());
			// The count is shown with the row's rank unit appended, and the rank with "名"
			// appended.
			holder.tvCount.setText(briefReportListItem.getCount() + briefReportListItem.getRank_unit());
			holder.tvRank.setText(briefReportListItem.getRank() + "名");
			if(isNeedShowCategory(position)){
				holder.tvCatalog.setVisibility(View.VISIBLE);
				holder.tvCatalog.setText(briefReportListItem.getTag());
			}else{
				holder.tvCatalog.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		/**
		 * Position 0 always shows a header. Later rows show one only when both tags are non-null
		 * and differ from the previous row's tag. For example, tags A, A, B give headers at
		 * positions 0 and 2.
		 */
		private boolean isNeedShowCategory(int position) {
			boolean result = true;
			if(position == 0){
				return result;
			}
			if(position < 0) {
				return false;
			}
			BriefReportListItem currentEntity = (BriefReportListItem)getItem(position);
			BriefReportListItem previousEntity = (BriefReportListItem)getItem(position - 1);
			if (currentEntity == null || previousEntity == null) {
				return false;
			}
			String currentTitle = currentEntity.getTag();
			String previousTitle = previousEntity.getTag();
			if (previousTitle == null || currentTitle == null) {
				return false;
			}
			result = !(currentTitle.equals(previousTitle));
			return result;
		}

		/**
		 * Cached on each row view via setTag, so recycled rows skip the findViewById lookups.
		 */
		class ViewHolder {
			TextView tvCatalog;
			TextView tvTitle;
			TextView tvCount;
			TextView tvRank;
		}

	}

}
