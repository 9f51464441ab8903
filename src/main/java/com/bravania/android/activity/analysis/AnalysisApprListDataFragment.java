/*
 * Shows one kind of per-person analysis: a pull-to-refresh list of rows, a summary block of up to
 * four totals, and a donut chart. The value of analyType, 1 to 6, picks the labels in initViews,
 * the server call in getData, how onGetResult reads the summary meta, and which row fields getView
 * shows. Each refresh first sets currentPage to 1. onGetResult then clears the list and redraws
 * the summary, and on later pages it appends rows and advances currentPage. The scope field is
 * sent with every request, and startDoPull changes it and reloads from page 1.
 */
package com.bravania.android.activity.analysis;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.AnalysisApi;
import cn.jpush.android.api.ApiCallBack;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.bravania.android.BaseFragment;
import com.bravania.android.R;
import com.bravania.android.model.AnalyApprListItemModel;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.Meta;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.view.dount.DountView;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/**
 * The lint warning is suppressed for the non-default constructor; when the system recreates the
 * fragment it uses the no-arg constructor, so analyType must come back from the saved state
 * bundle.
 */
@SuppressLint("ValidFragment")
public class AnalysisApprListDataFragment extends BaseFragment implements
		ApiCallBack {

	/**
	 * View references below are looked up in initViews and stay null until onCreateView has run.
	 */
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	View splitView1;
	/**
	 * Four summary blocks: 1 is the total, 2 and 4 are the two main sub-counts, and 3 is hidden
	 * for types 1 and 2, which have only two states.
	 */
	View lyCount1;
	View lyCount2;
	View lyCount3;


	View lyCount4;
	TextView tvAnalyTip1;
	TextView tvAnalyTip2;
	TextView tvAnalyTip3;
	TextView tvAnalyTip4;

	/**
	 * Count texts are filled from the response meta only when page 1 arrives.
	 */
	TextView tvAnalyCount1;
	TextView tvAnalyCount2;
	TextView tvAnalyCount3;
	TextView tvAnalyCount4;

	/**
	 * Column headers of the list; for types 3, 5 and 6 they read passed, not passed and pass rate.
	 */
	TextView tvCol1;
	TextView tvCol2;
	TextView tvCol3;
	TextView tvCol4;

	DataAdapter adapter;

	/**
	 * Rows for every page loaded so far; onGetResult clears it on page 1 and appends on later
	 * pages.
	 */
	List<AnalyApprListItemModel> analyApprListItemModels = new ArrayList<AnalyApprListItemModel>();
	/**
	 * Next page to request; after each successful response it is one past the page just shown.
	 */
	int currentPage = 1;
	/**
	 * Page count from the last response meta; pull-up stops loading once currentPage exceeds it.
	 */
	int totalPageCount = 0;
	/** 1 点评, 2 任务, 3 请假, 4 报销, 5 客户, 6 签到异常 **/
	int analyType ;
	/**
	 * Time range sent to the server; startDoPull replaces it.
	 */
	String scope = "month";

	DountView dountView;

	/**
	 * Used when the system recreates the fragment; analyType stays 0 until onCreate restores it.
	 */
	public AnalysisApprListDataFragment() {

	}

	/***
	 * 参数信息
	 * */
	public AnalysisApprListDataFragment(int analyType) {
		this.analyType = analyType;

	}

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, a recreated fragment would keep analyType 0, fall to the default branches
		// and request nothing.
		if (savedInstanceState != null) {
			analyType = savedInstanceState.getInt("analyType");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.analysis_appr_list_fragment, null);

		initViews(view);
		setListener();
		return view;
	};

	@Override
	public void onSaveInstanceState(android.os.Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("analyType", analyType);
	}

	@Override
	public void onActivityCreated(android.os.Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts the first load as soon as the host activity is ready.
		startDoPullRefreshing(pullToRefreshListView);
	};

	/**
	 * Switches the time range and reloads from page 1; if the view is not built yet, only scope
	 * changes and onActivityCreated uses it later.
	 */
	public void startDoPull(String scope_) {
		scope = scope_;
		if (pullToRefreshListView != null) {
			currentPage = 1;
			startDoPullRefreshing(pullToRefreshListView);
		}
	}

	/***
	 * 初始化布局信息
	 * */
	private void initViews(View view) {
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		// Configures pull-down and pull-up on the list through the base class.
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,true);
		lvDatas.setDividerHeight(1);

		adapter = new DataAdapter();
		lvDatas.setAdapter(adapter);

		splitView1 = view.findViewById(R.id.splitView1);
		splitView1.setVisibility(View.GONE);

		lyCount1 = view.findViewById(R.id.lyCount1);
		lyCount2 = view.findViewById(R.id.lyCount2);
		lyCount3 = view.findViewById(R.id.lyCount3);
		lyCount4 = view.findViewById(R.id.lyCount4);
		tvAnalyTip1 = (TextView) view.findViewById(R.id.tvAnalyTip1);
		tvAnalyTip2 = (TextView) view.findViewById(R.id.tvAnalyTip2);
		tvAnalyTip3 = (TextView) view.findViewById(R.id.tvAnalyTip3);
		tvAnalyTip4 = (TextView) view.findViewById(R.id.tvAnalyTip4);

		tvAnalyCount1 = (TextView) view.findViewById(R.id.tvAnalyCount1);
		tvAnalyCount2 = (TextView) view.findViewById(R.id.tvAnalyCount2);
		tvAnalyCount3 = (TextView) view.findViewById(R.id.tvAnalyCount3);
		tvAnalyCount4 = (TextView) view.findViewById(R.id.tvAnalyCount4);

		dountView = (DountView) view.findViewById(R.id.dountView);

		tvCol1 = (TextView) view.findViewById(R.id.tvCol1);
		tvCol2 = (TextView) view.findViewById(R.id.tvCol2);
		tvCol3 = (TextView) view.findViewById(R.id.tvCol3);
		tvCol4 = (TextView) view.findViewById(R.id.tvCol4);

		// Sets labels by type; types 1 and 2 relabel blocks 2 and 4 and hide block 3, while type 4
		// only renames the total, since its totals are amounts.
		switch (analyType) {
		case 1:
			lyCount3.setVisibility(View.GONE);
			tvAnalyTip1.setText("点评总数:");


			tvAnalyTip2.setText("已点评:");
			tvAnalyTip4.setText("点评中:");

			tvCol2.setText("已点评");
			tvCol3.setText("点评中");
			tvCol4.setText("点评率");

			break;
		case 2:
			tvAnalyTip1.setText("任务总数:");


			tvAnalyTip2.setText("已完成:");
			tvAnalyTip4.setText("进行中:");


			lyCount3.setVisibility(View.GONE);

			tvCol2.setText("已完成");
			tvCol3.setText("进行中");
			tvCol4.setText("完成率");

			break;
		case 3:
			tvAnalyTip1.setText("审批总数:");

			tvCol2.setText("已通过");
			tvCol3.setText("未通过");
			tvCol4.setText("通过率");

			break;
		case 4:
			tvAnalyTip1.setText("经手总额:");

			break;
		case 5:
			tvAnalyTip1.setText("审批总数:");
			tvCol2.setText("已通过");
			tvCol3.setText("未通过");
			tvCol4.setText("通过率");

			break;
			
		case 6:
			tvAnalyTip1.setText("审批总数:");
			tvCol2.setText("已通过");
			tvCol3.setText("未通过");
			tvCol4.setText("通过率");

			break;
			
		default:
			break;

		}

	}

	/**
	 * Pull-down reloads page 1; pull-up asks for the next page only while pages remain.
	 */
	private void setListener() {
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						currentPage = 1;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Example: with totalPageCount 3, after page 3 loads currentPage is 4, so
						// pulling up marks the list as having no more data and sends no request.
						if (currentPage > totalPageCount) {
							pullToRefreshListView.setHasMoreData(false);
						} else {
							getData();
						}
					}
				});
	}

	/**
	 * Sends the request for the current type with page currentPage and a page size of 20;
	 * onGetResult receives the reply through this fragment's callback.
	 */
	private void getData() {
		switch (analyType) {
		case 1:
			AnalysisApi.getReportAppRAnalyData(getToken(), getUid(), getGid(),
					scope, currentPage + "", "20", this);

			break;

		case 2:
			AnalysisApi.getTaskICreateAnalyData(getToken(), getUid(), getGid(),
					scope, currentPage + "", "20", this);

			break;

		case 3:
			AnalysisApi.getQJAppRAnalyData(getToken(), getUid(), getGid(),
					scope, currentPage + "", "20", this);

			break;

		case 4:
			AnalysisApi.getBxAppRAnalyData(getToken(), getUid(), getGid(),
					scope, currentPage + "", "20", this);

			break;

		case 5:
			AnalysisApi.getCusAppRAnalyData(getToken(), getUid(), getGid(),
					scope, currentPage + "", "20", this);

			break;

		case 6:
			AnalysisApi.getSignExAppRAnalyData(getToken(), getUid(), getGid(),
					scope, currentPage + "", "20", this);
			break;
			
			
		default:
			break;

		}
	}

	@Override
	public void onGetResult(String url, int status, JSONObject rawResp) {
		// On a failed status only the refresh spinner is stopped, and currentPage is left as it
		// was so the same page can be asked for again.
		if (ErrorCodeUtil.checkStatusCode(status, getActivity(), rawResp)) {

			BaseData<AnalyApprListItemModel> data = JSONHelper.getObjectBase(
					rawResp, AnalyApprListItemModel.class);

			if (data.getMeta() != null) {
				totalPageCount = data.getMeta().getPage_count();
			}

			List<AnalyApprListItemModel> dataList_temp = new ArrayList<AnalyApprListItemModel>();
			// A missing list is treated as an empty page, so the page counter still advances.
			if (data != null && data.getList() != null) {
				dataList_temp = data.getList();
			}

			// The summary and chart describe the whole range, so they are redrawn only with the
			// first page.
			if (currentPage == 1) {
				analyApprListItemModels.clear();
				if (data.getMeta() != null) {

					Meta meta = data.getMeta();

					// Types 3, 5 and 6 all use the default branch with passed, unpassed and
					// pending counts.
					switch (analyType) {
					case 1:
						int total = 0;
						int doingNum = 0;
						int finishNum = 0;
						// Empty strings count as 0; a non-numeric string would make parseInt
						// throw.
						if (!TextUtils.isEmpty(meta.getRead())) {
							doingNum = Integer.parseInt(meta.getRead());
							total += Integer.parseInt(meta.getRead());
						}

						if (!TextUtils.isEmpty(meta.getPending())) {
							total += Integer.parseInt(meta.getPending());
							finishNum = Integer.parseInt(meta.getPending());
						}

						tvAnalyCount1.setText(String.valueOf(total));

						lyCount3.setVisibility(View.GONE);
						tvAnalyCount2.setText(meta.getRead());
						tvAnalyCount4.setText(meta.getPending());

						// Example: read "12" and pending "3" give a total of 15 and chart slices
						// {12, 0, 15 minus 12}; the middle slice is 0 because block 3 is hidden.
						float[] arrPer = { doingNum, 0f, finishNum };
						dountView
								.setArrColorRgb(GlobalConfig.getDountViewThreeColor());
						dountView.setArrPer(arrPer);
						break;

					// Amounts are decimal, so they are parsed as floats, and each value is shown
					// with a fullwidth currency sign in front.
					case 4:

						/** 金额 **/
						float totalCost = 0;
						float passCost = 0;
						float failCost = 0;
						float pendingCost = 0;
						if (!TextUtils.isEmpty(meta.getPassed())) {
							passCost = Float.parseFloat(meta.getPassed());
							totalCost += Float.parseFloat(meta.getPassed());
						}

						if (!TextUtils.isEmpty(meta.getUnpassed())) {
							failCost = Float.parseFloat(meta.getUnpassed());
							totalCost += Float.parseFloat(meta.getUnpassed());
						}

						if (!TextUtils.isEmpty(meta.getPending())) {
							pendingCost = Float.parseFloat(meta.getPending());
							totalCost += Float.parseFloat(meta.getPending());
						}

						// The total is formatted from the float sum, so it shows one decimal place
						// at least, for example 120.0, while the other three show the raw strings.
						tvAnalyCount1.setText("\uffe5" + String.valueOf(totalCost));
						tvAnalyCount2.setText("\uffe5" + meta.getPassed());
						tvAnalyCount3.setText("\uffe5" + meta.getUnpassed());
						tvAnalyCount4.setText("\uffe5" + meta.getPending());

						float[] arrPercf = { passCost, failCost, pendingCost };
						dountView
								.setArrColorRgb(GlobalConfig.getDountViewThreeColor());
						dountView.setArrPer(arrPercf);

						break;

					// For tasks, block 2 shows done and block 4 shows doing; the chart puts done
					// first, then 0 for the hidden block, then doing.
					case 2:
						int totalNum = 0;
						int doingTNum = 0;
						int finishTNum = 0;
						if (!TextUtils.isEmpty(meta.getDoing())) {
							doingTNum = Integer.parseInt(meta.getDoing());
							totalNum += Integer.parseInt(meta.getDoing());
						}

						if (!TextUtils.isEmpty(meta.getDone())) {
							finishTNum = Integer.parseInt(meta.getDone());
							totalNum += Integer.parseInt(meta.getDone());
						}

						tvAnalyCount1.setText(String.valueOf(totalNum));
						
						tvAnalyCount2.setText(meta.getDone());
						tvAnalyCount4.setText(meta.getDoing());

						lyCount3.setVisibility(View.GONE);

						float[] arrPer1 = { finishTNum, 0f, doingTNum };
						dountView
								.setArrColorRgb(GlobalConfig.getDountViewThreeColor());
						dountView.setArrPer(arrPer1);

						break;

					// Example: passed "5", unpassed "2" and pending "3" give a total of 10 and
					// slices {5, 2, 3}.
					default:
						int totalNum_ = 0;
						int passCount = 0;
						int pendingCount = 0;
						int failCount = 0;
						if (!TextUtils.isEmpty(meta.getPassed())) {
							passCount = Integer.parseInt(meta.getPassed());
							totalNum_ += Integer.parseInt(meta.getPassed());
						}

						if (!TextUtils.isEmpty(meta.getUnpassed())) {
							failCount = Integer.parseInt(meta.getUnpassed());
							totalNum_ += Integer.parseInt(meta.getUnpassed());
						}

						if (!TextUtils.isEmpty(meta.getPending())) {
							pendingCount = Integer.parseInt(meta.getPending());
							totalNum_ += Integer.parseInt(meta.getPending());
						}

						tvAnalyCount1.setText(String.valueOf(totalNum_));

						tvAnalyCount2.setText(meta.getPassed());
						tvAnalyCount3.setText(meta.getUnpassed());
						tvAnalyCount4.setText(meta.getPending());

						float[] arrPer_ = { passCount, failCount, pendingCount };
						dountView
								.setArrColorRgb(GlobalConfig.getDountViewThreeColor());
						dountView.setArrPer(arrPer_);
						break;
					}

				}

			}

			// Runs on every page, after the clear that page 1 does above.
			analyApprListItemModels.addAll(dataList_temp);
			adapter.notifyDataSetChanged();

			notifyPullRefreshComplete(pullToRefreshListView);

			// More data is assumed unless there is exactly one page; a count of 0 still leaves
			// pull-up on, and the check above then stops it.
			if (totalPageCount == 1) {
				pullToRefreshListView.setHasMoreData(false);
			} else {
				pullToRefreshListView.setHasMoreData(true);
			}

			// Advanced only after a successful response, so pull-up asks for the following page.
			currentPage++;

		} else {
			notifyPullRefreshComplete(pullToRefreshListView);
		}
	}

	/**
	 * Binds one row per loaded item, reading directly from analyApprListItemModels.
	 */
	class DataAdapter extends BaseAdapter {
		/**
		 * Used for every avatar: the default circular header is shown while loading, on failure
		 * and for an empty URL, and images are cached in memory and on disk.
		 */
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_header_circular)
				.showImageOnFail(R.drawable.ic_default_header_circular)
				.showImageForEmptyUri(R.drawable.ic_default_header_circular)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();

		@Override
		public int getCount() {
			return analyApprListItemModels.size();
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
			// New rows are inflated once and keep their ViewHolder in the tag, so recycled rows
			// skip the findViewById calls.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.analysis_listper_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);

				holder.imgHeader = (RoundedImageView) convertView
						.findViewById(R.id.imgHeader);
				CommonViewUtil.setRoundImageView(holder.imgHeader);
				holder.tvUserName = (TextView) convertView
						.findViewById(R.id.tvUserName);
				holder.tvPassCount = (TextView) convertView
						.findViewById(R.id.tvPassCount);
				holder.tvFaildCount = (TextView) convertView
						.findViewById(R.id.tvFaildCount);
				holder.tvPassPer = (TextView) convertView
						.findViewById(R.id.tvPassPer);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			AnalyApprListItemModel analyApprListItemModel = analyApprListItemModels
					.get(position);


			// The two count columns follow the same per-type field choice as the summary: read and
			// pending, amounts with a currency sign, done and doing, or passed and unpassed.
			switch (analyType) {
			case 1:
				holder.tvPassCount.setText(analyApprListItemModel.getRead());
				holder.tvFaildCount.setText(analyApprListItemModel.getPending());
				break;
			case 4:
				holder.tvPassCount.setText("\uffe5"
						+ analyApprListItemModel.getPassed());
				holder.tvFaildCount.setText("\uffe5"
						+ analyApprListItemModel.getUnpassed());
				break;
			case 2:
				holder.tvPassCount.setText(analyApprListItemModel.getDone());
				holder.tvFaildCount.setText(analyApprListItemModel.getDoing());
				break;

			default:
				holder.tvPassCount.setText(analyApprListItemModel.getPassed());
				holder.tvFaildCount.setText(analyApprListItemModel.getUnpassed());

				break;
			}


			// The percent string is a fraction; the pattern "0" prints it times 100 with no
			// decimals.
			DecimalFormat format = new DecimalFormat("0");
			float parsePer = Float.parseFloat(analyApprListItemModel.getPercent());
			// Color bands: above 0.5 one color, above 0.2 up to 0.5 another, and 0.2 or below a
			// third. Example: "0.35" shows 35% in the middle band, and "0.5" exactly is also in
			// the middle band.
			if(parsePer>0.5){
				holder.tvPassPer.setTextColor(getResources().getColor(R.color.per50));
			}else if(parsePer>0.2&&parsePer<=0.5){
				holder.tvPassPer.setTextColor(getResources().getColor(R.color.per2050));
			}else{
				holder.tvPassPer.setTextColor(getResources().getColor(R.color.per20));
			}
			
			holder.tvPassPer.setText(format.format(Float
					.parseFloat(analyApprListItemModel.getPercent()) * 100)
					+ "%");

			// Name and avatar are set only when the row has a user.
			if (analyApprListItemModel.getUser() != null) {
				holder.tvUserName.setText(analyApprListItemModel.getUser()
						.getNickname());

				if (analyApprListItemModel.getUser().getHeadimg() != null
						&& !TextUtils.isEmpty(analyApprListItemModel.getUser()
								.getHeadimg().getThumbs())) {
					String url = analyApprListItemModel.getUser().getHeadimg()
							.getThumbs();
					// Relative thumbnail paths are turned into full URLs by putting BASE_URL in
					// front; paths that already contain it are used as they are.
					if (!url.contains(GlobalConfig.BASE_URL)) {
						StringBuffer sb = new StringBuffer();
						sb.append(GlobalConfig.BASE_URL).append(url);
						url = sb.toString();
					}

					// The view is tagged with the URL it is meant to show.
					holder.imgHeader.setTag(url);
					ImageLoader.getInstance().displayImage(url,
							holder.imgHeader, defaultOptions);
				} else {
					holder.imgHeader
							.setImageResource(R.drawable.ic_default_header_circular);
				}

			}
			return convertView;
		}
	}

	/**
	 * Holds a row's child views, created once per inflated row and reused through the view tag.
	 */
	static class ViewHolder {

		/** 头像 **/
		RoundedImageView imgHeader;

		/** 昵称或名字 **/
		TextView tvUserName;

		/** 通过数 **/
		TextView tvPassCount;

		/** 失败数 **/
		TextView tvFaildCount;

		/** 通过率 **/
		TextView tvPassPer;

	}

}
