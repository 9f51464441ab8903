/*
 * Shows one customer visit record with its comment thread and lets the user post a new comment.
 * onCreate builds the views, wires listeners, then reads the intent: a passed visit is rendered at
 * once, while a bare id triggers a detail request whose result is rendered the same way. Rendering
 * fills a header view, which the inner adapter returns as list row 0 above the comment rows.
 * Comments load 20 per page through the activity's own onGetResult, which shares curPage,
 * totalPageCount and the comments list with the refresh listener and the adapter; a successful
 * post resets to page 1 and refreshes.
 */
package com.bravania.android.activity.customer.record;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.customer.CustomerVisitApi;
import cn.jpush.android.api.customer.CustomerVisitCommentApi;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.AppManager;
import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.activity.mainui.MainActivity;
import com.bravania.android.adapter.CommonDocListAdapter;
import com.bravania.android.adapter.ImagesAdapter;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.Doc;
import com.bravania.android.model.Image;
import com.bravania.android.model.customer.Customer_Visit;
import com.bravania.android.model.customer.Customer_Visit_Comment;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.NotificationUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.MyListView;
import com.oblatro.util.IntentUtil;
import com.oblatro.util.SysUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.oblatro.view.pullrefresh.PullToRefreshListView;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/**
 * 记录详情页面
 */
public class RecordDetailActivity extends BaseActivity implements ApiCallBack, OnClickListener {
	/**
	 * Intent extra keys read in getIntentData: a visit object, a visit id string, and a flag
	 * marking the screen as opened from a notification.
	 */
	public static final String VISIT_DATA = "VISIT_DATA";
	public static final String VISIT_ID = "VISIT_ID";
	public static final String IS_RROM_NOTIFY = "IS_RROM_NOTIFY";
	
	boolean isFromNotify = false;
	
	/**
	 * Row 0 of the list is the header (type 0); every other row is a comment (type 1), which is
	 * why getViewTypeCount returns 2.
	 */
	private static final int VIEW_TYPE_1 = 0, VIEW_TYPE_2 = 1;
	
	String visitId = ""; // 记录Id 
	Customer_Visit visit; // 记录实体类
	
	/**
	 * curPage is the next page to request and only advances after a successful load;
	 * totalPageCount starts at 1 and is replaced by the response meta's page_count.
	 */
	int curPage = 1, totalPageCount = 1;
	
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	
	View headerView;
	View lyPhoto, lyLocation1, lyLocation2, lyDoc;
	TextView tvSource, tvRecordSource, tvCreateAt, tvLastName, tvUserName, tvContent, tvLocation1, tvLocation2, tvHouseName;
	GridView gvPhotos;
	RoundedImageView imgHeader;
	MyListView lvDocs;
	
	EditText etContent;
	Button btnSend;
	/**
	 * The adapter receives this same list instance, so clearing or appending here changes what it
	 * shows once notifyDataSetChanged runs.
	 */
	List<Customer_Visit_Comment> comments = new ArrayList<Customer_Visit_Comment>();
	
