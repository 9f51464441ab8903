/*
 * Shows a paged, pull-to-refresh list of proceed records for the key in pk, and lets the user add,
 * view, edit or delete entries. The first page loads when the activity is created. Pull-down
 * resets to page 1, and pull-up asks for currentPage while it is within totalPageCount. Each
 * successful response is handled in onGetResult: the list is replaced on page 1 or appended
 * otherwise, then the page counter advances. The add, detail and edit screens are opened with
 * request code 151, and delete calls the API directly. Either path ends in startDoPull, which
 * reloads from page 1.
 */
package com.bravania.android.activity.customer.contract;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.customer.ContractApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.BaseFragment;
import com.bravania.android.R;
import com.bravania.android.activity.common.CommonDialog;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.customer.ContractProceedModel;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.TypesUtil;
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
 * Suppressed because of the one-argument constructor below. When the system recreates this
 * fragment it uses the empty constructor, and onCreate takes pk from the saved state.
 */
@SuppressLint("ValidFragment")
public class ContractProceedFragment extends BaseFragment  implements ApiCallBack{
	
	
	 /**
	  * Key sent with every list request and passed to the add screen. It stays empty unless the
	  * constructor or the saved state sets it.
	  */
	 String pk = "";
	 
	 /**
	  * Tapping this view opens the add screen for the current pk.
	  */
	 View lyAddProceed;
	 
	 /** 下拉刷新 */
	 PullToRefreshListView pullToRefreshListView;
	 
	 ListView lvDatas;
	 
	 /**
	  * Draws rows straight from contractProceedModels, so that list must change before
	  * notifyDataSetChanged is called.
	  */
	 ContractProceedListAdapter adapter;
	 
	 /**
	  * All rows loaded so far, in server order across pages. Page 1 clears it; later pages append
	  * to it.
	  */
	 List<ContractProceedModel> contractProceedModels = new ArrayList<>();
	 
	 /**
	  * Next page to request, not the last one loaded. It is set to 1 on every reload and
	  * incremented only after a successful response.
	  */
	 int currentPage = 1;
	 /**
	  * Page count from the last response's meta. It stays 0 until a response carries meta.
	  */
	 int totalPageCount = 0;
	 
	 /**
	  * Shown only when the list holds no rows after a successful response.
	  */
	 View emptyView;

	public ContractProceedFragment() {
		
	}
	
