/*
 * Shows a paged ranking list for one tag and date range, filled by SystemApi.getRankDetail and
 * driven by pull-to-refresh. Pulling down resets the page number and the count/rank cursor and
 * reloads from page 1, and pulling up asks for the next page until currentPage passes
 * totalPageCount. Each successful response replaces or extends briefReportListItems, takes the
 * last item's count and rank as the cursor for the next request, and moves currentPage on by one.
 * The inner adapter renders that same shared list, so the list must be changed before
 * notifyDataSetChanged is called.
 */
package com.bravania.android.activity.briefreport;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.SystemApi;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.model.BaseData;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class BriefReportRankActivity extends BaseActivity {

	/**
	 * Intent extra keys read in initViews; the callers must use the same strings when starting
	 * this screen.
	 */
	public static final String API_URL = "API_URL";
	public static final String TAG_NAME = "tag_name";
	public static final String START_DATE = "START_DATE";
	public static final String END_DATE = "END_DATE";
	String apiUrl = "";
	String tagName = "";
	String startDate = "";
	String endDate = "";

	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	View emptyView;
	BriefReportRankListAdapter adapter;
	/**
	 * Shared with the adapter, which reads it directly: page 1 replaces its contents and later
	 * pages append to it.
	 */
	List<BriefReportListItem> briefReportListItems = new ArrayList<BriefReportListItem>();

	// 排行榜使用
	String last_count = "";
	// 排行榜使用
	String last_rank = "";
	
	String start_date = "";
	String end_date = "";
	/**
	 * currentPage is the next page to request, starting at 1. totalPageCount stays 0 until a
	 * response carries meta.
	 */
	int currentPage = 1;
	int totalPageCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.common_list_layout);
		initViews();
		// initViews must run first because it creates pullToRefreshListView and registers the
		// refresh listener.
		startDoPullRefreshing(pullToRefreshListView);
	}

	private void initViews() {
		apiUrl = getIntentStringByKey(API_URL);
		tagName = getIntentStringByKey(TAG_NAME);
		start_date = getIntentStringByKey(START_DATE);
		end_date = getIntentStringByKey(END_DATE);
		// The title is the passed tag name followed by "排行榜", so a missing tag leaves just that
		// suffix.
		setTitle(tagName + "排行榜");
		setImgBtnLeftListenr(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		hideImgBtnRight();
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		emptyView = findViewById(R.id.commonListEmptyView);
		// init pullToRefreshListView param
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true, true, true, true);
		adapter = new BriefReportRankListAdapter(this);
		lvDatas.setAdapter(adapter);
		// setting setOnRefreshListener
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting the page and clearing both cursor values makes the next request start
				// from the top, and the page-1 response then clears the old list.
				currentPage = 1;
				last_count = "";
				last_rank = "";
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with 3 pages, loading page 3 raises currentPage to 4, and 4 > 3 stops
				// further requests and turns off load-more.
				if (currentPage > totalPageCount) {
					pullToRefreshListView.setHasMoreData(false);
				} else {
					getData();
				}
			}
		});
	}

	private void getData() {
		// Page size is fixed at "20". last_count and last_rank carry the previous page's last
		// item, or are empty for the first page.
		SystemApi.getRankDetail(apiUrl, getToken(), getUid(), getGid(), last_count, last_rank, start_date, end_date,
				currentPage + "", "20", new ApiCallBack() {
					@Override
					public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
						// 验证返回码
						if (ErrorCodeUtil.checkStatusCode(statusCode, BriefReportRankActivity.this, response)) {
							//解析返回的json数据
							BaseData<BriefReportListItem> baseData = JSONHelper.getObjectBase(response,
									BriefReportListItem.class);
							if (baseData != null && baseData.getMeta() != null) {
								// Without meta, the previous page count is kept.
								totalPageCount = baseData.getMeta().getPage_count();
							}
							// Defaults to an empty list, so a response with no list still clears
							// page 1 and shows the empty view.
							List<BriefReportListItem> results = new ArrayList<BriefReportListItem>();
							if (baseData != null && baseData.getList() != null) {
								results = baseData.getList();
							}
							if (currentPage == 1) {
								briefReportListItems.clear();
							}
							briefReportListItems.addAll(results);
							adapter.notifyDataSetChanged();
							//刷新下一页所需参数
							if (results.size() > 0) {
								// The cursor only moves when the page had items, so an empty page
								// repeats the previous cursor.
								BriefReportListItem lastItem = results.get(results.size() - 1);
								last_count = lastItem.getCount();
								last_rank = lastItem.getRank();
							}
							// 设置空view的显示和隐藏
							if (briefReportListItems.size() == 0) {
								emptyView.setVisibility(View.VISIBLE);
							} else {
								emptyView.setVisibility(View.GONE);
							}
							//通知View刷新
							notifyPullRefreshComplete(pullToRefreshListView);
							// 设置是否加载更多
							if (totalPageCount == 1) {
								// Only a single-page result turns load-more off here; on the last
								// of several pages it stays on, and the check in onPullUpToRefresh
								// stops the next request.
								pullToRefreshListView.setHasMoreData(false);
							} else {
								pullToRefreshListView.setHasMoreData(true);
							}
							// The page only advances on success, so a failed request is retried
							// with the same page and cursor.
							currentPage++;
						} else {
							// The refresh indicator is still ended on failure so the list doesn't
							// stay stuck in its loading state.
							notifyPullRefreshComplete(pullToRefreshListView);
						}
					}
				});
	}

	/**
	 * Renders briefReportListItems from the enclosing activity rather than holding its own copy.
	 */
	class BriefReportRankListAdapter extends BaseAdapter {
		Context context;
		DisplayImageOptions defaultOptions;

		public BriefReportRankListAdapter(Context context) {
			this.context = context;
			// One default avatar is used while loading, on failure and for an empty URI, and
			// images are cached in memory and on disk.
			defaultOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_default_header_circular)
					.showImageOnFail(R.drawable.ic_default_header_circular)
					.showImageForEmptyUri(R.drawable.ic_default_header_circular).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
		}

		@Override
		public int getCount() {
			return briefReportListItems.size();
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
			// A new row is inflated only when no recycled view is given, and its child views are
			// looked up once and kept in the ViewHolder tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(BriefReportRankActivity.this).inflate(
						R.layout.briefreport_rank_listitem, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.imgHeader = (RoundedImageView) convertView.findViewById(R.id.imgHeader);
				CommonViewUtil.setRoundImageView(holder.imgHeader);
				holder.lyDataRoot = convertView.findViewById(R.id.lyDataRoot);
				holder.tvRank = (TextView) convertView.findViewById(R.id.tvRank);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvDepName = (TextView) convertView.findViewById(R.id.tvDepName);
				holder.tvData = (TextView) convertView.findViewById(R.id.tvData);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BriefReportListItem briefReportListItem = briefReportListItems.get(position);
			//首行高亮显示
			if (position == 0) {
				holder.tvRank.setText(briefReportListItem.getRank() + "");
				holder.lyDataRoot.setBackgroundColor(context.getResources().getColor(R.color.rankBgColor));
			} else {
				holder.lyDataRoot.setBackgroundColor(context.getResources().getColor(R.color.white));
			}
			if (briefReportListItem.getUser() != null) {
				holder.tvName.setText(briefReportListItem.getUser().getNickname());
				holder.tvData.setText(briefReportListItem.getCount() + briefReportListItem.getRank_unit());
				holder.tvRank.setText(briefReportListItem.getRank());
				//拿到头像信息 赋值头像ImageView标签 (拼接Url)
				if (briefReportListItem.getUser().getHeadimg() != null
						&& !TextUtils.isEmpty(briefReportListItem.getUser().getHeadimg().getThumbs())) {
					String imageUrl = briefReportListItem.getUser().getHeadimg().getThumbs();
					// Relative thumb paths get the base URL put in front. Example: "/h/a.jpg"
					// becomes BASE_URL + "/h/a.jpg", while a URL that already contains BASE_URL is
					// left as is.
					if (!imageUrl.contains(GlobalConfig.BASE_URL)) {
						imageUrl = new StringBuffer().append(GlobalConfig.BASE_URL).append(imageUrl).toString();
					}
					LogUtil.d("jife", "==imageUrl:==" + imageUrl);
					holder.imgHeader.setTag(imageUrl);
					ImageLoader.getInstance().displayImage(imageUrl, holder.imgHeader, defaultOptions);
				} else {
					// Reset to the default avatar so a recycled row doesn't keep the previous
					// user's picture.
					holder.imgHeader.setImageResource(R.drawable.ic_default_header_circular);
				}
			} else {
				holder.tvName.setText("");
				holder.tvData.setText(briefReportListItem.getCount() + briefReportListItem.getRank_unit());
				holder.tvRank.setText(briefReportListItem.getRank());
				// With no user, the tag and the avatar are both reset, and the name is cleared for
				// the same recycling reason.
				holder.imgHeader.setTag(null);
				holder.imgHeader.setImageResource(R.drawable.ic_default_header_circular);
			}
			return convertView;
		}

		class ViewHolder {
			RoundedImageView imgHeader;
			View lyDataRoot;
			TextView tvRank;
			TextView tvName;
			TextView tvDepName;
			TextView tvData;
		}
	}
}
