/*
 * Shows a pull-to-refresh list of contacts for either a customer or a chance: type picks which,
 * and dataId names the record. onActivityCreated starts the first load, and the refresh listener
 * calls getContactList. getContactList sends the request through CustomerContactApi with this
 * fragment as the callback, so onGetResult fills contactModels or chance_Contacts, updates the
 * empty view and paging state, and advances curPage. CustomerContactAdapter reads whichever list
 * matches type. Tapping a row opens the contact's detail screen, and the phone icon opens a dialog
 * built by showMoreDialog whose entries call, text, change the main flag, or remove the contact.
 * Each successful change reloads the list from page 1 through startPull.
 */
package com.bravania.android.activity.customer.contact;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.customer.CustomerContactApi;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.BaseFragment;
import com.bravania.android.R;
import com.bravania.android.activity.customer.CustomerDetailTabActivity;
import com.bravania.android.activity.customer.chance.ChanceDetailTabActivity;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.customer.Customer_Chance_Contact;
import com.bravania.android.model.customer.Customer_ContactModel;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.ToastUtil;
import com.oblatro.cusdialog.listener.ListItemOnItemClickListener;
import com.oblatro.cusdialog.model.ListFunItem;
import com.oblatro.cusdialog.util.CusDialogTools;
import com.oblatro.util.IntentUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/**
 * 客户联系人
 */
