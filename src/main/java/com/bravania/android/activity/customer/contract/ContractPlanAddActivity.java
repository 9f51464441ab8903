/*
 * Form for adding or editing one payment-plan entry of a contract, with date, period, responsible
 * user, amount and remark. initViews reads the model, the option type and pk from the Intent,
 * defaults the responsible user to the current user, and prefills the fields when a model is
 * passed. The values sent are kept in return_date, period and tuid, which the date dialog and
 * onActivityResult update from the selection screens. In add mode the OK button validates and
 * calls addContractPlan; in edit mode the OK row is hidden and a top-right save menu calls
 * modifyContractPlan. Either request sets RESULT_OK and closes the screen on success.
 */
package com.bravania.android.activity.customer.contract;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.customer.ContractApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.model.customer.ContractPlanModel;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.TypesUtil;
import com.oblatro.common_lib.CommonPickerDialog;
import com.oblatro.common_lib.IDateTimeDialogClickListener;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.util.IntentUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class ContractPlanAddActivity extends BaseActivity implements  View.OnClickListener{
	/**
	 * Intent keys: DATA holds a ContractPlanModel to prefill, OPTION_TYPE chooses add or edit, and
	 * PK gives the id sent as pk.
	 */
	public static final String DATA = "DATA";
	public static final String OPTION_TYPE = "OPTION_TYPE";
	/**
	 * Any option value other than OPTION_EDIT leaves the screen in add mode.
	 */
	public static final int OPTION_ADD = 11;
	public static final int OPTION_EDIT = 22;
	public static final String PK = "pk";

	public static final String CHANCE_DATA = "CHANCE_DATA";

	TextView tvPlanDate;
	TextView tvPeriod;
	TextView tvCharger;
	EditText etAmount;
	EditText etRemark;
	View lyPlanDate;
	View lyPeriod;
	View lyCharger;
	View lyBtnOK;
	View btnOK;
	int optionType;
	ContractPlanModel contractPlanModel;
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.contract_plan_add);
		initViews();
		setListener();
	}
	
	private void initViews() {
		contractPlanModel = (ContractPlanModel)getIntentObjectByKey(DATA);
		optionType = getIntentIntByKey(OPTION_TYPE);
		// In add mode this pk is sent as is; modifyContractPlan replaces it with the model's id
		// when a model is present.
		pk = IntentUtil.getIntentStringByKey(getIntent(), PK);
		
		hideImgBtnRight();
		setTitle("新增回款计划");
		setImgBtnLeftListenr(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				onBackPressed();
			}
		});
		
		lyPlanDate = findViewById(R.id.lyPlanDate);
		lyPeriod = findViewById(R.id.lyPeriod);
		lyCharger = findViewById(R.id.lyCharger);
		lyBtnOK = findViewById(R.id.lyBtnOK);
		
		btnOK = findViewById(R.id.btnOK);
		tvPlanDate = (TextView)findViewById(R.id.tvPlanDate);
		tvPeriod = (TextView)findViewById(R.id.tvPeriod);
		tvCharger = (TextView)findViewById(R.id.tvCharger);
		etAmount = (EditText)findViewById(R.id.etAmount);
		etRemark = (EditText)findViewById(R.id.etRemark);
		
		
		// The responsible user defaults to the current user; setDetailData or the person picker
		// may replace it.
		tuid =  getUid();
		// black
		tvCharger.setTextColor(Color.BLACK);
		tvCharger.setText(getMyRealname());
		
		
		// The prefill runs in both modes whenever a model was passed.
		if (contractPlanModel != null) {
			setDetailData(contractPlanModel);
		}
		
		if (optionType == OPTION_EDIT) {
			setTitle("编辑回款计划");
			lyBtnOK.setVisibility(View.GONE);
			// 右上角的菜单
			showRightTvMenuAndListener("保存", new View.OnClickListener() {
				public void onClick(View view) {
					modifyContractPlan();
				}
			});
		}
		
	}
	
	private void setListener(){
		lyPlanDate.setOnClickListener(this);
		lyPeriod.setOnClickListener(this);
		lyCharger.setOnClickListener(this);
		btnOK.setOnClickListener(this);
	}
	
	/**
	 * Form state sent in requests: return_date as a yyyy-MM-dd string, period as a type key
	 * string, and tuid as the responsible user's uid; periodSelItem is the last picked list
	 * position.
	 */
	String return_date = "";
	String pk = "";
	String tuid = "";
	String period = "";
	int periodSelItem = 0 ;
	
	private void setDetailData(ContractPlanModel ll){
		return_date = ll.getReturn_date();
		tvPlanDate.setText(ll.getReturn_date());
		CommonViewUtil.setTextTextColorBlack(tvPlanDate);
		
		// Stored as the string form of the model's key, the same form as the key returned by the
		// period selection screen.
		period = String.valueOf(ll.getPeriod());
		tvPeriod.setText(TypesUtil.getPeriodTypeStrByKey(ll.getPeriod()));
		CommonViewUtil.setTextTextColorBlack(tvPeriod);
		
		
		
		// The current user stays responsible unless the model's user has a non-empty nickname.
		if (ll.getUser() != null && !TextUtils.isEmpty(ll.getUser().getNickname())) {
			tvCharger.setText(ll.getUser().getNickname());
			tuid = ll.getUser().getUid();
		}
		
		etAmount.setText(ll.getAmount());
		if (!TextUtils.isEmpty(ll.getRemark())) {
			etRemark.setText(ll.getRemark());
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Person selection result: the chosen uid becomes tuid for the requests, and the name
			// is shown.
			case 41:
				String selName = IntentUtil.getIntentStringByKey(data, "name");
				String selId = IntentUtil.getIntentStringByKey(data, "uid");
				tuid = selId;
				tvCharger.setTextColor(Color.BLACK);
				tvCharger.setText(selName);
				break;
			// Matches the request code used for the period list in onClick; it keeps the key for
			// sending, the text for display and the position for reopening the list.
			case 117:
				String typeValue = IntentUtil.getIntentStringByKey(data, "SEL_TYPEVALUE");
				String typeKey = IntentUtil.getIntentStringByKey(data, "SEL_TYPEKEY");
				int defaultSelPos = IntentUtil.getIntentIntByKey(data, "SEL_POSITON");
				
				periodSelItem = defaultSelPos;
				
				period = typeKey;
				tvPeriod.setText(typeValue);
				CommonViewUtil.setTextTextColorBlack(tvPeriod);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOK:
			if (validate()) {
				addContractPlan();
			}
		break;
		case R.id.lyPlanDate:
			// The picker opens at today's date, not at a previously chosen return_date.
			Calendar defaultCalendar = Calendar.getInstance();
			CommonPickerDialog.showDateDialogFromBottom(this, defaultCalendar, new IDateTimeDialogClickListener() {
				public void okClickListener(Calendar selCalendar) {
					// Formats the picked day as year-month-day with zero-padded month and day, the
					// same form validate and the requests use.
					SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
					return_date = DateTimeUtil.formatDateTimeByCalendar(formater, selCalendar);
					tvPlanDate.setTextColor(Color.BLACK);
					tvPlanDate.setText(return_date);
				}
				public void cancelClickListener() {}
			});
		break;
		case R.id.lyPeriod:
			// periodSelItem preselects the last choice; the result comes back in onActivityResult
			// under 117.
			NavigationUtil.gotoCommonCusSelectListActivity(this, 10, periodSelItem, true, 117);
			break;
		case R.id.lyCharger:
			gotoSelectPeoCommonTabActivity(true, 401);
		break;
		}
	}
	
	/**
	 * Checks in this order (date, period, amount) and toasts only the first one missing; the
	 * amount is checked only for being non-empty, and the remark is optional.
	 */
	private boolean validate(){
		boolean b = false;
		if (TextUtils.isEmpty(return_date)) {
			ToastUtil.showMessage(this, "请选择日期");
		}else if (TextUtils.isEmpty(period)) {
			ToastUtil.showMessage(this, "请选择期次");
		}else if (TextUtils.isEmpty(etAmount.getText().toString())) {
			ToastUtil.showMessage(this, "请填写金额");
		}else {
			b = true;
		}
		return b;
	}
	
	private void addContractPlan() {
		showProgressDialog(R.string.submiting);
		// Arguments in order: token, gid, uid, responsible uid, pk, period, date, amount, remark.
		ContractApi.addContractPlan(getToken(), getGid(), getUid(), tuid,
				pk, period, return_date, etAmount
				.getText().toString(), etRemark.getText().toString(), new ApiCallBack() {
			public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
						closeProgressDialog();
						// On failure the dialog closes and the form stays open with its input
						// kept.
						if (ErrorCodeUtil.checkStatusCode(statusCode,ContractPlanAddActivity.this, response)) {
							ToastUtil.showSucessToastView(ContractPlanAddActivity.this,R.string.submit_suc);
							ContractPlanAddActivity.this.setResult(RESULT_OK);
							finish();
							exitAnim();
						}
					}
				});
	}
	
	private void modifyContractPlan() {
		// Editing sends the plan's own id as pk; without a model pk stays as read from the Intent.
		if (contractPlanModel != null) {
			this.pk = contractPlanModel.getId();
		}
		if (!validate()) {
			return;
		}
		showProgressDialog(R.string.changing);
		ContractApi.modifyContractPlan(getToken(), getGid(), getUid(), tuid,
				pk, period, return_date, etAmount
				.getText().toString(), etRemark.getText().toString(), new ApiCallBack() {
			public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
						closeProgressDialog();
						if (ErrorCodeUtil.checkStatusCode(statusCode,ContractPlanAddActivity.this, response)) {
							ToastUtil.showSucessToastView(ContractPlanAddActivity.this,R.string.change_suc);
							ContractPlanAddActivity.this.setResult(RESULT_OK);
							finish();
							exitAnim();
						}
					}
				});
	}
}
