/*
 * Shows the latest reported location of each group member in a pull-to-refresh list, loaded page
 * by page from TrackApi with an optional name filter. onCreate builds the views and listeners,
 * then calls startDoPullRefreshing; the pull-down callback resets currentPage to 1 and calls
 * getAllUserLocationList, and the pull-up callback loads the next page until currentPage passes
 * totalPageCount. Each successful response adds its rows to hisLocModels, which the inner adapter
 * reads directly, and adds its raw JSON to jsonArrayStrings, which the map button passes to
 * MapOverlayActivity. Tapping a row opens LocationHisActivity for that user, and the adapter also
 * offers a local filter that replaces hisLocModels with its result.
 */
package com.bravania.android.activity.location;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.TrackApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.HisLocModel;
import com.bravania.android.model.User;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.comparator.HisModelTimeComparator;
import com.oblatro.util.pinyin.PinYin;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/**
 * 所有成员当前位置列表
 */
public class LocationAllMemberListActivity extends BaseActivity implements
		View.OnClickListener {

	EditText etFilter;
	Button btnSearch;
	ListView lvDatas;
	LocationListAdapter adapter;
	PullToRefreshListView pullToRefreshListView;
	View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.common_list_filter_sider_layout);
		initViews();
		setListener();

		// The list starts refreshing as soon as the screen is created, so the first page is
		// requested without any user action.
		startDoPullRefreshing(this.pullToRefreshListView);
	}

	/**
	 * Rows shown by the adapter: cleared when page 1 arrives, appended for later pages, and
	 * swapped for a new list when the adapter's filter publishes results.
	 */
	List<HisLocModel> hisLocModels = new ArrayList<HisLocModel>();
	/**
	 * One raw response string per successfully loaded page; while it is empty the map button only
	 * shows a toast.
	 */
	ArrayList<String> jsonArrayStrings = new ArrayList<String>();

	private void initViews() {
		this.setTitle(R.string.fun_locquery);
		this.emptyView = findViewById(R.id.commonListFilterEmptyView);

		this.pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		this.lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				true, true, false);

		this.etFilter = (EditText) findViewById(R.id.etFilter);
		this.btnSearch = (Button) findViewById(R.id.btnSearch);
		this.btnSearch.setVisibility(View.VISIBLE);

		this.adapter = new LocationListAdapter();
		this.lvDatas.setAdapter(adapter);
		this.lvDatas.setDividerHeight(0);
		this.lvDatas.setVerticalScrollBarEnabled(false);

		// This button opens LocationListAnalysisActivity through onClick.
		this.getImgBtnCal().setVisibility(View.VISIBLE);
		this.getImgBtnCal().setOnClickListener(this);

	}

	private void setListener() {
		this.btnSearch.setOnClickListener(this);
		this.setImgBtnLeftListenr(this);
		this.setImgBtnRightResAndListenr(R.drawable.btn_map, this);
		this.lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(LocationAllMemberListActivity.this,
						LocationHisActivity.class);
				// getItem returns the row's User, which can be null; in that case the history
				// screen still opens, just without the user_id and user_name extras.
				User selUser = adapter.getItem(position);
				if (selUser != null) {
					intent.putExtra("user_id", selUser.getUid());
					intent.putExtra("user_name", selUser.getNickname());
				}
				startActivity(intent);
				gotoInAnim();

			}

		});
		this.pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting to page 1 makes the response handler clear both stored lists
						// instead of appending to them.
						currentPage = 1;
						getAllUserLocationList(currentPage);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// currentPage is incremented after every successful load, so it is one
						// ahead of the last page loaded: with totalPageCount 3, pages 1 to 3 load,
						// currentPage becomes 4, and the next pull-up stops.
						if (currentPage > totalPageCount) {
							pullToRefreshListView.setHasMoreData(false);
						} else {
							getAllUserLocationList(currentPage);
						}
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSearch:
			// An empty field never starts a search from this button, although a pull-down with an
			// empty field still sends an empty filter.
			if (TextUtils.isEmpty(this.etFilter.getText().toString())) {
				ToastUtil.showMessage(this, "请输入要搜索的同事姓名");
			} else {
				// Page 1 is required here because only a page-1 request reads the new text from
				// etFilter.
				currentPage = 1;
				startDoPullRefreshing(this.pullToRefreshListView);
			}
			break;
		case R.id.imgBtnLeft:
			this.onBackPressed();
			break;
		case R.id.imgBtnCal:
			Intent calIntent = new Intent(this,
					LocationListAnalysisActivity.class);
			this.startActivity(calIntent);
			gotoInAnim();
			break;

		case R.id.imgBtnRight:
			// The map needs at least one successful response, since it receives every stored page
			// string.
			if (jsonArrayStrings.size() == 0) {
				ToastUtil.showMessage(this, R.string.notgetdata);
			} else {
				Intent gpdIntent = new Intent(this, MapOverlayActivity.class);
				gpdIntent.putExtra("VIEW_TYPE", 11);
				gpdIntent.putExtra("JSONSTRLIST", jsonArrayStrings);
				startActivity(gpdIntent);
				gotoInAnim();
			}
			break;

		}

	}

	int currentMode = 1;
	int currentPage = 1;
	/**
	 * Set from the response meta's page_count and left unchanged when a response has no meta.
	 */
	int totalPageCount = 0;
	private String curFilter = "";

	/**
	 * Requests one page and, on success, merges it into hisLocModels, re-sorts the list, refreshes
	 * the adapter and ends the pull-to-refresh animation; every failure path also ends the
	 * animation.
	 */
	private void getAllUserLocationList(int current_page) {

		if (isNetworkAvailable()) {
			// The filter text is sent to the server with a page size of 20, so searching and
			// paging are both done remotely. Later pages reuse the filter of page 1, so paging
			// stays within the current search.
			if (current_page == 1) {
				curFilter = etFilter.getText().toString();
			}
			TrackApi.getAllUserTrackLocationLastV2(getToken(), getGid(),
					curFilter, current_page + "", "20",
					new ApiCallBack() {

						@Override
						public void onGetResult(String requestUrl,
								int statusCode, JSONObject response) {
							if (ErrorCodeUtil.checkStatusCode(statusCode,
									LocationAllMemberListActivity.this,
									response)) {

								// Every successful raw response is kept here, page 1 replacing the
								// earlier ones, and the map button passes all of them to the map screen.
								if (currentPage == 1) {
									jsonArrayStrings.clear();
								}
								jsonArrayStrings.add(response.toString());
								BaseData<HisLocModel> baseData = JSONHelper
										.getObjectBase(response,
												HisLocModel.class);
								// When the response has no meta, the previous page count is kept.
								if (baseData != null
										&& baseData.getMeta() != null) {
									totalPageCount = baseData.getMeta()
											.getPage_count();
								}

								// Starting from an empty list means a response without a list adds
								// no rows rather than failing.
								List<HisLocModel> results = new ArrayList<HisLocModel>();

								if (baseData != null
										&& baseData.getList() != null) {
									results = baseData.getList();
								}

								if (currentPage == 1) {
									hisLocModels.clear();
								}
								hisLocModels.addAll(results);

								// The empty view changes only on page 1, so a later empty page
								// leaves the rows already shown.
								if (currentPage == 1) {
									if (hisLocModels.size() == 0) {
										emptyView.setVisibility(View.VISIBLE);
									} else {
										emptyView.setVisibility(View.GONE);
									}
								}
								// The whole accumulated list is re-sorted, not just the new page,
								// so rows from different pages are ordered together.
								Collections.sort(hisLocModels,
										new HisModelTimeComparator());

								adapter.notifyDataSetChanged();
								notifyPullRefreshComplete(pullToRefreshListView);

								// Only a single-page result turns off loading more here; for other
								// counts, onPullUpToRefresh stops paging once currentPage exceeds
								// totalPageCount.
								if (totalPageCount == 1) {
									pullToRefreshListView
											.setHasMoreData(false);
								} else {
									pullToRefreshListView.setHasMoreData(true);
								}
								// The page only advances after a success, so a failed request
								// leaves currentPage unchanged and the next pull-up asks for the
								// same page again.
								currentPage++;

							} else {
								notifyPullRefreshComplete(pullToRefreshListView);
							}

						}

					});
		} else {
			// Without a network nothing is requested, and the refresh animation is stopped so the
			// list does not stay in the loading state.
			showNotHasNetWorkTip();
			notifyPullRefreshComplete(pullToRefreshListView);
		}
	}

	/**
	 * Reads the activity's hisLocModels directly instead of holding its own copy of the rows, so
	 * any change to that list appears on the next notifyDataSetChanged.
	 */
	class LocationListAdapter extends BaseAdapter implements Filterable {
		private final Object mLock = new Object();
		MyFilter myFilter;
		/**
		 * A copy of hisLocModels taken the first time a filter runs and used as the source for
		 * every later filtering.
		 */
		private ArrayList<HisLocModel> mOriginalValues;

		public LocationListAdapter() {
		}

		@Override
		public int getCount() {
			return hisLocModels.size();
		}

		@Override
		public User getItem(int position) {
			return hisLocModels.get(position).getUser();
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view; recycled rows reuse the
			// ViewHolder stored in their tag and skip the findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						LocationAllMemberListActivity.this).inflate(
						R.layout.loc_allmemloc_list_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.imgHeader = (RoundedImageView) convertView
						.findViewById(R.id.imgHeader);
				holder.tvLastName = (TextView) convertView
						.findViewById(R.id.tvLastName);
				holder.tvUserName = (TextView) convertView
						.findViewById(R.id.tvUserName);
				holder.tvCreateAt = (TextView) convertView
						.findViewById(R.id.tvCreateAt);
				holder.tvLocation1 = (TextView) convertView
						.findViewById(R.id.tvLocation1);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HisLocModel hisLocModel = hisLocModels.get(position);
			if (hisLocModel.getUser() != null) {
				String nickName = hisLocModel.getUser().getNickname();
				holder.tvUserName.setText(nickName);
				CommonViewUtil.handlerUserCircularImage(
						hisLocModel.getUser(), holder.imgHeader,
						holder.tvLastName);
			} else {
				// Recycled rows may still show a previous user, so the name, initials view and
				// header image are reset explicitly.
				holder.tvUserName.setText("");
				holder.tvLastName.setVisibility(View.VISIBLE);
				holder.imgHeader
						.setImageResource(R.drawable.ic_header_circular_mask);
			}
			holder.tvLocation1.setText(hisLocModel.getArea());

			CommonViewUtil.setTvCreatAtStyleAndValue(
					hisLocModel.getCreated_at(), holder.tvCreateAt);

			return convertView;
		}

		class ViewHolder {
			RoundedImageView imgHeader;
			TextView tvLastName;
			TextView tvUserName;
			TextView tvCreateAt;
			TextView tvLocation1;
		}

		@Override
		public Filter getFilter() {
			if (myFilter == null) {
				myFilter = new MyFilter();
			}

			return myFilter;
		}

		class MyFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence prefix) {

				FilterResults results = new FilterResults();

				if (mOriginalValues == null) {
					synchronized (mLock) {
						mOriginalValues = new ArrayList<HisLocModel>(
								hisLocModels);
					}
				}

				// An empty constraint returns a copy of the whole snapshot, which restores the
				// unfiltered rows.
				if (prefix == null || prefix.length() == 0) {
					synchronized (mLock) {
						ArrayList<HisLocModel> list = new ArrayList<HisLocModel>(
								mOriginalValues);
						results.values = list;
						results.count = list.size();
					}
				} else {
					// Only the constraint is lowercased. For example, "Zh" becomes "zh" and
					// matches a nickname whose pinyin starts with "zh"; the nickname itself is
					// compared as it is.
					String prefixString = prefix.toString().toLowerCase();

					ArrayList<HisLocModel> values = mOriginalValues;
					int count = values.size();

					ArrayList<HisLocModel> newValues = new ArrayList<HisLocModel>(
							count);

					for (int i = 0; i < count; i++) {
						HisLocModel value = values.get(i);
						String userNickName = "";
						if (value.getUser() != null) {
							userNickName = value.getUser().getNickname();
						}
						String pinyin = PinYin.getPinYin(userNickName);

						// The contains test also covers every nickname that would pass the
						// startsWith test.
						if (pinyin.startsWith(prefixString)
								|| userNickName.startsWith(prefixString)
								|| userNickName.contains(prefixString)) {
							newValues.add(value);
						}
					}

					results.values = newValues;
					results.count = newValues.size();
				}

				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// The outer list reference is replaced, so later page loads clear or append to
				// this filtered list, not to the snapshot.
				hisLocModels = (List<HisLocModel>) results.values;
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					// An empty result invalidates the data set instead of reporting a change.
					notifyDataSetInvalidated();
				}
			}

		}

	}

}
