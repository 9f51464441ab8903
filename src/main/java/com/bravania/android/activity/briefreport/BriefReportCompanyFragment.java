/*
 * Shows a paged list of report rows for one date range, grouped under category headers. A
 * constructor picks the range from a tag, the saved state carries it through recreation, and
 * onActivityCreated starts the first refresh through startDoPull. Pull-down sets currentPage back
 * to 1 and calls getData. Pull-up calls getData again until currentPage passes totalPageCount.
 * Each successful SystemApi.getRankComp response is parsed with JSONHelper into the list that this
 * fragment shares with BriefReportListAdapter, and then the adapter redraws and the empty view and
 * has-more state are updated.
 */
package com.bravania.android.activity.briefreport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.SystemApi;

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
 * The date range is set only by the constructors. If the system recreates this fragment through
 * the no-argument constructor, onCreate takes start_date and end_date from the saved state.
 */
@SuppressLint("ValidFragment")
public class BriefReportCompanyFragment extends BaseFragment {

	BriefReportListAdapter adapter;
	/**
	 * Shared by reference with the adapter, so getData changes rows by clearing or appending here
	 * and then calling notifyDataSetChanged.
	 */
	List<BriefReportListItem> briefReportListItems;

	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	
	/**
	 * Shown only when the list holds no rows after a successful response.
	 */
	View emptyView;
	
	String start_date = "";
	String end_date = "";
	
	/**
	 * Page of the next load, starting at 1; each successful response increments it, and pull-down
	 * resets it.
	 */
	int currentPage = 1;
	/**
	 * Comes from the response meta and stays 0 until a response carries meta; pull-up compares
	 * currentPage against it.
	 */
	int totalPageCount = 0;

	public BriefReportCompanyFragment() {
		briefReportListItems = new ArrayList<BriefReportListItem>();
	}
	
	/**
	 * Tag 1 and any unknown tag give today for both ends; tag 2 and tag 3 take both ends from
	 * DateTimeUtil helpers applied to the current calendar, all formatted as yyyy-MM-dd.
	 */
	public BriefReportCompanyFragment(int dateTag) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		briefReportListItems = new ArrayList<BriefReportListItem>();
		switch (dateTag) {
		case 1:{
			start_date = simpleDateFormat.format(new Date());
			end_date = simpleDateFormat.format(new Date());
			break;
		}
		case 2:{
			start_date = DateTimeUtil.getCurrentWeekMonday(Calendar
					.getInstance(), simpleDateFormat);
			end_date = DateTimeUtil.getPreviousSunday(Calendar.getInstance(),
					simpleDateFormat);
			break;
		}
		case 3:{
			start_date = DateTimeUtil.getCurrentMonthBeginDate(Calendar
					.getInstance(), simpleDateFormat);
			end_date =  DateTimeUtil.getCurrentMonthEndDate(Calendar
					.getInstance(), simpleDateFormat);
			break;
		}
		default:
			start_date = simpleDateFormat.format(new Date());
			end_date = simpleDateFormat.format(new Date());
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null bundle means a fresh start, so the constructor's range is kept; otherwise the
		// keys written in onSaveInstanceState replace it.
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
		// These keys must match the ones read back in onCreate.
		outState.putString("start_date", start_date);
		outState.putString("end_date", end_date);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the pull view exists and startDoPull does not skip the first
		// load.
		startDoPull();
	}

