/*
 * Shows a pull-to-refresh, alphabetically sorted list of contacts from which the user picks one,
 * then either returns its id and name to the caller or adds it to an opportunity. The intent
 * decides which list is fetched: by customer (CID), by TUID, or the current user's own contacts,
 * with an optional name filter. Each server reply arrives in onGetResult, which merges the page
 * into contactModels, re-sorts it and advances curPage. DataAdapter renders contactModels directly
 * and keeps a position-keyed selection map. A side letter index and alphaIndexer let the user jump
 * to the first contact whose pinyin starts with a letter.
 */
package com.bravania.android.activity.customer.contact;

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

public class ContactSelectActivity extends BaseActivity implements ApiCallBack {
	/**
	 * 传入数据：CID 不为空时按客户获取联系人列表，否则按 TUID 获取，两者都为空时获取我创建的联系人列表
	 */
	public static final String TUID = "TUID";
	public static final String CID = "CID";

	/**
	 * 打开方式
	 */
	public static final String FROM = "from";
	public static final int FROM_SELCONTACT = 1;
	/**
	 * 选择后把联系人添加到机会联系人
	 */
	public static final int FROM_SELAND_ADDTO_CHANCECONTACT = 2;

	/**
	 * 机会id，选择联系人后把该联系人添加到此机会
	 */
	public static final String CHANCE_ID = "CHANCE_ID";

	public static final String CONTACT_ID = "CONTACT_ID";
	public static final String CONTACT_NAME = "CONTACT_NAME";

	String tuid = "";
	String cid = "";
	/**
	 * Only the value 2 (FROM_SELAND_ADDTO_CHANCECONTACT) changes behaviour; any other value
	 * returns the picked contact to the caller.
	 */
	int from = FROM_SELCONTACT;
	String chanceId = "";

	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	DataAdapter adapter;

	Button btnSearch;// 搜索按钮
	EditText etFilter;// 搜索输入框
	LinearLayout lyIndexer;
	RelativeLayout rlSectionToast;
	TextView tvSectionToast;

	AlphabetIndexer alphabetIndexer;
	/**
	 * Letters drawn in the side index; '#' is listed first, ahead of A–Z.
	 */
	String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * Shared by the adapter and the click handler, so a list position maps straight to an entry
	 * here; it is replaced on page 1 and appended to on later pages.
	 */
	List<Customer_ContactModel> contactModels = new ArrayList<Customer_ContactModel>();

