/*
 * Lets the user pick one chance from a paged, searchable list fetched with
 * CustomerChanceApi.getPermsChanceList, and hands its id and name back to the caller as the
 * activity result. onCreate builds the views, wires the listeners and starts a refresh. The
 * refresh listener calls getChanceList, and the reply arrives asynchronously in onGetResult, which
 * fills the shared chances list and advances curPage. DataAdapter draws rows straight from that
 * list and keeps a position-to-checked map for the row check box. Tapping a row marks it, sets
 * RESULT_OK with CHANCE_ID and CHANCE_NAME, and finishes.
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

public class ChancePermsSelActivity extends BaseActivity implements
		ApiCallBack {

	/**
	 * Extra keys the caller reads from the result Intent; both are set on every successful pick.
	 */
	public static final String CHANCE_NAME = "CHANCE_NAME";
	public static final String CHANCE_ID = "CHANCE_ID";
	DataAdapter adapter;
	EditText etFilter;
	Button btnSearch;
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;

	/**
	 * Backing list shared by the adapter and the click handler, both indexing it by list position.
	 * onGetResult replaces it for page 1 and appends to it for later pages.
	 */
	List<Customer_Chance> chances = new ArrayList<Customer_Chance>();

	/**
	 * Next page to request. Search and pull-down reset it to 1, and each accepted response
	 * increments it.
	 */
	int curPage = 1;
	/**
	 * Filter text captured when page 1 was requested, so later pages ignore edits made to the box
	 * meanwhile.
	 */
	private String curFilter = "";
	/**
	 * Page count from the last response meta; it stays 1 until a response carries meta.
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
				// An empty box is rejected here, so only pull-down can send an empty filter.
				if (TextUtils.isEmpty(etFilter.getText().toString())) {
					ToastUtil.showMessage(ChancePermsSelActivity.this,
							"请输入要搜索的机会名称");
					return;
				}
				// Resetting to page 1 makes getChanceList record the new filter and makes
				// onGetResult drop the old rows.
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
						ToastUtil.showMessage(ChancePermsSelActivity.this,
								"请输入机会名称");
					} else {
						curPage = 1;
						startDoPullRefreshing(pullToRefreshListView);
					}
					// Search and Done count as handled even when the empty-text toast is shown.
					// Any other action returns false and keeps its default behaviour.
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
						// After the last page loads, curPage is already past the count. For
						// example, with totalPageCount 3 the third response leaves curPage at 4,
						// so no request is sent.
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
				// Clearing every mark first keeps the choice single: only the tapped row ends up
				// checked.
				adapter.initSelectMapData();
				DataAdapter.ViewHolder holder = (DataAdapter.ViewHolder) view
						.getTag();
				// The new state comes from toggling the tapped row's own box. It is then stored
				// for that position, so getView redraws the row the same way.
				holder.chkBox.toggle();
				adapter.putPosSelected(position,
						holder.chkBox.isChecked());

				adapter.notifyDataSetChanged();
				Intent intent = new Intent();
				intent.putExtra(CHANCE_ID, chance.getId());
				intent.putExtra(CHANCE_NAME, chance.getName());
				// The result is set before finish() so the caller receives the picked id and name.
				setResult(RESULT_OK, intent);
				ChancePermsSelActivity.this.finish();
				exitAnim();
			}
		});

	}

	/**
	 * Pages of 20. Page 1 sends the filter text as typed, including empty.
	 */
	private void getChanceList() {
		String name__icontains = etFilter.getText().toString();
		// Later pages reuse the filter of page 1, so paging stays within the current search.
		if (curPage > 1) {
			name__icontains = curFilter;
		} else {
			curFilter = name__icontains;
		}
		// Requests page curPage with a page size of "20". The reply comes back to onGetResult
		// because this activity is the callback.
		CustomerChanceApi.getPermsChanceList(getToken(), getUid(), getGid(),
				name__icontains, String.valueOf(curPage), "20",
				this);
	}

	@Override
	public void onGetResult(String requestUrl, int statusCode,
			JSONObject response) {
		// The refresh indicator is stopped before the status check, so a failed request does not
		// leave it running.
		notifyPullRefreshComplete(pullToRefreshListView);
		// A failed status leaves the list and curPage untouched, so the next pull-up asks for the
		// same page again.
		if (!ErrorCodeUtil.checkStatusCode(statusCode, this, response)) {
			return;
		}
		BaseData<Customer_Chance> domainModels = JSONHelper.getObjectBase(
				response, Customer_Chance.class);
		if (domainModels != null && domainModels.getMeta() != null) {
			// Without meta, the previous page count is kept.
			totalPageCount = domainModels.getMeta().getPage_count();
		}
		List<Customer_Chance> list = new ArrayList<Customer_Chance>();
		// A missing list is treated as an empty page, so only the page counter moves.
		if (domainModels != null && domainModels.getList() != null) {
			list = domainModels.getList();
		}
		if (curPage == 1) {
			chances.clear();
		}
		chances.addAll(list);
		adapter.notifyDataSetChanged();
		// Only a single-page result turns "more data" off. With more pages it stays on, and
		// onPullUpToRefresh's curPage check stops further requests.
		if (totalPageCount == 1) {
			pullToRefreshListView.setHasMoreData(false);
		} else {
			pullToRefreshListView.setHasMoreData(true);
		}
		// For example, after page 1 is shown curPage becomes 2, which the next pull-up then
		// fetches.
		curPage++;
	}

	class DataAdapter extends BaseAdapter {
		/**
		 * Maps a list position to its checked state. A position with no entry leaves the box as
		 * getView found it.
		 */
		HashMap<Integer, Boolean> isSelected;
		{
			isSelected = new HashMap<Integer, Boolean>();
		}

		public DataAdapter() {
		}

		/**
		 * Writes false for every current position, so getView unchecks even recycled rows that
		 * were checked before.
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

			// The row is inflated once and its holder is cached in the tag. Recycled views reuse
			// the holder without new lookups.
			if (convertView == null) {

				convertView = LayoutInflater.from(ChancePermsSelActivity.this)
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
			// Without an entry, a recycled row keeps whatever checked state it was showing.
			if (isSelected.get(position) != null) {
				holder.chkBox.setChecked(isSelected.get(position));
			}

			// set ui
			String name = chance.getName();
			holder.tvName.setText(name);
			// An empty step falls back to a fixed label instead of a lookup through TypesUtil.
			if (!TextUtils.isEmpty(chance.getStep()))
				holder.tvStep
						.setText("【" + TypesUtil.getStepStrByKey(chance.getStep()) + "】");
			else
				holder.tvStep.setText("【初步接洽】");

			// The customer line is shown only when getObj() exists and has a non-empty name.
			// Otherwise it is hidden so a recycled row shows no stale text.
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
			// The creator line is shown only when a user is attached. Otherwise it is hidden and
			// blanked.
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
			// Stores one position's state and redraws the list at once.
			isSelected.put(position, isSeleted);
			notifyDataSetChanged();
		}
	}
}
