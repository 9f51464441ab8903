/*
 * Shows a paged, pull-to-refresh list of sales chances. The type decides the source: one
 * customer's chances, one contact's, the ones the user created, or the ones the user joins. The
 * fragment is its own ApiCallBack. getChanceList asks for page curPage with 20 rows. onGetResult
 * replaces the list on page 1 and appends to it otherwise, then recomputes the per-step amount
 * totals, refreshes the adapter and any active filter, and advances curPage. Tapping a row opens
 * the detail tabs with a delete permission worked out from the type. The type and ids come from
 * the constructors and are carried through recreation in the saved state.
 */
package com.bravania.android.activity.customer.chance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.customer.CustomerChanceApi;

import com.bravania.android.BaseFragment;
import com.bravania.android.R;
import com.bravania.android.activity.customer.CustomerDetailTabActivity;
import com.bravania.android.activity.customer.contact.ContactDetailTabActivity;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.customer.Customer_Chance;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/**
 * Only the no-arg constructor is usable when the system recreates the fragment. In that case type,
 * dataId, scope and tuid are restored from the saved instance state.
 */
@SuppressLint("ValidFragment")
public class ChanceFragment extends BaseFragment implements ApiCallBack {

	/**
	 * Set to the host activity in onCreateView; the row click uses it for the instanceof checks
	 * and for navigation.
	 */
	Context context;

	View emptyView;

	PullToRefreshListView pullToRefreshListView;

	ListView lvDatas;

	ChanceListDataAdapter adapter;

	EditText etFilter;

	/**
	 * Expected to be one of the four CHANCE_ constants; any other value makes getChanceList send
	 * no request and gives rows no delete permission.
	 */
	int type;

	public static final int CHANCE_CUSTOMER = 0x01;
	public static final int CHANCE_CONTACT = 0x02;
	public static final int CHANCE_ICREATE = 0x03;// 我创建的机会
	public static final int CHANCE_IJOIN = 0x04;// 我参与的机会

	/**
	 * dataId is read only for CHANCE_CUSTOMER and CHANCE_CONTACT, scope only for CHANCE_ICREATE
	 * and CHANCE_IJOIN, and tuid only for CHANCE_IJOIN.
	 */
	String dataId = ""; // 客户id/联系人id
	String scope = "";
	String tuid = "";// 用户id

	public ChanceFragment() {

	}

	public ChanceFragment(int type) {
		this.type = type;
	}

	public ChanceFragment(int type, String dataId) {
		this.type = type;
		this.dataId = dataId;
	}

	public ChanceFragment(int type, String scope, String tuid) {
		this.type = type;
		this.scope = scope;
		this.tuid = tuid;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Values are restored only from a bundle that onSaveInstanceState filled, which is the
		// only place the "type" key is written; otherwise the constructor values stay.
		if (savedInstanceState != null && savedInstanceState.containsKey("type")) {
			type = savedInstanceState.getInt("type");
			dataId = savedInstanceState.getString("dataId");
			scope = savedInstanceState.getString("scope");
			tuid = savedInstanceState.getString("tuid");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View view = inflater.inflate(R.layout.customer_chance_fragment, null);
		initViews(view);
		setListener();
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load is triggered here, after onCreateView has built the list view; startPull
		// checks for null so an earlier call does nothing.
		startPull();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("type", type);
		outState.putString("dataId", dataId);
		outState.putString("scope", scope);
		outState.putString("tuid", tuid);
	}

	public void startPull() {
		if (pullToRefreshListView != null) {
			// Resetting to page 1 makes the next response replace the list rather than append to
			// it.
			curPage = 1;
			startDoPullRefreshing(pullToRefreshListView);
		}
	}

	/**
	 * curPage is the next page to request and moves forward only after a successful response;
	 * totalPageCount comes from the response meta and stays 1 until a meta arrives.
	 */
	int curPage = 1, totalPageCount = 1;

	private void initViews(View view) {
		emptyView = view.findViewById(R.id.fragmentEmptyView);
		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				true);
		lvDatas.setDividerHeight(0);

		// The adapter gets this same list object, and onGetResult changes it in place before
		// notifying, so the adapter always sees the loaded rows.
		adapter = new ChanceListDataAdapter(getActivity(), chances);
		adapter.setType(type);
		lvDatas.setAdapter(adapter);

		etFilter = (EditText) view.findViewById(R.id.etFilter);
		etFilter.setHint("请输入签约机会名称");
		// The filter box is shown only for the two personal lists; for the others it stays hidden,
		// so its text stays empty and no filtering happens.
		if (type == CHANCE_ICREATE || type == CHANCE_IJOIN) {
			etFilter.setVisibility(View.VISIBLE);
		} else {
			etFilter.setVisibility(View.GONE);
		}
	}

