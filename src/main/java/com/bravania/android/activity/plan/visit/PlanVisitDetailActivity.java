/*
 * Shows one plan visit record and the comments posted on it, and lets the user add a comment.
 * onCreate builds the views, wires the listeners, then reads the intent. It either renders a
 * PlanVisit passed in the intent or fetches it by id, and setDetailData then installs a list
 * adapter whose first row is the record itself. Comment pages are requested by getCommentLists and
 * land in this activity's onGetResult, which fills the comments list that the adapter reads by
 * reference. curPage and totalPageCount, shared by the pull-to-refresh handlers and onGetResult,
 * drive paging.
 */
package com.bravania.android.activity.plan.visit;

import cn.zalravio.android.ActionCMDConstant;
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
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.PlanApi;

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
import com.bravania.android.model.plan.PlanVisit;
import com.bravania.android.model.plan.Plan_Visit_Comment;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.NotificationUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.MyGridView;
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
 * Implements ApiCallBack only for comment-list responses, which go to onGetResult below; the
 * detail fetch and the comment post use their own anonymous callbacks.
 */
public class PlanVisitDetailActivity extends BaseActivity implements ApiCallBack, OnClickListener {
	public static final String PLANVISIT_DATA = "PLANVISIT_DATA";
	public static final String IS_RROM_NOTIFY = "IS_RROM_NOTIFY";
	public static final String PLANVISIT_ID = "PLANVISIT_ID";

	PlanVisit planVisit;
	ListView lvDatas;
	PullToRefreshListView pullToRefreshListView;
	View headerView;
	RoundedImageView imgHeader;
	MyGridView gvPhotos;
	View lyPhoto, lyDoc;
	View lyApprTitle,rlComment;
	TextView tvApprTitleLable;
	EditText etContent;
	MyListView lvDocs;
	View viewSplitColor;
	TextView tvLastName, tvUserName, tvRemark, tvDate, tvLocation1, tvLocation2;

	View lyLocation1, lyLocation2;

	boolean isFromNotify = false;
	String pkId = "";
	Button btnSend;

