/*
 * Shows a list of users loaded through CustomerApi.getShareToMeTeams, fetched on pull-down refresh
 * and once when the screen opens. Results are sorted by pinyin and shown by DataAdapter with
 * letter section headers. A side letter index jumps through alphaIndexer, and a text box filters
 * by nickname. Two lists are shared by the activity and its adapter: users is what the list
 * displays and the filter replaces, while mOriginalValues is the full snapshot set on each load
 * and filtered from. Tapping a user opens a dialog, and one of its entries opens
 * ChanceTabFragmentActivity for that user's uid.
 */
package com.bravania.android.activity.customer.team;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.customer.CustomerApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.customer.chance.ChanceTabFragmentActivity;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.User;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.comparator.UserPinyinComparator;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.cusdialog.listener.ListItemOnItemClickListener;
import com.oblatro.cusdialog.model.ListFunItem;
import com.oblatro.cusdialog.util.CusDialogTools;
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
 * Implements ApiCallBack so onGetResult receives the response of requests that pass this activity
 * as the callback.
 */
public class CustomerTeamAcitivty extends BaseActivity implements ApiCallBack {

	EditText etFilter;
	PullToRefreshListView pullToRefreshListView;
	View emptyView;
	ListView lvDatas;
	DataAdapter adapter;
	LinearLayout lyIndexer;
	RelativeLayout rlSectionToast;
	TextView tvSectionToast;

	/**
	 * The list the adapter displays; the filter replaces it with its result list, so while text is
	 * typed it holds only the matching users.
	 */
	List<User> users = new ArrayList<User>();