	RecordCommentDataAdapter adapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.customer_record_detail);
		
		initViews();
		setListener();
		// Must run after initViews and setListener, because it may render into the header views
		// and start a pull refresh, which needs the refresh listener in place.
		getIntentData();
	}

	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initViews() {
		hideImgBtnRight();
		setTitle("记录详情");
		
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true, false, true, true);
		
		// Inflated without a parent and not added with addHeaderView; RecordCommentDataAdapter
		// hands this view back as row 0 instead.
		headerView = LayoutInflater.from(this).inflate(R.layout.customer_record_headerview, null);
		imgHeader = (RoundedImageView) headerView.findViewById(R.id.imgHeader);
		lyPhoto = headerView.findViewById(R.id.lyPhoto);
		lyDoc = headerView.findViewById(R.id.lyDoc);
		lyLocation1 = (LinearLayout) headerView.findViewById(R.id.lyLocation1);
		lyLocation2 = headerView.findViewById(R.id.lyLocation2);
		gvPhotos = (GridView) headerView.findViewById(R.id.gvPhotos);
		lvDocs = (MyListView) headerView.findViewById(R.id.lvDocs);
		tvCreateAt = (TextView) headerView.findViewById(R.id.tvCreateAt);
		tvSource = (TextView) headerView.findViewById(R.id.tvSource);
		tvLastName = (TextView) headerView.findViewById(R.id.tvLastName);
		tvUserName = (TextView) headerView.findViewById(R.id.tvUserName);
		tvContent = (TextView) headerView.findViewById(R.id.tvContent);
		tvLocation1 = (TextView) headerView.findViewById(R.id.tvLocation1);
		tvHouseName = (TextView) headerView.findViewById(R.id.tvHouseName);
		tvLocation2 = (TextView) headerView.findViewById(R.id.tvLocation2);
		tvRecordSource = (TextView) headerView.findViewById(R.id.tvRecordSource);
		
		etContent = (EditText) findViewById(R.id.etContent);
		btnSend = (Button) findViewById(R.id.btnSend);
		
		headerView.setClickable(false);
		tvContent.setAutoLinkMask(Linkify.ALL);
		// setTextIsSelectable exists only from Honeycomb; the check is strictly greater, so
		// Honeycomb itself skips it.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			tvContent.setTextIsSelectable(true);
		}

	}
	
	private void setListener() {
		setImgBtnLeftListenr(this);
		btnSend.setOnClickListener(this);
		
		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 1 makes onGetResult clear the old comments before adding the
				// new page.
				curPage = 1;
				getCommentLists();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// curPage has already moved past the last loaded page: with totalPageCount 3,
				// loading page 3 leaves curPage at 4, so the next pull up stops here instead of
				// requesting.
				if (curPage > totalPageCount) {
					pullToRefreshListView.setHasMoreData(false);
				} else {
					getCommentLists();
				}
			}
		});
	}
	
	private void getIntentData() {
		isFromNotify = getIntentBooleanByKey(IS_RROM_NOTIFY);
		
		visit = (Customer_Visit) getIntentObjectByKey(VISIT_DATA);
		visitId = getIntentStringByKey(VISIT_ID);
		
		if (isFromNotify) {
			/*
			 * 取消对应Id 的通知
			 */
			int notifyType = IntentUtil.getIntentIntByKey(getIntent(), "notify_type");
			// The notify_type extra is used as the id of the notification to cancel.
			NotificationUtil.cancelId(this, notifyType);
			LogUtil.e("devlog", "=notifyType="+notifyType);
		}
		
		// A passed visit wins over VISIT_ID: its own id replaces the passed one, and comments load
		// only when that id is non-empty.
		if (visit != null) {
			// 返回visit，直接赋值
			visitId = visit.getId();
			if (!TextUtils.isEmpty(visitId)) {
				startDoPullRefreshing(pullToRefreshListView);
			}
			setDetailData();
		}
		
		// 如果传过来的是 visitId,再调记录详情接口重新获取visit
		if (visit == null && !TextUtils.isEmpty(visitId)) {
			getVisitDetail(true);
		}
	}
	
	/**
	 * Only the user block checks visit for null; the later lines dereference it directly, so
	 * callers must pass a non-null visit, as both getIntentData and getVisitDetail do.
	 */
	private void setDetailData() {
		if (visit != null) {
			if (visit.getUser() != null) {
				String nickName = visit.getUser().getNickname();
				if (!TextUtils.isEmpty(nickName)) {
					tvUserName.setText(visit.getUser().getNickname());
					// Shows the nickname's last character, e.g. "abc" gives "c"; the non-empty
					// check above keeps substring from failing on an empty name.
					tvLastName.setText(nickName.substring(nickName.length()-1));
				}
				CommonViewUtil.handlerUserCircularImage(visit.getUser(), imgHeader, tvLastName);
			}
		}
		
		// 格式化创建日期
		CommonViewUtil.setTvCreatAtStyleAndValue(visit.getCreated_at(), tvCreateAt);
		if (!TextUtils.isEmpty(visit.getContent())) {
			tvContent.setVisibility(View.VISIBLE);
			tvContent.setText(visit.getContent());
		} else {
			tvContent.setVisibility(View.GONE);
		}
		// Image在visit.images
		if (visit.getImages() != null && visit.getImages().size() > 0) {

			// The images are copied into a fresh list before being handed to ImagesAdapter.
			List<Image> images = new ArrayList<Image>();
			lyPhoto.setVisibility(View.VISIBLE);
			images.clear();
			images.addAll(visit.getImages());
			LogUtil.d("devlog", "images>===" + images.size());
			ImagesAdapter imagesAdapter = new ImagesAdapter(this, images);
			gvPhotos.setAdapter(imagesAdapter);
		} else {
			lyPhoto.setVisibility(View.GONE);
		}
		List<Doc> docs = new ArrayList<Doc>();
		if (visit.getDocs() != null && visit.getDocs().size() > 0) {
			// Unlike the images, the docs list from the visit is passed to the adapter as is, not
			// copied.
			docs = visit.getDocs();
			lyDoc.setVisibility(View.VISIBLE);
			lvDocs.setAdapter(new CommonDocListAdapter(this, docs));
			// Making the embedded doc list non-focusable keeps it from taking focus inside the
			// outer comment list.
			lvDocs.setFocusable(false);
		} else {
			lyDoc.setVisibility(View.GONE);
		}
		
		// Both location rows appear only when an area is set; the building name is shown only if
		// also non-empty.
		if (!TextUtils.isEmpty(visit.getArea())) {
			
			lyLocation1.setVisibility(View.VISIBLE);
			lyLocation2.setVisibility(View.VISIBLE);
			
			tvLocation1.setText(visit.getArea());
			tvLocation2.setText(visit.getArea());
			if (!TextUtils.isEmpty(visit.getBuilding())) {
				tvHouseName.setVisibility(View.VISIBLE);
				tvHouseName.setText(visit.getBuilding());
			} else {
				tvHouseName.setVisibility(View.GONE);
			}
			
			lyLocation2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					LogUtil.d("devlog", "==lat :"+visit.getLatitude() + "lng:"+visit.getLongitude());
					// The listener reads the visit field at click time, so it uses whichever visit
					// is current then, not the one present when it was attached.
					NavigationUtil.gotoCommonAddressLocationDetailActivity(RecordDetailActivity.this, visit.getLatitude(), visit.getLongitude(), visit.getArea());
					
				}
			});
		} else {
			lyLocation1.setVisibility(View.GONE);
			lyLocation2.setVisibility(View.GONE);
		}
		if (visit.getObj() != null) {
			
			StringBuffer sb = new StringBuffer();
			// The prefix comes from the first non-empty id in the order cid, scid, ctid; e.g.
			// empty cid and non-empty scid give "签约机会【name】", and with all three empty only
			// "【name】" is shown.
			if (!TextUtils.isEmpty(visit.getObj().getCid())) {
				sb.append("客户");
			} else if (!TextUtils.isEmpty(visit.getObj().getScid())) {
				sb.append("签约机会");
			} else if (!TextUtils.isEmpty(visit.getObj().getCtid())) {
				sb.append("联系人");
			}
			sb.append("【").append(visit.getObj().getName()).append("】");
			tvRecordSource.setText(sb);
		} else {
			tvRecordSource.setText("未知");
		}
		//Source
		tvSource.setText("来自:"+CommonUtil.getSourceStr(visit.getSource()));
		// 评论列表
		adapter = new RecordCommentDataAdapter(this, comments, headerView);
		lvDatas.setAdapter(adapter);
	}
	
	@Override
	public void onBackPressed() {
		// When AppManager does not find MainActivity, back starts it and finishes this screen, so
		// the user lands on the main screen rather than leaving the app.
		if (AppManager.getAppManager().findActivity(MainActivity.class)) {
			super.onBackPressed();
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			exitAnim();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		case R.id.btnSend:
			addComment();
		default:
			break;
		}
	}
	
	/**
	 * 发表评论
	 */
	private void addComment() {
		// The check uses the raw text, so input of only spaces counts as non-empty and is sent.
		if (TextUtils.isEmpty(etContent.getText().toString())) {
			ToastUtil.showMessage(this, "请输入评论内容");
		} else if (!isNetworkAvailable()) {
			ToastUtil.showMessage(this, R.string.network_isavailable);
		} else {
			showProgressDialog(R.string.submiting);
			// On success the keyboard is hidden, the input cleared and the thread reloaded from
			// page 1 so the new comment shows; on failure the typed text is kept.
			CustomerVisitCommentApi.addComment(getToken(), getUid(), getGid(), visitId, "comment", "", etContent.getText().toString(), new ApiCallBack() {
				
				@Override
				public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
					closeProgressDialog();
					if (ErrorCodeUtil.checkStatusCode(statusCode, RecordDetailActivity.this, response)) {
						SysUtil.hideInput(RecordDetailActivity.this);
						etContent.setText("");
						curPage = 1;
						startDoPullRefreshing(pullToRefreshListView);
					}
				}
			});
		}
	}
	
	/**
	 * The dialog flag is captured so the callback closes the progress dialog only when this call
	 * opened it.
	 */
	private void getVisitDetail(final boolean isNeedShowDialog) {
		if (isNeedShowDialog) {
			showProgressDialog(R.string.loading);
		}
		CustomerVisitApi.getVisitDetail(getToken(), getUid(), getGid(), visitId, new ApiCallBack() {
			
			@Override
			public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
				if (isNeedShowDialog) {
					closeProgressDialog();
				}
				if (ErrorCodeUtil.checkStatusCode(statusCode, RecordDetailActivity.this, response)) {
					visit = JSONHelper.getObject(response, Customer_Visit.class);
					if (visit != null) {
						setDetailData();
						// Comments are requested only after the visit is rendered, so the adapter
						// exists when the first page arrives.
						startDoPullRefreshing(pullToRefreshListView);
					}
				}
			}
		});
	}
	
	/**
	 * 记录评论---》列表
	 */
	private void getCommentLists() {
		// Requests page curPage with a page size of 20; the response comes back to this activity's
		// onGetResult.
		CustomerVisitCommentApi.getCommentList(getToken(), getUid(), getGid(), visitId, curPage + "", "20", this);
	}

	@Override
	public void onGetResult(String requestUrl, int statusCode,
			JSONObject response) {
		// The refresh indicator is stopped before the status check, so it ends on failure too; a
		// failure leaves curPage unchanged and the next pull retries the same page.
		notifyPullRefreshComplete(pullToRefreshListView);
		if (ErrorCodeUtil.checkStatusCode(statusCode, this, response)) {
			BaseData<Customer_Visit_Comment> baseData = JSONHelper
					.getObjectBase(response, Customer_Visit_Comment.class);
			if (baseData != null && baseData.getMeta() != null) {
				// If the response has no meta, the previous page count is kept.
				totalPageCount = baseData.getMeta().getPage_count();
			}
			List<Customer_Visit_Comment> results = new ArrayList<Customer_Visit_Comment>();
			if (baseData != null ) {
				if (baseData.getList() != null) {
					results = baseData.getList();
				}
			}
			// Page 1 replaces the list, later pages append to it; a response with no list adds
			// nothing but still advances the page.
			if (curPage == 1) { // 第一页，清空集合
				comments.clear();
			}
			comments.addAll(results);
			// The adapter is created in setDetailData(), so it stays null until a visit has been
			// shown; the comments are kept and appear once it is created.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			// Only a single-page result turns off "more data"; for several pages the flag stays on
			// and onPullUpToRefresh stops once curPage passes totalPageCount.
			if (totalPageCount == 1) {
				pullToRefreshListView.setHasMoreData(false);
			} else {
				pullToRefreshListView.setHasMoreData(true);
			}
			// E.g. after loading page 1 of 3, curPage becomes 2 for the next pull up.
			curPage++;
		}
	}

	/**
	 * Positions map as row 0 to the header and row i to comments[i-1]; the count is one more than
	 * the comment count, so the header shows even with no comments.
	 */
	class RecordCommentDataAdapter extends BaseAdapter {
		
		Context context;
		List<Customer_Visit_Comment> comments = new ArrayList<Customer_Visit_Comment>();
		ImageLoader imageLoader;
	    DisplayImageOptions defaultOptions;
	    View headerView;
	    
		public RecordCommentDataAdapter(Context context, List<Customer_Visit_Comment> comments, View headerView) {
			this.context = context;
			this.comments = comments;
			this.headerView = headerView;
			imageLoader = ImageLoader.getInstance();
			defaultOptions = BaseApplication.getUserCircularHeaderDisplayOptions();
		}
		
		@Override
		public int getCount() {
			return comments.size() + 1;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0 == 0 ? headerView : comments.get(arg0 - 1);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		
		@Override
		public int getItemViewType(int position) {
			return position == 0 ? VIEW_TYPE_1 : VIEW_TYPE_2;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			View view = convertView;
			ViewHolder holder = null;
			int type = getItemViewType(position);
			if (view == null) {
				switch (type) {
				case VIEW_TYPE_1:
					// The header is returned as is; setDetailData has already filled it, so
					// nothing is bound for this type.
					view = headerView;
					break;

				case VIEW_TYPE_2:
					// The holder caches the child views on the row through setTag; a recycled
					// comment row retrieves it below, and the cast holds because convertView only
					// comes from the pool of the same view type.
					view = LayoutInflater.from(context).inflate(R.layout.notice_comment_item, null);
					holder = new ViewHolder();
					holder.lyApprTitle = view.findViewById(R.id.lyApprTitle);
					holder.imgHeader = (RoundedImageView) view.findViewById(R.id.imgHeader);
					holder.tvCommentTitleLable = (TextView) view.findViewById(R.id.tvCommentTitleLable);
					holder.tvLastName = (TextView) view.findViewById(R.id.tvLastName);
					holder.tvUserName = (TextView) view.findViewById(R.id.tvUserName);
					holder.tvComment = (TextView) view.findViewById(R.id.tvComment);
					holder.tvDate = (TextView) view.findViewById(R.id.tvDate);
					holder.tvSource = (TextView) view.findViewById(R.id.tvSource);
					view.setTag(holder);
					break;
				default:
					break;
				}
				
			} else {
				switch (type) {
				case VIEW_TYPE_1:
					break;
				case VIEW_TYPE_2:
					holder = (ViewHolder) view.getTag();
					break;
				default:
					break;
				}
			}
			
			switch (type) {
			case VIEW_TYPE_1:
				break;
			case VIEW_TYPE_2:
			{
				// Only the first comment row shows the list title; other rows hide it explicitly,
				// since a recycled row may still have it visible.
				if (position == 1) { // 在评论顶部显示评论列表title
					if (holder.tvCommentTitleLable != null && holder.lyApprTitle != null) {
						holder.tvCommentTitleLable.setText("评论列表");
						holder.lyApprTitle.setVisibility(View.VISIBLE);
						holder.tvCommentTitleLable.setVisibility(View.VISIBLE);
					}
				} else {
					if (holder.tvCommentTitleLable != null && holder.lyApprTitle != null) {
						holder.lyApprTitle.setVisibility(View.GONE);
						holder.tvCommentTitleLable.setVisibility(View.GONE);
					}
				}
				Customer_Visit_Comment comment = comments.get(position-1);
				if (comment.getUser() != null) {
					holder.tvUserName.setText(comment.getUser().getNickname());
					CommonViewUtil.handlerUserCircularImage(comment.getUser(), holder.imgHeader, holder.tvLastName);
				}
				holder.tvComment.setText(comment.getContent());
				CommonViewUtil.setTvCreatAtStyleAndValue(comment.getCreated_at(), holder.tvDate);
				
				holder.tvSource.setText("来自:" + CommonUtil.getSourceStr(comment.getSource()));
				
			}
			break;

			default:
				break;
			}
			
			return view;
		}
		
		/**
		 * Child views of one comment row, looked up once when the row is inflated.
		 */
		class ViewHolder {
			View lyApprTitle;
			RoundedImageView imgHeader;
			TextView tvCommentTitleLable;
			TextView tvLastName;
			TextView tvUserName;
			TextView tvComment;
			TextView tvSource;
			TextView tvDate;
		}
	}
}