	View lyFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.common_list_filter_sider_layout);
		// Views are looked up before setListener attaches handlers to them, and the intent is read
		// before the refresh starts so the request parameters and filter bar visibility are
		// already set.
		initViews();
		setListener();
		getIntentData();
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
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				true, false, false);

		lvDatas.setDividerHeight(0);
		adapter = new DataAdapter();
		lvDatas.setAdapter(adapter);

		etFilter = (EditText) findViewById(R.id.etFilter);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnSearch.setVisibility(View.VISIBLE);
		lyFilter = findViewById(R.id.lyFilter);

		lyIndexer = (LinearLayout) findViewById(R.id.lyIndexer);
		rlSectionToast = (RelativeLayout) findViewById(R.id.rlSectionToast);
		tvSectionToast = (TextView) findViewById(R.id.tvSectionToast);
		CommonViewUtil.drawSideIndex(ContactSelectActivity.this, lyIndexer,
				alphabet);

		etFilter.setHint("请输入要查询的联系人姓名");
	}

	private void setListener() {
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(etFilter.getText().toString())) {
					ToastUtil.showMessage(ContactSelectActivity.this,
							"请输入要查询的联系人姓名");
				} else {
					// A new search always restarts at page 1 so that getContactList stores this
					// text as the filter for later pages.
					curPage = 1;
					startDoPullRefreshing(pullToRefreshListView);
				}
			}
		});

		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Customer_ContactModel contactModel = contactModels
						.get(position);
				LogUtil.d("jife", "========置于false");
				// Every position is reset to false before the tapped one is set, so at most one
				// contact shows as checked.
				adapter.initSelectMapData();
				DataAdapter.ViewHolder holder = (DataAdapter.ViewHolder) view
						.getTag();
				holder.chkBox.toggle();
				adapter.putPosSelected(position, holder.chkBox.isChecked());

				adapter.notifyDataSetChanged();

				// In add-to-opportunity mode the screen stays open until the server confirms;
				// otherwise it closes at once with CONTACT_ID and CONTACT_NAME as the result.
				if (from == FROM_SELAND_ADDTO_CHANCECONTACT) {
					addContactToChance(contactModel.getId());
				} else {
					Intent data = new Intent();
					data.putExtra(CONTACT_ID, contactModel.getId());
					data.putExtra(CONTACT_NAME, contactModel.getName());
					setResult(Activity.RESULT_OK, data);
					finish();
					exitAnim();
				}

			}
		});

		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						curPage = 1;
						getContactList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// curPage already points one past the last loaded page; e.g. with
						// page_count 3, after pages 1–3 load curPage is 4, so no further request
						// is sent.
						if (curPage > totalPageCount) {
							// 数据已经全部加载完成了
							pullToRefreshListView.setHasMoreData(false);
						} else {
							getContactList();
						}
					}
				});

		CommonViewUtil.addSideIndexerOnTuchListener(ContactSelectActivity.this,
				null, lyIndexer, alphabet, rlSectionToast, tvSectionToast,
				lvDatas, this);

	}

	/**
	 * Returns the first adapter position whose name's pinyin starts with s, ignoring case, or -1
	 * if none matches. Because the list is sorted, this is the start of that letter's block; e.g.
	 * s "b" finds the first name whose pinyin begins with "B". The scan is linear over all loaded
	 * contacts.
	 */
	public int alphaIndexer(String s) {
		LogUtil.e("jife", "s:" + s);
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				String currentStr = PinYin.getPinYin(adapter.getItem(i)
						.getName());
				if (currentStr.toLowerCase().startsWith(s.toLowerCase())) {
					return i;
				}
			}
			return -1;
		}

		return -1;
	}

	private void getIntentData() {
		tuid = getIntentStringByKey(TUID);
		cid = getIntentStringByKey(CID);

		from = getIntentIntByKey(FROM);
		chanceId = getIntentStringByKey(CHANCE_ID);

		if (from == FROM_SELAND_ADDTO_CHANCECONTACT) {
			// The name filter is hidden in add-to-opportunity mode, so requests there use whatever
			// text the filter field holds.
			lyFilter.setVisibility(View.GONE);
		} else {
			lyFilter.setVisibility(View.VISIBLE);
		}

	}

	private void addContactToChance(String contactId) {
		showProgressDialog(R.string.submiting);
		CustomerContactApi.addCotactChance(getToken(), getUid(), getGid(),
				chanceId, contactId, "common", new ApiCallBack() {
					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						// The dialog is closed before the status check so it also disappears when
						// the request fails.
						closeProgressDialog();
						if (ErrorCodeUtil.checkStatusCode(statusCode,
								ContactSelectActivity.this, response)) {
							ToastUtil.showSucessToastView(
									ContactSelectActivity.this, "添加成功");
							// The success result carries no extras; only the OK code tells the
							// caller that the contact was added.
							setResult(Activity.RESULT_OK);
							finish();
							exitAnim();
						}
					}
				});

	}

	/**
	 * Picks one of three list requests: by customer when cid is set (filter text is not sent, page
	 * size 1000), by TUID when tuid is set (filter sent, page size 1000), otherwise the user's own
	 * contacts (filter sent, page size 20).
	 */
	private void getContactList() {
		String name__icontains = etFilter.getText().toString();
		// Later pages reuse the filter of page 1, so paging stays within the current search.
		if (curPage > 1) {
			name__icontains = curFilter;
		} else {
			curFilter = name__icontains;
		}
		if (!TextUtils.isEmpty(cid)) {
			CustomerContactApi.getContactListByCustomer(getToken(),
					getUid(), getGid(), cid, curPage + "", "1000", this);
		} else {
			if (!TextUtils.isEmpty(tuid)) {
				CustomerContactApi.getCustomerContactSelListData(getToken(),
						getUid(), getGid(), tuid, name__icontains,
						String.valueOf(curPage), "1000", this);

			} else {
				CustomerContactApi.getICreateContactList(getToken(), getUid(),
						"", getGid(), "", "", "", name__icontains,
						String.valueOf(curPage), "20", this);
			}
		}
	}

	/**
	 * Next page to request, starting at 1; it moves forward only after a successful reply, so a
	 * failed page is requested again on the next pull.
	 */
	int curPage = 1;
	private String curFilter = "";
	int totalPageCount = 1;

	@Override
	public void onGetResult(String requestUrl, int statusCode,
			JSONObject response) {
		// Ends the refresh animation before the status check, so the list stops spinning on errors
		// too.
		notifyPullRefreshComplete(pullToRefreshListView);

		if (ErrorCodeUtil.checkStatusCode(statusCode, this, response)) {
			BaseData<Customer_ContactModel> baseData = JSONHelper
					.getObjectBase(response, Customer_ContactModel.class);
			// totalPageCount keeps its previous value when the reply has no meta block.
			if (baseData != null && baseData.getMeta() != null)
				totalPageCount = baseData.getMeta().getPage_count();

			List<Customer_ContactModel> results = new ArrayList<Customer_ContactModel>();
			if (baseData != null && baseData.getList() != null) {
				results = baseData.getList();
			}
			if (curPage == 1) {
				contactModels.clear();
			}

			contactModels.addAll(results);
			// The whole list is sorted again after each page, so contacts from later pages merge
			// into the existing alphabetical order instead of being appended at the end.
			Collections.sort(contactModels, new CustomerContactComparator());
			adapter.notifyDataSetChanged();

			// Only a single-page total turns off pull-up; with more pages, the end is found later
			// in onPullUpToRefresh by comparing curPage against totalPageCount.
			if (totalPageCount == 1)
				pullToRefreshListView.setHasMoreData(false);
			else
				pullToRefreshListView.setHasMoreData(true);

			curPage++;
		}

	}

	class DataAdapter extends BaseAdapter {

		/**
		 * Keyed by list position, not contact id, so entries refer to positions in contactModels
		 * as currently sorted.
		 */
		HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

		public DataAdapter() {
		}

		/**
		 * Fills false for every current position; called before each selection so the map covers
		 * the whole list and clears any earlier choice.
		 */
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(ContactSelectActivity.this)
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

			Customer_ContactModel contactModel = contactModels.get(position);
			// A letter header is shown when CommonUtil decides this row starts a new
			// initial-letter group, which relies on contactModels being sorted.
			if (CommonUtil
					.isNeedShowCategory(position, contactModel, this)) {
				holder.lyCatalog.setVisibility(View.VISIBLE);
				String pinyin = CommonUtil.getNameFirstLeter(contactModel
						.getName());
				holder.tvCatalog.setText(pinyin);
			} else {
				holder.lyCatalog.setVisibility(View.GONE);
			}

			// Rows with no map entry keep whatever checked state the view already has.
			if (isSelected.get(position) != null)
				holder.chkBox.setChecked(isSelected.get(position));


			String conName = contactModel.getName();
			holder.tvName.setText(conName);
			// The avatar placeholder is the last non-space character, upper-cased; e.g. "Li Ming"
			// becomes "LiMing" and shows "G", while an all-space name leaves the placeholder
			// blank.
			conName = conName.replace(" ", "");
			holder.tvLastName.setText("");
			if (conName.length() > 0) {
				holder.tvLastName.setText(conName.substring(conName.length() - 1).toUpperCase());
			}
			holder.tvPhone.setText(contactModel.getPhone());

			// Both branches set the letter's visibility and the image, since a recycled row may
			// still show the previous contact's avatar; a non-empty thumbnail path is appended to
			// GlobalConfig.BASE_URL and loaded asynchronously.
			if (contactModel.getHeadimg() != null
					&& !TextUtils.isEmpty(contactModel.getHeadimg()
					.getThumbs())) {
				CommonViewUtil.setRoundImageView(holder.imgHeader);
				holder.tvLastName.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(
						GlobalConfig.BASE_URL
								+ contactModel.getHeadimg().getThumbs(),
						holder.imgHeader,
						BaseApplication.getUserCircularHeaderDisplayOptions());
			}else{
				CommonViewUtil.setRoundImageViewNoParam(holder.imgHeader);
				holder.tvLastName.setVisibility(View.VISIBLE);
				holder.imgHeader.setImageResource(R.drawable.ic_header_circular_mask);
			}

			return convertView;

		}

		/**
		 * Records one position's checked state and redraws the list so the checkbox follows the
		 * map.
		 */
		public void putPosSelected(int position, boolean isSeleted) {
			isSelected.put(position, isSeleted);
			notifyDataSetChanged();
		}

		/**
		 * Caches the row's child views in the row's tag so recycled rows skip findViewById.
		 */
		class ViewHolder {
			LinearLayout lyCatalog;
			RoundedImageView imgHeader;
			TextView tvLastName;
			CheckBox chkBox;
			TextView tvCatalog;
			TextView tvName;
			TextView tvPhone;
		}
	}
}
