/*
 * Shows a paged, pull-to-refresh list of contracts of one of four list types, picked from a popup
 * menu on the title, and narrows it by time range, status and a name search. Every filter change
 * resets the page to 1 and restarts the refresh. getData sends the request for the current type
 * with the shared fields status, start_date, end_date and the search text, and onGetResult gets
 * the reply through ApiCallBack. A page-1 reply replaces the list, later pages add to it, and
 * currentPage then moves on so the next pull-up asks for the following page.
 */
package com.bravania.android.activity.customer.contract;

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
import cn.jpush.android.api.customer.ContractApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.IActionCmdHandler;
import com.bravania.android.R;
import com.bravania.android.activity.common.MySubUserListActivity;
import com.bravania.android.adapter.PopupMenuListAdapter;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.SelectDialogItem;
import com.bravania.android.model.customer.ContractModel;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.view.CommonMainTopNavMenuView;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.util.SysUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class ContractMainActivity extends BaseActivity implements
		View.OnClickListener, CommonMainTopNavMenuView.TopNavMenuOnItemClickListener, ApiCallBack {

	ListView lvMenu;
	PopupMenuListAdapter menuAdapter;
	PopupWindow popupMenuWindow;

	Context context;
	View emptyView;

	public static final String LOADDATATYPE = "LOADDATATYPE";
	/**
	 * Read from the intent in getIntentData, then replaced by the popup menu key; it picks the API
	 * call in getData, whether the adapter shows the creator, and the ISCANDEL flag passed to the
	 * detail screen.
	 */
	int loadDataType = 1;// 1我的合同 2我下属的合同 3我关注的合同 4最近浏览

	CommonMainTopNavMenuView topNavMenuView;

	public static final String TUID = "TUID";
	/**
	 * User whose contracts type 1 lists; setListener compares it with getUid(), and getData puts
	 * the current uid here if it is still empty at request time.
	 */
	String tuid = "";

	public static final String TUNAME = "TUNAME";
	String tuname = "";

	View lyEditSearch;
	View btnCancel;
	EditText etSearch;

	View rlMySubUser;
	TextView tvSubTitle;

	/**
	 * Next page to request, not the last one loaded: it starts at 1, goes back to 1 on every
	 * reload, and rises by one after each successful reply; totalPageCount comes from the reply's
	 * page_count.
	 */
	int currentPage = 1;
	int totalPageCount = 0;

	/**
	 * Filter values sent with every request; an empty string is sent when no status or time range
	 * is chosen.
	 */
	String status = "";// 状态
	String start_date = "";// 开始日期
	String end_date = "";// 结束日期

	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	List<ContractModel> contractModels = new ArrayList<ContractModel>();
	ContractListAdapter contractListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.customer_main);
		initViews();
		initNavMenuItems();
		// setListener calls tuid.equals and sets the title from tuname, so the intent extras must
		// be read before it runs.
		getIntentData();
		initMenuPopupWindow();
		setListener();
		// The first load starts only after setListener, so the refresh listener that calls getData
		// is already attached.
		startDoPullRefreshing(pullToRefreshListView);

		// Only CMD_REFRESH_CONTRACT_DATA is handled; it reloads from page 1 and keeps the current
		// type and filters, while other commands are ignored.
		setActionCmdHandler(new IActionCmdHandler() {

			@Override
			public void onReceiveCmd(int actionCmd, Intent data) {
				switch (actionCmd) {
				case ActionCMDConstant.CMD_REFRESH_CONTRACT_DATA:
					startDoPull();
					break;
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
		this.context = this;
		setTitle("我的合同");
		topNavMenuView = (CommonMainTopNavMenuView) findViewById(R.id.topNavMenuView);
		topNavMenuView.showSearchView();
		topNavMenuView.hideNavTypeView();
		topNavMenuView.setTimeItems(TypesUtil.getTopNavMenuTimeSelItems());
		topNavMenuView.setNavMenuOnItemClickListener(this);

		lyEditSearch = findViewById(R.id.lyEditSearch);
		btnCancel = findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		etSearch = (EditText) findViewById(R.id.etSearch);
		etSearch.setHint("请输入合同名称");

		rlMySubUser = findViewById(R.id.rlMySubUser);
		tvSubTitle = (TextView) findViewById(R.id.tvSubTitle);
		rlMySubUser.setOnClickListener(this);
		rlMySubUser.setVisibility(View.GONE);
		tvSubTitle.setVisibility(View.GONE);
		tvSubTitle.setText("下属的全部合同");

		// The search icon swaps the nav menu for the search row; btnCancel in onClick swaps them
		// back and clears the text.
		topNavMenuView.getLySearch().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Focus and keyboard are requested only when the row was hidden, but the
						// nav menu is hidden on every tap.
						if (lyEditSearch.getVisibility() == View.GONE) {
							lyEditSearch.setVisibility(View.VISIBLE);
							etSearch.setFocusable(true);
							etSearch.setFocusableInTouchMode(true);
							etSearch.requestFocus();
							SysUtil.showInputKeyBoard(
									ContractMainActivity.this, etSearch);
						}
						topNavMenuView.setVisibility(View.GONE);
					}
				});

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		emptyView = findViewById(R.id.commonListEmptyView);

		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				true, true, true);
		// The adapter is built on contractModels itself, so onGetResult changes that list in place
		// and then calls notifyDataSetChanged.
		contractListAdapter = new ContractListAdapter(this, contractModels);
		contractListAdapter.setNeedShowCreateUser(false);
		lvDatas.setAdapter(contractListAdapter);
	}

	private void initNavMenuItems() {
		List<SelectDialogItem> statusItems = new ArrayList<SelectDialogItem>();

		// Leading "all" entry with an empty key, so choosing it sets status to "" through
		// statusMenuOnItemClick.
		statusItems.add(new SelectDialogItem("", "全部状态", false));
		statusItems.addAll(TypesUtil.getContractStatusItems());

		topNavMenuView.setTimeItems(TypesUtil.getTopNavMenuTimeSelItems());
		topNavMenuView.setStatusItems(statusItems);
		topNavMenuView.setNavMenuOnItemClickListener(this);

		// 选中状态
		statusItems.get(0).setSelected(true);
		topNavMenuView.initStatusPosSeleted(0);

	}

	private void initMenuPopupWindow() {
		// The keys must be the numeric strings 1 to 4 that getData switches on, because the click
		// handler parses them into loadDataType; only the first starts as selected, to match the
		// default type 1.
		List<SelectDialogItem> items = new ArrayList<SelectDialogItem>();
		items.add(new SelectDialogItem("1", "我的合同", true));
		items.add(new SelectDialogItem("2", "我下属的合同", false));
		items.add(new SelectDialogItem("3", "我关注的合同", false));
		items.add(new SelectDialogItem("4", "最近浏览", false));

		View popView = LayoutInflater.from(this).inflate(
				R.layout.popup_layout, null);
		lvMenu = (ListView) popView.findViewById(R.id.lvDatas);
		menuAdapter = new PopupMenuListAdapter(this, items);
		lvMenu.setAdapter(menuAdapter);

		popupMenuWindow = CommonViewUtil.getPopupWindow(this, popView);

		lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// Position 1 (key "2", subordinates' contracts) is the only type that shows the
				// row for picking a subordinate.
				if (pos == 1) {
					rlMySubUser.setVisibility(View.VISIBLE);
					tvSubTitle.setVisibility(View.VISIBLE);
				} else {
					rlMySubUser.setVisibility(View.GONE);
					tvSubTitle.setVisibility(View.GONE);
				}
				menuAdapter.initAllFalse();
				menuAdapter.getItem(pos).setSelected(true);

				menuAdapter.notifyDataSetChanged();

				if (popupMenuWindow != null) {
					popupMenuWindow.dismiss();
				}

				// Integer.parseInt would throw NumberFormatException if a menu key were not
				// numeric.
				loadDataType = Integer.parseInt(menuAdapter.getItem(pos)
						.getKey());

				// 非我的合同显示创建人
				if (loadDataType == 1) {
					contractListAdapter.setNeedShowCreateUser(false);
				} else {
					contractListAdapter.setNeedShowCreateUser(true);
				}
				setTitle(menuAdapter.getItem(pos).getTypeStr());
				// ---------设定筛选条件为默认
				topNavMenuView.hideAllSelView();
				topNavMenuView.initTimeFirstSeleted();
				topNavMenuView.initStatusFirstSeleted();
				status = "";
				start_date = "";
				end_date = "";
				startDoPull();
			}
		});
	}

	/**
	 * Toggles the menu: a second tap on the title while it shows closes it.
	 */
	private void showMenuPopupWindo(View view) {
		if (popupMenuWindow != null && popupMenuWindow.isShowing()) {
			popupMenuWindow.dismiss();
		} else {
			popupMenuWindow.showAsDropDown(view);
		}
	}

	private void setListener() {
		setImgBtnLeftListenr(this);
		// Only when the listed user is the current user does the screen offer the add button and
		// the type menu on the title; otherwise it shows tuname's contracts under a fixed title.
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
			setTitle(tuname + "的合同");
		}

		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(ContractMainActivity.this,
						ContractDetailTabActivity.class);
				// arg2 is used as an index into contractModels as it is.
				intent.putExtra("data", contractModels.get(arg2));

				// The detail screen gets ISCANDEL true only for type 1 and false for every other
				// type.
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
						// Pull-down always reloads from page 1, which makes onGetResult clear the
						// list.
						currentPage = 1;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// currentPage already points past the last page loaded; e.g. with 3 pages,
						// after page 3 it is 4, and 4 > 3 stops further requests.
						if (currentPage > totalPageCount) {
							pullToRefreshListView.setHasMoreData(false);
						} else {
							getData();
						}

					}
				});

		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Both the Search and Done keyboard actions start a search; an empty box only
				// shows a toast, and true is returned so the action is consumed either way.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) { // 处理搜索事件
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					// 内容搜索
					if (TextUtils.isEmpty(etSearch.getText().toString())) {
						ToastUtil.showMessage(ContractMainActivity.this,"请输入合同名称");
					} else {
						startDoPull();
					}
					return true;
				}
				return false;
			}
		});
	}

	private void startDoPull() {
		currentPage = 1;
		startDoPullRefreshing(pullToRefreshListView);
	}

	private void getData() {
		// Each type calls its own list API with page size "20" and the page number as a string; a
		// type outside 1 to 4 sends no request.
		switch (loadDataType) {
		case 1:// 我的
			// Falls back to the current user, so type 1 with no target user lists the user's own
			// contracts.
			if (TextUtils.isEmpty(tuid)) {
				tuid = getUid();
			}
			ContractApi.getMyContractList(getToken(), getGid(), getUid(), tuid, "", "",status, start_date, end_date, 
					etSearch.getText().toString(), "" + currentPage,"20", this);
			break;
		case 2:// 我下属的合同
			ContractApi.getISubContractList(getToken(), getGid(), getUid(),status, start_date, end_date, 
					etSearch.getText().toString(), "" + currentPage,"20", this);
			break;
		case 3:// 我关注的合同
			ContractApi.getMyCareContractList(getToken(), getGid(), getUid(),status, start_date, end_date, 
					etSearch.getText().toString(), "" + currentPage,"20", this);
			break;
		case 4:// 最近浏览
			ContractApi.getIRecentViewContractList(getToken(), getGid(),getUid(), status, start_date, end_date, 
					etSearch.getText().toString(), "" + currentPage,"20", this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 151 is the request code used by gotoAddActivity, so a contract saved there reloads the
		// list from page 1.
		if (resultCode == RESULT_OK && requestCode == 151) {
			startDoPull();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		case R.id.rlMySubUser:
			intent = new Intent(this, MySubUserListActivity.class);
			intent.putExtra("FROM_TYPE", 6);
			startActivity(intent);
			gotoInAnim();
			break;
		case R.id.imgBtnRight:
			gotoAddActivity();
			break;
		case R.id.btnCancel:
			SysUtil.hideInput(this);
			etSearch.setText("");
			lyEditSearch.setVisibility(View.GONE);
			topNavMenuView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetResult(String requestUrl, int statusCode,
			JSONObject response) {
		// On a failed status check only the refresh indicator is closed; the list, page and page
		// count stay as they were.
		if (ErrorCodeUtil.checkStatusCode(statusCode, this, response)) {
			BaseData<ContractModel> baseData = JSONHelper.getObjectBase(
					response, ContractModel.class);
			if (baseData != null && baseData.getMeta() != null) {
				totalPageCount = baseData.getMeta().getPage_count();
			}

			// A reply without a list counts as empty, so a page-1 reply with no list clears the
			// rows and shows the empty view.
			List<ContractModel> results = new ArrayList<ContractModel>();
			if (baseData != null && baseData.getList() != null) {
				results = baseData.getList();
			}

			// Page 1 replaces the rows, so reloads do not stack on old results; later pages add to
			// the end.
			if (currentPage == 1) {
				contractModels.clear();
			}
			contractModels.addAll(results);
			contractListAdapter.notifyDataSetChanged();

			if (contractModels.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}

			notifyPullRefreshComplete(pullToRefreshListView);

			// Only a page count of exactly 1 turns off loading more here; for larger counts the
			// page check in onPullUpToRefresh stops further requests.
			if (totalPageCount == 1) {
				pullToRefreshListView.setHasMoreData(false);
			} else {
				pullToRefreshListView.setHasMoreData(true);
			}
			currentPage++;
		} else {
			notifyPullRefreshComplete(pullToRefreshListView);
		}
	}

	private void gotoAddActivity() {
		Intent intent = new Intent(this, ContractAddActivity.class);
		startActivityForResult(intent, 151);
		gotoInAnim();
	}

	@Override
	public void timeMenuOnItemClick(SelectDialogItem selectDialogItem,int position) {
		// Dates are sent as yyyy-MM-dd, and each case builds its own Calendar from the current
		// time.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		switch (position) {
		case 0:// 全部时间
			start_date = "";
			end_date = "";
			break;
		case 1:// 本周
		{
			Calendar setCalendar = Calendar.getInstance();
			start_date = DateTimeUtil.getCurrentWeekMonday(setCalendar, dateFormat);
			end_date = DateTimeUtil.getPreviousSunday(setCalendar, dateFormat);
		}
			break;
		case 2:// 上周
		{
			Calendar setCalendar = Calendar.getInstance();
			// Moving the date back seven days makes the same week helpers give last week's Monday
			// to Sunday; the lenient Calendar carries this across month and year starts.
			setCalendar.set(Calendar.DATE, setCalendar.get(Calendar.DATE) - 7);
			start_date = DateTimeUtil.getCurrentWeekMonday(setCalendar, dateFormat);
			end_date = DateTimeUtil.getPreviousSunday(setCalendar, dateFormat);
		}
			break;
		case 3:// 本月
		{
			Calendar setCalendar = Calendar.getInstance();
			start_date = DateTimeUtil.getCurrentMonthBeginDate(setCalendar,
					dateFormat);
			end_date = DateTimeUtil
					.getCurrentMonthEndDate(setCalendar, dateFormat);
		}
			break;
		case 4:// 上月
		{
			// Only the month moves, so the month start and end helpers give the whole previous
			// month.
			Calendar setCalendar = Calendar.getInstance();
			// In January this moves to December of the previous year.
			setCalendar.add(Calendar.MONTH, -1);
			start_date = DateTimeUtil.getCurrentMonthBeginDate(setCalendar,
					dateFormat);
			end_date = DateTimeUtil
					.getCurrentMonthEndDate(setCalendar, dateFormat);
		}
			break;
		default:
			break;
		}
		// Every position, including an unknown one that leaves the dates unchanged, reloads from
		// page 1.
		startDoPull();
	}

	@Override
	public void statusMenuOnItemClick(SelectDialogItem selectDialogItem,
			int position) {
		// The chosen item's key becomes the status filter; the leading item's empty key removes
		// the filter.
		status = selectDialogItem.getKey();
		startDoPull();
	}

	@Override
	public void typesMenuOnItemClick(SelectDialogItem selectDialogItem,
			int position) {

	}
}
