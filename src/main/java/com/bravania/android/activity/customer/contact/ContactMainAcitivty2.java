/*
 * Shows a pageable, alphabetically sorted contact list of one of several list types, and lets the
 * user switch type from a title drop-down, search by name, jump by letter, open a contact's detail
 * page and call or text the contact. onCreate reads the list type and the viewed user's id from
 * the Intent, builds the drop-down and listeners, then starts a pull refresh. getContactList picks
 * the server call for the current loadDataType and page. onGetResult merges the returned page into
 * contactModels, re-sorts it and advances currentPage. contactModels is the one list read by
 * DataAdapter, alphaIndexer and the row click handler, and a broadcast command, the search button,
 * the drop-down or a successful add each restart loading.
 */
package com.bravania.android.activity.customer.contact;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalravio.android.ActionCMDConstant;
import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.customer.CustomerContactApi;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.IActionCmdHandler;
import com.bravania.android.R;
import com.bravania.android.activity.common.MySubUserListActivity;
import com.bravania.android.adapter.PopupMenuListAdapter;
import com.bravania.android.model.Attendance;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.SelectDialogItem;
import com.bravania.android.model.customer.Customer_ContactModel;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.comparator.CustomerContactComparator;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.cusdialog.listener.ListItemOnItemClickListener;
import com.oblatro.cusdialog.model.ListFunItem;
import com.oblatro.cusdialog.util.CusDialogTools;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.util.IntentUtil;
import com.oblatro.util.pinyin.PinYin;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/**
 * Description: 我的联系人主页面
 */
