/*
 * Shows a form for executing a plan item, where the user enters text, attaches photos and
 * documents, keeps or clears the current location, and may mark the item as ended. onCreate binds
 * views and listeners, reads the item id and visit type from the launching intent, then starts
 * location updates that fill the shared latitude, longitude and address fields. Submitting
 * validates the text and posts a plan visit. Once the response is accepted, a customer or contact
 * visit may also be posted, and the end flag is returned to the caller before the page closes.
 */
package com.bravania.android.activity.plan.visit;

import cn.zalravio.android.ActionCMDConstant;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.PlanApi;
import cn.jpush.android.api.customer.CustomerVisitApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.ILocationReceiver;
import com.bravania.android.R;
import com.bravania.android.adapter.GridPhotoModelAdapter;
import com.bravania.android.model.PhotoModel;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.view.MyGridView;
import com.bravania.android.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/***
 * 执行日程事项 页面
 */
public class PlanVisitAddActivity extends BaseActivity implements
		View.OnClickListener, ApiCallBack {
	public static final String PLAN_EVENTITEM_ID = "PLAN_EVENTITEM_ID";

	/**
	 * Intent key for the visit kind. VISIT_CUS and VISIT_CONTACT each trigger an extra
	 * customer-visit post after success; VISIT_OFFICE triggers none.
	 */
	public static final String VISIT_TYPE = "VISIT_TYPE";
	public static final int VISIT_OFFICE = 1;
	public static final int VISIT_CUS = 2;
	public static final int VISIT_CONTACT = 3;
	public static final String CID = "";
	public static final String CTID = "";
	public static final String ISCANEND = "ISCANEND";
	String planEventItemId = "";
	String cid = "";
	String ctid = "";
	int visitType = VISIT_OFFICE;
	EditText etContent;
	TextView tvAddress;
	MyGridView gvPhotos;
	View viewSpeartor;
	CheckBox chkBox;
	Button btnOK;
	ImageButton imgBtnRemoveLoc;
	GridPhotoModelAdapter adapter;
	List<PhotoModel> photoModels = new ArrayList<>();// 要添加的图片列表
	boolean isCanEnd;// 是否能标记为完结
	View lyEndFlag;
	/**
	 * Kept as the string "1" or "0" because it is passed as-is to the plan API and returned in the
	 * result intent.
	 */
	String is_end = "0";// 是否完结
	MyListView lvDocs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.plan_extue);
		// Views must be bound first, because setListener attaches to them and getIntentData
		// toggles lyEndFlag.
		initViews();
		setListener();
		getIntentData();
		setILocationRecevier();
		// The receiver is registered before location starts, so the first fix already updates the
		// fields and tvAddress.
		BaseApplication.getInstance().startLocation();
	}

	private void initViews() {
		setTitle("执行日程事项");
		etContent = (EditText) findViewById(R.id.etContent);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		gvPhotos = (MyGridView) findViewById(R.id.gvPhotos);
		viewSpeartor = findViewById(R.id.viewSpeartor);
		chkBox = (CheckBox) findViewById(R.id.chkBox);
		btnOK = (Button) findViewById(R.id.btnOK);
		imgBtnRemoveLoc = (ImageButton) findViewById(R.id.imgBtnRemoveLoc);
		lyEndFlag = findViewById(R.id.lyEndFlag);
		lvDocs = (MyListView) findViewById(R.id.lvDocs);
		adapter = new GridPhotoModelAdapter(PlanVisitAddActivity.this,
				photoModels, false, lvDocs, viewSpeartor);
		adapter.setNeedDoc(true);
		gvPhotos.setAdapter(adapter);

	}

	private void setListener() {
		setImgBtnLeftListenr(this);
		setImgBtnRightistenr(this);
		imgBtnRemoveLoc.setOnClickListener(this);
		btnOK.setOnClickListener(this);
		chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1)
					is_end = "1";
				else
					is_end = "0";

			}
		});
	}

	private void getIntentData() {
		planEventItemId = getIntentStringByKey(PLAN_EVENTITEM_ID);
		visitType = getIntentIntByKey(VISIT_TYPE);
		cid = getIntentStringByKey(CID);
		ctid = getIntentStringByKey(CTID);
		isCanEnd = getIntentBooleanByKey(ISCANEND);
		if (isCanEnd) {// 如果可以设置完结 那么完结栏显示否则隐藏
			lyEndFlag.setVisibility(View.VISIBLE);
		} else {
			lyEndFlag.setVisibility(View.GONE);
		}
	}

	/**
	 * These stay empty until a location fix arrives, so a submit made before any fix sends empty
	 * coordinates and address.
	 */
	String latStr = "";
	String lngStr = "";
	String addressStr = "";

	private void setILocationRecevier() {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOK:// 提交
		case R.id.imgBtnRight:// 执行
			if (validate()) {
				addVisit();
			}
			break;
		case R.id.imgBtnLeft:// 返回按钮
			onBackPressed();
			break;
		case R.id.imgBtnRemoveLoc:// 清除地址
			// Clearing all three fields makes both the plan visit and any follow-up customer visit
			// post without a location until the next fix overwrites them.
			latStr = "";
			lngStr = "";
			addressStr = "";
			tvAddress.setText(R.string.not_loc);

		default:
			break;
		}

	}

	/***
	 * 验证输入内容是否为空
	 */
	boolean validate() {
		boolean flag = true;
		// Only an empty string fails; text made of spaces passes validation.
		if (TextUtils.isEmpty(etContent.getText().toString())) {
			ToastUtil.showMessage(this, "请输入内容");
			flag = false;
		}
		return flag;
	}

	/***
	 * 提交日程事项执行记录
	 */

	private void addVisit() {
		showProgressDialog(R.string.submiting);

		// The list is refreshed from the adapter so that onGetResult reuses the same photos for
		// the follow-up customer visit.
		photoModels = adapter.getPhotoModels();
		PlanApi.addPlanVisit(this, getToken(), getUid(), getGid(),
				planEventItemId, "record", "", etContent.getText().toString(),
				latStr, lngStr, addressStr, "", is_end, photoModels, this);

	}

	@Override
	public void onGetResult(String requestUrl, int statusCode,
			JSONObject response) {
		// The dialog is closed before the status check, so it also closes on a failed response.
		closeProgressDialog();
		if (ErrorCodeUtil.checkStatusCode(statusCode, this, response)) {
			// A finished item lowers the pending-task count by one through a broadcast, for
			// example 5 becomes 4.
			if (is_end.equals("1")) {
				Map<String, String> dataMap = new HashMap<>();
				dataMap.put("task_count", "-1");
				sendCmdBroadCast(ActionCMDConstant.CMD_TODOCOUNT_ADDORSUB, dataMap);
			}

			// The follow-up post passes a null callback, so its outcome is not handled here; the
			// page reports success and finishes right after starting it.
			if (visitType == VISIT_CUS) {
				// //客户
				CustomerVisitApi.addVisit(this, getToken(), getUid(), getGid(),
						cid, "customer", "record", "", etContent.getText()
								.toString(), latStr, lngStr, addressStr, "",
						photoModels, null);

			} else if (visitType == VISIT_CONTACT) {
				// //客户联系人
				CustomerVisitApi.addVisit(this, getToken(), getUid(), getGid(),
						ctid, "contact", "record", "", etContent.getText()
								.toString(), latStr, lngStr, addressStr, "",
						photoModels, null);

			}

			ToastUtil.showMessage(this, R.string.submit_suc);
			// The caller receives is_end and can tell whether the item was marked as ended.
			Intent intent = new Intent();
			intent.putExtra("is_end", is_end);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

}
