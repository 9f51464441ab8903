/*
 * Shows a paged, pull-to-refresh list of system notifications and marks the loaded ones as read.
 * onCreate builds the views, registers the refresh listener and then starts a refresh. Each
 * successful page response fills sysNotifyModels, advances currentPage and passes the list to
 * readSysNotify, whose success broadcasts a negative count. The inner adapter reads
 * sysNotifyModels directly, so the paging fields, the list and the adapter all share that one
 * state.
 */
package com.bravania.android.activity.sysnotify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalravio.android.ActionCMDConstant;
import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.SystemApi;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.AppManager;
import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.mainui.MainActivity;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.Image;
import com.bravania.android.model.SysNotifyModel;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NotificationUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.util.IntentUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class SysNotifyListActivity extends BaseActivity {
	
	/**
	 * Intent extra key; when true, initViews cancels the status-bar notification whose id comes
	 * from the "notify_type" extra.
	 */
	public static final String IS_RROM_NOTIFY = "IS_RROM_NOTIFY";

	/**
	 * Next 1-based page to request: reset to 1 on pull-down and incremented after every successful
	 * response, so after page 1 loads it holds 2.
	 */
	int currentPage = 1;
	/**
	 * Page count from the last response's meta; with 3 pages, after page 3 loads currentPage is 4
	 * and the next pull-up only reports that there is no more data.
	 */
	int totalPageCount = 0;

	PullToRefreshListView pullToRefreshListView;
	/**
	 * Backing list for the adapter: page 1 replaces its contents, later pages append to it.
	 */
	List<SysNotifyModel> sysNotifyModels = new ArrayList<SysNotifyModel>();
	SysNotifyListDataAdapter adapter;
	ListView lvDatas;
	View emptyView;

	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentLayout(R.layout.common_fragment);
		initViews();
		setListener();
		// Called after setListener so the refresh listener is already registered when loading
		// starts.
		startDoPullRefreshing(pullToRefreshListView);
	}

	@Override
	public void onBackPressed() {
		// If MainActivity is still tracked by AppManager, normal back navigation is used;
		// otherwise MainActivity is started explicitly before this screen finishes.
		if (AppManager.getAppManager().findActivity(MainActivity.class)) {
			super.onBackPressed();
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			exitAnim();
			finish(); // 跳转到主页
		}
	}

	private void initViews() {
		boolean isFromNotify = getIntentBooleanByKey(IS_RROM_NOTIFY);
		if (isFromNotify) {// 如果是通知栏过来的
			// The notify_type extra is used as the id of the notification to cancel.
			int notifyType = IntentUtil.getIntentIntByKey(getIntent(), "notify_type");
			NotificationUtil.cancelId(this, notifyType);
			LogUtil.e("jife", "=notifyType=" + notifyType);
		}
		setTitle("系统通知");
		hideImgBtnRight();
		setImgBtnLeftListenr(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		emptyView = findViewById(R.id.fragmentEmptyView);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true, true, true, false);
		lvDatas.setDividerHeight(0);
		adapter = new SysNotifyListDataAdapter();
		lvDatas.setAdapter(adapter);
	}

	private void setListener() {
		/* 下拉上拉刷新监听 */
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always restarts from page 1; the response handler clears the list only
				// for page 1.
				currentPage = 1;
				getMySysNotifyList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stops requesting once every page has been fetched, because currentPage has
				// already moved past the last page.
				if (currentPage > totalPageCount) {// 超过最大的page值
					pullToRefreshListView.setHasMoreData(false);
				} else {
					getMySysNotifyList();
				}
			}
		});
	}

	/****** 获取系统通知接口 ******/
	private void getMySysNotifyList() {
		// Sends the page number and a page size of 20 as strings.
		SystemApi.getMySysNotifyList(getToken(), getUid(), getGid(), "receive", currentPage + "", "20", new ApiCallBack() {
			@Override
			public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
				if (ErrorCodeUtil.checkStatusCode(statusCode, context, response)) {
					BaseData<SysNotifyModel> baseData = JSONHelper.getObjectBase(response, SysNotifyModel.class);
					// A response without meta leaves the previous totalPageCount in place.
					if (baseData.getMeta() != null) {
						totalPageCount = baseData.getMeta().getPage_count();
					}
					// Clearing happens only in the success path, so a failed refresh keeps the old
					// items on screen.
					if (currentPage == 1) {
						sysNotifyModels.clear();
					}
					if (baseData != null && baseData.getList() != null) {
						sysNotifyModels.addAll(baseData.getList());
					}
					// Advances even when the page had no items.
					currentPage++;

					if (sysNotifyModels.size() == 0) {
						emptyView.setVisibility(View.VISIBLE);
					} else {
						emptyView.setVisibility(View.GONE);
					}
					// Every loaded item is reported, not only the new page, so later pages resend
					// the ids of earlier ones.
					readSysNotify(sysNotifyModels);
					notifyPullRefreshComplete(pullToRefreshListView);
					adapter.notifyDataSetChanged();

					// With a single page, load-more is turned off. Otherwise it stays on even
					// after the last page, and the next pull-up takes the currentPage >
					// totalPageCount branch.
					if (totalPageCount == 1) {
						pullToRefreshListView.setHasMoreData(false);
					} else {
						pullToRefreshListView.setHasMoreData(true);
					}
				} else {
					notifyPullRefreshComplete(pullToRefreshListView);
				}
			}
		});
	}

	/**** 消息已读接口 ****/
	private void readSysNotify(List<SysNotifyModel> sysNotifyModels) {
		// Nothing is sent when no items are loaded or the network is unavailable.
		if (context == null || sysNotifyModels.size() == 0 || !isNetworkAvailable()) {
			return;
		}

		// Builds the ids as a bracketed, comma-separated list wrapped in single quotes; ids 5, 8
		// and 9 give '[5,8,9]'.
		StringBuffer data = new StringBuffer();
		data.append("'[");
		// Reads the field, which is the same list that getMySysNotifyList passes in.
		int size = SysNotifyListActivity.this.sysNotifyModels.size();
		for (int i = 0; i < size; i++) {
			LogUtil.d("jife", "====" + SysNotifyListActivity.this.sysNotifyModels.get(i).getId());
			data.append(SysNotifyListActivity.this.sysNotifyModels.get(i).getId());
			if (i != size - 1) {
				data.append(",");
			}
		}
		data.append("]'");

		SystemApi.readSysNotify(getToken(), getUid(), getGid(), data.toString(), new ApiCallBack() {

			@Override
			public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
				if (ErrorCodeUtil.checkStatusCode(statusCode, context, response)) {
					Map<String, String> dataMap = new HashMap<String, String>();
					// The "scrip" value is the negated size of the loaded list; for 12 items it is
					// "-12".
					dataMap.put("scrip", String.valueOf(-SysNotifyListActivity.this.sysNotifyModels.size()));
					sendCmdBroadCast(ActionCMDConstant.CMD_TODOCOUNT_ADDORSUB, dataMap);
				}
			}
		});
	}

	/**
	 * Row views are built straight from sysNotifyModels; getItem and getItemId return null and 0,
	 * so positions are the only link to the data.
	 */
	class SysNotifyListDataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sysNotifyModels.size();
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
			// Inflates and caches child views only for new rows; recycled rows reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.sysnotify_listitem, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.rlImgDetail = (RelativeLayout) convertView.findViewById(R.id.rlImgDetail);
				holder.imgDetail = (ImageView) convertView.findViewById(R.id.imgDetail);

				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
				holder.tvPubliser = (TextView) convertView.findViewById(R.id.tvPubliser);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final SysNotifyModel sysNotifyModel = sysNotifyModels.get(position);
			holder.tvTitle.setText(sysNotifyModel.getTitle());
			// Link color and Linkify mask are applied to the HTML-rendered content on every bind.
			holder.tvContent.setLinkTextColor(getResources().getColor(R.color.greenColor));
			holder.tvContent.setText(Html.fromHtml(sysNotifyModel.getContent()));
			holder.tvContent.setAutoLinkMask(Linkify.ALL);
			// Creation time is reformatted to a month-day hour:minute pattern.
			holder.tvDate.setText(DateTimeUtil.parseAndFormatDataStr(sysNotifyModel.getCreated_at(), new SimpleDateFormat("MM月dd日 HH:mm")));
			// Tapping opens the photo viewer at index 0 with the full image URLs from getImg,
			// while the row itself shows only the first thumbnail.
			holder.rlImgDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> images = new ArrayList<String>();
					for (Image image : sysNotifyModel.getImages()) {
						images.add(image.getImg());
					}
					((BaseActivity) context).gotoPhotoViewActivity(images, 0);
				}
			});
			// The image area is shown only when the item has at least one image; the thumbnail
			// path is prefixed with GlobalConfig.BASE_URL.
			if (sysNotifyModel.getImages() != null && sysNotifyModel.getImages().size() != 0) {
				holder.rlImgDetail.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(new StringBuilder(String.valueOf(GlobalConfig.BASE_URL)).append(sysNotifyModel.getImages().get(0).getThumb_img()).toString(), holder.imgDetail);
			} else {
				holder.rlImgDetail.setVisibility(View.GONE);
			}

			// The publisher line is hidden when the sender has no nickname.
			if (sysNotifyModel == null || sysNotifyModel.getSender().getNickname() == null) {
				holder.tvPubliser.setVisibility(View.GONE);
			} else {
				holder.tvPubliser.setVisibility(View.VISIBLE);
				holder.tvPubliser.setText(sysNotifyModel.getSender().getNickname());
			}

			return convertView;
		}

		/**
		 * Holds a row's child views so recycled rows skip findViewById.
		 */
		class ViewHolder {
			ImageView imgDetail;
			TextView tvTitle;
			TextView tvContent;
			TextView tvDate;
			TextView tvPubliser;

			RelativeLayout rlImgDetail;
		}
	}
}
