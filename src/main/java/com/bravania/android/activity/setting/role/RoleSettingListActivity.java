/*
 * Shows the group's roles in a pull-to-refresh list and opens RoleNoSetTabActivity for the tapped
 * role. A pull-down resets currentPage to 1 and asks RolesApi.getRoles for a page of 20 roles. The
 * activity is the callback, so the reply lands in onGetResult, which fills roleModels and
 * refreshes the adapter. RolseAdapter reads roleModels directly, so loading, drawing and item
 * clicks all share that list.
 */
package com.bravania.android.activity.setting.role;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.RolesApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.RoleModel;
import com.bravania.android.util.ErrorCodeUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/**
 * Acts as click listener for the left title button and as ApiCallBack for the role list request
 * sent from getRoleList.
 */
public class RoleSettingListActivity extends BaseActivity implements
		OnClickListener, ApiCallBack {
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	RolseAdapter adapter;
	List<RoleModel> roleModels = new ArrayList<RoleModel>();
	/**
	 * Page the next reply belongs to. A pull-down sets it to 1, which makes onGetResult clear the
	 * old rows, and each successful reply raises it by one.
	 */
	int currentPage = 1;
	/**
	 * Holds page_count from the reply's meta and keeps its old value when meta is missing.
	 */
	int totalPageCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.common_list_layout);
		initViews();
		setListener();
	}

	private void initViews() {
		setTitle("角色管理");
		setImgBtnLeftListenr(this);
		hideImgBtnRight();
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				false, false, false);
		lvDatas.setDividerHeight(0);
		adapter = new RolseAdapter();
		lvDatas.setAdapter(adapter);
		startDoPullRefreshing(pullToRefreshListView);
	}

	private void setListener() {
		pullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						currentPage = 1;
						getRoleList(currentPage);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}
				});

		lvDatas.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(RoleSettingListActivity.this,
						RoleNoSetTabActivity.class);
				// The click position indexes roleModels directly, which works because the adapter
				// draws its rows from that same list in the same order.
				intent.putExtra("rid", roleModels.get(position).getId());
				intent.putExtra("ROLENAME", roleModels.get(position).getName());
				startActivity(intent);
				gotoInAnim();
			}
		});
	}

	private void getRoleList(int current_page) {
		// The page number and the fixed page size of 20 are sent as strings, and the result
		// arrives in onGetResult.
		RolesApi.getRoles(getToken(), getUid(), getGid(), current_page + "",
				"20", this);
	}

	@Override
	public void onGetResult(String requestUrl, int statusCode,
			JSONObject response) {
		// Closed before the status check, so the dialog goes away on failure as well.
		closeProgressDialog();
		if (ErrorCodeUtil.checkStatusCode(statusCode, this, response)) {
			BaseData<RoleModel> baseData = JSONHelper.getObjectBase(response,
					RoleModel.class);

			if (baseData != null && baseData.getMeta() != null) {
				totalPageCount = baseData.getMeta().getPage_count();
			}

			// Defaults to an empty list so addAll works when the body has no list; on page 1 that
			// leaves the screen empty.
			List<RoleModel> results = new ArrayList<RoleModel>();
			if (baseData != null && baseData.getList() != null) {
				results = baseData.getList();
			}
			// Example: after a pull-down currentPage is 1, so the old rows are dropped and the new
			// ones replace them; the page then moves to 2.
			if (currentPage == 1) {
				roleModels.clear();
			}

			roleModels.addAll(results);
			adapter.notifyDataSetChanged();
			notifyPullRefreshComplete(pullToRefreshListView);

			pullToRefreshListView.setHasMoreData(false);
			currentPage++;
		} else {
			// Ends the refresh indicator on failure too, while currentPage and the rows stay as
			// they were.
			notifyPullRefreshComplete(pullToRefreshListView);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		}
	}

	class RolseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return roleModels.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is given, storing the holder as its tag so
			// later binds skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(
						RoleSettingListActivity.this).inflate(
						R.layout.role_listitem, null);
				convertView.setTag(holder);
				holder.tvRoleName = (TextView) convertView
						.findViewById(R.id.tvRoleName);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			RoleModel roleModel = roleModels.get(position);
			// Side effect of drawing: whenever the row named 总经理 is bound, its id is saved through
			// saveGMrid. That id is therefore stored only once this row has been drawn.
			if(roleModel.getName().equals("总经理")){
				BaseApplication.getInstance().saveGMrid(roleModel.getId());				
			}
			holder.tvRoleName.setText(roleModel.getName());
			return convertView;
		}

	}

	static class ViewHolder {
		TextView tvRoleName;
	}
}
