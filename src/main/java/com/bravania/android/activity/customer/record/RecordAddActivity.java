/*
 * Lets the user compose a follow-up record for a data item and submit it through
 * CustomerVisitApi.addVisit. onCreate binds the views and listeners, then reads the launching
 * intent's extras, which fill the type label, an optional first photo and the address row. Picking
 * the "visit" type in the dialog starts a location request, and its callback overwrites the
 * coordinates and address. Submitting validates the text, checks the network and sends either the
 * location-bearing or the plain form of the request. The activity is its own ApiCallBack, so an
 * accepted status sets RESULT_OK and closes the screen.
 */
package com.bravania.android.activity.customer.record;

import android.app.Activity;
import android.content.DialogInterface;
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
import cn.jpush.android.api.customer.CustomerVisitApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.ILocationReceiver;
import com.bravania.android.R;
import com.bravania.android.activity.common.CommonTypeSelectDialog;
import com.bravania.android.activity.common.CommonTypeSelectDialog.CustomerSelectDialgItemSelectedListener;
import com.bravania.android.adapter.GridPhotoModelAdapter;
import com.bravania.android.model.PhotoModel;
import com.bravania.android.model.SelectDialogItem;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.view.MyGridView;
import com.bravania.android.view.MyListView;
import com.oblatro.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecordAddActivity extends BaseActivity implements OnClickListener,
		ApiCallBack {

	/**
	 * Intent extra keys read in getIntentData; callers put the record's target, type and optional
	 * location and photo under these names.
	 */
	public static final String DATA_ID = "DATA_ID";
	public static final String MODEL_NAME = "MODEL_NAME";
	public static final String RECORD_TYPE = "RECORD_TYPE";
	public static final String RECORD_VALUE = "RECORD_VALUE";
	public static final String LATSTR = "latStr";
	public static final String LNGSTR = "lngStr";
	public static final String BUILDING = "building";
	public static final String ADDRESSSTR = "addressStr";
	public static final String IMGFILEPATH = "IMGFILEPATH";

	/**
	 * These start as empty strings and getIntentData replaces them. recordType is compared with
	 * equals directly, so it is expected to be non-null here.
	 */
	String dataId = "";
	String modelName = "";
	String recordType = "";
	String recordValue = "";

	/**
	 * Location fields are sent only with "visit" records; they are filled from the intent and
	 * replaced by the location callback.
	 */
	String latStr = "";
	String lngStr = "";
	String building = "";
	String addressStr = "";

	View lyType;
	View lyAddress;
	TextView tvType;
	TextView tvAddress;

	EditText etContent;
	Button btnOK;

	// photo
	View lyPhoto;
	MyGridView gvPhotos;

	GridPhotoModelAdapter adapter;
	MyListView lvDocs;
	View viewSpeartor;

	/**
	 * Shared with the adapter: getIntentData appends to it, and addRecord reads the current
	 * contents back through adapter.getPhotoModels().
	 */
	List<PhotoModel> photoModels = new ArrayList<PhotoModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.customer_record_add);
		// Order matters here: views must be bound before setListener attaches to them and before
		// getIntentData writes into tvType, tvAddress and the adapter.
		initViews();
		setListener();
		getIntentData();
	}

	private void initViews() {

		setTitle("新增拜访记录");

		lyType = findViewById(R.id.lyType);
		lyAddress = findViewById(R.id.lyAddress);
		tvType = (TextView) findViewById(R.id.tvType);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		etContent = (EditText) findViewById(R.id.etContent);
		btnOK = (Button) findViewById(R.id.btnOK);

		lyPhoto = findViewById(R.id.lyPhoto);
		gvPhotos = (MyGridView) findViewById(R.id.gvPhotos);
		lvDocs = (MyListView) findViewById(R.id.lvDocs);
		viewSpeartor = findViewById(R.id.viewSpeartor);
		adapter = new GridPhotoModelAdapter(this, photoModels, false, lvDocs,
				viewSpeartor);
		adapter.setNeedDoc(true);
		gvPhotos.setAdapter(adapter);
	}

	private void setListener() {
		lyType.setOnClickListener(this);

		setImgBtnLeftListenr(this);
		hideImgBtnRight();
		btnOK.setOnClickListener(this);
		gvPhotos.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the last cell is the add button, the others remove their photo
				if (position != adapter.getCount() - 1) {
					// With two photos the grid has three cells, so positions 0 and 1 remove a
					// photo and position 2 is skipped by this check.
					adapter.removePostion(position);
				}
			}
		});
	}

	private void getIntentData() {
		dataId = getIntentStringByKey(DATA_ID);
		modelName = getIntentStringByKey(MODEL_NAME);
		recordType = getIntentStringByKey(RECORD_TYPE);
		recordValue = getIntentStringByKey(RECORD_VALUE);
		latStr = getIntentStringByKey(LATSTR);
		lngStr = getIntentStringByKey(LNGSTR);
		building = getIntentStringByKey(BUILDING);
		addressStr = getIntentStringByKey(ADDRESSSTR);

		if (!TextUtils.isEmpty(recordValue)) {
			tvType.setText(recordValue);
		}

		String imageFilePath = getIntentStringByKey(IMGFILEPATH);
		if (!TextUtils.isEmpty(imageFilePath)) {
			// A path passed by the caller becomes the first photo entry; an empty or missing path
			// adds nothing.
			photoModels.add(new PhotoModel(1, imageFilePath, false, 1));
			adapter.notifyDataSetChanged();
		}

		// Only "visit" shows the address row, prefilled with the passed-in address; every other
		// type hides it.
		if (recordType.equals("visit")) {
			lyAddress.setVisibility(View.VISIBLE);
			tvAddress.setText(addressStr);
		} else {
			lyAddress.setVisibility(View.GONE);
		}
	}

	/**
	 * Index of the last choice in the type dialog, passed back so that reopening the dialog
	 * preselects it. It starts at 0 even when the intent supplied a type.
	 */
	int defaultSelItem = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lyType:
			CommonTypeSelectDialog.showTypeDialog(this,
					TypesUtil.getVisitypes(), defaultSelItem, "跟进类型",
					new CustomerSelectDialgItemSelectedListener() {

						@Override
						public void OnItemSelectedListener(
								DialogInterface dialog, int which,
								List<SelectDialogItem> dialgItems) {
							// The chosen item's key becomes recordType, which addRecord later uses
							// to pick the request form.
							defaultSelItem = which;
							recordType = dialgItems.get(defaultSelItem)
									.getKey();
							tvType.setText(dialgItems.get(which).getTypeStr());

							if (recordType.equals("visit")) {
								// The receiver is registered before location starts so the
								// callback writes into this activity's fields. Switching away from
								// "visit" hides the row but keeps any earlier latStr and lngStr
								// values.
								setILocationRecevier();
								BaseApplication.getInstance().startLocation();
								lyAddress.setVisibility(View.VISIBLE);
							} else {
								lyAddress.setVisibility(View.GONE);
							}
						}
					});
			break;
		case R.id.imgBtnLeft:
			this.onBackPressed();
			break;
		case R.id.btnOK:
		// The bottom button and the title bar's right button both submit, although setListener
		// hides the right button.
		case R.id.imgBtnRight:
			addRecord();
			break;
		default:
			break;
		}
	}

	private void setILocationRecevier() {
		setiLocationReceiver(new ILocationReceiver() {

			@Override
			public void locationReceiver(double lat, double lng,
					String strAddress, String province, String city,
					String district) {
				latStr = String.valueOf(lat);
				lngStr = String.valueOf(lng);
				RecordAddActivity.this.addressStr = strAddress;
				// building is cleared because the location callback supplies no building value.
				building = "";
				tvAddress.setText(addressStr);
			}
		});
	}

	private void addRecord() {
		// Empty text shows one message and whitespace-only text another, so "   " passes the first
		// check and is rejected by the second.
		if (TextUtils.isEmpty(etContent.getText().toString())) {
			ToastUtil.showMessage(this, "请输入内容");
		} else if (StringUtil.isWhiteSpace(etContent.getText().toString())) {
			ToastUtil.showMessage(this, R.string.input_blankspaceErrorTip);
		} else {
			// This local list shadows the field and holds whatever the adapter has after all adds
			// and removals.
			List<PhotoModel> photoModels = adapter.getPhotoModels();

			if (!isNetworkAvailable()) {
				ToastUtil.showMessage(this, R.string.network_isavailable);
			} else {
				showProgressDialog(R.string.submiting);
				// The "visit" call adds latStr, lngStr, addressStr and building to the request;
				// both calls pass an empty string right after recordType.
				if (recordType.equals("visit")) {
					CustomerVisitApi.addVisit(this, getToken(), getUid(),
							getGid(), dataId, modelName, recordType, "",
							etContent.getText().toString(), latStr, lngStr,
							addressStr, building, photoModels, this);
				} else {
					CustomerVisitApi.addVisit(this, getToken(), getUid(),
							getGid(), dataId, modelName, recordType, "",
							etContent.getText().toString(), photoModels, this);
				}
			}
		}
	}

	@Override
	public void onGetResult(String requestUrl, int statusCode,
			JSONObject response) {
		// The progress dialog closes on every response. Only a status accepted by
		// ErrorCodeUtil.checkStatusCode reports RESULT_OK and finishes the screen; otherwise it
		// stays open.
		closeProgressDialog();
		if (ErrorCodeUtil.checkStatusCode(statusCode, this, response)) {
			ToastUtil.showSucessToastView(this, R.string.submit_suc);
			this.setResult(Activity.RESULT_OK);
			finish();
			exitAnim();
		}
	}
}
