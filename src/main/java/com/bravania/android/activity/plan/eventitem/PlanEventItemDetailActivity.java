/*
 * Shows one plan event item with its paged list of follow-up visits underneath. The item either
 * arrives whole in the intent or is fetched by id; setDetailData fills a header view, and the
 * inner adapter returns that header as list row 0. Each pull-to-refresh calls
 * getPlanEventItemVisitList, and its results come back through this activity's own onGetResult,
 * which appends them to planVisits. curPage and totalPageCount are shared by the refresh listener,
 * that callback and onActivityResult. The bottom button opens the add-visit screen, and the
 * title-bar delete button appears only for the item's creator.
 */
package com.bravania.android.activity.plan.eventitem;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.PlanApi;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.activity.common.CommonDialog;
import com.bravania.android.activity.customer.CustomerDetailTabActivity;
import com.bravania.android.activity.plan.visit.PlanVisitAddActivity;
import com.bravania.android.activity.plan.visit.PlanVisitDetailActivity;
import com.bravania.android.adapter.CommonDocListAdapter;
import com.bravania.android.adapter.ImagesAdapter;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.Doc;
import com.bravania.android.model.Image;
import com.bravania.android.model.customer.Customer_ContactModel;
import com.bravania.android.model.plan.PlanEventItem;
import com.bravania.android.model.plan.PlanVisit;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.NotificationUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.BottomSubmitView;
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
 * Acts as the result callback for visit-list requests and as the click listener for the title
 * buttons, the project name and the detail toggle.
 */
