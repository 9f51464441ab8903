/*
 * Shows a weekly list of users with a sign-in count for each of seven days, loaded page by page
 * from TrackApi.getWeekTrackLocations for one week start date. Pulling down reloads page 1,
 * pulling up requests currentPage, and onGetResult merges each response into analysisModels and,
 * once a filter has run, into the adapter's mOriginalValues snapshot. The last/next week buttons
 * move setCalendar by seven days, recompute date and the label, then reload from page 1. Text
 * typed in etFilter narrows the rows by nickname or its pinyin. Tapping a row, avatar or name
 * opens LocationHisActivity with an empty date, while tapping a day cell passes that day's date.
 */
package com.bravania.android.activity.location;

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
import cn.jpush.android.api.TrackApi;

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

/**
 * 签到查询列表
 */
public class LocationListAnalysisActivity extends BaseActivity implements
		ApiCallBack, OnClickListener {

	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	DataAdapter adapter;

	/**
	 * Rows the list shows; publishResults swaps this field for each filter result, so after
	 * filtering it holds only the matching rows, while adapter.mOriginalValues holds every loaded
	 * row.
	 */
	List<ReportAnalysisModel> analysisModels = new ArrayList<ReportAnalysisModel>();
	
	EditText etFilter;
	
	/**
	 * Page to request next: reset to 1 before a reload and increased by one after each successful
	 * response.
	 */
	int currentPage = 1;
	/**
	 * Taken from the response meta page_count; with 3 pages, after pages 1 to 3 load currentPage
	 * is 4, and 4 > 3 stops further pull-up loads.
	 */
	int totalPageCount = 0;

	TextView tvLastWeek;
	TextView tvNextWeek;
	TextView tvDate;
	
	/**
	 * Week start sent as start_date, formatted with dateFormat as yyyy-MM-dd.
	 */
	String date = "";
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Selected week, kept apart from the local calendar in initViews; both start at the current
	 * time, so the first week button press moves relative to today.
	 */
	Calendar setCalendar = Calendar.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.reportanalysis_list);
		initViews();
		setListener();
		startDoPullRefreshing(pullToRefreshListView);
	}

	private void initViews() {

		setTitle("签到查询");
		hideImgBtnRight();
		Calendar calendar = Calendar.getInstance();
		// Only the request parameter uses dateFormat; the tvDate label below uses the overloads
		// without a format.
		date = DateTimeUtil.getCurrentWeekMonday(calendar, dateFormat);
		
		etFilter = (EditText) findViewById(R.id.etFilter);
		
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = (ListView) pullToRefreshListView.getRefreshableView();

		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				true, true, true);

		tvLastWeek =(TextView)findViewById(R.id.tvLastWeek);
		tvDate = (TextView)findViewById(R.id.tvDate);
		tvNextWeek = (TextView)findViewById(R.id.tvNextWeek);
		adapter = new DataAdapter();
		lvDatas.setAdapter(adapter);
		
		tvDate.setText(new StringBuilder(String.valueOf(DateTimeUtil.getCurrentWeekMonday(calendar))).append("-")
				.append(DateTimeUtil.getPreviousSunday(calendar)).toString());
	}

	private void setListener() {
		
		etFilter.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every keystroke; android.widget.Filter does performFiltering on a worker
				// thread and publishResults on the UI thread, so rapid typing queues filter
				// requests.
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
						// Resetting to page 1 makes onGetResult clear the old rows instead of
						// appending to them.
						currentPage = 1;
						getData(date);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// currentPage already points past the last loaded page, so a value above
						// totalPageCount means every page has been fetched.
						if (currentPage > totalPageCount) {
							pullToRefreshListView.setHasMoreData(false);
						} else
							getData(date);
					}
				});

		lvDatas.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItem reads analysisModels, which after filtering is the filtered list, so the
				// position matches the visible row.
				ReportAnalysisModel analysisModel = adapter.getItem(position);
				gotoLocationHisActivity(analysisModel, "");
			}
		});
	}

	private void getData(String start_date) {

		// Page size is fixed at 20 and the page number is sent as a string.
		TrackApi.getWeekTrackLocations(getToken(), getUid(), getGid(), start_date,
				currentPage + "", "20", this);

	}
	
	/**
	 * Resets the page before refreshing so the response for a newly chosen week replaces the
	 * current rows.
	 */
	private void startPull() {
		currentPage = 1;
		startDoPullRefreshing(pullToRefreshListView);
	}

	@Override
	public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
		// Called at the start and again in both branches below, so the pull indicator stops
		// whether or not the status check passes.
		notifyPullRefreshComplete(pullToRefreshListView);
		if (ErrorCodeUtil.checkStatusCode(statusCode, this, response)) {
			BaseData<ReportAnalysisModel> baseData = JSONHelper.getObjectBase(
					response, ReportAnalysisModel.class);
			// Defaults to an empty list, so a response without a list adds nothing but still
			// clears the old rows on page 1.
			List<ReportAnalysisModel> results = new ArrayList<ReportAnalysisModel>();
			if (baseData != null && baseData.getList() != null) {
				results = baseData.getList();
			}

			// If meta is missing, the page count from the previous response is kept.
			if (baseData != null && baseData.getMeta() != null) {
				totalPageCount = baseData.getMeta().getPage_count();
			}

			// Same lock the filter holds while copying mOriginalValues on its worker thread, so a
			// copy never sees a half-updated list.
			synchronized (adapter.mLock) {
				if (currentPage == 1)
					analysisModels.clear();

				analysisModels.addAll(results);
				// mOriginalValues stays null until the first filter call; once it exists it must
				// get the same rows, or the next filter would drop them from view.
				if (adapter.mOriginalValues != null) {
					if (currentPage == 1)
						adapter.mOriginalValues.clear();
					adapter.mOriginalValues.addAll(results);
				}
			}
			adapter.notifyDataSetChanged();
			// Re-applies the current text so newly loaded rows are filtered like the rest.
			if (adapter.mOriginalValues != null)
				adapter.getFilter().filter(etFilter.getText().toString());
			notifyPullRefreshComplete(pullToRefreshListView);
			// Only a page count of exactly 1 turns off loading more here; for other counts the
			// check in onPullUpToRefresh stops it, e.g. a count of 0 gives currentPage 2 > 0 on
			// the first pull up.
			if (totalPageCount == 1)
				pullToRefreshListView.setHasMoreData(false);
			else
				pullToRefreshListView.setHasMoreData(true);

			// Increased only on success, so after a failed request the next pull up asks for the
			// same page again.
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
			//获取当前日期的上一周
			setCalendar.set(Calendar.DATE, setCalendar.get(Calendar.DATE) - 7);
			// Both the request date and the label come from the shifted setCalendar; Calendar's
			// default lenient mode rolls DATE over month ends, e.g. DATE 3 minus 7 becomes a day
			// near the end of the previous month.
			date = DateTimeUtil.getCurrentWeekMonday(setCalendar,dateFormat);
			tvDate.setText(new StringBuilder(String.valueOf(DateTimeUtil.getCurrentWeekMonday(setCalendar))).append("-")
					.append(DateTimeUtil.getPreviousSunday(setCalendar)).toString());
			startPull();
			break;
		case R.id.tvNextWeek:
			//获取当前日期的下一周
			setCalendar.set(Calendar.DATE, setCalendar.get(Calendar.DATE) + 7);
			
			date = DateTimeUtil.getCurrentWeekMonday(setCalendar,dateFormat);
			tvDate.setText(new StringBuilder(String.valueOf(DateTimeUtil.getCurrentWeekMonday(setCalendar))).append("-")
					.append(DateTimeUtil.getPreviousSunday(setCalendar)).toString());
			startPull();
			break;
		}
	}
	
	/**
	 * An empty date opens the user's history without a chosen day; extras are passed under the
	 * keys user_id, user_name and DATE.
	 */
	private void gotoLocationHisActivity(ReportAnalysisModel analysisModel, String date) {
		Intent intent = new Intent(LocationListAnalysisActivity.this,
				LocationHisActivity.class);
		intent.putExtra("user_id", analysisModel.getUser().getUid());
		intent.putExtra("user_name", analysisModel.getUser().getNickname());
		intent.putExtra("DATE", date);
		startActivity(intent);
		gotoInAnim();
	}

	/**
	 * Counts and items come from the outer analysisModels field, so replacing that field in
	 * publishResults changes what is shown; getItemId returns 0 for every row.
	 */
	class DataAdapter extends BaseAdapter implements Filterable {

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
			// Inflates a row only when no recycled view is given, caching its child views in a
			// ViewHolder stored as the view tag so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(LocationListAnalysisActivity.this)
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

			final ReportAnalysisModel analysisModel = analysisModels.get(position);
			User user = analysisModel.getUser();
			// The default circular header is used when there is no user or no head image; an empty
			// thumbs string falls through to the same default below.
			if (user == null || user.getHeadimg() == null) {

				CommonViewUtil.setRoundImageViewNoParam(holder.imgHeader);

				holder.imgHeader
						.setImageResource(R.drawable.ic_default_header_circular);
			} else {
				if (!TextUtils.isEmpty(user.getHeadimg().getThumbs())) {
					CommonViewUtil.setRoundImageView(holder.imgHeader);

					String uri = user.getHeadimg().getThumbs();

					// Relative paths get GlobalConfig.BASE_URL prepended, e.g. a thumbs value of
					// "/h/1.jpg" becomes BASE_URL + "/h/1.jpg"; a value already containing
					// BASE_URL is used as is.
					if (!TextUtils.isEmpty(uri) && !uri.contains(GlobalConfig.BASE_URL))
						uri = new StringBuffer().append(
								GlobalConfig.BASE_URL).append(uri)
								.toString();
					LogUtil.d("jife", "header uri:" + uri);
					ImageLoader.getInstance().displayImage(uri,
							holder.imgHeader,
							BaseApplication.getUserCircularHeaderDisplayOptions());

				} else {
					CommonViewUtil
							.setRoundImageViewNoParam(holder.imgHeader);

					holder.imgHeader
							.setImageResource(R.drawable.ic_default_header_circular);

				}
			}

			holder.tvUserName.setText(user == null ? "" : user.getNickname());
			// Precondition: items holds at least seven entries, index 0 to 6 for the seven day
			// columns, or get throws IndexOutOfBoundsException.
			final List<AnalysisItem> items = analysisModel.getItems();
			holder.tvCount1.setText(new StringBuilder(String.valueOf(items
					.get(0).getCount())).toString());

			holder.tvCount2.setText(new StringBuilder(String.valueOf(items
					.get(1).getCount())).toString());

			holder.tvCount3.setText(new StringBuilder(String.valueOf(items
					.get(2).getCount())).toString());
			holder.tvCount4.setText(new StringBuilder(String.valueOf(items
					.get(3).getCount())).toString());
			holder.tvCount5.setText(new StringBuilder(String.valueOf(items
					.get(4).getCount())).toString());
			holder.tvCount6.setText(new StringBuilder(String.valueOf(items
					.get(5).getCount())).toString());
			holder.tvCount7.setText(new StringBuilder(String.valueOf(items
					.get(6).getCount())).toString());

			// Listeners are set on every bind because recycled holders must point at the current
			// row's model and items, not those of the row last shown in this view.
			holder.imgHeader.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoLocationHisActivity(analysisModel, "");
				}
			});

			holder.tvUserName.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoLocationHisActivity(analysisModel, "");
				}
			});

			// Each day label and its count below open the history for that day's date from items
			// at the same index.
			holder.tvWeek1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoLocationHisActivity(analysisModel, items.get(0).getDate());
				}
			});

			holder.tvWeek2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoLocationHisActivity(analysisModel, items.get(1).getDate());
				}
			});

			holder.tvWeek3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoLocationHisActivity(analysisModel, items.get(2).getDate());
				}
			});

			holder.tvWeek4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoLocationHisActivity(analysisModel, items.get(3).getDate());
				}
			});

			holder.tvWeek5.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoLocationHisActivity(analysisModel, items.get(4).getDate());
				}
			});

			holder.tvWeek6.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoLocationHisActivity(analysisModel, items.get(5).getDate());
				}
			});

			holder.tvWeek7.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoLocationHisActivity(analysisModel, items.get(6).getDate());
				}
			});
			
			
			holder.tvCount1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoLocationHisActivity(analysisModel, items.get(0).getDate());
				}
			});

			holder.tvCount2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoLocationHisActivity(analysisModel, items.get(1).getDate());
				}
			});

			holder.tvCount3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoLocationHisActivity(analysisModel, items.get(2).getDate());
				}
			});

			holder.tvCount4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoLocationHisActivity(analysisModel, items.get(3).getDate());
				}
			});

			holder.tvCount5.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoLocationHisActivity(analysisModel, items.get(4).getDate());
				}
			});

			holder.tvCount6.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoLocationHisActivity(analysisModel, items.get(5).getDate());
				}
			});

			holder.tvCount7.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoLocationHisActivity(analysisModel, items.get(6).getDate());
				}
			});
			return convertView;
		}

		class ViewHolder {

			RoundedImageView imgHeader;
			TextView tvUserName;
			TextView tvWeek1;
			TextView tvWeek2;
			TextView tvWeek3;
			TextView tvWeek4;
			TextView tvWeek5;
			TextView tvWeek6;
			TextView tvWeek7;
			TextView tvCount1;
			TextView tvCount2;
			TextView tvCount3;
			TextView tvCount4;
			TextView tvCount5;
			TextView tvCount6;
			TextView tvCount7;
		}
		
		/**
		 * Created on the first getFilter call and reused afterwards.
		 */
		MyFilter myFilter;
		/**
		 * Stays null until the first filter call and is then the full list of loaded rows that
		 * every later filter reads from.
		 */
		private ArrayList<ReportAnalysisModel> mOriginalValues;
		/**
		 * Guards mOriginalValues between the filter's worker thread and onGetResult on the UI
		 * thread.
		 */
		private final Object mLock = new Object();
		@Override
		public Filter getFilter() {
			
			if(myFilter == null)
				myFilter = new MyFilter();
			return myFilter;
		}
		
		class MyFilter extends Filter{

			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				
				FilterResults results = new FilterResults();

		        // The snapshot is taken from analysisModels on the first filter call only. All
		        // later filter calls read from that snapshot, which onGetResult keeps up to date.
		        if (mOriginalValues == null) {
		            synchronized (mLock) {
		                mOriginalValues = new ArrayList<ReportAnalysisModel>(analysisModels);
		            }
		        }

		        // An empty or null prefix returns a copy of every loaded row, which clears the
		        // filter.
		        if (prefix == null || prefix.length() == 0) {
		            ArrayList<ReportAnalysisModel> list;
		            synchronized (mLock) {
		                list = new ArrayList<ReportAnalysisModel>(mOriginalValues);
		            }
		            results.values = list;
		            results.count = list.size();
		        } else {
		            // Lowercased once; each user's pinyin must start with it, and the nickname
		            // must start with it or contain it, e.g. a pinyin string starting with "zh"
		            // matches the prefix "zh".
		            String prefixString = prefix.toString().toLowerCase();
		            
		            LogUtil.d("jife", "prefixString:" + prefixString);

		            ArrayList<ReportAnalysisModel> values;
		            
		            synchronized (mLock) {
		                // Works on a copy taken under the lock, so the loop is not affected by
		                // rows added while it runs.
		                values = new ArrayList<ReportAnalysisModel>(mOriginalValues);
		            }

		            int count = values.size();
		            LogUtil.d("jife", "count:" + count);


		            ArrayList<ReportAnalysisModel> newValues = new ArrayList<ReportAnalysisModel>(count);

		            for (int i = 0; i < count; i++) {
		                final ReportAnalysisModel value = values.get(i);
		                // A missing user is matched as an empty name, so it passes only if the
		                // pinyin of "" starts with the prefix.
		                String pinyin = PinYin.getPinYin(value.getUser() == null ? "" : value.getUser().getNickname());
		                LogUtil.d("jife", "pinyin:" + pinyin);
		                String userNickName = "";
		                if(value.getUser()!= null)
		                	userNickName = value.getUser().getNickname();
		                
		                // match by pinyin prefix or by nickname
		                if (pinyin.startsWith(prefixString) || userNickName.startsWith(prefixString) || userNickName.contains(prefixString)) {
		                    newValues.add(value);
		                }
		            }

		            results.values = newValues;
		            results.count = newValues.size();
		        }

		        return results;
			}

			/**
			 * Replaces analysisModels with the result list; notifyDataSetInvalidated is used when
			 * no row matches, otherwise notifyDataSetChanged redraws the rows.
			 */
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				//noinspection unchecked			
	            analysisModels = (List<ReportAnalysisModel>) results.values;
	            if (results.count > 0) {
	                notifyDataSetChanged();
	            } else {
	                notifyDataSetInvalidated();
	            }
								
			}
			
		}
	}
}