	/**
	 * '#' followed by A–Z; the same string is passed to both the index drawing and its touch
	 * handler so the letters line up.
	 */
	String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.common_list_filter_sider_layout);
		initViews();
		setListener();

		// Runs after setListener, whose refresh listener issues the data request.
		startDoPullRefreshing(pullToRefreshListView);
	}

	private void initViews() {
		setTitle("分享客户给我的同事");
		hideImgBtnRight();
		setImgBtnLeftListenr(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		emptyView = findViewById(R.id.commonListFilterEmptyView);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				false, true, false);
		adapter = new DataAdapter();

		lvDatas.setAdapter(adapter);

		etFilter = (EditText) findViewById(R.id.etFilter);
		lyIndexer = (LinearLayout) findViewById(R.id.lyIndexer);
		rlSectionToast = (RelativeLayout) findViewById(R.id.rlSectionToast);
		tvSectionToast = (TextView) findViewById(R.id.tvSectionToast);
		// Drawn from the same alphabet that the touch listener below reads.
		CommonViewUtil.drawSideIndex(this, lyIndexer, alphabet);// 右侧边索引
	}

	private void setListener() {

		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 indexes users, the list currently shown, so after filtering it picks from
				// the filtered entries.
				showMoreDialog(users.get(arg2));
			}
		});
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Only pull-down fetches data; pull-up does nothing.
				getShareTemas();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		
		CommonViewUtil.addSideIndexerOnTuchListener(this, null, lyIndexer, alphabet, rlSectionToast,
				tvSectionToast, lvDatas, this);

		etFilter.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filters on every text change; Android's Filter runs performFiltering off the UI
				// thread and publishResults on it.
				adapter.getFilter().filter(etFilter.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Scans the shown users in order and returns the first position whose nickname pinyin starts
	 * with s, ignoring case, or -1 when nothing matches or the adapter is null; for example, s =
	 * "Z" matches pinyin "zhang". Because users are sorted by pinyin, that is the start of the
	 * letter's group.
	 */
	@SuppressLint("DefaultLocale")
	public int alphaIndexer(String s) {
		LogUtil.e("jife", "s:" + s);
		int positon = -1;
		if (adapter == null) {
			return positon;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			String pinYin = PinYin.getPinYin(adapter.getItem(i).getNickname());
			LogUtil.d("jife", "==pinYin==" + pinYin);
			if (pinYin.toLowerCase().startsWith(s.toLowerCase())) {

				positon = i;
				break;
			}
		}
		LogUtil.e("jife", "positon:" + positon);
		return positon;
	}

	@SuppressWarnings("deprecation")
	private void showMoreDialog(final User user) {
		List<ListFunItem> funItems = new ArrayList<ListFunItem>();
		// The ids 2008 and 2009 are the tags the click handler switches on.
		funItems.add(new ListFunItem(2008, 0,
				"分享给我的客户"));
		funItems.add(new ListFunItem(2009, 0,
				"分享给我的签约机会"));
		CusDialogTools.createListStyleCustomDialog(this, funItems,
				R.style.CustomDialogOld, new ListItemOnItemClickListener() {
					@Override
					public void listViewOnItemOnclicListener(ListFunItem item,
							Dialog dialog) {
						int positon = Integer.valueOf(item.getTag());
						if (dialog != null) {
							// The dialog is dismissed before the chosen action runs.
							dialog.dismiss();
						}
						switch (positon) {
						case 2009:
							Intent intent = new Intent(
									CustomerTeamAcitivty.this,
									ChanceTabFragmentActivity.class);
							// The tapped user's uid is passed under the extra key "TUID".
							intent.putExtra("TUID",
									user.getUid());
							startActivity(intent);
							CustomerTeamAcitivty.this.gotoInAnim();
							break;
						default:
							break;
						}
					}
				});
	}

	/************************** 获取数据 **********************************************************/

	private void getShareTemas() {
		CustomerApi.getShareToMeTeams(getToken(), getUid(), getGid(), this);
	}

	@Override
	public void onGetResult(String requestUrl, int statusCode,
			JSONObject response) {
		// The refresh indicator is stopped before the status check, so it also ends when the
		// request fails.
		notifyPullRefreshComplete(pullToRefreshListView);
		if (ErrorCodeUtil.checkStatusCode(statusCode, CustomerTeamAcitivty.this,
				response)) {
			BaseData<User> baseData = (BaseData<User>) JSONHelper
					.getObjectBase(response, User.class);
			// Falls back to an empty list when the response has no data, so the empty view is
			// shown.
			List<User> results = new ArrayList<User>();
			if (baseData != null && baseData.getList() != null) {
				results = baseData.getList();
			}
			users.clear();
			users.addAll(results);
			if (users.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
			// Sorting by pinyin groups users by initial letter, which the section headers and
			// alphaIndexer rely on.
			Collections.sort(users, new UserPinyinComparator());
			// The snapshot is swapped under the same lock performFiltering uses, since filtering
			// runs on a worker thread.
			synchronized (adapter.mLock) {
				adapter.mOriginalValues = new ArrayList<User>(users);
			}
			adapter.notifyDataSetChanged();
			// Reapplies the current filter text, so a refresh made while filtering keeps the list
			// narrowed to the new data.
			String filterText = etFilter.getText().toString();
			if (filterText.length() > 0) {
				adapter.getFilter().filter(filterText);
			}
		}
	}

	/********************************** 加载数据adapter ************************************************************/

	class DataAdapter extends BaseAdapter implements Filterable {
		@Override
		public int getCount() {
			// Counts users, so the count follows the filtered list.
			return users.size();
		}

		@Override
		public User getItem(int arg0) {
			return users.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Holds the child views of one inflated user row so each lookup runs once per row.
		 */
		class ViewHolder {
			LinearLayout lyCatalog;
			TextView tvCatalog;
			RoundedImageView imgHeader;
			TextView tvLastName;
			TextView tvUserName;
			TextView tvPhone;
			TextView tvCount;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(CustomerTeamAcitivty.this)
						.inflate(R.layout.customer_teams_listitem, null);
				convertView.setTag(holder);
				holder.lyCatalog = (LinearLayout) convertView
						.findViewById(R.id.lyCatalog);
				holder.tvCatalog = (TextView) convertView
						.findViewById(R.id.tvCatalog);
				holder.imgHeader = (RoundedImageView) convertView
						.findViewById(R.id.imgHeader);
				holder.tvLastName = (TextView) convertView
						.findViewById(R.id.tvLastName);
				holder.tvUserName = (TextView) convertView
						.findViewById(R.id.tvUserName);
				holder.tvPhone = (TextView) convertView
						.findViewById(R.id.tvPhone);
				holder.tvCount = (TextView) convertView
						.findViewById(R.id.tvCount);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			User user = users.get(position);

			// 是否需要显示首字母分类
			if (CommonUtil.isNeedShowCategory(position, user, this)) {
				// Whether this row starts a new letter group is decided from its position; the
				// header is hidden explicitly otherwise, because a recycled row may still show
				// one.
				holder.lyCatalog.setVisibility(View.VISIBLE);
				String pinyin = CommonUtil.getNameFirstLeter(user.getNickname());
				holder.tvCatalog.setText(pinyin);
			} else {
				holder.lyCatalog.setVisibility(View.GONE);
			}

			CommonViewUtil.handlerUserCircularImage(user, holder.imgHeader,
					holder.tvLastName);
			holder.tvUserName.setText(user.getNickname());
			holder.tvPhone.setText(user.getMobile_no());
			holder.tvCount.setText(user.getCount());
			return convertView;
		}

		MyFilter myFilter;

		@Override
		public Filter getFilter() {
			// Created once on first use, so every text change reuses the same Filter instance.
			if (myFilter == null) {
				myFilter = new MyFilter();
			}
			return myFilter;
		}

		class MyFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();

				// Each load stores a snapshot of the full list. Filter runs filter that
				// snapshot, not the possibly filtered users.
				if (mOriginalValues == null) {
					synchronized (mLock) {
						mOriginalValues = new ArrayList<User>(users);

					}
				}
				// An empty or null prefix restores a copy of the full snapshot.
				if (prefix == null || prefix.length() == 0) {

					// 如果搜索框内容为空时，就恢复原始数据
					synchronized (mLock) {
						ArrayList<User> list = new ArrayList<User>(
								mOriginalValues);
						results.values = list;
						results.count = list.size();

					}

				} else {
					String prefixString = prefix.toString();
					final ArrayList<User> values = mOriginalValues;

					final int count = values.size();
					final ArrayList<User> newValues = new ArrayList<User>(count);

					// A nickname matches when it contains the typed text anywhere, case-sensitive:
					// "li" matches "Xiaoli" but not "Li".
					for (int i = 0; i < count; i++) {
						final User value = values.get(i);
						if (value.getNickname().startsWith(prefixString)
								|| value.getNickname().contains(prefixString)) {
							newValues.add(value);
						}
					}
					// 把搜索到的　对象　赋给结果集
					results.values = newValues;
					results.count = newValues.size();

				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {

				// Replaces the adapter's list, so getCount, getItem, getView and the item click
				// handler all see the filtered result.
				users = (List<User>) results.values;

				// With no matches the data set is invalidated instead of just reported changed.
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}

			}
		}

		/**
		 * 用来临时保存原始数据
		 */
		private ArrayList<User> mOriginalValues = new ArrayList<User>();

		/**
		 * Guards swaps of mOriginalValues between the UI thread, which sets it on load, and the
		 * filter thread, which copies from it.
		 */
		private final Object mLock = new Object();
	}
}
