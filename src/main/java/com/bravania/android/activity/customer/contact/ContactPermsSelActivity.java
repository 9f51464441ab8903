/*
 * Shows a searchable, paged list of contacts with an alphabetical side index, and returns the
 * contact the user taps to the calling screen. Each refresh calls
 * CustomerContactApi.getPermsContactList with this activity as callback, and onGetResult merges
 * the page into contactModels, re-sorts the whole list and refreshes DataAdapter. curPage,
 * totalPageCount and curFilter are shared between the pull listeners, the search button and the
 * callback to keep paging inside one search. Tapping a row marks it in the adapter's selection
 * map, sets RESULT_OK with the contact's id and name, and finishes.
 */
package com.bravania.android.activity.customer.contact;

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

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.customer.CustomerContactApi;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.customer.Customer_ContactModel;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.comparator.CustomerContactComparator;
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

public class ContactPermsSelActivity extends BaseActivity implements ApiCallBack{

	/**
	 * Number of the next page to request: reset to 1 for a new search or pull-down, and
	 * incremented after each successful response.
	 */
	int curPage = 1;
	/**
	 * Page count from the last response's meta; pull-up stops loading once curPage exceeds it.
	 */
	int totalPageCount = 1;
	/**
	 * Filter text captured when page 1 was requested, reused for every later page.
	 */
	private String curFilter = "";

	/**
	 * Twenty-seven side-index letters, with "#" first, drawn into lyIndexer.
	 */
	String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	AlphabetIndexer alphabetIndexer;

	// 接受值
	public static final String CONTACT_ID = "CONTACT_ID";
	/**
	 * Intent extra keys under which the chosen contact's id and name are returned to the caller.
	 */
	public static final String CONTACT_NAME = "CONTACT_NAME";

	EditText etFilter;
	Button btnSearch;

	View lyFilter;
	LinearLayout lyIndexer;
	RelativeLayout rlSectionToast;
	TextView tvSectionToast;

	DataAdapter adapter;
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;

