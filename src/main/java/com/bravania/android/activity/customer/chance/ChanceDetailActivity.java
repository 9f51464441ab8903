/*
 * Shows one sales chance in read-only text views and lets the user edit it. onCreate binds the
 * views and reads CHANCE_ID from the intent; a non-empty id starts a CustomerChanceApi fetch whose
 * callback parses the response into chanceDetailData and fills the views. The "编辑" button opens
 * the add/edit screen with the current record. A successful edit result refetches and redisplays
 * the record and sets isHasChanged, which makes the back action return RESULT_OK with an
 * isHasChanged extra to the caller.
 */
package com.bravania.android.activity.customer.chance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.customer.CustomerChanceApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.model.customer.Customer_Chance;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.util.IntentUtil;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/**
 * 机会详情
 */
public class ChanceDetailActivity extends BaseActivity {

	/**
	 * Stays empty when the intent has no CHANCE_ID, in which case nothing is ever fetched;
	 * getDetailInfo reuses it for the refetch after an edit.
	 */
	String chanceId = "";
	/**
	 * Null until a fetch succeeds or an edit returns a record; the edit button passes it as it is,
	 * so it can still be null if pressed before the first response.
	 */
	Customer_Chance chanceDetailData;

	TextView tvChanceName;

	TextView tvCusName;

	TextView tvTotal;

	TextView tvStep;

	TextView tvSignDate;

	TextView tvChanceType;

	TextView tvChanceSource;

	TextView tvRemark;

	public static final String CHANCE_ID = "CHANCE_ID";
	/**
	 * Set only in onActivityResult after a successful edit; onBackPressed reads it to decide
	 * whether to report a result.
	 */
	boolean isHasChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.customer_chance_detail);
		initViews();
		getIntentData();
	}

	@Override
	public void onBackPressed() {
		// Without a change, back falls through to the default handling and no result data is set
		// here.
		if (isHasChanged) {
			exitAnim();
			// 如果有数据变化
			Intent data = new Intent();
			data.putExtra("isHasChanged", true);
			setResult(Activity.RESULT_OK, data);
			finish();
			exitAnim();
		} else {
			super.onBackPressed();
		}
	}

	private void initViews() {
		setTitle("机会详情");
		setImgBtnLeftListenr(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
		hideImgBtnRight();
		// The last argument, 151, equals the 0x97 that onActivityResult checks for.
		showRightTvMenuAndListener("编辑", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 编辑
				NavigationUtil.gotoChanceAddActivity(
						ChanceDetailActivity.this, "", "", "", 22,
						chanceDetailData, 151);
			}
		});
		tvChanceName = (TextView) findViewById(R.id.tvChanceName);
		tvCusName = (TextView) findViewById(R.id.tvCusName);
		tvTotal = (TextView) findViewById(R.id.tvTotal);
		tvStep = (TextView) findViewById(R.id.tvStep);
		tvSignDate = (TextView) findViewById(R.id.tvSignDate);
		tvChanceType = (TextView) findViewById(R.id.tvChanceType);
		tvChanceSource = (TextView) findViewById(R.id.tvChanceSource);
		tvRemark = (TextView) findViewById(R.id.tvRemark);
	}

	private void getIntentData() {
		chanceId = getIntentStringByKey(CHANCE_ID);
		// A missing or empty id leaves every view with its layout text and shows no progress
		// dialog.
		if (!TextUtils.isEmpty(chanceId)) {
			// 有chanceId
			showProgressDialog(R.string.loading);
			getDetailInfo();
		}
	}

	private void getDetailInfo() {
		CustomerChanceApi.getChanceDetail(getToken(), getUid(), getGid(),
				chanceId, new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						// Closed before the status check so the dialog also goes away when the
						// request fails.
						closeProgressDialog();
						if (ErrorCodeUtil.checkStatusCode(statusCode,
								ChanceDetailActivity.this, response)) {
							// This replaces the stored record even when parsing yields null; the
							// views then keep their previous text.
							chanceDetailData = JSONHelper.getObject(response,
									Customer_Chance.class);
							if (chanceDetailData != null) {
								setDetailData(chanceDetailData);
							}
						}
					}
				});
	}

	/**
	 * 设置数据
	 * 
	 * @param data
	 */
	private void setDetailData(Customer_Chance data) {
		// Each field is written only when it has a value, so an empty field keeps the text and
		// colour the view already had, whether the layout default or an earlier value; a refresh
		// never blanks a field.
		if (!TextUtils.isEmpty(data.getName())) {
			tvChanceName.setText(data.getName());
			CommonViewUtil.setTextTextColorBlack(tvChanceName);
		}

		if (data.getObj() != null) {
			String cname = data.getObj().getName();
			LogUtil.d("jife", "cname:" + cname);
			if (!TextUtils.isEmpty(cname)) {
				tvCusName.setText(cname);
				CommonViewUtil.setTextTextColorBlack(tvCusName);
			}
		}

		if (!TextUtils.isEmpty(data.getAmount())) {
			// The amount is shown as received with a yuan sign in front, e.g. "1200" becomes
			// "￥1200", in red.
			tvTotal.setText("￥" + data.getAmount());
			tvTotal.setTextColor(Color.RED);
		}

		if (!TextUtils.isEmpty(data.getStep())) {
			// The step key is turned into a label, and its colour is looked up from the same key.
			tvStep.setText(TypesUtil.getStepStrByKey2(data.getStep()));
			tvStep.setTextColor(TypesUtil.getStepBgColorByKey(this,
					data.getStep()));
		}

		String signDate = data.getSign_date();
		if (!TextUtils.isEmpty(signDate)) {
			tvSignDate.setText(signDate);
			CommonViewUtil.setTextTextColorBlack(tvSignDate);
		}

		String chanceTypes = data.getTypes();
		// "none" is treated like an empty value, so the view keeps its placeholder.
		if (!TextUtils.isEmpty(chanceTypes) && !"none".equals(chanceTypes)) {
			tvChanceType.setText(TypesUtil.getCusChanceTypeByKey(chanceTypes));
			CommonViewUtil.setTextTextColorBlack(tvChanceType);
		}

		String chanceSource = data.getBe_from();
		if (!TextUtils.isEmpty(chanceSource) && !"none".equals(chanceSource)) {
			tvChanceSource.setText(TypesUtil
					.getCusChanceSourceByKey(chanceSource));
			CommonViewUtil.setTextTextColorBlack(tvChanceSource);
		}

		if (!TextUtils.isEmpty(data.getRemark())) {
			tvRemark.setText(data.getRemark());
			CommonViewUtil.setTextTextColorBlack(tvRemark);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 0x97 is 151, the request code the edit button uses. The record returned in the result
		// intent is shown at once, and the refetch calls setDetailData again if it succeeds; no
		// progress dialog is shown for this refetch.
		if (requestCode == 0x97 && resultCode == Activity.RESULT_OK) {
			isHasChanged = true;
			getDetailInfo();
			// If the result has no CHANCE_DATA, the record becomes null until the refetch
			// succeeds.
			chanceDetailData = (Customer_Chance) IntentUtil
					.getIntentObjectByKey(data, "CHANCE_DATA");
			if (chanceDetailData != null) {
				setDetailData(chanceDetailData);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
