/*
 * Shows a paged change log for one record: the LOG_TYPE extra picks the kind of record and DATA_ID
 * picks which one. For most types, getIntentData maps the type to a model name and a
 * related-models string that getLogList sends with each paged request. TASK_LOG uses a separate
 * task endpoint that takes no page parameters, and pull-up is disabled for it. Both response
 * handlers clear logs on page 1, append the rows, set the more-data flag and advance curPage.
 * DataAdapter renders logs as they stand.
 */
package com.bravania.android.activity.customer.log;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.TaskApi;
import cn.jpush.android.api.customer.CustomerLogApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.customer.Customer_Log;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class CustomerLogActivity extends BaseActivity {
	/**
	 * Values read from the LOG_TYPE extra. TASK_LOG has no case in getIntentData and is routed to
	 * the task endpoint in the refresh listener.
	 */
	public final static int CUSTOMER_LOG = 1;
	public final static int CHANCE_LOG = 2;
	public final static int CONTACT_LOG = 3;
	public final static int TASK_LOG = 4;
	public static final int CONTRACT_LOG = 5;

	public final static String LOG_TYPE = "LOG_TYPE";
	public final static String DATA_ID = "DATA_ID";

	PullToRefreshListView pullToRefreshListView;

	ListView lvDatas;

	/**
	 * Request parameters taken from the intent. modelName and related stay empty for TASK_LOG and
	 * for any type without a case.
	 */
	int logType;
	String dataId = "";
	String modelName = "";
	String related = "";

	/**
	 * Next page to request. It is reset to 1 on pull-down and incremented after each successful
	 * response.
	 */
	int curPage = 1;
	/**
	 * Starts at 1, so a pull-up before any response can still request page 1.
	 */
	int totalPageCount = 1;
	
	DataAdapter adapter;

	List<Customer_Log> logs = new ArrayList<Customer_Log>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.common_list_layout);
		initViews();
		setListener();
		// Runs after setListener, so the refresh listener is already in place when getIntentData
		// starts the first refresh.
		getIntentData();
	}

	private void initViews() {
		setTitle("修改日志");
		hideImgBtnRight();

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();

		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				true, true, false);
		lvDatas.setDividerHeight(0);

		adapter = new DataAdapter();
		lvDatas.setAdapter(adapter);

	}

	private void getIntentData() {
		logType = getIntentIntByKey(LOG_TYPE);
		dataId = getIntentStringByKey(DATA_ID);

		switch (logType) {
		case CUSTOMER_LOG:
			modelName = "customer";
			related = "customer;contact;salescance,contract";
			break;
		case CHANCE_LOG:
			modelName = "saleschance";
			related = "contact;salescance,contract";
			break;
		case CONTACT_LOG:
			modelName = "contact";
			related = "contact;salescance";
			break;
		case CONTRACT_LOG:
			modelName = "contract";
			related = "contract";
			break;
		default:
			break;
		}

		// No load is started without a record id. The list then stays empty until the user pulls
		// down.
		if (!TextUtils.isEmpty(dataId)) {
			startDoPullRefreshing(pullToRefreshListView);
		}
	}

	private void setListener() {
		setImgBtnLeftListenr(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				curPage = 1;
				if (logType == TASK_LOG) {
					getTaskChangeLogList();
				} else {
					getLogList();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// curPage has already moved past the last loaded page. With a page count of 2, it
				// is 3 after page 2 loads, so no further request is sent.
				if (curPage > totalPageCount) {
					pullToRefreshListView.setHasMoreData(false);
				} else {
					if (logType == TASK_LOG) {
						// The task endpoint is not paged, so pull-up never loads more for task
						// logs.
						pullToRefreshListView.setHasMoreData(false);
					} else {
						getLogList();
					}
				}
			}
		});
	}

	private void getTaskChangeLogList() {
		TaskApi.getTaskLogList(getToken(), getUid(), getGid(), dataId,
				new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int resultCode,
							JSONObject response) {

						// Stops the refresh indicator before the status check, so it also stops
						// when the request fails.
						notifyPullRefreshComplete(pullToRefreshListView);
						if (ErrorCodeUtil.checkStatusCode(resultCode,
								CustomerLogActivity.this, response)) {
							BaseData<Customer_Log> baseData = JSONHelper
									.getObjectBase(response,
											Customer_Log.class);

							if (baseData != null && baseData.getMeta() != null) {
								totalPageCount = baseData.getMeta()
										.getPage_count();
							}

							List<Customer_Log> results = new ArrayList<Customer_Log>();
							if (baseData != null && baseData.getList() != null) {
								results = baseData.getList();
							}
							if (curPage == 1) {
								logs.clear();
							}

							logs.addAll(results);

							adapter.notifyDataSetChanged();

							// Only a reported count of exactly one page turns off more-data here.
							// Otherwise the curPage check in the pull-up handler stops later
							// loads.
							if (totalPageCount == 1) {
								pullToRefreshListView.setHasMoreData(false);
							} else {
								pullToRefreshListView.setHasMoreData(true);
							}

							curPage++;

						}
					}
				});

	}

	private void getLogList() {
		// Sends the current page with a size of 20, plus the model name and related string chosen
		// in getIntentData.
		CustomerLogApi.getAllLogByTypes(getToken(), getUid(), getGid(), dataId,
				modelName, related, (curPage) + "", "20",
				new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int resultCode,
							JSONObject response) {

						notifyPullRefreshComplete(pullToRefreshListView);
						if (ErrorCodeUtil.checkStatusCode(resultCode,
								CustomerLogActivity.this, response)) {
							BaseData<Customer_Log> baseData = JSONHelper
									.getObjectBase(response,
											Customer_Log.class);

							if (baseData != null && baseData.getMeta() != null) {
								totalPageCount = baseData.getMeta()
										.getPage_count();
							}

							List<Customer_Log> results = new ArrayList<Customer_Log>();
							if (baseData != null && baseData.getList() != null) {
								results = baseData.getList();
							}
							// A page-1 response replaces the list; later pages are appended after
							// the existing rows.
							if (curPage == 1) {
								logs.clear();
							}

							logs.addAll(results);

							adapter.notifyDataSetChanged();

							if (totalPageCount == 1) {
								pullToRefreshListView.setHasMoreData(false);
							} else {
								pullToRefreshListView.setHasMoreData(true);
							}

							// Runs only on success, so a failed request keeps curPage and the next
							// pull-up retries the same page.
							curPage++;

						}
					}
				});
	}

	class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return logs.size();
		}

		@Override
		public Object getItem(int position) {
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
				// Rows are inflated once and then recycled through the ViewHolder kept in the
				// view's tag.
				convertView = LayoutInflater.from(CustomerLogActivity.this)
						.inflate(R.layout.customer_log_listitem, null);
				holder = new ViewHolder();
				convertView.setTag(holder);

				holder.imgHeader = (RoundedImageView) convertView
						.findViewById(R.id.imgHeader);
				holder.tvUserName = (TextView) convertView
						.findViewById(R.id.tvUserName);
				holder.tvLastName = (TextView) convertView
						.findViewById(R.id.tvLastName);
				holder.tvSoure = (TextView) convertView
						.findViewById(R.id.tvSoure);
				holder.tvChangeContent = (TextView) convertView
						.findViewById(R.id.tvChangeContent);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Customer_Log curLog = logs.get(position);

			holder.tvUserName.setText(curLog.getUser().getNickname());

			holder.tvChangeContent.setText(curLog.getContent());

			// Shows the creation time formatted by CommonUtil and the source label for the log's
			// source value.
			holder.tvSoure.setText(CommonUtil.parseDateStrMDEHM2(curLog
					.getCreated_at())
					+ " 来自:" + CommonUtil.getSourceStr(curLog.getSource()));

			// Fills both the round avatar image and the tvLastName view from the log's user.
			CommonViewUtil.handlerUserCircularImage(curLog.getUser(),
					holder.imgHeader, holder.tvLastName);

			return convertView;
		}

		class ViewHolder {
			RoundedImageView imgHeader;
			TextView tvUserName;
			TextView tvLastName;
			TextView tvSoure;
			TextView tvChangeContent;
		}
	}
}
