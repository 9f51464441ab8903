/*
 * Lets the user write a follow-up record for the task given by the SID extra, optionally mark that
 * task as ended, attach photos or documents through the grid adapter, and submit it with
 * TaskApi.addTaskRecord. onCreate looks up the views, then sets listeners, then reads the intent
 * extras. The checkbox sets the shared is_end string, which both the request and the success
 * handler read. On success the screen returns RESULT_OK with an ISEND boolean to the caller and
 * finishes.
 */
package com.bravania.android.activity.task.record;

import cn.zalravio.android.ActionCMDConstant;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.TaskApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.adapter.GridPhotoModelAdapter;
import com.bravania.android.model.PhotoModel;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.view.MyGridView;
import com.bravania.android.view.MyListView;
import com.oblatro.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TaskRecordAddActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Keys for extras: ISEND goes into the result Intent, while ISCANEND and SID are read from the
	 * launching Intent.
	 */
	public static final String ISEND = "ISEND";
	public static final String ISCANEND = "ISCANEND";
	public static final String SID = "SID";
	Button btnOK;
	CheckBox chkBox;
	EditText etContent;
	
	String sid = "";
	MyGridView gvPhotos;
	View lyEndFlag;
	
	View viewSpeartor;
	MyListView lvDocs;
	List<PhotoModel> photoModels = new ArrayList<PhotoModel>();
	
	GridPhotoModelAdapter adapter;
	/**
	 * Sent as-is in the request and compared with "1" after success; only the checkbox listener
	 * changes it.
	 */
	String is_end = "0";//0未终结,1已终结，可选
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.task_record_add);
		initViews();
		setListener();
		// Must run after initViews, because it sets the visibility of lyEndFlag, which initViews
		// looks up.
		getIntentData();
	}

	boolean isCanEnd;
	private void initViews() {
		setTitle("新增跟进记录");
		
		etContent = (EditText)findViewById(R.id.etContent);
		gvPhotos = (MyGridView)findViewById(R.id.gvPhotos);
		chkBox = (CheckBox)findViewById(R.id.chkBox);
		btnOK = (Button)findViewById(R.id.btnOK);
		lyEndFlag = findViewById(R.id.lyEndFlag);
		viewSpeartor = findViewById(R.id.viewSpeartor);
		lvDocs = (MyListView)findViewById(R.id.lvDocs);
		// The adapter gets photoModels plus the document list and separator views; at submit time
		// its current list is read back with getPhotoModels.
		adapter = new GridPhotoModelAdapter(this, photoModels, false,lvDocs,viewSpeartor);
		adapter.setNeedDoc(true);
		gvPhotos.setAdapter(adapter);
		
		
	}

	private void setListener() {
		chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// arg1 is the new checked state, so unchecking restores the default "0".
				if (arg1) {
					is_end = "1";
				}else {
					is_end = "0";
				}
			}
		});
		setImgBtnLeftListenr(this);
		hideImgBtnRight();
		btnOK.setOnClickListener(this);
		
	}

	private void getIntentData() {
		sid = getIntentStringByKey(SID);
		isCanEnd = getIntentBooleanByKey(ISCANEND);
		
		// The end-flag row is shown only when the caller passes ISCANEND true; when hidden, the
		// checkbox cannot be toggled and is_end stays "0".
		if (isCanEnd == true) {
			lyEndFlag.setVisibility(View.VISIBLE);
		}else{
			lyEndFlag.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The right image button falls through to the same submit path as btnOK.
		case R.id.imgBtnRight:
		case R.id.btnOK:
			addTaskRecord(sid);
			break;
		case R.id.imgBtnLeft:
			this.onBackPressed();
			break;
		default:
			break;
		}
		
	}

	private void addTaskRecord(String sid) {
		// Empty text and whitespace-only text get different toasts, and no request is sent for
		// either; text of three spaces is not empty, so it reaches the StringUtil.isWhiteSpace
		// check.
		if (TextUtils.isEmpty(etContent.getText().toString())) {
			ToastUtil.showMessage(TaskRecordAddActivity.this, "请输入记录内容");
		}else if (StringUtil.isWhiteSpace(etContent.getText().toString())) {
			ToastUtil.showMessage(TaskRecordAddActivity.this,
					R.string.input_blankspaceErrorTip);
		}else {
			
			photoModels = adapter.getPhotoModels();
			showProgressDialog(R.string.submiting);
			// Sends the fixed type "record", the task sid, the content, is_end and the photo list;
			// the other string arguments are passed blank.
			TaskApi.addTaskRecord(TaskRecordAddActivity.this,
					getToken(), getUid(), getGid(), sid, "record",
					"", etContent.getText().toString(),"", "", "","",is_end,photoModels, new ApiCallBack() {
						
						@Override
						public void onGetResult(String requestUrl, int statusCode,
								JSONObject response) {
							closeProgressDialog();
							// The rest runs only when checkStatusCode accepts the reply; otherwise
							// only the dialog closes and the screen stays open for another try.
							if (ErrorCodeUtil.checkStatusCode(statusCode,
									TaskRecordAddActivity.this, response)) {
								
								// Only ending a task triggers the broadcasts that refresh task
								// data and task counts.
								if (is_end.equals("1")) {//刷新列表
									sendCmdBroadCast(ActionCMDConstant.CMD_REFRESH_TASK_DATA, null);
									sendCmdBroadCast(ActionCMDConstant.CMD_REFRESH_TASKCOUNT_DATA, null);
								}
								ToastUtil.showSucessToastView(TaskRecordAddActivity.this,
										R.string.submit_suc);
								Intent intent = new Intent();
								// Tells the caller whether this record ended the task.
								if (is_end.equals("1")) {
									intent.putExtra(ISEND, true);
								}else {
									intent.putExtra(ISEND, false);
								}
								setResult(Activity.RESULT_OK,intent);
								TaskRecordAddActivity.this.finish();
								exitAnim();
				
								
							}
						}
						
					});
			
		}
	}
	
}
