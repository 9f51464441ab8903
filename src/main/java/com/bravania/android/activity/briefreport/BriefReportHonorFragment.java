/*
 * Shows a two-column grid of report cards for one date range, one card per row returned by
 * SystemApi.getRankHonor. A constructor picks the range from a tag, and the saved state carries it
 * through recreation. onActivityCreated loads data straight away, and each pull-down reloads the
 * whole set, because this grid has no paging. Each successful response replaces the shared list,
 * and BriefReportGridAdapter then draws every card with its figure, a user name and avatar or a
 * placeholder, and a badge picked by position.
 */
package com.bravania.android.activity.briefreport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.SystemApi;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.bravania.android.BaseFragment;
import com.bravania.android.R;
import com.bravania.android.model.BaseData;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.util.Dip2pxUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshGridView;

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
public class BriefReportHonorFragment extends BaseFragment {

	BriefReportGridAdapter adapter;
	List<BriefReportListItem> briefReportListItems;

	PullToRefreshGridView pullToRefreshGridView;
	GridView gvDatas;

	/**
	 * Set to a fixed text in initViews and changed later only through setHonorTitle.
	 */
	TextView tvHonorTitle;

	String start_date;
	String end_date;

	public BriefReportHonorFragment() {
		briefReportListItems = new ArrayList<BriefReportListItem>();
		start_date = "";
		end_date = "";
	}

