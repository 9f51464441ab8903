/*
 * Lets the user pick files in a grid, optionally choose people to share them with, and upload the
 * selection under the parent id taken from the intent. Picked people come back through
 * onActivityResult as names, which are shown, and uids, which are kept in share_ids. uploadFile
 * checks the selection and the network, then sends the upload with DocumentApi. A successful
 * reply, or the right title button, ends the screen with RESULT_OK, which makes FileMainActivity
 * reload.
 */
package com.bravania.android.activity.file;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.DocumentApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.adapter.GridPhotoModelAdapter;
import com.bravania.android.model.PhotoModel;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.view.MyGridView;
import com.bravania.android.view.MyListView;
import com.oblatro.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 上传模块
 * 
 */
public class FileUploadActivity extends BaseActivity implements View.OnClickListener,ApiCallBack {
	public static final String PARENT_ID = "PARENT_ID";
	
	Button btnOK;
	View lyCC;
	TextView tvCC;
	MyGridView gvPhotos;
	MyListView lvDocs;
	View viewSpeartor;
	GridPhotoModelAdapter adapter;
	String parentId = "";
	String share_ids = "";
	List<PhotoModel> photoModels = new ArrayList<PhotoModel>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.file_upload);
		initViews();
		setListener();
	}
	
	private void initViews(){
		parentId = getIntentStringByKey(PARENT_ID);
		setTitle("共享文件");
		gvPhotos = (MyGridView)findViewById(R.id.gvPhotos);
		viewSpeartor = findViewById(R.id.viewSpeartor);
		lvDocs = (MyListView)findViewById(R.id.lvDocs);
		// setNeedDoc(true) lets the grid hold documents as well; lvDocs and the separator are
		// passed in for the adapter to manage.
		adapter = new GridPhotoModelAdapter(this, photoModels, false, lvDocs, viewSpeartor);
		adapter.setNeedDoc(true);
		gvPhotos.setAdapter(adapter);
		lyCC = findViewById(R.id.lyCC);
		tvCC = (TextView)findViewById(R.id.tvCC);
		btnOK = (Button)findViewById(R.id.btnOK);
	}
	
	private void setListener(){
		setImgBtnLeftListenr(this);
		setImgBtnRightistenr(this);
		btnOK.setOnClickListener(this);
		lyCC.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 41 with data is handled; the "uid" extra is kept for upload and the
		// "name" extra is shown in place of the hint.
		if(resultCode==RESULT_OK&&requestCode==41&&data!=null){
			String selNames = IntentUtil.getIntentStringByKey(data, "name");
			String selUids = IntentUtil.getIntentStringByKey(data, "uid");
			share_ids = selUids;
			tvCC.setTextColor(Color.BLACK);
			tvCC.setText(selNames);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOK:
			uploadFile();
			break;
		case R.id.lyCC:
			// Opens the people picker; its answer is read in onActivityResult.
			gotoSelectPeoCommonTabActivity(false, 60);
			break;
			
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		case R.id.imgBtnRight:
			// Returns RESULT_OK without uploading, so the caller still reloads its list.
			setResult(RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 上传文件
	 */
	private void uploadFile(){
		// The selection is read from the adapter, not from the field of the same name, so it
		// reflects what the grid currently holds.
		List<PhotoModel> photoModels = adapter.getPhotoModels();
		if(photoModels.size()==0){
			ToastUtil.showMessage(this, "请选择要共享的文件");
			return;
		}
		if(!isNetworkAvailable()){
			ToastUtil.showMessage(this, R.string.network_isavailable);
			return;
		}
		if(!TextUtils.isEmpty(share_ids)){
			// The picked uids are converted to submit format only when some were chosen; otherwise
			// an empty string is sent.
			share_ids = CommonUtil.getSubmitFortUserIdsStr(share_ids);
		}
		showProgressDialog(R.string.submiting);
		// The same call FolderAddActivity uses. Here the folder-name argument is empty and the
		// picked models are sent.
		DocumentApi.addFolderOrUploadFile(this, getToken(), getUid(), getGid(), 
				share_ids, parentId, "", "", photoModels, this);
	}
	@Override
	public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
		// The progress dialog is closed before checking the status, so it goes away on failure
		// too, and the screen stays open for another try.
		closeProgressDialog();
		boolean openSucess = ErrorCodeUtil.checkStatusCode(statusCode, this,
				response);
		if (openSucess) {
			ToastUtil.showSucessToastView(this, "上传成功");
			setResult(RESULT_OK);
			finish();
		}
	}
	
	
}
