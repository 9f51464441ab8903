/*
 * Shows the current user's subordinates in a paged pull-to-refresh list sorted by pinyin, and
 * opens a module screen filtered to the tapped subordinate. The caller picks the module through
 * the FROM_TYPE extra, which decides both the menu code sent with the list request and the
 * activity launched on a tap. Pull-down resets currentPage to 1 and pull-up requests the next
 * page. onGetResult merges each page into users, re-sorts it, refreshes the adapter and advances
 * currentPage. The adapter reads users directly, so both share that one list.
 */
package com.bravania.android.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.SystemApi;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.activity.customer.CustomerMainActivity;
import com.bravania.android.activity.customer.chance.ChanceMainActivity;
import com.bravania.android.activity.customer.contact.ContactMainAcitivty2;
import com.bravania.android.activity.customer.contract.ContractMainActivity;
import com.bravania.android.activity.customer.record.RecordAllActivity;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.User;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.comparator.UserPinyinComparator;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class MySubUserListActivity extends BaseActivity implements ApiCallBack {
	/**
	 * Intent extra key holding one of the FROM_* values below; each value selects a module for
	 * both the request and the tap target.
	 */
	public static final String FROM_TYPE = "FROM_TYPE";
	public static final int FROM_RECORDALL = 1;
	public static final int FROM_CUS = 2;
	public static final int FROM_CONTACT = 3;
	public static final int FROM_CHANCE = 4;
	public static final int FROM_TASK = 5;
	public static final int FROM_CONTRACT = 6;
	int fromType;
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	View emptyView;

	UserListAdapter adapter;
	List<User> users = new ArrayList<User>();

	/**
	 * Next page to request, starting at 1; it only moves forward after a successful response, so a
	 * failed request is retried with the same page.
	 */
	int currentPage = 1;
	/**
	 * Page count taken from the response's meta block; it stays 0 until a response carries it.
	 */
	int totalPageCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.common_list_layout);
		getIntentData();
		initViews();
		setListener();
		// Runs after setListener so the refresh listener is already attached when this first
		// refresh starts.
		startDoPullRefreshing(pullToRefreshListView);
	}

	private void getIntentData() {
		fromType = getIntentIntByKey(FROM_TYPE);
		LogUtil.e("jife", "===fromType==" + fromType);
	}

	private void initViews() {
		setTitle("我的下属");
		setImgBtnLeftListenr(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		hideImgBtnRight();
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        lvDatas = pullToRefreshListView.getRefreshableView();
        emptyView = findViewById(R.id.commonListEmptyView);
        initPullToRefreshListViewParam(pullToRefreshListView, lvDatas,
                true, true,true,true);
        adapter = new UserListAdapter();
        lvDatas.setAdapter(adapter);

	}

	private void setListener() {
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 1 makes onGetResult clear users before adding the new page.
				currentPage = 1;
				getMySubUserList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// currentPage already points past the last loaded page: with 3 pages, it is 4
				// after page 3 loads, and 4 > 3 stops further requests.
				if (currentPage > totalPageCount) {
					pullToRefreshListView.setHasMoreData(false);
				} else {
					getMySubUserList();
				}
			}
		});
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes users, which is in the same sorted order the adapter draws
				// from.
				User selUser = users.get(position);
				Intent intent = new Intent();
				switch (fromType) {
				case FROM_RECORDALL:
					intent.setClass(MySubUserListActivity.this,
							RecordAllActivity.class);
					// Each target gets the subordinate's uid and nickname plus a LOADDATATYPE code
					// that differs by screen: 4 here, 7 for customers, contacts and chances, and 1
					// for contracts.
					intent.putExtra("LOADDATATYPE", 4);
					intent.putExtra("TUID", selUser.getUid());
					intent.putExtra("TUNAME",
							selUser.getNickname());
					break;
				case FROM_CUS:
					intent.setClass(MySubUserListActivity.this,
							CustomerMainActivity.class);
					intent.putExtra("LOADDATATYPE", 7);
					intent.putExtra("TUID", selUser.getUid());
					intent.putExtra("TUNAME",
							selUser.getNickname());
					break;
				case FROM_CONTACT:
					intent.setClass(MySubUserListActivity.this,
							ContactMainAcitivty2.class);
					intent.putExtra("LOADDATATYPE", 7);
					intent.putExtra("TUID", selUser.getUid());
					intent.putExtra("TUNAME",
							selUser.getNickname());
					break;
				case FROM_CHANCE:
					intent.setClass(MySubUserListActivity.this,
							ChanceMainActivity.class);
					intent.putExtra("LOADDATATYPE", 7);
					intent.putExtra("TUID", selUser.getUid());
					intent.putExtra("TUNAME",
							selUser.getNickname());
					break;
				case FROM_TASK:
					// Tasks open through NavigationUtil instead, so this case returns before the
					// shared startActivity below.
					NavigationUtil.gotoTaskMainActivity(
							MySubUserListActivity.this, selUser.getUid(),
							selUser.getNickname(), 7);
					return;
				case FROM_CONTRACT:
					intent.setClass(MySubUserListActivity.this,
							ContractMainActivity.class);
					intent.putExtra("LOADDATATYPE", 1);
					intent.putExtra("TUID", selUser.getUid());
					intent.putExtra("TUNAME",
							selUser.getNickname());
					break;
				default:
					break;
				}
				if (intent != null) {
					startActivity(intent);
					gotoInAnim();
				}
			}
		});
	}

	private void getMySubUserList() {
		LogUtil.e("jife", "===getMySubUserList==" + fromType);
		// Stays empty when fromType matches no case, and the request is still sent with it.
		String menu_no = "";
		switch (fromType) {
		case FROM_RECORDALL:
			menu_no = "F_0401";
			break;
		case FROM_CUS:
			menu_no = "F_0001";
			break;
		case FROM_CONTACT:
			menu_no = "F_0201";
			break;
		case FROM_CHANCE:
			menu_no = "F_0301";
			break;
		case FROM_TASK:
			menu_no = "H_0001";
			break;
		case FROM_CONTRACT:
			menu_no = "F_0501";
			break;
		default:
			break;
		}
		LogUtil.e("jife", "===menu_no==" + menu_no);
		// Requests one page of 20 users; the reply comes back to onGetResult through this activity
		// as the ApiCallBack.
		SystemApi.getMySubUserList(getToken(), getUid(), getGid(), menu_no,
				String.valueOf(currentPage), "20", this);
	}

	@Override
	public void onGetResult(String requestUrl, int statusCode,
			JSONObject response) {
		// checkStatusCode decides success; on failure only the refresh indicator is stopped, and
		// users and currentPage stay unchanged.
		if (ErrorCodeUtil.checkStatusCode(statusCode, this, response)) {
			BaseData<User> baseData = JSONHelper.getObjectBase(response,
					User.class);
			if (baseData != null && baseData.getMeta() != null) {
				totalPageCount = baseData.getMeta().getPage_count();
			}
			// A missing body or list counts as an empty page, so the steps below still run and may
			// show the empty view.
			List<User> results = new ArrayList<User>();
			if (baseData != null && baseData.getList() != null) {
				results = baseData.getList();
			}
			if (currentPage == 1) {
				users.clear();
			}
			users.addAll(results);
			// The whole list is re-sorted after each append, so a later page's users can land
			// between earlier ones instead of at the end.
			Collections.sort(users, new UserPinyinComparator());
			adapter.notifyDataSetChanged();
			if (users.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
			notifyPullRefreshComplete(pullToRefreshListView);
			// Load-more is turned off here only when the total is a single page; for any other
			// count it is switched on, and the pull-up check against totalPageCount ends paging.
			if (totalPageCount == 1) {
				pullToRefreshListView.setHasMoreData(false);
			} else {
				pullToRefreshListView.setHasMoreData(true);
			}
			// Advanced only on success, so it always names the page the next pull-up will fetch.
			currentPage++;
		} else {
			notifyPullRefreshComplete(pullToRefreshListView);
		}
	}

	class UserListAdapter extends BaseAdapter {
		ImageLoader imageLoader;

		public UserListAdapter() {
			super();
			imageLoader = ImageLoader.getInstance();
		}

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids change whenever the list is re-sorted.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Views are inflated and looked up once per recycled row and cached in a ViewHolder
			// tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(MySubUserListActivity.this).inflate(
						R.layout.common_select_listitem, parent, false);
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

				holder.chkBox.setButtonDrawable(R.drawable.common_radiobtn_selected);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			User user = users.get(position);
			String nickName = user.getNickname();
			String mobile_no = user.getMobile_no();
			holder.tvName.setText(nickName);
			holder.tvPhone.setText(mobile_no);

			// The avatar placeholder text is the last non-space character of the nickname in upper
			// case: "li ming" becomes "liming" and shows "G".
			nickName = nickName.replace(" ", "");
			if (nickName.length() > 0) {
				holder.tvLastName.setText(nickName.substring(
						nickName.length() - 1).toUpperCase());
			} else {
				holder.tvLastName.setText("");
			}

			String imageUrl = "";
			if (user.getHeadimg() != null) {
				imageUrl = user.getHeadimg().getThumbs();
			}
			if (!TextUtils.isEmpty(imageUrl)) {
				CommonViewUtil.setRoundImageView(holder.imgHeader);
				// Relative paths are prefixed with GlobalConfig.BASE_URL, while a URL that already
				// contains it is used as is.
				if (!imageUrl.contains(GlobalConfig.BASE_URL)) {
					imageUrl = new StringBuffer()
							.append(GlobalConfig.BASE_URL).append(imageUrl)
							.toString();
				}
				imageLoader.displayImage(imageUrl, holder.imgHeader,
						BaseApplication.getUserCircularHeaderDisplayOptions());
				// With a real avatar the letter is hidden; the else branch shows the letter over a
				// circular mask image instead.
				holder.tvLastName.setVisibility(View.GONE);
			} else {
				CommonViewUtil.setRoundImageViewNoParam(holder.imgHeader);
				holder.tvLastName.setVisibility(View.VISIBLE);
				holder.imgHeader
						.setImageResource(R.drawable.ic_header_circular_mask);
			}

			// The section header uses the first letter of the space-stripped nickname and appears
			// only where CommonUtil.isNeedShowCategory allows it for this position.
			if (CommonUtil.isNeedShowCategory(position, user, this)) {
				holder.lyCatalog.setVisibility(View.VISIBLE);
				String pinyin = CommonUtil.getNameFirstLeter(nickName);
				holder.tvCatalog.setText(pinyin);
			} else {
				holder.lyCatalog.setVisibility(View.GONE);
			}
			// The shared select-list row layout carries a checkbox that this list never shows.
			holder.chkBox.setVisibility(View.GONE);
			return convertView;
		}

		class ViewHolder {
			LinearLayout lyCatalog;
			RoundedImageView imgHeader;
			TextView tvLastName;
			TextView tvCatalog;
			TextView tvName;
			TextView tvPhone;

			public CheckBox chkBox;
		}
	}
}
