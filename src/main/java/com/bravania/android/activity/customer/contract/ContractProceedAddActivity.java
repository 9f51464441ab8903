/*
 * Collects one contract payment-return record (date, period, billed flag, payment type,
 * responsible person, amount, remark) and sends it to the server as a new record or as an edit.
 * initViews reads the intent extras, fills default choices and then overlays any record passed in
 * DATA. Clicks open a date dialog or selector screens, and their results come back through
 * onActivityResult into the string fields. addContractProceed and modifyContractProceed send those
 * fields through ContractApi. On a successful reply the activity sets RESULT_OK and finishes.
 */
package com.bravania.android.activity.customer.contract;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.customer.ContractApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.model.customer.ContractProceedModel;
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

public class ContractProceedAddActivity extends BaseActivity implements
		OnClickListener {

	public static final int OPTION_ADD = 11;// 新增
	public static final int OPTION_EDIT = 22;// 修改
	public static final String OPTION_TYPE = "OPTION_TYPE";
	public static final String DATA = "DATA";
	public static final String CHANCE_DATA = "CHANCE_DATA";
	public static final String PERIOD = "PERIOD";
	public static final String PK = "pk";
	public static final String PID = "PID";

	/**
	 * Compared only with OPTION_EDIT; any other value, including a missing extra, leaves the
	 * screen in add mode with the bottom OK button.
	 */
	int optionType;
	ContractProceedModel contractProceedModel;
	/**
	 * These strings hold exactly what the API calls send; all start empty except is_billed, and
	 * initViews fills period and pay_type with defaults.
	 */
	String pk = "";
	String pid = "";
	String tuid = "";
	String period = "";
	String return_date = "";
	String pay_type = "";
	String is_billed = "0";// 默认未开票
	TextView tvSignDate;
	TextView tvPeriod;
	TextView tvBilled;
	TextView tvPayType;
	TextView tvCharger;
	EditText etAmount;
	EditText etRemark;
	View btnOK;

	View lySignDate;
	View lyPeriod;
	View lyBilled;
	View lyPayType;
	View lyChanger;
	View lyBtnOK;
	/**
	 * Selector positions remembered from the last pick and passed back to the selector the next
	 * time it is opened.
	 */
	int periodSelItem = 0;
	int billedSelItem = 0;
	int payTypeSelItem = 0;
	View imgBtnDelAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.contract_proceed_add);

		// initViews must run first, since setListener attaches click handlers to views that
		// initViews looks up.
		initViews();
		setListener();
	}

	private void initViews() {
		// 传值
		contractProceedModel = (ContractProceedModel) getIntentObjectByKey(DATA);
		optionType = getIntentIntByKey(OPTION_TYPE);
		pk = IntentUtil.getIntentStringByKey(getIntent(),PK);
		pid = getIntentStringByKey(PID);
		period = getIntentStringByKey(PERIOD);

		hideImgBtnRight();
		setTitle("新增回款记录");
		setImgBtnLeftListenr(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		lySignDate = findViewById(R.id.lySignDate);
		lyPeriod = findViewById(R.id.lyPeriod);
		lyBilled = findViewById(R.id.lyBilled);
		lyPayType = findViewById(R.id.lyPayType);
		lyChanger = findViewById(R.id.lyChanger);
		lyBtnOK = findViewById(R.id.lyBtnOK);
		btnOK = findViewById(R.id.btnOK);

		tvSignDate = (TextView) findViewById(R.id.tvSignDate);
		tvPeriod = (TextView) findViewById(R.id.tvPeriod);
		tvBilled = (TextView) findViewById(R.id.tvBilled);
		tvPayType = (TextView) findViewById(R.id.tvPayType);
		tvCharger = (TextView) findViewById(R.id.tvCharger);

		etAmount = (EditText) findViewById(R.id.etAmount);
		etRemark = (EditText) findViewById(R.id.etRemark);
		imgBtnDelAmount = findViewById(R.id.imgBtnDelAmount);
		CommonViewUtil.addEditTextWatch(etAmount, imgBtnDelAmount);

		// With no PERIOD extra the period defaults to key "1"; otherwise the extra must be a
		// numeric string, or Integer.parseInt throws NumberFormatException.
		if (TextUtils.isEmpty(period)) {
			period = "1";
			tvPeriod.setText("1期");
			tvPeriod.setTextColor(Color.BLACK);
		} else {
			tvPeriod.setText(TypesUtil.getPeriodTypeStrByKey(Integer
					.parseInt(period)));
			tvPeriod.setTextColor(Color.BLACK);
		}

		tvBilled.setText("未开票");
		tvBilled.setTextColor(Color.BLACK);

		pay_type = "1";// 默认支票
		tvPayType.setText("支票");
		CommonViewUtil.setTextTextColorBlack(tvPayType);

		// The current user is the default responsible person; setDetailData replaces this only
		// when the passed record has a user with a non-empty nickname.
		tuid = getUid();// 默认为自己
		tvCharger.setTextColor(Color.BLACK);
		tvCharger.setText(getMyRealname());

		// Runs after the defaults are set, so values from a passed record overwrite them field by
		// field.
		if (contractProceedModel != null) {
			setDetailData(contractProceedModel);
		}

		// In edit mode the bottom button row is hidden, and the title-bar save item calls
		// modifyContractProceed instead of validate plus addContractProceed.
		if (optionType == OPTION_EDIT) {// 编辑
			setTitle("编辑回款记录");
			lyBtnOK.setVisibility(View.GONE);
			showRightTvMenuAndListener("保存", new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					modifyContractProceed();
				}
			});
		}

	}

	private void setListener() {
		lySignDate.setOnClickListener(this);
		lyPeriod.setOnClickListener(this);
		lyBilled.setOnClickListener(this);
		lyPayType.setOnClickListener(this);
		lyChanger.setOnClickListener(this);
		btnOK.setOnClickListener(this);
	}

	private void setDetailData(ContractProceedModel model) {
		return_date = model.getReturn_date();
		tvSignDate.setText(return_date);
		CommonViewUtil.setTextTextColorBlack(tvSignDate);

		// Stores the numeric period as its string key, e.g. period 3 becomes "3", which is what
		// the API calls send.
		period = String.valueOf(model.getPeriod());
		tvPeriod.setText(TypesUtil.getPeriodTypeStrByKey(model.getPeriod()));
		CommonViewUtil.setTextTextColorBlack(tvPeriod);

		// Only 0 shows the not-billed label; any other value shows billed.
		is_billed = String.valueOf(model.getIs_billed());
		if (model.getIs_billed() == 0) {
			tvBilled.setText("未开票");
		} else {
			tvBilled.setText("已开票");
		}
		CommonViewUtil.setTextTextColorBlack(tvBilled);

		etAmount.setText(model.getAmount());
		etRemark.setText(model.getRemark());

		pay_type = String.valueOf(model.getPay_type());
		tvPayType.setText(TypesUtil.getPayTypeStrByKey(model.getPay_type()));
		CommonViewUtil.setTextTextColorBlack(tvPayType);

		// Without a user or nickname, the defaults from initViews (own uid and real name) stay in
		// place.
		if (model.getUser() != null && !TextUtils.isEmpty(model.getUser().getNickname())) {
			tuid = model.getUser().getUid();
			tvCharger.setText(model.getUser().getNickname());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results leave every field unchanged; super is still called in every
		// case.
		if (resultCode == RESULT_OK) {
			// Selector results carry the key that is sent to the API, the label shown on screen,
			// and the list position kept for the next open.
			String SEL_TYPEVALUE = IntentUtil.getIntentStringByKey(data,
					"SEL_TYPEVALUE");
			String SEL_TYPEKEY = IntentUtil.getIntentStringByKey(data,
					"SEL_TYPEKEY");
			int SEL_POSITON_DEF = IntentUtil.getIntentIntByKey(data,
					"SEL_POSITON");
			switch (requestCode) {
			// Each case matches the request code used in onClick for the same row: 117 for period,
			// 120 for billed and 116 for payment type.
			case 117:
				// 多次点击才用到
				periodSelItem = SEL_POSITON_DEF;
				period = SEL_TYPEKEY;
				tvPeriod.setText(SEL_TYPEVALUE);
				CommonViewUtil.setTextTextColorBlack(tvPeriod);
				break;
			case 120:
				billedSelItem = SEL_POSITON_DEF;
				is_billed = SEL_TYPEKEY;
				tvBilled.setText(SEL_TYPEVALUE);
				CommonViewUtil.setTextTextColorBlack(tvBilled);
				break;
			case 116:
				payTypeSelItem = SEL_POSITON_DEF;
				pay_type = SEL_TYPEKEY;
				tvPayType.setText(SEL_TYPEVALUE);
				CommonViewUtil.setTextTextColorBlack(tvPayType);
				break;
			case 41:
				// Takes the name for display and the uid into tuid, which both API calls send as
				// the responsible person.
				String name = IntentUtil.getIntentStringByKey(data,
						"name");
				tuid = IntentUtil.getIntentStringByKey(data,
						"uid");
				tvCharger.setTextColor(Color.BLACK);
				tvCharger.setText(name);
				break;

			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOK:
			if (validate()) {
				addContractProceed();
			}
			break;

		case R.id.lySignDate:
			// The dialog opens at the current time; on OK the picked day is formatted as
			// yyyy-MM-dd into return_date, which validate requires.
			Calendar calendar = Calendar.getInstance();
			CommonPickerDialog.showDateDialogFromBottom(this, calendar,
					new IDateTimeDialogClickListener() {

						@Override
						public void okClickListener(Calendar calendar) {
							SimpleDateFormat format = new SimpleDateFormat(
									"yyyy-MM-dd");
							return_date = DateTimeUtil
									.formatDateTimeByCalendar(format, calendar);
							tvSignDate.setTextColor(Color.BLACK);
							tvSignDate.setText(return_date);
						}

						@Override
						public void cancelClickListener() {
						}
					});
			break;

		case R.id.lyPayType:
			NavigationUtil.gotoCommonCusSelectListActivity(this,
					9, payTypeSelItem, true,
					116);
			break;
		case R.id.lyPeriod:
			NavigationUtil.gotoCommonCusSelectListActivity(this,
					10, periodSelItem, true,
					117);
			break;
		case R.id.lyBilled:
			NavigationUtil.gotoCommonCusSelectListActivity(this,
					11, billedSelItem, true,
					120);
			break;
		case R.id.lyChanger:
			gotoSelectPeoCommonTabActivity(true,
					401);
			break;
		default:
			break;
		}

	}

	/**
	 * Checks run in a fixed order: date, period, amount, payment type. Only the first missing
	 * value is toasted, and false is returned. Remark and responsible person are not checked.
	 */
	private boolean validate() {
		boolean validate = false;
		if (TextUtils.isEmpty(return_date)) {
			ToastUtil.showMessage(this, "请选择日期");
		} else if (TextUtils.isEmpty(period)) {
			ToastUtil.showMessage(this, "请选择期数");
		} else if (TextUtils.isEmpty(etAmount.getText().toString())) {
			ToastUtil.showMessage(this, "请输入金额");
		} else if (TextUtils.isEmpty(pay_type)) {
			ToastUtil.showMessage(this, "请选择付款方式");
		} else {
			validate = true;
		}
		return validate;
	}

	// 新增回款记录
	private void addContractProceed() {
		// The progress dialog is closed in the callback whatever the status is; only a status
		// accepted by ErrorCodeUtil sets RESULT_OK and closes the screen.
		showProgressDialog(R.string.submiting);
		ContractApi.addProceed(getToken(), getGid(), getUid(), tuid, pk, pid,
				period, return_date, etAmount.getText().toString(), pay_type,
				is_billed, etRemark.getText().toString(), new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int status,
							JSONObject jsonObject) {
						closeProgressDialog();
						if (ErrorCodeUtil.checkStatusCode(status,
								ContractProceedAddActivity.this, jsonObject)) {

							// RESULT_OK tells the calling screen that a record was added.
							ContractProceedAddActivity.this.setResult(RESULT_OK);
							finish();
							exitAnim();
						}

					}
				});
	}

	// 修改回款
	private void modifyContractProceed() {
		// The record's own id takes priority over the pk intent extra; without a record, the extra
		// is used.
		if (contractProceedModel != null) {
			pk = contractProceedModel.getId();
		}
		showProgressDialog(R.string.changing);
		ContractApi.modifyProceed(getToken(), getGid(), getUid(), tuid, pk,
				period, return_date, etAmount.getText().toString(), pay_type,
				is_billed, etRemark.getText().toString(), new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int status,
							JSONObject jsonObject) {
						closeProgressDialog();
						if (ErrorCodeUtil.checkStatusCode(status,
								ContractProceedAddActivity.this, jsonObject)) {
							// Unlike the add path, a success toast is shown before the result is
							// set and the screen closes.
							ToastUtil.showSucessToastView(ContractProceedAddActivity.this,R.string.changepwdsuc);
							ContractProceedAddActivity.this.setResult(RESULT_OK);
							finish();
							exitAnim();
						}

					}
				});
	}

}
