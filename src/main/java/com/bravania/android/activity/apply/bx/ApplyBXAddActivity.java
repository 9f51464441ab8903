/*
 * Form for creating or editing a reimbursement request: type, amount, description, approver, copy
 * recipients, photos and attachments. UI callbacks fill the shared fields type, selUid, ccids,
 * total and desc, and the submit path reads them. The type comes from a selection dialog. Approver
 * and copy recipients come back from a people picker in onActivityResult, and isGotoSelCCAccepters
 * decides which field the result fills. When DETAIL_DATA is passed, setDetailData pre-fills
 * everything from an existing request. On OK, validate runs first, and then the request goes to
 * modifyReimbursement if IS_EDIT is set, otherwise to addReimbursement.
 */
package com.bravania.android.activity.apply.bx;

import android.content.DialogInterface;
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

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.ReimbursementApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.common.CommonDialog;
import com.bravania.android.activity.common.CommonDialog.ICommonDialogListener;
import com.bravania.android.activity.common.CommonTypeSelectDialog;
import com.bravania.android.activity.common.CommonTypeSelectDialog.CustomerSelectDialgItemSelectedListener;
import com.bravania.android.adapter.GridPhotoModelAdapter;
import com.bravania.android.model.ApplyBXListModel;
import com.bravania.android.model.Approval;
import com.bravania.android.model.Doc;
import com.bravania.android.model.Image;
import com.bravania.android.model.PhotoModel;
import com.bravania.android.model.SelectDialogItem;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.SharePreferenceUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.util.UmengEventUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.MyGridView;
import com.bravania.android.view.MyListView;
import com.oblatro.util.IntentUtil;
import com.oblatro.util.StringUtil;
import com.oblatro.util.ValidateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 报销
 */