public class ContactMainAcitivty2 extends BaseActivity implements
		View.OnClickListener, ApiCallBack{

	/**
	 * loadDataType = 我创建的 (1)、我下属创建的(2)、我关注的(3)、分享给我的(4)、7天未跟进(5)、最近浏览(6)，个人的(7)
	 */
	public static final String LOADDATATYPE = "LOADDATATYPE";
	/** 可选参数 个人UID */
	public static final String TUID = "TUID";
	public static final String TUNAME = "TUNAME";
	/**
	 * Selects which server list getContactList requests; it starts as 1 and is then replaced by
	 * the Intent value, a drop-down key (1 to 6) or a reset to 1 after adding a contact.
	 */
	int loadDataType = 1;
	String tuid = ""; // 个人uid
	String tuname = ""; // 个人姓名
	View emptyView;
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	LinearLayout lyIndexer; // 侧边字母排序栏

	RelativeLayout rlSectionToast;
	TextView tvSectionToast;

	Context context;
	EditText etFilter; // 过滤条件
	Button btnSearch;

	PopupWindow popupMenuWindow;
	ListView lvMenu;
	PopupMenuListAdapter menuAdapter;
	DataAdapter adapter;

	/**
	 * Backing list for DataAdapter; page 1 replaces its contents, later pages append to it, and it
	 * is re-sorted after each successful response.
	 */
	List<Customer_ContactModel> contactModels = new ArrayList<Customer_ContactModel>();

	// 排序界面字母排序栏
	String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * Next page to request; onGetResult increments it after each successful response, so it stays
	 * one ahead of the last page loaded.
	 */
	int currentPage = 1;
	/**
	 * Filter text captured when page 1 is requested and reused for later pages, so edits to the
	 * search box do not mix results of two searches.
	 */
	private String curFilter = "";
	/**
	 * Page count from the response's meta block; it keeps its previous value when a response has
	 * no meta.
	 */
	int totalPageCount = 0;
	/**我下属的*/
	View rlMySubUser;
	TextView tvSubTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.customer_contact_main2);
		// initViews must run first because the later steps use the views it finds; getIntentData
		// must precede initMenuPopupWindow, which marks the drop-down entry from loadDataType, and
		// setListener, which compares tuid with the current user.
		initViews();
		getIntentData();
		initMenuPopupWindow();
		setListener();
		// Loading starts only after setListener has attached the refresh listener, since the
		// request reads the search field and the state set above.
		startDoPullRefreshing(pullToRefreshListView);
		// Reloads from page 1 when the contact-refresh command arrives; any other command is
		// ignored.
		setActionCmdHandler(new IActionCmdHandler() {

			@Override
			public void onReceiveCmd(int cmd, Intent data) {
				switch (cmd) {
				case ActionCMDConstant.CMD_REFRESH_CONTACT_DATA:
					currentPage = 1;
					startDoPullRefreshing(pullToRefreshListView);
					break;
				default:
					break;
				}
			}
		});
	}

	List<Attendance> attendances = new ArrayList<Attendance>();

	/** 初始化view */
	private void initViews() {
		context = this;
		setTitle("我的联系人");
		emptyView = findViewById(R.id.commonListFilterEmptyView);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				true, true, false);

		rlMySubUser = findViewById(R.id.rlMySubUser);
		tvSubTitle = (TextView) findViewById(R.id.tvSubTitle);
		// The sub-user row stays hidden until the drop-down entry at position 1 is picked.
		rlMySubUser.setVisibility(View.GONE);
		tvSubTitle.setVisibility(View.GONE);
		rlMySubUser.setOnClickListener(this);
		etFilter = (EditText) findViewById(R.id.etFilter);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		etFilter.setHint("请输入要查询的联系人姓名");
		btnSearch.setVisibility(View.VISIBLE);
		lyIndexer = (LinearLayout) findViewById(R.id.lyIndexer);
		rlSectionToast = (RelativeLayout) findViewById(R.id.rlSectionToast);
		tvSectionToast = (TextView) findViewById(R.id.tvSectionToast);
		// Draws the side index from alphabet; the same string is passed to the touch listener in
		// setListener.
		CommonViewUtil.drawSideIndex(this, lyIndexer, alphabet);
		adapter = new DataAdapter();
		lvDatas.setAdapter(adapter);
		lvDatas.setDividerHeight(0);
		lvDatas.setVerticalScrollBarEnabled(false);
	}

	/** 获取Intent传递的数据 */
	private void getIntentData() {
		// tuid later decides in setListener whether the screen shows the user's own list, and for
		// type 7 it is sent as the owner id.
		loadDataType = getIntentIntByKey(LOADDATATYPE);
		tuid = getIntentStringByKey(TUID);
		tuname = getIntentStringByKey(TUNAME);
	}

	// 初始化标题下拉菜单逻辑
	private void initMenuPopupWindow() {
		List<SelectDialogItem> selectDialogItems = new ArrayList<SelectDialogItem>();
		selectDialogItems.add(new SelectDialogItem("1", "我的联系人", false));
		selectDialogItems.add(new SelectDialogItem("2", "我下属的联系人", false));
		selectDialogItems.add(new SelectDialogItem("3", "我关注的联系人", false));
		selectDialogItems.add(new SelectDialogItem("4", "分享给我的联系人", false));
		selectDialogItems.add(new SelectDialogItem("5", "7天未跟进", false));
		selectDialogItems.add(new SelectDialogItem("6", "最近浏览", false));
		// Only type 2 preselects its own entry; every other type, including 5, 6 and 7, marks the
		// first entry as selected.
		if (loadDataType == 2) {
			selectDialogItems.get(1).setSelected(true);
		} else {
			selectDialogItems.get(0).setSelected(true);
		}
		View popView = LayoutInflater.from(this).inflate(
				R.layout.popup_layout, null);
		lvMenu = (ListView) popView.findViewById(R.id.lvDatas);
		menuAdapter = new PopupMenuListAdapter(this, selectDialogItems);
		lvMenu.setAdapter(menuAdapter);
		popupMenuWindow = CommonViewUtil.getPopupWindow(this, popView);
		lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 1 is the subordinates' entry, so only it shows the row that opens the
				// sub-user list.
				if(position==1){
					rlMySubUser.setVisibility(View.VISIBLE);
					tvSubTitle.setVisibility(View.VISIBLE);
				}else{
					rlMySubUser.setVisibility(View.GONE);
					tvSubTitle.setVisibility(View.GONE);
				}
				menuAdapter.initAllFalse();
				menuAdapter.getItem(position).setSelected(true);
				menuAdapter.notifyDataSetChanged();
				if (popupMenuWindow != null) {
					popupMenuWindow.dismiss();
				}
				// The item key, not its position, becomes loadDataType; the keys run from 1 to 6,
				// so type 7 can only come from the Intent.
				loadDataType = Integer.parseInt(menuAdapter.getItem(position)
						.getKey());
				setTitle(menuAdapter.getItem(position).getTypeStr());
				currentPage = 1;
				startDoPullRefreshing(pullToRefreshListView);
			}
		});

	}

	/** 显示弹出选择菜单 */
	private void showMenuPopupWindo(View view) {
		// Toggles the drop-down, so a second tap on the title closes it.
		if (popupMenuWindow != null && popupMenuWindow.isShowing()) {
			popupMenuWindow.dismiss();
		} else {
			popupMenuWindow.showAsDropDown(view);
		}

	}

	// 设置事件
	private void setListener() {
		btnSearch.setOnClickListener(this);
		setImgBtnLeftListenr(this);
		// Only when tuid is the current user are the add button and title drop-down enabled;
		// otherwise the title names the viewed person and the type cannot be switched here.
		if (tuid.equals(getUid())) {// 如果是查看自己的联系人，就可以新增和切换联系人
			setImgBtnRightResAndListenr(R.drawable.btn_add, this);
			setTitleOnClickListern(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMenuPopupWindo(v);
				}
			});
		} else {// 否则就不显示右上角的按钮，标题设置为查看"XXXXX"的联系人
			hideImgBtnRight();
			setTitle(tuname + "的联系人");
		}
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Customer_ContactModel curModel = adapter.getItem(position);
				boolean isCanDel = false;
				// Only type 1 lets the detail page offer deletion; the flag is computed on each
				// tap, so it follows the type currently shown.
				if (loadDataType == 1) {// 我创建的联系人才能删除
					isCanDel = true;
				} else {
					isCanDel = false;
				}
				NavigationUtil.gotoContactDetailTabAcitivty(context, "",
						curModel, isCanDel);

			}
		});
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down always reloads page 1, which also captures the search box text
						// again as the filter.
						currentPage = 1;
						getContactList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						LogUtil.d("jife", "==onPullUpToRefresh==" + currentPage
								+ "totalPageCount：" + totalPageCount);
						// With 3 pages, successful loads move currentPage to 2, 3 and then 4; at 4
						// the check 4 > 3 stops further requests and marks no more data.
						if (currentPage > totalPageCount) {// 大于总页数，提示无更多数据
							pullToRefreshListView.setHasMoreData(false);
						} else {
							getContactList();
						}

					}
				});
		// 初始化索引栏和监听
		CommonViewUtil.addSideIndexerOnTuchListener(this, null, lyIndexer,
				alphabet, rlSectionToast, tvSectionToast, lvDatas, this);
	}

	/**
	 * 通过按键获取listView中item的下标
	 */
	public int alphaIndexer(String s) {
		LogUtil.e("jife", "s:" + s);
		int position = -1;
		// Scans rows in their sorted order and returns the first whose name's pinyin starts with
		// s, ignoring case; for s "W", a name with pinyin "wang" matches. Returns -1 when nothing
		// matches or the adapter does not exist yet.
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				Customer_ContactModel contactModel = adapter.getItem(i);
				String pinyin = PinYin.getPinYin(contactModel.getName());
				if (pinyin.toLowerCase().startsWith(s.toLowerCase())) {
					position = i;
					break;
				}
			}
			return position;
		}
		return position;
	}

	/**
	 * 获取联系人 loadDataType = 1(我创建的)、2(我下属创建的)、3(我关注的)、4(分享给我的)、5(7天未跟进)、6(最近浏览)、7(个人的)
	 */
	private void getContactList() {
		// Every request asks for 20 rows of currentPage, using the filter text of page 1, so paging
		// stays within the current search. A type outside 1 to 7 sends no request.
		String name = etFilter.getText().toString();
		if (currentPage > 1) {
			name = curFilter;
		} else {
			curFilter = name;
		}
		switch (loadDataType) {
		case 1:
			CustomerContactApi.getICreateContactList(getToken(), getUid(), "",
					getGid(), "", "", "", name, String
							.valueOf(currentPage), "20", this);
			break;
		case 2:
			CustomerContactApi.getMySubUserContactList(getToken(), getUid(),
					getGid(), "", "", "", "", "", name,
					String.valueOf(currentPage), "20", this);
			break;
		case 3:
			CustomerContactApi.getIFollowContactList(getToken(), getUid(),
					getGid(), "", "", "", "", "", name,
					String.valueOf(currentPage), "20", this);
			break;
		case 4:
			CustomerContactApi.getShareToMeContactList(getToken(), getUid(),
					getGid(), "", "", name, String
							.valueOf(currentPage), "20", this);
			break;
		case 5:
			// Type 5 reuses the type 1 request with a yyyy-MM-dd date seven days before today
			// added, in a different argument position from the one type 6 fills.
			String endDate = DateTimeUtil.formatDateTimeByDate(
					new SimpleDateFormat("yyyy-MM-dd"),
					DateTimeUtil.getBefore7DayDate(new Date()));
			CustomerContactApi.getICreateContactList(getToken(), getUid(), "",
					getGid(), "", endDate, "", name,
					String.valueOf(currentPage), "20", this);
			break;
		case 6:
			String startdate = DateTimeUtil.formatDateTimeByDate(
					new SimpleDateFormat("yyyy-MM-dd"),
					DateTimeUtil.getBefore7DayDate(new Date()));
			CustomerContactApi.getRecentViewContactList(getToken(), getUid(),
					getGid(), "", "", "", startdate, "", name, String.valueOf(currentPage), "20",
					this);
			break;
		case 7:
			// Type 7 is the type 1 request except that tuid from the Intent fills the third
			// argument.
			CustomerContactApi.getICreateContactList(getToken(), getUid(), tuid,
					getGid(), "", "", "", name, String
							.valueOf(currentPage), "20", this);
			break;
		default:
			break;
		}

	}

	@Override
	public void onGetResult(String requestUrl, int statusCode,
			JSONObject response) {
		// The refresh indicator is stopped before the status check, so it ends even when the
		// request fails.
		notifyPullRefreshComplete(pullToRefreshListView);
		// On a failed status nothing else changes and currentPage is not advanced, so the next
		// pull-up asks for the same page again.
		if (ErrorCodeUtil.checkStatusCode(statusCode, context, response)) {
			BaseData<Customer_ContactModel> handleModel = JSONHelper
					.getObjectBase(response, Customer_ContactModel.class);

			if (handleModel != null && handleModel.getMeta() != null) {
				totalPageCount = handleModel.getMeta().getPage_count();
			}
			// A response without a list is treated as an empty page.
			List<Customer_ContactModel> results = new ArrayList<Customer_ContactModel>();
			if (handleModel != null && handleModel.getList() != null) {
				results = handleModel.getList();
			}
			// Page 1 replaces the data, which also drops rows of a previous type or filter.
			if(currentPage==1){
				contactModels.clear();
			}
			contactModels.addAll(results);
			if (contactModels.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}

			// The whole accumulated list is re-sorted, so rows from a later page can land before
			// rows already shown; alphaIndexer and the letter headers rely on this order.
			Collections.sort(contactModels, new CustomerContactComparator());
			adapter.notifyDataSetChanged();

			// A single page disables pull-up loading; any other count, including 0, leaves it
			// enabled, and onPullUpToRefresh then stops once currentPage exceeds totalPageCount.
			if (totalPageCount == 1) {
				pullToRefreshListView.setHasMoreData(false);
				pullToRefreshListView.setPullLoadEnabled(false);
			} else {
				pullToRefreshListView.setHasMoreData(true);
				pullToRefreshListView.setPullLoadEnabled(true);
			}
			currentPage++;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 82 is the request code the add button passes when opening the add screen; after a
			// successful add the list switches back to type 1 and its drop-down entry, then
			// reloads.
			case 82:
				loadDataType = 1;
				rlMySubUser.setVisibility(View.GONE);
				tvSubTitle.setVisibility(View.GONE);
				menuAdapter.initAllFalse();
				menuAdapter.getItem(0).setSelected(true);
				menuAdapter.notifyDataSetChanged();
				setTitle(menuAdapter.getItem(0).getTypeStr());
				startDoPullRefreshing(pullToRefreshListView);
				break;

			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 联系人列表适配器
	 */
	class DataAdapter extends BaseAdapter {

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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row and its ViewHolder when one is given, so findViewById runs
			// only when a row is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.customer_contact_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.lyCatalog = convertView
						.findViewById(R.id.lyCatalog);
				holder.imgHeader = (RoundedImageView) convertView
						.findViewById(R.id.imgHeader);
				holder.imgBtnCall = (ImageView) convertView
						.findViewById(R.id.imgBtnCall);
				holder.tvLastName = (TextView) convertView
						.findViewById(R.id.tvLastName);
				holder.tvCatalog = (TextView) convertView
						.findViewById(R.id.tvCatalog);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tvName);
				holder.tvPhone = (TextView) convertView
						.findViewById(R.id.tvPhone);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Customer_ContactModel contactModel = contactModels
					.get(position);
			// CommonUtil decides from the position, the contact and this adapter whether a letter
			// header starts here, which depends on contactModels being sorted.
			if (CommonUtil.isNeedShowCategory(position, contactModel, this)) {
				// 如果是新的索引，就显示
				holder.lyCatalog.setVisibility(View.VISIBLE);
				// 对名字转拼音处理
				String pinyin = CommonUtil.getNameFirstLeter(contactModel
						.getName());
				holder.tvCatalog.setText(pinyin);
			} else {
				holder.lyCatalog.setVisibility(View.GONE);
			}
			// 绑定数据
			String conName = contactModel.getName();
			holder.tvName.setText(conName);

			// The avatar placeholder shows the last character of the name with spaces removed, in
			// upper case. For example, "Li Ming" becomes "LiMing", giving "G".
			// 如果姓名中带空格，则去掉空格
			conName = conName.replace(" ", "");
			if (conName.length() > 0) {
				String lastName = conName.substring(conName.length() - 1);
				holder.tvLastName.setText(lastName.toUpperCase());
			} else {
				holder.tvLastName.setText("");
			}

			// Joins department and position with a space, so "Sales" and "Manager" give "Sales
			// Manager", and uses the first mobile number only when both are empty.
			StringBuffer phoneOrDepPos = new StringBuffer();
			if (!TextUtils.isEmpty(contactModel.getDept_name())) {
				phoneOrDepPos.append(contactModel.getDept_name()).append(" ");
			}
			if (!TextUtils.isEmpty(contactModel.getPosition())) {
				phoneOrDepPos.append(contactModel.getPosition());
			}
			// 如果没有部门和职位，显示手机号1
			if (phoneOrDepPos.length() == 0
					&& !TextUtils.isEmpty(contactModel.getMobile_1())) {
				phoneOrDepPos.append(contactModel.getMobile_1());
			}
			holder.tvPhone.setText(phoneOrDepPos);
			holder.tvPhone.setText(phoneOrDepPos);
			// 显示图片
			if (contactModel.getHeadimg() != null
					&& !TextUtils.isEmpty(contactModel.getHeadimg().getThumbs())) {
				// 如果有头像，就显示圆角图片
				CommonViewUtil.setRoundImageView(holder.imgHeader);
				// With a thumbnail, the initial letter is hidden and the image is loaded from the
				// thumbnail path appended to GlobalConfig.BASE_URL.
				holder.tvLastName.setVisibility(View.GONE);
				ImageLoader.getInstance()
						.displayImage(
								GlobalConfig.BASE_URL
										+ contactModel.getHeadimg()
												.getThumbs(),
								holder.imgHeader,
								BaseApplication
										.getUserCircularHeaderDisplayOptions());
			} else {
				// Without one, the mask drawable is set and the initial letter shown; both
				// branches set every view, so a recycled row keeps nothing from its earlier
				// contact.
				CommonViewUtil.setRoundImageViewNoParam(holder.imgHeader);
				holder.tvLastName.setVisibility(View.VISIBLE);
				holder.imgHeader
						.setImageResource(R.drawable.ic_header_circular_mask);
			}

			// The listener is replaced on every bind so a recycled row's button opens the dialog
			// for the contact now at this position.
			holder.imgBtnCall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showMoreDialog(contactModel);
				}
			});
			return convertView;
		}

		/**
		 * Caches the child views of one row; it is stored as the row's tag when the row is
		 * inflated.
		 */
		class ViewHolder {
			View lyCatalog;
			RoundedImageView imgHeader;
			ImageView imgBtnCall;
			TextView tvLastName;
			TextView tvCatalog;
			TextView tvName;
			TextView tvPhone;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// Opens the subordinate user list with FROM_TYPE 3; no result is requested from it.
		case R.id.rlMySubUser:
			intent = new Intent(this,MySubUserListActivity.class);
			intent.putExtra("FROM_TYPE", 3);
			startActivity(intent);
			gotoInAnim();
			break;
		case R.id.btnSearch:
			// An empty filter is rejected with a toast, so clearing a search takes a pull-down
			// refresh, which reloads page 1 with the empty text.
			if(TextUtils.isEmpty(etFilter.getText().toString())){
				ToastUtil.showMessage(this, "请输入要搜索的联系人姓名");
			}else{
				currentPage = 1;
				startDoPullRefreshing(pullToRefreshListView);
			}
			break;
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		case R.id.imgBtnRight:// 新增按钮
			NavigationUtil.gotoContactAddActivity(this, "", "", "",
					11, null, 82);
			break;
		default:
			break;
		}
	}

	/** 显示更多菜单 */
	private void showMoreDialog(final Customer_ContactModel contactModel) {
		// Adds dialog entries only for numbers that are present: the landline gives a call item
		// and each mobile gives a call and a text item, in that order; with no numbers the dialog
		// gets an empty list.
		List<ListFunItem> funItems = new ArrayList<ListFunItem>();
		if (!TextUtils.isEmpty(contactModel.getPhone())) {
			// 联系人固定电话
			funItems.add(new ListFunItem(2008, 0, "电话 "
					+ contactModel.getPhone()));
		}
		if (!TextUtils.isEmpty(contactModel.getMobile_1())) {
			// 联系人手机号码1
			funItems.add(new ListFunItem(2117, 0, "电话 "
					+ contactModel.getMobile_1()));
			// 发送短信
			funItems.add(new ListFunItem(2119, 0,
					"短信 " + contactModel.getMobile_1()));
		}
		if (!TextUtils.isEmpty(contactModel.getMobile_2())) {
			// 联系人手机号码2
			funItems.add(new ListFunItem(2118, 0, "电话 "
					+ contactModel.getMobile_2()));
			// 发送短信
			funItems.add(new ListFunItem(2120, 0,
					"短信 " + contactModel.getMobile_2()));
		}
		
		CusDialogTools.createListStyleCustomDialog(this, funItems,
				R.style.CustomDialogOld, new ListItemOnItemClickListener() {

					@Override
					public void listViewOnItemOnclicListener(
							ListFunItem funItem, Dialog dialog) {
						// The dialog is closed before any action runs.
						if (null != dialog) {
							dialog.dismiss();
						}
						// Each tag matches an entry built above; every case checks its number
						// again and shows a toast instead of acting if it is empty.
						switch (funItem.getTag()) {
						case 2008:
							if (TextUtils.isEmpty(contactModel.getPhone())) {
								ToastUtil.showMessage(ContactMainAcitivty2.this,
										R.string.phonenumisEmpty);
							} else {
								IntentUtil.callPhone(ContactMainAcitivty2.this,
										contactModel.getPhone());
							}
							break;
						case 2117:
							if (TextUtils.isEmpty(contactModel.getMobile_1())) {
								ToastUtil.showMessage(ContactMainAcitivty2.this,
										R.string.phonenumisEmpty);
							} else {
								IntentUtil.callPhone(ContactMainAcitivty2.this,
										contactModel.getMobile_1());
							}
							break;
						case 2118:
							if (TextUtils.isEmpty(contactModel.getMobile_2())) {
								ToastUtil.showMessage(ContactMainAcitivty2.this,
										R.string.phonenumisEmpty);
							} else {
								IntentUtil.callPhone(ContactMainAcitivty2.this,
										contactModel.getMobile_2());
							}
							break;
						case 2119:
							if (TextUtils.isEmpty(contactModel.getMobile_1())) {
								ToastUtil.showMessage(ContactMainAcitivty2.this,
										R.string.phonenumisEmpty);
							} else {
								// Starts an ACTION_SENDTO Intent with an smsto: URI addressed to
								// the first mobile number.
								startActivity(new Intent(Intent.ACTION_SENDTO,
										Uri.parse("smsto:" + contactModel.getMobile_1())));
							}
							break;
						case 2120:
							if (TextUtils.isEmpty(contactModel.getMobile_2())) {
								ToastUtil.showMessage(ContactMainAcitivty2.this,
										R.string.phonenumisEmpty);
							} else {
								startActivity(new Intent(Intent.ACTION_SENDTO,
										Uri.parse("smsto:" + contactModel.getMobile_2())));
							}
							break;
						default:
							break;
						}
					}
				});
	}
}
