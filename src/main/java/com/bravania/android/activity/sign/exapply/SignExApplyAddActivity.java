/*
 * Builds and submits an attendance-exception application made of a title, a remark, optional
 * photos, an approver and CC recipients. onCreate sets up the views, restores the last approver
 * from shared preferences and pre-fills the title from the launching intent. The approver and CC
 * rows open a person picker. The shared flag isGotoSelCCAccepters tells onActivityResult which
 * field a returned selection fills. The OK button validates the form, may ask the user to confirm,
 * then calls AttendanceApi.addSignExApply and finishes with RESULT_OK on success.
 */
package com.bravania.android.activity.sign.exapply;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.AttendanceApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.common.CommonDialog;
import com.bravania.android.adapter.GridPhotoModelAdapter;
import com.bravania.android.model.PhotoModel;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.SharePreferenceUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.UmengEventUtil;
import com.bravania.android.view.MyGridView;
import com.oblatro.util.IntentUtil;
import com.oblatro.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SignExApplyAddActivity extends BaseActivity implements View.OnClickListener {
	public static final String ID = "ID";
	public static final String TITLE = "title";

	String id = "";
	String title = "";
	String desc = "";
	Button btnOK;
	List<PhotoModel> photoModels = new ArrayList<PhotoModel>();
	GridPhotoModelAdapter adapter;
	MyGridView gvPhotos;
	/**
	 * Empty means no approver is chosen. validate rejects that only while flow_exceptreport is 0.
	 */
	String selUid = "";
	/**
	 * Raw uids from the CC picker, converted by CommonUtil.getSubmitFortUserIdsStr only at submit
	 * time.
	 */
	String ccids = "";
	EditText etTitle, etRemark;
	View lyAppr, lyCC;
	TextView tvAppr, tvCC;
	/**
	 * Set just before a picker is launched and read when its result returns, so only one selection
	 * can be pending at a time.
	 */
	boolean isGotoSelCCAccepters;
	View  imgBtnDelTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.sign_exapply);
		initViews();
		getIntentData();
		setListener();
	}

	private void initViews() {
		setTitle(R.string.signexception_title);
		hideImgBtnRight();
		lyAppr = findViewById(R.id.lyAppr);
		lyCC = findViewById(R.id.lyCC);
		// a configured flow makes the approver choice unnecessary
		if (SharePreferenceUtil.getIntDataByKey(this,
				"flow_exceptreport", 0) != 0) {
			lyAppr.setVisibility(View.GONE);
		} else {
			lyAppr.setVisibility(View.VISIBLE);
		}
		etTitle = (EditText) findViewById(R.id.etTitle);
		etRemark = (EditText) findViewById(R.id.etRemark);
		imgBtnDelTitle = findViewById(R.id.imgBtnDelTitle);
		CommonViewUtil.addEditTextWatch(etTitle, imgBtnDelTitle);

		tvAppr = (TextView) findViewById(R.id.tvAppr);
		tvCC = (TextView) findViewById(R.id.tvCC);
		gvPhotos = (MyGridView) findViewById(R.id.gvPhotos);
		adapter = new GridPhotoModelAdapter(this, photoModels);
		gvPhotos.setAdapter(adapter);
		btnOK = (Button) findViewById(R.id.btnOK);

		// last chosen approver stored as "uid,name"
		String defaultReadPeo = SharePreferenceUtil.getStringDataByKey(this,
				"last_kqappr_peo", "");
		if (!TextUtils.isEmpty(defaultReadPeo)) {
			String[] strs = defaultReadPeo.split(",");
			// Values without a comma are ignored. For example, "12,Ann" sets selUid to "12" and
			// shows "Ann".
			if (strs.length > 1) {
				selUid = strs[0];
				tvAppr.setText(strs[1]);
				tvAppr.setTextColor(Color.BLACK);
			}
		}
	}

	private void getIntentData() {
		id = getIntentStringByKey(ID);
		title = getIntentStringByKey(TITLE);
		// Runs after initViews because etTitle must already be bound.
		etTitle.setText(title);
	}

	private void setListener() {
		setImgBtnLeftListenr(this);
		btnOK.setOnClickListener(this);
		lyAppr.setOnClickListener(this);
		lyCC.setOnClickListener(this);
		gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping any cell except the last removes that photo. The last cell is ignored
				// here.
				if (position != adapter.getCount() - 1) {
					adapter.removePostion(position);
				}
			}
		});
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results with request code 41 and a non-null intent are used. A cancelled picker
		// leaves the current selection unchanged.
		if (Activity.RESULT_OK == resultCode
				&& requestCode == 41 && data!=null) {
			if (isGotoSelCCAccepters) {
				String selNames = IntentUtil.getIntentStringByKey(data, "name");
				String selUids = IntentUtil.getIntentStringByKey(data, "uid");
				ccids = selUids;
				tvCC.setTextColor(Color.BLACK);
				tvCC.setText(selNames);
			} else {
				String selName = IntentUtil.getIntentStringByKey(data, "name");
				selUid = IntentUtil.getIntentStringByKey(data, "uid");
				// Saved in the same "uid,name" form that initViews parses, so the next screen
				// starts with this approver.
				SharePreferenceUtil.saveStringDataToSharePreference(this,
						"last_kqappr_peo", new StringBuffer()
								.append(selUid).append(",").append(selName)
								.toString());
				tvAppr.setTextColor(Color.BLACK);
				tvAppr.setText(selName);
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOK:
			if (validate()) {
				// Shadows the field and takes the adapter's current list, which reflects any
				// removals made in the grid.
				final List<PhotoModel> photoModels = adapter.getPhotoModels();
				List<File> files = new ArrayList<File>();
				for (PhotoModel photoModel : photoModels) {
					files.add(new File(photoModel.getPhotoPath()));

				}
				if (files.size() > 0) {
					checkUploadQuilty(photoModels);
				} else {
					// Here the list is empty, so this only checks whether the remark mentions
					// pictures or attachments. In that case the user must confirm before
					// submitting without them.
					if (checkHasNeedAddFile(files)) {
						CommonDialog.showDialog(this,
								getString(R.string.freind_notifytip),
								getString(R.string.uploadTip),
								new CommonDialog.ICommonDialogListener() {
									
									@Override
									public void clickOk() {
										addSignExApply(photoModels);
									}
									
									@Override
									public void clickCancel() {
										
									}
								});
					} else {
						addSignExApply(photoModels);
					}
				}
			}
			break;
		case R.id.lyAppr:
			isGotoSelCCAccepters = false;
			// Cleared before launching so the returned person becomes the approver, not a CC
			// recipient.
			gotoSelectPeoCommonTabActivity(true, 50);
			gotoInAnim();
			break;
		case R.id.lyCC:
			isGotoSelCCAccepters = true;
			gotoSelectPeoCommonTabActivity(false, 200);
			gotoInAnim();
			break;
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	// the remark mentions pictures or attachments but none were added
	private boolean checkHasNeedAddFile(List<File> files){
		String desc = etRemark.getText().toString();
		if(( desc.contains("图片")
			|| desc.contains("附件"))
			&& files.size() == 0){
			return true;
		}
		return false;
	}
	
	private void checkUploadQuilty(final List<PhotoModel> files) {
		// Asks for confirmation only when photos exist, the network is not Wi-Fi and
		// imageQuiltyIsHighOrUn_Disposal returns true. In every other case it submits directly.
		if (files.size() > 0 && !isWifiNetWork() && imageQuiltyIsHighOrUn_Disposal()) {
			showImageQuiltyTipDialog(new CommonDialog.ICommonDialogListener() {
				
				@Override
				public void clickOk() {
					addSignExApply(files);
				}
				
				@Override
				public void clickCancel() {
					
				}
			});
		}else{
			addSignExApply(files);
		}
	}

	/**
	 * Checks run in order: approver (only when no flow is configured, matching the hidden approver
	 * row), then an empty remark, then a whitespace-only remark. The first failure shows its toast
	 * and stops.
	 */
	private boolean validate() {
		if (SharePreferenceUtil.getIntDataByKey(this,
				"flow_exceptreport", 0) == 0
				&& TextUtils.isEmpty(selUid)) {
			ToastUtil.showMessage(this, R.string.input_selectedAppr);
			return false;
		}
		// Also stores the remark in the desc field, though submission reads the text box again.
		desc = etRemark.getText().toString();
		if (TextUtils.isEmpty(desc)) {
			ToastUtil.showMessage(this, R.string.input_desc);
			return false;
		}  if(StringUtil.isWhiteSpace(desc)){
			ToastUtil.showMessage(this, R.string.input_blankspaceErrorTip);
			return false;
		}
		return true;
	}

	private void addSignExApply(final List<PhotoModel> photoModels) {
		// The progress dialog is closed either in the offline branch or in the callback, whatever
		// the status.
		showProgressDialog(R.string.submiting);
		if (!isNetworkAvailable()) {
			showNotHasNetWorkTip();
			closeProgressDialog();
		} else {
			AttendanceApi.addSignExApply(this, getToken(), getUid(), getGid(),
					id, selUid, CommonUtil.getSubmitFortUserIdsStr(ccids),
					etTitle.getText().toString(),etRemark.getText().toString(),
					photoModels, new ApiCallBack() {
						@Override
						public void onGetResult(String requestUrl,
								int statusCode, JSONObject response) {
							closeProgressDialog();
							// On a failing status only the dialog closes, and the screen stays
							// open for another try.
							if (ErrorCodeUtil.checkStatusCode(statusCode,
									SignExApplyAddActivity.this, response)) {
								ToastUtil.showSucessToastView(
										SignExApplyAddActivity.this,
										R.string.submit_suc);
								UmengEventUtil.uploadFunEvent(
										SignExApplyAddActivity.this, "考勤异常");
								// Clears the upload cache, then returns RESULT_OK to the caller
								// before closing.
								delUploadCache();
								setResult(Activity.RESULT_OK);
								finish();
								exitAnim();
							}

						}
					});
		}

	}

}
