/*
 * Lets the user pick one chance from a paged, searchable list fetched with
 * CustomerChanceApi.getMySubUserChanceList, and returns its id and name to the caller. When the
 * chosen chance carries a getObj() value, its cid and name are also returned. onCreate builds the
 * views, wires the listeners and starts a refresh. getChanceList sends a request whose reply
 * reaches onGetResult, which fills the shared chances list and advances curPage. DataAdapter
 * renders rows from that list and keeps a position-to-checked map. Tapping a row marks it, sets
 * RESULT_OK and finishes.
 */
package com.bravania.android.activity.customer.chance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.customer.CustomerChanceApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.customer.Customer_Chance;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class ChanceSelActivity extends BaseActivity implements
		ApiCallBack {

	/**
	 * Result keys for the chance itself; both are set on every pick.
	 */
	public static final String CHANCE_NAME = "CHANCE_NAME";
	public static final String CHANCE_ID = "CHANCE_ID";
	/**
	 * Result keys for the getObj() fields. Each is added only when that field is non-empty, so the
	 * caller must allow for them to be absent.
	 */
	public static final String CNAME = "CNAME";
	public static final String CID = "CID";
	DataAdapter adapter;
	EditText etFilter;
	Button btnSearch;
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;

	/**
	 * Backing list shared by the adapter and the click handler, both indexing it by position. Page
	 * 1 replaces it and later pages append to it.
	 */
	List<Customer_Chance> chances = new ArrayList<Customer_Chance>();

	/**
	 * Next page to request. It is reset to 1 by search and pull-down, and incremented by each
	 * accepted response.
	 */
	int curPage = 1;
	/**
	 * Filter text recorded for page 1, so paging stays within one search.
	 */
	private String curFilter = "";
	/**
	 * Page count from the last response meta; it stays 1 until meta arrives.
	 */
	int totalPageCount = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置内容布局
		setContentLayout(R.layout.common_list_filter_sider_layout);
		initViews();
		setListener();
		// Starts the refresh that fills the list when the screen opens.
		startDoPullRefreshing(pullToRefreshListView);
	}

	private void initViews() {
		// 设置抬头样式
		setTitle("选择签约机会");
		hideImgBtnRight();
		setImgBtnLeftListenr(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		// Views
		etFilter = (EditText) findViewById(R.id.etFilter);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnSearch.setVisibility(View.VISIBLE);
		etFilter.setHint("请输入要查询的机会名称");
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		lvDatas.setDividerHeight(0);
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				true, false, true);

		// Adapter
		adapter = new DataAdapter();
		lvDatas.setAdapter(adapter);
	}

	private void setListener() {

		btnSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button refuses an empty box; an empty filter can only be sent by pull-down.
				if (TextUtils.isEmpty(etFilter.getText().toString())) {
					ToastUtil.showMessage(ChanceSelActivity.this,
							"请输入要搜索的机会名称");
					return;
				}
				// Page 1 makes getChanceList record the current text and makes onGetResult clear
				// the old rows.
				curPage = 1;
				startDoPullRefreshing(pullToRefreshListView);
			}
		});

		etFilter.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) etFilter
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					if (TextUtils.isEmpty(etFilter.getText().toString())) {
						ToastUtil.showMessage(ChanceSelActivity.this,
								"请输入机会名称");
					} else {
						curPage = 1;
						startDoPullRefreshing(pullToRefreshListView);
					}
					// Search and Done are reported as handled even when the toast is shown. Any
					// other action returns false.
					handled = true;
				}
				return handled;
			}
		});

		pullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						curPage = 1;
						getChanceList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// curPage is already past the count once the last page is in. For example,
						// with 2 pages the second response leaves curPage at 3, so no request is
						// made.
						if (curPage > totalPageCount) {
							pullToRefreshListView.setHasMoreData(false);
							return;
						}
						getChanceList();
					}
				});

		lvDatas.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Customer_Chance chance = chances.get(position);

				// 选择签约机会
				LogUtil.d("selDebug", "========置于false");
				// Clears every mark first so at most the tapped row ends up checked.
				adapter.initSelectMapData();
				DataAdapter.ViewHolder holder = (DataAdapter.ViewHolder) view
						.getTag();
				// The tapped row's box is toggled from its shown state. That result is stored for
				// the position so later redraws agree.
				holder.chkBox.toggle();
				adapter.putPosSelected(position,
						holder.chkBox.isChecked());

				adapter.notifyDataSetChanged();
				Intent intent = new Intent();
				intent.putExtra(CHANCE_ID, chance.getId());
				intent.putExtra(CHANCE_NAME, chance.getName());

				// 这个机会已经关联了客户需要把客户信息返回
				if (chance.getObj() != null) {
					if (!TextUtils.isEmpty(chance.getObj().getCid()))
						intent.putExtra(CID, chance.getObj().getCid());
					if (!TextUtils.isEmpty(chance.getObj().getName()))
						intent.putExtra(CNAME, chance.getObj().getName());
				}
				// The result is set before finish() so it reaches the caller.
				setResult(RESULT_OK, intent);
				ChanceSelActivity.this.finish();
				exitAnim();
			}
		});

	}

	private void getChanceList() {
		// Type and step stay empty, and the four blank arguments are constant, so only the name
		// filter and paging vary between requests.
		String type = "";
		String step = "";
		String name__icontains = etFilter.getText().toString();
		// Later pages reuse the filter of page 1, so paging stays within the current search.
		if (curPage > 1) {
			name__icontains = curFilter;
		} else {
			curFilter = name__icontains;
		}
		// Asks for page curPage, 20 rows per page. This activity receives the reply in
		// onGetResult.
		CustomerChanceApi.getMySubUserChanceList(getToken(), getUid(), getGid(),
				type, step, "", "", "", "", name__icontains,
				String.valueOf(curPage), "20", this);
	}

	@Override
	public void onGetResult(String requestUrl, int statusCode,
			JSONObject response) {
		// The refresh indicator is stopped before the status check, so errors do not leave it
		// spinning.
		notifyPullRefreshComplete(pullToRefreshListView);
		// On a failed status the list and curPage stay unchanged, so a retry re-requests the same
		// page.
		if (!ErrorCodeUtil.checkStatusCode(statusCode, this, response)) {
			return;
		}
		BaseData<Customer_Chance> domainModels = JSONHelper.getObjectBase(
				response, Customer_Chance.class);
		if (domainModels != null && domainModels.getMeta() != null) {
			// Without meta the earlier page count is kept.
			totalPageCount = domainModels.getMeta().getPage_count();
		}
		List<Customer_Chance> list = new ArrayList<Customer_Chance>();
		// A missing list counts as an empty page.
		if (domainModels != null && domainModels.getList() != null) {
			list = domainModels.getList();
		}
		if (curPage == 1) {
			chances.clear();
		}
		chances.addAll(list);
		adapter.notifyDataSetChanged();
		// "More data" is turned off only for a single-page result. For longer results,
		// onPullUpToRefresh's curPage check ends paging instead.
		if (totalPageCount == 1) {
			pullToRefreshListView.setHasMoreData(false);
		} else {
			pullToRefreshListView.setHasMoreData(true);
		}
		// For example, once page 2 is displayed curPage becomes 3.
		curPage++;
	}

	class DataAdapter extends BaseAdapter {
		/**
		 * Position-to-checked map. Positions without an entry keep the recycled view's checked
		 * state.
		 */
		HashMap<Integer, Boolean> isSelected;
		{
			isSelected = new HashMap<Integer, Boolean>();
		}

		public DataAdapter() {
		}

		/**
		 * Stores false for every current position so every row is explicitly unchecked.
		 */
		public void initSelectMapData() {
			isSelected.clear();
			for (int i = 0; i < getCount(); i++) {
				isSelected.put(i, false);
			}
		}

		@Override
		public int getCount() {
			return chances.size();
		}

		@Override
		public Customer_Chance getItem(int position) {
			return chances.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// The row is inflated once with a cached holder in its tag. Recycled views skip the
			// lookups.
			if (convertView == null) {

				convertView = LayoutInflater.from(ChanceSelActivity.this)
						.inflate(R.layout.customer_chance_sel_listitem, null);

				holder = new ViewHolder();
				holder.chkBox = (CheckBox) convertView
						.findViewById(R.id.chkBox);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tvName);
				holder.tvStep = (TextView) convertView
						.findViewById(R.id.tvStep);
				holder.tvAmount = (TextView) convertView
						.findViewById(R.id.tvAmount);
				holder.tvCusName = (TextView) convertView
						.findViewById(R.id.tvCusName);
				holder.tvCreateUser = (TextView) convertView
						.findViewById(R.id.tvCreateUser);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.chkBox.setButtonDrawable(R.drawable.common_radiobtn_selected);
			

			Customer_Chance chance = chances.get(position);
			// Rows missing from the map keep their previous checked state.
			if (isSelected.get(position) != null) {
				holder.chkBox.setChecked(isSelected.get(position));
			}

			// set ui
			String name = chance.getName();
			holder.tvName.setText(name);
			// An empty step shows a fixed label instead of a TypesUtil lookup.
			if (!TextUtils.isEmpty(chance.getStep()))
				holder.tvStep
						.setText("【" + TypesUtil.getStepStrByKey(chance.getStep()) + "】");
			else
				holder.tvStep.setText("【初步接洽】");

			// The customer line appears only when getObj() has a non-empty name. Otherwise it is
			// hidden so recycled rows show no stale name.
			if (chance.getObj() != null
					&& !TextUtils.isEmpty(chance.getObj().getName())) {
				holder.tvCusName
						.setText("客户【" + chance.getObj().getName() + "】");
				holder.tvCusName.setVisibility(View.VISIBLE);
			} else {
				holder.tvCusName.setVisibility(View.GONE);
			}
			holder.tvAmount.setText(chance.getAmount());
			holder.tvCreateUser.setVisibility(View.GONE);
			// The creator line is visible only when a user is attached. Otherwise it is hidden and
			// cleared.
			if (chance.getUser() != null) {
				holder.tvCreateUser.setVisibility(View.VISIBLE);
				holder.tvCreateUser.setText(chance.getUser().getNickname());
			} else {
				holder.tvCreateUser.setVisibility(View.GONE);
				holder.tvCreateUser.setText("");
			}

			return convertView;
		}

		class ViewHolder {
			public CheckBox chkBox;
			TextView tvName;
			TextView tvStep;
			TextView tvAmount;
			TextView tvCusName;
			TextView tvCreateUser;

		}

		// 将选择位置信息添加到集合中,并通知主线程更新
		public void putPosSelected(int position, boolean isSeleted) {
			// Records one position's state and redraws the list immediately.
			isSelected.put(position, isSeleted);
			notifyDataSetChanged();
		}
	}
}
