/*
 * Shows the top-level document list with pull-down refresh and pull-up paging, 20 entries per
 * request. Both pull gestures call getFileListData, which sends currentPage to DocumentApi. The
 * reply arrives in onGetResult, which replaces or extends documentModels, advances currentPage and
 * sets whether more pages exist. currentPage and totalPageCount are shared by the pull listener
 * and the callback, so a pull-down must reset currentPage to 1 before it requests. Opening a
 * folder, or picking an entry in the add dialog, starts another screen for a result, and RESULT_OK
 * on code 141, 142 or 144 reloads from page one.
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

/**
 * 文件模块
 * 
 */
public class FileMainActivity extends BaseActivity implements ApiCallBack {
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	View emptyView;
	//适配器
	FileListAdapter adapter;
	/**集合*/
	List<DocumentModel> documentModels = new ArrayList<DocumentModel>();
	/**当前页*/
	int currentPage = 1;
	/**总页数*/
	int totalPageCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.common_list_layout);
		initViews();
		setListener();
		// Runs after setListener so that the refresh listener is already registered when this
		// first refresh starts.
		startDoPullRefreshing(pullToRefreshListView);
		
	}
	
	/**
	 * 初始化变量
	 */
	private void initViews(){
		setImgBtnLeftListenr(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FileMainActivity.this.onBackPressed();
			}
		});
		setImgBtnRightResAndListenr(R.drawable.btn_add, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddDailog();
			}
		});
		setTitle("文档");
		pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true, true, true, true);
		//去掉分割线
		lvDatas.setDividerHeight(0);
		emptyView = findViewById(R.id.commonListEmptyView);
		adapter = new FileListAdapter(this, documentModels);
		lvDatas.setAdapter(adapter);
	}
	
	/**
	 * 设置监听器
	 */
	private void setListener(){
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Reset before requesting, so the reply takes the page-1 path in onGetResult and
				// clears the old list instead of appending to it.
				currentPage = 1;
				getFileListData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// currentPage has already moved past the last loaded page. Example: with
				// page_count 3, loading page 3 leaves currentPage at 4, and 4 > 3 stops further
				// loads.
				if(currentPage > totalPageCount){
					pullToRefreshListView.setHasMoreData(false);
				} else {
					getFileListData();
				}
			}
		});
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight into documentModels because the adapter is built on
				// that same list. Only entries with type 0 open a new screen; taps on other
				// entries do nothing.
				DocumentModel fileModel = documentModels.get(position);
				//如果是文件夹
				if(fileModel.getTypes()==0){
					Intent intent = new Intent(FileMainActivity.this, FileListActivity.class);
					intent.putExtra("FOLDER_NAME", fileModel.getSummary());
					// The child screen is one level deeper than the tapped entry. Example:
					// inner_level 0 is sent as "1".
					intent.putExtra("INNER_LEVEL", String.valueOf(fileModel.getInner_level()+1));
					intent.putExtra("PARENT_ID", fileModel.getId());
					// The entry id is sent twice, as both the parent id and the DID.
					intent.putExtra("DID", fileModel.getId());
					//如果是自己共创建的文件夹，则由删除等权限
					if(fileModel.getUser().getUid().equals(FileMainActivity.this.getUid())){
						// Delete rights are granted only when the entry's owner uid matches the
						// signed-in uid.
						intent.putExtra("ISCAN_DEL", true);
					} else {
						intent.putExtra("ISCAN_DEL", false);
					}
					// Request code 141 makes onActivityResult reload the list when the child
					// returns RESULT_OK.
					FileMainActivity.this.startActivityForResult(intent, 141);
					FileMainActivity.this.gotoInAnim();
				}
			}
		});
	}
	
	private void startDoPull(){
		currentPage = 1;
		startDoPullRefreshing(pullToRefreshListView);
	}
	
	/**
	 * 获取文件列表的数据
	 */
	private void getFileListData() {
		// The refresh is ended even with no network; otherwise the pull indicator would keep
		// spinning.
		if (!isNetworkAvailable()) {
			ToastUtil.showMessage(this, R.string.network_isavailable);
			notifyPullRefreshComplete(pullToRefreshListView);
			return;
		}
		// The page size is fixed at "20", and the page number comes from currentPage.
		DocumentApi.getFileListData(getToken(), getUid(), getGid(), "0", "",
				String.valueOf(currentPage), "20", this);
	}
	@Override
	public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
		boolean openSucess = ErrorCodeUtil.checkStatusCode(statusCode, this, response);
		if (openSucess) {
			BaseData<DocumentModel> baseData = JSONHelper.getObjectBase(response, DocumentModel.class);
			if(baseData != null && baseData.getMeta()!=null) {
				// When meta is missing, the previous count stays. It starts at 0, so the first
				// pull-up after such a reply stops at once, because 2 > 0.
				totalPageCount = baseData.getMeta().getPage_count();
			}
			List<DocumentModel> results = new ArrayList<DocumentModel>();
			if (baseData != null && baseData.getList() != null) {
				results = baseData.getList();
			}
			if (currentPage == 1) {
				// Only a page-1 reply replaces the list; a later page is appended.
				documentModels.clear();
			}
			documentModels.addAll(results);
			adapter.notifyDataSetChanged();
			this.notifyPullRefreshComplete(pullToRefreshListView);
			//如果只有一页数据那么不可下拉加载
			if(totalPageCount==1){
				pullToRefreshListView.setHasMoreData(false);
			} else {
				pullToRefreshListView.setHasMoreData(true);
			}
			// The counter is advanced only on success, so it always names the next page to fetch.
			currentPage++;
			//判断是否显示暂无数据
			if (documentModels.size() == 0) {
				// The empty view depends on the whole accumulated list, not only on this reply.
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		} else {
			// currentPage is left unchanged on failure, so the next pull asks for the same page
			// again.
			notifyPullRefreshComplete(pullToRefreshListView);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All three request codes are handled the same way, by a full reload from page one;
		// results that are not RESULT_OK are ignored.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 141:
				startDoPull();
				break;
			case 142:
				startDoPull();
				break;
			case 144:
				startDoPull();
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 显示添加文件夹或者文件的dialog
	 */
	private void showAddDailog(){
		List<ListFunItem> funItems = new ArrayList<ListFunItem>();
		// The first constructor argument is the tag that the switch below uses to choose the
		// screen to open.
		funItems.add(new ListFunItem(1, 0, "新建文件夹"));
		funItems.add(new ListFunItem(2, 0, "共享文件"));
		CusDialogTools.createListStyleCustomDialog(this, funItems, R.style.CustomDialogOld, new ListItemOnItemClickListener() {
			@Override
			public void listViewOnItemOnclicListener(ListFunItem funItem, Dialog dialog) {
				if(dialog!=null){dialog.dismiss();}
				switch (funItem.getTag()) {
				case 1:
					Intent intent = new Intent(FileMainActivity.this, FolderAddActivity.class);
					// An empty parent id is passed here; child folders get their ids through the
					// item-click path instead.
					intent.putExtra(FolderAddActivity.PARENT_ID, "");
					FileMainActivity.this.startActivityForResult(intent, 142);
					FileMainActivity.this.gotoInAnim();
					break;
				case 2:
					Intent intent1 = new Intent(FileMainActivity.this, FileUploadActivity.class);
					intent1.putExtra(FileUploadActivity.PARENT_ID, "");
					FileMainActivity.this.startActivityForResult(intent1, 141);
					FileMainActivity.this.gotoInAnim();
					break;

				default:
					break;
				}
			}
		});
	}
}
