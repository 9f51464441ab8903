/*
 * Lists a company's departments and manages them. A pull-down refresh, also started once from
 * onCreate, fetches them through DeptApi.getDepListV2 into the deps list that DepListAdapter
 * renders. Tapping a row opens a menu to view members, add members, edit or delete. Adding and
 * editing happen in DepAddActivity and DepModifyActivity, and their results (request codes 43 and
 * 44) patch deps in place without reloading. Deleting calls the server, then removes the row and
 * the local provider record.
 */
package com.bravania.android.activity.setting.dep;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.DeptApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.common.CommonDialog;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.Dep;
import com.bravania.android.util.CursorUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.view.BottomSubmitView;
import com.oblatro.cusdialog.listener.ListItemOnItemClickListener;
import com.oblatro.cusdialog.model.ListFunItem;
import com.oblatro.cusdialog.util.CusDialogTools;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class DepListActivity extends BaseActivity implements View.OnClickListener {

	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	BottomSubmitView bottomSubmit;
	DepListAdapter adapter;
	/**
	 * This same list instance is handed to the adapter, so every change here must be followed by
	 * notifyDataSetChanged for the list view to show it.
	 */
	List<Dep> deps=new ArrayList<Dep>();
	View emptyView;
	TextView tvEmptyTip;
	/**
	 * Row index saved when the edit screen is opened; the request 44 result renames the department
	 * at this index.
	 */
	int selPostion=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.dep_list);
		initViews();
		setListener();
		startDoPullRefreshing(pullToRefreshListView);
	}
	
	private void initViews(){
		emptyView = findViewById(R.id.depEmptyView);
		tvEmptyTip = (TextView)emptyView.findViewById(R.id.tvEmptyTip);
		setTitle(R.string.depset_title);
		setImgBtnLeftListenr(this);
		hideImgBtnRight();
		showRightTvMenuAndListener("组织架构",this);
		
		emptyView.setVisibility(View.GONE);
		
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true, true, false, false);
		lvDatas.setDividerHeight(0);
		adapter = new DepListAdapter(this, deps);
		lvDatas.setAdapter(adapter);

		bottomSubmit = (BottomSubmitView) findViewById(R.id.bottomSubmit);
	}
	
	private void setListener(){
		bottomSubmit.setTextAndListener(R.string.createdep, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DepListActivity.this,DepAddActivity.class);
				// Request 43 is matched in onActivityResult to append the department created in
				// DepAddActivity.
				startActivityForResult(intent,43);
				gotoInAnim();
			}
		});
		
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getDepList();
			}

			// Pull-up does nothing; getDepList replaces the whole list in one pull-down request.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
			
		});
		
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
				final Dep dep = deps.get(position);
				showMoreDialg(dep,position);	
			}
		});

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(RESULT_OK==resultCode){
			if(requestCode==43){
				// A RESULT_OK without data is ignored. Missing extras default to empty strings, so
				// the appended row can have an empty name or id.
				if(data==null) return ;
				String depName="";
				String did="";
				if(data.hasExtra("depName")){
					depName=data.getStringExtra("depName");
				}
				if(data.hasExtra("did")){
					did=data.getStringExtra("did");
				}
				Dep dep=new Dep();
				dep.setName(depName);
				dep.setId(did);
				// The new row is appended locally instead of reloading, so it sits at the end
				// until the next pull-down. The empty view is hidden because the list now has at
				// least one entry.
				deps.add(dep);
				adapter.notifyDataSetChanged();
				emptyView.setVisibility(View.GONE);
				
			}else if(requestCode==44){
				if(data==null) return ;
				String depName="";
				if(data.hasExtra("depName")){
					depName=data.getStringExtra("depName");
				}

				// Only the name is read from the edit result and written to the row at selPostion.
				deps.get(selPostion).setName(depName);
				adapter.notifyDataSetChanged();
				
			}
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBottom:
			Intent intent = new Intent(this,DepAddActivity.class);
			startActivityForResult(intent,43);
			gotoInAnim();
			break;
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		case R.id.tvRightMenu:
			startActivity(new Intent(this, DepGroupActivity.class));
			gotoInAnim();
			break;
		default:
			break;
		}
	}
	
	private void getDepList(){
		// Without network the refresh indicator must still be stopped, otherwise the
		// pull-to-refresh header keeps its refreshing state.
		if (!isNetworkAvailable()) {
			showNotHasNetWorkTip();
			notifyPullRefreshComplete(pullToRefreshListView);
		}else{
			DeptApi.getDepListV2(getToken(), getGid(), new  ApiCallBack() {
				
				@Override
				public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
					closeProgressDialog();
					
					if(ErrorCodeUtil.checkStatusCode(statusCode, DepListActivity.this, response)){
						BaseData<Dep> baseData=JSONHelper.getObjectBase(response, Dep.class);
						// The list is cleared before filling so a refresh replaces rather than
						// appends. A null result or a null list leaves it empty and shows the
						// empty tip.
						deps.clear();
						if(baseData!=null&&baseData.getList()!=null){
							deps.addAll(baseData.getList());
						}
						
						if(deps.size()==0){
							tvEmptyTip.setText("该公司还没有设置部门组织架构");
							emptyView.setVisibility(View.VISIBLE);
						}else{
							emptyView.setVisibility(View.GONE);
						}
						
						adapter.notifyDataSetChanged();
						notifyPullRefreshComplete(pullToRefreshListView);
					}else{
						// Both branches end the refresh; on a failed status the old rows stay on
						// screen.
						notifyPullRefreshComplete(pullToRefreshListView);
					}
					
				}
			});
		}
	}

	private void showMoreDialg(final Dep dep,final int position){
		
		List<ListFunItem> funItems = new ArrayList<ListFunItem>();
		// The first ListFunItem argument is the tag that the click switch below dispatches on: 0
		// for members, 1 for adding members, 2 for editing and 3 for deleting.
		funItems.add(new ListFunItem(0, 0, "成员管理"));
		funItems.add(new ListFunItem(1, 0, "添加成员"));
		funItems.add(new ListFunItem(2, 0, "修改部门信息"));
		funItems.add(new ListFunItem(3, 2, "删除该部门"));
		
		CusDialogTools.createListStyleCustomDialog(this, funItems, R.style.CustomDialogOld , new ListItemOnItemClickListener() {
			@Override
			public void listViewOnItemOnclicListener(ListFunItem funItem,Dialog dialog) {
				if(dialog!=null){
					dialog.dismiss();
				}
				
				switch (funItem.getTag()) {
				case 0:
					Intent intent = new Intent(DepListActivity.this,DepMebmerListActivity.class);
					intent.putExtra("DEP_ID",deps.get(position).getId());
					intent.putExtra("DEP_NAME",deps.get(position).getName());
					startActivity(intent);
					gotoInAnim();
					break;
				case 1:
					// Request code 1099 is not handled in onActivityResult, so nothing on this
					// screen changes when the member screen returns.
					NavigationUtil.gotoDepNoSetActivity(DepListActivity.this, dep.getId(), dep.getName(), 1099);
					break;
				case 2:
					selPostion = position;
					Intent intent1 = new Intent(DepListActivity.this, DepModifyActivity.class);
					intent1.putExtra("DEP_ID", dep.getId());
					intent1.putExtra("DEP_NAME", dep.getName());
					// Parent extras are sent only when the department has a parent with a
					// non-empty name; otherwise the edit screen gets no PARENT_ID or PARENT_NAME.
					if(dep.getParent()!=null&&!TextUtils.isEmpty(dep.getParent().getName())){
						intent1.putExtra("PARENT_ID", dep.getParent().getId());
						intent1.putExtra("PARENT_NAME", dep.getParent().getName());
					}
					startActivityForResult(intent1, 44);
					gotoInAnim();
					break;
				case 3:
					// Deletion needs this second confirmation; cancelling does nothing.
					CommonDialog.showDialog(DepListActivity.this, getString(R.string.freind_notifytip), "您确定要删除该部门吗？", new CommonDialog.ICommonDialogListener() {
						@Override
						public void clickOk() {
							delDep(dep,position);
						}
						
						@Override
						public void clickCancel() {}
					}, true);
					break;
				default:
					break;
				}
			}
		});
	
	}
	
	
	/**
	 * Checks the network first and only then shows the progress dialog, so an offline tap just
	 * shows a toast.
	 */
	private void delDep(final Dep dep ,final int position ){
		if(isNetworkAvailable()){
			showProgressDialog(R.string.deldeping);
			DeptApi.deleteDep(getToken(), getGid(), dep.getId(), dep.getName(), "delete", new ApiCallBack() {
				
				@Override
				public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
					closeProgressDialog();
					
					if(ErrorCodeUtil.checkStatusCode(statusCode, DepListActivity.this, response)){
						ToastUtil.showSucessToastView(DepListActivity.this, R.string.del_suc);
						// On success the row is removed at the position captured when the menu
						// opened. Then the local provider record with the same id is deleted and
						// sendUserDataChangedReceiver is called.
						deps.remove(position);
						adapter.notifyDataSetChanged();
						CursorUtil.delDepBydid(getContentResolver(), dep.getId());	
						sendUserDataChangedReceiver(false);
					}
				}
			});
		}else {
			ToastUtil.showMessage(this, R.string.network_isavailable);
		}
	}

	

}
