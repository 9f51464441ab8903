/*
 * Shows one contract as a header (customer, name, status, amounts, sign date, follow icon) above a
 * ViewPager with five tabs: records, plans, proceeds, attachments and tasks. The contract comes
 * from the intent either as a full model or as a bare id, and that id is handed to the fragments
 * and to every API call. getDetailData fetches fresh details, and setDetailData fills the header
 * and tab counts and rebuilds the attachment list it shares with the attachment fragment. Follow,
 * quick record, status change and delete each call an API and update views on success. Screens
 * this activity launches report back through onActivityResult by request code.
 */
package com.bravania.android.activity.customer.contract;

import cn.zalravio.android.ActionCMDConstant;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.customer.ContractApi;
import cn.jpush.android.api.customer.CustomerApi;
import cn.jpush.android.api.customer.CustomerVisitApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.common.CommonDialog;
import com.bravania.android.activity.customer.record.RecordFragment;
import com.bravania.android.activity.task.TaskFragment;
import com.bravania.android.adapter.MyFragmentAdapter;
import com.bravania.android.model.Doc;
import com.bravania.android.model.Image;
import com.bravania.android.model.customer.ContractModel;
import com.bravania.android.model.file.DocumentModel;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.NotificationUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.cusdialog.listener.ListItemOnItemClickListener;
import com.oblatro.cusdialog.model.ListFunItem;
import com.oblatro.cusdialog.util.CusDialogTools;
import com.oblatro.util.IntentUtil;
import com.oblatro.util.SysUtil;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/**
 * A single onClick serves every clickable view and the more-options button, dispatching on the
 * view id.
 */