public class ApplyBXAddActivity extends BaseActivity implements
		OnClickListener, CustomerSelectDialgItemSelectedListener {

	Button btnOK;
	View lyType, lyAppr, lyCC, imgBtnDelTotal;
	TextView tvType, tvAppr, tvCC;
	EditText etTotal, etDesc;

	List<PhotoModel> photoModels = new ArrayList<PhotoModel>();
	MyGridView gvPhotos;

	GridPhotoModelAdapter adapter;

	List<SelectDialogItem> items = new ArrayList<SelectDialogItem>();

	/**
	 * Key of the selected reimbursement type; while it is empty, validate refuses to submit.
	 */
	String type = "";

	int defaultSelItem = 0;
	String total = "";
	String desc = "";
	/**
	 * Comma-separated uids of copy recipients; CommonUtil.getSubmitFortUserIdsStr converts them
	 * before sending.
	 */
	String ccids = "";
	/**
	 * Approver uid. It is required only while the "flow_reimburse" preference is 0.
	 */
	String selUid = "";

	public static final String DETAIL_DATA = "DETAIL_DATA";
	public static final String IS_EDIT = "IS_EDIT";

	boolean isEdit;
	ApplyBXListModel appBxListModel;

	View viewSpeartor;

	MyListView lvDocs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.apply_bx_add);
		initViews();

		getIntentData();
	}

	private void initViews() {
		items = TypesUtil.getBXSelDialogItems();
		setTitle(R.string.fun_bxapply);
		setImgBtnLeftListenr(this);

		hideImgBtnRight();

		lyType = findViewById(R.id.lyType);
		lyType.setOnClickListener(this);

		lyAppr = findViewById(R.id.lyAppr);
		lyCC = findViewById(R.id.lyCC);
		lyAppr.setOnClickListener(this);
		lyCC.setOnClickListener(this);

		// A nonzero "flow_reimburse" hides the approver row. validate reads the same preference to
		// skip the approver check, so both places must stay consistent.
		int isHiddeBxAppr = SharePreferenceUtil.getIntDataByKey(this,
				"flow_reimburse", 0);
		if (isHiddeBxAppr != 0) {
			lyAppr.setVisibility(View.GONE);
		} else {
			lyAppr.setVisibility(View.VISIBLE);
		}

		tvType = (TextView) findViewById(R.id.tvType);
		tvAppr = (TextView) findViewById(R.id.tvAppr);
		tvCC = (TextView) findViewById(R.id.tvCC);

		etTotal = (EditText) findViewById(R.id.etTotal);
		etDesc = (EditText) findViewById(R.id.etDesc);

		imgBtnDelTotal = findViewById(R.id.imgBtnDelTotal);
		CommonViewUtil.addEditTextWatch(etTotal, imgBtnDelTotal);

		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);

		gvPhotos = (MyGridView) findViewById(R.id.gvPhotos);

		viewSpeartor = findViewById(R.id.viewSpeartor);
		lvDocs = (MyListView) findViewById(R.id.lvDocs);

		adapter = new GridPhotoModelAdapter(this, photoModels, false, lvDocs,
				viewSpeartor);
		adapter.setNeedDoc(true);
		gvPhotos.setAdapter(adapter);

		// 获取最近一次选择的审批人
		String defaultApprPeo = SharePreferenceUtil.getStringDataByKey(this,
				"last_bxappr_peo", "");
		// The last approver is stored as "uid,name", as written in onActivityResult. A value
		// without a comma is ignored.
		if (!TextUtils.isEmpty(defaultApprPeo)) {
			String strs[] = defaultApprPeo.split(",");
			if (strs.length > 1) {
				selUid = strs[0];
				tvAppr.setText(strs[1]);
				tvAppr.setTextColor(Color.BLACK);
			}
		}

		gvPhotos.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Tapping any cell except the last removes that photo from the adapter; the last
				// cell is left alone.
				if (arg2 != adapter.getCount() - 1) {
					adapter.removePostion(arg2);
				}
			}
		});
	}

	/**
	 * Runs after initViews because setDetailData writes into views and the adapter built there.
	 */
	private void getIntentData() {
		isEdit = getIntentBooleanByKey(IS_EDIT);
		appBxListModel = (ApplyBXListModel) getIntentObjectByKey(DETAIL_DATA);

		if (appBxListModel != null) {
			setDetailData();
		}
	}

	private void setDetailData() {

		List<Approval> approvals = appBxListModel.getApprovals();

		Approval approvaled = null;

		// The loop does not break, so if several entries are of type "approval", the last one
		// wins.
		for (Approval approval : approvals) {
			if (approval.getAppr_types().equals("approval")) {
				approvaled = approval;
			}
		}

		if (approvaled != null) {
			selUid = approvaled.getUser().getUid();
			tvAppr.setText(approvaled.getUser().getNickname());
			tvAppr.setTextColor(Color.BLACK);
		}

		desc = appBxListModel.getRemark();
		etDesc.setText(desc);

		total = appBxListModel.getAmount();
		etTotal.setText(total);

		type = appBxListModel.getTypes();
		tvType.setText(TypesUtil.getBXTypeStrByType(appBxListModel.getTypes()));
		tvType.setTextColor(Color.BLACK);

		// 设置抄送
		List<Approval> copies = new ArrayList<Approval>();
		if (appBxListModel.getCopies() != null) {
			copies.addAll(appBxListModel.getCopies());
		}
		StringBuffer sb = new StringBuffer();
		StringBuffer sbIds = new StringBuffer();
		// Separators are added even for an entry without a user, so names and ids stay aligned.
		// Three copies whose middle entry lacks a user give ids like "a,,c".
		for (int i = 0; i < copies.size(); i++) {
			Approval item = copies.get(i);
			if (item.getUser() != null) {
				sb.append(item.getUser().getNickname());
				sbIds.append(item.getUser().getUid());
			}
			if (i != copies.size() - 1) {
				sb.append(",");
				sbIds.append(",");
			}
		}

		if (copies.size() > 0) {
			ccids = sbIds.toString();
			tvCC.setText(sb.toString());
			tvCC.setTextColor(Color.BLACK);
		}

		// 设置图片

		List<Image> images = new ArrayList<Image>();
		images.addAll(appBxListModel.getImages());

		for (Image image : images) {
			PhotoModel photoModel = new PhotoModel();
			photoModel.setFromNet(true);
			if (!image.getThumb_img().contains("http://")) {
				photoModel.setPhotoPath(new StringBuffer(GlobalConfig.BASE_URL)
						.append(image.getThumb_img()).toString());
			} else {
				photoModel.setPhotoPath(image.getThumb_img());
			}
			photoModel.setPhotoId(image.getId());
			photoModels.add(photoModel);
		}
		if (images.size() > 0) {
			adapter.notifyDataSetChanged();
		}

		// 设置附件
		List<PhotoModel> docPhotoModels = new ArrayList<PhotoModel>();
		List<Doc> docs = appBxListModel.getDocs();

		// docs is dereferenced here and in the loop, so the model must supply a non-null doc list.
		LogUtil.d("jife", "====docs.size===" + docs.size());

		for (Doc doc : docs) {
			PhotoModel photoModel = new PhotoModel();
			photoModel.setFromNet(true);
			if (!doc.getThumb_img().contains("http://")) {
				photoModel.setPhotoPath(new StringBuffer(GlobalConfig.BASE_URL)
						.append(doc.getThumb_img()).toString());
			} else {
				photoModel.setPhotoPath(doc.getThumb_img());
			}

			photoModel.setPhotoId(doc.getId());
			docPhotoModels.add(photoModel);
		}
		// Attachments go to the adapter through setAddDocPhotoModels, separately from the photo
		// list it shares with this activity.
		if (docPhotoModels.size() > 0) {
			adapter.setAddDocPhotoModels(docPhotoModels);
		}
	}

	/**
	 * Set in onClick just before opening the people picker, so the result handler knows whether
	 * copy recipients or the approver was being chosen.
	 */
	boolean isGotoSelCCAccepters;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode) {
			// Results from both people pickers arrive under request code 41; the flag above
			// decides which field they fill.
			if (requestCode == 41
					&& data != null) {
				if (isGotoSelCCAccepters) {
					String selNames = IntentUtil.getIntentStringByKey(data,
							"name");
					String selUids = IntentUtil.getIntentStringByKey(data,
							"uid");
					ccids = selUids;
					tvCC.setTextColor(Color.BLACK);
					tvCC.setText(selNames);
				} else {
					String selName = IntentUtil.getIntentStringByKey(data,
							"name");
					selUid = IntentUtil.getIntentStringByKey(data, "uid");

					tvAppr.setTextColor(Color.BLACK);

					// 保存最近一次审批人
					tvAppr.setText(selName);
					// Saved as "uid,name" so initViews can restore this approver the next time the
					// form opens.
					SharePreferenceUtil.saveStringDataToSharePreference(this,
							"last_bxappr_peo", new StringBuffer()
									.append(selUid).append(",").append(selName)
									.toString());
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lyType:
			CommonTypeSelectDialog.showTypeDialog(this, items, defaultSelItem,
					getString(R.string.bx_types), this);
			break;
		case R.id.btnOK:

			if (isEdit) {
				if (validate()) {
					modifyReimbursement();
				}
			} else {
				if (validate()) {
					addReimbursement();
				}
			}

			break;
		case R.id.lyAppr:
			isGotoSelCCAccepters = false;
			gotoSelectPeoCommonTabActivity(true, 20);
			break;
		case R.id.lyCC:
			isGotoSelCCAccepters = true;
			this.gotoSelectPeoCommonTabActivity(false, 200);
			this.gotoInAnim();
			break;
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		default:
			break;
		}

	}

	/**
	 * Checks run in this order: type, amount present and numeric, approver (only when
	 * flow_reimburse is 0), then description present and not all whitespace. The first failure
	 * shows its toast and returns false. As a side effect it stores the blank-stripped amount in
	 * total and the text in desc, which the submit methods then send.
	 */
	private boolean validate() {
		boolean isOK = false;

		if (TextUtils.isEmpty(type)) {
			ToastUtil.showMessage(this, R.string.input_selectedTyps);
		} else {

			total = etTotal.getText().toString();
			total = StringUtil.replaceBlank(total);

			if (TextUtils.isEmpty(total)) {
				ToastUtil.showMessage(this, R.string.input_amount);
			} else if (!ValidateUtil.isDouble(total)) {
				ToastUtil.showMessage(this, R.string.input_dataformatError);
			}
			// 当企业没要设置审批人，且app没隐藏审批的时候自己选择
			else if (SharePreferenceUtil.getIntDataByKey(this,
					"flow_reimburse", 0) == 0
					&& TextUtils.isEmpty(selUid)) {
				ToastUtil.showMessage(this, R.string.input_selectedAppr);
			} else {
				desc = etDesc.getText().toString();
				if (TextUtils.isEmpty(etDesc.getText().toString())) {
					ToastUtil.showMessage(this, R.string.input_desc);
				} else if (StringUtil.isWhiteSpace(desc)) {
					ToastUtil.showMessage(this,
							R.string.input_blankspaceErrorTip);
				} else {
					isOK = true;
				}
			}
		}
		return isOK;
	}

	/**
	 * Both dialog callbacks are empty, so the dialog only shows the large-amount notice.
	 */
	private void showAmoutNotifyAlertDialog() {

		CommonDialog.showDialog(ApplyBXAddActivity.this,
				getString(R.string.freind_notifytip), "检测到您刚输入的金额数目较大,一旦提交申请,将不可修改,请如实认真填写",
				new ICommonDialogListener() {

					@Override
					public void clickOk() {
					}

					@Override
					public void clickCancel() {

					}
				}, false);
	}

	// 新增报销
	private void addReimbursement() {

		// Rechecks the raw amount text, although validate has already stripped blanks and checked
		// total.
		if (TextUtils.isEmpty(etTotal.getText().toString())) {
			ToastUtil.showMessage(ApplyBXAddActivity.this,
					R.string.input_amount);
		} else if (isNetworkAvailable()) {

			// Sends the adapter's current photo list, which reflects any removals made in the
			// grid.
			List<PhotoModel> photoModels = adapter.getPhotoModels();

			showProgressDialog(R.string.submiting);
			ReimbursementApi.addReimbursement(ApplyBXAddActivity.this,
					getToken(), getUid(), getGid(), type, selUid, "", total,
					desc, CommonUtil.getSubmitFortUserIdsStr(ccids),
					photoModels, new ApiCallBack() {

						@Override
						public void onGetResult(String requestUrl,
								int statusCode, JSONObject response) {
							closeProgressDialog();

							// The usage event is uploaded for every response, before the status
							// check.
							UmengEventUtil.uploadFunEvent(
									ApplyBXAddActivity.this, "报销");
							
							if (ErrorCodeUtil.checkStatusCode(statusCode,
									ApplyBXAddActivity.this, response)) {
								ToastUtil.showSucessToastView(
										ApplyBXAddActivity.this,
										R.string.submit_suc);
								delUploadCache();
								// The caller receives RESULT_OK with ADD_DATA_SUCCESS set to true
								// before this activity finishes.
								Intent intent = new Intent();
								intent.putExtra("ADD_DATA_SUCCESS",
										true);
								// 设置返回数据
								ApplyBXAddActivity.this.setResult(RESULT_OK,
										intent);
								ApplyBXAddActivity.this.finish();
								exitAnim();
							}
						}
					});

		} else {
			ToastUtil.showMessage(ApplyBXAddActivity.this,
					R.string.network_isavailable);
		}
	}

	// 修改报销
	private void modifyReimbursement() {
		if (isNetworkAvailable()) {
			List<PhotoModel> photoModels = adapter.getPhotoModels();

			StringBuffer sb = new StringBuffer();

			List<PhotoModel> delPhotoModels = adapter.getDelePhotoModels();

			LogUtil.d("jife", "===删除了多少个===" + delPhotoModels.size());

			// Joins the ids of removed server images with commas, for example ids 5 and 9 become
			// "5,9". With no removals the result is an empty string.
			for (int i = 0; i < delPhotoModels.size(); i++) {
				PhotoModel photoModel = delPhotoModels.get(i);

				sb.append(photoModel.getPhotoId());
				if (i != delPhotoModels.size() - 1) {
					sb.append(",");
				}
			}

			String del_img_ids = sb.toString();
			LogUtil.d("jife", "===del_img_ids===" + del_img_ids);

			showProgressDialog(R.string.changing);
			// Needs appBxListModel for the request id, so edit mode is expected to be opened
			// together with DETAIL_DATA.
			ReimbursementApi.modifyReimbursement(ApplyBXAddActivity.this,
					getToken(), getUid(), getGid(), appBxListModel.getId(),
					type, selUid, "", total, desc,
					CommonUtil.getSubmitFortUserIdsStr(ccids), photoModels,
					del_img_ids, new ApiCallBack() {

						@Override
						public void onGetResult(String requestUrl,
								int statusCode, JSONObject response) {
							closeProgressDialog();
							if (ErrorCodeUtil.checkStatusCode(statusCode,
									ApplyBXAddActivity.this, response)) {
								ToastUtil.showSucessToastView(
										ApplyBXAddActivity.this,
										R.string.change_suc);
								delUploadCache();

								Intent intent = new Intent();
								intent.putExtra("EDIT_DATA_SUCCESS",
										true);
								// 设置返回数据
								ApplyBXAddActivity.this.setResult(RESULT_OK,
										intent);
								ApplyBXAddActivity.this.finish();
								exitAnim();
							}
						}
					});

		} else {
			ToastUtil.showMessage(ApplyBXAddActivity.this,
					R.string.network_isavailable);
		}

	}

	/**
	 * Stores the chosen index as defaultSelItem so the next dialog opens with it preselected. The
	 * item's key becomes the type that is submitted.
	 */
	@Override
	public void OnItemSelectedListener(DialogInterface dialog, int which,
			List<SelectDialogItem> items) {
		defaultSelItem = which;
		type = items.get(which).getKey();

		tvType.setTextColor(Color.BLACK);
		tvType.setText(items.get(which).getTypeStr());
	}

}
