/*
 * Builds a form for a custom approval request and submits it with ApplyCusApi. selStrings holds
 * "tag,flag" entries that are sent to the field-picker screen and read back in onActivityResult,
 * which shows or hides the address, time, amount and picture sections and sets the isNeed flags.
 * The approver uid is restored from SharedPreferences in initViews and saved again when request 41
 * returns a choice. The OK button runs validate, which fills the title and desc fields, and then
 * addApplyCustom. On a good status addApplyCustom returns RESULT_OK and finishes.
 */
package com.bravania.android.activity.apply.cus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.ApplyCusApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.ILocationReceiver;
import com.bravania.android.R;
import com.bravania.android.adapter.GridPhotoModelAdapter;
import com.bravania.android.model.ApplyCusFieldModel;
import com.bravania.android.model.PhotoModel;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.SharePreferenceUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.UmengEventUtil;
import com.bravania.android.view.MyGridView;
import com.bravania.android.view.MyListView;
import com.oblatro.common_lib.CommonPickerDialog;
import com.oblatro.common_lib.IDateTimeDialogClickListener;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.util.IntentUtil;
import com.oblatro.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Fields are shared by the click handlers, the picker dialogs and the location callback, and
 * submission reads them when OK is pressed.
 */
public class ApplyCusAddActivity extends BaseActivity implements
		OnClickListener {

	// 自定义字段的标题
	EditText etTitle;
	// 标题的清除文本按钮
	View imgBtnTitle;

	EditText etDesc;

	// 有效时间起始时间
	TextView tvBenginTime;
	// 有效时间结束时间
	TextView tvEndTime;
	EditText etTotal;
	// 总价的清除文本按钮
	View imgBtnDelTotal;
	Button btnOK;
	GridPhotoModelAdapter adapter;
	
	// 开始时间的日历
	Calendar startCalendar;
	// 结束时间的日历
	Calendar endCalendar;
	// 提交给服务端的开始时间
	String start_time = "";
	// 提交给服务端的结束时间
	String end_time = "";

	// 标题
	String title = "";
	// 摘要
	String desc = "";
	// 总价
	String total = "";

	// 选择审批人区域
	View lyAppr;
	// 选择审批人
	TextView tvAppr;
	// 被选中的审批人的uid
	String selUid = "";

	// 图片和文档的list
	List<PhotoModel> photoModels = new ArrayList<PhotoModel>();
	// 文档和图片预览
	MyGridView gvPhotos;

	// 加入字段区域
	View lyAddField;
	// 时间区域
	View lyTime;
	// 时间区域的字段
	View lyBeginTime;
	// 时间区域的字段
	View lyEndTime;
	// 地址区域
	View lyAddress;
	// 文档
	MyListView lvDocs;
	// 分隔图片和列表的布局图标
	View viewSpeartor;

	// 当前选择的字段列表
	ArrayList<String> selStrings = new ArrayList<String>();
	// 纬度
	String latStr = "";
	// 经度
	String lngStr = "";
	// 地址
	String addressStr = "";

	TextView tvAddress;
	// 是否需要地址
	boolean isNeedAddress;
	// 是否需要时间
	boolean isNeedTime;
	// 是否需要金额
	boolean isNeedAmout;
	// 金额区域
	View lyTotal;
	// 图片栏区域
	View lyPic;

	/**
	 * The layout must be set before initViews, because findViewById only finds views in the
	 * inflated content; listeners are attached only after every view field is bound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.apply_cus_add);
		initViews();
		setListener();
	}

	private void initViews() {
		// 设置标题，隐藏右侧按钮
		setTitle(R.string.fun_cusapply);
		hideImgBtnRight();
		setImgBtnLeftListenr(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		etTitle = (EditText) findViewById(R.id.etTitle);
		etDesc = (EditText) findViewById(R.id.etDesc);
		etTotal = (EditText) findViewById(R.id.etTotal);

		imgBtnTitle = findViewById(R.id.imgBtnTitle);
		imgBtnDelTotal = findViewById(R.id.imgBtnDelTotal);

		// 绑定输入框与清除按钮
		CommonViewUtil.addEditTextWatch(etTitle, imgBtnTitle);
		CommonViewUtil.addEditTextWatch(etTotal, imgBtnDelTotal);

		lyAppr = findViewById(R.id.lyAppr);
		// 有效时间区域
		lyTime = findViewById(R.id.lyTime);
		// 总额区域
		lyTotal = findViewById(R.id.lyTotal);
		lyPic = findViewById(R.id.lyPic);

		lyAddress = findViewById(R.id.lyAddress);
		lyBeginTime = findViewById(R.id.lyBeginTime);
		lyEndTime = findViewById(R.id.lyEndTime);
		tvAppr = (TextView) findViewById(R.id.tvAppr);
		tvBenginTime = (TextView) findViewById(R.id.tvBenginTime);
		tvEndTime = (TextView) findViewById(R.id.tvEndTime);
		tvAddress = (TextView) findViewById(R.id.tvAddress);

		btnOK = (Button) findViewById(R.id.btnOK);

		gvPhotos = (MyGridView) findViewById(R.id.gvPhotos);
		// 分隔文档和图片，美化线

		viewSpeartor = findViewById(R.id.viewSpeartor);
		// 文档
		lvDocs = (MyListView) findViewById(R.id.lvDocs);
		// Attachments are later read back from this adapter through getPhotoModels, not from the
		// photoModels field.
		adapter = new GridPhotoModelAdapter(this, photoModels, false, lvDocs,
				viewSpeartor);
		// 允许添加文档
		adapter.setNeedDoc(true);
		gvPhotos.setAdapter(adapter);
		// 加入字段区域
		lyAddField = findViewById(R.id.lyAddField);

		// 可选字段：
		// 是否需要地址 TAG_ADDRESS
		// 是否需要有效时间 TAG_TIME
		// 是否需要总金额 TAG_TOTAL
		// 是否需要上传图片文档  TAG_PIC
		final List<ApplyCusFieldModel> applyCusModels = new ArrayList<ApplyCusFieldModel>();
		// All four fields start unselected, so selStrings first holds "TAG_ADDRESS,0",
		// "TAG_TIME,0", "TAG_TOTAL,0" and "TAG_PIC,0", in that order.
		applyCusModels.add(new ApplyCusFieldModel(false, "TAG_ADDRESS",
				getString(R.string.address)));
		
		applyCusModels.add(new ApplyCusFieldModel(false, "TAG_TIME",
				getString(R.string.time)));
		applyCusModels.add(new ApplyCusFieldModel(false, "TAG_TOTAL",
				getString(R.string.amount)));
		applyCusModels.add(new ApplyCusFieldModel(false, "TAG_PIC",
				getString(R.string.pic)));

		// 往selStrings数组里面存装出选择字段，格式为 "标识,是否选中"
		for (int i = 0; i < applyCusModels.size(); i++) {
			// Tag and flag are joined with a comma and onActivityResult splits them on it, so a
			// tag must not contain a comma.
			StringBuffer sb = new StringBuffer();
			ApplyCusFieldModel item = applyCusModels.get(i);
			sb.append(item.getTag()).append(",");
			if (item.isSelected()) {
				sb.append("1");
			} else {
				sb.append("0");
			}
			selStrings.add(sb.toString());
		}
		
		// 读取上次选择的审批人，格式为 "uid,姓名"
		String defaultApprPeo = SharePreferenceUtil.getStringDataByKey(this,
				"last_cusapplyappr_peo", "");
		// A stored "uid1,name1" splits into ["uid1","name1"]; a value with no comma leaves no
		// approver chosen, and a name that contains a comma shows only the part before it.
		if (!TextUtils.isEmpty(defaultApprPeo)) {
			String[] strs = defaultApprPeo.split(",");
			if (strs.length > 1) {
				selUid = strs[0];
				tvAppr.setText(strs[1]);
				tvAppr.setTextColor(Color.BLACK);
			}
		}
	}

	private void setListener() {
		btnOK.setOnClickListener(this);
		lyAppr.setOnClickListener(this);

		lyBeginTime.setOnClickListener(this);
		lyEndTime.setOnClickListener(this);

		lyAddField.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results change state, so a cancelled picker keeps the earlier choices;
		// super still runs for every result.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 从选择字段那里得到数据，判定需要显示的字段
			case 21:
				if (data != null) {
					// 把选择的字段数据都获取过来
					selStrings = IntentUtil.getIntentStringArrayList(data,
							"SEL_MODELS");

					for (String s : selStrings) {
						String[] ss = s.split(",");
						String tag = ss[0];
						// Each entry must be "tag,number": an entry without a comma throws
						// ArrayIndexOutOfBoundsException, and a flag that is not a number throws
						// NumberFormatException.
						int intSelFalg = Integer.parseInt(ss[1]);
						if (tag.equals("TAG_ADDRESS")) {
							if (intSelFalg == 1) {
								isNeedAddress = true;
								// Location starts again each time a result comes back with the
								// address ticked; unticking only hides the section and clears the
								// flag.
								setILocationRecevier();
								lyAddress.setVisibility(View.VISIBLE);
							} else {
								isNeedAddress = false;
								lyAddress.setVisibility(View.GONE);
							}
						} else if (tag.equals("TAG_PIC")) {
							// The picture field only changes visibility and sets no flag that
							// validate reads.
							if (intSelFalg == 1) {
								lyPic.setVisibility(View.VISIBLE);
							} else {
								lyPic.setVisibility(View.GONE);
							}
						} else if (tag.equals("TAG_TIME")) {
							if (intSelFalg == 1) {
								isNeedTime = true;
								lyTime.setVisibility(View.VISIBLE);
							} else {
								isNeedTime = false;
								lyTime.setVisibility(View.GONE);
							}
						} else if (tag.equals("TAG_TOTAL")) {
							if (intSelFalg == 1) {
								isNeedAmout = true;
								lyTotal.setVisibility(View.VISIBLE);
							} else {
								isNeedAmout = false;
								lyTotal.setVisibility(View.GONE);
							}
						}
					}
				}
				break;
			// The chosen approver is stored as "uid,name", the same format initViews splits, so
			// the next launch shows this choice again.
			case 41:
				if (data != null) {
					String selName = IntentUtil.getIntentStringByKey(data,
							"name");
					selUid = IntentUtil.getIntentStringByKey(data,
							"uid");
					tvAppr.setTextColor(Color.BLACK);
					tvAppr.setText(selName);
					// 保存本次选择的审批人
					SharePreferenceUtil
							.saveStringDataToSharePreference(
									this,
									"last_cusapplyappr_peo",
									new StringBuffer().append(selUid)
											.append(",").append(selName)
											.toString());
				}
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
			if (validate()) {
				// This local shadows the photoModels field and takes the adapter's current list.
				List<PhotoModel> photoModels = adapter.getPhotoModels();
				// lngStr and latStr go in longitude-then-latitude order, and addressStr is passed
				// both as area and as address.
				addApplyCustom(lngStr, latStr, addressStr, start_time,
						end_time, addressStr, selUid, photoModels);
			}
			break;
		case R.id.lyAppr:
			gotoSelectPeoCommonTabActivity(true, 40);
			break;
		case R.id.lyBeginTime:
			// 1 opens the start-time picker; any other value, here 2, is handled as the end time.
			showCustomerDateTimeDialog(1);
			break;
		case R.id.lyEndTime:
			showCustomerDateTimeDialog(2);
			break;
		case R.id.lyAddField:
			// 跳转到字段选择页面
			gotoAddFieldActivity();
			break;
		default:
			break;
		}
	}

	// 跳转到字段选择 activity
	private void gotoAddFieldActivity() {
		Intent intent = new Intent(ApplyCusAddActivity.this,
				ApplyCusModelListActivity.class);
		// 传入当前字段的选择状态
		intent.putExtra("SEL_MODELS", selStrings);
		startActivityForResult(intent, 21);
		gotoInAnim();
	}

	// 开启定位，获取当前地址
	private void setILocationRecevier() {
		BaseApplication.getInstance().startLocation();
		setiLocationReceiver(new ILocationReceiver() {

			@Override
			public void locationReceiver(double lat, double lng,
					String strAddress, String province, String city,
					String district) {
				latStr = String.valueOf(lat);
				lngStr = String.valueOf(lng);
				addressStr = strAddress;
				tvAddress.setText(strAddress);
			}
		});
	}

	/**
	 * 得到和保存用户所选的日期时间类型
	 * 
	 * @param selDateType
	 *            1:开始时间2:结束时间
	 */
	private void showCustomerDateTimeDialog(final int selDateType) {
		// The default is today at 08:00 for the start and 18:00 for the end; only hour and minute
		// are set, so the other fields keep the current time.
		Calendar defaultCalendar = Calendar.getInstance();
		String title = "";

		if (selDateType == 1) {
			title = getString(R.string.dialog_begintime);
			defaultCalendar.set(Calendar.HOUR_OF_DAY, 8);
			defaultCalendar.set(Calendar.MINUTE, 0);
		} else {
			title = getString(R.string.dialog_endtime);
			defaultCalendar.set(Calendar.HOUR_OF_DAY, 18);
			defaultCalendar.set(Calendar.MINUTE, 0);
		}
		CommonPickerDialog.showDateTimePickerDialog(this, title, 1,
				defaultCalendar, new IDateTimeDialogClickListener() {

					@Override
					public void okClickListener(Calendar selCalendar) {
						if (selDateType == 1) {
							// The text shown and the string sent to the server come from the same
							// Calendar: YMDHM format for display, the YMDHMS separator format for
							// start_time and end_time.
							startCalendar = selCalendar;
							tvBenginTime
									.setText(DateTimeUtil
											.getYMDHMFormatDateTimeString(startCalendar));
							tvBenginTime.setTextColor(Color.BLACK);
							start_time = DateTimeUtil
									.getYMDHMSSpetetorFormatDateTimeString(startCalendar);
						} else {
							endCalendar = selCalendar;
							tvEndTime
									.setText(DateTimeUtil
											.getYMDHMFormatDateTimeString(endCalendar));
							tvEndTime.setTextColor(Color.BLACK);
							end_time = DateTimeUtil
									.getYMDHMSSpetetorFormatDateTimeString(endCalendar);
						}

					}

					@Override
					public void cancelClickListener() {
					}
				});
	}

	// 验证输入数据是否完整
	private boolean validate() {
		// Checks run in order: title, summary, approver, then the address if it is needed. The
		// first failure shows one toast and returns false, and title and desc are stored for later
		// use.
		boolean check = false;
		title = etTitle.getText().toString();
		if (TextUtils.isEmpty(title)) {
			ToastUtil.showMessage(this, R.string.input_title);
		} else if (StringUtil.isWhiteSpace(title)) {
			ToastUtil.showMessage(this, R.string.input_blankspaceErrorTip);
		} else {
			desc = etDesc.getText().toString();
			if (TextUtils.isEmpty(desc)) {
				ToastUtil.showMessage(this, R.string.input_desc);
			} else if (StringUtil.isWhiteSpace(desc)) {
				ToastUtil.showMessage(this, R.string.input_blankspaceErrorTip);
			} else {
				if (TextUtils.isEmpty(selUid)) {
					ToastUtil.showMessage(this, R.string.input_selectedAppr);
				} else if (isNeedAddress && TextUtils.isEmpty(addressStr)) {
					// While no location has arrived addressStr is still empty, so the user sees
					// the locating message and has to wait.
					ToastUtil.showMessage(this, R.string.locationing);
				} else {
					check = true;
				}
			}
		}
		return check;
	}

	// 发布自定义申请
	private void addApplyCustom(String longitude, String latitude, String area,
			String startTime, String endTime, String address,
			String approval_id, List<PhotoModel> photoModels) {
		// The network is checked before the progress dialog is shown, so an offline tap leaves no
		// dialog open.
		if (!isNetworkAvailable()) {
			ToastUtil.showMessage(this, R.string.network_isavailable);
			return;
		}

		showProgressDialog(R.string.submiting);

		// Title, summary and amount are read again from the EditTexts; the amount goes as raw text
		// and is empty if nothing was typed.
		ApplyCusApi.addApplyCustom(this, getToken(), getUid(), longitude,
				latitude, area, etDesc.getText().toString(), etTitle.getText()
						.toString(), startTime, endTime, etTotal.getText()
						.toString(), address, approval_id, getGid(),
				photoModels, new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						// The dialog closes and the usage event is sent for every response, before
						// the status code is checked.
						closeProgressDialog();
						UmengEventUtil.uploadFunEvent(
								ApplyCusAddActivity.this, "自定义申请");
						if (ErrorCodeUtil.checkStatusCode(statusCode,
								ApplyCusAddActivity.this, response)) {
							ToastUtil.showSucessToastView(
									ApplyCusAddActivity.this,
									R.string.submit_suc);
							// The caller gets RESULT_OK with ADD_DATA_SUCCESS set to true; if the
							// status check fails the activity stays open so the user can submit
							// again.
							Intent intent = new Intent();
							intent.putExtra("ADD_DATA_SUCCESS", true);
							setResult(Activity.RESULT_OK, intent);
							finish();
							exitAnim();
						}
					}
				});
	}
}