	private void initViews(View view) {
		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pullToRefreshListView);
		// The ListView inside the pull wrapper is the one that gets the adapter.
		lvDatas = pullToRefreshListView.getRefreshableView();
		emptyView = view.findViewById(R.id.fragmentEmptyView);

		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				false, true, false);

		// The adapter receives this fragment's list instance rather than a copy of its rows.
		adapter = new BriefReportListAdapter(getActivity(), briefReportListItems);
		lvDatas.setAdapter(adapter);

		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A fresh load starts again at page 1, which also makes getData clear the
						// old rows.
						currentPage = 1;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Example: with totalPageCount 3, loads leave currentPage at 2, 3 and then
						// 4; the next pull-up sees 4 > 3 and only reports that no more data
						// exists.
						if (currentPage > totalPageCount) {
							pullToRefreshListView.setHasMoreData(false);
						} else {
							getData();
						}
					}
				});
	}
	
	
	/**
	 * Only stores the range; nothing is fetched until a refresh runs getData, for example through
	 * startDoPull.
	 */
	public void setStartDateAndDate(String start_date,String end_date){
		this.start_date = start_date;
		this.end_date = end_date;
	}
	
	public void startDoPull(){
		// Before onCreateView the view is null and the call does nothing, so the first load
		// depends on onActivityCreated.
		if(pullToRefreshListView != null){
			currentPage = 1;
			startDoPullRefreshing(pullToRefreshListView);			
		}
	}

	private void getData() {
		
		SystemApi.getRankComp(getToken(), getUid(), getGid(), start_date,
				end_date, new ApiCallBack() {
					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject content) {
						// A failed check skips every state change below and only ends the refresh
						// animation in the else branch.
						if (ErrorCodeUtil.checkStatusCode(statusCode,
								getActivity(), content)) {
							BaseData<BriefReportListItem> baseData = JSONHelper
									.getObjectBase(content,
											BriefReportListItem.class);

							// Without meta, totalPageCount keeps its earlier value.
							if (baseData != null && baseData.getMeta() != null) {
								totalPageCount = baseData.getMeta()
										.getPage_count();
							}
							// Falls back to an empty list so addAll below still works when the
							// body has no list.
							List<BriefReportListItem> results = new ArrayList<BriefReportListItem>();

							if (baseData != null && baseData.getList() != null) {
								results = baseData.getList();
							}
							// The first page replaces the rows; later pages are appended to them.
							if (currentPage == 1) {
								briefReportListItems.clear();
							}
							briefReportListItems.addAll(results);
							adapter.notifyDataSetChanged();
							// The check comes after the merge, so a later page with no rows leaves
							// earlier rows shown and the empty view hidden.
							if (briefReportListItems.size() == 0) {
								emptyView.setVisibility(View.VISIBLE);
							} else {
								emptyView.setVisibility(View.GONE);
							}

							notifyPullRefreshComplete(pullToRefreshListView);
							// Only a page count of exactly 1 turns off loading more here; with any
							// other count, pull-up later relies on the currentPage check.
							if (totalPageCount == 1) {
								pullToRefreshListView.setHasMoreData(false);
							} else {
								pullToRefreshListView.setHasMoreData(true);
							}
							// Advances only on success, so a failed load can be retried for the
							// same page.
							currentPage++;
						} else {
							notifyPullRefreshComplete(pullToRefreshListView);
						}
					}
				});

	}

	/**
	 * Reads the fragment's list directly, so getCount and getView always reflect the latest
	 * getData changes after notifyDataSetChanged.
	 */
	class BriefReportListAdapter extends BaseAdapter {

		List<BriefReportListItem> briefReportListItems;

		Context context;

		public BriefReportListAdapter(Context context,
				List<BriefReportListItem> briefReportListItems) {
			this.briefReportListItems = new ArrayList<BriefReportListItem>();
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
			ViewHolder holder;
			// A new row view gets a ViewHolder in its tag, and a recycled row reuses that holder
			// instead of looking up its views again.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.briefreport_company_listitem, null);

				holder = new ViewHolder();

				convertView.setTag(holder);

				holder.tvCatalog = (TextView) convertView
						.findViewById(R.id.tvCatalog);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				holder.tvCount = (TextView) convertView
						.findViewById(R.id.tvCount);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			BriefReportListItem briefReportListItem = briefReportListItems
					.get(position);

			holder.tvTitle.setText(briefReportListItem.getName());
			// Count and unit are joined with no separator, so "12" and "h" show as "12h".
			holder.tvCount.setText(briefReportListItem.getCount()
					+ briefReportListItem.getRank_unit());

			// Both branches set the header's visibility, because a recycled row may still show a
			// header from an earlier position.
			if (isNeedShowCategory(position)) {
				holder.tvCatalog.setVisibility(View.VISIBLE);
				holder.tvCatalog.setText(briefReportListItem.getTag());
			} else {
				holder.tvCatalog.setVisibility(View.GONE);
			}
			return convertView;
		}

		// The category header is shown for the first item and wherever the tag differs from the previous item
		private boolean isNeedShowCategory(int position) {
			// Example: tags A, A, B give headers at positions 0 and 2 only; a null item or null
			// tag at either position hides the header.
			boolean isNeedShowCategory = true;
			if (position == 0) {
				return isNeedShowCategory;
			}
			if (position < 0) {
				isNeedShowCategory = false;
				return isNeedShowCategory;
			}

			// Positions reaching this point are at least 1, so position - 1 is a valid index
			// whenever position is.
			BriefReportListItem currentEntity = (BriefReportListItem) getItem(position);
			BriefReportListItem lastEntity = (BriefReportListItem) getItem(position - 1);

			if (currentEntity == null || lastEntity == null) {
				isNeedShowCategory = false;
				return isNeedShowCategory;
			}
			String currentTitle = currentEntity.getTag();
			String lastTitle = lastEntity.getTag();
			if (lastTitle == null || currentTitle == null) {
				isNeedShowCategory = false;
				return isNeedShowCategory;
			}
			if (currentTitle.equals(lastTitle)) {
				isNeedShowCategory = false;
			}

			return isNeedShowCategory;
		}

		class ViewHolder {
			TextView tvTitle;
			TextView tvCount;

			TextView tvCatalog;
		}
	}

}