public class ContractDetailTabActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra keys. IS_RROM_NOTIFY marks a launch from a notification, DATA carries a
	 * ContractModel, ISCANDEL decides whether the delete option is offered, and DATA_ID is the
	 * contract id used when DATA is absent.
	 */
	public static final String IS_RROM_NOTIFY = "IS_RROM_NOTIFY";
	public static final String DATA = "data";
	public static final String ISCANDEL 	= "ISCANDEL";
	public static final String DATA_ID 	= "DATA_ID";
	boolean isFromNotify = false;
	String dataId = "";

	// views
	ImageButton btnFollow;
	TextView tvCusName, tvContractName, tvStatus, tvAmount, tvSignDate; 
	View lyDetailInfo;
	View lyRecord, lyPlan, lyProceed, lyAttachment, lyTask;
	View viewRecord, viewPlan, viewProceed, viewAttachment, viewTask;
	TextView tvVisNum, tvPlanNum, tvProceedNum, tvAttachmentNum, tvTaskNum;
	EditText etContent;
	Button btnSend;
	Button btnAdd;
	ViewPager pager;

	// data
	ContractModel contractModel;
	/**
	 * When true, showMoreOpDialog adds a fourth item with tag 3 that deletes the contract.
	 */
	boolean isCanDel;
	/**
	 * Pager order is fixed: 0 records, 1 plans, 2 proceeds, 3 attachments, 4 tasks. switchView,
	 * onClick and the request-81 handler all rely on these indexes.
	 */
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	MyFragmentAdapter adapter;
	/**
	 * Resolved in initViews from the model's id, otherwise from dataId. If neither extra is given
	 * it stays empty: no fetch is made, but the fragments are still built with it.
	 */
	String contractId = "";
	/**
	 * Key and title of the visit type picked in showVisitypeDialog, forwarded to the record or
	 * location screen.
	 */
	String recordType = "";
	String recordValue = "";
	String modelName = "contract";
	/**
	 * Rebuilt by every setDetailData call from the model's images and docs. The same list instance
	 * goes to the attachment fragment and is returned by getDocumentModels.
	 */
	List<DocumentModel> documentModels = new ArrayList<DocumentModel>();
	/**
	 * 1 means followed; any other value is treated as not followed by setBtnFollowRes and
	 * addOrDelFollow.
	 */
	int isCare; // 是否关注
	/**
	 * Position of the current status in the status selection list. It is passed as the preselected
	 * row when that list is opened with request code 118.
	 */
	int contractStatusSelItem = 0;
	/**
	 * Status text and position from before an optimistic status change, restored by
	 * modifyContractStatus when the server rejects it.
	 */
	CharSequence lastStatusText = "";
	int lastStatusSelItem = 0;

	/**
	 * These count views are public, while within this activity they are set only by setDetailData.
	 */
	public TextView getTvPlanNum() {
		return tvPlanNum;
	}

	public TextView getTvProceedNum() {
		return tvProceedNum;
	}

	/**
	 * Kept as fields so API callbacks and onActivityResult can make these tabs reload after a
	 * change.
	 */
	RecordFragment recordFragment;
	ContractAttachmentFragment contractAttachmentFragment;
	TaskFragment taskFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.contract_detail_tab);
		initViews();
		setListener();
	}

	private void initViews() {
		isFromNotify = getIntentBooleanByKey(IS_RROM_NOTIFY);
		contractModel = (ContractModel) IntentUtil.getIntentObjectByKey(getIntent(), DATA);
		isCanDel = getIntentBooleanByKey(ISCANDEL);
		dataId = getIntentStringByKey(DATA_ID);
		// Clears the notification that opened this screen, using the id the sender put under
		// "notify_type".
		if(isFromNotify){
			int notifyType = IntentUtil.getIntentIntByKey(getIntent(), "notify_type");
			NotificationUtil.cancelId(this, notifyType);
			LogUtil.e("jife", "=notifyType="+notifyType);
		}
		
		setTitle("合同详情");
		hideImgBtnRight();
		// The more-options button routes to onClick's imgBtnRight case, which opens
		// showMoreOpDialog.
		setImgBtnRightResAndListenr(R.drawable.btn_more, this);
		
		tvCusName= (TextView) findViewById(R.id.tvCusName);
		tvContractName = (TextView) findViewById(R.id.tvContractName);
		tvStatus = (TextView) findViewById(R.id.tvStatus);
		tvAmount = (TextView) findViewById(R.id.tvAmount);
		tvSignDate = (TextView) findViewById(R.id.tvSignDate);
		lyDetailInfo = findViewById(R.id.lyDetailInfo);
		btnFollow = (ImageButton) findViewById(R.id.btnFollow);
		lyRecord = findViewById(R.id.lyRecord);
		viewRecord = findViewById(R.id.viewRecord);
		lyPlan = findViewById(R.id.lyPlan);
		viewPlan = findViewById(R.id.viewPlan);
		lyProceed = findViewById(R.id.lyProceed);
		viewProceed = findViewById(R.id.viewProceed);
		lyAttachment = findViewById(R.id.lyAttachment);
		viewAttachment = findViewById(R.id.viewAttachment);
		lyTask = findViewById(R.id.lyTask);
		viewTask = findViewById(R.id.viewTask);
		tvVisNum = (TextView) findViewById(R.id.tvVisNum);
		tvPlanNum = (TextView) findViewById(R.id.tvPlanNum);
		tvProceedNum = (TextView) findViewById(R.id.tvProceedNum);
		tvAttachmentNum = (TextView) findViewById(R.id.tvAttachmentNum);
		tvTaskNum = (TextView) findViewById(R.id.tvTaskNum);
		etContent = (EditText) findViewById(R.id.etContent);
		btnSend = (Button) findViewById(R.id.btnSend);
		btnSend.setOnClickListener(this);
		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(this);
		pager  = (ViewPager) findViewById(R.id.pager);
		
		
		// The id from the intent model wins over DATA_ID. Every fragment below is built with
		// whatever id this yields.
		if(contractModel != null){
			contractId = contractModel.getId();
		}else{
			contractId = dataId;
		}
		LogUtil.d("jife", "contractId:"+contractId);
		recordFragment = new RecordFragment(4, contractId);
		// This fragment gets no id; its content arrives later through setDocumentModels in
		// setDetailData.
		contractAttachmentFragment=new ContractAttachmentFragment();
		
		fragments.add(recordFragment);
		fragments.add(new ContractPlanFragment(contractId));
		fragments.add(new ContractProceedFragment(contractId));
		fragments.add(contractAttachmentFragment);
		taskFragment = new TaskFragment(contractId, 4);
		fragments.add(taskFragment);
		
		adapter = new MyFragmentAdapter(getSupportFragmentManager(), fragments);
		pager.setAdapter(adapter);
		
		
		// With a model the header fills at once from the intent copy and a fetch refreshes it.
		// With only an id the header stays empty behind a progress dialog until the fetch returns.
		if(contractModel != null){
			getDetailData(contractModel.getId());
			setDetailData(contractModel);
		}else if(!TextUtils.isEmpty(dataId)){
			showProgressDialog(R.string.loading);
			getDetailData(dataId);
		}
	}
	
	
	private void setListener(){
		lyDetailInfo.setOnClickListener(this);
		lyRecord.setOnClickListener(this);
		lyPlan.setOnClickListener(this);
		lyProceed.setOnClickListener(this);
		lyAttachment.setOnClickListener(this);
		lyTask.setOnClickListener(this);
		btnFollow.setOnClickListener(this);   
		
		setImgBtnLeftListenr(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// Swiping calls switchView here, so the underline follows the page whether it was swiped
		// or tapped.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				switchView(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	
	public List<DocumentModel> getDocumentModels() {
		return documentModels;
	}

	/**
	 * Writes the model into the header and counts, then builds attachment entries from images
	 * first and docs after. It runs on the intent model, on each fetch result and on an edited
	 * model returned with request 155.
	 */
	private void setDetailData(ContractModel contractModel) {
		
		if(contractModel.getCus_obj() != null){
			if(!TextUtils.isEmpty(contractModel.getCus_obj().getName())){
				tvCusName.setText(contractModel.getCus_obj().getName());
			}
			if(!TextUtils.isEmpty(contractModel.getCus_obj().getCid())){
				
			}
		}
		tvContractName.setText(contractModel.getName());
		// Shows received over total, e.g. proceed 500 and amount 2000 give "￥500/2000".
		tvAmount.setText("￥"+contractModel.getProceed_amount()+"/"+contractModel.getAmount());
		tvSignDate.setText(contractModel.getSign_time());
		tvVisNum.setText(String.valueOf(contractModel.getVisit_count()));
		tvPlanNum.setText(String.valueOf(contractModel.getPlan_count())); 
		tvProceedNum.setText(String.valueOf(contractModel.getProceed_count()));
		// Status appears in parentheses, e.g. "(value)", and its list position is saved for the
		// status selector.
		tvStatus.setText("("+TypesUtil.getContractStatusStrByKey(contractModel.getStatus())+")");
		contractStatusSelItem = TypesUtil.getContractStatusPositionByKey(contractModel.getStatus());
		
		isCare = contractModel.getIs_care();
		// Cleared first so repeated calls replace the list instead of appending duplicates.
		documentModels.clear();
		if(contractModel.getImages() != null && contractModel.getImages().size() > 0){
			for(Image image : contractModel.getImages()){
				DocumentModel documentModel = new DocumentModel();
				// Image entries are always type 1, and the full image URL doubles as the
				// thumbnail.
				documentModel.setTypes(1);
				documentModel.setImg(image.getImg());
				documentModel.setThumb_img(image.getImg());
				documentModel.setSummary(image.getSummary());
				documentModel.setCreated_at(image.getCreated_at());
				
				documentModels.add(documentModel);
			}
		}
		if(contractModel.getDocs() != null && contractModel.getDocs().size() > 0){
			for(Doc docItem : contractModel.getDocs()){
				DocumentModel documentModel = new DocumentModel();
				// A doc type that is not an integer is swallowed, and the entry keeps
				// DocumentModel's default type.
				if(!TextUtils.isEmpty(docItem.getTypes())){
					try {
						documentModel.setTypes(Integer.parseInt(docItem.getTypes()));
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
		
		if (contractAttachmentFragment != null) {
			contractAttachmentFragment.setDocumentModels(documentModels);
		}
		// The count covers both sources: for example 2 images and 3 docs show "5".
		tvAttachmentNum.setText(String.valueOf(documentModels.size()));
		setBtnFollowRes();
		tvTaskNum.setText(String.valueOf(contractModel.getSchedule_count()));
	}
	
	/**
	 * Only the value 1 shows the selected icon; 0 or any other value shows the unselected one.
	 */
	private void setBtnFollowRes(){
		if(isCare == 1){
			btnFollow.setImageResource(R.drawable.ic_follow_sel);
		}else{
			btnFollow.setImageResource(R.drawable.ic_follow_unsel);
		}
	}
	
	
	/**
	 * Fetches one contract by pk. The callback always closes the progress dialog, even when none
	 * was shown because the model came from the intent.
	 */
	private void getDetailData(String pk) {
		ContractApi.getContractDetail(getToken(), getGid(), getUid(), pk, new ApiCallBack() {
			
			@Override
			public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
				closeProgressDialog();
				// On 403 a dialog explains the lack of permission, and OK closes this screen with
				// RESULT_OK.
				if (statusCode == 403) {

					CommonDialog.showDialog(ContractDetailTabActivity.this, "友情提示 ", "你没有权限查看该合同详情",
							new CommonDialog.ICommonDialogListener() {

								@Override
								public void clickOk() {
									setResult(RESULT_OK);
									finish();
									exitAnim();
								}

								@Override
								public void clickCancel() {

								}
							}, false);

				} else if (ErrorCodeUtil.checkStatusCode(statusCode,
						ContractDetailTabActivity.this, response)) {
					// A response that cannot be parsed into a model leaves the current header
					// untouched.
					contractModel = JSONHelper.getObject(response, ContractModel.class);
					if(contractModel != null){
						setDetailData(contractModel);
					}
				}
			}
		});
		
	}
	
	/**
	 * Chooses delete or add from the current isCare. isCare and the icon change only after a
	 * successful response, so a failed call leaves both as they were.
	 */
	private void addOrDelFollow(){
		if(isCare == 1){
			showProgressDialog(R.string.submiting);
			CustomerApi.delFollow(getToken(), getUid(), getGid(), contractId, "crm", "contract", new ApiCallBack() {
				
				@Override
				public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
					closeProgressDialog();
					if(ErrorCodeUtil.checkStatusCode(statusCode, ContractDetailTabActivity.this, response)){
						isCare = 0;
						ToastUtil.showSucessToastView(ContractDetailTabActivity.this, "取消成功");
						setBtnFollowRes();
					}
				}
			});
		}else{
			showProgressDialog(R.string.submiting);
			CustomerApi.addFollow(getToken(), getUid(), getGid(), contractId, "crm", "contract", new ApiCallBack() {
				
				@Override
				public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
					closeProgressDialog();
					if(ErrorCodeUtil.checkStatusCode(statusCode, ContractDetailTabActivity.this, response)){
						isCare = 1;
						ToastUtil.showSucessToastView(ContractDetailTabActivity.this, "关注成功");
						setBtnFollowRes();
					}
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		// Results other than RESULT_OK are passed to the superclass without any handling here.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			// From gotoDetailActivity. The returned model is applied only when the edit screen
			// sets "isHasChanged".
			case 155:
				if(IntentUtil.getIntentBooleanByKey(data, "isHasChanged")){ 
					contractModel = (ContractModel)IntentUtil.getIntentObjectByKey(data, "DATA");
					if(contractModel != null){
						setDetailData(contractModel);
					}
				}
				break;
			// Bumps the visit count locally, moves to the records tab and reloads it.
			case 81:
				changeVisitCount();
				pager.setCurrentItem(0);
				if(recordFragment != null){
					recordFragment.startPull();
				}
				break;
			// From the status list opened in showMoreOpDialog. The old text and position are saved
			// before the new status is shown, so modifyContractStatus can roll them back if the
			// request fails.
			case 118:
				{
					String typeValue = IntentUtil.getIntentStringByKey(data, "SEL_TYPEVALUE");
					String typeKey = IntentUtil.getIntentStringByKey(data, "SEL_TYPEKEY");
					int defaultSelPos = IntentUtil.getIntentIntByKey(data, "SEL_POSITON");
					lastStatusText = tvStatus.getText();
					lastStatusSelItem = contractStatusSelItem;
					contractStatusSelItem = defaultSelPos;
					tvStatus.setText("("+typeValue+")");
					modifyContractStatus(typeKey);	
				}							 			
				break;
			// Refetches the header, then reloads the visible tab when it is the plan or proceed
			// list; other tabs are left as they are.
			case 151:
				{
					getDetailData(contractId);
					// The pager index maps directly to a position in fragments, relying on the
					// fixed tab order.
					Fragment curFragment = fragments.get(pager.getCurrentItem());
					if(curFragment instanceof ContractProceedFragment){
						ContractProceedFragment proceedFragment = (ContractProceedFragment) curFragment;
						proceedFragment.startDoPull();
					}else if(curFragment instanceof ContractPlanFragment){
						ContractPlanFragment planFragment = (ContractPlanFragment) curFragment;
						planFragment.startDoPull();
					}
					
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Passes the current model under "DATA", which is null if neither the intent nor a fetch has
	 * supplied one yet. Results return under request code 155.
	 */
	private void gotoDetailActivity(){
		Intent intent = new Intent(ContractDetailTabActivity.this, ContractDetailActivity.class);
		intent.putExtra("DATA", contractModel);
		startActivityForResult(intent, 155);
		gotoInAnim();
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.imgBtnRight:
			showMoreOpDialog();
			break;
		case R.id.lyDetailInfo:
			gotoDetailActivity();
			break;
		case R.id.btnFollow: 
			addOrDelFollow();
			break;
		// switchView is called directly as well, because ViewPager fires onPageSelected only when
		// the page actually changes.
		case R.id.lyRecord:
			pager.setCurrentItem(0);
			switchView(0);
			break;
		case R.id.lyPlan:
			pager.setCurrentItem(1);
			switchView(1);
			break;
		case R.id.lyProceed:
			pager.setCurrentItem(2);
			switchView(2);
			break;
		case R.id.lyAttachment:
			pager.setCurrentItem(3);
			switchView(3);
			break;
		case R.id.lyTask:
			pager.setCurrentItem(4);
			switchView(4);
			break;
		case R.id.btnAdd:
			// Closes the keyboard left open by etContent before the visit type dialog appears.
			SysUtil.hideInput(this);
			showVisitypeDialog();
			break;
		case R.id.btnSend:
			addRecord();
			break;
		default:
			break;
		}
	}
	/**
	 * Exactly one of the five tab underlines is visible for positions 0 to 4; any other position
	 * changes nothing.
	 */
	private void switchView(int position) {
		switch (position) {
		case 0:
			viewRecord.setVisibility(View.VISIBLE);
			viewPlan.setVisibility(View.INVISIBLE);
			viewProceed.setVisibility(View.INVISIBLE);
			viewAttachment.setVisibility(View.INVISIBLE);
			viewTask.setVisibility(View.INVISIBLE);
			break;
		case 1:
			viewRecord.setVisibility(View.INVISIBLE);
			viewPlan.setVisibility(View.VISIBLE);
			viewProceed.setVisibility(View.INVISIBLE);
			viewAttachment.setVisibility(View.INVISIBLE);
			viewTask.setVisibility(View.INVISIBLE);
			break;
		case 2:
			viewRecord.setVisibility(View.INVISIBLE);
			viewPlan.setVisibility(View.INVISIBLE);
			viewProceed.setVisibility(View.VISIBLE);
			viewAttachment.setVisibility(View.INVISIBLE);
			viewTask.setVisibility(View.INVISIBLE);
			break;
		case 3:
			viewRecord.setVisibility(View.INVISIBLE);
			viewPlan.setVisibility(View.INVISIBLE);
			viewProceed.setVisibility(View.INVISIBLE);
			viewAttachment.setVisibility(View.VISIBLE);
			viewTask.setVisibility(View.INVISIBLE);
			
			break;
		case 4:
			viewRecord.setVisibility(View.INVISIBLE);
			viewPlan.setVisibility(View.INVISIBLE);
			viewProceed.setVisibility(View.INVISIBLE);
			viewAttachment.setVisibility(View.INVISIBLE);
			viewTask.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	// 添加拜访
	private void showVisitypeDialog() {
		CusDialogTools.createListImageStyleCustomDialog(ContractDetailTabActivity.this, TypesUtil.getVisiTypeFunItems(),
				R.style.CustomDialogOld,
				new ListItemOnItemClickListener() {

					@Override
					public void listViewOnItemOnclicListener(ListFunItem funItem, Dialog dialog) {
						if(dialog != null){
							dialog.dismiss();
						}
						int tag = funItem.getTag();
						recordType = funItem.getKey(); 
						recordValue = funItem.getItemTitle();
						if(tag == 2){
							// add_visit with location
							NavigationUtil.gotoCommonSelLocationActivity(ContractDetailTabActivity.this, contractId,
									modelName,recordType, recordValue);
						}else{
							NavigationUtil.gotoCustomerRecordAddActivty(ContractDetailTabActivity.this, contractId,
									modelName,recordType,recordValue, "");
						}
					}
				});
	}

	/**
	 * Posts the text box as a quick record. It refuses to send when offline or when the text is
	 * empty, though whitespace-only text still passes TextUtils.isEmpty.
	 */
	private void addRecord() {
		if (!isNetworkAvailable()) {
			ToastUtil.showMessage(ContractDetailTabActivity.this, R.string.network_isavailable);
			return;
		}
		String content = etContent.getText().toString();
		if (TextUtils.isEmpty(content)) {
			ToastUtil.showMessage(ContractDetailTabActivity.this, "请输入内容");
			return;
		}		
		showProgressDialog(R.string.submiting);
		CustomerVisitApi.addVisit(this, this.getToken(), this.getUid(), this.getGid(),
				contractId,
				modelName,
				"record",
				"",
				content,
				null,
				new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
						closeProgressDialog();
						// On success the keyboard closes, the records tab reloads and is shown,
						// the input clears and the visit count goes up by one.
						if (ErrorCodeUtil.checkStatusCode(statusCode,  ContractDetailTabActivity.this, response)) {
							SysUtil.hideInput(ContractDetailTabActivity.this);
							if(recordFragment != null){
								recordFragment.startPull();
							}
		
							etContent.setText("");
							pager.setCurrentItem(0);
							changeVisitCount();							
						}

					}
				});
	}
	
	/**
	 * Adds one to the model's visit count and shows it, e.g. 3 becomes 4. Without a model it shows
	 * 1 and stores nothing.
	 */
	private void changeVisitCount(){
		int visitCount = 1;
		if(contractModel != null){
			visitCount = contractModel.getVisit_count()+1;
		}
		
		if(contractModel != null){
			contractModel.setVisit_count(visitCount);
		}
		
		tvVisNum.setText(visitCount+"");
	}
	
	/**
	 * Lists detail, change log and change status with tags 0 to 2, plus delete with tag 3 when
	 * isCanDel. The dialog is dismissed before the chosen action runs.
	 */
	private void showMoreOpDialog(){
		List<ListFunItem> funItems = new ArrayList<ListFunItem>();
		funItems.add(new ListFunItem(0, 0, "合同详情"));
		funItems.add(new ListFunItem(1, 0, "查看修改日志"));
		funItems.add(new ListFunItem(2, 0, "更改合同状态"));
		if(isCanDel){
			funItems.add(new ListFunItem(3, 2, "删除该合同"));
		}
		CusDialogTools.createListStyleCustomDialog(ContractDetailTabActivity.this, 
				funItems, R.style.CustomDialogOld,
				new ListItemOnItemClickListener() {

					@Override
					public void listViewOnItemOnclicListener(ListFunItem funItem,
							Dialog dialog) {
						
						if(dialog != null){
							dialog.dismiss();
						}
						
						switch (funItem.getTag()) {
						case 0:
							gotoDetailActivity();
							break;
						case 1:
							NavigationUtil.gotoCustomerLogActivity(ContractDetailTabActivity.this,
									contractId, 5);
							break;
						case 2:
							// Opens a single-choice list with contractStatusSelItem preselected;
							// the pick comes back to onActivityResult under 118.
							NavigationUtil.gotoCommonCusSelectListActivity(ContractDetailTabActivity.this,
									12, contractStatusSelItem, true,
									118);
							break;
						case 3:
							// Deletion runs only after the user confirms in this dialog.
							CommonDialog.showDialog(ContractDetailTabActivity.this, getString(R.string.freind_notifytip),
									"您确定要删除该合同吗", new CommonDialog.ICommonDialogListener() {
										
										@Override
										public void clickOk() {
											delContract();
										}
										
										@Override
										public void clickCancel() {
											
										}
									}, true);
							break;
						default:
							break;
						}
						
					}
				});
	}
	
	/**
	 * Sends the id from contractModel instead of contractId, so with no model loaded the request
	 * carries an empty id.
	 */
	private void delContract(){
		String pk = "";
		if(contractModel != null){
			pk = contractModel.getId();
		}
		showProgressDialog(R.string.deling);
		ContractApi.deleteContract(getToken(), getUid(), pk, new ApiCallBack() {
			
			@Override
			public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
				closeProgressDialog();
				if(ErrorCodeUtil.checkStatusCode(statusCode, ContractDetailTabActivity.this, response)){
					// On success it broadcasts a contract refresh command, shows a toast and
					// closes with RESULT_OK.
					sendCmdBroadCast(ActionCMDConstant.CMD_REFRESH_CONTRACT_DATA, null);
					ToastUtil.showSucessToastView(ContractDetailTabActivity.this, R.string.del_suc);
					setResult(RESULT_OK);
					finish();
					exitAnim();
				}
			}
		});
	}
	
	/**
	 * Sends the chosen status key. On success it broadcasts a contract refresh and reloads the
	 * records tab. On failure it puts back the text and position saved in the 118 handler.
	 */
	private void modifyContractStatus(String contractStatus){
		showProgressDialog(R.string.changing);
		ContractApi.modifyContractStatus(getToken(), getGid(), getUid(), contractId, contractStatus, new ApiCallBack() {
			
			@Override
			public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
				closeProgressDialog();
				if(ErrorCodeUtil.checkStatusCode(statusCode, ContractDetailTabActivity.this, response)){
					ToastUtil.showSucessToastView(ContractDetailTabActivity.this, R.string.change_suc);
					sendCmdBroadCast(ActionCMDConstant.CMD_REFRESH_CONTRACT_DATA, null);
					if(recordFragment != null){
						recordFragment.startPull();
					}
				}else{
					tvStatus.setText(lastStatusText);
					contractStatusSelItem = lastStatusSelItem;
				}
			}
		});
	} 
	 
}
