/*
 * Lets the user pick one customer from a paged, searchable list sorted by CustomerComparator and
 * returns that customer's id and name to the caller as an activity result. onCreate reads the
 * selection mode and an optional tuid from the intent, builds the views and installs listeners,
 * then starts the first load. Pull-down, pull-up and search all go through getCusList, which picks
 * one of three CustomerApi list requests. onGetResult merges each page into customerModels, sorts
 * it and advances curPage. The adapter, the item click handler and alphaIndexer all read that same
 * shared list.
 */
package com.bravania.android.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.customer.CustomerApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.customer.CustomerModel;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.util.comparator.CustomerComparator;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.util.pinyin.PinYin;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class CustomerSelectActivity extends BaseActivity implements
		ApiCallBack {

	/**
	 * Intent extra keys: CID and CNAME are written into the result, while SEL_TYPE and TUID are
	 * read from the launching intent.
	 */
	public static final String CID = "cid";
	public static final String CNAME = "cname";
	public static final String SEL_TYPE = "SEL_TYPE";
	public static final String TUID = "TUID";
	public static final int SEL_COM_ALL_CUSTOMERS = 1001; // 从公司全部客户中选择
	public static final int SEL_COM_ALL_NORMAL = 1002; // 从各类客户中选择

	/**
	 * Overwritten in getIntentData. Any value other than SEL_COM_ALL_CUSTOMERS takes the
	 * non-company path in getCusList and hides the owner line in getView.
	 */
	int selType = SEL_COM_ALL_NORMAL;
	String tuid = "";
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	DataAdapter adapter;
	AlphabetIndexer alphabetIndexer;
	Button btnSearch;
	EditText etFilter;

	LinearLayout lyIndexer;
	RelativeLayout rlSectionToast;
	TextView tvSectionToast;
	/**
	 * Letters drawn in the side index bar, in this order, with '#' first.
	 */
	String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * All rows loaded so far, across pages, kept sorted after every response; list positions index
	 * straight into it.
	 */
	List<CustomerModel> customerModels = new ArrayList<CustomerModel>();

	/**
	 * Page to request next. It is reset to 1 by a new search or a pull-down and incremented after
	 * each successful response.
	 */
	int curPage = 1;
	int totalPageCount = 1;
	/**
	 * Filter text captured when page 1 is requested, so later pages stay within that search even
	 * if the field is edited.
	 */
	private String curFilter = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.common_list_filter_sider_layout);

		// Must run before initViews, because the filter hint depends on selType.
		getIntentData();

		initViews();
		setListener();

		// Starts the first load with the same refresh call the search button uses.
		startDoPullRefreshing(pullToRefreshListView);
	}

	private void getIntentData() {
		selType = getIntentIntByKey(SEL_TYPE);
		tuid = getIntentStringByKey(TUID);
	}

	private void initViews() {
		setTitle("选择客户");
		hideImgBtnRight();
		setImgBtnLeftListenr(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		lvDatas.setDividerHeight(0);

		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				true, false, true);

		adapter = new DataAdapter();
		lvDatas.setAdapter(adapter);

		etFilter = (EditText) findViewById(R.id.etFilter);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnSearch.setVisibility(View.VISIBLE);

		lyIndexer = (LinearLayout) findViewById(R.id.lyIndexer);
		rlSectionToast = (RelativeLayout) findViewById(R.id.rlSectionToast);
		tvSectionToast = (TextView) findViewById(R.id.tvSectionToast);
		
		CommonViewUtil.drawSideIndex(this, lyIndexer, alphabet);
		
		etFilter.setHint("请输入要查询的客户名称");
		// Company-wide mode replaces the default hint set just above.
		if (this.selType == SEL_COM_ALL_CUSTOMERS) {
			etFilter.setHint("请输入客户名称或拥有者名称");
		}

		
	}

	private void setListener() {
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty text is rejected here. A pull-down still sends the current text, so
				// pulling down with an empty field is how the search gets cleared.
				if (TextUtils.isEmpty(etFilter.getText().toString())) {
					ToastUtil.showMessage(CustomerSelectActivity.this,
							"请输入要搜索的客户名称");
				} else {
					// Resetting to page 1 makes onGetResult replace the old rows rather than
					// append to them.
					curPage = 1;
					startDoPullRefreshing(pullToRefreshListView);
				}
			}
		});

		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CustomerModel customerModel = customerModels.get(position);

				LogUtil.d("jife", "========置于false");
				// Every flag is reset to false before the tapped row is toggled, so at most one
				// row shows as checked.
				adapter.initSelectMapData();
				DataAdapter.ViewHolder holder = (DataAdapter.ViewHolder) view.getTag();
				// 改变CheckBox的状态
				holder.chkBox.toggle();
				// 将CheckBox的选中状况记录下来
				adapter.putPosSelected(position, holder.chkBox.isChecked());
				adapter.notifyDataSetChanged();

				// The tapped customer's cid and name are returned, and the activity finishes
				// immediately afterwards.
				Intent data = new Intent();
				data.putExtra(CID, customerModel.getCid());
				data.putExtra(CNAME, customerModel.getName());
				setResult(RESULT_OK, data);
				finish();
				exitAnim();
			}
		});
		
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						curPage = 1;
						getCusList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// After a response, curPage already points one past the last loaded page.
						// For example, with totalPageCount 3, curPage is 4 once pages 1 to 3 have
						// loaded, so a pull-up stops requesting.
						if (curPage > totalPageCount) {
							pullToRefreshListView.setHasMoreData(false);
						} else {
							getCusList();
						}
					}
				});
		// Touches on the side index are handled by CommonViewUtil, which is given this list, the
		// section-toast views and this activity.
		CommonViewUtil.addSideIndexerOnTuchListener(this, null,
				lyIndexer, alphabet, rlSectionToast, tvSectionToast,
				lvDatas, this);
	}

	/**
	 * 侧边字母导航：返回第一个拼音以 s 开头的客户位置，没有则返回 -1
	 */
	public int alphaIndexer(String s) {
		// Scans the sorted rows in order and compares each name's pinyin with s, ignoring case.
		// For example, "b" finds the first name whose pinyin starts with "b" or "B". It returns -1
		// when the adapter is null or nothing matches.
		LogUtil.e("jife", "s:" + s);
		int position = -1;

		if (adapter == null) {
			return position;
		}

		for (int i = 0; i < adapter.getCount(); i++) {
			String pinYin = PinYin.getPinYin(adapter.getItem(i).getName());
			if (pinYin.toLowerCase().startsWith(s.toLowerCase())) {
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * Requests page curPage, 20 rows per page. The company-wide list is used in
	 * SEL_COM_ALL_CUSTOMERS mode, the tuid-specific list when a tuid is set, and the plain
	 * customer list otherwise. Each response arrives in onGetResult through this activity's
	 * ApiCallBack.
	 */
	private void getCusList() {
		String name__icontains = etFilter.getText().toString();
		// Later pages reuse the filter of page 1, so paging stays within the current search.
		if (curPage > 1) {
			name__icontains = curFilter;
		} else {
			curFilter = name__icontains;
		}
		if (selType == SEL_COM_ALL_CUSTOMERS) {
			CustomerApi.getCompanyAllCustomerList(getToken(), getUid(),
					getGid(), "", "", "", "", "", name__icontains,
					String.valueOf(curPage), "20", this);
		} else {
			if (!TextUtils.isEmpty(tuid)) {
				CustomerApi.getCustomerSelListData(getToken(), getUid(),
						getGid(), tuid, "", name__icontains,
						String.valueOf(curPage), "20", this);
			} else {
				CustomerApi.getCustomerList(getToken(), getUid(), "", getGid(),
						"", "", "", "", "", name__icontains,
						String.valueOf(curPage), "20", this);
			}
		}
	}

	@Override
	public void onGetResult(String requestUrl, int statusCode,
			JSONObject response) {
		// The refresh indicator is stopped before the status check, so it stops on failed
		// responses too.
		notifyPullRefreshComplete(pullToRefreshListView);
		if (ErrorCodeUtil.checkStatusCode(statusCode, this, response)) {
			// 设置最后加载时间
			CommonUtil.saveLastLoadCusDataDate();
			
			BaseData<CustomerModel> baseData = JSONHelper.getObjectBase(
					response, CustomerModel.class);
			// If meta is missing, totalPageCount keeps its value from the previous response.
			if (baseData != null && baseData.getMeta() != null) {
				totalPageCount = baseData.getMeta().getPage_count();
			}

			List<CustomerModel> results = new ArrayList<CustomerModel>();
			// A missing list is treated as an empty page, but curPage still advances below.
			if (baseData != null && baseData.getList() != null) {
				results = baseData.getList();
			}

			/**
			 * 根据拼音字母排序 begin
			 */
			if (curPage == 1) {
				// Page 1 replaces the list and later pages append to it. The whole list is then
				// sorted again, so appended rows can land between earlier ones.
				customerModels.clear();
			}
			customerModels.addAll(results);

			Collections.sort(customerModels, new CustomerComparator());
			/**
			 * 根据拼音字母排序 end
			 */
			
			adapter.notifyDataSetChanged();

			// Only a single-page result turns load-more off here. With several pages, the end is
			// detected in onPullUpToRefresh by comparing curPage with totalPageCount.
			if (totalPageCount == 1) {
				pullToRefreshListView.setHasMoreData(false);
			} else {
				pullToRefreshListView.setHasMoreData(true);
			}
			// Incremented only on success, so after a failed response the same page is requested
			// again.
			curPage++;
		}
	}

	class DataAdapter extends BaseAdapter {
		/**
		 * Maps a row position to its checked state. Positions without an entry leave the checkbox
		 * as it was on the reused view.
		 */
		HashMap<Integer, Boolean> isSelected;

		public DataAdapter() {
			isSelected = new HashMap<Integer, Boolean>();
		}

		/**
		 * Writes false for every current position, sized by the shared list.
		 */
		public void initSelectMapData() {
			isSelected.clear();
			for (int i = 0; i < getCount(); i++) {
				isSelected.put(i, false);
			}
		}

		@Override
		public int getCount() {
			return customerModels.size();
		}

		@Override
		public CustomerModel getItem(int position) {
			return customerModels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row and caches its child views in a ViewHolder only for new views;
			// recycled views reuse the holder stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						CustomerSelectActivity.this).inflate(
						R.layout.common_select_listitem, null);

				holder = new ViewHolder();
				holder.flHeader = convertView.findViewById(R.id.flHeader);
				holder.lyCatalog = (LinearLayout) convertView
						.findViewById(R.id.lyCatalog);
				holder.chkBox = (CheckBox) convertView.findViewById(R.id.chkBox);
				holder.imgHeader = (RoundedImageView) convertView
						.findViewById(R.id.imgHeader);
				holder.tvCatalog = (TextView) convertView
						.findViewById(R.id.tvCatalog);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvLastName = (TextView) convertView
						.findViewById(R.id.tvLastName);
				holder.tvPhone = (TextView) convertView
						.findViewById(R.id.tvPhone);
				holder.tvCreateUser = (TextView) convertView
						.findViewById(R.id.tvCreateUser);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.chkBox.setButtonDrawable(R.drawable.common_radiobtn_selected);

			CustomerModel customerModel = customerModels.get(position);

			// 按姓名首字母分栏，以便快速查找
			if (CommonUtil.isNeedShowCategory(position, customerModel, this)) {
				holder.lyCatalog.setVisibility(View.VISIBLE);
				String pinyin = CommonUtil.getNameFirstLeter(customerModel
						.getName());

				holder.tvCatalog.setText(pinyin);
			} else {
				holder.lyCatalog.setVisibility(View.GONE);
			}

			// 根据isSelected来设置checkbox的选中状况
			if (isSelected.get(position) != null) {
				holder.chkBox.setChecked(isSelected.get(position));
			}

			String cusName = customerModel.getName();
			holder.tvName.setText(cusName);
			// 头像处直接显示首字
			if(cusName.length()>0){
				holder.tvLastName.setText(cusName.substring(0, 1).toUpperCase());
			}
			
			// A status key is mapped to its label through TypesUtil, and an empty status shows the
			// fixed default label.
			if (!TextUtils.isEmpty(customerModel.getStatus())) {
				holder.tvPhone.setText(TypesUtil.getCusStatusByKey(customerModel.getStatus()));
			} else {
				holder.tvPhone.setText("初步沟通");
			}
			holder.flHeader.setVisibility(View.GONE);
			
			// The owner's nickname is shown only in company-wide mode and only when the customer
			// carries a user.
			if(selType == SEL_COM_ALL_CUSTOMERS && customerModel.getUser()!=null){
				holder.tvCreateUser.setVisibility(View.VISIBLE);
				holder.tvCreateUser.setText(customerModel.getUser().getNickname());
			}else{
				holder.tvCreateUser.setVisibility(View.GONE);
			}
			
			return convertView;
		}

		/**
		 * Also triggers a redraw, so the new state is shown on the next getView pass.
		 */
		public void putPosSelected(int polsition, boolean isSeleted) {
			isSelected.put(polsition, isSeleted);
			notifyDataSetChanged();
		}

		class ViewHolder {
			View flHeader;
			LinearLayout lyCatalog;
			RoundedImageView imgHeader;
			TextView tvCatalog;
			public CheckBox chkBox;
			TextView tvName;
			TextView tvLastName;
			TextView tvPhone;
			TextView tvCreateUser;
		}
	}

}
