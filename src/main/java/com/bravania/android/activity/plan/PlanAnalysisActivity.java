/*
 * Shows a paged list of users, each with seven counts, for one week. The user can step between
 * weeks, filter by name and open a user's plans. The week key in date and the page counter drive
 * getData, whose PlanApi request comes back through onGetResult. That callback merges each page
 * into analysisModels and, once a filter has run, into the adapter's unfiltered snapshot as well.
 * Typing re-runs the adapter's Filter, which replaces analysisModels with the matches; the week
 * arrows move setCalendar by seven days and reload from page one.
 */
package com.bravania.android.activity.plan;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.PlanApi;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.model.AnalysisItem;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.ReportAnalysisModel;
import com.bravania.android.model.User;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.util.pinyin.PinYin;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.oblatro.view.pullrefresh.PullToRefreshListView;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class PlanAnalysisActivity extends BaseActivity implements ApiCallBack,
		OnClickListener {

	EditText etFilter;
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	TextView tvLastWeek, tvDate, tvNextWeek;

	/**
	 * List the adapter reads from. It starts as this list but is replaced by each filter result in
	 * publishResults, so it holds only the rows that pass the current filter.
	 */
	List<ReportAnalysisModel> analysisModels = new ArrayList<ReportAnalysisModel>();

	DataAdapter adapter;

	/**
	 * Number of the next page to request. It starts at 1 and is incremented after each successful
	 * response.
	 */
	int currentPage = 1;
	/**
	 * Page count from the last response's meta. Pull-up compares currentPage against it to decide
	 * whether more pages exist.
	 */
	int totalPageCount = 0;
	/**
	 * Week key sent to the API. It is set from DateTimeUtil in initViews and recomputed on each
	 * week arrow click.
	 */
	String date = "";

	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Calendar for the week on screen. It is shifted by seven days per arrow click and keeps that
	 * shift across clicks, while initViews uses its own fresh Calendar for the first week.
	 */
	Calendar setCalendar = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.reportanalysis_list);
		initViews();
		setListener();
		// Views and listeners are set up before the first refresh because the refresh listener,
		// the adapter and tvDate must all exist when a result arrives.
		startDoPullRefreshing(pullToRefreshListView);
	}

	private void initViews() {
		setTitle("下属日程查询");
		hideImgBtnRight();
		Calendar calendar = Calendar.getInstance();
		// The formatted string goes to the API; the unformatted calls further down only build the
		// label shown in tvDate.
		date = DateTimeUtil.getCurrentWeekMonday(calendar, dateFormat);

		etFilter = (EditText) findViewById(R.id.etFilter);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				true, true, true);
		tvLastWeek = (TextView) findViewById(R.id.tvLastWeek);
		tvDate = (TextView) findViewById(R.id.tvDate);
		tvNextWeek = (TextView) findViewById(R.id.tvNextWeek);

		adapter = new DataAdapter();
		lvDatas.setAdapter(adapter);

		tvDate.setText(DateTimeUtil.getCurrentWeekMonday(calendar) + "-"
				+ DateTimeUtil.getPreviousSunday(calendar));
	}

	private void setListener() {
		etFilter.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filters on the whole current text at every keystroke, so deleting characters
				// widens the match again.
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

		tvLastWeek.setOnClickListener(this);
		tvNextWeek.setOnClickListener(this);
		setImgBtnLeftListenr(this);
		pullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A reset to page 1 makes onGetResult clear the list instead of appending
						// to it.
						currentPage = 1;
						getData(date);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// currentPage already points past the last page loaded. With
						// totalPageCount 3, pages 1 to 3 load, currentPage becomes 4, and the next
						// pull-up only turns off more-data.
						if (currentPage > totalPageCount) {
							pullToRefreshListView.setHasMoreData(false);
						} else {
							getData(date);
						}
					}
				});

		lvDatas.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ReportAnalysisModel analysisModel = adapter.getItem(position);
				// A row tap passes an empty date, unlike a tap on a day cell.
				gotoPlanListByUidActivity(analysisModel, "");
			}
		});
	}

	private void getData(String start_date) {
		// Requests page currentPage of the week start_date, 20 rows per page, with the number sent
		// as text. The reply arrives in onGetResult.
		PlanApi.getWeekPlanEventItemAnalysisData(this.getToken(), this.getUid(),
				this.getGid(), start_date, currentPage + "", "20", this);
	}

	private void startPull() {
		// This reset is needed before a week change so the first response replaces the old week's
		// rows instead of being appended.
		currentPage = 1;
		startDoPullRefreshing(pullToRefreshListView);
	}

	@Override
	public void onGetResult(String requestUrl, int statusCode,
			JSONObject response) {
		notifyPullRefreshComplete(pullToRefreshListView);
		// On a failed status the page counter is left unchanged, so the same page is requested
		// again on the next pull.
		if (ErrorCodeUtil.checkStatusCode(statusCode, this, response)) {
			BaseData<ReportAnalysisModel> baseData = JSONHelper.getObjectBase(
					response, ReportAnalysisModel.class);
			List<ReportAnalysisModel> results = new ArrayList<ReportAnalysisModel>();
			// An absent body or list counts as an empty page and does not abort the update.
			if (baseData != null && baseData.getList() != null) {
				results = baseData.getList();
			}

			if (baseData != null && baseData.getMeta() != null) {
				totalPageCount = baseData.getMeta().getPage_count();
			}

			boolean filtered;
			// Holds mLock because performFiltering reads and copies mOriginalValues on the
			// Filter's worker thread.
			synchronized (adapter.mLock) {
				// A non-null snapshot means a filter has run. New rows must then go into the
				// snapshot too, or they would be lost when the filter output replaces
				// analysisModels.
				filtered = adapter.mOriginalValues != null;
				if (filtered) {
					// For page 1 the snapshot is rebuilt from this response alone; for later pages
					// it is copied and extended. A new list is assigned in both cases instead of
					// the old one being changed.
					ArrayList<ReportAnalysisModel> all = currentPage == 1 ? new ArrayList<ReportAnalysisModel>()
							: new ArrayList<ReportAnalysisModel>(adapter.mOriginalValues);
					all.addAll(results);
					adapter.mOriginalValues = all;
				}
				if (currentPage == 1) {
					analysisModels.clear();
				}
				// While filtered, these rows are appended to the filtered list; the filter run
				// further down then rebuilds the displayed list from the snapshot.
				analysisModels.addAll(results);
			}
			adapter.notifyDataSetChanged();
			if (filtered) {
				adapter.getFilter().filter(etFilter.getText().toString());
			}
			notifyPullRefreshComplete(pullToRefreshListView);

			// Only a page count of exactly 1 turns off load-more here; otherwise the currentPage
			// check in onPullUpToRefresh stops paging.
			if(totalPageCount == 1){//加载不了更多
				pullToRefreshListView.setHasMoreData(false);
			}else{//加载更多
				pullToRefreshListView.setHasMoreData(true);
			}
			// Incremented only after a successful response, so currentPage always names the next
			// unloaded page.
			currentPage++;
		} else {
			notifyPullRefreshComplete(pullToRefreshListView);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		case R.id.tvLastWeek:
			// Calendar is lenient by default, so a negative day rolls into the previous month: day
			// 3 minus 7 gives -4, which resolves to four days before that month's last day.
			setCalendar.set(Calendar.DAY_OF_MONTH,
					setCalendar.get(Calendar.DAY_OF_MONTH) - 7);
			date = DateTimeUtil.getCurrentWeekMonday(setCalendar, dateFormat);
			tvDate.setText(DateTimeUtil.getCurrentWeekMonday(setCalendar) + "-"
					+ DateTimeUtil.getPreviousSunday(setCalendar));
			// The filter snapshot is not cleared here; onGetResult replaces it when page 1 of the
			// new week arrives.
			startPull();
			break;
		case R.id.tvNextWeek:
			setCalendar.set(Calendar.DAY_OF_MONTH,
					setCalendar.get(Calendar.DAY_OF_MONTH) + 7);
			date = DateTimeUtil.getCurrentWeekMonday(setCalendar, dateFormat);
			tvDate.setText(DateTimeUtil.getCurrentWeekMonday(setCalendar) + "-"
					+ DateTimeUtil.getPreviousSunday(setCalendar));
			startPull();
			break;
		default:
			break;
		}
	}

	/**
	 * The parameter date hides the week field of the same name, so only the value passed in is
	 * sent as DATE.
	 */
	private void gotoPlanListByUidActivity(ReportAnalysisModel analysisModel,
			String date) {
		Intent intent = new Intent(this, PlanMainActivity2.class);
		// Sends the target user's id and nickname from the model together with LOADDATA_TYPE 1. A
		// row with no user cannot open this screen.
		intent.putExtra("LOADDATA_TYPE", 1);
		intent.putExtra("tuid", analysisModel.getUser().getUid());
		intent.putExtra("tname", analysisModel.getUser().getNickname());
		intent.putExtra("DATE", date);
		startActivity(intent);
		gotoInAnim();
	}

	class DataAdapter extends BaseAdapter implements Filterable {

		@Override
		public int getCount() {
			// The count reflects the filtered list whenever a filter has been published.
			return analysisModels.size();
		}

		@Override
		public ReportAnalysisModel getItem(int position) {
			return analysisModels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The ViewHolder is stored in the tag the first time a row is inflated, so recycled
			// rows skip the findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(PlanAnalysisActivity.this)
						.inflate(R.layout.reportanalysis_listitem, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.imgHeader = (RoundedImageView) convertView
						.findViewById(R.id.imgHeader);
				holder.tvUserName = (TextView) convertView
						.findViewById(R.id.tvUserName);
				holder.tvWeek1 = (TextView) convertView
						.findViewById(R.id.tvWeek1);
				holder.tvWeek2 = (TextView) convertView
						.findViewById(R.id.tvWeek2);
				holder.tvWeek3 = (TextView) convertView
						.findViewById(R.id.tvWeek3);
				holder.tvWeek4 = (TextView) convertView
						.findViewById(R.id.tvWeek4);
				holder.tvWeek5 = (TextView) convertView
						.findViewById(R.id.tvWeek5);
				holder.tvWeek6 = (TextView) convertView
						.findViewById(R.id.tvWeek6);
				holder.tvWeek7 = (TextView) convertView
						.findViewById(R.id.tvWeek7);
				holder.tvCount1 = (TextView) convertView
						.findViewById(R.id.tvCount1);
				holder.tvCount2 = (TextView) convertView
						.findViewById(R.id.tvCount2);
				holder.tvCount3 = (TextView) convertView
						.findViewById(R.id.tvCount3);
				holder.tvCount4 = (TextView) convertView
						.findViewById(R.id.tvCount4);
				holder.tvCount5 = (TextView) convertView
						.findViewById(R.id.tvCount5);
				holder.tvCount6 = (TextView) convertView
						.findViewById(R.id.tvCount6);
				holder.tvCount7 = (TextView) convertView
						.findViewById(R.id.tvCount7);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ReportAnalysisModel analysisModel = analysisModels
					.get(position);
			User user = analysisModel.getUser();
			// The default avatar is shown when the user, the head image or its thumbs path is
			// missing or empty. The explicit reset stops a recycled row from keeping another
			// user's image.
			if (user != null && user.getHeadimg() != null) {

				if (!TextUtils.isEmpty(user.getHeadimg().getThumbs())) {
					// The thumbs path is relative and is appended to GlobalConfig.BASE_URL.
					String uri = GlobalConfig.BASE_URL
							+ user.getHeadimg().getThumbs();
					LogUtil.d("jife", "header uri:" + uri);
					ImageLoader.getInstance().displayImage(uri,
							holder.imgHeader,
							BaseApplication.getUserCircularHeaderDisplayOptions());
					CommonViewUtil.setRoundImageView(holder.imgHeader);
				} else {
					holder.imgHeader
							.setImageResource(R.drawable.ic_default_header_circular);
				}
			} else {
				holder.imgHeader
						.setImageResource(R.drawable.ic_default_header_circular);
			}

			holder.tvUserName.setText(analysisModel.getUser().getNickname());
			// Expects at least seven items per model. Index i sets tvCount(i+1), and both
			// tvWeek(i+1) and tvCount(i+1) open that item's date.
			final List<AnalysisItem> items = analysisModel.getItems();
			holder.tvCount1.setText(items.get(0).getCount() + "");
			holder.tvCount2.setText(items.get(1).getCount() + "");
			holder.tvCount3.setText(items.get(2).getCount() + "");
			holder.tvCount4.setText(items.get(3).getCount() + "");
			holder.tvCount5.setText(items.get(4).getCount() + "");
			holder.tvCount6.setText(items.get(5).getCount() + "");
			holder.tvCount7.setText(items.get(6).getCount() + "");

			holder.imgHeader.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoPlanListByUidActivity(analysisModel, "");
				}
			});
			holder.tvUserName.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoPlanListByUidActivity(analysisModel, "");
				}
			});
			holder.tvWeek1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoPlanListByUidActivity(analysisModel, items.get(0)
							.getDate());
				}
			});
			holder.tvWeek2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoPlanListByUidActivity(analysisModel, items.get(1)
							.getDate());
				}
			});
			holder.tvWeek3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoPlanListByUidActivity(analysisModel, items.get(2)
							.getDate());
				}
			});
			holder.tvWeek4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoPlanListByUidActivity(analysisModel, items.get(3)
							.getDate());
				}
			});
			holder.tvWeek5.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoPlanListByUidActivity(analysisModel, items.get(4)
							.getDate());
				}
			});
			holder.tvWeek6.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoPlanListByUidActivity(analysisModel, items.get(5)
							.getDate());
				}
			});
			holder.tvWeek7.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoPlanListByUidActivity(analysisModel, items.get(6)
							.getDate());
				}
			});

			holder.tvCount1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoPlanListByUidActivity(analysisModel, items.get(0)
							.getDate());
				}
			});
			holder.tvCount2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoPlanListByUidActivity(analysisModel, items.get(1)
							.getDate());
				}
			});
			holder.tvCount3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoPlanListByUidActivity(analysisModel, items.get(2)
							.getDate());
				}
			});
			holder.tvCount4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoPlanListByUidActivity(analysisModel, items.get(3)
							.getDate());
				}
			});
			holder.tvCount5.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoPlanListByUidActivity(analysisModel, items.get(4)
							.getDate());
				}
			});
			holder.tvCount6.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoPlanListByUidActivity(analysisModel, items.get(5)
							.getDate());
				}
			});
			holder.tvCount7.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoPlanListByUidActivity(analysisModel, items.get(6)
							.getDate());
				}
			});
			return convertView;
		}

		class ViewHolder {

			RoundedImageView imgHeader;
			TextView tvUserName, tvWeek1, tvWeek2, tvWeek3, tvWeek4, tvWeek5,
					tvWeek6, tvWeek7, tvCount1, tvCount2, tvCount3, tvCount4,
					tvCount5, tvCount6, tvCount7;
		}

		MyFilter myFilter;
		/**
		 * Guards mOriginalValues between the Filter's worker thread and onGetResult on the main
		 * thread.
		 */
		private final Object mLock = new Object();
		/**
		 * Full unfiltered rows. It stays null until the first filter call, and onGetResult uses
		 * that null to tell whether a filter is active.
		 */
		private ArrayList<ReportAnalysisModel> mOriginalValues;

		@Override
		public Filter getFilter() {
			// Created on first use and reused afterwards, so every query goes through one Filter.
			if (myFilter == null) {
				myFilter = new MyFilter();
			}
			return myFilter;
		}

		class MyFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();

				// The unfiltered snapshot is taken once, on the first filter call, from whatever
				// analysisModels holds at that moment; later calls filter that snapshot, which each
				// loaded page keeps up to date.
				if (mOriginalValues == null) {
					synchronized (mLock) {
						mOriginalValues = new ArrayList<ReportAnalysisModel>(
								analysisModels);
					}
				}

				// An empty query returns a copy of the whole snapshot, which restores all loaded
				// rows.
				if (prefix == null || prefix.length() == 0) {
					ArrayList<ReportAnalysisModel> list;
					synchronized (mLock) {
						list = new ArrayList<ReportAnalysisModel>(
								mOriginalValues);
					}
					results.values = list;
					results.count = list.size();
				} else {
					// The query is lowercased; the nickname is compared as it is, while the pinyin
					// string is matched by prefix.
					String prefixString = prefix.toString().toLowerCase();

					LogUtil.d("jife", "prefixString:" + prefixString);
					final ArrayList<ReportAnalysisModel> values;
					synchronized (mLock) {
						// Only the reference is taken under the lock. onGetResult assigns a new
						// list rather than changing this one, so the loop reads a list that does
						// not change while it runs.
						values = mOriginalValues;
					}
					final int count = values.size();
					LogUtil.d("jife", "count:" + count);
					final ArrayList<ReportAnalysisModel> newValues = new ArrayList<ReportAnalysisModel>(
							count);

					for (int i = 0; i < count; i++) {
						final ReportAnalysisModel value = values.get(i);
						String pinyin = PinYin
								.getPinYin(value.getUser().getNickname());

						LogUtil.d("jife", "pinyin:" + pinyin);
						String userNickName = "";
						if (value.getUser() != null) {
							userNickName = value.getUser().getNickname();
						}
						// A row matches if its pinyin starts with the query or its nickname
						// contains it. For example, the query "zh" keeps any user whose pinyin
						// starts with "zh".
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
				// The filter output becomes the adapter's backing list, so getCount, getItem and
				// row clicks all see only the matching rows.
				analysisModels = (List<ReportAnalysisModel>) results.values;

				// An empty result invalidates the list instead of just notifying a change.
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		}
	}
}
