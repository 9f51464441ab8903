/*
 * Read-only view of one contract plan passed in the Intent under DATA, showing date, period,
 * amount, responsible user and remark. Back navigation returns RESULT_OK with an isHasChanged
 * extra when that flag is set, and otherwise behaves as usual.
 */
package com.bravania.android.activity.customer.contract;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.model.customer.ContractPlanModel;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.TypesUtil;

public class ContractPlanDetailActivity extends BaseActivity {
	public static final String DATA = "DATA";
	
	TextView tvPlanDate;
	TextView tvPeriod;
	TextView tvAmount;
	TextView tvCharger;
	TextView tvRemark;
	ContractPlanModel contractPlanModel ;
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.contract_plan_detail);
		// initViews must run first, because setDetailData writes into the TextViews it looks up.
		initViews();
		getIntentData();
	}
	
	boolean isHasChanged = false ;
	/**
	 * With the flag set, the caller gets RESULT_OK and an "isHasChanged" extra of true; otherwise
	 * the default back handling runs.
	 */
	public void onBackPressed() {
		if (isHasChanged) {
			exitAnim();
			Intent data = new Intent();
			data.putExtra("isHasChanged", true);
			setResult(RESULT_OK, data);
			finish();
		}else {
			super.onBackPressed();
		}
	};
	
	private void initViews(){
		setTitle("计划详情");
		setImgBtnLeftListenr(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				onBackPressed();
			}
		});
		hideImgBtnRight();
		
		tvPlanDate = (TextView)findViewById(R.id.tvPlanDate);
		tvPeriod = (TextView)findViewById(R.id.tvPeriod);
		tvAmount = (TextView)findViewById(R.id.tvAmount);
		tvCharger = (TextView)findViewById(R.id.tvCharger);
		tvRemark = (TextView)findViewById(R.id.tvRemark);
		
	}
	private void getIntentData(){
		contractPlanModel = (ContractPlanModel)getIntentObjectByKey(DATA);
		if (contractPlanModel != null) {
			setDetailData();
		}
	}
	
	private void setDetailData(){
		tvPlanDate.setText(contractPlanModel.getReturn_date());
		CommonViewUtil.setTextTextColorBlack(tvPlanDate);
		// The period key is turned into display text by TypesUtil, the same mapping the add screen
		// uses.
		tvPeriod.setText(TypesUtil.getPeriodTypeStrByKey(contractPlanModel.getPeriod()));
		CommonViewUtil.setTextTextColorBlack(tvPeriod);
		tvAmount.setText(contractPlanModel.getAmount());
		CommonViewUtil.setTextTextColorBlack(tvAmount);
		
		// The responsible user and remark are filled only when present; otherwise the layout's own
		// text remains.
		if (contractPlanModel.getUser() != null) {
			tvCharger.setText(contractPlanModel.getUser().getNickname());
			CommonViewUtil.setTextTextColorBlack(tvCharger);
		}
		if (!TextUtils.isEmpty(contractPlanModel.getRemark())) {
			tvRemark.setText(contractPlanModel.getRemark());	CommonViewUtil.setTextTextColorBlack(tvRemark);
		}
		
	}
	
	
}
