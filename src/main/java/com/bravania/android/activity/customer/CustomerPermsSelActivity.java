/*
 * Lets the user pick one customer from a paged, filterable list fetched from the server, and
 * returns that customer's cid and name to the calling activity. A pull-down refresh or a search
 * resets curPage to 1 and calls getPermsCustomerList, which sends the filter, page number and page
 * size through CustomerApi with this activity as the callback. onGetResult then clears the list on
 * page 1, appends the page, re-sorts and advances curPage. The shared customerModels list backs
 * DataAdapter and is also read by the row click handler and by alphaIndexer. Tapping a row records
 * its check state in the adapter, sets RESULT_OK with both extras and finishes.
 */
package com.bravania.android.activity.customer;

import android.app.Activity;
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

/**
 * 选择客户（权限内客户）
 */
public class CustomerPermsSelActivity extends BaseActivity implements
		ApiCallBack {
	/**
	 * Intent extra keys under which the chosen customer's id and name are sent back with the
	 * result.
	 */
	public static final String CID = "cid";
	public static final String CNAME = "cname";

	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	DataAdapter adapter;
	// 右侧字母索引按钮
	LinearLayout lyIndexer;
	/**
	 * The same string is given to both drawSideIndex and the side-index touch listener, so the
	 * drawn letters and the touch handling share one letter order.
	 */
	String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	RelativeLayout rlSectionToast;
	TextView tvSectionToast;

	AlphabetIndexer alphabetIndexer;
	EditText etFilter;
	Button btnSearch;

	/**
	 * Each response page is appended here and the whole list is re-sorted, so a row's position
	 * follows sort order, not arrival order.
	 */
	List<CustomerModel> customerModels = new ArrayList<CustomerModel>();
	// 分页列表参数
	int curPage = 1, totalPageCount = 1;// 总页数
	/**
	 * Holds the filter used for page 1, so later pages keep the same search even if the text box
	 * has changed since.
	 */
	private String curFilter = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.common_list_filter_sider_layout);
		initViews();
		setListener();

		// Called after setListener, so the refresh listener registered there is already in place
		// when this first refresh starts.
		startDoPullRefreshing(pullToRefreshListView);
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
		etFilter.setHint("请输入客户名称或拥有者名称");
	}

	private void setListener() {
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty search is refused with a toast, so clearing the filter only takes
				// effect through a pull-down refresh, which reads the text box again.
				if (TextUtils.isEmpty(etFilter.getText().toString())) {
					ToastUtil.showMessage(CustomerPermsSelActivity.this,
							"请输入要搜索的客户名称");
				} else {
					// Going back to page 1 makes the next response replace the list and makes
					// curFilter take the new text.
					curPage = 1;
					startDoPullRefreshing(pullToRefreshListView);
				}
			}
		});

		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 取出数据源集合中的那条数据
						CustomerModel customerModel = customerModels
								.get(position);
						LogUtil.d("jife", "========置于false");
						// Marks every current row unchecked before toggling, so at most one row
						// holds a checked state.
						adapter.initSelectMapData();
						// The tag is the ViewHolder stored in getView; toggle flips whatever state
						// getView last applied to the box.
						DataAdapter.ViewHolder holder = (DataAdapter.ViewHolder) view.getTag();
						holder.chkBox.toggle();// 反选

						adapter.putPosSelected(position, holder.chkBox // 将CheckBox的选中状况记录下来
								.isChecked());

						adapter.notifyDataSetChanged();

						Intent data = new Intent();
						data.putExtra(CID, customerModel.getCid());
						data.putExtra(CNAME, customerModel.getName());

						setResult(Activity.RESULT_OK, data);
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
						getPermsCustomerList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Once curPage has passed totalPageCount every page has loaded, so no
						// request is sent.
						if (curPage > totalPageCount) {
							pullToRefreshListView.setHasMoreData(false);
						} else {
							getPermsCustomerList();
						}
					}
				});

		CommonViewUtil.addSideIndexerOnTuchListener(this, null, lyIndexer,
				alphabet, rlSectionToast, tvSectionToast, lvDatas, this);
	}

	/**
	 * 返回拼音以指定字母开头的第一项位置，没有则返回-1
	 * */
	public int alphaIndexer(String s) {
		LogUtil.e("jife", "s:" + s);
		// Returns -1 before the adapter exists.
		if (adapter == null)
			return -1;
		int position = -1;
		// Each name is converted to pinyin on every call and compared in lower case, so s = "B"
		// matches a name whose pinyin is "bai"; the first match in list order wins.
		for (int i = 0; i < adapter.getCount(); i++) {
			CustomerModel customerModel = adapter.getItem(i);
			String pinyin = PinYin.getPinYin(customerModel.getName());
			String sortString = pinyin.toLowerCase();
			if (sortString.startsWith(s.toLowerCase())) {
				position = i;
				break;
			}
		}
		return position;
	}

	// 获取权限内客户列表
	private void getPermsCustomerList() {
		// The text box is read on every call but only used when curPage is 1.
		String name__icontains = etFilter.getText().toString();
		// Later pages reuse the filter of page 1, so paging stays within the current search.
		if (curPage > 1) {
			name__icontains = curFilter;
		} else {
			curFilter = name__icontains;
		}
		// Page size is fixed at 20; the response is delivered to onGetResult.
		CustomerApi.getPermsCustomerList(getToken(), getUid(), getGid(),
				name__icontains, String.valueOf(curPage), "20", this);
	}

	@Override
	public void onGetResult(String requestUrl, int statusCode,
			JSONObject response) {
		// Done before the status check, so it also runs when the request fails.
		notifyPullRefreshComplete(pullToRefreshListView);
		// Only a successful response changes the list or curPage; after a failure the same page is
		// requested again on the next pull.
		if (ErrorCodeUtil.checkStatusCode(statusCode, this, response)) {
			// 保存最新的拉取数据日期
			CommonUtil.saveLastLoadCusDataDate();
			BaseData<CustomerModel> baseData = JSONHelper.getObjectBase(
					response, CustomerModel.class);
			// Without meta, totalPageCount keeps its previous value, which starts at 1.
			if (baseData != null && baseData.getMeta() != null)
				totalPageCount = baseData.getMeta().getPage_count();
			// A missing list counts as an empty page, so sorting and the curPage increment still
			// happen.
			List<CustomerModel> datas = new ArrayList<CustomerModel>();
			if (baseData != null && baseData.getList() != null) {
				datas = baseData.getList();
			}
			// 清空之前的填充数据
			if (curPage == 1) {
				customerModels.clear();
			}
			customerModels.addAll(datas);
			// Because the whole list is re-sorted, rows from a new page can land among earlier
			// rows rather than at the end.
			Collections.sort(customerModels, new CustomerComparator());
			adapter.notifyDataSetChanged();
			// For page_count 3 this stays true even after page 3; the pull-up check on curPage
			// then stops further requests.
			if (totalPageCount == 1) {
				pullToRefreshListView.setHasMoreData(false);
			} else {
				pullToRefreshListView.setHasMoreData(true);
			}
			curPage++;
		}
	}

	class DataAdapter extends BaseAdapter {
		/**
		 * Keys are list positions, not customers, so after a reload or re-sort an entry applies to
		 * whichever row now sits at that position.
		 */
		HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

		public DataAdapter() {
		}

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
			// A view is inflated only when no recycled one is given; its children are looked up
			// once and cached in the holder set as the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						CustomerPermsSelActivity.this).inflate(
						R.layout.common_select_listitem, null);
				holder = new ViewHolder();
				holder.flHeader = convertView.findViewById(R.id.flHeader);
				holder.lyCatalog = (LinearLayout) convertView
						.findViewById(R.id.lyCatalog);
				holder.chkBox = (CheckBox) convertView
						.findViewById(R.id.chkBox);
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

			final CustomerModel customerModel = customerModels.get(position);
			// CommonUtil decides from the position, the model and this adapter whether the row
			// shows a letter header; the header text is the first letter of the name.
			if (CommonUtil.isNeedShowCategory(position, customerModel, this)) {
				holder.lyCatalog.setVisibility(View.VISIBLE);
				String pinyin = CommonUtil.getNameFirstLeter(customerModel
						.getName());
				holder.tvCatalog.setText(pinyin);
			} else {
				holder.lyCatalog.setVisibility(View.GONE);
			}
			// Rows with no map entry keep whatever check state the recycled view already had.
			if (isSelected.get(position) != null) {
				holder.chkBox.setChecked(isSelected.get(position));// 根据isSelected来设置checkbox的选中状况
			}
			String cusName = customerModel.getName();
			holder.tvName.setText(cusName);
			// 设置默认的图片
			if (cusName.length() > 0) {
				holder.tvLastName.setText(cusName.substring(0, 1).toUpperCase());
			}
			// A non-empty status key is mapped to its display name; an empty one shows a default
			// label.
			if (!TextUtils.isEmpty(customerModel.getStatus())) {
				String cusStatus = TypesUtil.getCusStatusByKey(customerModel
						.getStatus());// 添加状态名称
				holder.tvPhone.setText(cusStatus);
			} else {
				holder.tvPhone.setText("初步沟通");
			}
			// The header image frame is hidden for every row in this list.
			holder.flHeader.setVisibility(View.GONE);
			// 获取创建人名称
			if(customerModel.getUser() != null) {
				holder.tvCreateUser.setVisibility(View.VISIBLE);
				holder.tvCreateUser.setText(customerModel.getUser().getNickname());
			}else {
				holder.tvCreateUser.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			View flHeader;
			LinearLayout lyCatalog;

			RoundedImageView imgHeader;
			public CheckBox chkBox;

			TextView tvCatalog;
			TextView tvName;
			TextView tvLastName;
			TextView tvPhone;
			TextView tvCreateUser;
		}

		// 记录点击的checkbox的position和boolean值，到isSelected中
		public void putPosSelected(int position, boolean isSeleted) {
			isSelected.put(position, isSeleted);
			notifyDataSetChanged();
		}
	}
}