	List<Customer_Chance> chances = new ArrayList<Customer_Chance>();
	/**
	 * Per-step sums of amounts over every loaded page, rebuilt by analyAmoutTotal after each
	 * successful response.
	 */
	double cbjqAmoutTotal = 0.0, xqqdAmoutTotal = 0.0, fabjAmoutTotal = 0.0,
			tpshAmoutTotal = 0.0, ydAmoutTotal = 0.0, sdAmoutTotal = 0.0;

	private void setListener() {
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				LogUtil.d("jife", "chanceId:" + chances.get(arg2).getId());

				boolean isCanDel = false;
				// Delete rights: the customer and contact tabs ask their host activity and stay
				// false when hosted anywhere else; created chances can always be deleted and
				// joined ones never.
				switch (type) {
				case CHANCE_CUSTOMER:
					// 客户详情tab跳转进入
					if (context instanceof CustomerDetailTabActivity) {
						CustomerDetailTabActivity customerTabActivity = (CustomerDetailTabActivity) context;
						isCanDel = customerTabActivity.isCanDel();
					}

					break;
				case CHANCE_CONTACT:
					if (context instanceof ContactDetailTabActivity) {
						ContactDetailTabActivity contactTabActivity = (ContactDetailTabActivity) context;
						isCanDel = contactTabActivity.isCanDel();
					}
					break;
				case CHANCE_ICREATE:
					isCanDel = true;
					break;
				case CHANCE_IJOIN:
					isCanDel = false;
					break;

				default:
					break;
				}

				// When the row has no linked customer object, the detail screen gets an empty
				// customer name.
				Customer_Chance curModel = adapter.getItem(arg2);
				String cusName = "";
				if (curModel.getObj() != null) {
					cusName = curModel.getObj().getName();
				}
				NavigationUtil.gotoChanceDetailTabAcitivty(context,
						curModel.getId(), curModel, cusName, isCanDel);
			}

		});
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down goes back to page 1, so its result replaces the whole list.
				curPage = 1;
				getChanceList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example with totalPageCount 3: after pages 1 to 3 load, curPage is 4, so pulling
				// up stops loading without a request.
				if (curPage > totalPageCount) {
					pullToRefreshListView.setHasMoreData(false);
				} else {
					getChanceList();
				}
			}
		});

		etFilter.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every keystroke; the adapter's filter decides what is shown.
				adapter.getFilter().filter(etFilter.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void getChanceList() {
		// Page size 20; the other branches pass the same value as a literal.
		String limit = "20";
		if (type == CHANCE_CUSTOMER) {
			String customerId = dataId;
			CustomerChanceApi.getChanceListByCustomer(getToken(), getUid(),
					getGid(), customerId, curPage + "", limit, this);
		} else if (type == CHANCE_CONTACT) {
			String contactId = dataId;
			CustomerChanceApi.getChanceListByContact(getToken(), getUid(),
					getGid(), contactId, curPage + "", "20", this);
		} else if (type == CHANCE_ICREATE) {
			// Created chances use only scope; tuid is not sent in this branch.
			CustomerChanceApi.getChanceListV2(getToken(), getUid(), "",
					getGid(), scope, "", "", "", "", "", "", curPage + "",
					"20", this);
		} else if (type == CHANCE_IJOIN) {
			CustomerChanceApi.getIJoinChanceList(getToken(), getUid(), getGid(),
					tuid, scope, "", "", "", "", "", "", curPage + "", "20",
					this);
		}
	}

	@Override
	public void onGetResult(String requestUrl, int statusCode,
			JSONObject response) {
		// The refresh indicator is stopped before the status check so it also stops when the
		// request fails.
		notifyPullRefreshComplete(pullToRefreshListView);
		// On failure neither the list nor curPage changes, so the next pull-up asks for the same
		// page again.
		if (ErrorCodeUtil.checkStatusCode(statusCode, getActivity(), response)) {
			BaseData<Customer_Chance> baseData = JSONHelper.getObjectBase(
					response, Customer_Chance.class);
			// A response without meta keeps the previous page count.
			if (baseData != null && baseData.getMeta() != null) {
				totalPageCount = baseData.getMeta().getPage_count();
			}
			// A missing list counts as an empty page; on page 1 this clears the list and shows the
			// empty view.
			List<Customer_Chance> results = new ArrayList<Customer_Chance>();
			if (baseData != null && baseData.getList() != null) {
				results = baseData.getList();
			}
			if (curPage == 1) {
				chances.clear();
			}
			chances.addAll(results);
			if (chances.size() == 0) {
				showEmptyView(emptyView);
			} else {
				hideEmptyView(emptyView);
			}
			analyAmoutTotal();

			adapter.notifyDataSetChanged();
			// A filtered view is filtered again, so it shows the rows just loaded.
			if (etFilter.getText().length() > 0) {
				adapter.getFilter().filter(etFilter.getText().toString());
			}

			// The flag depends only on the total: with more than one page it stays true even after
			// the last page, and the curPage check in onPullUpToRefresh then ends loading.
			if (totalPageCount == 1) {
				pullToRefreshListView.setHasMoreData(false);
			} else {
				pullToRefreshListView.setHasMoreData(true);
			}
			curPage++;
		}
	}

	/**
	 * Resets all six totals, then adds each chance's parsed amount to the total for its step key;
	 * other step keys are skipped. Example: "cbjq" chances of "100" and "50.5" give cbjqAmoutTotal
	 * 150.5.
	 */
	private void analyAmoutTotal() {
		cbjqAmoutTotal = 0;
		xqqdAmoutTotal = 0;
		fabjAmoutTotal = 0;
		tpshAmoutTotal = 0;
		ydAmoutTotal = 0;
		sdAmoutTotal = 0;
		for (Customer_Chance item : chances) {
			double amout = CommonUtil.parseDouble(item.getAmount());
			if (item.getStep().equals("cbjq")) {
				cbjqAmoutTotal = cbjqAmoutTotal + amout;
			} else if (item.getStep().equals("xqqd")) {
				xqqdAmoutTotal = xqqdAmoutTotal + amout;
			} else if (item.getStep().equals("fabj")) {
				fabjAmoutTotal = fabjAmoutTotal + amout;
			} else if (item.getStep().equals("tpsh")) {
				tpshAmoutTotal = tpshAmoutTotal + amout;
			} else if (item.getStep().equals("yd")) {
				ydAmoutTotal = ydAmoutTotal + amout;
			} else if (item.getStep().equals("sd")) {
				sdAmoutTotal = sdAmoutTotal + amout;
			}
		}

		LogUtil.d("jife", "===analyAmoutTotal===cbjqAmoutTotal:"
				+ cbjqAmoutTotal);
	}

	/**
	 * The type parameter hides the field of the same name. The text is String.valueOf of the
	 * matching total, e.g. 150.5 gives "150.5" and a zero total gives "0.0"; an unknown key writes
	 * an empty string.
	 */
	private void hanlderStepAmoutTotal(String type, TextView textView) {

		String amoutTotalStr = "";
		if (type.equals("cbjq")) {
			amoutTotalStr = String.valueOf(cbjqAmoutTotal);
		} else if (type.equals("xqqd")) {
			amoutTotalStr = String.valueOf(xqqdAmoutTotal);
		} else if (type.equals("fabj")) {
			amoutTotalStr = String.valueOf(fabjAmoutTotal);
		} else if (type.equals("tpsh")) {
			amoutTotalStr = String.valueOf(tpshAmoutTotal);
		} else if (type.equals("yd")) {
			amoutTotalStr = String.valueOf(ydAmoutTotal);
		} else if (type.equals("sd")) {
			amoutTotalStr = String.valueOf(sdAmoutTotal);
		}

		textView.setText(amoutTotalStr);
	}
}
