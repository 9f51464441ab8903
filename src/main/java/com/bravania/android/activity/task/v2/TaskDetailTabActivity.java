/*
 * Shows one task: its header fields, urge count, follow toggle, link to a related object, tags,
 * and a three-page ViewPager of records, members and attachments. The data comes from one of two
 * places. A TaskModel passed in the intent is shown at once and then quietly refreshed from the
 * server; with only a task id, the task is fetched behind a progress dialog. Each time
 * setTaskDetailData runs, it rebuilds the member and attachment lists from taskModel, hands them
 * to the fragments, and widens the permission flags when the current user is the creator or the
 * assignee. Child screens report back through request codes in onActivityResult, which then reload
 * either the whole task or just the record list.
 */
package com.bravania.android.activity.task.v2;

import cn.zalravio.android.ActionCMDConstant;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.TaskApi;
import cn.jpush.android.api.customer.CustomerApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.common.CommonDialog;
import com.bravania.android.activity.common.select.CommonSelectTabActivity;
import com.bravania.android.activity.customer.CustomerDetailTabActivity;
import com.bravania.android.activity.customer.chance.ChanceDetailTabActivity;
import com.bravania.android.activity.customer.contact.ContactDetailTabActivity;
import com.bravania.android.activity.customer.contract.ContractAttachmentFragment;
import com.bravania.android.activity.customer.contract.ContractDetailTabActivity;
import com.bravania.android.activity.task.TaskAddActivity;
import com.bravania.android.activity.task.TaskChangeActivity;
import com.bravania.android.activity.task.project.ProjectTaskListActivity;
import com.bravania.android.activity.task.record.TaskRecordAddActivity;
import com.bravania.android.adapter.MyFragmentAdapter;
import com.bravania.android.model.Doc;
import com.bravania.android.model.Image;
import com.bravania.android.model.User;
import com.bravania.android.model.customer.Customer_ContactModel;
import com.bravania.android.model.file.DocumentModel;
import com.bravania.android.model.task.TaskModel;
import com.bravania.android.model.task.TaskRelPro;
import com.bravania.android.model.task.TaskRelUser;
import com.bravania.android.model.task.TaskTag;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.NotificationUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.BottomSubmitView;
import com.oblatro.cusdialog.listener.ListItemOnItemClickListener;
import com.oblatro.cusdialog.model.ListFunItem;
import com.oblatro.cusdialog.util.CusDialogTools;
import com.oblatro.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class TaskDetailTabActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request code for TaskDetailInfoActivity. It is also the tag of the "任务详情" item in the
	 * more-options menu, so both paths end in gotoDetailActivity.
	 */
	private static final int GOTO_DETAIL_RESULTOK = 2001;
	/**
	 * Intent extra keys read in getIntentData. ISCANEND is also passed on to
	 * TaskRecordAddActivity.
	 */
	public static final String TASK_DATA = "TASK_DATA";
	public static final String TASK_ID = "TASK_ID";
	public static final String ISCANDEL = "ISCANDEL";
	public static final String ISCANREM = "ISCANREM";
	public static final String ISCANEND = "ISCANEND";
	public static final String IS_RROM_NOTIFY = "IS_RROM_NOTIFY";
	/** 是否从通知栏跳转过来 */
	boolean isFromNotify = false;
	/**
	 * Taken from the TASK_ID extra, then replaced by the passed model's id when there is one. It
	 * is used by every server call and given to TaskRecordFragment, so it must be set before
	 * setFragmentAdapter runs.
	 */
	String taskId = "";
	/**
	 * Urge count kept as text for tvCount. It stays "0" until the model gives a non-empty value.
	 * remTask adds one by parsing it, so "3" becomes "4"; text that does not parse as a number is
	 * left as it is.
	 */
	String urge_count = "0";
	TextView tvProName, tvTaskName, tvStatus, tvTaskDesc, tvEndDate, tvCount,
			tvVisNum, tvMemNum, tvAttachmentNum, tvTag1, tvTag2;
	TextView tvTag3;
	View lyDetailInfo, lyRecord, lyMem, lyAttachment;
	View viewRecord, viewMem, viewAttachment;
	ViewPager pager;
	/**
	 * Null until it arrives in the intent or from the server. A successful fetch replaces it
	 * whole, which is why many handlers check it for null first.
	 */
	TaskModel taskModel;
	/** 跟进按钮 */
	ImageButton btnFollow;
	View lyProject, lyTag;
	/** 是否能删除 */
	boolean isCanDel = false;
	/** 是否能催办 */
	boolean isCanRem = false;
	/** 是否能结束 */
	boolean isCanEnd = false;

	/**
	 * The pages are in this fixed order: 0 record, 1 member, 2 attachment. switchView and the
	 * setCurrentItem calls in onClick depend on these indices.
	 */
	TaskRecordFragment taskRecordFragment;
	TaskMemberFragment taskMemberFragment;
	ContractAttachmentFragment attachmentFragment;
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	MyFragmentAdapter fragmentAdapter;
	/** 是否跟进 1表示跟进 */
	int isCare;
	BottomSubmitView bottomSubmit;
	/** 附件列表 */
	List<DocumentModel> documentModels = new ArrayList<DocumentModel>();
	/** 成员列表（创建者、负责人、参与者） */
	List<TaskMember> taskMembers = new ArrayList<TaskMember>();
	
	/**
	 * Gives out the tvVisNum view. This class looks it up but never sets its text.
	 */
	public TextView getTvVisNum() {
		return tvVisNum;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.task_detail_tab);
		// Views must be found before listeners are attached. Both must exist before getIntentData,
		// because that method may fill views and the pager straight away.
		initViews();
		setListener();
		getIntentData();
	}

	private void initViews() {
		setTitle("任务详情");
		// 返回
		setImgBtnLeftListenr(this);
		// 设置更多按钮
		setImgBtnRightResAndListenr(R.drawable.btn_more, this);
		lyProject = findViewById(R.id.lyProject);
		lyDetailInfo = findViewById(R.id.lyDetailInfo);
		lyTag = findViewById(R.id.lyTag);
		tvProName = (TextView) findViewById(R.id.tvProName);
		tvTaskName = (TextView) findViewById(R.id.tvTaskName);
		tvStatus = (TextView) findViewById(R.id.tvStatus);
		tvTaskDesc = (TextView) findViewById(R.id.tvTaskDesc);
		tvEndDate = (TextView) findViewById(R.id.tvEndDate);
		tvCount = (TextView) findViewById(R.id.tvCount);
		btnFollow = (ImageButton) findViewById(R.id.btnFollow);

		lyRecord = findViewById(R.id.lyRecord);
		viewRecord = findViewById(R.id.viewRecord);

		lyMem = findViewById(R.id.lyMem);
		viewMem = findViewById(R.id.viewMem);

		lyAttachment = findViewById(R.id.lyAttachment);
		viewAttachment = findViewById(R.id.viewAttachment);

		tvVisNum = (TextView) findViewById(R.id.tvVisNum);
		tvMemNum = (TextView) findViewById(R.id.tvMemNum);
		tvAttachmentNum = (TextView) findViewById(R.id.tvAttachmentNum);

		tvTag1 = (TextView) findViewById(R.id.tvTag1);
		tvTag2 = (TextView) findViewById(R.id.tvTag2);
		tvTag3 = (TextView) findViewById(R.id.tvTag3);

		pager = (ViewPager) findViewById(R.id.pager);
		bottomSubmit = (BottomSubmitView) findViewById(R.id.bottomSubmit);
	}

	private void setListener() {
		lyProject.setOnClickListener(this);
		lyDetailInfo.setOnClickListener(this);
		btnFollow.setOnClickListener(this);
		lyRecord.setOnClickListener(this);
		lyMem.setOnClickListener(this);
		lyAttachment.setOnClickListener(this);
		// Keeps the tab underline in step when the user swipes. Taps on a tab go through onClick,
		// which sets the page and calls switchView itself.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				switchView(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Opens the record-add screen with the task id and isCanEnd; its result comes back as
		// request 133. Nothing happens until taskModel is known.
		bottomSubmit.setIconAndTextAndListener(R.drawable.ic_gray_ok, "跟进反馈",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (taskModel != null) {
							Intent intent = new Intent(TaskDetailTabActivity.this,
									TaskRecordAddActivity.class);
							intent.putExtra("SID",
									taskModel.getId());
							intent.putExtra(ISCANEND, isCanEnd);
							startActivityForResult(intent,
									133);
							gotoInAnim();
						}
					}
				});
	}

	private void getIntentData() {
		taskModel = (TaskModel) getIntentObjectByKey(TASK_DATA);
		taskId = getIntentStringByKey(TASK_ID);
		isFromNotify = getIntentBooleanByKey(IS_RROM_NOTIFY);
		isCanDel = getIntentBooleanByKey(ISCANDEL);
		isCanRem = getIntentBooleanByKey(ISCANREM);
		isCanEnd = getIntentBooleanByKey(ISCANEND);
		// When the screen is opened from the notification bar, the int extra "notify_type" is used
		// as the id of the notification to cancel.
		if (isFromNotify) {
			int notifyType = IntentUtil.getIntentIntByKey(getIntent(),
					"notify_type");
			NotificationUtil.cancelId(this, notifyType);
			LogUtil.e("jife", "=notifyType=" + notifyType);
		}

		// With a model, its urge count and id take priority over the separate extras.
		if (taskModel != null) {
			LogUtil.e("jife", "==taskModel.toString==" + taskModel.toString());
			if (!TextUtils.isEmpty(taskModel.getUrge_count()))
				urge_count = taskModel.getUrge_count();
			taskId = taskModel.getId();
			LogUtil.e("jife", "==taskId==" + taskId);
			// The fragments must exist before setTaskDetailData, or the member and attachment
			// lists have nowhere to go.
			setFragmentAdapter();
			setTaskDetailData();
			// 设置完数据后重新从服务器刷新一边数据
			getTaskDetailData(false);
		} else {
			LogUtil.e("jife", "====taskModel is Null===");
			// On this path the ISCANREM extra is dropped. setTaskDetailData turns urging back on
			// only when the current user is the creator and status is 1. If taskId is empty as
			// well, nothing is loaded and the screen stays blank.
			isCanRem = false;
			if (!TextUtils.isEmpty(taskId)) {
				setFragmentAdapter();
				getTaskDetailData(true);
			}
		}
	}

	private void setFragmentAdapter() {
		// A fresh set of fragments is built each call. Clearing the list first keeps pages from
		// piling up if this runs again.
		taskRecordFragment = new TaskRecordFragment(taskId);
		taskMemberFragment = new TaskMemberFragment();
		attachmentFragment = new ContractAttachmentFragment();
		fragments.clear();
		fragments.add(taskRecordFragment);
		fragments.add(taskMemberFragment);
		fragments.add(attachmentFragment);
		fragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(),
				fragments);
		pager.setAdapter(fragmentAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; cancelled child screens change nothing.
		if (resultCode == RESULT_OK) {
			// The detail-info screen reports "isHasChanged"; the task is reloaded only when that
			// is true.
			if (requestCode == GOTO_DETAIL_RESULTOK) {
				boolean isHasChanged = IntentUtil.getIntentBooleanByKey(data,
						"isHasChanged");
				if(isHasChanged){
					getTaskDetailData(true);
				}
			} else if (requestCode == 133) {
				// After a record is added, an "ISEND" result hides the bottom bar. The record
				// fragment is always asked to pull again.
				boolean isEnd = IntentUtil.getIntentBooleanByKey(data, "ISEND");
				if (isEnd) {
					bottomSubmit.setVisibility(View.GONE);
				}
				if (taskRecordFragment != null)
					taskRecordFragment.startDoPull();
			} else if (requestCode == 134) {
				getTaskDetailData(true);
			} else if (requestCode == 41) {
				getTaskDetailData(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		case R.id.imgBtnRight:
			// The menu reads the task status, so it opens only once a model exists.
			if (taskModel != null)
				showMoreOpDialog();
			break;
		case R.id.lyDetailInfo:
			gotoDetailActivity();
			break;
		case R.id.btnFollow:
			addOrDelFollow();
			break;
		case R.id.lyRecord:
			pager.setCurrentItem(0);
			switchView(0);
			break;
		case R.id.lyAttachment:
			pager.setCurrentItem(2);
			switchView(2);
			break;
		case R.id.lyProject:
			// Only the first related object is used. A crm object is routed by its model
			// (customer, contact, saleschance, contract); anything else is treated as a project
			// and opened by object_id.
			if (taskModel != null && taskModel.getRelobjs() != null
					&& taskModel.getRelobjs().size() > 0) {
				TaskRelPro taskRelPro = taskModel.getRelobjs().get(0);
				// CNAME and CPHONE are added only when they are not empty; CID is always sent.
				if (taskRelPro.getApp_label().equals("crm")
						&& taskRelPro.getModel().equals("customer")) {
					// 客户
					Intent intent = new Intent(this,
							CustomerDetailTabActivity.class);
					intent.putExtra("CID", taskRelPro
							.getObj().getCid());
					if (!TextUtils.isEmpty(taskRelPro.getObj().getName()))
						intent.putExtra("CNAME", taskRelPro
								.getObj().getName());
					if(!TextUtils.isEmpty(taskRelPro.getObj().getPhone()))
						intent.putExtra("CPHONE",
								taskRelPro.getObj().getPhone());
					startActivity(intent);
					gotoInAnim();
				} else if (taskRelPro.getApp_label().equals("crm")
						&& taskRelPro.getModel().equals("contact")) {
					// 联系人
					Customer_ContactModel customerModel = new Customer_ContactModel();
					customerModel.setId(taskRelPro.getObj().getCtid());
					customerModel.setCtid(taskRelPro.getObj().getCtid());
					Intent intent = new Intent(this, ContactDetailTabActivity.class);
					intent.putExtra("CONTACT_DATA",
							customerModel);
					intent.putExtra("ISCANDEL", false);
					startActivity(intent);
					gotoInAnim();
				} else if (taskRelPro.getApp_label().equals("crm")
						&& taskRelPro.getModel().equals("saleschance")) {
					//签约机会
					Intent intent = new Intent(this, ChanceDetailTabActivity.class);
					intent.putExtra("CHANCE_ID", taskRelPro
							.getObj().getScid());
					intent.putExtra("ISCANDEL", false);
					startActivity(intent);
					gotoInAnim();
				} else if (taskRelPro.getApp_label().equals("crm")
						&& taskRelPro.getModel().equals("contract")) {
					// 合同
					LogUtil.d("jife",
							"\tcontract==taskRelPro.getObj().getPk():"
									+ taskRelPro.getObj().getPk());
					Intent intent = new Intent(this,
							ContractDetailTabActivity.class);
					intent.putExtra("DATA_ID",
							taskRelPro.getObj().getPk());
					intent.putExtra("ISCANDEL", false);
					startActivity(intent);
					gotoInAnim();
				} else {
					// 项目
					Intent intent = new Intent(this,
							ProjectTaskListActivity.class);
					intent.putExtra("PRO_ID",
							taskRelPro.getObject_id());
					intent.putExtra("PRO_NAME",
							taskRelPro.getObj().getName());
					startActivity(intent);
					gotoInAnim();
				}
			}
			break;
		case R.id.lyMem:
			pager.setCurrentItem(1);
			switchView(1);
			break;
		}
	}

	private void gotoDetailActivity() {
		// 任务详情
		Intent intent = new Intent(this, TaskDetailInfoActivity.class);
		intent.putExtra("data", taskModel);
		startActivityForResult(intent, GOTO_DETAIL_RESULTOK);
		gotoInAnim();
	}

	/** 切换Tab对应的View */
	private void switchView(int index) {
		switch (index) {
		case 0:
			viewRecord.setVisibility(View.VISIBLE);
			viewMem.setVisibility(View.INVISIBLE);
			viewAttachment.setVisibility(View.INVISIBLE);
			break;
		case 1:
			viewRecord.setVisibility(View.INVISIBLE);
			viewMem.setVisibility(View.VISIBLE);
			viewAttachment.setVisibility(View.INVISIBLE);
			break;
		case 2:
			viewRecord.setVisibility(View.INVISIBLE);
			viewMem.setVisibility(View.INVISIBLE);
			viewAttachment.setVisibility(View.VISIBLE);
			break;
		}
	}

	public List<DocumentModel> getDocumentModels() {
		return documentModels;
	}

	/** 点右上角的 更多操作按钮 */
	private void showMoreOpDialog() {
		// The items depend on the flags and status. "Reassign owner" and "edit" need isCanDel and
		// status 1, "reassign participants" needs isCanEnd and status 1, "urge" needs isCanRem,
		// and "delete" needs only isCanDel. Example: the creator of a status-2 task sees details,
		// copy, log and delete, because setTaskDetailData clears isCanRem when status is not 1.
		List<ListFunItem> funItems = new ArrayList<ListFunItem>();
		funItems.add(new ListFunItem(GOTO_DETAIL_RESULTOK,
				0, "任务详情"));
		if (isCanDel && taskModel.getStatus() == 1) {
			funItems.add(new ListFunItem(5,
					0, "重新指派负责人"));
		}
		if (isCanEnd && taskModel.getStatus() == 1) {
			funItems.add(new ListFunItem(6,
					0, "重新指派参与人"));
		}
		funItems.add(new ListFunItem(1,
				0, "复制任务"));

		if (isCanDel && taskModel.getStatus() == 1) {
			funItems.add(new ListFunItem(2,
					0, "修改任务"));
		}

		funItems.add(new ListFunItem(3,
				0, "查看修改日志"));

		if (isCanRem) {
			funItems.add(new ListFunItem(20, 2,
					"催办"));
		}

		if (isCanDel) {
			funItems.add(new ListFunItem(4,
					2, "删除任务"));
		}

		CusDialogTools.createListStyleCustomDialog(this, funItems,
				R.style.CustomDialogOld, new ListItemOnItemClickListener() {

					@Override
					public void listViewOnItemOnclicListener(ListFunItem funItem,
							Dialog dialog) {
						// The dialog is closed before the chosen action runs, so screens that open
						// next are not hidden under it.
						if (dialog != null) {
							dialog.dismiss();
						}
						switch (funItem.getTag()) {
						case GOTO_DETAIL_RESULTOK:
							gotoDetailActivity();
							break;
						case 3:
							// The log screen gets the task id and the fixed type value 4.
							NavigationUtil.gotoCustomerLogActivity(
									TaskDetailTabActivity.this, taskId,
									4);
							break;
						case 2:
							Intent intent = new Intent(TaskDetailTabActivity.this,
									TaskChangeActivity.class);
							intent.putExtra(TaskDetailTabActivity.TASK_DATA,
									taskModel);
							startActivityForResult(intent,
									134);
							gotoInAnim();
							break;
						case 1:
							Intent addIntent = new Intent(TaskDetailTabActivity.this,
									TaskAddActivity.class);
							// Copy prefills only the name and remark. No result is expected back.
							addIntent.putExtra("TASK_NAME", taskModel.getName());
							addIntent.putExtra("TASK_DESC", taskModel.getRemark());
							startActivity(addIntent);
							gotoInAnim();
							break;
						case 4:

							CommonDialog.showDialog(TaskDetailTabActivity.this,
									getString(R.string.freind_notifytip), "您确定要删除该任务吗?",
									new CommonDialog.ICommonDialogListener() {

										@Override
										public void clickOk() {
											delTask();
										}

										@Override
										public void clickCancel() {

										}
									}, true);

							break;
						case 20:
							// Urging targets the assignee's uid; an empty string is sent when
							// there is no assignee.
							String tuid = "";
							if (taskModel.getTuser() != null)
								tuid = taskModel.getTuser().getUid();
							remTask(taskId, tuid);
							break;
						case 5:
							Intent send2intent = new Intent(TaskDetailTabActivity.this,
									CommonSelectTabActivity.class);
							// Both reassign choices use request code 41, so they share one reload
							// path. They differ only by isSignSel and the type value.
							send2intent.putExtra("isSignSel", true);
							send2intent.putExtra("type", 82);
							send2intent.putExtra("dataId", taskId);
							startActivityForResult(send2intent,
									41);
							gotoInAnim();
							break;
						case 6:
							Intent send2intent2 = new Intent(TaskDetailTabActivity.this,
									CommonSelectTabActivity.class);
							send2intent2.putExtra("isSignSel", false);
							send2intent2.putExtra("type",
									83);
							send2intent2.putExtra("dataId", taskId);
							startActivityForResult(send2intent2,
									41);
							gotoInAnim();
							break;
						}
					}
				});
	}

	/**
	 * 获取任务详情
	 * @param isNeedShowProgressDialog 显示提示
	 */
	private void getTaskDetailData(boolean isNeedShowProgressDialog) {

		// The progress dialog is shown only when asked for. The silent refresh is used when data
		// is already on screen.
		if(isNeedShowProgressDialog){
			showProgressDialog(R.string.loading);
		}
	
		TaskApi.getTaskDetail(getToken(), getUid(), getGid(), taskId,
				new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						// The dialog is closed on every response, even when none was shown.
						closeProgressDialog();
						LogUtil.d("jife", "response:" + response.toString());
						// A successful parsed response replaces the whole model. Permission flags,
						// members and attachments are rebuilt from it.
						if (ErrorCodeUtil.checkStatusCode(statusCode,
								TaskDetailTabActivity.this, response)) {
							TaskModel model = JSONHelper.getObject(response,
									TaskModel.class);
							// When the response does not parse into a model, the old model and the
							// current display stay as they were.
							if (model != null) {
								taskModel = model;
								setTaskDetailData();
							}
						}
						
						// 更新
						if (isFromNotify) {
							// The to-do count reload is broadcast whenever the screen came from a
							// notification, whether or not the fetch succeeded.
							sendCmdBroadCast(ActionCMDConstant.CMD_RELOAD_TODOCOUNT, null);
						}
					}
				});
	}

	private void setTaskDetailData() {
		// 任务的负责人需要有执行操作的权限
		if (taskModel != null) {
			// Both lists are cleared first, so repeated refreshes do not add duplicate members or
			// attachments.
			taskMembers.clear();
			documentModels.clear();
			LogUtil.e("jife", "=====setTaskDetailData=====");
			// isCare and the follow icon are updated only when a creator is present. When the
			// creator is the current user, all three flags are set. This method never turns
			// isCanDel or isCanEnd back to false.
			if (taskModel.getUser() != null) {
				isCare = taskModel.getIs_care();
				setBtnFollowRes();
				LogUtil.d("jife", "==创建者=====");
				taskMembers.add(new TaskMember("创建者", taskModel.getUser()));

				if (taskModel.getUser().getUid().equals(getUid())) {
					isCanDel = true;
					isCanEnd = true;
					isCanRem = true;
				}
			}
			
			// Urging is further limited to status 1, so on any other status isCanRem ends up false
			// whatever it was before.
			if(isCanRem && taskModel.getStatus() == 1){
				isCanRem = true;
			}else{
				isCanRem = false;
			}
			
			if (!TextUtils.isEmpty(taskModel.getUrge_count()))
				urge_count = taskModel.getUrge_count();

			tvCount.setText(String.valueOf(urge_count));

			tvTaskName.setText(taskModel.getName());
			// Status 1 with negative days shows as expired, and status 2 shows as completed;
			// anything else shows as incomplete. For example, status 1 with days -3 is expired,
			// and status 1 with days 0 is incomplete.
			if (taskModel.getDays() < 0
					&& taskModel.getStatus() == 1) {
				tvStatus.setText("(已过期)");
			} else if (taskModel.getStatus() == 2) {
				tvStatus.setText("(已完成)");
			} else {
				tvStatus.setText("(未完成)");
			}

			tvTaskDesc.setText(taskModel.getRemark());
			tvEndDate.setText("结束:"
					+ CommonUtil.parseDateStrYMDE(taskModel.getEnd_time()));

			if (taskModel.getTuser() != null) {
				LogUtil.d("jife", "===负责人=====");
				taskMembers.add(new TaskMember("负责人", taskModel.getTuser()));
				// Being the assignee grants only isCanEnd, which is the right to end the task from
				// the record screen.
				if (taskModel.getTuser().getUid().equals(getUid())) {
					isCanEnd = true;
				}
			}
			// 参与者
			if (taskModel.getRelusers() != null
					&& taskModel.getRelusers().size() > 0) {
				LogUtil.d("jife",
						"===参与人=====" + taskModel.getRelusers().size());
				List<TaskRelUser> users = taskModel.getRelusers();
				// Members are listed as creator, assignee, then participants, and tvMemNum counts
				// all of them. A creator, an assignee and two participants give 4.
				for (int i = 0; i < users.size(); i++) {
					User user = users.get(i).getUser();
					taskMembers.add(new TaskMember("参与者", user));
				}
			}
			LogUtil.e("jife", "====taskMembers.size===" + taskMembers.size());
			// 设置taskMembers到taskMemberFragment中
			if (taskMemberFragment != null)
				taskMemberFragment.setTaskMembers(taskMembers);
			tvMemNum.setText(String.valueOf(taskMembers.size()));
			// 底部操作框
			if (taskModel != null && taskModel.getStatus() == 2) {
				// 完成后不能执行操作
				bottomSubmit.setVisibility(View.GONE);
			} else {
				bottomSubmit.setVisibility(View.VISIBLE);
			}
			// 图片
			if (taskModel.getImages() != null
					&& taskModel.getImages().size() > 0) {
				// Each image becomes an attachment of type 1, with its img used for both the full
				// picture and the thumbnail.
				for (Image image : taskModel.getImages()) {
					DocumentModel documentModel = new DocumentModel();
					documentModel.setTypes(1);
					documentModel.setImg(image.getImg());
					documentModel.setThumb_img(image.getImg());
					documentModel.setSummary(image.getSummary());
					documentModel.setCreated_at(image.getCreated_at());
					documentModels.add(documentModel);
				}
			}
			// 文件
			if (taskModel.getDocs() != null && taskModel.getDocs().size() > 0) {
				for (Doc docItem : taskModel.getDocs()) {
					DocumentModel documentModel = new DocumentModel();
					// The doc's type string is parsed into an int. If it is empty or not a number,
					// the type is left at DocumentModel's default.
					if (!TextUtils.isEmpty(docItem.getTypes())) {
						try {
							documentModel.setTypes(Integer.parseInt(docItem
									.getTypes()));
						} catch (Exception e) {
						}
					}
					documentModel.setImg(docItem.getImg());
					documentModel.setThumb_img(docItem.getImg());
					documentModel.setSummary(docItem.getSummary());
					documentModel.setCreated_at(docItem.getCreated_at());
					documentModel.setHtml_url(docItem.getHtml_url());
					documentModels.add(documentModel);
				}
			}
			// 设置documentModels到attachmentFragment中
			if (attachmentFragment != null)
				attachmentFragment.setDocumentModels(documentModels);
			tvAttachmentNum.setText(String.valueOf(documentModels.size()));

			// 任务是否有关联项目
			if (taskModel.getRelobjs() != null
					&& taskModel.getRelobjs().size() > 0
					&& taskModel.getRelobjs().get(0).getObj() != null) {
				lyProject.setVisibility(View.VISIBLE);
				TaskRelPro taskRelPro = taskModel.getRelobjs().get(0);
				String relProName = taskModel.getRelobjs().get(0).getObj()
						.getName();
				if (taskRelPro.getApp_label().equals("crm")
						&& taskRelPro.getModel().equals("customer")) {
					tvProName.setText("客户：" + relProName);
				} else if (taskRelPro.getApp_label().equals("crm")
						&& taskRelPro.getModel().equals("contact")) {
					tvProName.setText("联系人：" + relProName);
				} else if (taskRelPro.getApp_label().equals("crm")
						&& taskRelPro.getModel().equals("saleschance")) {
					tvProName.setText("签约机会：" + relProName);
				} else if (taskRelPro.getApp_label().equals("crm")
						&& taskRelPro.getModel().equals("contract")) {
					tvProName.setText("合同：" + relProName);
				} else {
					tvProName.setText("项目：" + relProName);
				}
			} else {
				lyProject.setVisibility(View.GONE);
			}
			// 是否有标签
			if (taskModel.getTags() == null || taskModel.getTags().size() == 0) {
				lyTag.setVisibility(View.GONE);
				tvTag1.setVisibility(View.GONE);
				tvTag2.setVisibility(View.GONE);
				tvTag3.setVisibility(View.GONE);
			} else {
				lyTag.setVisibility(View.VISIBLE);
				if (taskModel.getTags().size() == 3) {
					tvTag1.setVisibility(View.VISIBLE);
					tvTag2.setVisibility(View.VISIBLE);
					tvTag3.setVisibility(View.VISIBLE);

					tvTag1.setText(taskModel.getTags().get(0).getName());
					tvTag2.setText(taskModel.getTags().get(1).getName());
					tvTag3.setText(taskModel.getTags().get(2).getName());

				} else if (taskModel.getTags().size() == 2) {
					tvTag1.setVisibility(View.VISIBLE);
					tvTag2.setVisibility(View.VISIBLE);
					tvTag3.setVisibility(View.GONE);

					tvTag1.setText(taskModel.getTags().get(0).getName());
					tvTag2.setText(taskModel.getTags().get(1).getName());

				} else if (taskModel.getTags().size() == 1) {
					tvTag1.setVisibility(View.VISIBLE);
					tvTag2.setVisibility(View.GONE);
					tvTag3.setVisibility(View.GONE);

					tvTag1.setText(taskModel.getTags().get(0).getName());

				}
			}

		}
	}

	/** 任务催办 */
	private void remTask(String sid, String tuid) {
		// On success, the urge counter goes up by one locally and the user is then offered an SMS
		// to the assignee's mobile number. The number is empty when there is no assignee.
		showProgressDialog(R.string.submiting);
		TaskApi.remTask(getToken(), getUid(), getGid(), sid, tuid,
				new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						closeProgressDialog();
						if (ErrorCodeUtil.checkStatusCode(statusCode,
								TaskDetailTabActivity.this, response)) {
							String tPhone = "";
							if (taskModel.getTuser() != null)
								tPhone = taskModel.getTuser().getMobile_no();
							if (!TextUtils.isEmpty(urge_count)) {
								try {
									urge_count = String.valueOf(Integer
											.parseInt(urge_count) + 1);
									tvCount.setText(urge_count);
								} catch (Exception e) {
								}
							}

							showSmsDialog(tPhone, taskModel.getName(),
									taskModel.getDays());
						}
					}
				});
	}

	/** 弹出提醒对话框 */
	private void showSmsDialog(final String targetPhoneNumber,
			final String taskName, final int daysCount) {
		CommonDialog.showDialog(this, "友情提示", "是否需要短信提醒?", "取消",
				new CommonDialog.ICommonDialogListener() {

					@Override
					public void clickOk() {
						StringBuffer content = new StringBuffer();
						// A non-negative day count gives "还有N天即将过期". A negative one uses the
						// absolute value, so -2 gives "已过期2天".
						if (daysCount >= 0) {
							content.append("任务").append("\"").append(taskName)
									.append("\"").append("还有").append(daysCount)
									.append("天").append("即将过期");
						} else {
							content.append("任务").append("\"").append(taskName)
									.append("\"").append("已过期")
									.append(Math.abs(daysCount)).append("天");
						}
						// Only the number and text go to IntentUtil.sms; nothing is sent from this
						// class.
						IntentUtil.sms(TaskDetailTabActivity.this,
								targetPhoneNumber, content.toString());
					}

					@Override
					public void clickCancel() {

					}
				}, true);
	}

	/** 删除任务 */
	private void delTask() {
		// On success, other screens are told to refresh task data, RESULT_OK is set for the
		// caller, and the screen closes. On failure the screen stays open.
		showProgressDialog(R.string.deling);
		TaskApi.delTask(getToken(), getUid(), getGid(), taskId,
				new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						closeProgressDialog();
						if (ErrorCodeUtil.checkStatusCode(statusCode,
								TaskDetailTabActivity.this, response)) {
							sendCmdBroadCast(ActionCMDConstant.CMD_REFRESH_TASK_DATA, null);
							ToastUtil.showMessage(TaskDetailTabActivity.this,
									R.string.del_suc);
							setResult(RESULT_OK);
							finish();
						}
					}
				});
	}

	// =====================关注和取消关注(1表示关注，0表示取消关注)
	private void addOrDelFollow() {
		// The current isCare value decides whether to remove or add the follow. Both calls send
		// taskId and the fixed pair "schedule", "schedule". isCare and the icon change only after
		// the server confirms, so a failed call leaves them unchanged.
		if (isCare == 1) {
			showProgressDialog(R.string.submiting);
			CustomerApi.delFollow(getToken(), getUid(), getGid(), taskId,
					"schedule", "schedule", new ApiCallBack() {

						@Override
						public void onGetResult(String requestUrl,
								int statusCode, JSONObject response) {
							closeProgressDialog();
							if (ErrorCodeUtil.checkStatusCode(statusCode,
									TaskDetailTabActivity.this, response)) {
								isCare = 0;
								ToastUtil.showSucessToastView(
										TaskDetailTabActivity.this, "取消成功");
								setBtnFollowRes();
							}
						}
					});
		} else {
			showProgressDialog(R.string.submiting);
			CustomerApi.addFollow(getToken(), getUid(), getGid(), taskId,
					"schedule", "schedule", new ApiCallBack() {

						@Override
						public void onGetResult(String requestUrl,
								int statusCode, JSONObject response) {
							closeProgressDialog();
							if (ErrorCodeUtil.checkStatusCode(statusCode,
									TaskDetailTabActivity.this, response)) {
								isCare = 1;
								ToastUtil.showSucessToastView(
										TaskDetailTabActivity.this, "关注成功");
								setBtnFollowRes();
							}
						}
					});
		}
	}

	/** 设置跟进按钮的按钮图标 */
	private void setBtnFollowRes() {
		// 1 shows the selected icon; any other value, including 0 before data loads, shows the
		// unselected one.
		if (isCare == 1) {
			btnFollow.setImageResource(R.drawable.ic_follow_sel);
		} else {
			btnFollow.setImageResource(R.drawable.ic_follow_unsel);
		}

	}
}