@SuppressLint("ValidFragment")
public class ContactFragment extends BaseFragment implements View.OnClickListener,
		ApiCallBack {

	/**
	 * Wraps the list with pull gestures; lvDatas is the inner ListView it exposes.
	 */
	PullToRefreshListView pullToRefreshListView;

	ListView lvDatas;

	LinearLayout btnAll;

	/**
	 * Row positions index directly into the list that matches type: the adapter, the row click and
	 * the phone-icon click all call get(position) on it.
	 */
	List<Customer_ContactModel> contactModels = new ArrayList<Customer_ContactModel>();
	List<Customer_Chance_Contact> chance_Contacts = new ArrayList<Customer_Chance_Contact>();

	CustomerContactAdapter adapter;

	View emptyView;

	/**
	 * curPage is the next page to request, not the last one loaded; onGetResult increments it
	 * after every accepted response. totalPageCount keeps its previous value when a response has
	 * no meta.
	 */
	int curPage = 1;
	int totalPageCount = 1;
	// 类型
	int type;
	// 客户ID或机会ID
	String dataId;

	BaseActivity baseActivity;
	Context context;

	/**
	 * Read once in initViews, so changing it after the view is built has no effect until the view
	 * is inflated again.
	 */
	boolean isNeedShowBtnAll;

	/**
	 * 客户机会联系人
	 */
	public static final int CONTACT_CHANCE = 2;
	/**
	 * 客户联系人
	 */
	public static final int CONTACT_CUSTOMER = 1;

	/**
	 * Needed when the system re-creates the fragment. onCreate then takes type and dataId from
	 * the saved state.
	 */
	public ContactFragment() {
	}

	/**
	 * dataId stays null with this constructor unless onCreate restores it from saved state.
	 */
	public ContactFragment(int type) {
		this.type = type;
	}

	public ContactFragment(int type, String dataId) {
		this.type = type;
		this.dataId = dataId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bundle is non-null only when the system re-creates the fragment through the
		// no-argument constructor, so the fields saved in onSaveInstanceState replace the
		// defaults.
		if (savedInstanceState != null) {
			type = savedInstanceState.getInt("type");
			dataId = savedInstanceState.getString("dataId");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host is kept for inflating rows and for the instanceof checks below. baseActivity
		// stays null when the host is not a BaseActivity, which is why most progress-dialog calls
		// check it first.
		context = getActivity();
		if (context instanceof BaseActivity) {
			baseActivity = (BaseActivity) context;
		}
		View view = inflater.inflate(R.layout.customer_contact_fragment, null);
		initViews(view);
		setListener();
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onCreate.
		outState.putInt("type", type);
		outState.putString("dataId", dataId);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so pullToRefreshListView exists and the first load can start.
		startPull();
	}

	/**
	 * Setting curPage to 1 makes the next response replace the list instead of appending to it.
	 * Before the view exists this does nothing.
	 */
	public void startPull() {
		if (pullToRefreshListView != null) {
			curPage = 1;
			startDoPullRefreshing(pullToRefreshListView);
		}
	}

	private void initViews(View view) {
		emptyView = view.findViewById(R.id.fragmentEmptyView);

		btnAll = (LinearLayout) view.findViewById(R.id.btnAll);
		if (isNeedShowBtnAll) {
			btnAll.setVisibility(View.VISIBLE);
		} else {
			btnAll.setVisibility(View.GONE);
		}

		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pullToRefreshListView);

		lvDatas = pullToRefreshListView.getRefreshableView();

		// Passes the base-class setup for this list; the two true flags are its boolean options.
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				true);

		// Row spacing comes from the item layout, so the list's own divider is removed.
		lvDatas.setDividerHeight(0);

		adapter = new CustomerContactAdapter();

		lvDatas.setAdapter(adapter);
	}

	private void setListener() {
		btnAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAddOpDialog();
			}
		});

		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// For chance lists, permission to delete comes from a ChanceDetailTabActivity host
				// and is false under any other host. Customer lists always pass true.
				boolean isCanDel = false;
				if (type == CONTACT_CHANCE) {
					if (context instanceof ChanceDetailTabActivity) {
						ChanceDetailTabActivity chanceActivity = (ChanceDetailTabActivity) context;
						isCanDel = chanceActivity.isCanDel();
					}
					// Chance rows wrap the contact, so the nested model is what opens.
					NavigationUtil.gotoContactDetailTabAcitivty(
							getActivity(),
							"",
							chance_Contacts.get(position).getContact(),
							isCanDel);
				} else {
					NavigationUtil.gotoContactDetailTabAcitivty(getActivity(),
							"", contactModels.get(position), true);
				}
			}
		});

		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Page 1 makes onGetResult clear the list before adding the fresh rows.
						curPage = 1;
						getContactList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Example: with totalPageCount 3, after pages 1, 2 and 3 load, curPage is
						// 4, so the next pull-up only turns off the more-data footer.
						if (curPage > totalPageCount) {
							pullToRefreshListView.setHasMoreData(false);
							return;
						}
						getContactList();
					}
				});

	}

	private void getContactList() {
		// The page number and the limit of 20 go only to the customer request; the chance request
		// sends neither, so every chance response counts as page 1 and replaces the list.
		String limit = "20";
		if (type == CONTACT_CUSTOMER) {
			CustomerContactApi.getContactListByCustomer(getToken(), getUid(),
					getGid(), dataId, curPage + "", limit,
					ContactFragment.this);
		} else if (type == CONTACT_CHANCE) {
			CustomerContactApi.getContactListByChance(getToken(), getUid(),
					getGid(), dataId, ContactFragment.this);
		}
	}

	@Override
	public void onGetResult(String requestUrl, int statusCode,
			JSONObject response) {
		// Stops the refresh animation before the status check, so it ends even when the request
		// failed.
		notifyPullRefreshComplete(pullToRefreshListView);
		// On a rejected status the lists, paging and curPage stay as they were.
		if (!ErrorCodeUtil.checkStatusCode(statusCode, getActivity(), response)) {
			return;
		}
		if (type == CONTACT_CHANCE) {
			BaseData<Customer_Chance_Contact> baseData = JSONHelper
					.getObjectBase(response, Customer_Chance_Contact.class);

			if (baseData != null && baseData.getMeta() != null) {
				totalPageCount = baseData.getMeta().getPage_count();
			}

			// Starts empty so that a missing body still runs the normal path and shows the empty
			// view on page 1.
			List<Customer_Chance_Contact> results = new ArrayList<Customer_Chance_Contact>();
			if (baseData != null && baseData.getList() != null) {
				results = baseData.getList();
			}
			// Page 1 replaces the list; later pages append after the rows already shown.
			if (curPage == 1) {
				chance_Contacts.clear();
			}
			chance_Contacts.addAll(results);

			if (chance_Contacts.size() == 0) {
				showEmptyView(emptyView);
			} else {
				hideEmptyView(emptyView);
			}
			adapter.notifyDataSetChanged();
			// Any page count other than 1 re-enables loading more, even when the last page has
			// just arrived; the curPage check in onPullUpToRefresh is what stops the extra
			// request.
			if (totalPageCount == 1) {
				pullToRefreshListView.setHasMoreData(false);
			} else {
				pullToRefreshListView.setHasMoreData(true);
			}
			curPage++;
		} else {
			// Same steps as the chance branch, applied to contactModels.
			BaseData<Customer_ContactModel> baseData = JSONHelper.getObjectBase(
					response, Customer_ContactModel.class);

			if (baseData != null && baseData.getMeta() != null) {
				totalPageCount = baseData.getMeta().getPage_count();
			}

			List<Customer_ContactModel> results = new ArrayList<Customer_ContactModel>();
			if (baseData != null && baseData.getList() != null) {
				results = baseData.getList();
			}
			if (curPage == 1) {
				contactModels.clear();
			}
			contactModels.addAll(results);

			if (contactModels.size() == 0) {
				showEmptyView(emptyView);
			} else {
				hideEmptyView(emptyView);
			}
			adapter.notifyDataSetChanged();
			if (totalPageCount == 1) {
				pullToRefreshListView.setHasMoreData(false);
			} else {
				pullToRefreshListView.setHasMoreData(true);
			}
			curPage++;
		}
	}

	/**
	 * Inner class, so it reads type and both lists directly from the fragment; getCount follows
	 * type just as the click handlers do.
	 */
	class CustomerContactAdapter extends BaseAdapter {

		/**
		 * These are shared across all getView calls and are overwritten for every row, so getView
		 * copies them into per-row finals before building the click listener.
		 */
		Customer_ContactModel contactModel;
		boolean isMain = false;

		@Override
		public int getCount() {
			return type == CONTACT_CHANCE ? chance_Contacts.size()
					: contactModels.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId carry no data; row clicks look the model up by position in the
			// fragment's lists.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows reuse their ViewHolder from the tag, so every field below is set again
			// on each call to clear values left by the previous row.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.customer_contact_listitem, null);
				holder = new ViewHolder();
				convertView.setTag(holder);

				holder.imgConHeader = (RoundedImageView) convertView
						.findViewById(R.id.imgConHeader);
				holder.tvLastName = (TextView) convertView
						.findViewById(R.id.tvLastName);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvDepPos = (TextView) convertView
						.findViewById(R.id.tvDepPos);
				holder.imgMark = (ImageView) convertView
						.findViewById(R.id.imgMark);
				holder.imgPhone = (ImageView) convertView
						.findViewById(R.id.imgPhone);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (type == CONTACT_CHANCE) {
				contactModel = chance_Contacts.get(position).getContact();
			} else {
				contactModel = contactModels.get(position);
			}
			// The avatar placeholder letter is the last character after spaces are removed, in
			// upper case: "ann lee" becomes "annlee", which shows "E".
			String conName = contactModel.getName();
			holder.tvName.setText(conName);
			conName = conName.replace(" ", "");
			if (conName.length() > 0) {
				holder.tvLastName.setText(conName.substring(conName.length() - 1)
						.toUpperCase());
			} else {
				holder.tvLastName.setText("");
			}

			// The subtitle is department and position, for example "Sales Manager". When both are
			// empty it falls back to the first non-empty of mobile_1, mobile_2 and phone. The
			// department alone leaves a trailing space, as in "Sales ".
			StringBuffer phoneOrDepPos = new StringBuffer();
			if (!TextUtils.isEmpty(contactModel.getDept_name())) {
				phoneOrDepPos.append(contactModel.getDept_name()).append(" ");
			}
			if (!TextUtils.isEmpty(contactModel.getPosition())) {
				phoneOrDepPos.append(contactModel.getPosition());
			}

			if (phoneOrDepPos.length() == 0
					&& !TextUtils.isEmpty(contactModel.getMobile_1())) {
				phoneOrDepPos.append(contactModel.getMobile_1());
			}

			if (phoneOrDepPos.length() == 0
					&& !TextUtils.isEmpty(contactModel.getMobile_2())) {
				phoneOrDepPos.append(contactModel.getMobile_2());
			}

			if (phoneOrDepPos.length() == 0
					&& !TextUtils.isEmpty(contactModel.getPhone())) {
				phoneOrDepPos.append(contactModel.getPhone());
			}
			if (!TextUtils.isEmpty(phoneOrDepPos)) {
				holder.tvDepPos.setVisibility(View.VISIBLE);
				holder.tvDepPos.setText(phoneOrDepPos);
			} else {
				holder.tvDepPos.setVisibility(View.GONE);
			}

			// Only chance rows carry a level. A value of "main" shows the mark and sets isMain,
			// which the phone dialog uses to offer the opposite action.
			if (type == CONTACT_CHANCE) {
				if (chance_Contacts.get(position).getLevel().equals("main")) {
					holder.imgMark.setVisibility(View.VISIBLE);
					isMain = true;
				} else {
					isMain = false;
					holder.imgMark.setVisibility(View.GONE);
				}
			} else {
				holder.imgMark.setVisibility(View.GONE);
			}

			// The listener runs later, after getView has moved on to other rows and changed the
			// shared fields, so it must capture this row's contact and main flag.
			final Customer_ContactModel rowContact = contactModel;
			final boolean rowIsMain = isMain;
			holder.imgPhone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (type == CONTACT_CHANCE) {
						// The chance relation id comes from the row, not from the contact; the
						// remark and remove requests use it.
						showMoreDialog(
								rowContact,
								chance_Contacts.get(position).getId(),
								rowIsMain);
					} else {
						showMoreDialog(rowContact, "", false);
					}

				}
			});
			// With a thumbnail path the image is loaded from GlobalConfig.BASE_URL plus that path
			// and the letter is hidden. Without one, the circular mask is shown and the letter
			// shows through.
			if (contactModel.getHeadimg() != null
					&& !TextUtils.isEmpty(contactModel.getHeadimg().getThumbs())) {
				CommonViewUtil.setRoundImageView(holder.imgConHeader);
				holder.tvLastName.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(
						GlobalConfig.BASE_URL
								+ contactModel.getHeadimg().getThumbs(),
						holder.imgConHeader,
						BaseApplication.getUserCircularHeaderDisplayOptions());
			} else {
				CommonViewUtil.setRoundImageViewNoParam(holder.imgConHeader);
				holder.tvLastName.setVisibility(View.VISIBLE);
				holder.imgConHeader.setImageResource(R.drawable.ic_header_circular_mask);
			}

			return convertView;
		}
	}

	/**
	 * Caches the row's child views so that recycled rows skip findViewById.
	 */
	static class ViewHolder {
		RoundedImageView imgConHeader;
		TextView tvLastName;
		TextView tvName;
		TextView tvDepPos;
		ImageView imgMark;
		ImageView imgPhone;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * Both entries share one tag, and each choice closes the dialog.
	 */
	private void showAddOpDialog() {
		List<ListFunItem> funItems = new ArrayList<ListFunItem>();
		funItems.add(new ListFunItem(19933, 0, "新建联系人"));
		funItems.add(new ListFunItem(19933, 0,
				"添加已有联系人"));

		CusDialogTools.createListStyleCustomDialog(getActivity(), funItems,
				R.style.CustomDialogOld, new ListItemOnItemClickListener() {

					@Override
					public void listViewOnItemOnclicListener(ListFunItem funItem,
							Dialog dialog) {
						if (dialog != null) {
							dialog.dismiss();
						}
						switch (funItem.getTag()) {
						case 19944:
							break;
						default:
							break;
						}
					}
				});

	}

	/**
	 * Entries are added only for non-empty numbers, each with its own tag; the listener below
	 * switches on that tag. Chance lists add a main-flag toggle and removal, and customer lists
	 * add deletion only when the host activity allows it.
	 */
	private void showMoreDialog(final Customer_ContactModel contactModel,
			final String chanceContactId, boolean isMain) {
		List<ListFunItem> funItems = new ArrayList<ListFunItem>();
		if (!TextUtils.isEmpty(contactModel.getPhone())) {
			funItems.add(new ListFunItem(2008, 0,
					"电话 " + contactModel.getPhone()));
		}

		if (!TextUtils.isEmpty(contactModel.getMobile_1())) {
			funItems.add(new ListFunItem(2117, 0,
					"电话 " + contactModel.getMobile_1()));
			funItems.add(new ListFunItem(
					2119, 0,
					"短信 " + contactModel.getMobile_1()));
		}

		if (!TextUtils.isEmpty(contactModel.getMobile_2())) {
			funItems.add(new ListFunItem(2118, 0,
					"电话 " + contactModel.getMobile_2()));
			funItems.add(new ListFunItem(
					2120, 0,
					"短信 " + contactModel.getMobile_2()));
		}
		if (type == CONTACT_CHANCE) {
			if (isMain) {
				funItems.add(new ListFunItem(
						2010, 0, "移除主联系人"));
			} else {
				funItems.add(new ListFunItem(
						2007, 0, "设为主联系人"));
			}

			funItems.add(new ListFunItem(2012,
					2, "移除该联系人"));
		} else if (type == CONTACT_CUSTOMER) {
			boolean isCanDel = false;
			// Permission is asked of whichever known detail activity hosts the fragment; any other
			// host gives no delete entry.
			if (context instanceof CustomerDetailTabActivity) {
				CustomerDetailTabActivity customerActivity = (CustomerDetailTabActivity) context;
				isCanDel = customerActivity.isCanDel();
			} else if (context instanceof ChanceDetailTabActivity) {
				ChanceDetailTabActivity chanceActivity = (ChanceDetailTabActivity) context;
				isCanDel = chanceActivity.isCanDel();
			} else if (context instanceof ContactDetailTabActivity) {
				ContactDetailTabActivity contactActivity = (ContactDetailTabActivity) context;
				isCanDel = contactActivity.isCanDel();
			}
			if (isCanDel) {
				funItems.add(new ListFunItem(
						2011,
						2, "删除该联系人"));
			}

		}
		CusDialogTools.createListStyleCustomDialog(
				getActivity(),
				funItems,
				R.style.CustomDialogOld,
				new ListItemOnItemClickListener() {

					@Override
					public void listViewOnItemOnclicListener(ListFunItem funItem,
							Dialog dialog) {
						if (dialog != null) {
							dialog.dismiss();
						}
						// Each call and text case checks its number again and shows a toast
						// instead of starting an empty action.
						switch (funItem.getTag()) {
						case 2008:
							if (TextUtils.isEmpty(contactModel.getPhone())) {
								ToastUtil.showMessage(getActivity(),
										R.string.phonenumisEmpty);
								return;
							}
							IntentUtil.callPhone(getActivity(),
									contactModel.getPhone());
							break;

						// 2007 makes the contact the main one and 2010 sets it back to common;
						// both send the chance relation id.
						case 2007:
							remarkContact(chanceContactId, "main");
							break;
						case 2010:
							remarkContact(chanceContactId, "common");
							break;
						case 2012:
							removeChanceContact(chanceContactId);
							break;
						case 2117:
							if (TextUtils.isEmpty(contactModel.getMobile_1())) {
								ToastUtil.showMessage(getActivity(),
										R.string.phonenumisEmpty);
								return;
							}
							IntentUtil.callPhone(getActivity(),
									contactModel.getMobile_1());
							break;
						case 2118:
							if (TextUtils.isEmpty(contactModel.getMobile_2())) {
								ToastUtil.showMessage(getActivity(),
										R.string.phonenumisEmpty);
								return;
							}
							IntentUtil.callPhone(getActivity(),
									contactModel.getMobile_2());
							break;
						case 2119:
							if (TextUtils.isEmpty(contactModel.getMobile_1())) {
								ToastUtil.showMessage(getActivity(),
										R.string.phonenumisEmpty);
								return;
							}
							IntentUtil.sms(getActivity(),
									contactModel.getMobile_1());
							break;
						case 2120:
							if (TextUtils.isEmpty(contactModel.getMobile_2())) {
								ToastUtil.showMessage(getActivity(),
										R.string.phonenumisEmpty);
								return;
							}
							IntentUtil.sms(getActivity(),
									contactModel.getMobile_2());
							break;
						case 2011:
							// Deletion uses the contact's own id, not a relation id.
							removeCustomerContact(contactModel.getId());
							break;
						}
					}
				});

	}

	// 设置联系人
	private void remarkContact(String sccid, String level) {
		// Sends the chance-contact relation id with level "main" or "common". On success the list
		// reloads from page 1.
		CustomerContactApi.remarkCotactTomChanceMain(getToken(), getUid(),
				getGid(), sccid, level, new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						// Only a successful status shows the toast and reloads; a failure leaves
						// the list unchanged.
						if (ErrorCodeUtil.checkStatusCode(statusCode, context,
								response)) {
							ToastUtil.showSucessToastView(context, "设置成功");
							startPull();
						}
					}
				});
	}

	// 删除客户的联系人
	private void removeCustomerContact(String ctid) {
		// The progress dialog opens before the request and is closed first thing in the callback,
		// whatever the status.
		baseActivity.showProgressDialog(R.string.deling);
		CustomerContactApi.delCustomerContact(getToken(), getUid(), getGid(),
				ctid, new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						if (baseActivity != null) {
							baseActivity.closeProgressDialog();
						}
						if (ErrorCodeUtil.checkStatusCode(statusCode, context,
								response)) {
							ToastUtil.showSucessToastView(context, R.string.del_suc);
							startPull();
						}
					}
				});
	}

	// 移除机会联系人
	private void removeChanceContact(String sccid) {
		// The dialog is shown only when the host is a BaseActivity; the callback checks the same
		// way before closing it.
		if (baseActivity != null) {
			baseActivity.showProgressDialog("正在移除...");
		}
		CustomerContactApi.removeCotactChance(getToken(), getUid(), getGid(),
				sccid, new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						if (baseActivity != null)
							baseActivity.closeProgressDialog();
						// A successful removal reloads from page 1, so the removed row disappears
						// along with any stale main mark.
						if (ErrorCodeUtil.checkStatusCode(statusCode, context,
								response)) {
							ToastUtil.showSucessToastView(context, "移除成功");
							startPull();
						}

					}
				});
	}

}
