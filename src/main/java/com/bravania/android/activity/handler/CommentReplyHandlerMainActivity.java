package com.bravania.android.activity.handler;

import cn.zalravio.android.ActionCMDConstant;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import cn.jpush.android.api.SystemApi;
import cn.jpush.android.api.TaskApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.customer.record.RecordDetailActivity;
import com.bravania.android.activity.plan.eventitem.PlanEventItemDetailActivity;
import com.bravania.android.activity.plan.visit.PlanVisitDetailActivity;
import com.bravania.android.activity.task.record.TaskRecordDetailActivity;
import com.bravania.android.activity.task.v2.TaskDetailTabActivity;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.User;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.at.TweetTextView;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class CommentReplyHandlerMainActivity extends BaseActivity implements
		ApiCallBack {

	public static final String LOADDATA_TYPE = "LOADDATA_TYPE";

	CommentReplyListAdapter adapter;

	Context context;

	View emptyView;

	ListView lvDatas;

	PullToRefreshListView pullToRefreshListView;
	
	int loadDataType = 1;//1:回复  2:赞  3:任务跟进反馈  4:日程跟进反馈

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentLayout(R.layout.common_list_layout);
		initViews();
		setListener();
		startDoPullRefreshing(pullToRefreshListView);
	}

	private void initViews() {
		hideImgBtnRight();
		loadDataType = getIntentIntByKey(LOADDATA_TYPE);
		if(loadDataType == 1){
			setTitle("我收到的评论回复");
		}else if(loadDataType == 3){
			setTitle("任务跟进记录反馈");
		}else if(loadDataType == 4){
			setTitle("日程跟进记录反馈");
		}else{
			setTitle("我收到的赞");
		}
		
		emptyView = findViewById(R.id.commonListEmptyView);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParamHeight20(pullToRefreshListView, lvDatas,
				true, true);
		adapter = new CommentReplyListAdapter(this);
		lvDatas.setAdapter(adapter);

	}

	private void setListener() {
		setImgBtnLeftListenr(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		
		pullToRefreshListView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 刷新
				currentPage = 1;
				if(loadDataType == 1){
					getIReceiveReplys();
				}else if(loadDataType == 3){
					getTaskVisitBadgeList();
				}else if(loadDataType == 4){
					getPlanEventBadgeList();
				}else{
					getIReceiveLoves();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 刷新多页
				LogUtil.d("jife", "==onPullUpToRefresh==");
				if (currentPage > totalPageCount) {
					pullToRefreshListView.setHasMoreData(false);
				} else {
					if(loadDataType == 1){
						getIReceiveReplys();
					}else if(loadDataType == 3){
						getTaskVisitBadgeList();
					}else if(loadDataType == 4){
						getPlanEventBadgeList();
					}else{
						getIReceiveLoves();
					}
				}

			}
		});

		
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				ReplyLoveListModel replyLoveListModel = (ReplyLoveListModel) adapter
						.getItem(arg2);
				
				//标记语
				String types; //5:日程 6:任务 8:评论回复 9:动态赞
				
				if(loadDataType == 1){
					types ="8";
				}else if(loadDataType == 3){
					types ="6";
				}else if(loadDataType == 4){
					types ="5";
				}else{
					types = "9";
				}
				
				if(replyLoveListModel.getIs_remark()>0){
					removeRemark(arg2,replyLoveListModel.getApp_label2(),replyLoveListModel.getModel2(),types,replyLoveListModel.getId());
				}

				
				if (replyLoveListModel.getApp_label().equals("crm")) {// 客户回访
					Intent intent = new Intent(CommentReplyHandlerMainActivity.this,
							RecordDetailActivity.class);
					intent.putExtra("VISIT_ID",
							replyLoveListModel.getPk());
					startActivity(intent);
					gotoInAnim();
				} else if (replyLoveListModel.getApp_label().equals("schedule")) {// 任务

					if(loadDataType == 1){
						Intent intent = new Intent(context,
								TaskRecordDetailActivity.class);
						intent.putExtra("TASKRECORD_ID",
								replyLoveListModel.getPk());
						startActivity(intent);
						gotoInAnim();
					}else if(loadDataType == 3){
						Intent intent = new Intent(context,
								TaskDetailTabActivity.class);
						intent.putExtra("TASK_ID",
								replyLoveListModel.getPk());
						startActivity(intent);
						gotoInAnim();
					}
					
				} else if (replyLoveListModel.getApp_label().equals("plan")) {// 日程

					if(loadDataType == 1){
						Intent intent = new Intent(CommentReplyHandlerMainActivity.this,
								PlanVisitDetailActivity.class);
						intent.putExtra("PLANVISIT_ID",
								replyLoveListModel.getPk());
						startActivity(intent);
						gotoInAnim();
					}else{
						Intent intent = new Intent(CommentReplyHandlerMainActivity.this,
								PlanEventItemDetailActivity.class);
						intent.putExtra("plan_eventitem_id",
								replyLoveListModel.getPk());
						startActivity(intent);
						gotoInAnim();
					}
					
					
				} else if (replyLoveListModel.getApp_label().equals("ereport")) {// 日报成员回复
					NavigationUtil.gotoReportDetailActivity(context,
							replyLoveListModel.getPk(), false, false,
							152);
				}
			}
		});
	}

	/**
	 * 我收到的评论回复
	 */
	private void getIReceiveReplys() {
		SystemApi.getIReceiveApplyList(getToken(), getUid(), getGid(),
				String.valueOf(currentPage), "20", this);
	}

	/**
	 * 我收到的赞
	 */
	private void getIReceiveLoves() {
		SystemApi.getIReceiveLoveList(getToken(), getUid(), getGid(),
				String.valueOf(currentPage), "20", this);
	}
	
	/**
	 * 收到的任务跟进反馈记录
	 */
	private void getTaskVisitBadgeList(){
		TaskApi.getTaskVisitBadgeList(getToken(), getUid(), getGid(), String.valueOf(currentPage), "20", this);
	}
	
	/**
	 * 收到的日程跟进记录反馈
	 */
	private void getPlanEventBadgeList(){
		PlanApi.getPlanEventBadgeList(getToken(), getUid(), getGid(), String.valueOf(currentPage), "20", this);
	}
	
	/**
	 * 通知标记去掉
	 * @param position
	 * @param app_label
	 * @param model
	 * @param types
	 * @param pk
	 */
	private void removeRemark(final int position,String app_label,String model,String types,String pk){
			final ReplyLoveListModel remarkModel = replyLoveListModels.get(position);
			SystemApi.removeMark(getToken(), getUid(), getGid(), app_label, model, types, pk, "", "", new ApiCallBack() {
				
				@Override
				public void onGetResult(String requestUrl, int statusCode,
						JSONObject response) {
					if(ErrorCodeUtil.checkStatusCode(statusCode, CommentReplyHandlerMainActivity.this, response)){
						remarkModel.setIs_remark(0);
						adapter.notifyDataSetChanged();
						
						Map<String, String> dataMap = new HashMap<String, String>();
						if(loadDataType == 1){
							dataMap.put("reply_count","-1");
						}else if(loadDataType == 2){
							dataMap.put("love_count","-1");
						}else if(loadDataType == 3){
							dataMap.put("task_rmk_count","-1");
						}else if(loadDataType == 4){
							dataMap.put("schdle_rmk_count","-1");
						}
						sendCmdBroadCast(ActionCMDConstant.CMD_TODOCOUNT_ADDORSUB,dataMap);
					}
				}
			});
	}
	
	
	@Override
	public void onGetResult(String requestUrl, int statusCode,
			JSONObject response) {
		
		if(ErrorCodeUtil.checkStatusCode(statusCode, this, response)){
			BaseData<ReplyLoveListModel> baseData = JSONHelper.getObjectBase(
					response, ReplyLoveListModel.class);
			if (baseData != null && baseData.getMeta() != null) {
				totalPageCount = baseData.getMeta().getPage_count();
			}
			List<ReplyLoveListModel> results = new ArrayList<ReplyLoveListModel>();
			if (baseData != null && baseData.getList() != null) {
				results = baseData.getList();
			}
			if (currentPage == 1) {
				replyLoveListModels.clear();
			}
			replyLoveListModels.addAll(results);

			adapter.notifyDataSetChanged();

			if (replyLoveListModels.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
			notifyPullRefreshComplete(pullToRefreshListView);
			if (totalPageCount == 1) {
				pullToRefreshListView.setHasMoreData(false);
			} else {
				pullToRefreshListView.setHasMoreData(true);
			}
			currentPage++;
			
		}else{
			notifyPullRefreshComplete(pullToRefreshListView);
		}
		
	}

	int currentPage = 1;
	int totalPageCount = 0;
	List<ReplyLoveListModel> replyLoveListModels = new ArrayList<ReplyLoveListModel>();

	class CommentReplyListAdapter extends BaseAdapter {
		Context context;

		public CommentReplyListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return replyLoveListModels.size();
		}

		@Override
		public Object getItem(int position) {
			return replyLoveListModels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.zdoahandler_comment_listitem, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.imgHeader = (RoundedImageView) convertView
						.findViewById(R.id.imgHeader);
				CommonViewUtil.setRoundImageView(holder.imgHeader);
				holder.tvLastName = (TextView) convertView
						.findViewById(R.id.tvLastName);
				holder.tvUserName = (TextView) convertView
						.findViewById(R.id.tvUserName);
				holder.tvReplayContent = (TextView) convertView
						.findViewById(R.id.tvReplayContent);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);

				holder.imgUnReadTip = (ImageView) convertView
						.findViewById(R.id.imgUnReadTip);

				holder.tvContent = (TweetTextView) convertView
						.findViewById(R.id.tvContent);
				holder.tvCreateAt = (TextView) convertView
						.findViewById(R.id.tvCreateAt);
				holder.tvSource = (TextView) convertView
						.findViewById(R.id.tvSource);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ReplyLoveListModel replyLoveListModel = replyLoveListModels
					.get(position);

			if (replyLoveListModel.getUser() != null) {
				CommonViewUtil.handlerUserCircularImage(
						replyLoveListModel.getUser(), holder.imgHeader,
						holder.tvLastName);
				holder.tvUserName
						.setText(replyLoveListModel.getUser().getNickname());
			}
			
			if(loadDataType == 2){
				 holder.tvReplayContent.setText("赞了你的上报");
			}else if(loadDataType == 3){
				holder.tvReplayContent.setText("跟进了任务\"" + replyLoveListModel.getTitle()+ "\" "+replyLoveListModel.getContent());
			}else if(loadDataType == 4){
				holder.tvReplayContent.setText("跟进了日程事项\"" + replyLoveListModel.getTitle()+ "\" "+replyLoveListModel.getContent());
			}else{
				 if(!replyLoveListModel.getContent().contains("回复")){
					 holder.tvReplayContent.setText("评论："+replyLoveListModel.getContent());
				 }else{
					 holder.tvReplayContent.setText(replyLoveListModel
								.getContent()); 
				 }
			}

			if (replyLoveListModel.getIs_remark() > 0) {
				holder.imgUnReadTip.setVisibility(View.VISIBLE);
			} else {
				holder.imgUnReadTip.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(replyLoveListModel.getTitle())) {
				holder.tvTitle.setVisibility(View.VISIBLE);
				if ("vacation".equals(replyLoveListModel.getApp_label())) {
					holder.tvTitle.setText("请假 "+replyLoveListModel.getTitle());
				}else if ("reimburse".equals(replyLoveListModel.getApp_label())) {
					holder.tvTitle.setText("报销 "+replyLoveListModel.getTitle());
				}else if ("autoapply".equals(replyLoveListModel.getApp_label())) {
					holder.tvTitle.setText("自定义申请 "+replyLoveListModel.getTitle());
				}else if ("attendance".equals(replyLoveListModel.getApp_label())) {
					holder.tvTitle.setText("考勤异常申请 "+replyLoveListModel.getTitle());
				}else if ("ereport".equals(replyLoveListModel.getApp_label())) {
					holder.tvTitle.setText("上报 "+replyLoveListModel.getTitle());
				}else if ("schedule".equals(replyLoveListModel.getApp_label())) {
					holder.tvTitle.setText("任务 "+replyLoveListModel.getTitle());
				}else if ("plan".equals(replyLoveListModel.getApp_label())) {
					holder.tvTitle.setText("日程 "+replyLoveListModel.getTitle());
				}else {
					holder.tvTitle.setText(replyLoveListModel.getTitle());
				}
			} else {
				holder.tvTitle.setVisibility(View.GONE);
			}

			holder.tvContent.setText(replyLoveListModel.getRemark());

			CommonViewUtil.setTvCreatAtStyleAndValue(
					replyLoveListModel.getCreated_at(), holder.tvCreateAt);
			
			holder.tvSource.setText("来自:"+ CommonUtil.getSourceStr(replyLoveListModel.getSource()));


			return convertView;
		}

		class ViewHolder {
			RoundedImageView imgHeader;// 头像
			TextView tvLastName;// 姓

			TextView tvUserName;// 姓名
			TextView tvReplayContent;// 回复的内容

			TextView tvTitle;// 标题

			ImageView imgUnReadTip;// 标记为未读

			TweetTextView tvContent;// 上报内容

			TextView tvCreateAt;// 创建时间
			TextView tvSource;// 来源

		}
	}

	class ReplyLoveListModel {
		String app_label;
		String app_label2;
		String content;
		String created_at;
		String id;
		int is_remark;
		String model;
		String model2;
		String pk;
		String remark;
		String source;
		User user;
		String title;

		public String getApp_label() {
			return app_label;
		}

		public void setApp_label(String app_label) {
			this.app_label = app_label;
		}

		public String getApp_label2() {
			return app_label2;
		}

		public void setApp_label2(String app_label2) {
			this.app_label2 = app_label2;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getCreated_at() {
			return created_at;
		}

		public void setCreated_at(String created_at) {
			this.created_at = created_at;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public int getIs_remark() {
			return is_remark;
		}

		public void setIs_remark(int is_remark) {
			this.is_remark = is_remark;
		}

		public String getModel() {
			return model;
		}

		public void setModel(String model) {
			this.model = model;
		}

		public String getModel2() {
			return model2;
		}

		public void setModel2(String model2) {
			this.model2 = model2;
		}

		public String getPk() {
			return pk;
		}

		public void setPk(String pk) {
			this.pk = pk;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getSource() {
			return source;
		}

		public void setSource(String source) {
			this.source = source;
		}

		public User getUser() {
			return user;
		}

		public void setUser(User user) {
			this.user = user;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}

}
