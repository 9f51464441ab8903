/*
 * Collects the fields of a sales contract on one form and submits them either as a new contract or
 * as an edit of an existing one. onCreate binds the views and fills defaults, then getIntentData
 * reads the launch extras: mode OPTION_EDIT loads a ContractModel into the form, and any other
 * mode takes an optional chance and customer preselection. Row taps open pickers or selection
 * screens whose results return through onActivityResult and are stored in string id fields beside
 * their labels, so those ids plus the edit texts make up the submitted state. OK runs validate,
 * then addContract or modifyContract, each finishing with RESULT_OK on success.
 */
package com.bravania.android.activity.customer.contract;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.customer.ContractApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.customer.CustomerSelectActivity;
import com.bravania.android.activity.customer.chance.ChanceSelActivity;
import com.bravania.android.adapter.GridPhotoModelAdapter;
import com.bravania.android.model.PhotoModel;
import com.bravania.android.model.customer.ContractModel;
import com.bravania.android.model.customer.Customer_Shares;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.view.MyGridView;
import com.oblatro.common_lib.CommonPickerDialog;
import com.oblatro.common_lib.IDateTimeDialogClickListener;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.util.IntentUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click listener for every form row and the OK button, dispatching on the view id
 * in onClick.
 */
public class ContractAddActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Intent extra key for the mode; getIntentData compares its value with OPTION_EDIT only, so
	 * any other value, including OPTION_ADD or a missing extra, opens the form in add mode.
	 */
	public static final String OPTION_TYPE = "OPTION_TYPE";

	public static final int OPTION_ADD = 11;
	public static final int OPTION_EDIT = 22;

	/**
	 * Intent extra key for the ContractModel; it is read in both modes but only copied into the
	 * form when the mode is OPTION_EDIT.
	 */
	public static final String DATA = "DATA";

	/**
	 * Extra keys for a chance preselected by the caller, read only in add mode; in edit mode the
	 * chance comes from the model instead.
	 */
	public static final String CHANCEID = "CHANCEID";
	public static final String CHANCENAME = "CHANCENAME";
	String chanceName = "";// chance name
	String cname = "";// cus name
	/**
	 * Chance id sent with both add and edit requests; it stays empty until set from the launch
	 * extras, the model, or the chance picker result (request 119).
	 */
	String chanceId = "";
	/**
	 * List instance handed to the photo grid adapter; addContract submits whatever
	 * adapter.getPhotoModels() returns.
	 */
	List<PhotoModel> photoModels = new ArrayList<PhotoModel>();
	GridPhotoModelAdapter adapter;
	/**
	 * Customer id; validate refuses to submit while it is empty, and it is filled by the launch
	 * extras, the model, or the customer and chance picker results.
	 */
	String cid = "";

	/**
	 * Lower-case keys used both as launch extras and as the customer picker's result extras
	 * (request 71); the chance picker result uses the separate upper-case keys "CID" and "CNAME".
	 */
	public static final String CID = "cid";
	public static final String CNAME = "cname";

	String tuid = "";// 负责人
	String signUid = "";// 签约人
	String signDate = "";// 签约日期
	String startDate = "";// 开始日期
	String endDate = "";// 结束日期
	String contract_type = "";// 合同分类
	String pay_type = "";// 付款方式
	String shareIds = "";// 合同参与者

	/**
	 * Last list positions chosen for contract type and pay type, passed to the list screen each
	 * time it is opened; they start at 0 and change only on results 115 and 116.
	 */
	int contractTypeSelItem = 0;
	int contractPayTypeSelItem = 0;

	View lyPhotos, tvPhotos;
	View lyChanceName, lyCusName, lyContractCharger, lyContractShareIds,
			lyContractSigned, lySignDate, lyStartDate, lyEndDate,
			lyContractType, lyPayType;

	EditText etContractTitle, etContractAmount, etDiscount, etCusSigned,
			etContractNO, etConent, etProductInfo, etRemark;

	View imgBtnDelTitle, imgBtnDelAmount, imgBtnDelDiscount, imgBtnDelContent,
			imgBtnDelCus, imgBtnDelContractNO, imgBtnDelProductInfo;

	TextView tvChanceName, tvCusName, tvContractCharger, tvContractShareIds,
			tvContractSigned, tvSignDate, tvStartDate, tvEndDate,
			tvContractType, tvPayType;
	Button btnOK;

	MyGridView gvPhotos;

	int selPeoType = 1;// 1负责人 2 签约人 3 参与者

	/**
	 * Mode read from OPTION_TYPE; it decides between modifyContract and addContract when OK is
	 * pressed.
	 */
	int optionType;

	/**
	 * Contract being edited; modifyContract reads its id and status, so an edit submission needs
	 * it non-null.
	 */
	ContractModel contractModel;

	/**
	 * Set only when the user confirms a date dialog; validate compares start and end only when
	 * both are set, so dates loaded from the model in edit mode skip the order check until
	 * re-picked.
	 */
	Calendar signCalendar, startCalendar, endCalendar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.contract_add);

		initViews();
		setListener();

		// Runs last because it writes into the views that initViews binds and overwrites the
		// defaults initViews fills in.
		getIntentData();
	}

	private void initViews() {
		setTitle("新增合同");
		hideImgBtnRight();

		lyChanceName = findViewById(R.id.lyChanceName);
		lyCusName = findViewById(R.id.lyCusName);
		lyContractCharger = findViewById(R.id.lyContractCharger);
		lyContractShareIds = findViewById(R.id.lyContractShareIds);
		lyContractSigned = findViewById(R.id.lyContractSigned);
		lySignDate = findViewById(R.id.lySignDate);
		lyStartDate = findViewById(R.id.lyStartDate);
		lyEndDate = findViewById(R.id.lyEndDate);
		lyContractType = findViewById(R.id.lyContractType);
		lyPayType = findViewById(R.id.lyPayType);
		// edittext
		etContractTitle = (EditText) findViewById(R.id.etContractTitle);
		etContractAmount = (EditText) findViewById(R.id.etContractAmount);
		etDiscount = (EditText) findViewById(R.id.etDiscount);
		etCusSigned = (EditText) findViewById(R.id.etCusSigned);
		etContractNO = (EditText) findViewById(R.id.etContractNO);
		etConent = (EditText) findViewById(R.id.etConent);
		etProductInfo = (EditText) findViewById(R.id.etProductInfo);
		etRemark = (EditText) findViewById(R.id.etRemark);

		imgBtnDelTitle = findViewById(R.id.imgBtnDelTitle);
		imgBtnDelAmount = findViewById(R.id.imgBtnDelAmount);
		imgBtnDelDiscount = findViewById(R.id.imgBtnDelDiscount);
		imgBtnDelCus = findViewById(R.id.imgBtnDelCus);
		imgBtnDelContractNO = findViewById(R.id.imgBtnDelContractNO);
		imgBtnDelContent = findViewById(R.id.imgBtnDelContent);
		imgBtnDelProductInfo = findViewById(R.id.imgBtnDelProductInfo);

		CommonViewUtil.addEditTextWatch(etContractTitle, imgBtnDelTitle);
		CommonViewUtil.addEditTextWatch(etContractAmount, imgBtnDelAmount);
		CommonViewUtil.addEditTextWatch(etDiscount, imgBtnDelDiscount);
		CommonViewUtil.addEditTextWatch(etCusSigned, imgBtnDelCus);
		CommonViewUtil.addEditTextWatch(etContractNO, imgBtnDelContractNO);
		CommonViewUtil.addEditTextWatch(etConent, imgBtnDelContent);
		CommonViewUtil.addEditTextWatch(etProductInfo, imgBtnDelProductInfo);
		// textview
		tvChanceName = (TextView) findViewById(R.id.tvChanceName);
		tvCusName = (TextView) findViewById(R.id.tvCusName);
		tvContractCharger = (TextView) findViewById(R.id.tvContractCharger);
		tvContractShareIds = (TextView) findViewById(R.id.tvContractShareIds);
		tvContractSigned = (TextView) findViewById(R.id.tvContractSigned);

		tvSignDate = (TextView) findViewById(R.id.tvSignDate);
		tvStartDate = (TextView) findViewById(R.id.tvStartDate);
		tvEndDate = (TextView) findViewById(R.id.tvEndDate);
		tvContractType = (TextView) findViewById(R.id.tvContractType);
		tvPayType = (TextView) findViewById(R.id.tvPayType);

		// 相册
		gvPhotos = (MyGridView) findViewById(R.id.gvPhotos);
		tvPhotos = findViewById(R.id.tvPhotos);
		lyPhotos = findViewById(R.id.lyPhotos);
		adapter = new GridPhotoModelAdapter(this, photoModels, false);
		gvPhotos.setAdapter(adapter);

		btnOK = (Button) findViewById(R.id.btnOK);

		// Defaults for a new contract: the current user as both charger and signer, pay type key
		// "1" and contract type key "1" with their labels; setDetailData replaces all four in edit
		// mode, and the pickers replace them later.
		tuid = getUid();
		tvContractCharger.setText(getMyRealname());
		CommonViewUtil.setTextTextColorBlack(tvContractCharger);
		signUid = getUid();
		tvContractSigned.setText(getMyRealname());
		CommonViewUtil.setTextTextColorBlack(tvContractSigned);
		pay_type = "1";
		tvPayType.setText("支票");
		CommonViewUtil.setTextTextColorBlack(tvPayType);
		contract_type = "1";
		tvContractType.setText("直销合同");
		CommonViewUtil.setTextTextColorBlack(tvContractType);
	}

	private void setListener() {
		setImgBtnLeftListenr(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ContractAddActivity.this.onBackPressed();
			}
		});
		lyChanceName.setOnClickListener(this);
		lyCusName.setOnClickListener(this);
		lyContractCharger.setOnClickListener(this);
		lyContractShareIds.setOnClickListener(this);
		lyContractSigned.setOnClickListener(this);
		lySignDate.setOnClickListener(this);
		lyStartDate.setOnClickListener(this);
		lyEndDate.setOnClickListener(this);
		lyContractType.setOnClickListener(this);
		lyPayType.setOnClickListener(this);
		btnOK.setOnClickListener(this);

		gvPhotos.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The final grid cell is excluded; a tap on any other position removes that photo,
				// e.g. with 3 cells, taps on 0 or 1 delete and a tap on 2 does nothing here.
				if (position != adapter.getCount() - 1)// 不是最后一个就删除
					adapter.removePostion(position);
			}
		});
	}

	private void getIntentData() {
		optionType = getIntentIntByKey(OPTION_TYPE);
		contractModel = (ContractModel) getIntentObjectByKey(DATA);
		// Edit mode hides the photo section, as modifyContract takes no photos, and adds a save
		// menu that submits through modifyContract.
		if (optionType == OPTION_EDIT) {
			tvPhotos.setVisibility(View.GONE);
			lyPhotos.setVisibility(View.GONE);
			setTitle("修改合同");
			if (contractModel != null) {
				setDetailData(contractModel);
			}
			showRightTvMenuAndListener("保存", new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					modifyContract();
				}
			});
		} else {
			tvPhotos.setVisibility(View.VISIBLE);
			lyPhotos.setVisibility(View.VISIBLE);
			// Each preselection is optional; a label is replaced and turned black only when its
			// name is non-empty, while the ids are stored as returned.
			chanceId = getIntentStringByKey(CHANCEID);
			chanceName = getIntentStringByKey(CHANCENAME);
			cid = getIntentStringByKey(CID);
			cname = getIntentStringByKey(CNAME);
			if (!TextUtils.isEmpty(chanceName)) {
				tvChanceName.setText(chanceName);
				CommonViewUtil.setTextTextColorBlack(tvChanceName);
			}
			if (!TextUtils.isEmpty(cname)) {
				tvCusName.setText(cname);
				CommonViewUtil.setTextTextColorBlack(tvCusName);
			}
		}
	}

	/**
	 * Copies the model into both the visible views and the id fields; the requests send tuid,
	 * signUid, cid, chanceId and shareIds, not the displayed names, so the ids are what must be
	 * right.
	 */
	private void setDetailData(ContractModel contractModel) {
		etContractTitle.setText(contractModel.getName());
		etContractAmount.setText(contractModel.getAmount());
		etDiscount.setText(contractModel.getDiscount());
		// The chance is applied only when it has a non-empty name, so a chance object with a blank
		// name leaves chanceId unchanged.
		if (contractModel.getChance_obj() != null
				&& !TextUtils.isEmpty(contractModel.getChance_obj().getName())) {
			chanceId = contractModel.getChance_obj().getScid();
			tvChanceName.setText(contractModel.getChance_obj().getName());
			CommonViewUtil.setTextTextColorBlack(tvChanceName);
		}
		if (contractModel.getCus_obj() != null) {
			cid = contractModel.getCus_obj().getCid();
			tvCusName.setText(contractModel.getCus_obj().getName());
			CommonViewUtil.setTextTextColorBlack(tvCusName);
		}
		if (contractModel.getUser() != null) {
			tuid = contractModel.getUser().getUid();
			tvContractCharger.setText(contractModel.getUser().getNickname());
			CommonViewUtil.setTextTextColorBlack(tvContractCharger);
		}
		// Shares are joined into parallel comma lists, skipping entries without a user; e.g.
		// shares with users (name1, u1) and (name2, u2) give names "name1,name2" and ids "u1,u2".
		StringBuffer sbNames = new StringBuffer();
		StringBuffer ids = new StringBuffer();
		List<Customer_Shares> users = contractModel.getShares();
		if (users != null && users.size() > 0) {
			for (int i = 0; i < users.size(); i++) {
				Customer_Shares item = users.get(i);
				if (item.getUser() != null) {
					if (ids.length() > 0) {
						sbNames.append(",");
						ids.append(",");
					}
					sbNames.append(item.getUser().getNickname());
					ids.append(item.getUser().getUid());
				}
			}
		}
		// shareIds is always reassigned and becomes empty when no share has a user; the label then
		// keeps its placeholder.
		shareIds = ids.toString();
		if (sbNames.toString().length() > 0) {
			tvContractShareIds.setText(sbNames.toString());
			CommonViewUtil.setTextTextColorBlack(tvContractShareIds);
		}
		if (contractModel.getSign_user() != null) {
			signUid = contractModel.getSign_user().getUid();
			tvContractSigned.setText(contractModel.getSign_user().getNickname());
			CommonViewUtil.setTextTextColorBlack(tvContractSigned);
		}
		if (!TextUtils.isEmpty(contractModel.getSign_name()))
			etCusSigned.setText(contractModel.getSign_name());
		// Dates are copied as strings without checks; the Calendar fields stay null, so validate's
		// order check does not cover them.
		signDate = contractModel.getSign_time();
		tvSignDate.setText(contractModel.getSign_time());
		CommonViewUtil.setTextTextColorBlack(tvSignDate);
		startDate = contractModel.getStart_time();
		tvStartDate.setText(contractModel.getStart_time());
		CommonViewUtil.setTextTextColorBlack(tvStartDate);
		endDate = contractModel.getEnd_time();
		tvEndDate.setText(contractModel.getEnd_time());
		CommonViewUtil.setTextTextColorBlack(tvEndDate);
		if (!TextUtils.isEmpty(contractModel.getContract_no()))
			etContractNO.setText(contractModel.getContract_no());
		if (!TextUtils.isEmpty(contractModel.getContent()))
			etConent.setText(contractModel.getContent());
		if (!TextUtils.isEmpty(contractModel.getProduct_info()))
			etProductInfo.setText(contractModel.getProduct_info());
		// Type keys are stored as the integer turned into a string, and TypesUtil looks up the
		// label from that same integer.
		contract_type = String.valueOf(contractModel.getContract_type());
		tvContractType.setText(TypesUtil
				.getContractTypeStrByKey(contractModel.getContract_type()));
		CommonViewUtil.setTextTextColorBlack(tvContractType);
		pay_type = String.valueOf(contractModel.getPay_type());
		tvPayType.setText(TypesUtil.getPayTypeStrByKey(contractModel
				.getPay_type()));
		CommonViewUtil.setTextTextColorBlack(tvPayType);
		if (!TextUtils.isEmpty(contractModel.getRemark()))
			etRemark.setText(contractModel.getRemark());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with any other code, such as a cancel, leave the form unchanged; the superclass
		// is called in every case.
		if (resultCode == Activity.RESULT_OK) {
			// These type extras are read for every request but used only by requests 115 and 116.
			String typeValue = IntentUtil
					.getIntentStringByKey(data, "SEL_TYPEVALUE");
			String typeKey = IntentUtil.getIntentStringByKey(data,
					"SEL_TYPEKEY");
			int defaultSelPos = IntentUtil
					.getIntentIntByKey(data, "SEL_POSITON");
			switch (requestCode) {
			// selPeoType, set in onClick before the people picker opens, chooses the target: 1 the
			// charger, 2 the signer, 3 the participants, whose name and uid strings replace the
			// previous selection entirely.
			case 41:// 选人
				if (data != null) {
					if (selPeoType == 1) {
						String selName = IntentUtil.getIntentStringByKey(data,
								"name");
						tuid = IntentUtil.getIntentStringByKey(data, "uid");
						tvContractCharger.setTextColor(Color.BLACK);
						tvContractCharger.setText(selName);
					} else if (selPeoType == 2) {
						String selName = IntentUtil.getIntentStringByKey(data,
								"name");
						signUid = IntentUtil.getIntentStringByKey(data, "uid");
						tvContractSigned.setTextColor(Color.BLACK);
						tvContractSigned.setText(selName);
					} else if (selPeoType == 3) {
						String selNames = IntentUtil.getIntentStringByKey(data,
								"name");
						String selUids = IntentUtil.getIntentStringByKey(data,
								"uid");
						shareIds = selUids;
						tvContractShareIds.setTextColor(Color.BLACK);
						tvContractShareIds.setText(selNames);
					}

				}
				break;
			// Only extras that are present are applied, so a result without CNAME updates the id
			// but keeps the old label.
			case 71:// 选客户
				if (data.hasExtra(CID)) {
					cid = data.getStringExtra(CID);
				}
				if (data.hasExtra(CNAME)) {
					tvCusName.setText(data.getStringExtra(CNAME));
					CommonViewUtil.setTextTextColorBlack(tvCusName);
				}
				break;
			case 115:// 合同分类
				contractTypeSelItem = defaultSelPos;
				contract_type = typeKey;
				tvContractType.setText(typeValue);
				CommonViewUtil.setTextTextColorBlack(tvContractType);
				break;
			case 116:// 付款方式
				contractPayTypeSelItem = defaultSelPos;
				pay_type = typeKey;
				tvPayType.setText(typeValue);
				CommonViewUtil.setTextTextColorBlack(tvPayType);
				break;
			// A picked chance also sets its customer, and the customer row is then disabled so the
			// customer cannot be changed apart from the chance.
			case 119:// 选商机
				cid = IntentUtil.getIntentStringByKey(data, "CID");
				tvCusName.setText(IntentUtil.getIntentStringByKey(data,
						"CNAME"));
				CommonViewUtil.setTextTextColorBlack(tvCusName);
				chanceId = IntentUtil.getIntentStringByKey(data,
						"CHANCE_ID");
				tvChanceName.setText(IntentUtil.getIntentStringByKey(data,
						"CHANCE_NAME"));
				CommonViewUtil.setTextTextColorBlack(tvChanceName);
				lyCusName.setEnabled(false);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOK:
			// Submission happens only after validate passes; the mode alone chooses the request.
			if (validate()) {
				if (optionType == OPTION_EDIT)
					modifyContract();
				else
					addContract();
			}
			break;
		case R.id.lyChanceName: // 点击选择商机
			Intent intent = new Intent(this, ChanceSelActivity.class);
			startActivityForResult(intent, 119);
			gotoInAnim();
			break;
		case R.id.lyCusName: // 点击选择客户
			Intent intent2 = new Intent(this, CustomerSelectActivity.class);
			intent2.putExtra("SEL_TYPE", 1001);
			startActivityForResult(intent2, 71);
			gotoInAnim();
			break;
		case R.id.lyContractCharger:
			// selPeoType is set before launching so onActivityResult knows which field the result
			// belongs to; the boolean argument is true for the single-person rows and false for
			// participants.
			selPeoType = 1;
			gotoSelectPeoCommonTabActivity(true, 401);
			break;
		case R.id.lyContractShareIds:
			selPeoType = 3;
			gotoSelectPeoCommonTabActivity(false, 81);
			break;
		case R.id.lyContractSigned:
			selPeoType = 2;
			gotoSelectPeoCommonTabActivity(true, 402);
			break;
		case R.id.lySignDate:
			// Each date dialog opens on today whatever was picked before, and on OK stores both
			// the Calendar, used by the order check, and a yyyy-MM-dd string with zero-padded
			// month and day, which is what gets submitted.
			Calendar defaultCalendar = Calendar.getInstance();

			CommonPickerDialog.showDateDialogFromBottom(this, defaultCalendar,
					new IDateTimeDialogClickListener() {

						@Override
						public void okClickListener(Calendar calendar) {

							signCalendar = calendar;

							signDate = DateTimeUtil.formatDateTimeByCalendar(
									new SimpleDateFormat("yyyy-MM-dd"),
									calendar);
							tvSignDate.setTextColor(Color.BLACK);
							tvSignDate.setText(signDate);
						}

						// Cancelling keeps the earlier value of the date.
						@Override
						public void cancelClickListener() {

						}
					});
			break;
		case R.id.lyStartDate:
			Calendar defaultCalendar2 = Calendar.getInstance();

			CommonPickerDialog.showDateDialogFromBottom(this, defaultCalendar2,
					new IDateTimeDialogClickListener() {

						@Override
						public void okClickListener(Calendar calendar) {

							startCalendar = calendar;

							startDate = DateTimeUtil
									.formatDateTimeByCalendar(
											new SimpleDateFormat("yyyy-MM-dd"),
											calendar);
							tvStartDate.setTextColor(Color.BLACK);
							tvStartDate.setText(startDate);
						}

						@Override
						public void cancelClickListener() {

						}
					});
			break;
		case R.id.lyEndDate:
			Calendar defaultCalendar3 = Calendar.getInstance();

			CommonPickerDialog.showDateDialogFromBottom(this, defaultCalendar3,
					new IDateTimeDialogClickListener() {

						@Override
						public void okClickListener(Calendar calendar) {

							endCalendar = calendar;

							endDate = DateTimeUtil.formatDateTimeByCalendar(
									new SimpleDateFormat("yyyy-MM-dd"),
									calendar);
							tvEndDate.setTextColor(Color.BLACK);
							tvEndDate.setText(endDate);
						}

						@Override
						public void cancelClickListener() {

						}
					});
			break;
		case R.id.lyContractType:
			// The list screen is opened with the remembered position and request code 115, whose
			// result sets contract_type, its label and the position.
			NavigationUtil.gotoCommonCusSelectListActivity(this, 8,
					contractTypeSelItem, true, 115);
			break;
		case R.id.lyPayType:
			// Same flow as the contract type, with request code 116 setting pay_type.
			NavigationUtil.gotoCommonCusSelectListActivity(this, 9,
					contractPayTypeSelItem, true, 116);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks fields in a fixed order and toasts only the first failure, returning false; only the
	 * final else sets true.
	 */
	private boolean validate() {
		boolean result = false;
		if (TextUtils.isEmpty(etContractTitle.getText().toString()))
			ToastUtil.showMessage(this, "请输入合同标题");
		else if (TextUtils.isEmpty(etContractAmount.getText().toString()))
			ToastUtil.showMessage(this, "请输入合同金额");
		else if (TextUtils.isEmpty(cid))
			ToastUtil.showMessage(this, "请选择客户");
		else {
			// Discount is optional; a numeric value above 10 is rejected, while text that fails to
			// parse falls through to the remaining checks, e.g. "12" stops here and "9.5" passes.
			if (!TextUtils.isEmpty(etDiscount.getText().toString())) {
				try {
					if (Float.parseFloat(etDiscount.getText().toString()) > 10) {
						ToastUtil.showMessage(this, "折扣值为0-10");
						return result;
					}
				} catch (Exception e) {
					// 非数字的折扣不在此处拦截
				}
			}
			// The participant check splits shareIds on commas, e.g. shareIds "u1,u2" with tuid
			// "u2" is refused; an empty shareIds splits to one empty string, which cannot equal
			// tuid since tuid was required non-empty just before.
			if (TextUtils.isEmpty(signDate))
				ToastUtil.showMessage(this, "请选择签约日期");
			else if (TextUtils.isEmpty(startDate))
				ToastUtil.showMessage(this, "请选择开始");
			else if (TextUtils.isEmpty(endDate))
				ToastUtil.showMessage(this, "请选择结束日期");
			else if (endCalendar != null && startCalendar != null
					&& endCalendar.before(startCalendar))
				ToastUtil.showMessage(this, "结束日期不能早于开始日期");
			else if (TextUtils.isEmpty(tuid))
				ToastUtil.showMessage(this, "请选择合同负责人");
			else if (TextUtils.isEmpty(signUid))
				ToastUtil.showMessage(this, "请选择合同签约人");
			else if (TextUtils.isEmpty(pay_type))
				ToastUtil.showMessage(this, "请选择付款方式");
			else if (Arrays.asList(shareIds.split(",")).contains(tuid)) {
				ToastUtil.showMessage(this, "参与者不能包含负责人");
			} else
				result = true;
		}
		return result;
	}

	private void addContract() {
		// An empty discount is sent as "0" when adding.
		String discount = "";
		if (TextUtils.isEmpty(etDiscount.getText().toString())) {
			discount = "0";
		} else {
			discount = etDiscount.getText().toString();
		}

		// Taken from the adapter, so photos removed through the grid are not submitted.
		List<PhotoModel> photoModels = adapter.getPhotoModels();
		// The progress dialog closes in the callback before the status is checked, so it goes away
		// on failure too; the activity finishes with RESULT_OK only when checkStatusCode accepts
		// the response.
		showProgressDialog(R.string.submiting);
		ContractApi.addContract(this, getToken(), getGid(), getUid(), tuid,
				signUid, cid, etContractAmount.getText().toString(), etCusSigned
						.getText().toString(), etContractTitle.getText()
						.toString(), discount, signDate, startDate, endDate,
				chanceId, pay_type, contract_type, etContractNO.getText()
						.toString(), etConent.getText().toString(),
				etProductInfo.getText().toString(), "1", CommonUtil
						.getSubmitFortUserIdsStr(shareIds), etRemark.getText()
						.toString(), photoModels, new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						closeProgressDialog();
						if (ErrorCodeUtil.checkStatusCode(statusCode, ContractAddActivity.this,
								response)) {
							setResult(Activity.RESULT_OK);
							finish();
							exitAnim();
						}
					}
				});
	}

	/**
	 * Unlike addContract, the discount is sent as typed even when empty, the contract's current
	 * status goes back as a string, and no photos are sent; contractModel must be non-null here.
	 */
	private void modifyContract() {
		showProgressDialog(R.string.changing);
		ContractApi.modifyContract(getToken(), getGid(), getUid(),
				contractModel.getId(), tuid, signUid, etContractTitle
						.getText().toString(), etCusSigned.getText()
						.toString(), etContractAmount.getText().toString(),
				etDiscount.getText().toString(), signDate, startDate, endDate,
				pay_type, contract_type, etContractNO.getText().toString(),
				etConent.getText().toString(), etProductInfo.getText()
						.toString(), contractModel.getStatus() + "",
				CommonUtil.getSubmitFortUserIdsStr(shareIds), etRemark
						.getText().toString(), cid, chanceId, new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						closeProgressDialog();
						if (ErrorCodeUtil.checkStatusCode(statusCode, ContractAddActivity.this,
								response)) {
							// Edit success shows a confirmation toast before finishing, whereas
							// add success finishes without one.
							ToastUtil.showMessage(ContractAddActivity.this,
									R.string.change_suc);
							setResult(Activity.RESULT_OK);
							finish();
							exitAnim();
						}
					}
				});
	}

}
