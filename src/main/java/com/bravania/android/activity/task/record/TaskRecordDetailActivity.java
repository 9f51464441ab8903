/*
 * Shows one task record (author, text, time, source, images) as the first row of a pull-to-refresh
 * list, followed by its paged comments, and lets the user post new comments. The record either
 * arrives whole in the TASKRECORD_DATA extra or is fetched by TASKRECORD_ID; both paths call
 * setDetailData to fill the header and create the adapter before startDoPullRefreshing loads
 * comments. Comment pages are requested by getCommentLists and handled in the activity's own
 * onGetResult, which shares curPage and totalPageCount with the refresh listener. When opened from
 * a notification, it cancels that notification and, after a successful fetch, broadcasts a reload
 * of the to-do count.
 */
package com.bravania.android.activity.task.record;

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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.TaskApi;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.AppManager;
import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.activity.mainui.MainActivity;
import com.bravania.android.adapter.ImagesAdapter;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.Image;
import com.bravania.android.model.customer.Customer_Visit_Comment;
import com.bravania.android.model.task.TaskRecord;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NotificationUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.MyGridView;
import com.oblatro.util.IntentUtil;
import com.oblatro.util.SysUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class TaskRecordDetailActivity extends BaseActivity implements
		ApiCallBack, View.OnClickListener {

	/**
	 * Adapter view types: 0 for the record header at position 0, 1 for each comment row.
	 */
	private static final int VIEW_TYPE_1 = 0;
	private static final int VIEW_TYPE_2 = 1;
	public static final String TASKRECORD_DATA = "TaskRECORD_DATA";

	public static final String IS_RROM_NOTIFY = "IS_RROM_NOTIFY";

	/**
	 * Read from the IS_RROM_NOTIFY extra; controls cancelling the notification and the to-do count
	 * broadcast.
	 */
	boolean isFromNotify = false;

	public static final String TASKRECORD_ID = "TASKRECORD_ID";
	TaskRecord taskRecord;
	String  recordId = "";
	//通用 View 头部
	RoundedImageView imgHeader;//头像
	TextView tvLastName ;//拼音
	TextView tvUserName ;//姓名
	TextView tvRemark ;//备注
	TextView tvDate ;//时间
	TextView tvSource ;//来源
	
	MyGridView gvPhotos;
	Button btnSend;
	
	//评论列表头部
	View headerView;//头部
	View lyPhoto;//图片
	View rlComment;
	TextView tvApprTitleLable ;
	View lyApprTitle, viewSplitColor;
	
	//foot
	EditText etContent;
	
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	RecordCommentDataAdapter adapter;
	
	/**
	 * curPage is the next page to request and rises after each successful page; totalPageCount
	 * comes from the response meta and starts at 1.
	 */
	int           curPage      = 1;
	int           totalPageCount = 1;
	/**
	 * The adapter holds this same list instance, so clearing or adding here and then calling
	 * notifyDataSetChanged updates the rows.
	 */
	List<Customer_Visit_Comment> comments = new ArrayList<Customer_Visit_Comment>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.task_record_detail);
		initViews();
		setListener();
		getIntentData();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initViews() {
		hideImgBtnRight();
		setTitle("记录详情");
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true, false, true, true);
		
		
		// Inflated once and returned by the adapter as the row at position 0, instead of being
		// added as a list header.
		headerView = LayoutInflater.from(TaskRecordDetailActivity.this).inflate(R.layout.task_record_listitem2, null);

		imgHeader = (RoundedImageView) headerView.findViewById(R.id.imgHeader);
		lyPhoto = headerView.findViewById(R.id.lyPhoto);
		rlComment = headerView.findViewById(R.id.rlComment);
		// The comment and title areas of this shared item layout are hidden while it serves as the
		// record header.
		rlComment.setVisibility(View.GONE);
		tvApprTitleLable = (TextView) headerView.findViewById(R.id.tvApprTitleLable);
		lyApprTitle = headerView.findViewById(R.id.lyApprTitle);
		viewSplitColor = headerView.findViewById(R.id.viewSplitColor);
		
		lyPhoto = headerView.findViewById(R.id.lyPhoto);
		imgHeader = (RoundedImageView) headerView.findViewById(R.id.imgHeader);
		tvLastName = (TextView) headerView.findViewById(R.id.tvLastName);
		tvUserName = (TextView) headerView.findViewById(R.id.tvUserName);
		tvRemark = (TextView) headerView.findViewById(R.id.tvRemark);
		tvDate = (TextView) headerView.findViewById(R.id.tvDate);
		tvSource = (TextView) headerView.findViewById(R.id.tvSource);
		gvPhotos = (MyGridView) headerView.findViewById(R.id.gvPhotos);
		
		lyApprTitle.setVisibility(View.GONE);

		
		etContent = (EditText) findViewById(R.id.etContent);
		btnSend = (Button) findViewById(R.id.btnSend);

		headerView.setClickable(false);
		// Linkify.ALL makes links, emails, phone numbers and map addresses in the record text
		// clickable; text selection needs API 11, hence the version check.
		tvRemark.setAutoLinkMask(Linkify.ALL);
		if (Build.VERSION.SDK_INT >= 11) {
			tvRemark.setTextIsSelectable(true);
		}

	}

	private void setListener() {
		setImgBtnLeftListenr(this);
		btnSend.setOnClickListener(this);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down restarts at page 1, so the result handler clears old comments
				// before adding new ones.
				curPage = 1;
				getCommentLists();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling up requests curPage only while it does not exceed totalPageCount; once
				// pages 1 and 2 of 2 are loaded, curPage is 3 and no request is sent.
				if(curPage > totalPageCount){
					pullToRefreshListView.setHasMoreData(false);
				}else{
					getCommentLists();
				}
			}
		});
		
	}

	private void getIntentData() {
		isFromNotify = getIntentBooleanByKey(IS_RROM_NOTIFY);
		taskRecord = (TaskRecord) getIntentObjectByKey(TASKRECORD_DATA);
		recordId = getIntentStringByKey(TASKRECORD_ID);

		if (isFromNotify) {
			// The notify_type extra is passed to cancelId to identify which notification to
			// cancel.
			int notifyType = IntentUtil.getIntentIntByKey(this.getIntent(),
					"notify_type");
			NotificationUtil.cancelId(this, notifyType);
			LogUtil.e("jife", "=notifyType=" + notifyType);
		}

		// A passed-in record takes priority: its id replaces TASKRECORD_ID, and comments load only
		// if that id is non-empty; without a record, the detail is fetched by the id extra.
		if (taskRecord != null) {
			recordId = taskRecord.getId();
			setDetailData();
			if (!TextUtils.isEmpty(recordId)) {
				startDoPullRefreshing(pullToRefreshListView);
			}
		} else {
			getDetailData(true);
		}
	}
	


	/**
	 * One flag controls both showing and closing the progress dialog, so the two stay paired.
	 */
	private void getDetailData(final boolean isNeedShowDialog) {
		if (isNeedShowDialog) {
			showProgressDialog(R.string.loading);
		}
		TaskApi.getTaskRecordDetail(getToken(),getUid(), getGid(), recordId, new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						if (isNeedShowDialog) {
							closeProgressDialog();
						}
						if (ErrorCodeUtil.checkStatusCode(statusCode, TaskRecordDetailActivity.this, response)) {
							taskRecord = JSONHelper.getObject(response,
									TaskRecord.class);
							// If the reply parses to null, the header stays unfilled and no
							// comments are requested.
							if (taskRecord != null) {
								setDetailData();
								startDoPullRefreshing(pullToRefreshListView);
							}
							// Runs on any accepted reply when the screen came from a notification,
							// even if the record parsed to null.
							if (isFromNotify) {
								sendCmdBroadCast(ActionCMDConstant.CMD_RELOAD_TODOCOUNT, null);
							}
						}
					}
				});
	}

	private void setDetailData() {
		
		// Avatar and nickname are set only when the record has a user.
		if (taskRecord.getUser() != null) {
			CommonViewUtil.handlerUserCircularImage(taskRecord.getUser(), imgHeader, tvLastName);
			tvUserName.setText(taskRecord.getUser().getNickname());
		}
		tvRemark.setText(taskRecord.getContent());
		CommonViewUtil.setTvCreatAtStyleAndValue(taskRecord.getCreated_at(), tvDate);
		tvSource.setText("来自:" + CommonUtil.getSourceStr(taskRecord.getSource()));
		
		if (taskRecord.getImages() != null &&
				taskRecord.getImages().size() > 0) {
			// The grid gets its own new list holding the record's images; an empty or null image
			// list hides the grid.
			List<Image> images = new ArrayList<Image>();
			gvPhotos.setVisibility(View.VISIBLE);
			images.clear();
			images.addAll(taskRecord.getImages());
			LogUtil.d("jife", "images>===" + images.size());
			ImagesAdapter imagesAdapter = new ImagesAdapter(this, images);
			gvPhotos.setAdapter(imagesAdapter);
		}else {
			gvPhotos.setVisibility(View.GONE);
		}
		
		// Creates a new adapter on each call, sharing comments and headerView; it must exist
		// before the first comment page arrives, because onGetResult calls notifyDataSetChanged on
		// it.
		adapter = new RecordCommentDataAdapter(TaskRecordDetailActivity.this, comments,
				headerView);
		lvDatas.setAdapter(adapter);
		
		
	}

	@Override
	public void onBackPressed() {
		// If MainActivity is not in the AppManager stack, for example when opened from a
		// notification, it is started before this screen finishes, so going back lands in the main
		// screen.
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
			this.onBackPressed();
			break;
		case R.id.btnSend:
			addComment();
			break;
		default:
			break;
		}
	}

	// 去添加评论
	private void addComment() {

		// Only empty text is rejected; unlike the add-record screen, whitespace-only text is not
		// checked. The network is checked before sending.
		if (TextUtils.isEmpty(etContent.getText().toString())) {
			ToastUtil.showMessage(this, "请输入评论内容");
		} else if (!isNetworkAvailable()) {
			ToastUtil.showMessage(this, R.string.network_isavailable);
		} else {
			showProgressDialog(R.string.submiting);
			
			// The type "comment" and the "1" argument are fixed, and one string argument is sent
			// blank.
			TaskApi.addTaskRecordComment(getToken(),getUid(), getGid(),
					recordId, "comment", "","1", 
					etContent.getText().toString(),
					new ApiCallBack() {

						@Override
						public void onGetResult(String requestUrl,
								int statusCode, JSONObject response) {
							closeProgressDialog();
							if (ErrorCodeUtil.checkStatusCode(statusCode, TaskRecordDetailActivity.this,
									response)) {
								SysUtil.hideInput(TaskRecordDetailActivity.this);
								// After success the input is cleared and the list reloads from
								// page 1, so the new comment appears.
								etContent.setText("");
								curPage = 1;
								startDoPullRefreshing(pullToRefreshListView);
							}
						}
					});
		}
	}



	private void getCommentLists() {
		
		// The page size is fixed at 20 and the page number is sent as a string; the reply arrives
		// in this activity's onGetResult.
		TaskApi.getTaskRecordCommentList(getToken(), getUid(),getGid(), recordId,
				curPage + "", "20", this);
	}
	@Override
	public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
		// The refresh indicator is stopped before the status check, so it also stops when the
		// request fails.
		notifyPullRefreshComplete(pullToRefreshListView);
		if (ErrorCodeUtil.checkStatusCode(statusCode,this, response)) {
			BaseData<Customer_Visit_Comment> baseData  = JSONHelper.getObjectBase(response,Customer_Visit_Comment.class);
			if (baseData != null && baseData.getMeta() != null) {
				totalPageCount = baseData.getMeta().getPage_count();
				
			}
			// A missing list counts as empty, so addAll below adds nothing.
			List<Customer_Visit_Comment> results = new ArrayList<Customer_Visit_Comment>();
			if (baseData != null && baseData.getList()!=null) {
				results = baseData.getList();
			}
			
			// Page 1 replaces the comments; later pages append to them.
			if (curPage == 1) {
				comments.clear();
			}
			comments.addAll(results);
			adapter.notifyDataSetChanged();
			
			// With more than one page the flag stays true even on the last page, and the pull-up
			// listener's curPage > totalPageCount check is what stops further requests.
			if (totalPageCount == 1) {
				pullToRefreshListView.setHasMoreData(false);
			}else {
				pullToRefreshListView.setHasMoreData(true);
			}
			// curPage rises only on success, so a failed page is requested again on the next
			// pull-up.
			curPage++;
		}
	}
	
	
	
	/**
	 * Position 0 is the header view and position n is comments[n-1], so getCount is the comment
	 * count plus one.
	 */
	class RecordCommentDataAdapter extends BaseAdapter {

		Context context;
		List<Customer_Visit_Comment> comments = new ArrayList<Customer_Visit_Comment>();
		View headerView;
		ImageLoader imageLoader;
		DisplayImageOptions defaultOptions;

		public RecordCommentDataAdapter(Context context,
				List<Customer_Visit_Comment> comments, View headerView) {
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
			// For example, position 3 returns comments.get(2).
			return arg0 == 0 ? headerView : comments.get(arg0 - 1);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public int getItemViewType(int position) {
			return position == 0 ? VIEW_TYPE_1 : VIEW_TYPE_2;// 2种item
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			int type = getItemViewType(position);
			// The header row always uses the same headerView instance; comment rows are inflated
			// once and reuse their ViewHolder through the view tag.
			if (convertView == null) {
				switch (type) {
				case VIEW_TYPE_1:// 头部
					convertView = headerView;
					break;
				case VIEW_TYPE_2:// 列表数据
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
				}

			} else {
				switch (type) {
				case VIEW_TYPE_1:

					break;
				case VIEW_TYPE_2:
					holder = (ViewHolder) convertView.getTag();
					break;
				}
			}

			switch (type) {
			case VIEW_TYPE_2:
				// Position 1 (the first comment) shows the comment-list title bar, and every other
				// row hides it, because a recycled row may still have it visible.
				if (position == 1) {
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

				Customer_Visit_Comment comment = comments.get(position - 1);
				// Avatar and name are set only when the comment has a user.
				if (comment.getUser() != null) {
					CommonViewUtil.handlerUserCircularImage(comment.getUser(), holder.imgHeader, holder.tvLastName);
					holder.tvUserName.setText(comment.getUser().getNickname());
				}
				holder.tvComment.setText(comment.getContent());
				CommonViewUtil.setTvCreatAtStyleAndValue(comment.getCreated_at(), holder.tvDate);
				holder.tvSource.setText("来自:" + CommonUtil.getSourceStr(comment.getSource()));
				break;
				
			}
			return convertView;
		}

		/**
		 * Holds a comment row's child views so recycled rows skip findViewById.
		 */
		class ViewHolder {
			
			RoundedImageView imgHeader;
			View lyApprTitle;
			TextView tvCommentTitleLable;
			TextView tvLastName ;
			TextView tvUserName ;
			TextView tvComment ;
			TextView tvDate ;
			TextView tvSource ;
		}
	}

}
