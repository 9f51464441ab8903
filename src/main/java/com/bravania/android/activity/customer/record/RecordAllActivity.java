/*
 * Shows a paginated, pull-to-refresh list of visit records and chooses which set of records to
 * load with loadDataType. onCreate reads the intent extras, builds the views and the title popup
 * menu, and wires the listeners, then asks the base class to start a pull refresh. Each pull calls
 * getRecordList, which picks a CustomerVisitApi request from loadDataType and passes this activity
 * as the callback. onGetResult merges each returned page into visits and advances currentPage. The
 * adapter, the click handlers and the result handler all share the visits list, and choosing a
 * menu entry changes loadDataType and reloads from page one.
 */
package com.bravania.android.activity.customer.record;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.customer.CustomerVisitApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.common.MySubUserListActivity;
import com.bravania.android.adapter.CommonDocListAdapter;
import com.bravania.android.adapter.ImagesAdapter;
import com.bravania.android.adapter.PopupMenuListAdapter;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.Doc;
import com.bravania.android.model.Image;
import com.bravania.android.model.SelectDialogItem;
import com.bravania.android.model.customer.Customer_Visit;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.CommonMainTopNavMenuView;
import com.bravania.android.view.MyListView;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/***
 * 销售动态
 * 
 */
public class RecordAllActivity extends BaseActivity implements ApiCallBack {

	/**
	 * Intent extra keys read by getIntentData: the load type, the target user's id and the target
	 * user's name.
	 */
	public static final String LOADDATATYPE = "LOADDATATYPE";
	public static final String TUID = "TUID";
	public static final String TUNAME = "TUNAME";

	CommonMainTopNavMenuView topNavMenuView;
	View lyTopNavMenu;
	/**
	 * Outside this field's default, getRecordList treats any value other than 1 to 4 like 1.
	 * getIntentData overwrites this default with the intent's value before anything is loaded.
	 */
	int loadDataType = 1;// 1:全部销售动态 2:下属的销售动态 3:我的销售动态 4:别人的销售动态
	View rlMySubUser;
	TextView tvSubTitle;

	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	View emptyView;

	RecordAllListAdapter adapter;// 动态列表adapter

	/**
	 * Created once in initMenuPopupWindow and toggled by showMenuPopupWindo, which assumes it is
	 * non-null when it shows the window.
	 */
	PopupWindow popupMenuWindow;// 标题单击出来的popwindow
	PopupMenuListAdapter menuAdapter;// 标题单击出来的popupwindow 的listAapter
	ListView lvMenu;// 标题单击后 出来的框中的listview

	/**
	 * setListener compares tuid with the signed-in uid to decide whether the title menu is
	 * offered, and case 4 of getRecordList sends it as the target user.
	 */
	String tuid = "";
	String tuname = "";

