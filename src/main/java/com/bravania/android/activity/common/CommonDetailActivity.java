/*
 * Shows one application record of one of four kinds, chosen by the DETAIL_TYPE extra, with its
 * approval chain, and lets the viewer agree, send back, return, edit or delete it. onCreate builds
 * the views, then reads the extras and starts a pull refresh. The refresh listener calls the API
 * for the current type, and every API reply, whether a load or a delete, arrives in onGetResult,
 * which uses the isDelete flag to tell them apart. Each load reply is parsed into a model whose
 * set method sets the bottom approval bar and the delete button from the current user's uid,
 * rebuilds the menu items and fills the shared approvals list shown by the adapter. The approval
 * and edit screens report back through onActivityResult, which reloads the detail.
 */
package com.bravania.android.activity.common;

import cn.zalravio.android.ActionCMDConstant;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.ApplyCusApi;
import cn.jpush.android.api.AttendanceApi;
import cn.jpush.android.api.LeaveApi;
import cn.jpush.android.api.ReimbursementApi;

import com.bravania.android.AppManager;
import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.apply.bx.ApplyBXAddActivity;
import com.bravania.android.activity.apply.qj.ApplyQJAddActivity;
import com.bravania.android.activity.mainui.MainActivity;
import com.bravania.android.adapter.ApprListAdapter;
import com.bravania.android.model.ApplyBXListModel;
import com.bravania.android.model.ApplyCustomModel;
import com.bravania.android.model.ApplyQJListModel;
import com.bravania.android.model.Approval;
import com.bravania.android.model.SignExApplyModel;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.NotificationUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.cusdialog.listener.ListItemOnItemClickListener;
import com.oblatro.cusdialog.model.ListFunItem;
import com.oblatro.cusdialog.util.CusDialogTools;
import com.oblatro.util.IntentUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class CommonDetailActivity extends BaseActivity implements
		ApiCallBack, View.OnClickListener {

	/**
	 * Keys of the intent extras read by getIntentData; callers must put their values under these
	 * exact strings.
	 */
	public static final String IS_RROM_NOTIFY = "IS_RROM_NOTIFY";
	public static final String DETAIL_TYPE = "DETAIL_TYPE";
	public static final String DATAID = "DATAID";
	public static final String ISCANDEL = "ISCANDEL";
	public static final String ISNEEDAPPR = "isNEEDAPPR";

	/**
	 * Set only by getIntentData; when true, a load reply also broadcasts a to-do count reload.
	 */
	boolean isFromNotify = false;
	/**
	 * Becomes true once the comment screen returns RESULT_OK, so onBackPressed can hand RESULT_OK
	 * on to the caller.
	 */
	boolean isAppred = false;
	/**
	 * Set when the user confirms deletion, so onGetResult treats the next successful reply as the
	 * delete result; only a failed reply sets it back to false.
	 */
	boolean isDelete = false;

	/**
	 * Type codes compared throughout this class and also passed to ApprListAdapter; the default is
	 * replaced by the DETAIL_TYPE extra in getIntentData.
	 */
	public static final int DETAILTYPE_QJ = 11;
	public static final int DETAILTYPE_BX = 22;
	public static final int DETAILTYPE_APPLYCUSTOM = 33;
	public static final int DETAILTYPE_SIGNEXAPPLY = 44;

	int detailType = DETAILTYPE_QJ;

	/**
	 * Id of the record, sent with every detail, delete and comment request.
	 */
	String dataId = "";
	/**
	 * isNeedAppr only sets the first visibility of the bottom bar; each load reply sets the bar
	 * again. isCanDel starts from the extra and is then recomputed from the record's owner.
	 */
	boolean isNeedAppr = false;
	boolean isCanDel = false;

	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;

	/**
	 * Kept as fields because the edit menu item sends them to the edit screens as DETAIL_DATA.
	 */
	ApplyQJListModel applyQJListModel;
	ApplyBXListModel applyBXListModel;
	ApprListAdapter apprListAdapter;

	LinearLayout lyAgree, lyRefuse, lyPrevios;

	/**
	 * Set only by the leave and reimbursement loaders and read by setListFunItems, where the value
	 * 8 adds the edit item.
	 */
	int status;
	boolean isAddHeaderView = false;
	/**
	 * Makes sure the adapter is created once; later loads refill the same list instead.
	 */
	boolean isSetAdapter = false;
	/**
	 * Taken from the last leave, reimbursement or attendance-exception reply and passed to the
	 * comment screen.
	 */
	int flow_branch_id;

	/**
	 * Backing list handed to the adapter; setLvDataAdapter clears and refills this same instance
	 * so the adapter sees each new chain.
	 */
	List<Approval> approvals = new ArrayList<Approval>();
	List<ListFunItem> funItems = new ArrayList<ListFunItem>();
	
	RelativeLayout rlOpBottom;

	/**
	 * The order matters: the views must exist before getIntentData changes their visibility, and
	 * setListener runs before getIntentData so the refresh listener is in place when the first
	 * refresh starts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.common_detail);
		initViews();
		setListener();
		getIntentData();
	}

	private void initViews() {
		setImgBtnLeftListenr(this);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				false, true, true);

		rlOpBottom = (RelativeLayout) findViewById(R.id.rlOpBottom);
		lyAgree = (LinearLayout) findViewById(R.id.lyAgree);
		lyRefuse = (LinearLayout) findViewById(R.id.lyRefuse);
		lyPrevios = (LinearLayout) findViewById(R.id.lyPrevios);

		lyAgree.setOnClickListener(this);
		lyRefuse.setOnClickListener(this);
		lyPrevios.setOnClickListener(this);

		// Cleared here so a new screen never reports an approval it did not make.
		isAppred = false;
	}

	/**
	 * Reads all extras, adjusts the buttons, then starts the first load.
	 */
	private void getIntentData() {
		isFromNotify = getIntentBooleanByKey(IS_RROM_NOTIFY);
		dataId = getIntentStringByKey(DATAID);
		detailType = getIntentIntByKey(DETAIL_TYPE);
		isNeedAppr = getIntentBooleanByKey(ISNEEDAPPR);
		isCanDel = getIntentBooleanByKey(ISCANDEL);

		// Custom and attendance-exception records offer only agree and return, so the previous
		// button is hidden for them.
		if (detailType == DETAILTYPE_APPLYCUSTOM
				|| detailType == DETAILTYPE_SIGNEXAPPLY) {
			lyPrevios.setVisibility(View.GONE);
		} else {
			lyPrevios.setVisibility(View.VISIBLE);
		}
		
		
		if (isNeedAppr) {
			rlOpBottom.setVisibility(View.VISIBLE);
		} else {
			rlOpBottom.setVisibility(View.GONE);
		}

		// Runs with status still 0 and the ISCANDEL extra, so until the first reply the right
		// button reflects only the extra.
		setListFunItems();

		// The notify_type extra is used as the notification id to cancel, so the notification that
		// opened this screen is removed.
		if (isFromNotify) {
			int notifyType = IntentUtil.getIntentIntByKey(getIntent(),
					"notify_type");
			NotificationUtil.cancelId(this, notifyType);
			LogUtil.e("jife", "=notifyType=" + notifyType);
		}

		// Starting the refresh leads to the pull-down handler, which makes the first detail
		// request.
		startDoPullRefreshing(pullToRefreshListView);
	}

	private void setListener() {
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down reloads the whole detail; pull-up is left empty because there
						// is no paging.
						getDetailDataByDetailType(detailType);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});
	}

	/**
	 * Without a network a toast is shown and the refresh ends. The title is set again on every successful refresh.
	 */
	private void getDetailDataByDetailType(int detailType) {
		if (!isNetworkAvailable()) {
			ToastUtil.showMessage(this, R.string.network_isavailable);
			notifyPullRefreshComplete(pullToRefreshListView);
		} else {
			switch (detailType) {
			case DETAILTYPE_QJ:
				getQJDetailData(dataId);
				setTitle("请假申请详情");
				break;
			case DETAILTYPE_BX:
				getBxDetailData(dataId);
				setTitle("报销申请详情");
				break;
			case DETAILTYPE_APPLYCUSTOM:
				getApplyCustomDetailData(dataId);
				setTitle("自定义申请详情");
				break;
			case DETAILTYPE_SIGNEXAPPLY:
				getSignExApplyDetailData(dataId);
				setTitle("考勤异常申请详情");
				break;
			default:
				break;
			}
		}
	}

	private void getQJDetailData(String id) {
		if (!isNetworkAvailable()) {
			showNotHasNetWorkTip();
			notifyPullRefreshComplete(pullToRefreshListView);
		} else {
			// The callback is this activity, so the reply arrives in onGetResult with isDelete
			// still false.
			LeaveApi.getLeaveDetail(getToken(), getUid(), getGid(), id,
					"detail", this);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setQjDetail(ApplyQJListModel applyQJListModel) {
		LogUtil.d("jife", "===setQjDetail=====");

		// The approval bar is shown only when the status is 6 and the pending approver's uid
		// equals the current user's uid.
		if (applyQJListModel.getStatus() == 6 && applyQJListModel.getApproval() != null  && applyQJListModel.getApproval().getUid().equals(getUid())) {
			rlOpBottom.setVisibility(View.VISIBLE);
		} else {
			rlOpBottom.setVisibility(View.GONE);
		}

		// Only the record's owner may delete it.
		if (applyQJListModel.getUser() != null
				&& applyQJListModel.getUser().getUid().equals(getUid())) {
			isCanDel = true;
		} else {
			isCanDel = false;
		}
		if (isCanDel) {
			setImgBtnRightResAndListenr(R.drawable.btn_delete, this);
		} else {
			hideImgBtnRight();
		}
		// status and isCanDel must be set before setListFunItems runs, because it reads both and
		// its button choice replaces the one set just above.
		status = applyQJListModel.getStatus();
		setListFunItems();
		flow_branch_id = applyQJListModel.getFlow_branch_id();

		// This local list shadows the field. For example, two finished approvals plus a pending
		// approver give three rows, the last marked as in progress.
		List<Approval> approvals = new ArrayList<Approval>();

		if (applyQJListModel.getApprovals() != null) {
			approvals.addAll(applyQJListModel.getApprovals());
		}

		if (applyQJListModel.getApproval() != null) {
			Approval approvalTem = new Approval();
			approvalTem.setUser(applyQJListModel.getApproval());
			approvalTem.setAppring(true);
			approvals.add(approvalTem);
		} else if (applyQJListModel.getApprovaled() != null) {
		}
		setLvDataAdapter(approvals, applyQJListModel.getStatus());
		// The model is passed only after setLvDataAdapter, because that call creates the adapter
		// on the first load.
		apprListAdapter.setApplyQJListModel(applyQJListModel);
		apprListAdapter.notifyDataSetChanged();
	}

	private void getBxDetailData(String id) {
		// The network check for this type happens in getDetailDataByDetailType only.
		ReimbursementApi.getReimbursementDetail(getToken(), getUid(), getGid(),
				id, "detail", this);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setBxDetailData(ApplyBXListModel applyBXListModel) {
		if (applyBXListModel.getStatus() == 6 && applyBXListModel.getApproval() != null  && applyBXListModel.getApproval().getUid().equals(getUid())) {
			rlOpBottom.setVisibility(View.VISIBLE);
		} else {
			rlOpBottom.setVisibility(View.GONE);
		}
		
		if (applyBXListModel.getUser() != null
				&& applyBXListModel.getUser().getUid().equals(getUid())) {
			isCanDel = true;
		} else {
			isCanDel = false;
		}
		if (isCanDel) {
			setImgBtnRightResAndListenr(R.drawable.btn_delete, this);
		} else {
			hideImgBtnRight();
		}

		status = applyBXListModel.getStatus();
		setListFunItems();
		flow_branch_id = applyBXListModel.getFlow_branch_id();

		List<Approval> approvals = new ArrayList<Approval>();

		if (applyBXListModel.getApprovals() != null) {
			approvals.addAll(applyBXListModel.getApprovals());
		}

		if (applyBXListModel.getApproval() != null) {
			Approval approvalTem = new Approval();
			approvalTem.setUser(applyBXListModel.getApproval());
			approvalTem.setAppring(true);
			approvals.add(approvalTem);
		} else if (applyBXListModel.getApprovaled() != null) {
		}
		setLvDataAdapter(approvals, applyBXListModel.getStatus());
		apprListAdapter.setApplyBXListModel(applyBXListModel);
		apprListAdapter.notifyDataSetChanged();
	}

	private void getApplyCustomDetailData(String id) {
		// Unlike the leave and reimbursement calls, this request sends no gid.
		ApplyCusApi.getDetail(getToken(), getUid(), id, this);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setApplyCustomeDetailData(ApplyCustomModel applyCustomModel) {
		if (applyCustomModel.getStatus() == 6 && applyCustomModel.getApproval() != null  && applyCustomModel.getApproval().getUid().equals(getUid())) {
			rlOpBottom.setVisibility(View.VISIBLE);
		} else {
			rlOpBottom.setVisibility(View.GONE);
		}
		
		if (applyCustomModel.getUser() != null
				&& applyCustomModel.getUser().getUid().equals(getUid())) {
			isCanDel = true;
		} else {
			isCanDel = false;
		}

		if (isCanDel) {
			setImgBtnRightResAndListenr(R.drawable.btn_delete, this);
		} else {
			hideImgBtnRight();
		}
		// This type never sets status, so status stays 0 and no edit item is added; only the
		// delete item can appear.
		setListFunItems();

		List<Approval> approvals = new ArrayList<Approval>();

		if (applyCustomModel.getApprovals() != null) {
			approvals.addAll(applyCustomModel.getApprovals());
		}

		if (applyCustomModel.getApproval() != null) {
			Approval approvalTem = new Approval();
			approvalTem.setUser(applyCustomModel.getApproval());
			approvalTem.setAppring(true);
			approvals.add(approvalTem);
		} else if (applyCustomModel.getApprovaled() != null) {

		}
		setLvDataAdapter(approvals, applyCustomModel.getStatus());
		apprListAdapter.setApplyCustomModel(applyCustomModel);
		apprListAdapter.notifyDataSetChanged();

	}

	private void getSignExApplyDetailData(String id) {
		// Only the token and the record id are sent for this type.
		AttendanceApi.getSignExApplyDetailData(getToken(), id, this);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setSignExApplyDetailData(SignExApplyModel signExApplyModel) {
		LogUtil.d("jife", "===setSignExApplyDetailData=====");
		// There is no setListFunItems call here, so funItems keep the entries built in
		// getIntentData from the ISCANDEL extra.
		flow_branch_id = signExApplyModel.getFlow_branch_id();
		if (signExApplyModel.getStatus() == 6 && signExApplyModel.getApproval() != null  && signExApplyModel.getApproval().getUid().equals(getUid())) {
			rlOpBottom.setVisibility(View.VISIBLE);
		} else {
			rlOpBottom.setVisibility(View.GONE);
		}
		if (signExApplyModel.getUser() != null
				&& signExApplyModel.getUser().getUid().equals(getUid())) {
			isCanDel = true;
		} else {
			isCanDel = false;
		}
		if (isCanDel) {
			setImgBtnRightResAndListenr(R.drawable.btn_delete, this);
		} else {
			hideImgBtnRight();
		}

		List<Approval> approvals = new ArrayList<Approval>();

		if (signExApplyModel.getApprovals() != null) {
			approvals.addAll(signExApplyModel.getApprovals());
		}

		if (signExApplyModel.getApproval() != null) {
			Approval approvalTem = new Approval();
			approvalTem.setUser(signExApplyModel.getApproval());
			approvalTem.setAppring(true);
			approvals.add(approvalTem);
		}
		setLvDataAdapter(approvals, signExApplyModel.getStatus());
		apprListAdapter.setSignExApplyModel(signExApplyModel);
		apprListAdapter.notifyDataSetChanged();
	}

	/**
	 * Asks for confirmation first; only clickOk sets isDelete and sends the delete request for the
	 * current type, so cancelling changes nothing.
	 */
	private void deleteData() {
		CommonDialog.showDialog(this, getString(R.string.freind_notifytip),
				getString(R.string.delTip), new CommonDialog.ICommonDialogListener() {

					@Override
					public void clickOk() {
						isDelete = true;
						showProgressDialog(R.string.deling);
						switch (detailType) {
						case DETAILTYPE_QJ:
							LeaveApi.deleteLeave(getToken(), getUid(), getGid(),
									dataId, CommonDetailActivity.this);
							break;
						case DETAILTYPE_BX:
							ReimbursementApi.delReimbursement(getToken(),
									getUid(), getGid(), dataId,
									CommonDetailActivity.this);
							break;
						case DETAILTYPE_APPLYCUSTOM:
							ApplyCusApi.delApplyCustom(getToken(), getUid(),
									getGid(), dataId, CommonDetailActivity.this);
						default:
							break;
						}
					}

					@Override
					public void clickCancel() {
					}
				}, true);
	}

	@Override
	public void onGetResult(String requestUrl, int statusCode,
			JSONObject response) {
		// Runs for every reply, success or failure, so the spinner and the refresh never stay
		// open.
		closeProgressDialog();
		notifyPullRefreshComplete(pullToRefreshListView);

		if (ErrorCodeUtil.checkStatusCode(statusCode, this, response)) {
			// A delete reply broadcasts a delete command for the type, shows a success toast,
			// returns RESULT_OK and closes the screen.
			if (isDelete) {
				if (detailType == DETAILTYPE_QJ) {
					sendCmdBroadCast(ActionCMDConstant.CMD_DEL_QJ_DATA, null);
				} else if (detailType == DETAILTYPE_BX) {
					sendCmdBroadCast(ActionCMDConstant.CMD_DEL_BX_DATA, null);
				} else if (detailType == DETAILTYPE_APPLYCUSTOM) {
					sendCmdBroadCast(ActionCMDConstant.CMD_DEL_APPLYCUS_DATA, null);
				} else if (detailType == DETAILTYPE_SIGNEXAPPLY) {
					sendCmdBroadCast(ActionCMDConstant.CMD_DEL_SIGNEX_DATA, null);
				}

				ToastUtil.showSucessToastView(this, R.string.del_suc);
				setResult(RESULT_OK);
				finish();
			} else {
				if (isFromNotify) {
					// When opened from a notification, viewing the record may change the to-do
					// count, so a reload is broadcast.
					sendCmdBroadCast(ActionCMDConstant.CMD_RELOAD_TODOCOUNT, null);
				}

				if (detailType == DETAILTYPE_QJ) {
					// If parsing returns null the screen is left as it was.
					applyQJListModel = JSONHelper.getObject(response,
							ApplyQJListModel.class);
					if (applyQJListModel != null) {
						setQjDetail(applyQJListModel);
					}
				} else if (detailType == DETAILTYPE_BX) {
					if (ErrorCodeUtil.checkStatusCode(statusCode, this,
							response)) {
						applyBXListModel = JSONHelper.getObject(response,
								ApplyBXListModel.class);
						if (applyBXListModel != null) {
							setBxDetailData(applyBXListModel);
						}
					}
				} else if (detailType == DETAILTYPE_APPLYCUSTOM) {
					if (ErrorCodeUtil.checkStatusCode(statusCode, this,
							response)) {
						ApplyCustomModel applyCustomModel = JSONHelper
								.getObject(response, ApplyCustomModel.class);
						if (applyCustomModel != null) {
							setApplyCustomeDetailData(applyCustomModel);
						}
					}
				} else if (detailType == DETAILTYPE_SIGNEXAPPLY) {
					if (ErrorCodeUtil.checkStatusCode(statusCode, this,
							response)) {
						SignExApplyModel signExApplyModel = JSONHelper
								.getObject(response, SignExApplyModel.class);
						if (signExApplyModel != null) {
							setSignExApplyDetailData(signExApplyModel);
						}
					}
				}
			}
		} else {
			// Reset so that a failed delete does not make the next load reply look like a
			// successful delete.
			isDelete = false;
		}
	}

	/**
	 * On the first call the adapter is built on the approvals field; later calls update the result
	 * image stored as the list view's tag, if any, then notify the adapter.
	 */
	private void setLvDataAdapter(List<Approval> result, int status) {
		LogUtil.d("jife", "=setLvDataAdapter====");
		approvals.clear();
		approvals.addAll(result);

		if (!isSetAdapter) {
			isSetAdapter = true;
			apprListAdapter = new ApprListAdapter(this, approvals, detailType);
			lvDatas.setAdapter(apprListAdapter);
		} else {
			ImageView imgApprResult = (ImageView) lvDatas.getTag();
			if (imgApprResult != null) {
				CommonUtil.setImgApprResultByStatus(status, imgApprResult);
			}
			apprListAdapter.notifyDataSetChanged();
			LogUtil.d("jife", "===already set adapter==");
		}

		// The refresh is also ended here, in addition to the end in onGetResult.
		notifyPullRefreshComplete(pullToRefreshListView);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 42) {
				LogUtil.d("jife", "=ADD_COMMENT_REQUESTCODE=onActivityResult===");
				// Marks the record as approved and reloads it; the bar is hidden at once, and the
				// reload's reply then sets it again from the new status.
				isAppred = true;
				getDetailDataByDetailType(detailType);
				//审核之后隐藏操作按钮
				rlOpBottom.setVisibility(View.GONE);
			} else if (requestCode == 11001) {
				//编辑请假
				startDoPullRefreshing(pullToRefreshListView);
			}else if (requestCode == 11002) {
				//编辑报销
				startDoPullRefreshing(pullToRefreshListView);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// If MainActivity is not running, for example when this screen was opened from a
		// notification, it is started first so that leaving does not exit the app.
		if (AppManager.getAppManager().findActivity(MainActivity.class)) {
			if (isAppred) {
				setResult(RESULT_OK);
				finish();
				exitAnim();
			} else {
				finish();
				exitAnim();
			}
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			exitAnim();
		}
	}

	@Override
	public void onClick(View v) {

		// The three approval buttons differ only in the decision string sent to the comment
		// screen.
		switch (v.getId()) {
		case R.id.lyAgree:
			gotoCommonAddCommentActivity(detailType, "ok", flow_branch_id);
			break;
		case R.id.lyPrevios:
			gotoCommonAddCommentActivity(detailType, "previous",
					flow_branch_id);
			break;
		case R.id.lyRefuse:
			gotoCommonAddCommentActivity(detailType, "return",
					flow_branch_id);
			break;
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		case R.id.imgBtnRight:
			if (funItems.size() == 1 && funItems.get(0).getTag() == 2005) {
				deleteData();
			} else if (!funItems.isEmpty()) {
				showMoreOpDialog();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Tag 2006 (edit) is added only when status is 8, and tag 2005 (delete) only when isCanDel is
	 * set. For example, status 8 with the owner viewing gives two items and the more icon, while a
	 * lone edit item also shows the more icon and opens a one-item menu.
	 */
	private void setListFunItems() {
		LogUtil.d("jife", "===setListFunItems==status=" + status);
		funItems.clear();
		if (status == 8) {
			funItems.add(new ListFunItem(2006, 0, "编辑"));
		}

		if (isCanDel) {
			funItems.add(new ListFunItem(2005, 2, "删除"));
		}

		// onClick depends on these items: a lone delete item deletes directly, any other items open
		// the menu, and none hides the button. Tags 2006 and 2005 must match the cases in
		// showMoreOpDialog.
		if (funItems.size() == 0) {
			hideImgBtnRight();
		} else if (funItems.size() == 2) {
			setImgBtnRightResAndListenr(R.drawable.btn_more, this);
		} else if (funItems.size() == 1) {
			setImgBtnRightResAndListenr(funItems.get(0).getTag() == 2005
					? R.drawable.btn_delete : R.drawable.btn_more, this);
		}
	}

	private void showMoreOpDialog() {
		// The dialog is dismissed before acting on the item. Edit opens the leave or reimbursement
		// form with IS_EDIT and the stored model, under the request code that onActivityResult
		// reloads on; for other types, edit does nothing.
		CusDialogTools.createListStyleCustomDialog(this, funItems,
				R.style.CustomDialogOld, new ListItemOnItemClickListener() {

					@Override
					public void listViewOnItemOnclicListener(ListFunItem item,
							Dialog dialog) {
						if (dialog != null) {
							dialog.dismiss();
						}
						switch (item.getTag()) {
						case 2006:
							//编辑
							if (detailType == DETAILTYPE_QJ) {
								Intent intent = new Intent(CommonDetailActivity.this, ApplyQJAddActivity.class);
								intent.putExtra("IS_EDIT", true);
								intent.putExtra("DETAIL_DATA",applyQJListModel);
								startActivityForResult(intent, 11001);
								gotoInAnim();
							} else if (detailType == DETAILTYPE_BX) {
								Intent intent = new Intent(CommonDetailActivity.this, ApplyBXAddActivity.class);
								intent.putExtra("IS_EDIT", true);
								intent.putExtra("DETAIL_DATA",applyBXListModel);
								startActivityForResult(intent, 11002);
								gotoInAnim();
							}
							break;
						case 2005:
							//删除
							deleteData();
							break;
						default:
							break;
						}
					}
				});
	}
	
	/**
	 * Each type maps to its own fixed code, 3 to 6, for the comment screen; all of them use
	 * request 42, so onActivityResult handles each outcome the same way.
	 */
	private void gotoCommonAddCommentActivity(int detailType,
			String dealResult, int flow_branch_id) {
		if (detailType == CommonDetailActivity.DETAILTYPE_QJ) {
			NavigationUtil.gotoCommonAddCommentActivity(this, dataId,
					dealResult, 3, flow_branch_id,
					42);
		} else if (detailType == CommonDetailActivity.DETAILTYPE_BX) {
			NavigationUtil.gotoCommonAddCommentActivity(this, dataId,
					dealResult, 4, flow_branch_id,
					42);
		} else if (detailType == CommonDetailActivity.DETAILTYPE_APPLYCUSTOM) {
			NavigationUtil.gotoCommonAddCommentActivity(this, dataId,
					dealResult, 5, flow_branch_id,
					42);
		} else if (detailType == CommonDetailActivity.DETAILTYPE_SIGNEXAPPLY) {
			NavigationUtil.gotoCommonAddCommentActivity(this, dataId,
					dealResult, 6, flow_branch_id,
					42);
		}
	}

}