	List<Customer_ContactModel> contactModels = new ArrayList<Customer_ContactModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.common_list_filter_sider_layout);
		initViews();
		setListener();

		startDoPullRefreshing(pullToRefreshListView);
	}

	private void initViews() {
		setTitle("选择联系人");
		hideImgBtnRight();
		setImgBtnLeftListenr(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		// Sets up the list with the activity's shared pull-to-refresh helper; divider height 0
		// leaves row separation to the item layout.
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				true, false, false);
		lvDatas.setDividerHeight(0);

		adapter = new DataAdapter();
		lvDatas.setAdapter(adapter);

		etFilter = (EditText) findViewById(R.id.etFilter);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		// The search button is made visible explicitly, as the shared filter layout is also used
		// by other screens.
		btnSearch.setVisibility(View.VISIBLE);

		// 字母导航选项
		lyFilter = findViewById(R.id.lyFilter);
		lyIndexer = (LinearLayout) findViewById(R.id.lyIndexer);
		rlSectionToast = (RelativeLayout) findViewById(R.id.rlSectionToast);
		tvSectionToast = (TextView) findViewById(R.id.tvSectionToast);
		CommonViewUtil.drawSideIndex(ContactPermsSelActivity.this, lyIndexer,
				alphabet);

		etFilter.setHint("请输入要查询的联系人姓名");
	}

	private void setListener() {
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty filter only shows a hint toast and starts no request, so clearing the
				// field does not re-run the search from here.
				if (TextUtils.isEmpty(etFilter.getText().toString())) {
					ToastUtil.showMessage(ContactPermsSelActivity.this,
							"请输入要查询的联系人姓名");
				} else {
					curPage = 1;
					startDoPullRefreshing(pullToRefreshListView);
				}

			}
		});

		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Customer_ContactModel contactModel = contactModels.get(position);

				LogUtil.d("jife", "========置于false");
				// Resets every position to unchecked before marking the tapped one, so at most one
				// row is checked at a time.
				adapter.initSelectMapData();
				DataAdapter.ViewHolder holder = (DataAdapter.ViewHolder) view.getTag();
				holder.chkBox.toggle();
				adapter.putPosSelected(position, holder.chkBox.isChecked());

				adapter.notifyDataSetChanged();

				// The result carries only id and name; the screen then finishes, so the checkbox
				// change is shown only briefly.
				Intent data = new Intent();

				data.putExtra(CONTACT_ID, contactModel.getId());
				data.putExtra(CONTACT_NAME, contactModel.getName());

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
						getPermsContactList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Traced with totalPageCount 3: after pages 1, 2 and 3 load, curPage is 4,
						// so the next pull-up just reports no more data and sends no request.
						if (curPage > totalPageCount) {
							pullToRefreshListView.setHasMoreData(false);
						} else {
							getPermsContactList();
						}
					}
				});

		CommonViewUtil.addSideIndexerOnTuchListener(ContactPermsSelActivity.this,
				null, lyIndexer, alphabet, rlSectionToast, tvSectionToast,
				lvDatas, this);

	}



	/**
	 * 根据Char获取对应的下标
	 */
	public int alphaIndexer(String s) {
		// Linear scan over the sorted list for the first contact whose pinyin name starts with s,
		// ignoring case; for example s "b" returns the index of the first name whose pinyin begins
		// with "b". Returns -1 when nothing matches or no adapter exists.
		LogUtil.e("jife", "s:" + s);

		int position = -1;
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				String sortStr = PinYin.getPinYin(adapter.getItem(i).getName());
				if (sortStr.toLowerCase().startsWith(s.toLowerCase())) {
					position = i;
					break;
				}
			}
			return position;
		} else {
			return position;
		}
	}

	private void getPermsContactList() {
		String name = etFilter.getText().toString();
		if (curPage > 1) {
			name = curFilter;
		} else {
			curFilter = name;
		}
		// Page 1 sends the current filter text. Later pages reuse the filter of page 1, so paging
		// stays within the current search. Pages hold 20 items.
		CustomerContactApi.getPermsContactList(getToken(), getUid(), getGid(),
				name, curPage + "", "20", this);
	}

	@Override
	public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
		notifyPullRefreshComplete(pullToRefreshListView);
		// Nothing is merged when the status check fails, but the pull indicator is already stopped
		// above so the list never stays in the refreshing state.
		if (ErrorCodeUtil.checkStatusCode(statusCode, this, response)) {
			BaseData<Customer_ContactModel> baseData = (BaseData<Customer_ContactModel>) JSONHelper
					.getObjectBase(response, Customer_ContactModel.class);

			if (null != baseData && baseData.getMeta() != null) {
				// Without meta the previous page count is kept.
				totalPageCount = baseData.getMeta().getPage_count();
			}

			// A response without a list adds nothing but still advances curPage below.
			List<Customer_ContactModel> results = new ArrayList<Customer_ContactModel>();

			if (null != baseData && null != baseData.getList()) {
				results = baseData.getList();
			}

			// Page 1 replaces the list; later pages append to it.
			if (curPage == 1) {
				contactModels.clear();
			}

			contactModels.addAll(results);
			
			// The whole list is re-sorted after each append, so rows from a later page can land
			// between earlier rows rather than at the end.
			Collections.sort(contactModels, new CustomerContactComparator());

			adapter.notifyDataSetChanged();

			// More data is reported whenever the result spans more than one page; the pull-up
			// check against totalPageCount is what stops further requests.
			if (totalPageCount == 1) {
				pullToRefreshListView.setHasMoreData(false);
			} else {
				pullToRefreshListView.setHasMoreData(true);
			}
			curPage++;
		}
	}

	/**
	 * Renders contactModels directly, so it reflects any change to that list after
	 * notifyDataSetChanged.
	 */
	class DataAdapter extends BaseAdapter {

		public DataAdapter() {
		}

		/**
		 * Maps a list position to its checked flag; positions absent from the map leave the row's
		 * checkbox as it is.
		 */
		HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

		public void initSelectMapData() {
			isSelected.clear();
			for (int i = 0; i < getCount(); i++) {
				isSelected.put(i, false);
			}
		}

		@Override
		public int getCount() {
			return contactModels.size();
		}

		@Override
		public Customer_ContactModel getItem(int position) {
			return contactModels.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they change whenever a new page is merged and the list is
			// re-sorted.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Row views are recycled: a new view is inflated and its holder stored in the tag only
			// when none is given.
			if (null == convertView) {
				convertView = LayoutInflater.from(ContactPermsSelActivity.this)
						.inflate(R.layout.common_select_listitem, null);
				holder = new ViewHolder();
				holder.lyCatalog = (LinearLayout) convertView
						.findViewById(R.id.lyCatalog);
				holder.chkBox = (CheckBox) convertView
						.findViewById(R.id.chkBox);
				holder.imgHeader = (RoundedImageView) convertView
						.findViewById(R.id.imgHeader);
				holder.tvLastName = (TextView) convertView
						.findViewById(R.id.tvLastName);
				holder.tvCatalog = (TextView) convertView
						.findViewById(R.id.tvCatalog);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvPhone = (TextView) convertView
						.findViewById(R.id.tvPhone);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.chkBox
					.setButtonDrawable(R.drawable.common_radiobtn_selected);

			final Customer_ContactModel contactModel = contactModels
					.get(position);
			// The letter group header shows only where CommonUtil.isNeedShowCategory says so, with
			// the name's first letter as its text.
			if (CommonUtil.isNeedShowCategory(position, contactModel,
					this)) {
				holder.lyCatalog.setVisibility(View.VISIBLE);
				String pinyin = CommonUtil.getNameFirstLeter(contactModel.getName());
				holder.tvCatalog.setText(pinyin);
			} else {
				holder.lyCatalog.setVisibility(View.GONE);
			}
			
			if (isSelected.get(position) != null) {
				holder.chkBox.setChecked(isSelected.get(position));
			}
			
			String conName = contactModel.getName();
			holder.tvName.setText(conName);
			// The fallback avatar letter is the last character of the name once spaces are
			// removed, upper-cased: "Li Na" becomes "LiNa" and shows "A"; a name of only spaces
			// shows nothing.
			conName = conName.replace(" ", "");
			if(conName.length()>0){
				holder.tvLastName.setText(conName.substring(conName.length()-1).toUpperCase());
				
			}else{
				holder.tvLastName.setText("");
			}
			holder.tvPhone.setText(contactModel.getPhone());
			
			// A non-empty thumbnail path is loaded relative to GlobalConfig.BASE_URL and hides the
			// letter; otherwise the circular placeholder is shown with the letter on it.
			if (null != contactModel.getHeadimg()
					&& null != contactModel.getHeadimg().getThumbs()
					&& !TextUtils.isEmpty(contactModel.getHeadimg()
							.getThumbs())) {
				CommonViewUtil.setRoundImageView(holder.imgHeader);
				holder.tvLastName.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(
						GlobalConfig.BASE_URL
								+ contactModel.getHeadimg().getThumbs(),
						holder.imgHeader,
						BaseApplication
								.getUserCircularHeaderDisplayOptions());
			} else {
				CommonViewUtil.setRoundImageViewNoParam(holder.imgHeader);
				holder.tvLastName.setVisibility(View.VISIBLE);
				holder.imgHeader.setImageResource(R.drawable.ic_header_circular_mask);
			}

			return convertView;
		}

		/**
		 * Also notifies the list, so the caller's later notifyDataSetChanged only repeats the
		 * redraw.
		 */
		public void putPosSelected(int position, boolean isSeleted) {
			isSelected.put(position, isSeleted);
			notifyDataSetChanged();
		}

		class ViewHolder {

			LinearLayout lyCatalog;
			public CheckBox chkBox;
			
			RoundedImageView imgHeader;
			TextView tvLastName;

			TextView tvCatalog;
			TextView tvName;
			TextView tvPhone;
		}
	}
}
