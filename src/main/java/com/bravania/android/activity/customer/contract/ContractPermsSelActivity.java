/*
 * Shows a paged, searchable list of contracts from ContractApi.getPermsContractList and returns
 * the tapped contract's id and name to the calling screen through setResult. Pulling down resets
 * curPage to 1 and refetches. Pulling up requests the next page unless curPage has passed
 * totalPageCount. onGetResult is the callback for every list request: it replaces or extends
 * contractModels, toggles the empty view and the more-data flag, and advances curPage. The inner
 * adapter reads contractModels directly and keeps a position-to-checked map for the radio-style
 * checkbox in each row.
 */
package com.bravania.android.activity.customer.contract;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.customer.ContractApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.customer.ContractModel;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class ContractPermsSelActivity extends BaseActivity  implements ApiCallBack{
	/**
	 * Intent extra keys under which the chosen contract's id and name are put in the result
	 * Intent.
	 */
	public static final String ID = "_ID";
	public static final String NAME = "_NAME";
	
	EditText etFilter;
	Button btnSearch;
	ListView lvDatas;
	DataAdapter adapter;
	View  emptyView ;
	PullToRefreshListView pullToRefreshListView;
	
	/**
	 * Backing list shared by the adapter and the item click handler, which reads it by the clicked
	 * position.
	 */
	List<ContractModel> contractModels = new ArrayList<ContractModel>();
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.common_list_filter_sider_layout);
		initViews();
		setListener();
		startDoPullRefreshing(pullToRefreshListView);
	}
	
	/**
	 * Next page to request; onGetResult increments it after each successful response, so once page
	 * 1 has loaded it holds 2.
	 */
	int curPage = 1;
	/**
	 * Filter text used for page 1, kept so that later pages query the same search even if the
	 * EditText changes meanwhile.
	 */
	private String curFilter = "";
	/**
	 * Page count taken from the response meta; it keeps its previous value when a response carries
	 * no meta.
	 */
	int totalPageCount = 1;
	
	private void initViews(){
		setTitle("选择合同");
		hideImgBtnRight();
		setImgBtnLeftListenr(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				onBackPressed();
			}
		});
		
		pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true, true, false, false);
		
		lvDatas.setDividerHeight(0);
		adapter = new DataAdapter();
		lvDatas.setAdapter(adapter);
		
		etFilter = (EditText)findViewById(R.id.etFilter);
		btnSearch = (Button)findViewById(R.id.btnSearch);
		btnSearch.setVisibility(View.VISIBLE);
		emptyView = findViewById(R.id.commonListFilterEmptyView);
		
		etFilter.setHint("请输入要查询的合同名称");
	}
	
	private void setListener(){
		btnSearch.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// An empty filter is refused with a toast; a pull-down still reloads, reading
				// whatever text is in the box, including none.
				if (TextUtils.isEmpty(etFilter.getText().toString())) {
					ToastUtil.showMessage(ContractPermsSelActivity.this, "请输入要查询的合同名称");
				}else {
					// Back to page 1 so that onGetResult clears the old rows before adding the
					// matches.
					curPage = 1;
					startDoPullRefreshing(pullToRefreshListView);
				}
			}
		});
		
		
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ContractModel contractModel = contractModels.get(position);
				LogUtil.d("jife", "========置于false");
				// Single choice: every position is reset to false before the clicked row is
				// toggled and stored.
				adapter.initSelectMapData();
				// getView attached the ViewHolder as the row's tag, which gives direct access to
				// its checkbox.
				DataAdapter.ViewHolder holder = (DataAdapter.ViewHolder) view.getTag();
				holder.chkBox.toggle();
				adapter.putPosSelected(position, holder.chkBox.isChecked());
				adapter.notifyDataSetChanged();
				
				// The result carries only the id and name; the screen closes right after setting
				// it.
				Intent data = new Intent();
				data.putExtra(ID, contractModel.getId());
				data.putExtra(NAME, contractModel.getName());
				ContractPermsSelActivity.this.setResult(RESULT_OK, data);
				finish();
				exitAnim();
			}
		});
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView){
				curPage = 1;
				getPermsContractList();
			}
			public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
				// Example: with totalPageCount 3, curPage is 4 after page 3 loads, so a pull-up
				// marks no more data instead of requesting page 4.
				if (curPage > totalPageCount) {
					pullToRefreshListView.setHasMoreData(false);
				}else {
					getPermsContractList();
				}
			}
		});
	}
	
	private void getPermsContractList(){
		String name__icontains = etFilter.getText().toString();
		// Later pages reuse the filter of page 1, so paging stays within the current search.
		if (curPage > 1) {
			name__icontains = curFilter;
		} else {
			curFilter = name__icontains;
		}
		// Asks for 20 items per page, with page and size sent as strings; the response arrives in
		// this activity's onGetResult.
		ContractApi.getPermsContractList(getToken(),
				getUid(),  getGid(), name__icontains, String.valueOf(curPage),
				"20", this);
	}

	public void onGetResult(String requestUrl, int statusCode,
			JSONObject response) {
		// On a failed status only the refresh indicator is stopped, and the list, curPage and
		// totalPageCount keep their values.
		if (ErrorCodeUtil.checkStatusCode(statusCode,
				ContractPermsSelActivity.this, response)) {
			BaseData<ContractModel> baseData = JSONHelper
					.getObjectBase(response, ContractModel.class);
			if (null != baseData && null != baseData.getMeta()) {
				totalPageCount = baseData.getMeta().getPage_count();
			}
			// Defaults to an empty list, so a response without a list still runs the page logic
			// below, e.g. clearing on page 1 and showing the empty view.
			List<ContractModel> results = new ArrayList<ContractModel>();
			if (null != baseData && null != baseData.getList()) {
				results = baseData.getList();
			}
			// Page 1 replaces the data and later pages append to it.
			if (curPage == 1) {
				contractModels.clear();
			}
			contractModels.addAll(results);
			adapter.notifyDataSetChanged();
			if (contractModels.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			}else {
				emptyView.setVisibility(View.GONE);
			}
			notifyPullRefreshComplete(pullToRefreshListView);
			// The flag depends only on whether there is a single page; stopping at the last page
			// of a multi-page result is handled in onPullUpToRefresh.
			if (totalPageCount == 1) {
				pullToRefreshListView.setHasMoreData(false);
			}else {
				pullToRefreshListView.setHasMoreData(true);
			}
			// Incremented only on success, so a failed page is requested again with the same
			// number on the next pull-up.
			curPage++;
		}else {
			notifyPullRefreshComplete(pullToRefreshListView);
		}
	}
	
	class DataAdapter extends BaseAdapter {
		
		/**
		 * Maps row position to checked state; getView applies an entry only when one exists for
		 * that position.
		 */
		HashMap<Integer,Boolean> isSelected = new HashMap<Integer, Boolean>();
		public DataAdapter(){}
		
		/**
		 * Fills a false entry for each row currently in contractModels.
		 */
		public void initSelectMapData() {
			isSelected.clear();
			for(int i = 0 ; i < this.getCount(); i++) {
				isSelected.put(i, false);
			}
		}
		
		public int getCount() {
			return contractModels.size();
		}

		public ContractModel getItem(int position) {
			return contractModels.get(position);
		}

		public long getItemId(int position) {
			// Ids are the row positions, not contract ids.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view; otherwise its cached
			// ViewHolder is reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(ContractPermsSelActivity.this).inflate(
						R.layout.cus_contract_sel_listitem, null);
				holder = new ViewHolder();
				holder.chkBox = (CheckBox)convertView.findViewById(R.id.chkBox);
				holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
				holder.tvPhone = (TextView)convertView.findViewById(R.id.tvPhone);
				holder.tvCreateUser = (TextView)convertView.findViewById(R.id.tvCreateUser);
				
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder)convertView.getTag();
			}
			// The checkbox is drawn with a radio-button drawable, matching the single selection
			// made in onItemClick.
			holder.chkBox.setButtonDrawable(R.drawable.common_radiobtn_selected);
			ContractModel contractModel = contractModels.get(position);
			if (null != isSelected.get(position)) {
				holder.chkBox.setChecked(isSelected.get(position));
			}
			
			String conName = contractModel.getName();
			holder.tvName.setText(conName);
			// The customer line is shown only when the contract has a customer object; INVISIBLE
			// keeps its space so rows line up.
			if (null != contractModel.getCus_obj()) {
				holder.tvPhone.setVisibility(View.VISIBLE);
				holder.tvPhone.setText("客户:【"+contractModel.getCus_obj().getName()+"】");
			}else {
				holder.tvPhone.setVisibility(View.INVISIBLE);
			}

			// The creator is shown only when there is a user with a non-empty nickname.
			if (null != contractModel.getUser() && !TextUtils.isEmpty(contractModel.getUser().getNickname())) {
				holder.tvCreateUser.setVisibility(View.VISIBLE);
				holder.tvCreateUser.setText(contractModel.getUser().getNickname());
			}else {
				holder.tvCreateUser.setVisibility(View.INVISIBLE);
			}
			
			
			return convertView;
		}
		
		public void putPosSelected(int position,boolean isSeleted)
		{
		    isSelected.put(position, isSeleted);
		    notifyDataSetChanged();
		}
		
		class ViewHolder{
			public CheckBox chkBox;
			TextView tvName;
			TextView tvPhone;
			TextView tvCreateUser ;
		}
		
	}
	
	
}
