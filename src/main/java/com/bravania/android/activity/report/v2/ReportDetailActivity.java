/*
 * Shows one report fetched by id: a header view with the author, text, photos, documents,
 * location, approver and copy recipients sits above a pull-to-refresh list whose adapter switches
 * among approval scores, comments and likes. loadDataType picks which of the three lists a
 * pull-down reloads, and the comment and like lists each keep a current page and a total page
 * count that the network callbacks advance. onCreate finds the views, then attaches handlers, then
 * reads the intent and starts the first refresh, which fetches the detail. Scoring, commenting,
 * replying, liking and deleting go through ReportApi or child activities, and their results reload
 * the matching list.
 */
package com.bravania.android.activity.report.v2;

import cn.zalravio.android.ActionCMDConstant;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.ReportApi;

import com.bravania.android.AppManager;
import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.common.CommonDialog;
import com.bravania.android.activity.mainui.MainActivity;
import com.bravania.android.adapter.CommonDocListAdapter;
import com.bravania.android.adapter.ImagesAdapter;
import com.bravania.android.model.Approval;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.Doc;
import com.bravania.android.model.Image;
import com.bravania.android.model.Report;
import com.bravania.android.model.ReportCommentModel;
import com.bravania.android.model.User;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.NotificationUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.MyGridView;
import com.bravania.android.view.MyListView;
import com.oblatro.util.IntentUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/**
 * One onClick serves the header tabs, the three add buttons and the title bar buttons, dispatching
 * on the view id.
 */
