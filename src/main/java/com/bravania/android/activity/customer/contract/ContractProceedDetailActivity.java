/*
 * Shows one contract payment-return record, read-only, from the object passed in the DATA intent
 * extra. onCreate lays out the views and then fills them from that record. The back button and the
 * title-bar left button both go through onBackPressed, which reports a change to the caller only
 * when isHasChanged is true.
 */
package com.bravania.android.activity.customer.contract;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.model.customer.ContractProceedModel;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.TypesUtil;

public class ContractProceedDetailActivity extends BaseActivity {

	public static final String DATA = "DATA";

	ContractProceedModel contractProceedModel;
	TextView tvSignDate;
	TextView tvPeriod;
	TextView tvBilled;
	TextView tvPayType;
	TextView tvCharger;
	TextView tvAmount;
	TextView tvRemark;
	/**
	 * When true, leaving the screen returns RESULT_OK with an "isHasChanged" extra instead of the
	 * default back behaviour.
	 */
	boolean isHasChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.contract_proceed_detail);

		initViews();
		// Must follow initViews, because setDetailData writes into the TextViews that initViews
		// looks up; with no DATA extra the layout's own texts stay.
		getIntentData();
	}

	@Override
	public void onBackPressed() {
		if (isHasChanged) {
			// The exit animation, result and finish all run here because super.onBackPressed is
			// skipped on this path.
			exitAnim();
			Intent data = new Intent();
			data.putExtra("isHasChanged", true);
			setResult(RESULT_OK, data);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	private void initViews() {
		setTitle("回款详情");

		setImgBtnLeftListenr(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		hideImgBtnRight();

		tvSignDate = (TextView) findViewById(R.id.tvSignDate);
		tvPeriod = (TextView) findViewById(R.id.tvPeriod);
		tvBilled = (TextView) findViewById(R.id.tvBilled);
		tvPayType = (TextView) findViewById(R.id.tvPayType);
		tvAmount = (TextView) findViewById(R.id.tvAmount);
		tvCharger = (TextView) findViewById(R.id.tvCharger);
		tvRemark = (TextView) findViewById(R.id.tvRemark);
	}

	private void getIntentData() {
		contractProceedModel = (ContractProceedModel) getIntentObjectByKey(DATA);

		if (contractProceedModel != null) {
			setDetailData();
		}
	}

	private void setDetailData() {
		tvSignDate.setText(contractProceedModel.getReturn_date());
		CommonViewUtil.setTextTextColorBlack(tvSignDate);

		tvPeriod.setText(TypesUtil.getPeriodTypeStrByKey(contractProceedModel
				.getPeriod()));
		CommonViewUtil.setTextTextColorBlack(tvPeriod);

		tvAmount.setText(contractProceedModel.getAmount());
		CommonViewUtil.setTextTextColorBlack(tvAmount);

		// 0 shows not billed; any other value shows billed, the same mapping the edit screen uses.
		if (contractProceedModel.getIs_billed() == 0) {
			tvBilled.setText("未开票");
		} else {
			tvBilled.setText("已开票");
		}
		CommonViewUtil.setTextTextColorBlack(tvBilled);

		tvPayType.setText(TypesUtil.getPayTypeStrByKey(contractProceedModel
				.getPay_type()));
		CommonViewUtil.setTextTextColorBlack(tvPayType);

		// A record without a user leaves the charger row as the layout defines it.
		if (contractProceedModel.getUser() != null) {
			tvCharger.setText(contractProceedModel.getUser().getNickname());
			CommonViewUtil.setTextTextColorBlack(tvCharger);
		}

		// An empty or null remark leaves the layout's remark text and colour unchanged.
		if (!TextUtils.isEmpty(contractProceedModel.getRemark())) {
			tvRemark.setText(contractProceedModel.getRemark());
			CommonViewUtil.setTextTextColorBlack(tvRemark);
		}
	}

}
