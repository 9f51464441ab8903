/*
 * Lists the members of the group given by getGid() with their latest attendance state, loaded page
 * by page, searchable by name and with a side alphabet index. A pull-down refresh starts when the
 * screen opens and again from the search button. It resets to page 1 and captures the search text,
 * and each response adds rows to attendances, re-sorts the whole list and advances currentPage.
 * The inner adapter reads attendances directly, and its filter replaces that field, so both the
 * activity and the filter change what is shown through it. Tapping a row opens that member's sign
 * calendar.
 */
package com.bravania.android.activity.sign.query;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.AttendanceApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.model.Attendance;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.User;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.comparator.AttandanceUserComparator;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.util.pinyin.PinYin;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class SignQueryAllMemberActivity extends BaseActivity implements
		View.OnClickListener {
	Context context;
	TextView tvSectionToast;
	RelativeLayout rlSectionToast;
	LinearLayout lyIndexer;
	View emptyView;
	
	EditText etFilter;
	Button btnSearch;

	/**
	 * Side index labels, one per character: '#' first, then A to Z.
	 */
	String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	ListDataAdapter adapter;
	
	/**
	 * Next page to request, starting at 1; it is incremented after each successful response.
	 */
	int currentPage = 1;
	int totalPageCount = 0;
	/**
	 * Search text sent with every page; it is set only when page 1 is requested.
	 */
	private String curFilter = "";
	/**
	 * The filter's publishResults replaces this list with its result, so any reference saved to
	 * the old list no longer matches what is shown.
	 */
	List<Attendance> attendances = new ArrayList<Attendance>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.common_list_filter_sider_layout);

		initViews();
		setListener();
	}

	private void initViews() {
		context = this;
		setTitle("考勤查询");
		hideImgBtnRight();
		emptyView = findViewById(R.id.commonListFilterEmptyView);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				true, true, false);
		
		etFilter = (EditText) findViewById(R.id.etFilter);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnSearch.setVisibility(View.VISIBLE);
		
		lyIndexer = (LinearLayout) findViewById(R.id.lyIndexer);
		rlSectionToast = (RelativeLayout) findViewById(R.id.rlSectionToast);
		tvSectionToast = (TextView) findViewById(R.id.tvSectionToast);
		CommonViewUtil.drawSideIndex(this, lyIndexer, alphabet);
		adapter = new ListDataAdapter();
		lvDatas.setAdapter(adapter);

		//第一次加载从网络上加载所有人员的打卡状态
		startDoPullRefreshing(pullToRefreshListView);

		lvDatas.setDividerHeight(0);
		lvDatas.setVerticalScrollBarEnabled(false);
	}

	private void setListener() {
		btnSearch.setOnClickListener(this);
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// getItem returns the row's User, which may be null; in that case nothing opens,
				// but the transition animation still runs.
				User selUser = adapter.getItem(arg2);
				if (selUser != null) {
					NavigationUtil.gotoSignCalendarActivity(context, selUser.getUid(), selUser.getNickname());
				}
				gotoInAnim();
			}
		});

		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						currentPage = 1;
						getAllMemLastAttendance();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// With 2 pages, currentPage is 3 once both have loaded, and 3 > 2 ends
						// loading.
						if (currentPage > totalPageCount) {
							pullToRefreshListView.setHasMoreData(false);
						} else {
							getAllMemLastAttendance();
						}
					}
				});

		CommonViewUtil.addSideIndexerOnTuchListener(this, null, lyIndexer,
				alphabet, rlSectionToast, tvSectionToast, lvDatas, this);
		setImgBtnLeftListenr(this);
	}
	
	/**
	 * Scans rows in display order and returns the index of the first row whose nickname pinyin
	 * starts with s, ignoring case. It returns -1 when the adapter is null or nothing matches, and
	 * skips rows with no user. For s "W", the earliest row whose pinyin begins with "w" wins.
	 */
	public int alphaIndexer(String s) {
		LogUtil.e("jife", "s:" + s);
		int position = -1;
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				if (adapter.getItem(i) == null) {
					continue;
				}
				String pinYin = PinYin.getPinYin(adapter.getItem(i).getNickname());
				if (pinYin.toLowerCase().startsWith(s.toLowerCase())) {
					position = i;
					break;
				}
			}
		}
		return position;
	}

	/**
	 * 根据搜索框关键字，分页获取组织成员最近的考勤状态
	 */
	private void getAllMemLastAttendance() {
		// Page 1 sends the search text. Later pages reuse the text of page 1, so paging stays
		// within the current search. An empty box requests all members.
		if (currentPage == 1) {
			curFilter = etFilter.getText().toString();
		}
		// Requests page currentPage, 20 rows per page, of the group's latest attendance filtered
		// by curFilter.
		AttendanceApi.getAllMemLastAttendance(getToken(), getGid(),
				curFilter, String.valueOf(currentPage), "20", new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						// Called before the status check, so failed responses also end the refresh
						// indicator.
						notifyPullRefreshComplete(pullToRefreshListView);
						if (ErrorCodeUtil.checkStatusCode(statusCode, context,
								response)) {
							
							BaseData<Attendance> baseData = JSONHelper.getObjectBase(
									response, Attendance.class);
							if (baseData.getMeta() != null)
								totalPageCount = baseData.getMeta()
										.getPage_count();
							// Page 1 starts a fresh list, and later pages append.
							if (currentPage == 1) {
								attendances.clear();
							}
							
							if (baseData != null&&baseData.getList() != null) {
								attendances.addAll(baseData.getList());
							}

							if (attendances.size() == 0) {
								emptyView.setVisibility(View.VISIBLE);
							} else {
								emptyView.setVisibility(View.GONE);
							}
							
							// The whole list is sorted after every page, so rows from a newly
							// loaded page are merged into the existing order instead of staying at
							// the end.
							Collections.sort(attendances, new AttandanceUserComparator());
							adapter.notifyDataSetChanged();

							if (totalPageCount == 1) {
								pullToRefreshListView.setHasMoreData(false);
							} else {
								pullToRefreshListView.setHasMoreData(true);
							}
							currentPage++;
						}
					}
				});
	}

	/**
	 * Turns attendances into rows. getItem gives the row's User rather than the Attendance, and
	 * getFilter supplies a name filter that swaps the list the activity holds.
	 */
	class ListDataAdapter extends BaseAdapter implements Filterable {
		MyFilter myFilter;
		/**
		 * Guards the creation and copying of mOriginalValues, because performFiltering runs on a
		 * worker thread.
		 */
		private final Object mLock = new Object();
		/**
		 * Snapshot of the unfiltered rows, taken on the first filtering and reused by every later
		 * one.
		 */
		private ArrayList<Attendance> mOriginalValues;

		@Override
		public int getCount() {
			return attendances.size();
		}

		@Override
		public User getItem(int arg0) {
			return attendances.get(arg0).getUser();
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			// Only a new row inflates its layout and caches its child views in a ViewHolder; a
			// recycled row takes the holder from its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(SignQueryAllMemberActivity.this).inflate(R.layout.sign_query_allmember_listitem, null);
				holder = new ViewHolder();
				convertView.setTag(holder);

				holder.imgHeader = (RoundedImageView) convertView.findViewById(R.id.imgHeader);
				holder.tvLastName = (TextView) convertView.findViewById(R.id.tvLastName);
				holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
				holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
				holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
				holder.lyCatalog = (LinearLayout) convertView.findViewById(R.id.lyCatalog);
				holder.tvCatalog = (TextView) convertView.findViewById(R.id.tvCatalog);
				holder.imgKqStatus = (ImageView) convertView.findViewById(R.id.imgKqStatus);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			Attendance attendance = attendances.get(position);
			// A row without a user gets an empty name and the default circular header image, with
			// the initial view shown.
			if (attendance.getUser() != null) {
				String nickName = attendance.getUser().getNickname();
				holder.tvUserName.setText(nickName);
				CommonViewUtil.handlerUserCircularImage(attendance.getUser(), holder.imgHeader, holder.tvLastName);
			} else {
				holder.tvUserName.setText("");
				holder.tvLastName.setVisibility(View.VISIBLE);
				holder.imgHeader.setImageResource(R.drawable.ic_header_circular_mask);
			}

			// An empty or missing area falls back to a fixed no-location text.
			if (!TextUtils.isEmpty(attendance.getArea())) {
				holder.tvAddress.setText(attendance.getArea());
			} else {
				holder.tvAddress.setText("无位置信息");
			}

			int status = attendance.getStatus();
			// The status appears as text in tvDesc, built from the status and the diff value,
			// while the icon view stays hidden.
			CommonViewUtil.setImageKqStatusResByStatus(holder.imgKqStatus, status);
			holder.imgKqStatus.setVisibility(View.GONE);
			CommonUtil.getKqStatusDescByCategory(status, attendance.getDiff(), holder.tvDesc);
			

			// The catalog header with the nickname's first letter shows only where
			// isNeedShowCategory returns true; otherwise it is hidden so a recycled row does not
			// keep an old header.
			if (CommonUtil.isNeedShowCategory(position, attendance.getUser(),this))
			{
				holder.lyCatalog.setVisibility(View.VISIBLE);
				String pinyin = CommonUtil.getNameFirstLeter(attendance.getUser().getNickname());
				holder.tvCatalog.setText(pinyin);
			}else
			{
				holder.lyCatalog.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {
			RoundedImageView imgHeader ;
			TextView tvLastName ;
			TextView tvUserName;
			TextView tvDesc;
			TextView tvAddress;
			LinearLayout lyCatalog ;
			TextView tvCatalog ;
			ImageView imgKqStatus;
		}

		@Override
		public Filter getFilter() {

			// Created on first request and reused afterwards.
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
						mOriginalValues = new ArrayList<Attendance>(
																	attendances);
					}
				}

				// A null or empty prefix returns a copy of the full snapshot, which restores all
				// rows.
				if (prefix == null || prefix.length() == 0) {
					synchronized (mLock) {
						ArrayList<Attendance> list = new ArrayList<Attendance>(
																							mOriginalValues);
						results.values = list;
						results.count = list.size();
					}
				} else {
					// A row is kept when its nickname's pinyin starts with the lowercased prefix,
					// when its nickname starts with it, or when its nickname contains it; the last
					// check lets Chinese characters from anywhere in a name match. For the prefix
					// "Zh", a name whose pinyin begins with "zh" is kept.
					String prefixString = prefix.toString().toLowerCase();

					ArrayList<Attendance> values = mOriginalValues;
					int count = values.size();

					ArrayList<Attendance> newValues = new ArrayList<Attendance>(count);

					for (int i = 0; i < count; i++) {
						Attendance value = values.get(i);
						String pinyin = PinYin.getPinYin(value.getUser().getNickname());
						String userNickName = "";
						if (value.getUser() != null) {
							userNickName = value.getUser().getNickname();
						}
						// First match against the whole, non-splitted value
						if (pinyin.startsWith(prefixString)
								|| userNickName.startsWith(prefixString)) {
							newValues.add(value);
						} else if (userNickName.contains(prefixString)) {//解决搜索汉字的问题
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
				// The filtered list becomes the activity's attendances, so getCount, item clicks
				// and alphaIndexer see only matching rows; an empty result invalidates the list
				// instead of refreshing it.
				attendances = (List<Attendance>) results.values;
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}

			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Reached because setImgBtnLeftListenr(this) routes the left button here.
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		case R.id.btnSearch:
			// An empty box only shows a prompt toast; otherwise page 1 is reset so that the next
			// page-1 request reads the box into curFilter.
			if (TextUtils.isEmpty(etFilter.getText().toString())) {
				ToastUtil.showMessage(this, "请输入要搜索的同事姓名");
			}else {
				currentPage = 1;
				startDoPullRefreshing(pullToRefreshListView);
			}
			break;

		default:
			break;
		}
		
	}
}