	/**
	 * Backing list for the adapter and for both item click handlers, which index it directly by
	 * list position. onGetResult replaces its contents on page one and appends on later pages.
	 */
	List<Customer_Visit> visits = new ArrayList<Customer_Visit>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.customer_main);
		// Must run before setListener, which reads tuid and tuname. initViews must also run before
		// it, because setListener needs pullToRefreshListView and lvDatas.
		getIntentData();
		initViews();
		initMenuPopupWindow();
		setListener();
		startDoPullRefreshing(pullToRefreshListView);
	}

	private void getIntentData() {
		loadDataType = getIntentIntByKey(LOADDATATYPE);
		tuid = getIntentStringByKey(TUID);
		tuname = getIntentStringByKey(TUNAME);
	}

	private void initViews() {

		setTitle("销售动态");
		setImgBtnLeftListenr(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		hideImgBtnRight();
		lyTopNavMenu = findViewById(R.id.lyTopNavMenu);
		// The top nav menu is never used here. The sub-user row and its subtitle stay hidden until
		// the menu entry at position 1 is picked.
		lyTopNavMenu.setVisibility(View.GONE);
		topNavMenuView = (CommonMainTopNavMenuView) findViewById(R.id.topNavMenuView);
		topNavMenuView.setVisibility(View.GONE);
		rlMySubUser = findViewById(R.id.rlMySubUser);
		tvSubTitle = (TextView) findViewById(R.id.tvSubTitle);
		rlMySubUser.setVisibility(View.GONE);
		tvSubTitle.setVisibility(View.GONE);
		tvSubTitle.setText("下属的全部销售动态");
		rlMySubUser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecordAllActivity.this,
						MySubUserListActivity.class);
				intent.putExtra("FROM_TYPE", 1);
				startActivity(intent);
				gotoInAnim();
			}
		});

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		emptyView = findViewById(R.id.commonListEmptyView);

		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				true, true, true);
		adapter = new RecordAllListAdapter();
		lvDatas.setAdapter(adapter);
	}

	private void initMenuPopupWindow() {
		// Keys "1" to "3" are the loadDataType values and are parsed with Integer.parseInt on
		// selection, so they must stay numeric. Value 4 is not offered here and can only arrive
		// through the intent.
		List<SelectDialogItem> items = new ArrayList<SelectDialogItem>();
		items.add(new SelectDialogItem("1", "销售动态", true));
		items.add(new SelectDialogItem("2", "我下属的销售动态", false));
		items.add(new SelectDialogItem("3", "我的销售动态", false));

		View popView = LayoutInflater.from(this).inflate(
				R.layout.popup_layout, null);
		lvMenu = (ListView) popView.findViewById(R.id.lvDatas);

		menuAdapter = new PopupMenuListAdapter(this, items);
		lvMenu.setAdapter(menuAdapter);

		popupMenuWindow = CommonViewUtil.getPopupWindow(this, popView);

		lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 1 is the subordinates entry, so the sub-user picker row appears only
				// for that filter.
				if (position == 1) {
					rlMySubUser.setVisibility(View.VISIBLE);
					tvSubTitle.setVisibility(View.VISIBLE);
				} else {
					rlMySubUser.setVisibility(View.GONE);
					tvSubTitle.setVisibility(View.GONE);
				}

				// Keeps a single selection: clear every entry, then mark the tapped one.
				menuAdapter.initAllFalse();
				menuAdapter.getItem(position).setSelected(true);
				menuAdapter.notifyDataSetChanged();

				if (popupMenuWindow != null) {
					popupMenuWindow.dismiss();
				}

				// For example, tapping the third entry gives key "3", so loadDataType becomes 3
				// and the next load calls getMyVisitList with an empty target id.
				loadDataType = Integer.parseInt(menuAdapter.getItem(position)
						.getKey());

				setTitle(menuAdapter.getItem(position).getTypeStr());

				// The new refresh reaches onPullDownToRefresh, which resets currentPage to 1, so
				// the old filter's rows are cleared when the first page arrives.
				startDoPullRefreshing(pullToRefreshListView);
			};
		});

	}

	private void showMenuPopupWindo(View view) {
		// Toggles the window: a second tap on the title closes it instead of showing it again.
		if (popupMenuWindow != null && popupMenuWindow.isShowing()) {
			popupMenuWindow.dismiss();
		} else {
			popupMenuWindow.showAsDropDown(view);
		}
	}

	/** 设置事件监听器 */
	private void setListener() {

		// Only a user viewing their own records gets the filter menu on the title. For anyone else
		// the title is fixed to the target user's name.
		if (tuid.equals(getUid())) {
			setTitleOnClickListern(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showMenuPopupWindo(v);

				}
			});
		} else {
			setTitle(tuname + "的销售动态");
		}
		/** 初始化ListView 的 下拉刷新数据监听事件 */
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting to page one makes onGetResult clear visits before it appends,
						// instead of adding to the old rows.
						currentPage = 1;
						getRecordList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 当前要加载的数据页大于了总页数 ，则认为没有数据了
						if (currentPage > totalPageCount) {
							pullToRefreshListView.setHasMoreData(false);
						} else {
							// currentPage already names the next page, because onGetResult
							// increments it after each success. For example, after page 3 of 3 it
							// is 4, which is greater than 3, so no request is made.
							getRecordList();
						}
					}
				});

		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(RecordAllActivity.this,
						RecordDetailActivity.class);
				// The list position is used directly as an index into visits. putExtra requires
				// Customer_Visit to be Serializable or Parcelable.
				intent.putExtra("VISIT_DATA", visits.get(position));
				startActivity(intent);
				gotoInAnim();
			}
		});
		

		lvDatas.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				Customer_Visit visit = visits.get(position);
				if (visit != null) {

					showCopyTextDialog(
							"复制拜访内容",
							visit.getContent());
				}

				// Returning true consumes the long press, so the normal item click does not also
				// open the detail screen.
				return true;
			}
		});
	}

	int currentPage = 1;
	int totalPageCount = 0;

	/** 获取拜访记录 根据loadDataType 来确定获取哪种类型的数据 */
	private void getRecordList() {
		// Every request asks for page currentPage with a page size of "20". Cases 3 and 4 use the
		// same call and differ only in the target id, which is empty for the signed-in user and
		// tuid for another user.
		switch (loadDataType) {
		case 1:// 全部人员的销售动态
			CustomerVisitApi.getAllVisitList(getToken(), getUid(), getGid(),
					"", "", String.valueOf(currentPage), "20",
					this);
			break;
		case 2:// 我下属的员工的销售动态

			CustomerVisitApi.getMySubUserVisitList(getToken(), getUid(),
					getGid(), "", "", String.valueOf(currentPage),
					"20", this);

			break;
		case 3:// 我的销售动态

			CustomerVisitApi.getMyVisitList(getToken(), getUid(), "", getGid(),
					"", "", String.valueOf(currentPage), "20",
					this);

			break;
		case 4:// 别人的销售动态

			LogUtil.d("jife", "===别人的====");
			CustomerVisitApi.getMyVisitList(getToken(), getUid(), tuid,
					getGid(), "", "", String.valueOf(currentPage),
					"20", this);

			break;

		default:
			CustomerVisitApi.getAllVisitList(getToken(), getUid(), getGid(),
					"", "", String.valueOf(currentPage), "20",
					this);
			break;
		}

	}

	@Override
	public void onGetResult(String requestUrl, int statusCode, JSONObject response) {

		// On a failed status only the refresh indicator is stopped, so visits, currentPage and
		// totalPageCount stay as they were and the next pull retries the same page.
		if (ErrorCodeUtil.checkStatusCode(statusCode, this, response)) {// 网络请求结果等判断

			BaseData<Customer_Visit> baseData = JSONHelper.getObjectBase(response, Customer_Visit.class);
			if (baseData != null && baseData.getMeta() != null) {
				// When meta is missing, the previous page count is kept.
				totalPageCount = baseData.getMeta().getPage_count();
			}

			// Defaults to an empty list, so a response without a list still clears page one and
			// shows the empty view.
			List<Customer_Visit> results = new ArrayList<Customer_Visit>();

			if (baseData != null && baseData.getList() != null) {
				results = baseData.getList();
			}

			// Page one replaces the rows, and any later page is appended after them.
			if (currentPage == 1) {
				visits.clear();
			}

			visits.addAll(results);
			adapter.notifyDataSetChanged();

			// 如果没有数据，则显示 数据为空的view
			if (visits.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}

			// 通知listview 停止刷新
			notifyPullRefreshComplete(pullToRefreshListView);

			// 设置是否还有更多数据可以加载的标识
			if (totalPageCount == 1) {
				pullToRefreshListView.setHasMoreData(false);
			} else {
				pullToRefreshListView.setHasMoreData(true);
			}

			// Advanced only after a successful response, so it always names the next page to
			// request.
			currentPage++;

		} else {// 网络请求结果 不对 操作

			// 通知listview 停止刷新
			notifyPullRefreshComplete(pullToRefreshListView);
		}

	}

	/** 动态列表 adapter */
	class RecordAllListAdapter extends BaseAdapter {

		public RecordAllListAdapter() {
		}

		/**
		 * The count comes straight from the outer visits list, so the notifyDataSetChanged call in
		 * onGetResult is what refreshes the rows. getItem and getItemId are not relied on by the
		 * click handlers, which read visits themselves.
		 */
		@Override
		public int getCount() {

			return visits.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// ViewHolder pattern: views are looked up once per inflated row and reused through
			// setTag and getTag when the row is recycled.
			if (convertView == null) {
				convertView = LayoutInflater.from(RecordAllActivity.this)
						.inflate(R.layout.customer_record_alllistitem, null);
				holder = new ViewHolder();
				convertView.setTag(holder);

				holder.imgItemSource= (ImageView)convertView.findViewById(R.id.imgItemSource);
				holder.tvRecordSource= (TextView)convertView.findViewById(R.id.tvRecordSource);

				holder.imgHeader = (RoundedImageView) convertView
						.findViewById(R.id.imgHeader);
				holder.imgVisitype = (ImageView) convertView
						.findViewById(R.id.imgVisitype);

				holder.lyLocation1 = convertView.findViewById(R.id.lyLocation1);
				holder.lyLocation2 = convertView.findViewById(R.id.lyLocation2);
				holder.lyPhoto = convertView.findViewById(R.id.lyPhoto);
				holder.lyDoc = convertView.findViewById(R.id.lyDoc);

				holder.gvPhotos = (GridView) convertView
						.findViewById(R.id.gvPhotos);
				holder.lvDocs = (MyListView) convertView
						.findViewById(R.id.lvDocs);

				holder.tvCreateAt = (TextView) convertView
						.findViewById(R.id.tvCreateAt);
				holder.tvUserLastName = (TextView) convertView
						.findViewById(R.id.tvUserLastName);
				holder.tvUserName = (TextView) convertView
						.findViewById(R.id.tvUserName);
				holder.tvSource = (TextView) convertView
						.findViewById(R.id.tvSource);
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.tvContent);
				holder.tvLocation1 = (TextView) convertView
						.findViewById(R.id.tvLocation1);
				holder.tvHouseName = (TextView) convertView
						.findViewById(R.id.tvHouseName);
				holder.tvLocation2 = (TextView) convertView
						.findViewById(R.id.tvLocation2);
				holder.tvCommentCount = (TextView) convertView
						.findViewById(R.id.tvCommentCount);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Rows are recycled, so each section below sets both the shown and the hidden state.
			// Otherwise a row would keep content left over from the visit it showed before.
			final Customer_Visit visit = visits.get(position);

			CommonViewUtil.setTvCreatAtStyleAndValue(visit.getCreated_at(),
					holder.tvCreateAt);
			holder.tvSource.setText("来自:" + CommonUtil.getSourceStr(visit.getSource()));
			if (visit.getUser() != null) {

				holder.tvUserName.setText(visit.getUser().getNickname());
				CommonViewUtil.handlerUserCircularImage(visit.getUser(),
						holder.imgHeader, holder.tvUserLastName);

			} else {
				holder.tvUserName.setText("");
				holder.tvUserLastName.setText("");
				holder.imgHeader.setImageDrawable(null);
			}

			if (!TextUtils.isEmpty(visit.getContent())) {

				holder.tvContent.setVisibility(View.VISIBLE);
				holder.tvContent.setMaxLines(8);
				holder.tvContent.setEllipsize(TextUtils.TruncateAt.END);
				holder.tvContent.setText(visit.getContent());
			} else {
				holder.tvContent.setVisibility(View.GONE);
			}

			// Each bind builds a fresh image list and ImagesAdapter from the visit's images. The
			// grid is hidden when there are none.
			if (visit.getImages() != null && visit.getImages().size() > 0) {

				List<Image> images = new ArrayList<Image>();
				holder.gvPhotos.setVisibility(View.VISIBLE);
				images.clear();
				images.addAll(visit.getImages());
				LogUtil.d("jife", "images>===" + images.size());

				ImagesAdapter imagesAdapter = new ImagesAdapter(
						RecordAllActivity.this, images);
				holder.gvPhotos.setAdapter(imagesAdapter);
			} else {

				holder.gvPhotos.setVisibility(View.GONE);
			}

			holder.gvPhotos.setClickable(false);
			holder.gvPhotos.setPressed(false);
			holder.gvPhotos.setEnabled(false);

			List<Doc> docs = new ArrayList<Doc>();
			if (visit.getDocs() != null && visit.getDocs().size() > 0) {

				docs = visit.getDocs();
				holder.lyDoc.setVisibility(View.VISIBLE);
				CommonDocListAdapter docAdapter = new CommonDocListAdapter(
						RecordAllActivity.this, docs);
				holder.lvDocs.setAdapter(docAdapter);
				// Keeps the nested doc list from taking focus, because focusable children inside a
				// ListView row can stop the row's own item click.
				holder.lvDocs.setFocusable(false);
			} else {

				holder.lyDoc.setVisibility(View.GONE);
			}
			/** 位置信息 */
			if (TextUtils.isEmpty(visit.getArea())) {
				holder.lyLocation1.setVisibility(View.GONE);
				holder.lyLocation2.setVisibility(View.GONE);
			} else {
				holder.lyLocation1.setVisibility(View.VISIBLE);
				holder.lyLocation2.setVisibility(View.VISIBLE);

				holder.tvLocation1.setText(visit.getArea());
				holder.tvLocation2.setText(visit.getArea());

				if (!TextUtils.isEmpty(visit.getBuilding())) {
					holder.tvHouseName.setVisibility(View.VISIBLE);

					holder.tvHouseName.setText(visit.getBuilding());
				} else {
					holder.tvHouseName.setVisibility(View.GONE);
				}

				// visit is final and captured, so tapping opens the location screen with this
				// row's latitude, longitude and area, not those of a later-bound row.
				holder.lyLocation2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LogUtil.d("jife",
								"==lat :" + visit.getLatitude() + "lng:"
										+ visit.getLongitude());
						NavigationUtil.gotoCommonAddressLocationDetailActivity(
								RecordAllActivity.this, visit.getLatitude(),
								visit.getLongitude(), visit.getArea());
					}
				});
			}

			CommonViewUtil.hanlderVisitypeSmallIcon(visit.getTypes(),
					holder.imgVisitype);
			holder.tvCommentCount.setText(visit.getComment_count());
			
			// The ids are checked in the order cid, scid, ctid, pk, and the first non-empty one
			// picks the icon and label. An obj with both cid and scid is therefore shown as a
			// customer. The obj name is then appended in 【】 brackets, for example a cid plus name
			// N gives the customer label followed by 【N】.
			if(visit.getObj() != null){
				StringBuffer sb = new StringBuffer();

				if(!TextUtils.isEmpty(visit.getObj().getCid())){
					holder.imgItemSource.setImageResource(R.drawable.ic_customer_cus);
					sb.append("客户");
				}else if(!TextUtils.isEmpty(visit.getObj().getScid())){
					holder.imgItemSource.setImageResource(R.drawable.ic_customer_chance);
					sb.append("签约机会");
				}else if(!TextUtils.isEmpty(visit.getObj().getCtid())){
					holder.imgItemSource.setImageResource(R.drawable.ic_customer_contact);
					sb.append("联系人");
				}else if(!TextUtils.isEmpty(visit.getObj().getPk())){
					holder.imgItemSource.setImageResource(R.drawable.ic_customer_contract);
					sb.append("合同");
				}

				sb.append("【").append(visit.getObj().getName()).append("】");
				holder.tvRecordSource.setText(sb.toString());
			}else{
				holder.tvRecordSource.setText("未知");
			}
			

			return convertView;
		}

		/**
		 * Holds the view references that getView looks up once per inflated row, so recycled rows
		 * skip findViewById.
		 */
		class ViewHolder {
			RoundedImageView imgHeader;
			ImageView imgVisitype,imgItemSource;
			TextView tvCreateAt,tvRecordSource;

			TextView tvUserLastName, tvUserName, tvSource, tvContent,
					tvLocation1,
					// 定位信息
					tvHouseName, tvLocation2,

					// 评论数
					tvCommentCount;
			MyListView lvDocs;
			GridView gvPhotos;
			View lyDoc, lyLocation1, lyLocation2, lyPhoto;
		}
	}

}