	public ContractProceedFragment(String pk) {
		this.pk = pk;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the key written in onSaveInstanceState, so a fragment rebuilt by the system
			// through the empty constructor still queries the same record.
			pk = savedInstanceState.getString("pk");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.contract_proceed_fragment, null);
		initViews(v);
		setListener();
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("pk", pk);
	}
	
	
	private void initViews(View v){
		lyAddProceed = v.findViewById(R.id.lyAddProceed);
		lyAddProceed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent gotoIntent = new Intent(getActivity(),ContractProceedAddActivity.class);
				gotoIntent.putExtra("pk", pk);
				// Request code 151 is shared with the detail and edit screens. onActivityResult
				// reloads on any RESULT_OK for that code.
				startActivityForResult(gotoIntent, 151);
				((BaseActivity)getActivity()).gotoInAnim();
			}
		});
		
		pullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		emptyView = v.findViewById(R.id.commonListEmptyView);
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas,true, true, true, false);
		
		adapter = new ContractProceedListAdapter();
		lvDatas.setAdapter(adapter);
	}
	

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// Starts the first load as soon as the host activity exists. No saved list is restored, so
		// every recreation refetches from the server.
		startDoPullRefreshing(pullToRefreshListView);
		super.onActivityCreated(savedInstanceState);
	}
	
	public void startDoPull(){
		// Does nothing if called before onCreateView has built the list view. Otherwise it resets
		// to page 1 and triggers a full refresh.
		if(pullToRefreshListView != null){
			currentPage = 1;
			startDoPullRefreshing(pullToRefreshListView);
		}
	}
	
	private void setListener(){
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentPage = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// currentPage already points past the last loaded page. For example, with
				// totalPageCount 3, loading page 3 leaves currentPage at 4, so the next pull-up
				// stops here instead of requesting page 4.
				if(currentPage > totalPageCount){
					pullToRefreshListView.setHasMoreData(false);
				}else{
					getData();
				}
			}
		});
		
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				showLongDialog(position);
			}
		});
	}
	
	/**
	 * The position is captured when the row is tapped and later used to index
	 * contractProceedModels. The list must not change while the dialog is open.
	 */
	private void showLongDialog(final int position){
        List<ListFunItem> moreFunList = new ArrayList<ListFunItem>();       
        moreFunList.add(new ListFunItem(0, 0, "详情"));
        moreFunList.add(new ListFunItem(1, 0, "编辑"));
        moreFunList.add(new ListFunItem(2, 2, "删除"));
        CusDialogTools.createListStyleCustomDialog(getActivity(), moreFunList, R.style.CustomDialogOld, new ListItemOnItemClickListener() {
			
			@Override
			public void listViewOnItemOnclicListener(ListFunItem funItem, Dialog moreFunDialog) {
				if (moreFunDialog != null) {
					moreFunDialog.dismiss();
				}
				// Tags 0, 1 and 2 match the three items built above: detail, edit and delete.
				switch (funItem.getTag()) {
				case 0:
					Intent gotoIntent = new Intent(getActivity(),ContractProceedDetailActivity.class);
					gotoIntent.putExtra("DATA", contractProceedModels.get(position));
					startActivityForResult(gotoIntent, 151);
					((BaseActivity)getActivity()).gotoInAnim();
					break;
				case 1:
					Intent modifyIntent = new Intent(getActivity(),ContractProceedAddActivity.class);
					// OPTION_TYPE 22 together with DATA opens the add screen with an existing
					// record. The add button sends only pk.
					modifyIntent.putExtra("OPTION_TYPE", 22);
					modifyIntent.putExtra("DATA", contractProceedModels.get(position));
					startActivityForResult(modifyIntent, 151);
					((BaseActivity)getActivity()).gotoInAnim();
					break;
				case 2:
					CommonDialog.showDialog(getActivity(), getString(R.string.freind_notifytip), "您确定要删除该回款记录吗", new CommonDialog.ICommonDialogListener() {

						@Override
						public void clickOk() {
							// Deletes by the record's server id. The list is reloaded from page 1
							// only if the server reports success.
							deleteContractProceed(contractProceedModels.get(position).getId());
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
	
	/**
	 * 获取回款
	 */
	private void getData(){
		// Requests page currentPage with a page size of 20. The response arrives in this
		// fragment's onGetResult.
		ContractApi.getProceedList(getToken(), getGid(), getUid(), pk, String.valueOf(currentPage), "20", this);
	}
	
	/** 删除回款 */
	private void deleteContractProceed(String id){
		((BaseActivity)getActivity()).showProgressDialog(R.string.deling);
		ContractApi.deleteProceed(getToken(), getUid(),id, new ApiCallBack() {
			
			@Override
			public void onGetResult(String requestUrl, int resultCode, JSONObject response) {
				((BaseActivity)getActivity()).closeProgressDialog();
				if(ErrorCodeUtil.checkStatusCode(resultCode, getActivity(), response)){
					// A full reload from page 1 after a delete keeps the paging and the tab count
					// consistent with the server.
					startDoPull();
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == 151){
				startDoPull();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onGetResult(String requestUrl, int resultCode, JSONObject response) {
		if(ErrorCodeUtil.checkStatusCode(resultCode, getActivity(), response)){
			
			// A missing meta leaves totalPageCount unchanged, and a missing list is treated as an
			// empty page.
			BaseData<ContractProceedModel> baseData = JSONHelper.getObjectBase(response, ContractProceedModel.class);
			
			if (baseData != null && baseData.getMeta() != null) {
				totalPageCount = baseData.getMeta().getPage_count();
			}
			
			List<ContractProceedModel> results = new ArrayList<ContractProceedModel>();
			if (baseData != null && baseData.getList() != null) {
				results = baseData.getList();
			}
			
			// A page-1 response replaces the rows; any later page is appended.
			if(currentPage == 1){
				contractProceedModels.clear();
			}
			
			contractProceedModels.addAll(results);
			adapter.notifyDataSetChanged();
			
			if(contractProceedModels.size() == 0){
				emptyView.setVisibility(View.VISIBLE);
			}else{
				emptyView.setVisibility(View.GONE);
			}
			
			notifyPullRefreshComplete(pullToRefreshListView);
			
			// Pull-up is disabled here only when the server reports exactly one page. For larger
			// counts, the currentPage check in onPullUpToRefresh stops further loads.
			if(totalPageCount == 1){
				pullToRefreshListView.setHasMoreData(false);
			}else{
				pullToRefreshListView.setHasMoreData(true);
			}
			// Advancing only on success means a failed request leaves currentPage as it was, so
			// the same page is retried.
			currentPage += 1;
			
			
			if(getActivity() instanceof ContractDetailTabActivity){
				ContractDetailTabActivity tabActivity = (ContractDetailTabActivity) getActivity();
				// When hosted by ContractDetailTabActivity, its counter shows how many rows are
				// loaded so far, not the server's total.
				tabActivity.getTvProceedNum().setText(String.valueOf(contractProceedModels.size()));
			}
			
		}else{
			// On failure only the refresh indicator is stopped. The rows and the paging state stay
			// as they were.
			notifyPullRefreshComplete(pullToRefreshListView);
		}
	}
	
	class ContractProceedListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return contractProceedModels.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				// Inflates a row and caches its text views in a ViewHolder, so recycled rows skip
				// the lookups.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.contract_proceed_listitem, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
				holder.tvPayType = (TextView) convertView.findViewById(R.id.tvPayType);
				holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
				holder.tvCharger = (TextView) convertView.findViewById(R.id.tvCharger);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			ContractProceedModel contractProceedModel = contractProceedModels.get(position);
			
			// The row title is the return date followed by the period label that TypesUtil maps
			// from the period key.
			holder.tvName.setText(contractProceedModel.getReturn_date()+" (" + TypesUtil.getPeriodTypeStrByKey(contractProceedModel.getPeriod())+") ");
			holder.tvAmount.setText("￥" + contractProceedModel.getAmount());
			holder.tvPayType.setText(TypesUtil.getPayTypeStrByKey(contractProceedModel.getPay_type()));
			
			// An is_billed value of 0 shows the unbilled text in red; any other value shows the
			// billed text in blue.
			if(contractProceedModel.getIs_billed() == 0){
				holder.tvStatus.setText("未开票");
				holder.tvStatus.setTextColor(getActivity().getResources().getColor(R.color.red));
			}else{
				holder.tvStatus.setText("已开票");
				holder.tvStatus.setTextColor(getActivity().getResources().getColor(R.color.blueColor));
			}
			
			if(contractProceedModel.getUser() != null && !TextUtils.isEmpty(contractProceedModel.getUser().getNickname())){
				holder.tvCharger.setText(contractProceedModel.getUser().getNickname());
			}else{
				// Clears the text explicitly so a recycled row does not keep the previous record's
				// name.
				holder.tvCharger.setText("");
			}
			
			return convertView;
		}
		
		
		class ViewHolder{
			TextView tvName;
			TextView tvAmount;
			TextView tvPayType;
			TextView tvStatus;
			TextView tvCharger;
		}
		
	}

}
