/*
 * Shows one folder level of shared documents as a paged pull-to-refresh list, and lets the user
 * open subfolders, upload a file, or create, rename or delete a folder. The folder to show arrives
 * in intent extras. Each refresh sends those extras and the current page to DocumentApi.
 * onGetResult, the ApiCallBack for these list requests, merges each page into documentModels,
 * which FileListAdapter renders from the same list instance. Every child screen is launched for a
 * result and triggers a reload from page one when it returns RESULT_OK, so a folder that deletes
 * itself also refreshes its parent.
 */
package com.bravania.android.activity.file;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.DocumentApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.common.CommonDialog;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.file.DocumentModel;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;
import com.oblatro.cusdialog.listener.ListItemOnItemClickListener;
import com.oblatro.cusdialog.model.ListFunItem;
import com.oblatro.cusdialog.util.CusDialogTools;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class FileListActivity extends BaseActivity implements ApiCallBack{
	public static final String FOLDER_NAME="FOLDER_NAME";
	public static final String 	INNER_LEVEL="INNER_LEVEL";
	public static final String 	PARENT_ID="PARENT_ID";
	public static final String 	DID="DID";
	public static final String  ISCAN_DEL="ISCAN_DEL";
	/**
	 * Set by getIntentData from the extras named by the constants above; inner_level and parentId
	 * go into every list request, while did and folderName go to the rename screen.
	 */
	String folderName="";
	String inner_level="";
	String parentId="";
	String did="";
	boolean isCanDel;
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	FileListAdapter  adapter;
	View emptyView;
	List<DocumentModel> documentModels=new ArrayList<DocumentModel>();
	/**
	 * currentPage is the next 1-based page to request and goes up by one after each successful
	 * response; totalPageCount holds the page_count from the last response.
	 */
	int currentPage=1;
	int totalPageCount=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.common_list_layout);
		initViews();
		setListener();
		// Must run before the first refresh so that inner_level and parentId are set when
		// getFileListData builds the request; setListener must run after initViews because it
		// needs pullToRefreshListView and lvDatas.
		getIntentData();
		startDoPullRefreshing(pullToRefreshListView);
	}
	private void initViews(){
		setImgBtnLeftListenr(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setImgBtnRightResAndListenr(R.drawable.btn_add, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddDailog();
			}
		});
		   pullToRefreshListView=(PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		   lvDatas=pullToRefreshListView.getRefreshableView();
		   initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true, true, true, true);
		   lvDatas.setDividerHeight(0);
		   emptyView=findViewById(R.id.commonListEmptyView);
		   adapter=new FileListAdapter(this, documentModels);
		   lvDatas.setAdapter(adapter);
	}
	private void getIntentData(){
		folderName=getIntentStringByKey(FOLDER_NAME);
		inner_level=getIntentStringByKey(INNER_LEVEL);
		parentId=getIntentStringByKey(PARENT_ID);
		did=getIntentStringByKey(DID);
		isCanDel=getIntentBooleanByKey(ISCAN_DEL);
		setTitle(folderName);
	}
	private void setListener(){
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				currentPage=1;
				getFileListData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// currentPage already points past the last loaded page, so it exceeds
				// totalPageCount only once every page is in; with page_count 3, currentPage is 4
				// after page 3 loads and further pulls stop.
				if(currentPage>totalPageCount){
					pullToRefreshListView.setHasMoreData(false);
				}else{
					getFileListData();
				}
			}
		});
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {
				DocumentModel fileModel=documentModels.get(position);
				// type 0 is a folder: open its contents one level deeper
				if(fileModel.getTypes()==0){
					Intent intent=new Intent(FileListActivity.this, FileListActivity.class);
					intent.putExtra(FOLDER_NAME, fileModel.getSummary());
					// The child list sits one level below this folder's inner_level, and the
					// folder's id is passed both as the parent of the listed items and as the id
					// used there for rename and delete.
					intent.putExtra(INNER_LEVEL, String.valueOf(fileModel.getInner_level()+1));
					intent.putExtra(PARENT_ID, fileModel.getId());
					intent.putExtra(DID, fileModel.getId());
					// Rename and delete are offered in the child only when the folder's uploader
					// is the signed-in user; a folder with no user gets false.
					if(fileModel.getUser()!=null&&fileModel.getUser().getUid().equals(getUid())){
						intent.putExtra(FileListActivity.ISCAN_DEL, true);
					}else{
						intent.putExtra(FileListActivity.ISCAN_DEL, false);
					}
					// Request code 141 makes onActivityResult reload this list when the child
					// finishes with RESULT_OK, for example after the child deletes its folder.
					startActivityForResult(intent, 141);
					gotoInAnim();
				}
			}
		});
	}
	private void getFileListData(){
		// When offline, the refresh indicator is stopped at once so the list does not stay in its
		// refreshing state.
		if(!isNetworkAvailable()){
			ToastUtil.showMessage(this, R.string.network_isavailable);
			notifyPullRefreshComplete(pullToRefreshListView);
		}else{
			// Requests pages of 20 items; the response arrives in this activity's onGetResult.
			DocumentApi.getFileListData(getToken(), getUid(), getGid(), inner_level, parentId, currentPage+"", "20",this);
		}
	}
	@Override
	public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
		if(ErrorCodeUtil.checkStatusCode(statusCode, this, response)){
			BaseData<DocumentModel> baseData=JSONHelper.getObjectBase(response, DocumentModel.class);
			if(baseData!=null&&baseData.getMeta()!=null){
				totalPageCount=baseData.getMeta().getPage_count();
			}
			List<DocumentModel> results=new ArrayList<DocumentModel>();
			if(baseData!=null&&baseData.getList()!=null){
				results=baseData.getList();
			}
			// Page 1, from the first load or a pull-down, replaces the list; later pages are
			// appended to it.
			if(currentPage==1){
				documentModels.clear();
			}
			documentModels.addAll(results);
			adapter.notifyDataSetChanged();
			notifyPullRefreshComplete(pullToRefreshListView);
			// More data is offered whenever the server reports anything other than exactly one
			// page, including 0; the pull-up handler then decides by comparing currentPage with
			// totalPageCount.
			if(totalPageCount==1){
				pullToRefreshListView.setHasMoreData(false);
			}else{
				pullToRefreshListView.setHasMoreData(true);
			}
			currentPage++;
			// The empty view reflects the whole accumulated list, not just the page that was just
			// received.
			if(documentModels.size()==0){
				emptyView.setVisibility(View.VISIBLE);
			}else{
				emptyView.setVisibility(View.GONE);
			}
		}else{
			notifyPullRefreshComplete(pullToRefreshListView);
		}
	}
	private void startDoPull(){
		currentPage=1;
		startDoPullRefreshing(pullToRefreshListView);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// In this class, 141 is used for opening a subfolder and for upload, 142 for a new folder
		// and 143 for rename; each of these reloads from page 1 on success.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 141:
			case 142:
			case 143:
			case 144:
				startDoPull();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void showAddDailog(){
		List<ListFunItem> funItems=new ArrayList<ListFunItem>();
		// Tags choose the action in the click handler below: 2 is upload and 1 is new folder, and
		// only for the folder's owner, 3 is rename and 4 is delete.
		funItems.add(new ListFunItem(2, 0, "共享文件"));
		funItems.add(new ListFunItem(1, 0, "新建文件夹"));
		if(isCanDel){
			funItems.add(new ListFunItem(3, 0, "重命名文件夹"));
		    funItems.add(new ListFunItem(4, 2, "删除文件夹"));
		}
		CusDialogTools.createListStyleCustomDialog(this, funItems, R.style.CustomDialogOld, new ListItemOnItemClickListener() {
			@Override
			public void listViewOnItemOnclicListener(ListFunItem funItem,Dialog d) {
				if(d!=null){
					d.dismiss();
				}
				switch (funItem.getTag()) {
				case 1:
					Intent intent=new Intent(FileListActivity.this, FolderAddActivity.class);
					intent.putExtra(FileListActivity.PARENT_ID, parentId);
					startActivityForResult(intent, 142);
					gotoInAnim();
					break;
				case 2:
					Intent intent2=new Intent(FileListActivity.this, FileUploadActivity.class);
					intent2.putExtra(FileListActivity.PARENT_ID, parentId);
					startActivityForResult(intent2,141);
					gotoInAnim();
					break;
				case 3:
					Intent intentR=new Intent(FileListActivity.this, FolderRenameActivity.class);
					intentR.putExtra(FileListActivity.DID, did);
					intentR.putExtra("FOLDERNAME", folderName);
					startActivityForResult(intentR, 143);
					gotoInAnim();
					break;
				case 4:
					// Delete asks for confirmation first; parentId here is this folder's own id,
					// because a subfolder is opened with the same value for PARENT_ID and DID.
					CommonDialog.showDialog(FileListActivity.this,getString(R.string.freind_notifytip), "您确定要删除该文件夹吗?", new CommonDialog.ICommonDialogListener() {
						@Override
						public void clickOk() {
							delFolder(parentId);
						}
						@Override
						public void clickCancel() {
							
						}
					}, true);
					break;

				default:
					break;
				}
			}
		});
	}
	private void delFolder(String did){
		showProgressDialog(R.string.deling);
		DocumentApi.delFileData(getToken(), getUid(), getGid(), did, new ApiCallBack() {
			@Override
			public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
				// The progress dialog closes on every response, but only a successful status sets
				// RESULT_OK and finishes, which makes the parent list reload.
				closeProgressDialog();
				if(ErrorCodeUtil.checkStatusCode(statusCode, FileListActivity.this, response)){
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}
}