	/**
	 * curPage is the next page to request: 1 means the list is rebuilt from scratch, and it grows
	 * by one after every successful page. totalPageCount comes from the response meta.
	 */
	int curPage = 1;
	int totalPageCount = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initViews must run before setListener, which uses btnSend, and before
		// getIntentData, which may call setDetailData and fill the header views at once.
		setContentLayout(R.layout.task_record_detail);
		initViews();
		setListener();
		getIntentData();
	}

	@TargetApi(11)
	private void initViews() {
		hideImgBtnRight();
		setTitle("跟进记录详情");

		pullToRefreshListView = (PullToRefreshListView) this.findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true, false, true, true);

		// The record layout is inflated once and served by the adapter as row 0, so it scrolls
		// together with the comments instead of being added as a ListView header.
		headerView = LayoutInflater.from(this).inflate(R.layout.plan_visit_listitem, null);
		imgHeader = (RoundedImageView) headerView.findViewById(R.id.imgHeader);

		lyPhoto = headerView.findViewById(R.id.lyPhoto);
		lyDoc = headerView.findViewById(R.id.lyDoc);
		rlComment = headerView
				.findViewById(R.id.rlComment);
		rlComment.setVisibility(View.GONE);
		tvApprTitleLable = (TextView) headerView.findViewById(R.id.tvApprTitleLable);

		lyApprTitle =headerView.findViewById(R.id.lyApprTitle);
		viewSplitColor = headerView.findViewById(R.id.viewSplitColor);

		lyPhoto = headerView.findViewById(R.id.lyPhoto);
		lyDoc = headerView.findViewById(R.id.lyDoc);

		tvLastName = (TextView) headerView.findViewById(R.id.tvLastName);
		tvUserName = (TextView) headerView.findViewById(R.id.tvUserName);
		tvRemark = (TextView) headerView.findViewById(R.id.tvRemark);
		tvDate = (TextView) headerView.findViewById(R.id.tvDate);

		lyLocation1 = headerView.findViewById(R.id.lyLocation1);
		lyLocation2 = headerView.findViewById(R.id.lyLocation2);
		tvLocation1 = (TextView) headerView.findViewById(R.id.tvLocation1);
		tvLocation2 = (TextView) headerView.findViewById(R.id.tvLocation2);
		
		gvPhotos = (MyGridView) headerView.findViewById(R.id.gvPhotos);
		lvDocs = (MyListView) headerView.findViewById(R.id.lvDocs);

		// The approval title block of the reused item layout is hidden for the record row; comment
		// rows use their own title block for the list heading.
		lyApprTitle.setVisibility(View.GONE);
		// The input box and send button belong to the activity layout, not to the header row.
		etContent = (EditText) findViewById(R.id.etContent);
		btnSend = (Button) findViewById(R.id.btnSend);
		
		headerView.setClickable(false);
		tvRemark.setAutoLinkMask(Linkify.ALL);
		// setTextIsSelectable exists only from API 11, so the call is guarded by the platform
		// version.
		if(Build.VERSION.SDK_INT>11)
			tvRemark.setTextIsSelectable(true);
	}

	private void setListener() {
		setImgBtnLeftListenr(this);
		btnSend.setOnClickListener(this);
		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 1 makes onGetResult clear the old comments before adding the
				// new first page.
				curPage = 1;
				getCommentLists();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with totalPageCount 3, after pages 1 to 3 have loaded curPage is 4, so
				// the pull-up only switches off the more-data footer and sends no request.
				if (curPage > totalPageCount) {
					pullToRefreshListView.setHasMoreData(false);
				} else {
					getCommentLists();
				}
			}
		});
	}

	private void getIntentData() {
		// pkId is read from the intent first; if a whole PlanVisit object was passed, its id
		// replaces it further down.
		isFromNotify = getIntentBooleanByKey(IS_RROM_NOTIFY);
		planVisit = (PlanVisit) getIntentObjectByKey(PLANVISIT_DATA);

		pkId = getIntentStringByKey(PLANVISIT_ID);

		if (isFromNotify) {
			// The notification to cancel is picked by the int stored under notify_type in the same
			// intent.
			int notifyType = IntentUtil.getIntentIntByKey(getIntent(), "notify_type");
			com.bravania.android.util.NotificationUtil.cancelId(this, notifyType);
			LogUtil.e("jife", "=notifyType=" + notifyType);

		}
		// With a passed object the record is drawn at once and comments load only if it has an id;
		// without one the record is fetched by pkId behind a blocking progress dialog.
		if (planVisit != null) {
			pkId = planVisit.getId();
			setDetailData();
			if (!TextUtils.isEmpty(pkId))
				startDoPullRefreshing(pullToRefreshListView);
		} else {
			getDetailData(true);
		}
	}

	/**
	 * isNeedShowDialog also decides whether the callback closes the dialog, so a dialog is only
	 * closed when this call opened it.
	 */
	private void getDetailData(final boolean isNeedShowDialog) {
		if (isNeedShowDialog)
			showProgressDialog(R.string.loading);
		PlanApi.getPlanEventRecordDetail(getToken(), getUid(), getGid(), pkId, new ApiCallBack() {

			@Override
			public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
				if(isNeedShowDialog)
					closeProgressDialog();
				if (ErrorCodeUtil.checkStatusCode(statusCode, PlanVisitDetailActivity.this, response)) {
					// If parsing yields null nothing is drawn and no comments are requested,
					// though a notification-opened screen still sends the broadcast below.
					planVisit = JSONHelper.getObject(response, PlanVisit.class);
					if (planVisit != null) {
						setDetailData();
						startDoPullRefreshing(pullToRefreshListView);
					}
					if (isFromNotify)// 如果是推送进来的
						sendCmdBroadCast(ActionCMDConstant.CMD_RELOAD_TODOCOUNT, null);
				}

			}

		});
	}

	/**
	 * Requires planVisit to be non-null. Each call builds a fresh adapter over the shared comments
	 * list and sets it on the list view.
	 */
	private void setDetailData() {
		if (planVisit.getUser() != null) {
			CommonViewUtil.handlerUserCircularImage(planVisit.getUser(), imgHeader, tvLastName);
			tvUserName.setText(planVisit.getUser().getNickname());
		}
		tvRemark.setText(planVisit.getContent());
		CommonViewUtil.setTvCreatAtStyleAndValue(planVisit.getCreated_at(), tvDate);
		// 图片
		if (null != planVisit.getImages() && planVisit.getImages().size() > 0) {
			// The images are copied into a new list before being handed to ImagesAdapter.
			List<Image> Thumbimages = new ArrayList<Image>();
			gvPhotos.setVisibility(View.VISIBLE);
			Thumbimages.clear();
			Thumbimages.addAll(planVisit.getImages());
			LogUtil.d("jife", "images>===" + Thumbimages.size());
			ImagesAdapter mImagesAdapter = new ImagesAdapter(this, Thumbimages);
			gvPhotos.setAdapter(mImagesAdapter);
		} else {
			gvPhotos.setVisibility(View.GONE);
		}
		List<Doc> docs = new ArrayList<Doc>();
		// 附件
		if (null != planVisit.getDocs() && planVisit.getDocs().size() > 0) {
			docs = planVisit.getDocs();
			lyDoc.setVisibility(View.VISIBLE);
			lvDocs.setAdapter(new CommonDocListAdapter(this, docs));
			lvDocs.setFocusable(false);
		} else {
			lyDoc.setVisibility(View.GONE);
		}
		// The adapter is created here. onGetResult notifies it only once it exists, and comments
		// loaded before this method has run are shown when it is created.
		adapter = new RecordCommentDataAdapter(PlanVisitDetailActivity.this, comments, headerView);
		lvDatas.setAdapter(adapter);

		// The same area text fills both location rows; only lyLocation2 opens the map detail
		// screen.
		if (null != planVisit.getArea() && !TextUtils.isEmpty(planVisit.getArea())) {
			lyLocation1.setVisibility(View.VISIBLE);
			lyLocation2.setVisibility(View.VISIBLE);
			tvLocation1.setText(planVisit.getArea());
			tvLocation2.setText(planVisit.getArea());
		} else {
			lyLocation1.setVisibility(View.GONE);
			lyLocation2.setVisibility(View.GONE);
		}
		// The click reads latitude, longitude and area from planVisit at click time, so a later
		// reload is reflected.
		lyLocation2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationUtil.gotoCommonAddressLocationDetailActivity(PlanVisitDetailActivity.this,
						planVisit.getLatitude(), planVisit.getLongitude(), planVisit.getArea());
			}
		});
	}

	@Override
	public void onBackPressed() {
		// When MainActivity is already in the app's activity stack, back behaves normally;
		// otherwise MainActivity is started and this screen finished, so back lands on the main
		// screen.
		if (AppManager.getAppManager().findActivity(MainActivity.class)) {
			super.onBackPressed();
		} else {
			Intent mIntent = new Intent(this, MainActivity.class);
			startActivity(mIntent);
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
			break;

		default:
			break;
		}
	}

	private void addComment() {
		// Only a zero-length text is rejected; whitespace-only input is sent.
		if (TextUtils.isEmpty(etContent.getText().toString())) {
			ToastUtil.showMessage(this, "请输入评论内容");
		} else if (!isNetworkAvailable()) {
			ToastUtil.showMessage(this, R.string.network_isavailable);
		} else {
			showProgressDialog(R.string.submiting);
			// Posts the typed text against pkId, using the same two module strings that
			// getCommentLists sends.
			PlanApi.addComment(getToken(), getUid(), getGid(), pkId, "plan", "taskvisits", "comment", "", "1",
					etContent.getText().toString(), new ApiCallBack() {
						@Override
						public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
							closeProgressDialog();
							if (ErrorCodeUtil.checkStatusCode(statusCode, PlanVisitDetailActivity.this, response)) {
								SysUtil.hideInput(PlanVisitDetailActivity.this);
								etContent.setText("");
								// After a successful post the list is reloaded from page 1, so the
								// new comment appears in the refreshed first page.
								curPage = 1;
								startDoPullRefreshing(pullToRefreshListView);
							}
						}
					});
		}
	}

	/**
	 * Shared by reference with RecordCommentDataAdapter: onGetResult changes this list in place
	 * and the adapter reads it, so it must never be reassigned.
	 */
	List<Plan_Visit_Comment> comments = new ArrayList<Plan_Visit_Comment>();
	RecordCommentDataAdapter adapter;

	/**
	 * Row 0 is the record header; every later row is a comment.
	 */
	private static final int VIEW_TYPE_1 = 0;// headerView
	private static final int VIEW_TYPE_2 = 1;// 数据列表row

	/**
	 * Serves the fixed header view at position 0 and one recycled comment row per comment after
	 * it.
	 */
	class RecordCommentDataAdapter extends BaseAdapter {
		List<Plan_Visit_Comment> comments = new ArrayList<Plan_Visit_Comment>();
		View headerView;
		Context context;
		ImageLoader imageLoader;
		DisplayImageOptions defaultOptions;

		public RecordCommentDataAdapter(Context context, List<Plan_Visit_Comment> comments, View headerView) {
			this.context = context;
			this.comments = comments;
			this.headerView = headerView;
			imageLoader = ImageLoader.getInstance();
			defaultOptions = BaseApplication.getUserCircularHeaderDisplayOptions();
		}

		@Override
		public int getCount() {
			// One extra row for the header, so an empty comment list still shows the record (count
			// 1).
			return comments.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// Positions are shifted by one: position 3 maps to comments.get(2).
			return position == 0 ? headerView : comments.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			return position == 0 ? VIEW_TYPE_1 : VIEW_TYPE_2;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep the ListView from handing a comment row's recycled view to the
			// header slot or the other way round.
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			int type = getItemViewType(position);
			if (null == convertView) {
				switch (type) {
				case VIEW_TYPE_1:
					// The header row always returns the same headerView instance; it is never
					// inflated again here.
					convertView = headerView;
					break;

				case VIEW_TYPE_2:
					convertView = LayoutInflater.from(context).inflate(R.layout.notice_comment_item, null);
					holder = new ViewHolder();

					holder.lyApprTitle = convertView.findViewById(R.id.lyApprTitle);
					holder.imgHeader = (RoundedImageView) convertView.findViewById(R.id.imgHeader);

					holder.tvCommentTitleLable = (TextView) convertView.findViewById(R.id.tvCommentTitleLable);
					holder.tvLastName = (TextView) convertView.findViewById(R.id.tvLastName);
					holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
					holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
					holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
					holder.tvSource = (TextView) convertView.findViewById(R.id.tvSource);
					convertView.setTag(holder);
					break;
				default:
					break;
				}
			} else {
				switch (type) {
				case VIEW_TYPE_1:
					break;

				case VIEW_TYPE_2:
					holder = (ViewHolder) convertView.getTag();
					break;

				default:
					break;
				}
			}
			switch (type) {
			case VIEW_TYPE_1:
				break;

			case VIEW_TYPE_2:
				// Only the first comment shows the list title bar. The else branch hides it again
				// because a recycled view that was once at position 1 would still have it visible.
				if (position == 1) {
					if (null != holder.tvCommentTitleLable && null != holder.lyApprTitle) {
						holder.tvCommentTitleLable.setText("评论列表");
						holder.lyApprTitle.setVisibility(View.VISIBLE);
						holder.tvCommentTitleLable.setVisibility(View.VISIBLE);
					}
				} else {
					if (null != holder.tvCommentTitleLable && null != holder.lyApprTitle) {
						holder.lyApprTitle.setVisibility(View.GONE);
						holder.tvCommentTitleLable.setVisibility(View.GONE);
					}
				}

				Plan_Visit_Comment comment = comments.get(position - 1);
				// With no user, the name and avatar are left untouched, so a recycled row can
				// still show the previous comment's author.
				if (comment.getUser() != null) {
					holder.tvUserName.setText(comment.getUser().getNickname());
					CommonViewUtil.handlerUserCircularImage(comment.getUser(), holder.imgHeader, holder.tvLastName);
				}
				holder.tvComment.setText(comment.getContent());
				CommonViewUtil.setTvCreatAtStyleAndValue(comment.getCreated_at(), holder.tvDate);
				holder.tvSource.setText("来自:" + CommonUtil.getSourceStr(comment.getSource()));
				break;

			default:
				break;
			}
			return convertView;
		}

		class ViewHolder {
			View lyApprTitle;
			RoundedImageView imgHeader;
			TextView tvCommentTitleLable, tvLastName, tvUserName, tvComment, tvDate, tvSource;
		}
	}

	private void getCommentLists() {
		// Requests page curPage with 20 comments per page and passes this activity as the
		// callback.
		PlanApi.getCommentList(getToken(), getUid(), getGid(), pkId, "plan", "taskvisits", curPage + "",
				"20", this);
	}

	@Override
	public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
		// The refresh indicator is stopped before the status check, so it also stops when the
		// request fails.
		notifyPullRefreshComplete(pullToRefreshListView);
		if (ErrorCodeUtil.checkStatusCode(statusCode, PlanVisitDetailActivity.this, response)) {
			BaseData<Plan_Visit_Comment> baseData = JSONHelper.getObjectBase(response, Plan_Visit_Comment.class);
			if (null != baseData && null != baseData.getMeta()) {
				// Without meta, totalPageCount keeps its previous value.
				totalPageCount = baseData.getMeta().getPage_count();
			}
			List<Plan_Visit_Comment> results = new ArrayList<Plan_Visit_Comment>();
			if (null != baseData && baseData.getList() != null)
				results = baseData.getList();
			// Page 1 replaces the list; any later page is appended.
			if (curPage == 1) {
				comments.clear();
			}
			comments.addAll(results);
			// adapter is still null if comments arrive before setDetailData has run; they are then
			// shown when the adapter is created.
			if (adapter != null)
				adapter.notifyDataSetChanged();
			// Only a single-page result turns the more-data flag off here; for more pages the
			// check in onPullUpToRefresh stops requests once curPage passes totalPageCount.
			if (1 == totalPageCount) {
				pullToRefreshListView.setHasMoreData(false);
			} else {
				pullToRefreshListView.setHasMoreData(true);
			}
			// curPage advances only on success, so after a failed request the next pull asks for
			// the same page again.
			curPage++;
		}
	}

}