	/**
	 * Tag 1 and any unknown tag give today for both ends; tags 2 and 3 use DateTimeUtil helpers on
	 * the current calendar, formatted as yyyy-MM-dd.
	 */
	public BriefReportHonorFragment(int dateTag) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		briefReportListItems = new ArrayList<BriefReportListItem>();
		start_date = "";
		end_date = "";
		switch (dateTag) {
		case 1: {
			start_date = simpleDateFormat.format(new Date());
			end_date = simpleDateFormat.format(new Date());
			break;
		}
		case 2: {
			start_date = DateTimeUtil.getCurrentWeekMonday(Calendar
					.getInstance(), simpleDateFormat);
			end_date = DateTimeUtil.getPreviousSunday(Calendar.getInstance(),
					simpleDateFormat);
			break;
		}
		case 3: {
			start_date = DateTimeUtil.getCurrentMonthBeginDate(Calendar
					.getInstance(), simpleDateFormat);
			end_date = DateTimeUtil.getCurrentMonthEndDate(Calendar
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
		if (savedInstanceState != null) {
			start_date = savedInstanceState.getString("start_date");
			end_date = savedInstanceState.getString("end_date");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.briefreport_honor_fragment, null);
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
		// Calls getData directly, so the first load shows no pull-refresh animation.
		getData();
	}

	/**
	 * Before onCreateView the text is dropped, and initViews would set the fixed title again
	 * anyway, so callers must set it after the view exists.
	 */
	public void setHonorTitle(String honorTitle) {
		if (tvHonorTitle != null) {
			tvHonorTitle.setText(honorTitle);
		}
	}

	private void initViews(View view) {
		tvHonorTitle = (TextView) view.findViewById(R.id.tvHonorTitle);
		tvHonorTitle.setText("今天荣誉墙");
		pullToRefreshGridView = (PullToRefreshGridView) view
				.findViewById(R.id.pullToRefreshGridView);
		// Only pull-down refresh is on; loading more by pulling up or scrolling is off.
		pullToRefreshGridView.setPullRefreshEnabled(true);
		pullToRefreshGridView.setPullLoadEnabled(false);
		pullToRefreshGridView.setScrollLoadEnabled(false);

		gvDatas = pullToRefreshGridView.getRefreshableView();
		// Two columns, with 10dp and 5dp spacing converted to pixels for this screen by
		// Dip2pxUtil.
		gvDatas.setNumColumns(2);
		gvDatas.setHorizontalSpacing(Dip2pxUtil.dip2px(getActivity(), 10f));
		gvDatas.setVerticalSpacing(Dip2pxUtil.dip2px(getActivity(), 5f));
		adapter = new BriefReportGridAdapter(getActivity(), briefReportListItems);
		gvDatas.setAdapter(adapter);

		pullToRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						getData();
					}

					// Left empty because pull-load is disabled above.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {

					}
				});
	}

	public void setStartDateAndDate(String start_date, String end_date) {
		this.start_date = start_date;
		this.end_date = end_date;
	}

	/**
	 * Checks gvDatas as a sign that initViews has run; before that the pull view is also null.
	 */
	public void startDoPull() {
		if (gvDatas != null) {
			startDoPullRefreshing(pullToRefreshGridView);
		}
	}

	private void getData() {
		SystemApi.getRankHonor(getToken(), getUid(), getGid(), start_date,
				end_date, new ApiCallBack() {
					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject content) {
						// Ends the refresh before the status check, so the animation stops on
						// failure as well as on success.
						notifyPullRefreshComplete(pullToRefreshGridView);
						if (ErrorCodeUtil.checkStatusCode(statusCode,
								getActivity(), content)) {

							BaseData<BriefReportListItem> baseData = JSONHelper
									.getObjectBase(content,
											BriefReportListItem.class);
							List<BriefReportListItem> results = new ArrayList<BriefReportListItem>();

							if (baseData != null && baseData.getList() != null) {
								results = baseData.getList();
							}
							// Every response replaces all rows, and a failed response leaves the
							// old rows in place.
							briefReportListItems.clear();
							briefReportListItems.addAll(results);
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	/**
	 * Binds each card from the fragment's shared list, with the card's badge chosen by its
	 * position.
	 */
	class BriefReportGridAdapter extends BaseAdapter {

		List<BriefReportListItem> briefReportListItems;

		Context context;

		DisplayImageOptions defaultOptions;

		public BriefReportGridAdapter(Context context,
				List<BriefReportListItem> briefReportListItems) {
			this.briefReportListItems = new ArrayList<BriefReportListItem>();
			this.context = context;
			this.briefReportListItems = briefReportListItems;

			// The default face appears while an avatar loads, when it fails and when the URL is
			// empty; loaded images are cached in memory and on disk.
			defaultOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.job_brief_default_face)
					.showImageOnFail(R.drawable.job_brief_default_face)
					.showImageForEmptyUri(R.drawable.job_brief_default_face)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer()).build();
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
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.briefreport_honor_griditem, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.tvLabel = (TextView) convertView
						.findViewById(R.id.tvLabel);
				holder.tvData = (TextView) convertView.findViewById(R.id.tvData);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.imgHeader = (ImageView) convertView
						.findViewById(R.id.imgHeader);
				holder.imgBrief = (ImageView) convertView
						.findViewById(R.id.imgBrief);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BriefReportListItem briefReportListItem = briefReportListItems
					.get(position);
			holder.tvLabel.setText(briefReportListItem.getName());

			// The count is compared as a String, so a user with count "0" still gets the
			// placeholder branch and no name or avatar.
			if (briefReportListItem.getUser() != null
					&& !briefReportListItem.getCount().equals("0")) {
				holder.tvData.setText(briefReportListItem.getCount()
						+ briefReportListItem.getRank_unit());
				holder.tvName.setText(briefReportListItem.getUser()
						.getNickname());

				// A missing avatar or empty thumbs URL falls back to the default face instead of
				// leaving a recycled image.
				if (briefReportListItem.getUser().getHeadimg() != null
						&& !TextUtils.isEmpty(briefReportListItem.getUser()
								.getHeadimg().getThumbs())) {
					String imageUrl = briefReportListItem.getUser().getHeadimg()
							.getThumbs();
					// A relative path is made absolute, so "/img/a.jpg" becomes BASE_URL followed
					// by "/img/a.jpg"; a URL that already contains BASE_URL is used unchanged.
					if (!imageUrl.contains(GlobalConfig.BASE_URL)) {
						imageUrl = new StringBuffer().append(
								GlobalConfig.BASE_URL).append(imageUrl)
								.toString();
					}
					LogUtil.d("jife", "==imageUrl:==" + imageUrl);
					// The URL is stored in the ImageView's tag before the load is started.
					holder.imgHeader.setTag(imageUrl);
					ImageLoader
							.getInstance()
							.displayImage(
									imageUrl,
									holder.imgHeader,
									defaultOptions);
				} else {
					holder.imgHeader
							.setImageResource(R.drawable.job_brief_default_face);
				}
			} else {
				// Placeholder branch: default face, a zero figure with the unit, and fixed
				// encouraging text in place of a name.
				holder.imgHeader
						.setImageResource(R.drawable.job_brief_default_face);
				holder.tvData.setText("0" + briefReportListItem.getRank_unit());
				holder.tvName.setText("加油吧，冠军就是你!");
			}

			// Positions 0 to 5 each get their own badge; from position 6 up no image is set here,
			// so imgBrief keeps what the inflated or recycled view already showed.
			switch (position) {
			case 0:
				holder.imgBrief.setImageResource(R.drawable.job_brief_sale1st);
				break;
			case 1:
				holder.imgBrief.setImageResource(R.drawable.job_brief_sign1st);
				break;
			case 2:
				holder.imgBrief
						.setImageResource(R.drawable.job_brief_signmoney1st);
				break;
			case 3:
				holder.imgBrief
						.setImageResource(R.drawable.job_brief_createcontact1st);
				break;
			case 4:
				holder.imgBrief
						.setImageResource(R.drawable.job_brief_visitcustomer1st);
				break;
			case 5:
				holder.imgBrief
						.setImageResource(R.drawable.job_brief_followcustomer1st);
				break;
			}
			return convertView;
		}

		private void setData() {

		}

		class ViewHolder {
			TextView tvLabel;
			TextView tvData;
			TextView tvName;

			ImageView imgHeader;
			ImageView imgBrief;
		}
	}

}
