/*
 * Shows a paged, filterable weekly summary of reports, with one row per user and a count for each
 * of seven days. Pull-to-refresh and the week arrows call getData, which asks ReportApi for one
 * page of the week starting at date. onGetResult then replaces or extends analysisModels and
 * advances currentPage. The activity and its DataAdapter share that list field, and the adapter's
 * filter swaps it for a filtered list while keeping the unfiltered rows in mOriginalValues.
 * Tapping a user, a day or a count opens ReportListFromUidActivity for that user, with or without
 * that day's date.
 */
package com.bravania.android.activity.report.v2;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.ReportApi;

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
import com.oblatro.view.pullrefresh.PullToRefreshListView;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/**
 * Serves as the ReportApi callback and as the click listener for the back button and both week
 * arrows, so network replies and those clicks all arrive on this instance.
 */
public class ReportAnalysisActivity extends BaseActivity implements
		ApiCallBack, View.OnClickListener {

	EditText etFilter;
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	TextView tvLastWeek, tvDate, tvNextWeek;

	// data
	DataAdapter adapter;
	/**
	 * Rows the adapter currently shows. The field is reassigned, not only changed in place:
	 * publishResults sets it to the filter's result and onGetResult may set it to a copy of the
	 * snapshot, so read the field each time instead of keeping a reference to the list.
	 */
	List<ReportAnalysisModel> analysisModels = new ArrayList<ReportAnalysisModel>();

	/**
	 * Next page to request, counted from 1; it is reset to 1 before a fresh load and raised only
	 * after a successful reply, so it points at the page after the last one loaded.
	 */
	int currentPage = 1;
	/**
	 * Page count taken from the reply's meta; stays 0 until a successful reply carries meta.
	 */
	int totalPageCount = 0;
	/**
	 * Monday of the shown week, formatted with dateFormat and sent as start_date on every page
	 * request.
	 */
	String date = "";
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Calendar moved by the week arrows; it keeps its position between clicks, so each press
	 * shifts seven days from wherever it last stood.
	 */
	Calendar setCalendar = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.reportanalysis_list);

		initViews();
		setListener();
		// Runs after setListener so that the refresh listener registered there is in place when
		// this refresh starts.
		startDoPullRefreshing(pullToRefreshListView);
	}

	private void initViews() {
		setTitle("上报查询");
		hideImgBtnRight();
		Calendar calendar = Calendar.getInstance();
		// The first week comes from a separate Calendar, not setCalendar; date gets the formatted
		// Monday for requests while tvDate below gets the display range.
		date = DateTimeUtil.getCurrentWeekMonday(calendar, dateFormat);

		etFilter = (EditText) this.findViewById(R.id.etFilter);
		pullToRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				true, true, true);

		tvLastWeek = (TextView) findViewById(R.id.tvLastWeek);
		tvDate = (TextView) findViewById(R.id.tvDate);
		tvNextWeek = (TextView) findViewById(R.id.tvNextWeek);

		adapter = new DataAdapter();
		lvDatas.setAdapter(adapter);

		// Shows the current week's range; the week arrows later rewrite it from setCalendar.
		tvDate.setText(DateTimeUtil.getCurrentWeekMonday(calendar) + "-"
				+ DateTimeUtil.getPreviousSunday(calendar));
	}

	private void setListener() {
		etFilter.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs the filter on every keystroke. The filter works on the snapshot it took the
				// first time it ran after the last data load.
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
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull down restarts at page 1, which onGetResult treats as a replace
						// rather than an append.
						currentPage = 1;
						getData(date);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// currentPage is already one past the last loaded page. With page_count 3,
						// loading pages 1, 2 and 3 leaves currentPage at 4, so the next pull up
						// finds 4 > 3 and stops without a request.
						if (currentPage > totalPageCount) {
							pullToRefreshListView.setHasMoreData(false);
							return;
						} else {
							getData(date);
						}
					}
				});
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes from analysisModels, so after filtering it is the row at that
				// position in the filtered list.
				ReportAnalysisModel analysisModel = adapter.getItem(position);
				gotoReportListActivity(analysisModel, "");
			}
		});
	}

	private void getData(String start_date) {
		// Requests one page of 20 rows, with page and size sent as strings; the reply arrives in
		// onGetResult on this activity.
		ReportApi.getReportAnalysisWeek(getToken(), getUid(), getGid(),
				start_date, currentPage + "", 20 + "",
				ReportAnalysisActivity.this);
	}

	/**
	 * Used by the week arrows: resetting to page 1 makes the new week's first reply replace the
	 * old week's rows.
	 */
	private void startPull() {
		currentPage = 1;
		startDoPullRefreshing(pullToRefreshListView);
	}

	@Override
	public void onGetResult(String requestUrl, int statusCode,
			JSONObject response) {
		// The refresh indicator is ended before the status check, so a failed request does not
		// leave the list refreshing.
		notifyPullRefreshComplete(pullToRefreshListView);
		if (ErrorCodeUtil.checkStatusCode(statusCode,
				ReportAnalysisActivity.this, response)) {
			BaseData<ReportAnalysisModel> baseData = JSONHelper.getObjectBase(
					response, ReportAnalysisModel.class);

			// Defaults to an empty list so a reply without a list still runs the page logic; on
			// page 1 that empties the rows.
			List<ReportAnalysisModel> results = new ArrayList<ReportAnalysisModel>();
			if (baseData != null && baseData.getList() != null) {
				results = baseData.getList();
			}
			if (baseData != null && baseData.getMeta() != null) {
				// Without meta, totalPageCount keeps its previous value.
				totalPageCount = baseData.getMeta().getPage_count();
			}

			// Page 1 replaces the rows; later pages are appended. A filtered view is first put
			// back to its unfiltered rows and filtered again after the load.
			boolean filtered = adapter.mOriginalValues != null;
			if (filtered) {
				// The snapshot is copied into a new list because the filtered list now in
				// analysisModels is dropped; clearing mOriginalValues makes the filter below take
				// a fresh snapshot from the merged rows.
				analysisModels = new ArrayList<ReportAnalysisModel>(adapter.mOriginalValues);
				adapter.mOriginalValues = null;
			}
			if (currentPage == 1) {
				analysisModels.clear();
			}

			analysisModels.addAll(results);
			adapter.notifyDataSetChanged();
			if (filtered) {
				// Filter work runs on a worker thread and publishResults replaces analysisModels
				// later on the UI thread, so until then the notify above shows the unfiltered
				// rows.
				adapter.getFilter().filter(etFilter.getText().toString());
			}

			notifyPullRefreshComplete(pullToRefreshListView);
			// Only a page count of exactly 1 turns off loading more here; for larger counts
			// onPullUpToRefresh stops once currentPage passes totalPageCount.
			if (totalPageCount == 1) {
				pullToRefreshListView.setHasMoreData(false);
			} else {
				pullToRefreshListView.setHasMoreData(true);
			}

			// Raised only on success, so after a failed page the next pull up requests the same
			// page again.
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
			// Calendar is lenient by default, so a day of month below 1 rolls into the previous
			// month: March 3 minus 7 gives day -4, which resolves to February 24 in a non-leap
			// year.
			setCalendar.set(Calendar.DAY_OF_MONTH,
					setCalendar.get(Calendar.DAY_OF_MONTH) - 7);
			date = DateTimeUtil.getCurrentWeekMonday(setCalendar, dateFormat);
			tvDate.setText(DateTimeUtil.getCurrentWeekMonday(setCalendar)
					+ "-" + DateTimeUtil.getPreviousSunday(setCalendar));
			startPull();
			break;
		case R.id.tvNextWeek:
			// Same shift forward; a day past the month's end rolls over, so the 28th plus 7 in a
			// 30-day month becomes the 5th of the next month.
			setCalendar.set(Calendar.DAY_OF_MONTH,
					setCalendar.get(Calendar.DAY_OF_MONTH) + 7);
			date = DateTimeUtil.getCurrentWeekMonday(setCalendar, dateFormat);
			tvDate.setText(DateTimeUtil.getCurrentWeekMonday(setCalendar)
					+ "-" + DateTimeUtil.getPreviousSunday(setCalendar));
			startPull();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the activity's analysisModels directly instead of holding its own list, so whatever
	 * list that field points to is what gets counted, returned and drawn. The activity also reads
	 * and clears this adapter's mOriginalValues.
	 */
	class DataAdapter extends BaseAdapter implements Filterable {

		/**
		 * Lock used by the filter when making a copy of the original list of
		 * data.
		 */
		private final Object mLock = new Object();
		/**
		 * Unfiltered copy of the data, taken the first time the filter runs after a data load.
		 */
		private ArrayList<ReportAnalysisModel> mOriginalValues;
		/**
		 * Created on the first getFilter call and reused, so every caller shares one Filter.
		 */
		MyFilter myFilter;

		@Override
		public int getCount() {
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
			// Child views are looked up only when a row is inflated; recycled rows reuse the
			// ViewHolder kept in the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(ReportAnalysisActivity.this)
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
			// show header
			User user = analysisModel.getUser();
			// No user, no head image or an empty thumbnail URL all fall back to the default
			// circular header.
			if (user != null && user.getHeadimg() != null) {
				if (!TextUtils.isEmpty(user.getHeadimg().getThumbs())) {
					String uri = user.getHeadimg().getThumbs();
					// Relative thumbnail paths are made absolute: a value such as /head/1.jpg
					// becomes GlobalConfig.BASE_URL followed by /head/1.jpg, while a value already
					// containing BASE_URL is used unchanged.
					if (!uri.contains(GlobalConfig.BASE_URL)) {
						uri = new StringBuffer().append(GlobalConfig.BASE_URL)
								.append(uri).toString();
					}
					LogUtil.d("jife", "header uri:" + uri);
					ImageLoader.getInstance().displayImage(uri,
							holder.imgHeader,
							BaseApplication.getUserCircularHeaderDisplayOptions());
					CommonViewUtil.setRoundImageView(holder.imgHeader);
				} else {
					CommonViewUtil
							.setRoundImageViewNoParam(holder.imgHeader);
					holder.imgHeader
							.setImageResource(R.drawable.ic_default_header_circular);
				}
			} else {
				CommonViewUtil.setRoundImageViewNoParam(holder.imgHeader);
				holder.imgHeader
						.setImageResource(R.drawable.ic_default_header_circular);
			}

			if (analysisModel.getUser() != null){
				holder.tvUserName.setText(analysisModel.getUser().getNickname());
			}
			
			// Expects at least seven items in weekday order; indexes 0 to 6 feed the first to
			// seventh day columns, and a shorter list makes get throw.
			final List<AnalysisItem> items = analysisModel.getItems();
			holder.tvCount1.setText(items.get(0).getCount() + "");
			holder.tvCount2.setText(items.get(1).getCount() + "");
			holder.tvCount3.setText(items.get(2).getCount() + "");
			holder.tvCount4.setText(items.get(3).getCount() + "");
			holder.tvCount5.setText(items.get(4).getCount() + "");
			holder.tvCount6.setText(items.get(5).getCount() + "");
			holder.tvCount7.setText(items.get(6).getCount() + "");

			// header and name open the list without a date, each day opens it for that day
			holder.imgHeader.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoReportListActivity(analysisModel, "");
				}
			});
			holder.tvUserName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoReportListActivity(analysisModel, "");
				}
			});
			holder.tvWeek1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoReportListActivity(analysisModel, items.get(0)
							.getDate());
				}
			});
			holder.tvWeek2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoReportListActivity(analysisModel, items.get(1)
							.getDate());
				}
			});
			holder.tvWeek3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoReportListActivity(analysisModel, items.get(2)
							.getDate());
				}
			});
			holder.tvWeek4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoReportListActivity(analysisModel, items.get(3)
							.getDate());
				}
			});
			holder.tvWeek5.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoReportListActivity(analysisModel, items.get(4)
							.getDate());
				}
			});
			holder.tvWeek6.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoReportListActivity(analysisModel, items.get(5)
							.getDate());
				}
			});
			holder.tvWeek7.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoReportListActivity(analysisModel, items.get(6)
							.getDate());
				}
			});
			holder.tvCount1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoReportListActivity(analysisModel, items.get(0)
							.getDate());
				}
			});
			holder.tvCount2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoReportListActivity(analysisModel, items.get(1)
							.getDate());
				}
			});
			holder.tvCount3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoReportListActivity(analysisModel, items.get(2)
							.getDate());
				}
			});
			holder.tvCount4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoReportListActivity(analysisModel, items.get(3)
							.getDate());
				}
			});
			holder.tvCount5.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoReportListActivity(analysisModel, items.get(4)
							.getDate());
				}
			});
			holder.tvCount6.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoReportListActivity(analysisModel, items.get(5)
							.getDate());
				}
			});
			holder.tvCount7.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoReportListActivity(analysisModel, items.get(6)
							.getDate());
				}
			});
			return convertView;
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

				// The snapshot is taken on the first filter run after a data load. Loading rows
				// drops it, so the next run takes a new one.
				if (mOriginalValues == null) {
					// performFiltering runs on the filter's worker thread, not the UI thread; the
					// snapshot and its copies are made while holding mLock.
					synchronized (mLock) {
						mOriginalValues = new ArrayList<ReportAnalysisModel>(
								analysisModels);
					}
				}

				// An empty prefix returns a copy of the whole snapshot, so clearing the text
				// brings back every row.
				if (prefix == null || prefix.length() == 0) {
					synchronized (mLock) {
						ArrayList<ReportAnalysisModel> list = new ArrayList<ReportAnalysisModel>(
								mOriginalValues);
						results.values = list;
						results.count = list.size();
					}
				} else {
					// The prefix is lowercased before matching; the pinyin and the nickname are
					// compared in their own case.
					String prefixString = prefix.toString().toLowerCase();
					LogUtil.d("jife", "prefixString:" + prefixString);

					ArrayList<ReportAnalysisModel> values = mOriginalValues;
					int count = values.size();
					LogUtil.d("jife", "count:" + count);

					ArrayList<ReportAnalysisModel> newValues = new ArrayList<ReportAnalysisModel>(
							count);

					// A row passes if the pinyin of its nickname starts with the prefix or the
					// nickname contains it; a row without a user compares empty strings and so
					// never matches a non-empty prefix.
					for (int i = 0; i < count; i++) {
						ReportAnalysisModel value = values.get(i);
						String pinyin = "";
						if (value.getUser() != null) {
							pinyin = PinYin.getPinYin(value.getUser()
									.getNickname());
						}
						LogUtil.d("jife", "pinyin:" + pinyin);
						String userNickName = "";
						if (value.getUser() != null) {
							userNickName = value.getUser().getNickname();
						}

						// match the pinyin prefix or the nickname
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
				// Replaces the activity's list with the result. Later page loads restore the
				// unfiltered list before appending.
				analysisModels = (List<ReportAnalysisModel>) results.values;
				// With no rows left the adapter reports itself invalidated instead of changed.
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		}

		class ViewHolder {
			// header
			RoundedImageView imgHeader;
			// userName
			TextView tvUserName;
			// 7 week days date
			TextView tvWeek1, tvWeek2, tvWeek3, tvWeek4, tvWeek5, tvWeek6,
					tvWeek7;
			// 7 week days count
			TextView tvCount1, tvCount2, tvCount3, tvCount4, tvCount5,
					tvCount6, tvCount7;
		}
	}

	/**
	 * 进入该人员的报告清单，date为具体日期，date为空则不指定日期
	 * 
	 * @param analysisModel
	 * @param date
	 */
	private void gotoReportListActivity(ReportAnalysisModel analysisModel,
			String date) {
		// The user's nickname goes in TUNAME, the uid in TUID and the date string in DATE, with an
		// empty date passed as it is.
		Intent intent = new Intent(ReportAnalysisActivity.this,
				ReportListFromUidActivity.class);
		// Without a user there is no list to open.
		if (analysisModel.getUser() == null) {
			return;
		}
		intent.putExtra("TUNAME", analysisModel.getUser().getNickname());
		intent.putExtra("TUID", analysisModel.getUser().getUid());
		intent.putExtra("DATE", date);
		startActivity(intent);
		gotoInAnim();
	}
}