public class PlanEventItemDetailActivity extends BaseActivity implements
		ApiCallBack, View.OnClickListener {
	/**
	 * When this extra is true, getIntentData cancels the notification whose id comes from the
	 * "notify_type" extra.
	 */
	public static final String IS_RROM_NOTIFY = "IS_RROM_NOTIFY";
	public static final String PLAN_EVENTDATA = "PLAN_EVENTDATA";
	public static final String PLAN_EVENTITEM_ID = "plan_eventitem_id";
	/**
	 * Row 0 is always the header and every other row is a visit; both values must stay below the 2
	 * returned by getViewTypeCount.
	 */
	private static final int VIEW_TYPE_1 = 0;
	private static final int VIEW_TYPE_2 = 1;
	/**
	 * Matched in onActivityResult to reload the visits after a new one is added.
	 */
	public static final int ADDVISIT_REQUESCTCODE = 1145;
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;

	boolean isFromNotify = false;
	/**
	 * Used by every API call on this screen; even when the item itself is passed in, the id still
	 * comes from PLAN_EVENTITEM_ID.
	 */
	String planEventId = "";
	PlanEventItem planEventItem;
	View headerView;
	View lyPlanDetailHeaderRoot;
	RoundedImageView imgHeader;
	TextView tvLastName, tvUserName, tvCreateAt, tvSource, tvTaskName,
			tvTaskDesc, tvBeginTime, tvExecuer, tvProName, tvTag1;
	View lyPhoto, lyDoc, lyProject;
	MyGridView gvPhotos;
	MyListView lvDocs;
	PlanVisitListDataAdapter adapter;
	/**
	 * Backs the visit rows; list position p shows planVisits.get(p - 1), because the header takes
	 * position 0.
	 */
	List<PlanVisit> planVisits = new ArrayList<PlanVisit>();
	/**
	 * Holds the next page to request; it starts at 1, rises after each successful load and is
	 * reset to 1 by pull-down and by a returned new visit.
	 */
	int curPage = 1;
	/**
	 * Taken from the response meta's page_count; pull-up stops once curPage exceeds it.
	 */
	int totalPageCount = 1;

	/** 更多详情 */
	TextView tvDetailMenu;
	/**
	 * Whether the extra detail section is expanded; it starts false to match the hidden layout set
	 * in initViews.
	 */
	boolean isShoMoreDetailData = false;
	View lyMoreDetailData;
	BottomSubmitView bottomSubmit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.plan_eventitem_detail);
		// Views must exist before setListener attaches to them, and getIntentData runs last
		// because it may fill the header and start a refresh.
		initViews();
		setListener();
		getIntentData();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initViews() {
		setTitle("事项详情");
		setImgBtnLeftListenr(this);
		hideImgBtnRight();

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				false, true, true);
		bottomSubmit = (BottomSubmitView) findViewById(R.id.bottomSubmit);
		// Inflated without a parent and never added with addHeaderView; the adapter hands it out
		// as row 0, which is why list positions are offset by one.
		headerView = LayoutInflater.from(this).inflate(R.layout.plan_eventitem_detail_header, null);
		lyPlanDetailHeaderRoot = headerView.findViewById(R.id.lyPlanDetailHeaderRoot);
		imgHeader = (RoundedImageView) headerView.findViewById(R.id.imgHeader);
		tvLastName = (TextView) headerView.findViewById(R.id.tvLastName);
		tvUserName = (TextView) headerView.findViewById(R.id.tvUserName);
		tvCreateAt = (TextView) headerView.findViewById(R.id.tvCreateAt);
		tvSource = (TextView) headerView.findViewById(R.id.tvSource);
		tvTaskName = (TextView) headerView.findViewById(R.id.tvTaskName);
		tvTaskDesc = (TextView) headerView.findViewById(R.id.tvTaskDesc);
		tvBeginTime = (TextView) headerView.findViewById(R.id.tvBeginTime);
		tvExecuer = (TextView) headerView.findViewById(R.id.tvExecuer);
		tvProName = (TextView) headerView.findViewById(R.id.tvProName);
		tvTag1 = (TextView) headerView.findViewById(R.id.tvTag1);

		lyProject = headerView.findViewById(R.id.lyProject);
		lyPhoto = headerView.findViewById(R.id.lyPhoto);
		lyDoc = headerView.findViewById(R.id.lyDoc);
		lyMoreDetailData =	headerView.findViewById(R.id.lyMoreDetailData);
		tvDetailMenu = (TextView) headerView.findViewById(R.id.tvDetailMenu);
		// Collapsed at first; tvDetailMenu toggles it together with the photo and doc sections.
		lyMoreDetailData.setVisibility(View.GONE);
		tvDetailMenu.setOnClickListener(this);
		gvPhotos = (MyGridView) headerView.findViewById(R.id.gvPhotos);
		lvDocs = (MyListView) headerView.findViewById(R.id.lvDocs);
		CommonViewUtil.setAddrTextViewUndlineAndColor(tvProName, this);
		tvProName.setOnClickListener(this);
		
		adapter = new PlanVisitListDataAdapter(this, headerView);
		lvDatas.setAdapter(adapter);
		headerView.setClickable(false);
		
		/** 文本可选择，长按复制文本内容，auto link 会自动识别网址和电话号码等 */
		tvTaskDesc.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);
		// setTextIsSelectable only exists from API 11; this condition applies it from API level 12
		// up.
		if (Build.VERSION.SDK_INT > 11) {
			tvTaskDesc.setTextIsSelectable(true);
		}
		// A long press anywhere on the header offers to copy the item's remark field, not the
		// content shown in tvTaskDesc.
		lyPlanDetailHeaderRoot.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// The item stays null until the intent or the detail request supplies it.
				if (planEventItem!=null) {
					showCopyTextDialog("复制日程内容",planEventItem.getRemark()); 
				}
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
	}
	
	private void setListener() {
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting to page 1 makes onGetResult clear the old rows before adding
						// the new ones.
						curPage = 1;
						getPlanEventItemVisitList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// curPage has already moved past the last loaded page: with 3 pages, after
						// loading pages 1 to 3 curPage is 4, and 4 > 3 stops further loading.
						if (curPage > totalPageCount) {
							pullToRefreshListView.setHasMoreData(false);
						} else {
							getPlanEventItemVisitList();
						}
					}
				});
		bottomSubmit.setIconAndTextAndListener(R.drawable.ic_gray_ok, "执行跟进",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores taps until the item has been loaded.
				if (planEventItem == null) {
					return;
				}
				Intent intent = new Intent(PlanEventItemDetailActivity.this, PlanVisitAddActivity.class);
				intent.putExtra("PLAN_EVENTITEM_ID", planEventId);
				// types picks the visit kind: 1 sends only VISIT_TYPE, 2 (customer) also sends the
				// customer cid, 3 (contact) sends the ctid; any other value adds no VISIT_TYPE.
				int types = planEventItem.getTypes();
				if (types == 1) {
					intent.putExtra("VISIT_TYPE", 1);
				}else if (types == 2) {/** 客户 */
					intent.putExtra("VISIT_TYPE", 2);
					String cid = "";
					if (planEventItem.getObj() != null) {
						cid = planEventItem.getObj().getCid();
					}
					intent.putExtra("", cid);
					LogUtil.d("jife", "cid:" + cid);
				}else if (types == 3) {/** 联系人 */
					String ctid = "";
					if (planEventItem.getObj() != null) {
						ctid = planEventItem.getObj().getCtid();
					}
					LogUtil.d("jife", "ctid:" + ctid);
					intent.putExtra("VISIT_TYPE", 3);
					intent.putExtra("", ctid);
				}
				// ISCANEND is true only when the item's executing user is the signed-in user.
				if (planEventItem.getUser() != null && planEventItem.getUser().getUid().equals(getUid())) {
					intent.putExtra("ISCANEND", true);
				}else{
					intent.putExtra("ISCANEND", false);
				}
				// The result returns through onActivityResult with ADDVISIT_REQUESCTCODE.
				startActivityForResult(intent, ADDVISIT_REQUESCTCODE);
				gotoInAnim();				
			}
		});
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header row and opens nothing.
				if (position!=0) {
					Intent intent = new Intent(PlanEventItemDetailActivity.this,PlanVisitDetailActivity.class);
					PlanVisit planVisit = planVisits.get(position-1);
					// Clears the new-comment marker on the local copy and redraws, so the dot
					// disappears; nothing in this screen reports that to the server.
					if (planVisit.getIs_remark()==1) {
						planVisit.setIs_remark(0);
						adapter.notifyDataSetChanged();
					}
					intent.putExtra("PLANVISIT_DATA", planVisit);
					startActivity(intent);
					gotoInAnim();
				}
			}
		});
		
		lvDatas.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Copies the visit's content; the index is shifted by one for the header row.
				PlanVisit planVisit = planVisits.get(position - 1); 
				showCopyTextDialog("复制跟进内容", planVisit.getContent()); 
				return true;
			}
		});
	}

	private void getIntentData() {
		isFromNotify = getIntentBooleanByKey(IS_RROM_NOTIFY);
		planEventItem = (PlanEventItem) getIntentObjectByKey(PLAN_EVENTDATA);
		planEventId = getIntentStringByKey(PLAN_EVENTITEM_ID);
		// Removes the notification that launched this screen.
		if (isFromNotify) {
			int notifyType = IntentUtil.getIntentIntByKey(getIntent(), "notify_type");
			NotificationUtil.cancelId(this, notifyType);
			LogUtil.e("jife", "=notifyType=" + notifyType);
		}
		// A passed item is shown at once and its visits loaded. Otherwise it is fetched by id with
		// a progress dialog. With neither, the screen stays empty.
		if (planEventItem != null) {
			setDetailData();
			startDoPullRefreshing(pullToRefreshListView);
		} else if (!TextUtils.isEmpty(planEventId)) {
			getPlanEventDetail(true);
		}
	}

	/**
	 * Fills the header from planEventItem; both callers check that it is non-null first.
	 */
	private void setDetailData() {
		// The delete button is shown only when the item's creator (from_user) is the signed-in
		// user.
		if (planEventItem!=null && planEventItem.getFrom_user()!=null) {
			if (planEventItem.getFrom_user().getUid().equals(getUid())) {
				setImgBtnRightResAndListenr(R.drawable.btn_delete,this);
			}else{
				hideImgBtnRight();
			}
		}else{
			hideImgBtnRight();			
		}

		if (planEventItem.getFrom_user() != null) {
			CommonViewUtil.handlerUserCircularImage(planEventItem.getFrom_user(), imgHeader, tvLastName);
		}
		if (planEventItem.getFrom_user() != null) {
			tvUserName.setText(planEventItem.getFrom_user().getNickname());
		}
		CommonViewUtil.setTvCreatAtStyleAndValue(planEventItem.getCreated_at(), tvCreateAt);
		tvSource.setText("来自:"+CommonUtil.getSourceStr(planEventItem.getSource()));
		tvTaskName.setText(planEventItem.getTitle());
		tvTaskDesc.setText(planEventItem.getContent());
		tvBeginTime.setText(CommonUtil.parseDateStrMDEHM(planEventItem
				.getStart_time()));
		if (planEventItem.getUser() != null) {
			tvExecuer.setText(planEventItem.getUser().getNickname());
		}
		
		// Status 3 hides the follow-up button; any other status shows it.
		if (planEventItem.getStatus() == 3) {
			bottomSubmit.setVisibility(View.GONE);
		}else{
			bottomSubmit.setVisibility(View.VISIBLE);
		}
		// The photo section is shown only when images exist; they are copied into a new list for a
		// fresh ImagesAdapter.
		if (planEventItem.getImages() != null
				&& planEventItem.getImages().size() > 0) {
			lyPhoto.setVisibility(View.VISIBLE);
			List<Image> images = new ArrayList<Image>();
			gvPhotos.setVisibility(View.VISIBLE);
			images.clear();
			images.addAll(planEventItem.getImages());
			ImagesAdapter imagesAdapter = new ImagesAdapter(this, images);
			gvPhotos.setAdapter(imagesAdapter);
		} else {
			lyPhoto.setVisibility(View.GONE);
		}
		List<Doc> docs = new ArrayList<Doc>();
		if (planEventItem.getDocs() != null && planEventItem.getDocs().size() > 0) {
			docs = planEventItem.getDocs();
			lyDoc.setVisibility(View.VISIBLE);
			lvDocs.setAdapter(new CommonDocListAdapter(this, docs));
			lvDocs.setFocusable(false);
		} else {
			lyDoc.setVisibility(View.GONE);
		}
		// The project row appears only when the linked object has a name; tapping it navigates
		// according to types in onClick.
		if (planEventItem.getObj() != null && !TextUtils.isEmpty(planEventItem.getObj().getName())) {
			lyProject.setVisibility(View.VISIBLE);
			tvProName.setText(planEventItem.getObj().getName());
		} else {
			lyProject.setVisibility(View.GONE);
		}
		/**
		 * 1：紧急任务 2：重要任务 3：普通任务 4：临时任务
		 */
		switch (planEventItem.getLevel()) {
		case 1:/** 紧急任务 */
			tvTag1.setText("紧急任务");
			break;
		case 2:/** 重要任务 */
			tvTag1.setText("重要任务");
			break;
		case 3:/** 普通任务 */
			tvTag1.setText("普通任务");
			break;
		case 4:/** 临时任务 */
			tvTag1.setText("临时任务");
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		case R.id.imgBtnRight:
			// Deletion runs only after the user confirms in the dialog.
			CommonDialog.showDialog(this, getString(R.string.freind_notifytip), "您确定要删除该事项吗?", new CommonDialog.ICommonDialogListener() {
				@Override
				public void clickOk() {
					delPlanEventItem();
				}

				@Override
				public void clickCancel() {
				}
			},true);
			break;
		case R.id.tvProName:
			// A types value of 2 opens the customer detail by cid; every other type opens the
			// contact detail by ctid, as long as obj is present.
			if (planEventItem.getTypes() != 2) {
				
				if (planEventItem.getObj() != null) {
					Customer_ContactModel contactModel = new Customer_ContactModel();
					contactModel.setCtid(planEventItem.getObj().getCtid());
					contactModel.setName(planEventItem.getObj().getName());
					NavigationUtil.gotoContactDetailTabAcitivty(this, "", contactModel, false);
				}
			}else{
				if (planEventItem.getObj() != null) {
					Intent intent = new Intent(this,CustomerDetailTabActivity.class);
					intent.putExtra("CID", planEventItem.getObj().getCid());
					intent.putExtra("CNAME", planEventItem.getObj().getName());
					intent.putExtra("CPHONE", planEventItem.getObj().getPhone());
					intent.putExtra("ISCANDEL", false);
					startActivity(intent);
					gotoInAnim();
				}
			}
			break;
		// Collapsing hides the photo and doc sections even if they have content, and expanding
		// shows them even when they were hidden for being empty.
		case R.id.tvDetailMenu:
			if (isShoMoreDetailData) {
				isShoMoreDetailData = false;
				tvDetailMenu.setText("详情∨");
				lyPhoto.setVisibility(View.GONE);
				lyDoc.setVisibility(View.GONE);
				lyMoreDetailData.setVisibility(View.GONE);
			} else {
				tvDetailMenu.setText("收起∧");
				isShoMoreDetailData = true;
				lyPhoto.setVisibility(View.VISIBLE);
				lyDoc.setVisibility(View.VISIBLE);
				lyMoreDetailData.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// After a visit is added, the list restarts from page 1. If the returned is_end is "1",
		// the follow-up button is hidden without reloading the item.
		if (requestCode == ADDVISIT_REQUESCTCODE) {
			if (resultCode == RESULT_OK) {
				curPage = 1;
				startDoPullRefreshing(pullToRefreshListView);
				String is_end = IntentUtil.getIntentStringByKey(data, "is_end");
				if (is_end.equals("1")) {
					bottomSubmit.setVisibility(View.GONE);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Fetches the item by planEventId, parses it into planEventItem, fills the header and then
	 * starts the visit refresh. The dialog is closed on any response, success or not.
	 */
	private void getPlanEventDetail(final boolean isNeedShowDialog) {
		if (isNeedShowDialog) {
			showProgressDialog(R.string.loading);
		}
		PlanApi.getPlanEventItemDetail(getToken(), getUid(),getGid(), planEventId, new ApiCallBack() {
			@Override
			public void onGetResult(String requestUrl, int statusCode,JSONObject response) {
				if (isNeedShowDialog) {
					closeProgressDialog();
				}
				if (ErrorCodeUtil.checkStatusCode(statusCode,	PlanEventItemDetailActivity.this, response)) {
					planEventItem = JSONHelper.getObject(response,PlanEventItem.class);
					if (planEventItem != null) {
						setDetailData();
						startDoPullRefreshing(pullToRefreshListView);
					}
				}
			}
		});
	}

	private void getPlanEventItemVisitList() {
		// Requests 20 visits per page, passing the page number and size as strings.
		PlanApi.getPlanEventItemVisitList(getToken(), getUid(), getGid(),planEventId, curPage + "", "20", this);
	}

	/**
	 * Receives only visit-list responses, because the detail and delete requests use their own
	 * anonymous callbacks; the refresh indicator is closed even when the status check fails.
	 */
	@Override
	public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
		notifyPullRefreshComplete(pullToRefreshListView);
		if (ErrorCodeUtil.checkStatusCode(statusCode, this, response)) {
			BaseData<PlanVisit> baseData = JSONHelper.getObjectBase(response,PlanVisit.class);
			if (baseData != null && baseData.getMeta() != null) {
				// totalPageCount changes only when the response carries meta, so a response
				// without it keeps the previous count.
				totalPageCount = baseData.getMeta().getPage_count();
			}
			List<PlanVisit> results = new ArrayList<PlanVisit>();
			if (baseData != null && baseData.getList() != null) {
				results = baseData.getList();
			}
			// Page 1 replaces the list, and later pages append to it.
			if (curPage == 1) {
				planVisits.clear();
			}
			planVisits.addAll(results);
			adapter.notifyDataSetChanged();
			// Only a single-page result turns off pull-up; pull-up itself stops by comparing
			// curPage with totalPageCount.
			if (totalPageCount == 1) {
				pullToRefreshListView.setHasMoreData(false);
			} else {
				pullToRefreshListView.setHasMoreData(true);
			}
			// curPage advances only on success, so a failed load asks for the same page again.
			curPage++;
		}
	}

	/**
	 * On success it returns isDel = true to the caller and closes this screen.
	 */
	private void delPlanEventItem() {
		showProgressDialog(R.string.deling);
		PlanApi.deletePlanEventItem(getToken(), getUid(),getGid(), planEventId,	new ApiCallBack() {
					@Override
					public void onGetResult(String requestUrl, int statusCode,JSONObject response) {
						closeProgressDialog();
						if (ErrorCodeUtil.checkStatusCode(statusCode,PlanEventItemDetailActivity.this, response)) {
							Intent data = new Intent();
							data.putExtra("isDel", true);
							setResult(RESULT_OK, data);
							finish();
							exitAnim();
						}
					}
				});
	}

	/**
	 * Reads the outer activity's planVisits directly; the header row is served as position 0 and
	 * the visits follow from position 1.
	 */
	class PlanVisitListDataAdapter extends BaseAdapter {
		Context context;
		View headerView;
		ImageLoader imageLoader;
		DisplayImageOptions defaultOptions;

		public PlanVisitListDataAdapter(Context context, View headerView) {
			this.context = context;
			this.headerView = headerView;
			imageLoader = ImageLoader.getInstance();
			defaultOptions = BaseApplication.getUserCircularHeaderDisplayOptions();
		}

		@Override
		public int getCount() {
			// One extra row for the header; with no visits the list shows just the header.
			return planVisits.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId carry no data; the click handlers index planVisits themselves.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return VIEW_TYPE_1;
			} else {
				return VIEW_TYPE_2;
			}
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * Rows are recycled only within the same view type, so a recycled type-2 row always
		 * carries the ViewHolder set when it was inflated, and row 0 always reuses the single
		 * headerView.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			ViewHolder holder = null;
			if (convertView == null) {
				switch (type) {
				case VIEW_TYPE_1:
					convertView = headerView;
					break;
				case VIEW_TYPE_2:
					convertView = LayoutInflater.from(context).inflate(
							R.layout.plan_visit_listitem, null);
					holder = new ViewHolder();
					convertView.setTag(holder);
					holder.tvApprTitleLable = (TextView) convertView
							.findViewById(R.id.tvApprTitleLable);
					holder.lyApprTitle = convertView
							.findViewById(R.id.lyApprTitle);
					holder.viewSplitColor = convertView
							.findViewById(R.id.viewSplitColor);
					holder.lyPhoto = convertView.findViewById(R.id.lyPhoto);
					holder.lyDoc = convertView.findViewById(R.id.lyDoc);
					holder.imgHeader = (RoundedImageView) convertView
							.findViewById(R.id.imgHeader);
					holder.tvLastName = (TextView) convertView
							.findViewById(R.id.tvLastName);
					holder.tvUserName = (TextView) convertView
							.findViewById(R.id.tvUserName);
					holder.tvRemark = (TextView) convertView
							.findViewById(R.id.tvRemark);
					holder.tvDate = (TextView) convertView
							.findViewById(R.id.tvDate);
					holder.tvCommentCount = (TextView) convertView
							.findViewById(R.id.tvCommentCount);
					holder.gvPhotos = (MyGridView) convertView
							.findViewById(R.id.gvPhotos);
					holder.lvDocs = (MyListView) convertView
							.findViewById(R.id.lvDocs);
					holder.lyLocation1 = convertView.findViewById(R.id.lyLocation1);
					holder.lyLocation2 = convertView.findViewById(R.id.lyLocation2);
					holder.tvLocation1 = (TextView) convertView.findViewById(R.id.tvLocation1);
					holder.tvLocation2 = (TextView) convertView.findViewById(R.id.tvLocation2);
					holder.imgCommentNewMsg = (ImageView) convertView.findViewById(R.id.imgCommentNewMsg);
					break;
				default:
					break;
				}
			} else {
				switch (type) {
				case VIEW_TYPE_2:
					holder = (ViewHolder) convertView.getTag();
					break;
				default:
					break;
				}
			}
			switch (type) {
			case VIEW_TYPE_2:
				// Only the first visit row shows the title label above it.
				if (position == 1) {
					if (holder.lyApprTitle != null && holder.tvApprTitleLable!=null) {
						holder.lyApprTitle.setVisibility(View.VISIBLE);
						holder.tvApprTitleLable.setVisibility(View.VISIBLE);
					}
				} else {
					if (holder.lyApprTitle != null && holder.tvApprTitleLable!=null) {
						holder.lyApprTitle.setVisibility(View.GONE);
						holder.tvApprTitleLable.setVisibility(View.GONE);
					
					}
				}
				final PlanVisit planVisit = planVisits.get(position - 1);
				if (planVisit.getUser() != null) {
					CommonViewUtil.handlerUserCircularImage(planVisit.getUser(), holder.imgHeader,holder.tvLastName);
					holder.tvUserName.setText(planVisit.getUser().getNickname());
				}
				holder.tvRemark.setText(planVisit.getContent());
				CommonViewUtil.setTvCreatAtStyleAndValue(planVisit.getCreated_at(), holder.tvDate);

				// Each bind with images creates a new ImagesAdapter for that row's grid.
				if (planVisit.getImages() != null	&& planVisit.getImages().size() > 0) {
					List<Image> images = new ArrayList<Image>();
					holder.gvPhotos.setVisibility(View.VISIBLE);
					images.clear();
					images.addAll(planVisit.getImages());
					LogUtil.d("jife", "images>===" + images.size());
					ImagesAdapter imagesAdapter = new ImagesAdapter(PlanEventItemDetailActivity.this,images);
					holder.gvPhotos.setAdapter(imagesAdapter);
				} else {
					holder.gvPhotos.setVisibility(View.GONE);
				}
				// Disabling the grid leaves taps to the list row's own item click.
				holder.gvPhotos.setClickable(false);
				holder.gvPhotos.setPressed(false);
				holder.gvPhotos.setEnabled(false);
				holder.tvCommentCount.setText(planVisit.getComment_count() + "");

				List<Doc> docs = new ArrayList<Doc>();
				if (planVisit.getDocs() != null	&& planVisit.getDocs().size() > 0) {
					docs = planVisit.getDocs();
					holder.lyDoc.setVisibility(View.VISIBLE);
					holder.lvDocs
							.setAdapter(new CommonDocListAdapter(context, docs));
					holder.lvDocs.setFocusable(false);
				} else {
					holder.lyDoc.setVisibility(View.GONE);
				}
				
				// An is_remark value of 1 shows the new-comment marker; the item click sets it
				// back to 0.
				if (planVisit.getIs_remark()==1) {
					holder.imgCommentNewMsg.setVisibility(View.VISIBLE);
				}else{
					holder.imgCommentNewMsg.setVisibility(View.GONE);
				}

				// Both location rows show the area text when it is non-empty; otherwise both are
				// hidden.
				if (planVisit.getArea()!=null && !TextUtils.isEmpty(planVisit.getArea())) {
					holder.lyLocation1.setVisibility(View.VISIBLE);
					holder.lyLocation2.setVisibility(View.VISIBLE);
					holder.tvLocation1.setText(planVisit.getArea());
					holder.tvLocation2.setText(planVisit.getArea());
				}else{
					holder.lyLocation1.setVisibility(View.GONE);
					holder.lyLocation2.setVisibility(View.GONE);
				}
				// The listener is set again on every bind so a recycled row opens the map detail
				// with the current visit's latitude, longitude and area.
				holder.lyLocation2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NavigationUtil.gotoCommonAddressLocationDetailActivity(context, planVisit.getLatitude(), planVisit.getLongitude(), planVisit.getArea());
					}
				});
				break;
			}
			return convertView;
		}

		/**
		 * Caches a visit row's views so recycled rows skip the findViewById lookups.
		 */
		class ViewHolder {
			View lyApprTitle, viewSplitColor, lyPhoto, lyDoc,lyLocation1, lyLocation2;
			TextView tvApprTitleLable, tvLastName, tvUserName, tvRemark,
					tvDate, tvCommentCount,tvLocation1,tvLocation2;
			MyGridView gvPhotos;
			RoundedImageView imgHeader;
			MyListView lvDocs;
			public ImageView imgCommentNewMsg;
		}
	}
}
