/*
 * Shows a paged customer list that can switch between list kinds through a popup on the title and
 * can be narrowed by a level menu, a status menu and a name search. onCreate builds the views,
 * reads the intent extras, fills both menus, registers the listeners and starts a first refresh.
 * Each refresh or pull-up calls getData, which picks a CustomerApi call by loadDataType and passes
 * this activity as the callback. onGetResult then clears or appends customerModels and advances
 * currentPage. The filter fields and the search text are shared state read by getData, and every
 * change to them goes through startDoPull so that loading restarts at page 1.
 */
package com.bravania.android.activity.customer;

import cn.zalravio.android.ActionCMDConstant;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.customer.CustomerApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.IActionCmdHandler;
import com.bravania.android.R;
import com.bravania.android.activity.common.MySubUserListActivity;
import com.bravania.android.adapter.PopupMenuListAdapter;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.SelectDialogItem;
import com.bravania.android.model.customer.CustomerModel;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.CommonMainTopNavMenuView;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.util.SysUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/**
 * 客户列表界面
 */
public class CustomerMainActivity extends BaseActivity implements ApiCallBack,
		View.OnClickListener, CommonMainTopNavMenuView.TopNavMenuOnItemClickListener {


	/**
	 * 列表展示类型 1，我的客户；2，我下属的客户；3，我关注的；
	 * 4，分享给我的；5，7天未跟进；6,最近浏览;7,下属的下属的;10,所有客户(权限内)
	 */
	int loadDataType = 1;

	/**
	 * Intent extra keys read by getIntentData into loadDataType, tuid and tuname.
	 */
	public static final String LOADDATATYPE = "LOADDATATYPE";

	public static final String TUID = "TUID";
	/**
	 * Compared with getUid() in setListener to tell the user's own list from another user's list;
	 * getData sends it as a filter only for type 7.
	 */
	String tuid = "";

	public static final String TUNAME = "TUNAME";
	String tuname = "";

	/**
	 * The next page to request, not the last one loaded; it is reset to 1 by startDoPull and
	 * pull-down, and raised by one after each successful response.
	 */
	int currentPage = 1;
	int totalPageCount = 0;

	// 查询数据的参数
	String level = "";
	/**
	 * Shared filters that getData sends with types 1 to 7; the type menu handler resets all four
	 * to "".
	 */
	String status = "";
	String start_date = "";
	String end_date = "";

	/**
	 * The same list instance is handed to the adapter, so clear/addAll followed by
	 * notifyDataSetChanged updates the rows in place.
	 */
	List<CustomerModel> customerModels = new ArrayList<CustomerModel>();
	CustomerListDataAdapter customerListDataAdapter;

	Context context;

	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	View emptyView;

	/**
	 * 搜索框
	 */
	View lyEditSearch;
	EditText etSearch;
	View btnCancel;

	/**
	 * 导读菜单
	 */
	CommonMainTopNavMenuView topNavMenuView;

	View rlMySubUser;
	TextView tvSubTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setListener reads tuid, so getIntentData must run before it; initViews must come first
		// because the later steps use the views it looks up.
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.customer_main);
		initViews();
		getIntentData();
		initMenuPopupWindow();
		initNavMenuItems();
		setListener();
		startDoPullRefreshing(pullToRefreshListView);
		setActionCmdHandler(new IActionCmdHandler() {

			@Override
			public void onReceiveCmd(int cmd, Intent intent) {
				 // 客户数据有变化时重新加载
				 if (cmd == ActionCMDConstant.CMD_REFRESH_CUSTOMER_DATA) {
					 // Reloads from page 1, keeping the current type, filters and search text.
					 startDoPull();
                 }
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void getIntentData() {
		loadDataType = getIntentIntByKey(LOADDATATYPE);
		tuid = getIntentStringByKey(TUID);
		tuname = getIntentStringByKey(TUNAME);

	}

	private void initViews() {
		context = this;
		setTitle("我的客户");

		topNavMenuView = (CommonMainTopNavMenuView) findViewById(R.id.topNavMenuView);
		// The nav type view is hidden, so typesMenuOnItemClick has no visible trigger; only the
		// time and status menus are used.
		topNavMenuView.showSearchView();
		topNavMenuView.hideNavTypeView();

		lyEditSearch = findViewById(R.id.lyEditSearch);
		btnCancel = findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		etSearch = (EditText) findViewById(R.id.etSearch);

		rlMySubUser = findViewById(R.id.rlMySubUser);
		tvSubTitle = (TextView) findViewById(R.id.tvSubTitle);
		rlMySubUser.setOnClickListener(this);
		rlMySubUser.setVisibility(View.GONE);
		tvSubTitle.setVisibility(View.GONE);
		tvSubTitle.setText("下属的全部客户");

		topNavMenuView.getLySearch().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the search box only when it is hidden, but hides the nav menu on
						// every tap; the btnCancel branch in onClick reverses both.
						if (lyEditSearch.getVisibility() == View.GONE) {
							lyEditSearch.setVisibility(View.VISIBLE);
							etSearch.setFocusable(true);
							etSearch.setFocusableInTouchMode(true);
							etSearch.requestFocus();
							// 打开软虚拟键盘
							SysUtil.showInputKeyBoard(
									CustomerMainActivity.this, etSearch);
						}
						topNavMenuView.setVisibility(View.GONE);
					}
				});

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		emptyView = findViewById(R.id.commonListEmptyView);
		
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true, true, true, true);

		customerListDataAdapter = new CustomerListDataAdapter(this,
				customerModels);
		// The creator column starts hidden for the user's own list; the type menu handler shows it
		// for every type except 1.
		customerListDataAdapter.setNeedShowCreateUser(false);
		lvDatas.setAdapter(customerListDataAdapter);

	}
	
	private void initMenuPopupWindow() {
		List<SelectDialogItem> items = new ArrayList<SelectDialogItem>();

		// Each key is parsed with Integer.parseInt into loadDataType, so it must be an integer
		// that matches a case in getData; type 7 is not offered here and can only arrive through
		// the LOADDATATYPE extra.
		items.add(new SelectDialogItem("1", "我的客户", true));
		items.add(new SelectDialogItem("2", "我下属的客户", false));
		items.add(new SelectDialogItem("3", "我关注的客户", false));
		items.add(new SelectDialogItem("4", "分享给我的客户", false));
		items.add(new SelectDialogItem("5", "7天未跟进", false));
		items.add(new SelectDialogItem("6", "最近浏览", false));
		items.add(new SelectDialogItem("10", "所有客户(权限内)", false));

		View popView = (View) LayoutInflater.from(this).inflate(
				R.layout.popup_layout, null);
		lvMenu = (ListView) popView.findViewById(R.id.lvDatas);
		menuAdapter = new PopupMenuListAdapter(this, items);
		lvMenu.setAdapter(menuAdapter);
		popupMenuWindow = CommonViewUtil.getPopupWindow(this, popView);

		lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// Position 1 is the subordinates' customers entry, so this check depends on the
				// order of the items added in initMenuPopupWindow.
				if (position == 1) {
					rlMySubUser.setVisibility(View.VISIBLE);
					tvSubTitle.setVisibility(View.VISIBLE);
				} else {
					rlMySubUser.setVisibility(View.GONE);
					tvSubTitle.setVisibility(View.GONE);
				}

				// Single selection: clears every flag, then marks the tapped item.
				menuAdapter.initAllFalse();
				menuAdapter.getItem(position).setSelected(true);
				menuAdapter.notifyDataSetChanged();
				if (popupMenuWindow != null) {
					popupMenuWindow.dismiss();
				}
				// For example, tapping position 6 gives key "10", so getData calls
				// getPermsCustomerList.
				loadDataType = Integer.parseInt(menuAdapter.getItem(position)
						.getKey());

				if (loadDataType == 1) {
					customerListDataAdapter.setNeedShowCreateUser(false);
				} else {
					customerListDataAdapter.setNeedShowCreateUser(true);
				}

				setTitle(menuAdapter.getItem(position).getTypeStr());
				
				//重新加载
				topNavMenuView.hideAllSelView();
				topNavMenuView.initTimeFirstSeleted();
				topNavMenuView.initStatusFirstSeleted();
				start_date = "";
				end_date = "";
				status = "";
				level = "";
				
				
				startDoPull();

			}
		});
	}

	PopupMenuListAdapter menuAdapter;
	ListView lvMenu;
	PopupWindow popupMenuWindow;

	private void showMenuPopupWindo(View view) {
		// Toggles the popup: a second tap while it is showing closes it instead of reopening it.
		if (popupMenuWindow != null && popupMenuWindow.isShowing()) {
			popupMenuWindow.dismiss();
		} else {
			popupMenuWindow.showAsDropDown(view);
		}
	}

	private void initNavMenuItems() {
		List<SelectDialogItem> typesItems = new ArrayList<SelectDialogItem>();

		// The time menu items supply the level filter through timeMenuOnItemClick; they do not set
		// dates.
		List<SelectDialogItem> timeItems = TypesUtil.getCusLevel2();
		List<SelectDialogItem> statusItems = new ArrayList<SelectDialogItem>();

		statusItems.clear();
		// An empty key means all statuses, the same as the default status "".
		statusItems.add(new SelectDialogItem("", "全部状态", true));
		statusItems.addAll(TypesUtil.getCusStatus());

		topNavMenuView.setTimeItems(timeItems);
		topNavMenuView.setStatusItems(statusItems);

		topNavMenuView.setNavMenuOnItemClickListener(this);
	}

	private void setListener() {
		setImgBtnLeftListenr(this);

		// Only the user's own list gets the add button and the type popup on the title; another
		// user's list shows that user's name as the title instead.
		if (tuid.equals(getUid())) {
			setImgBtnRightResAndListenr(R.drawable.btn_add, this);

			setTitleOnClickListern(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showMenuPopupWindo(v);
				}
			});
		} else {
			hideImgBtnRight();
			setTitle(tuname + "的客户");
		}

		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				CustomerModel curModel = customerListDataAdapter.getItem(arg2);
				Intent intent = new Intent(CustomerMainActivity.this,
						CustomerDetailTabActivity.class);
				intent.putExtra("CID",
						curModel.getCid());
				intent.putExtra("CNAME",
						curModel.getName());
				intent.putExtra("CPHONE",
						curModel.getPhone());
				// The detail screen is told that deleting is allowed only when it is opened from
				// list type 1.
				if (loadDataType == 1) {
					intent.putExtra("ISCANDEL", true);
				} else {
					intent.putExtra("ISCANDEL", false);
				}
				startActivity(intent);
				gotoInAnim();
			}
		});

		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Starting again at page 1 makes onGetResult replace the list instead of
						// appending to it.
						currentPage = 1;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// currentPage has already moved past the last loaded page, so with 3 pages
						// it is 4 after page 3 loads, and 4 > 3 stops further requests.
						if (currentPage > totalPageCount) {
							pullToRefreshListView.setHasMoreData(false);
						} else {
							getData();
						}
					}
				});

		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					((InputMethodManager) etSearch.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);

					// An empty search shows a hint and does not reload; the editor action is
					// consumed either way, so the keyboard still closes.
					if (TextUtils.isEmpty(etSearch.getText().toString())) {
						ToastUtil.showMessage(CustomerMainActivity.this,
								"请输入客户名称");
					} else {
						startDoPull();
					}

					return true;
				}
				return false;
			}
		});

	}
	
	/**
	 * Shared entry point for every reload caused by a change of filter, type, search or data.
	 */
	private void startDoPull(){
		currentPage = 1;
		startDoPullRefreshing(pullToRefreshListView);
	}

	private void getData() {

		// Every case requests 20 rows per page; case 10 sends only the search text and the page,
		// so the level, status and date filters do not apply to it.
		switch (loadDataType) {
		case 1:
			CustomerApi.getCustomerList(getToken(), getUid(), "", getGid(),
					level, status, "", start_date, end_date, etSearch
							.getText().toString(), String.valueOf(currentPage),"20", this);
			break;
		case 2:
			CustomerApi.getMySubUserCustomerList(getToken(), getUid(),
					getGid(), level, status, "", start_date, end_date, etSearch
							.getText().toString(), String.valueOf(currentPage),"20", this);
			break;
		
		case 3:
			CustomerApi.getIFollowCustomerList(getToken(), getUid(), getGid(),
					level, status, "", start_date, end_date, etSearch
							.getText().toString(), String.valueOf(currentPage),"20", this);
			break;
			
		case 4:
			CustomerApi.getShareToMeCustomerList(getToken(), getUid(), "", getGid(),
					level, status, "", start_date, end_date, etSearch
							.getText().toString(), String.valueOf(currentPage),"20", this);
			break;
			
			
		case 5: {//7天未跟进
			
			LogUtil.e("jife", "DateTimeUtil.getBefore7DayDate(new Date()):"+DateTimeUtil.getBefore7DayDate(new Date()));
			
			// This local end_date shadows the field, so the cutoff of 7 days before today,
			// formatted as yyyy-MM-dd, applies to this request only.
			String end_date = DateTimeUtil.formatDateTimeByDate(new SimpleDateFormat("yyyy-MM-dd"), DateTimeUtil.getBefore7DayDate(new Date()));
			
			CustomerApi.getCustomerList(getToken(), getUid(), "", getGid(),
					level, status, "", start_date, end_date, etSearch
							.getText().toString(), String.valueOf(currentPage),"20", this);
			break;
		}
			
		case 6://最近浏览
			// Unlike case 5, this writes the start_date field itself; the type menu handler clears
			// it on the next type change.
			start_date = DateTimeUtil.formatDateTimeByDate(new SimpleDateFormat("yyyy-MM-dd"), DateTimeUtil.getBefore7DayDate(new Date()));
			CustomerApi.getRecentViewCustomerList(getToken(), getUid(), getGid(),
					level, status, "", start_date, end_date, etSearch
							.getText().toString(), String.valueOf(currentPage),"20", this);
			break;
			
		case 7:
			// The only case that sends tuid as the owner filter.
			CustomerApi.getCustomerList(getToken(), getUid(), tuid, getGid(),
					level, status, "", start_date, end_date, etSearch
							.getText().toString(), String.valueOf(currentPage),"20", this);
			break;
			
		case 10:
			CustomerApi.getPermsCustomerList(getToken(), getUid(), getGid(),
					 etSearch.getText().toString(), String.valueOf(currentPage),"20", this);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// A successful result for request code 151 reloads the list; all other results are
			// ignored here.
			case 151:
				startDoPull();
				break;
			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		case R.id.imgBtnRight:
			gotoAddActivity();
			break;
		case R.id.btnCancel:// 取消搜索
			SysUtil.hideInput(this);
			// Clearing the text does not reload; the next load simply runs without a name filter.
			etSearch.setText("");
			lyEditSearch.setVisibility(View.GONE);
			topNavMenuView.setVisibility(View.VISIBLE);
			break;
		case R.id.rlMySubUser:
			Intent intent = new Intent(this, MySubUserListActivity.class);
			intent.putExtra("FROM_TYPE", 2);
			startActivity(intent);
			gotoInAnim();
			break;
		default:
			break;
		}

	}

	@Override
	public void onGetResult(String requestUrl, int statusCode,
			JSONObject response) {
		// On failure only the refresh indicator stops, and currentPage stays unchanged, so the
		// next pull requests the same page again.
		if (ErrorCodeUtil.checkStatusCode(statusCode, this, response)) {
			BaseData<CustomerModel> baseData = JSONHelper.getObjectBase(
					response, CustomerModel.class);

			if (baseData != null && baseData.getMeta() != null) {
				// When meta is missing, totalPageCount keeps its previous value.
				totalPageCount = baseData.getMeta().getPage_count();
			}

			List<CustomerModel> results = new ArrayList<CustomerModel>();

			if (baseData != null && baseData.getList() != null) {
				results = baseData.getList();
			}

			if (currentPage == 1) {
				customerModels.clear();
			}
			customerModels.addAll(results);
			customerListDataAdapter.notifyDataSetChanged();
			if (customerModels.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}

			notifyPullRefreshComplete(pullToRefreshListView);

			// Only a count of exactly 1 turns off load-more; with 0 pages it stays on, but after
			// page 1 currentPage is 2 > 0, so the pull-up check in setListener sends no request.
			if (totalPageCount == 1) {
				pullToRefreshListView.setHasMoreData(false);
			} else {
				pullToRefreshListView.setHasMoreData(true);
			}
			// Raised only after a successful response, so the next pull-up asks for the following
			// page.
			currentPage++;
		} else {
			notifyPullRefreshComplete(pullToRefreshListView);
		}

	}

	private void gotoAddActivity() {
		// Opens the add screen with request code 11 and no extra data.
		NavigationUtil.gotoCustomerAddActivity(this,
				11, null);
	}

	@Override
	public void timeMenuOnItemClick(SelectDialogItem selectDialogItem, int position) {
		// The time menu item's key becomes the level filter.
		level = selectDialogItem.getKey();
		startDoPull();
	}

	@Override
	public void statusMenuOnItemClick(SelectDialogItem selectDialogItem,
			int position) {
		status = selectDialogItem.getKey();
		startDoPull();
	}

	@Override
	public void typesMenuOnItemClick(SelectDialogItem selectDialogItem,
			int position) {

	}

}