public class ReportDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra keys read in getIntentData: the report id, whether scoring is offered, whether
	 * deletion is offered, and whether the screen was opened from a notification.
	 */
	public final static String REPORT_ID = "REPORT_ID";
	public final static String ISNEEDAPPR = "ISAPPR";
	public final static String ISCANDEL = "ISCANDEL";

	public final static String IS_RROM_NOTIFY = "IS_RROM_NOTIFY";

	PullToRefreshListView pullToRefreshListView;
	/**
	 * The inner ListView of pullToRefreshListView; its adapter is replaced whenever another tab's
	 * first page loads, and headerView is handed to each of the three adapter constructors.
	 */
	ListView lvDatas;

	ReportApprListDataAdapter apprAdapter;
	ReportCommentListDataAdapter commentListDataAdapter;

	ReportLikeListDataAdapter likeListDataAdapter;

	View headerView;
	RoundedImageView imgHeader;
	TextView tvLastName;
	TextView tvUserName;
	TextView tvCreateAt;
	TextView tvSource;
	View lyLocation1;
	View lyLocation2;
	TextView tvLocation1;
	TextView tvLocation2;
	View lyPhoto;
	MyGridView gvPhotos;
	View lyDoc;
	MyListView lvDocs;
	View lyAppr;
	TextView tvApprUserName;
	TextView tvApprLabel;

	TextView tvTitle;
	TextView tvContent;

	ImagesAdapter imagesAdapter;

	View lyCopy;
	TextView tvCopies;

	ImageView imgType;
	RatingBar ratingBar;

	View lyCommentLike;

	/**
	 * The approval adapter is built on the first successful detail load only; later loads call
	 * notifyDataSetChanged on it instead.
	 */
	boolean isSetAdapter;

	View lyStarAdd;

	/**
	 * 3个列表切换
	 */
	View lyStarList;
	View lyCommentList;
	View lyLikeList;

	TextView tvHeaderViewStarCount;
	TextView tvHeaderViewCommentCount;
	TextView tvHeaderViewLikeCount;

	/**
	 * 1:审批方评分 2:评论 3:点赞
	 */
	int loadDataType = 1;

	/**
	 * Next comment page to request: it is reset to 1 by a refresh and incremented after each
	 * successful page. For example, with 3 pages in total, loading page 3 leaves it at 4, so the
	 * next pull-up sees 4 > 3 and stops.
	 */
	int commentCurPage = 1;
	int commentTotalPageCount = 1;

	int likeCurPage = 1;
	int likeTotalPageCount = 1;

	View lyCommentAdd;
	View lyLikeAdd;

	View lyItemBg;
	/**
	 * 是否已点评/已查看
	 */
	boolean isReadReport = false;

	boolean isFromNotify = false;
	String report_id = "";
	/**
	 * 是否需要点评
	 */
	boolean isNeedAppr = false;
	/**
	 * 只能由发起人删除，因此需要给出判断属性
	 */
	boolean isCanDel = false;

	/**
	 * Reused list behind the photo grid, cleared and refilled on each detail load.
	 */
	List<Image> images = new ArrayList<Image>();

	
	/**
	 * Page 1 clears these lists and builds a new adapter over them; later pages are appended and
	 * only notifyDataSetChanged is called.
	 */
	List<ReportCommentModel> commentModels=new ArrayList<ReportCommentModel>();
	List<ReportCommentModel> likeModels=new ArrayList<ReportCommentModel>();

	
	boolean isAddHeaderView = false;

	/**
	 * The last parsed detail, null until the first successful load; the long-press copy and the
	 * location taps read it.
	 */
	Report report;

	String appr_types = "";
	List<Approval> approvals = new ArrayList<Approval>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.report_detail);
		// initViews must come first because setListener and getIntentData use the views it finds;
		// getIntentData is last because it may start a refresh whose callback fills those views.
		initViews();
		setListener();
		getIntentData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.e("jife", "==ReportDetail =onNewIntent===");
	}

	/**
	 * Finds the list and the add buttons in the page layout, and the rest in a separately inflated
	 * header layout that is later passed to the list adapters.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initViews() {
		// 设置标题
		setTitle(R.string.reportdetail_title);
		setImgBtnLeftListenr(this);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();

		// 初始化刷新
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				true, true, true);

		lyStarAdd = findViewById(R.id.lyStarAdd);
		lyCommentAdd = findViewById(R.id.lyCommentAdd);
		lyLikeAdd = findViewById(R.id.lyLikeAdd);

		// headerView
		headerView = LayoutInflater.from(this).inflate(
				R.layout.headerview_report2, null);

		ratingBar = (RatingBar) headerView.findViewById(R.id.ratingBar);

		gvPhotos = (MyGridView) headerView.findViewById(R.id.gvPhotos);
		lvDocs = (MyListView) headerView.findViewById(R.id.lvDocs);

		lyItemBg = headerView.findViewById(R.id.lyItemBg);

		lyPhoto = headerView.findViewById(R.id.lyPhoto);
		lyDoc = headerView.findViewById(R.id.lyDoc);
		lyLocation1 = headerView.findViewById(R.id.lyLocation1);
		lyLocation2 = headerView.findViewById(R.id.lyLocation2);
		lyAppr = headerView.findViewById(R.id.lyAppr);

		lyStarList = headerView.findViewById(R.id.lyStarList);
		lyCommentList = headerView.findViewById(R.id.lyCommentList);
		lyLikeList = headerView.findViewById(R.id.lyLikeList);

		lyCopy = headerView.findViewById(R.id.lyCopy);

		lyCommentLike = headerView.findViewById(R.id.lyCommentLike);
		// 隐藏点赞和评论
		lyCommentLike.setVisibility(View.GONE);

		imgHeader = (RoundedImageView) headerView.findViewById(R.id.imgHeader);
		imgType = (ImageView) headerView.findViewById(R.id.imgType);
		tvLastName = (TextView) headerView.findViewById(R.id.tvLastName);
		tvUserName = (TextView) headerView.findViewById(R.id.tvUserName);
		tvCreateAt = (TextView) headerView.findViewById(R.id.tvCreateAt);
		tvSource = (TextView) headerView.findViewById(R.id.tvSource);

		tvTitle = (TextView) headerView.findViewById(R.id.tvTitle);
		tvContent = (TextView) headerView.findViewById(R.id.tvContent);

		tvLocation1 = (TextView) headerView.findViewById(R.id.tvLocation1);
		tvLocation2 = (TextView) headerView.findViewById(R.id.tvLocation2);
		// appr
		tvApprLabel = (TextView) headerView.findViewById(R.id.tvApprLabel);
		tvApprUserName = (TextView) headerView
				.findViewById(R.id.tvApprUserName);

		tvCopies = (TextView) headerView.findViewById(R.id.tvCopies);

		tvHeaderViewStarCount = (TextView) headerView
				.findViewById(R.id.tvHeaderViewStarCount);
		tvHeaderViewCommentCount = (TextView) headerView
				.findViewById(R.id.tvHeaderViewCommentCount);
		tvHeaderViewLikeCount = (TextView) headerView
				.findViewById(R.id.tvHeaderViewLikeCount);

		
		//默认高亮评分列表
		tvHeaderViewStarCount.setTextColor(getResources().getColor(R.color.greenColor));

		// 设置headerView没有点击阴影效果
		headerView.setClickable(false);
		// 白色
		lyItemBg.setBackgroundColor(0xffffffff);

		// 可自动链接（邮箱、网址、电话）
		tvContent.setAutoLinkMask(Linkify.ALL);
		// setTextIsSelectable exists from API 11, but the check is strictly greater, so API 11
		// itself skips it.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			tvContent.setTextIsSelectable(true);
		}

		// Long press on the header background offers to copy the report text; before the first
		// load it does nothing. Returning true consumes the press.
		lyItemBg.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				//复制上报内容
				if(report!=null){
					showCopyTextDialog("复制上报内容", report.getRemark());
				}
				
				return true;
			}
		});
	}

	/**
	 * Reads the launch extras, clears the status bar notification when opened from one, starts the
	 * first load, and sets the initial visibility of the score button and the delete button.
	 */
	private void getIntentData() {
		isFromNotify = getIntentBooleanByKey(IS_RROM_NOTIFY);
		report_id = getIntentStringByKey(REPORT_ID);
		isNeedAppr = getIntentBooleanByKey(ISNEEDAPPR);
		isCanDel = getIntentBooleanByKey(ISCANDEL);

		LogUtil.e("jife", "=report_id=" + report_id + "=isNeedAppr=" + isNeedAppr
				+ "=isCanDel=" + isCanDel);
		
		
		if(isFromNotify){
			// The notification type from the extras is used directly as the notification id to
			// cancel.
			int notifyType =IntentUtil.getIntentIntByKey(getIntent(), "notify_type") ;
			//对未读指令，取消状态栏通知
			NotificationUtil.cancelId(this, notifyType);
			LogUtil.e("jife", "=notifyType=" + notifyType);
		}
		
		// Nothing is loaded for an empty id; otherwise the refresh starts while loadDataType is
		// still 1, so the pull-down handler fetches the detail.
		if (!TextUtils.isEmpty(report_id)) {
			startDoPullRefreshing(pullToRefreshListView);
		}

		// Only the starting state: setDetailData can show the score button again when the report
		// is in status init and the current user is its approver.
		if (isNeedAppr) {
			lyStarAdd.setVisibility(View.VISIBLE);
		} else {
			lyStarAdd.setVisibility(View.GONE);
		}
		// Only the starting state: setDetailData decides again from the report creator's uid once
		// the detail arrives.
		if (isCanDel) {
			setImgBtnRightResAndListenr(R.drawable.btn_delete, this);
		} else {
			hideImgBtnRight();
		}

	}

	/**
	 * Pull-down reloads whichever tab is active, starting comments and likes from page 1; pull-up
	 * pages only comments and likes, because the approval list comes whole with the detail.
	 */
	private void setListener() {
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (loadDataType == 1) {
							getDetailData(report_id);
						} else if (loadDataType == 2) {
							commentCurPage = 1;
							getCommentListData();
						} else if (loadDataType == 3) {
							likeCurPage = 1;
							getLikeListData();
						}

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉加载
						if (loadDataType == 2) {
							// Past the last page, the list is only told there is no more data and
							// no request is made.
							if (commentCurPage > commentTotalPageCount) {
								pullToRefreshListView.setHasMoreData(false);
							} else {
								getCommentListData();
							}
						} else if (loadDataType == 3) {
							if (likeCurPage > likeTotalPageCount) {
								pullToRefreshListView.setHasMoreData(false);
							} else {
								getLikeListData();
							}
						}

					}
				});

		// 列表切换
		lyStarList.setOnClickListener(this);
		lyCommentList.setOnClickListener(this);
		lyLikeList.setOnClickListener(this);

		// 添加评分、评论、点赞
		lyStarAdd.setOnClickListener(this);
		lyCommentAdd.setOnClickListener(this);
		lyLikeAdd.setOnClickListener(this);

	}

	/**
	 * 开始刷新
	 */
	private void startDoPull() {
		if (loadDataType == 2) {
			commentCurPage = 1;
		} else if (loadDataType == 3) {
			likeCurPage = 1;
		}
		startDoPullRefreshing(pullToRefreshListView);
	}

	/**
	 * Fetches the full report; on success the header is filled and the to-do count reload
	 * broadcast is sent, even if parsing gives null. On failure only the refresh indicator is
	 * stopped. On success it is stopped inside setDetailData.
	 */
	private void getDetailData(String report_id) {
		ReportApi.getReportDetailV2(getToken(), getUid(), getGid(), report_id,
				new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						closeProgressDialog();
						if (ErrorCodeUtil.checkStatusCode(statusCode,
								ReportDetailActivity.this, response)) {
							report = JSONHelper.getObject(response,
									Report.class);
							if (report != null) {
								setDetailData(report);

							}
							
							//发送上报已读的广播
							sendCmdBroadCast(ActionCMDConstant.CMD_RELOAD_TODOCOUNT, null);
						} else {
							notifyPullRefreshComplete(pullToRefreshListView);
						}
					}
				});
	}

	/**
	 * Requests one page of 20 entries of type comment for the current report, starting at
	 * commentCurPage.
	 */
	private void getCommentListData() {
		ReportApi.getReportCommentList(getToken(), getUid(), getGid(),
				report_id, "comment", commentCurPage + "", "20",
				new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						notifyPullRefreshComplete(pullToRefreshListView);
						if (ErrorCodeUtil.checkStatusCode(statusCode,
								ReportDetailActivity.this, response)) {

							pullToRefreshListView.setHasMoreData(true);
							BaseData<ReportCommentModel> baseData = JSONHelper
									.getObjectBase(response,
											ReportCommentModel.class);

							// Set to 0 when the reply has no meta, so a later pull-up on page 2
							// finds 2 > 0 and stops. The header count text is only updated when
							// meta is present.
							commentTotalPageCount = 0;
							if (baseData.getMeta() != null) {
								commentTotalPageCount = baseData.getMeta()
										.getPage_count();
								tvHeaderViewCommentCount
										.setText("评论 "
												+ baseData.getMeta()
														.getTotal_count());

							}

							List<ReportCommentModel> results = new ArrayList<ReportCommentModel>();
							if (baseData != null && baseData.getList() != null) {
								results = baseData.getList();
							}

							if (commentCurPage == 1) {
								commentModels.clear();
							}
							commentModels.addAll(results);

							// On page 1 the new adapter replaces whatever lvDatas showed, which is
							// how selecting the comment tab swaps the list below the header.
							if (commentCurPage == 1) {
								commentListDataAdapter = new ReportCommentListDataAdapter(
										ReportDetailActivity.this, commentModels,headerView);
								lvDatas.setAdapter(commentListDataAdapter);

							} else {
								commentListDataAdapter.notifyDataSetChanged();
							}

							// Only a one-page total turns off loading more here; otherwise the
							// page check in onPullUpToRefresh ends paging.
							if (commentTotalPageCount == 1) {
								pullToRefreshListView.setHasMoreData(false);
							} else {
								pullToRefreshListView.setHasMoreData(true);
							}
							// 切换字体颜色
							// 切换高亮
							switchChangeTvColor(2);
							// Advanced only after a successful page, so a failed request is
							// retried with the same page number.
							commentCurPage++;
						}

					}
				});
	}

	/**
	 * 获取点赞列表
	 */
	private void getLikeListData() {
		ReportApi.getReportCommentList(getToken(), getUid(), getGid(),
				report_id, "love", likeCurPage + "", "20", new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {

						notifyPullRefreshComplete(pullToRefreshListView);
						if (ErrorCodeUtil.checkStatusCode(statusCode,
								ReportDetailActivity.this, response)) {

							BaseData<ReportCommentModel> baseData1 = JSONHelper
									.getObjectBase(response,
											ReportCommentModel.class);

							// As with comments, missing meta leaves the total at 0, and the header
							// text keeps its previous value.
							likeTotalPageCount = 0;
							if (baseData1.getMeta() != null) {
								likeTotalPageCount = baseData1.getMeta()
										.getPage_count();
								tvHeaderViewLikeCount
										.setText("赞 "
												+ baseData1.getMeta()
														.getTotal_count());
							}

							List<ReportCommentModel> results = new ArrayList<ReportCommentModel>();
							if (baseData1 != null
									&& baseData1.getList() != null) {
								results = baseData1.getList();
							}

							if (likeCurPage == 1) {
								likeModels.clear();
							}
							likeModels.addAll(results);

							if (likeCurPage == 1) {
								// A page-1 result installs a fresh like adapter on lvDatas,
								// replacing the list from the previous tab.
								likeListDataAdapter = new ReportLikeListDataAdapter(
										ReportDetailActivity.this, likeModels,headerView);
								lvDatas.setAdapter(likeListDataAdapter);
							} else {
								likeListDataAdapter.notifyDataSetChanged();
							}

							if (likeTotalPageCount == 1) {
								pullToRefreshListView.setHasMoreData(false);
							} else {
								pullToRefreshListView.setHasMoreData(true);
							}

							// 切换高亮
							switchChangeTvColor(3);
							likeCurPage++;
						}

					}
				});

	}

	/**
	 * Fills every header field from the report, rebuilds the photo, document and approval lists,
	 * and recomputes the score button and delete rights from the report's users and status.
	 */
	private void setDetailData(final Report report) {
		notifyPullRefreshComplete(pullToRefreshListView);
		// 默认总体评分
		try {
			// An empty score shows 0 stars; a score that fails to parse is swallowed, and the bar
			// keeps its previous rating.
			if(!TextUtils.isEmpty(report.getScore())){
				ratingBar.setRating(Float.parseFloat(report.getScore()));	
			}else{
				ratingBar.setRating(0.0f);
			}
		} catch (Exception e) {
		}
		
		TypesUtil.setReportImgTypeByCategory(report.getTypes(), imgType);

		// isAddHeaderView is only ever set here, on the first load.
		if (!isAddHeaderView) {
			isAddHeaderView = true;
		}

		if (report.getUser() != null) {
			tvUserName.setText(report.getUser().getNickname());
			CommonViewUtil.handlerUserCircularImage(report.getUser(), imgHeader,
					tvLastName);
		}

		// 设置创建时间
		CommonViewUtil.setTvCreatAtStyleAndValue(report.getCreated_at(),
				tvCreateAt);
		if (report.getSource() != null) {
			tvSource.setText("来自:" + CommonUtil.getSourceStr(report.getSource()));
		}
		// 标题
		if (!TextUtils.isEmpty(report.getTitle())) {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(report.getTitle());

		} else {
			tvTitle.setVisibility(View.GONE);
		}
		// 详情
		tvContent.setText(report.getRemark());

		// 设置位置
		if (TextUtils.isEmpty(report.getArea())) {
			lyLocation1.setVisibility(View.GONE);
			lyLocation2.setVisibility(View.GONE);

		} else {
			lyLocation1.setVisibility(View.VISIBLE);
			lyLocation2.setVisibility(View.VISIBLE);
			tvLocation1.setText(report.getArea());
			tvLocation2.setText(report.getArea());

		}
		// 点击地址跳转到位置详情
		lyLocation2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NavigationUtil.gotoCommonAddressLocationDetailActivity(
						ReportDetailActivity.this, report.getLatitude(),
						report.getLongitude(), report.getArea());
			}
		});

		// The photo grid is shown only when at least one image exists, and gets a new adapter over
		// the refilled list.
		if (report.getImages() != null && report.getImages().size() > 0) {
			lyPhoto.setVisibility(View.VISIBLE);
			images.clear();
			images.addAll(report.getImages());
			LogUtil.d("jife", "images>===" + images.size());
			imagesAdapter = new ImagesAdapter(this, images);
			gvPhotos.setAdapter(imagesAdapter);

		} else {
			lyPhoto.setVisibility(View.GONE);
		}

		// doc
		List<Doc> docs = new ArrayList<Doc>();
		// Documents get a new adapter on every load; with none, the section is hidden.
		if (report.getDocs() != null && report.getDocs().size() > 0) {
			docs = report.getDocs();
			// 文件
			lyDoc.setVisibility(View.VISIBLE);
			lvDocs.setAdapter(new CommonDocListAdapter(this, docs));
			lvDocs.setFocusable(false);

		} else {
			lyDoc.setVisibility(View.GONE);
		}

		// The approval list is refilled in place, so the existing adapter sees the new entries
		// when notified below.
		approvals.clear();
		appr_types = report.getAppr_types();
		if (report.getApprovals() != null) {
			approvals.addAll(report.getApprovals());
		}

		LogUtil.d("jife", "=appr_types=:==" + appr_types);
		// The detail view has no paging, so loading more is off; the comment and like counts come
		// from the report itself until those tabs load their own meta.
		pullToRefreshListView.setHasMoreData(false);
		tvHeaderViewCommentCount.setText("评论 " + report.getComment_count());
		tvHeaderViewLikeCount.setText("赞 " + report.getLove_count());

		if (!isSetAdapter) {
			isSetAdapter = true;
			apprAdapter = new ReportApprListDataAdapter(this, approvals,headerView);
			lvDatas.setAdapter(apprAdapter);
		} else {
			apprAdapter.notifyDataSetChanged();
		}

		// 存在审批人
		if (report.getApprovaled() != null) {
			lyAppr.setVisibility(View.VISIBLE);

			tvApprUserName.setText(report.getApprovaled().getNickname());

			// 需要评分
			if (report.getStatus().equals("init")
					&& report.getApprovaled().getUid().equals(getUid())) {

				lyStarAdd.setVisibility(View.VISIBLE);
			}
		} else if (report.getApproval() != null) {
			lyAppr.setVisibility(View.VISIBLE);

			tvApprUserName.setText(report.getApproval().getNickname());

			if (report.getStatus().equals("init")
					&& report.getApproval().getUid().equals(getUid())) {

				lyStarAdd.setVisibility(View.VISIBLE);
			}
		} else {
			lyAppr.setVisibility(View.GONE);

		}

		// 设置抄送人
		if (report.getCopies() != null && report.getCopies().size() > 0) {
			lyCopy.setVisibility(View.VISIBLE);

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < report.getCopies().size(); i++) {
				User itemUser = report.getCopies().get(i);
				sb.append(itemUser.getNickname());
				if (i != report.getCopies().size() - 1) {
					sb.append(",");
				}
			}

			tvCopies.setText(sb.toString());
		} else {
			lyCopy.setVisibility(View.GONE);
		}

		// 发起人UID判断是否可以删除
		if (report.getUser() != null && report.getUser().getUid().equals(getUid()))  {
			isCanDel = true;
		} else {
			isCanDel = false;
		}
		if (isCanDel) {
			setImgBtnRightResAndListenr(R.drawable.btn_delete, this);
		} else {
			hideImgBtnRight();
		}

	}


	/**
	 * When AppManager finds a MainActivity, the screen closes and passes RESULT_OK only if a
	 * review was added here; otherwise MainActivity is started before finishing, so leaving this
	 * screen lands on the main screen.
	 */
	@Override
	public void onBackPressed() {
		boolean isMainActivity=AppManager.getAppManager().findActivity(MainActivity.class);
		// 已点评或者已查看的上报，如何返回，则刷新列表
		if(isMainActivity){
			if (isReadReport) {
				setResult(RESULT_OK);
				finish();
				exitAnim();
			} else {
				finish();
				exitAnim();
			}	
		}else{
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
		
	}

	/**
	 * Handles only RESULT_OK. Request 45 marks the report as reviewed, reloads the detail and
	 * hides the score button. Request 1001, from the score and comment buttons, returns to the
	 * score tab and refreshes. Request 1002, from a reply, shows the comment tab from page 1.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 45) {
				// 添加点评成功
				LogUtil.d("jife", "点评过了");
				isReadReport = true;
				getDetailData(report_id);
				// 隐藏入口
				lyStarAdd.setVisibility(View.GONE);
			} else if (requestCode == 1001) {
				// 添加评分或评论成功
				// 重新加载数据
				if(apprAdapter!=null){
					// The approval adapter is put back at once because a detail reload only
					// notifies it, and never installs it again.
					lvDatas.setAdapter(apprAdapter);
				}
				loadDataType=1;
				switchChangeTvColor(1);
				startDoPull();
				
			} else if (requestCode == 1002) {
				// 回复评论
				loadDataType=2;
				switchChangeTvColor(2);
				startDoPull();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Tab clicks set the highlight and loadDataType, then refresh; the comment and like tabs
		// swap adapters only when their first page arrives.
		switch (v.getId()) {
		case R.id.lyLocation2:
			NavigationUtil.gotoCommonAddressLocationDetailActivity(
					ReportDetailActivity.this, report.getLatitude(),
					report.getLongitude(), report.getArea());
			break;

		case R.id.imgBtnLeft:
			onBackPressed();
			break;

		case R.id.imgBtnRight:
			deleteData();
			break;

		case R.id.lyStarList:
			// Before the first detail load apprAdapter is null, and the previous adapter stays
			// until setDetailData installs one.
			if(apprAdapter!=null){
				lvDatas.setAdapter(apprAdapter);
			}
			switchChangeTvColor(1);
			loadDataType=1;
			startDoPull();
			break;

		case R.id.lyCommentList:
			switchChangeTvColor(2);
			loadDataType=2;
			startDoPull();
			break;

		case R.id.lyLikeList:
			switchChangeTvColor(3);
			loadDataType=3;
			startDoPull();
			break;

		case R.id.lyStarAdd:
			// 上报评分
			NavigationUtil.gotoReportCommentStarAddActivity(this, 1, report_id,1001);
			break;

		case R.id.lyCommentAdd:
			// 上报点评
			NavigationUtil.gotoReportCommentStarAddActivity(this, 2, report_id,1001);
			break;

		case R.id.lyLikeAdd:
			// 点赞
			addLike();
			break;

		default:
			break;
		}

	}

	/**
	 * Asks for confirmation, then deletes the report. On success it broadcasts
	 * CMD_DEL_REPORT_DATA, shows a toast and finishes with RESULT_OK; cancel does nothing.
	 */
	private void deleteData() {
		CommonDialog.showDialog(ReportDetailActivity.this,
				getString(R.string.freind_notifytip), getString(R.string.delTip),
				new CommonDialog.ICommonDialogListener() {

					@Override
					public void clickOk() {
						showProgressDialog(R.string.deling);
						ReportApi.delReport(getToken(), getUid(), getGid(),
								report_id, new ApiCallBack() {
									@Override
									public void onGetResult(String requestUrl,
											int statusCode, JSONObject response) {
										closeProgressDialog();
										if (ErrorCodeUtil.checkStatusCode(
												statusCode,
												ReportDetailActivity.this,
												response)) {

											sendCmdBroadCast(
													ActionCMDConstant.CMD_DEL_REPORT_DATA, null);
											ToastUtil
													.showSucessToastView(
															ReportDetailActivity.this,
															R.string.del_suc);

											setResult(RESULT_OK);
											finish();

										}
									}
								});
					}

					@Override
					public void clickCancel() {

					}
				}, true);

	}

	/**
	 * Turns the count for type 1 (scores), 2 (comments) or 3 (likes) green and the other two dark
	 * gray; any other value changes nothing. The logged loadDataType may still be the old tab,
	 * since some callers set it afterwards.
	 */
	private void switchChangeTvColor(int type) {
		LogUtil.d("jife", "====switchChangeTvColor ==" + loadDataType);
		switch (type) {
		case 1:
			// 3种颜色切换
			tvHeaderViewStarCount
					.setTextColor(getResources().getColor(R.color.greenColor));
			tvHeaderViewCommentCount.setTextColor(getResources().getColor(
					R.color.darkGrayColor));
			tvHeaderViewLikeCount.setTextColor(getResources().getColor(
					R.color.darkGrayColor));
			break;

		case 2:
			// 3种颜色切换
			tvHeaderViewCommentCount.setTextColor(getResources().getColor(
					R.color.greenColor));
			tvHeaderViewLikeCount.setTextColor(getResources().getColor(
					R.color.darkGrayColor));
			tvHeaderViewStarCount.setTextColor(getResources().getColor(
					R.color.darkGrayColor));
			break;

		case 3:
			// 3种颜色切换
			tvHeaderViewLikeCount.setTextColor(getResources().getColor(
					R.color.greenColor));
			tvHeaderViewCommentCount.setTextColor(getResources().getColor(
					R.color.darkGrayColor));
			tvHeaderViewStarCount.setTextColor(getResources().getColor(
					R.color.darkGrayColor));
			break;

		default:
			break;
		}
	}

	// 回复评论
	public void gotoCommentReply(String replyId, String replyNickName) {
		Intent intent = new Intent(this, ReportCommentStarAddActivity.class);
		intent.putExtra("TYPE", 3);
		intent.putExtra("RID", report_id);
		intent.putExtra("REPLY_ID", replyId);
		intent.putExtra("TUNAME", replyNickName);
		startActivityForResult(intent, 1002);
		gotoRollInAnim();
	}

	/**
	 * Posts an entry of type love with empty content. On success it shows a toast, highlights the
	 * like tab, sets loadDataType to 3 and reloads that list from page 1.
	 */
	private void addLike() {
		showProgressDialog(R.string.submiting);
		ReportApi.addReportComment(this, getToken(), getUid(), getGid(),
				report_id, "love", "", "", null, new ApiCallBack() {
					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						closeProgressDialog();
						if (ErrorCodeUtil.checkStatusCode(statusCode,
								ReportDetailActivity.this, response)) {
							ToastUtil.showSucessToastView(
									ReportDetailActivity.this,
									R.string.submit_suc);
							
							// 添加点赞
							switchChangeTvColor(3);
							loadDataType = 3;
							startDoPull();

						}
					}
				});

	}

}
