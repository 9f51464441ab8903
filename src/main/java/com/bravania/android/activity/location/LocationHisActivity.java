/*
 * Shows a paged list of one member's location check-in records for one date, fetched from TrackApi
 * in pages of 20 and drawn with a day header above each new day. onCreate builds the views, reads
 * the intent extras and, when the network is up, starts a pull-down refresh whose listener loads
 * page 1. Pull-up loads the next page until currentPage passes totalPageCount. Each successful
 * response adds its list to hisLocModels for the adapter and keeps its raw JSON in
 * jsonArrayStrings, which the map button hands to MapOverlayActivity. Returning from
 * SignAddActivity with RESULT_OK reloads from page 1.
 */
package com.bravania.android.activity.location;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.TrackApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.sign.SignAddActivity;
import com.bravania.android.adapter.ImagesAdapter;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.HisLocModel;
import com.bravania.android.model.Image;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.MyGridView;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/**
 * 
 * 对某一个只能手机具体的位置查看历史
 */
public class LocationHisActivity extends BaseActivity implements
		View.OnClickListener {

	ListView lvDatas;
	boolean isNeedShowQueryMenu = false;
	View lyQuery;
	PullToRefreshListView pullToRefreshListView;
	public static final String USER_ID = "user_id";
	public static final String USER_NAME = "user_name";
	public static final String ISNEEDSHOWQUERYMENU = "ISNEEDSHOWQUERYMENU";
	public static final String DATE = "DATE";
	/**
	 * uid and date are sent with every page request; userName only fills the title.
	 */
	String uid = "";
	String userName = "";
	String date = "";
	LocationHisListAdapter adapter;
	/**
	 * Rows backing the adapter, in arrival order: cleared when page 1 arrives and extended by each
	 * later page.
	 */
	List<HisLocModel> hisLocModels = new ArrayList<HisLocModel>();
	/**
	 * Holds one raw JSON response per loaded page, not one per record, so its size counts pages;
	 * while it is empty the map button only shows a toast.
	 */
	ArrayList<String> jsonArrayStrings = new ArrayList<String>();
	/**
	 * 请求返回结果的总页数
	 */
	int currentPage = 1, totalPageCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.location_his);
		// initViews must run before getIntentData, which uses pullToRefreshListView and lyQuery.
		initViews();
		getIntentData();
		setListener();

	}

	private void initViews() {
		lyQuery = findViewById(R.id.lyQuery);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				true, true, false);
		lvDatas.setDividerHeight(0);
		// The right button opens the map of loaded pages; the add icon on imgBtnCal opens
		// SignAddActivity (see onClick).
		this.setImgBtnRightResAndListenr(R.drawable.btn_map, this);
		getImgBtnCal().setVisibility(View.VISIBLE);
		getImgBtnCal().setOnClickListener(this);
		getImgBtnCal().setImageResource(R.drawable.btn_add);
		adapter = new LocationHisListAdapter();
		lvDatas.setAdapter(adapter);

	}

	private void getIntentData() {
		isNeedShowQueryMenu = getIntentBooleanByKey(ISNEEDSHOWQUERYMENU);
		uid = getIntentStringByKey(USER_ID);
		userName = getIntentStringByKey(USER_NAME);
		date = getIntentStringByKey(DATE);
		setTitle(CommonUtil.formatStrByResId(this,
				R.string.memhislocTitleFormat, userName));
		if (isNetworkAvailable()) {
			setLastUpdateTime(pullToRefreshListView,
					System.currentTimeMillis());
			pullToRefreshListView.doPullRefreshing(true, 500l);
		} else {
			ToastUtil.showMessage(this, R.string.network_isavailable);
		}
		// 查看当前是否可以请求 定位 成员 数据。
		if (GlobalConfig.isHasThisMenuNo(this, "B_0701")
				&& isNeedShowQueryMenu) {

			// The query entry is shown only when both the menu-code check and the intent flag are
			// true; otherwise it is hidden.
			lyQuery.setVisibility(View.VISIBLE);
		} else {
			lyQuery.setVisibility(View.GONE);
		}
	}

	private void setListener() {
		setImgBtnLeftListenr(this);
		lyQuery.setOnClickListener(this);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting to 1 makes the response clear both lists, and it makes any later page
				// still in flight count as outdated.
				currentPage = 1;
				getUserTrackLocatsByUid(uid, currentPage);

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// currentPage already names the next page, because each success increments it.
				// With totalPageCount 3, three loads leave currentPage at 4, so pull-up stops here
				// without a request.
				if (currentPage > totalPageCount) {
					pullToRefreshListView.setHasMoreData(false);
					return;
				}
				getUserTrackLocatsByUid(uid, currentPage);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 151 is the request code used when onClick launches SignAddActivity, so only a successful
		// return from there reloads page 1.
		if (resultCode == RESULT_OK && requestCode == 151) {
			// 刷新最近位置
			currentPage = 1;
			getUserTrackLocatsByUid(uid, currentPage);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		case R.id.imgBtnCal:
			// 添加打卡签到
			intent = new Intent(this, SignAddActivity.class);
			// Launches SignAddActivity with the ISADDLOC extra set, and a result request that
			// onActivityResult answers with a reload.
			intent.putExtra("ISADDLOC", true);
			startActivityForResult(intent, 151);
			gotoInAnim();
			break;
		case R.id.imgBtnRight:
			if (jsonArrayStrings.size() == 0) {
				ToastUtil.showMessage(this, "无位置信息!");
				return;
			}
			intent = new Intent(this, MapOverlayActivity.class);
			LogUtil.d("jife", "jsonArrayStrings.size"+jsonArrayStrings.size());
			// Sends every loaded page's response, and VIEW_TYPE 22 to tell MapOverlayActivity how
			// to treat them.
			intent.putExtra("JSONSTRLIST", jsonArrayStrings);
			intent.putExtra("VIEW_TYPE", 22);
			startActivity(intent);
			break;
		case R.id.lyQuery:
			startActivity(new Intent(this, LocationAllMemberListActivity.class));
			gotoInAnim();
			break;
		}
	}

	/**
	 * Fetches one page of 20 records for uid, filtered by the date from the intent. A failed
	 * status only ends the pull, so currentPage stays on the page that failed and the next
	 * pull retries it.
	 */
	private void getUserTrackLocatsByUid(String uid, final int current_page) {
		TrackApi.getUserTrackLocatsByUidV2(getToken(), uid,
				getGid(), "" + current_page, "20", date, new ApiCallBack() {
					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						// The progress dialog is closed on every callback, including outdated and
						// failed ones.
						closeProgressDialog();
						if (ErrorCodeUtil.checkStatusCode(statusCode,
								LocationHisActivity.this, response)) {
							// A response for a page other than the one expected now is outdated.
							if (current_page != currentPage) {
								return;
							}
							// A missing list is treated as an empty page. Missing meta leaves
							// totalPageCount at its previous value.
							BaseData<HisLocModel> baseData = JSONHelper
									.getObjectBase(response, HisLocModel.class);
							List<HisLocModel> results = new ArrayList<HisLocModel>();
							if (baseData != null
									&& baseData.getList() != null) {
								results = baseData.getList();
							}
							if (baseData != null && baseData.getMeta() != null) {
								totalPageCount = baseData.getMeta()
										.getPage_count();
							}
							// Page 1 replaces everything, so both a pull-down and the return from
							// SignAddActivity start from an empty list.
							if (current_page == 1) {
								hisLocModels.clear();
								jsonArrayStrings.clear();
							}
							hisLocModels.addAll(results);
							// The whole response is stored even when its list is empty, so the map
							// still gets one entry for that page.
							jsonArrayStrings.add(response.toString());
							adapter.notifyDataSetChanged();
							pullToRefreshListView.onPullDownRefreshComplete();
							pullToRefreshListView.onPullUpRefreshComplete();
							// Only a total of exactly one page turns more-data off here. For other
							// totals, paging ends through the currentPage > totalPageCount check
							// in onPullUpToRefresh.
							if (totalPageCount == 1) {
								pullToRefreshListView.setHasMoreData(false);
							} else {
								pullToRefreshListView.setHasMoreData(true);
							}
							// Advancing only after success keeps currentPage equal to the next
							// page to fetch, which the outdated-response check depends on.
							currentPage++;
						} else {
							pullToRefreshListView.onPullDownRefreshComplete();
							pullToRefreshListView.onPullUpRefreshComplete();
						}
					}
				});
	}

	class LocationHisListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return hisLocModels.size();
		}

		@Override
		public HisLocModel getItem(int position) {
			return hisLocModels.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position itself is the id, since rows have no stable key of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row view is inflated only when there is none to recycle. Its ViewHolder caches
			// the child views in the view's tag, and later binds read them back from there.
			if (convertView == null) {
				convertView = LayoutInflater.from(LocationHisActivity.this)
						.inflate(R.layout.loc_his_listitem, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.lyCatalog = (LinearLayout) convertView
						.findViewById(R.id.lyCatalog);
				holder.tvCatalog = (TextView) convertView
						.findViewById(R.id.tvCatalog);
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.tvTime);
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.tvContent);
				holder.lyPhoto = convertView.findViewById(R.id.lyPhoto);

				holder.lyPro = convertView.findViewById(R.id.lyPro);
				holder.lyLocation1 = convertView.findViewById(R.id.lyLocation1);
				holder.lyLocation2 = convertView.findViewById(R.id.lyLocation2);

				holder.gvPhotos = (MyGridView) convertView
						.findViewById(R.id.gvPhotos);
				holder.tvProName = (TextView) convertView
						.findViewById(R.id.tvProName);
				holder.tvLocation1 = (TextView) convertView
						.findViewById(R.id.tvLocation1);
				holder.tvHouseName = (TextView) convertView
						.findViewById(R.id.tvHouseName);
				holder.tvLocation2 = (TextView) convertView
						.findViewById(R.id.tvLocation2);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every optional part below is set both ways, visible or gone, because a recycled view
			// may still show the previous row's state.
			final HisLocModel hisLocModel = hisLocModels.get(position);
			// 判断是否需要展示时间
			if (needTitle(position)) {
				holder.lyCatalog.setVisibility(View.VISIBLE);
				holder.tvCatalog.setText(DateTimeUtil.parseAndFormatDataStr(
						hisLocModel.getCreated_at(), new SimpleDateFormat(
								"yyyy/MM/dd")));
			} else {
				holder.lyCatalog.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(hisLocModel.getRemark())) {
				holder.tvContent.setVisibility(View.VISIBLE);
				holder.tvContent.setText(hisLocModel.getRemark());
			} else {
				holder.tvContent.setVisibility(View.GONE);
			}

			if (hisLocModel.getImages() != null
					&& hisLocModel.getImages().size() > 0) {
				holder.lyPhoto.setVisibility(View.VISIBLE);
				// Each bind builds a new image list and ImagesAdapter from a copy of this record's
				// images.
				List<Image> images = new ArrayList<Image>();
				images.clear();
				images.addAll(hisLocModel.getImages());
				ImagesAdapter imagesAdapter = new ImagesAdapter(
						LocationHisActivity.this, images);
				holder.gvPhotos.setAdapter(imagesAdapter);
			} else {
				holder.lyPhoto.setVisibility(View.GONE);
			}
			if (hisLocModel.getData_rels() == null
					|| hisLocModel.getData_rels().size() == 0) {
				holder.lyPro.setVisibility(View.GONE);
			} else {
				holder.lyPro.setVisibility(View.VISIBLE);
				// Only the first data_rels entry's name is shown, however many there are.
				if (hisLocModel.getData_rels().size() > 0) {
					holder.tvProName.setText(hisLocModel.getData_rels().get(0)
							.getName());
				}
			}
			// Both location rows show the same area text; which row is visible depends on the
			// layout.
			holder.tvLocation1.setText(hisLocModel.getArea());
			holder.tvLocation2.setText(hisLocModel.getArea());
			// 门牌号
			if (!TextUtils.isEmpty(hisLocModel.getBuilding())) {
				holder.tvHouseName.setText(hisLocModel.getBuilding());
				holder.tvHouseName.setVisibility(View.VISIBLE);
			} else {
				holder.tvHouseName.setVisibility(View.GONE);
			}
			LogUtil.d("jife", "hisLocModel.getAddress():"+hisLocModel.getArea());
			holder.tvTime.setText(DateTimeUtil.parseAndFormatDataStr(
					hisLocModel.getCreated_at(), new SimpleDateFormat("HH:mm")));

			// The listener is set again on every bind, so a recycled view opens this row's
			// coordinates and area, not the ones it was first built for.
			holder.lyLocation2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					NavigationUtil.gotoCommonAddressLocationDetailActivity(
							LocationHisActivity.this, hisLocModel.getLatitude(),
							hisLocModel.getLongitude(), hisLocModel.getArea());
				}
			});
			return convertView;
		}

		/**
		 * 判断position的位置是否需要 添加 时间。
		 */
		boolean needTitle(int position) {
			// A day header is shown when a row's yyyy/MM/dd differs from the row above. For
			// example, rows on days A, A, B get headers at positions 0 and 2. Position 0 always
			// gets one.
			if (position == 0) {
				return true;
			}
			if (position < 0) {
				return false;
			}
			HisLocModel curEntity = getItem(position);

			HisLocModel preEntity = getItem(position - 1);
			// A missing record or an unparsable date on either row means no header, so the row
			// joins the group above it.
			if (curEntity == null || preEntity == null) {
				return false;
			}
			String curTitle = DateTimeUtil.parseAndFormatDataStr(
					curEntity.getCreated_at(), new SimpleDateFormat(
							"yyyy/MM/dd"));
			String preTitle = DateTimeUtil.parseAndFormatDataStr(
					preEntity.getCreated_at(), new SimpleDateFormat(
							"yyyy/MM/dd"));
			if (preTitle == null || curTitle == null) {
				return false;
			}
			if (curTitle.equals(preTitle)) {
				LogUtil.d("jife", "===内容不一样====");
				return false;
			} else {
				return true;
			}
		}

		class ViewHolder {
			LinearLayout lyCatalog;
			/**
			 * Each field is filled once, when the row is inflated, and is reused on every later
			 * bind of that view.
			 */
			View lyPhoto, lyPro, lyLocation1, lyLocation2;
			TextView tvCatalog, tvTime, tvContent, tvProName, tvLocation1,
					tvHouseName, tvLocation2;
			MyGridView gvPhotos;
		}

	}

}
