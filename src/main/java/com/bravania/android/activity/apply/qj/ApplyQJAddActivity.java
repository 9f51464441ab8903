/*
 * Collects a leave request (type, start and end time, approver, copy recipients and reason) and
 * submits it through LeaveApi, either as a new request or as a change to one passed in through the
 * intent. Fields hold the form state: dialogs and pickers write vac_type, start_time, end_time,
 * selUid and ccids, and the OK button runs validate() before sending them. People-picker results
 * arrive in onActivityResult with request code 41, and isGotoSelCCAccepters, set just before each
 * picker is opened, routes a result to the approver or to the copy list. On a successful response
 * it sets RESULT_OK with a flag extra and finishes.
 */
package com.bravania.android.activity.apply.qj;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.LeaveApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.common.CommonDialog;
import com.bravania.android.activity.common.CommonTypeSelectDialog;
import com.bravania.android.model.ApplyQJListModel;
import com.bravania.android.model.Approval;
import com.bravania.android.model.SelectDialogItem;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.SharePreferenceUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.util.UmengEventUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.common_lib.CommonPickerDialog;
import com.oblatro.common_lib.IDateTimeDialogClickListener;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.util.IntentUtil;
import com.oblatro.util.StringUtil;
import com.oblatro.util.SysUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ApplyQJAddActivity extends BaseActivity
	implements View.OnClickListener, CommonTypeSelectDialog.CustomerSelectDialgItemSelectedListener,CommonDialog.ICommonDialogListener{
	
	/**
	 * Intent keys: IS_EDIT is read as a boolean and DETAIL_DATA as the ApplyQJListModel to prefill
	 * the form from.
	 */
	public static final String IS_EDIT = "IS_EDIT";
	public static final String DETAIL_DATA = "DETAIL_DATA";
	/**
	 * When true, OK calls modifyLeave with the id of applyQJListModel; otherwise it calls
	 * addLeave.
	 */
	boolean isEdit;
	/**
	 * Request being edited; when the intent carries none, the form starts empty except for any
	 * remembered approver.
	 */
	ApplyQJListModel applyQJListModel;
	
	View lyType;
	View lyBeginTime;
	View lyEndTime;
	TextView tvType;
	TextView tvBenginTime;
	TextView tvEndTime;
	
	View lyAppr;
	TextView tvAppr;
	View lyCC;
	TextView tvCC;
	Button btnOK;
	EditText etReason;
	/**
	 * 1 while the start time is being picked, 2 for the end time; it is passed on to
	 * showCustomerDateTimeDialog.
	 */
	int selDateType=1;
	
	/**
	 * Key of the chosen leave type as a string; while it is empty, validate() refuses to submit.
	 */
	String vac_type="";
	String desc="";
	/**
	 * Comma-separated uids of the copy recipients, converted by CommonUtil.getSubmitFortUserIdsStr
	 * on submit.
	 */
	String ccids="";
	
	List<SelectDialogItem> items=new ArrayList<SelectDialogItem>();
	String selUid="";
	/**
	 * Used only for the start-before-end check in validate(); while either is null that check is
	 * skipped.
	 */
	Calendar startCalendar;
	Calendar endCalendar;
	/**
	 * Time strings sent to the server; an empty value means that time has not been picked yet.
	 */
	String start_time="";
	String end_time="";
	
	/**
	 * Index preselected when the type dialog opens again, updated by each selection.
	 */
	int defaultSelItem=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.apply_qj_add);
		// initViews must run first, because setDetailData writes into the views it looks up and
		// can overwrite the remembered approver it loads.
		initViews();
		getIntentData();
	}


	private void initViews() {
		// The same list feeds the type dialog and the label lookup in OnItemSelectedListener.
		items=TypesUtil.getQJSelectDialogItems();
		
		setTitle(R.string.fun_qjapply);
		setImgBtnLeftListenr(this);
		hideImgBtnRight();
		
		lyType=findViewById(R.id.lyType);
		lyType.setOnClickListener(this);
		lyBeginTime=findViewById(R.id.lyBeginTime);
		lyBeginTime.setOnClickListener(this);
		lyEndTime=findViewById(R.id.lyEndTime);
		lyEndTime.setOnClickListener(this);
		
		tvType=(TextView) findViewById(R.id.tvType);
		tvAppr=(TextView) findViewById(R.id.tvAppr);
		tvCC=(TextView) findViewById(R.id.tvCC);
		tvBenginTime=(TextView) findViewById(R.id.tvBenginTime);
		tvEndTime=(TextView) findViewById(R.id.tvEndTime);
		
		lyAppr=findViewById(R.id.lyAppr);
		lyCC=findViewById(R.id.lyCC);
		lyAppr.setOnClickListener(this);
		lyCC.setOnClickListener(this);
		
		// A nonzero flow_vacation hides the approver row, and validate() then stops requiring an
		// approver.
		if (SharePreferenceUtil.getIntDataByKey(this, 
				"flow_vacation", 0) != 0) {
			lyAppr.setVisibility(View.GONE);	 
		}else {
			lyAppr.setVisibility(View.VISIBLE);
		}
		
		btnOK=(Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);
		
		
		etReason=(EditText) findViewById(R.id.etReason);
		
		
		// Stored as "uid,name" of the last chosen approver
		String defaultApprPeo=SharePreferenceUtil.getStringDataByKey(this, 
				"last_qjappr_peo", "");
		if(!TextUtils.isEmpty(defaultApprPeo)){
			String strs[] =defaultApprPeo.split(",");
			// Only a value with a comma fills both parts, e.g. "7,Ann" gives selUid "7" and the
			// label "Ann"; otherwise the approver stays unset.
			if (strs.length>1) {
				selUid=strs[0];
				tvAppr.setText(strs[1]);
				tvAppr.setTextColor(Color.BLACK);
			}
		}
	}
	
	
	private void getIntentData(){
		isEdit=getIntentBooleanByKey(IS_EDIT);
		applyQJListModel=(ApplyQJListModel) getIntentObjectByKey(DETAIL_DATA);
		if(applyQJListModel!=null){
			setDetailData();
		}
	}
	
	
	private void setDetailData(){
		List<Approval> approvals=applyQJListModel.getApprovals();
		
		Approval approvaled=null;
		
		// The loop keeps the last entry typed "approval", so with several such entries the last
		// one wins.
		for (Approval approval : approvals) {
			 if (approval.getAppr_types().equals("approval")) {
				approvaled=approval;
			}
		}
		
		if(approvaled!=null){
			selUid=approvaled.getUser().getUid();
			tvAppr.setText(approvaled.getUser().getNickname());
			tvAppr.setTextColor(Color.BLACK);
		}
		
		
		desc=applyQJListModel.getReason();
		etReason.setText(desc);
		
		// Format of the start_time and end_time strings sent on submit.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		// If parsing gives null, the calendar keeps the current time.
		Date startDate= DateTimeUtil.parseDataStr(applyQJListModel.getStart_time());
		startCalendar=Calendar.getInstance();
		if(startDate!=null)
			startCalendar.setTime(startDate);
		
		Date endDate= DateTimeUtil.parseDataStr(applyQJListModel.getEnd_time());
		endCalendar=Calendar.getInstance();
		if(endDate!=null)
			endCalendar.setTime(endDate);

		start_time=DateTimeUtil.parseAndFormatDataStr(applyQJListModel.getStart_time(), sdf);
		end_time=DateTimeUtil.parseAndFormatDataStr(applyQJListModel.getEnd_time(), sdf);

		// Display format, e.g. month-day, hour:minute and weekday, as in "03-15 09:00 Fri".
		tvBenginTime.setText(
				DateTimeUtil.parseAndFormatDataStr(applyQJListModel.getStart_time(), 
						new SimpleDateFormat(
								"MM-dd HH:mm E")));
		tvBenginTime.setTextColor(Color.BLACK);
		
		tvEndTime.setText(
				DateTimeUtil.parseAndFormatDataStr(applyQJListModel.getEnd_time(), 
						new SimpleDateFormat("MM-dd HH:mm E")));
		tvEndTime.setTextColor(Color.BLACK);
		
		// The integer type becomes its decimal string, matching the keys that the type dialog
		// returns.
		vac_type=String.valueOf(applyQJListModel.getVac_type());
		tvType.setText(TypesUtil
				.getQJTypeStrByIntValue(applyQJListModel.getVac_type()));
		tvType.setTextColor(Color.BLACK);
		
		
		List<Approval> copies=new ArrayList<Approval> ();
		if(applyQJListModel.getCopies()!=null)
			copies.addAll(applyQJListModel.getCopies());
		// Nicknames (and uids) are joined with no trailing comma: two copies A and B give "A,B". A copy
		// without a user adds nothing, but its comma stays.
		StringBuffer sb=new StringBuffer();
		StringBuffer sbIds=new StringBuffer();
		for (int i=0;i<copies.size();i++) {
			Approval item=copies.get(i);
			if(item.getUser()!=null) {
				sb.append(item.getUser().getNickname());
				sbIds.append(item.getUser().getUid());
			}
			if(i!=copies.size()-1) {
				sb.append(",");
				sbIds.append(",");
			}
		}
		
		// With no copies, ccids and the copy label keep their initial values.
		if(copies.size()>0){
			ccids=sbIds.toString();
			tvCC.setText(sb.toString());
			tvCC.setTextColor(Color.BLACK);
		}
	}
	
	/**
	 * Set just before a picker is opened; onActivityResult reads it to decide whether a result
	 * fills the copy list or the approver.
	 */
	boolean isGotoSelCCAccepters;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are cancelled, carry another request code or have no data are ignored here,
		// but still reach super.
		if(Activity.RESULT_OK==resultCode
				&&requestCode==41&&data!=null){
			
			if(isGotoSelCCAccepters){
				String selNames=IntentUtil.getIntentStringByKey(data, "name");
				String selUids=IntentUtil.getIntentStringByKey(data, "uid");
				// The new selection replaces ccids entirely instead of adding to it.
				ccids=selUids;
				tvCC.setTextColor(Color.BLACK);
				tvCC.setText(selNames);
			}else{
				String selName=IntentUtil.getIntentStringByKey(data, "name");
				selUid=IntentUtil.getIntentStringByKey(data, "uid");
				tvAppr.setTextColor(Color.BLACK);
				tvAppr.setText(selName);
				// Saved as "uid,name" so that initViews can preselect this approver next time.
				SharePreferenceUtil.saveStringDataToSharePreference(this, 
						"last_qjappr_peo"
						, (new StringBuffer().append(selUid)).append(",").append(selName).toString());
			}
			
			
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lyType:
			CommonTypeSelectDialog.showTypeDialog(this, 
					items, 
					defaultSelItem, 
					getString(R.string.qj_types), 
					this);
			break;
		case R.id.btnOK:
			// Both branches validate first; validate() also reloads desc from etReason.
			if(isEdit){
				if(validate()){
					if (isNetworkAvailable()) {
						showProgressDialog(R.string.changing);
						desc=etReason.getText().toString();
						LeaveApi.modifyLeave(getToken(), 
								getUid(), 
								getGid(), 
								applyQJListModel.getId(),
								vac_type, 
								selUid, 
								start_time,
								end_time, 
								desc, 
								CommonUtil.getSubmitFortUserIdsStr(ccids),
								new ApiCallBack() {

									@Override
									public void onGetResult(String requestUrl,
			
															int statusCode, 
															JSONObject response) {
										// The progress dialog is closed before the status check,
										// so a failed response also dismisses it.
										closeProgressDialog();
										if (ErrorCodeUtil.checkStatusCode(statusCode,
																			ApplyQJAddActivity.this,
																			response)) {
											ToastUtil.showSucessToastView(ApplyQJAddActivity.this,
																		R.string.change_suc);
											Intent intent = new Intent();
											intent.putExtra("EDIT_DATA_SUCCESS",
															true);
											// The caller can tell an edit from an add by the
											// EDIT_DATA_SUCCESS or ADD_DATA_SUCCESS extra.
											setResult(Activity.RESULT_OK, intent);
											finish();
											exitAnim();


										}

									}
								});

						}else {
							ToastUtil.showMessage(this,
												R.string.network_isavailable);
						}

					}
				}else{
						if (validate()) {
							if (isNetworkAvailable()) {
								showProgressDialog(R.string.submiting);
								LeaveApi.addLeave(getToken(), 
										getUid(), 
										getGid(), 
										vac_type, 
										selUid, 
										start_time, 
										end_time, 
										desc, 
										CommonUtil.getSubmitFortUserIdsStr(ccids),
										new ApiCallBack() {
											
											@Override
											public void onGetResult(String requestUrl,
																	int statusCode, 
																	JSONObject response) {
												closeProgressDialog();
												// The event is logged for every response, whether or
												// not the status check passes.
												UmengEventUtil.uploadFunEvent(ApplyQJAddActivity.this, "请假");
												if (ErrorCodeUtil.checkStatusCode(statusCode,
																				ApplyQJAddActivity.this,
																				response)) {
													ToastUtil.showSucessToastView(ApplyQJAddActivity.this,
																				R.string.submit_suc);
													Intent intent = new Intent();
													intent.putExtra("ADD_DATA_SUCCESS",
																	true);
													setResult(Activity.RESULT_OK, intent);
													finish();
													exitAnim();
												}
											}
										});
							}
						else {
							ToastUtil.showMessage(this,
												R.string.network_isavailable);
							}			
				}
						
			}
			break;
		case R.id.lyAppr:
			// Must be set before opening the picker so the result is routed to the approver.
			isGotoSelCCAccepters=false;
			gotoSelectPeoCommonTabActivity(true, 10);
			break;
		case R.id.lyCC:
			isGotoSelCCAccepters=true;
			gotoSelectPeoCommonTabActivity(false, 200);
			gotoInAnim();
			break;
		case R.id.lyBeginTime:
			// The keyboard is hidden before the picker opens, since etReason may have focus.
			SysUtil.hideInput(this);
			selDateType=1;
			showCustomerDateTimeDialog(selDateType);
			break;
		case R.id.lyEndTime:
			SysUtil.hideInput(this);
			selDateType=2;
			showCustomerDateTimeDialog(selDateType);
			break;
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		default:
			break;
		}
		
	}



	/**
	 * Records the chosen type: the label comes from the field items and the key from the list
	 * passed in, both by the index which.
	 */
	@Override
	public void OnItemSelectedListener(DialogInterface dialog, int which,
			List<SelectDialogItem> Items) {
		defaultSelItem=which;
		tvType.setTextColor(Color.BLACK);
		tvType.setText(items.get(which).getTypeStr());
		vac_type=Items.get(which).getKey();
		LogUtil.d("leave", "types:"+vac_type);
	}

	private void showCustomerDateTimeDialog(final int selDateType){
		// The picker opens on today at 08:00 for the start and 18:00 for the end, not on a time
		// picked earlier.
		Calendar defaultCalendar = Calendar.getInstance();
		String title="";
		if(selDateType==1){
			title=getString(R.string.dialog_begintime);
			defaultCalendar.set(Calendar.HOUR_OF_DAY, 8);
			defaultCalendar.set(Calendar.MINUTE, 0);
		
		}else{
			title=getString(R.string.dialog_endtime);
			defaultCalendar.set(Calendar.HOUR_OF_DAY, 18);
			defaultCalendar.set(Calendar.MINUTE, 0);
		
		}
		CommonPickerDialog.showDateTimePickerDialog(this, title,
				1, defaultCalendar, new IDateTimeDialogClickListener() {
					
					@Override
					public void okClickListener(Calendar selCalendar) {
						// The selected Calendar is kept for the order check and also formatted
						// twice, once for display and once as the string submitted.
						if(selDateType==1){
							startCalendar=selCalendar;
							tvBenginTime.setText(DateTimeUtil.getMDHMEFormatDateTimeString(startCalendar));
							tvBenginTime.setTextColor(Color.BLACK);
							start_time=DateTimeUtil.getYMDHMSSpetetorFormatDateTimeString(startCalendar);
						}else{
							endCalendar=selCalendar;
							tvEndTime.setText(DateTimeUtil.getMDHMEFormatDateTimeString(endCalendar));
							tvEndTime.setTextColor(Color.BLACK);
							end_time=DateTimeUtil.getYMDHMSSpetetorFormatDateTimeString(endCalendar);
						}
					}
					
					// Cancelling leaves the earlier choice untouched.
					@Override
					public void cancelClickListener() {
						
					}
				});
	}
	
	

	/**
	 * Both ICommonDialogListener callbacks do nothing.
	 */
	@Override
	public void clickOk() {
		
	}

	@Override
	public void clickCancel() {
		
	}
	
	/**
	 * Checks run in a fixed order and only the first failure is shown; e.g. with a type and start
	 * time but no end time, it shows input_endtime and returns false. Equal start and end times
	 * pass, because after() is strict.
	 */
	private boolean validate(){
		boolean bool=false;
		if(TextUtils.isEmpty(vac_type)){
			ToastUtil.showMessage(this, R.string.input_selectedTyps);
		}else if (TextUtils.isEmpty(start_time)) {
			ToastUtil.showMessage(this, R.string.input_begintime);
		}else if (TextUtils.isEmpty(end_time)) {
			ToastUtil.showMessage(this, R.string.input_endtime);
		}else if(SharePreferenceUtil.getIntDataByKey(this, 
				"flow_vacation", 0) == 0 &&TextUtils.isEmpty(selUid)) {
			ToastUtil.showMessage(this, R.string.input_selectedAppr);
		}else if (startCalendar!=null&&endCalendar!=null&&startCalendar.after(endCalendar)) {
			ToastUtil.showMessage(this, R.string.begin_before_end);
		}else {
			// desc is set here so that addLeave, which does not read etReason itself, sends the
			// current text.
			desc=etReason.getText().toString();
			if(TextUtils.isEmpty(desc)){
				ToastUtil.showMessage(this, R.string.input_qjdesc);
			}else if(StringUtil.isWhiteSpace(desc)){
				ToastUtil.showMessage(this, R.string.input_blankspaceErrorTip);
			}else{
				bool=true;
			}
		}
				
		return bool;
	}
	
	

}
