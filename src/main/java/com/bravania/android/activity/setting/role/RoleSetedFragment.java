/*
 * Data path for the set-users tab. onActivityCreated calls startLoadData, which triggers a pull
 * refresh. That calls getRoleUserListByRid with option "has_this_role", and the handler installed
 * in initViews replaces setedUsers and stops the refresh. Tapping a row opens a dialog with one
 * "移除" action that calls removeRole. On success, the host activity calls
 * changeDataNotifyDataChanged with type 2, which calls removeUser with the same position.
 * setedUsers is the adapter's backing list, so every change to it is followed by
 * notifyDataSetChanged.
 */
package com.bravania.android.activity.setting.role;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.RolesApi;

import com.bravania.android.R;
import com.bravania.android.model.User;
import com.bravania.android.util.CursorUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ProgressDialogUtil;
import com.bravania.android.util.ToastUtil;
import com.oblatro.cusdialog.listener.ListItemOnItemClickListener;
import com.oblatro.cusdialog.model.ListFunItem;
import com.oblatro.cusdialog.util.CusDialogTools;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Lists users who already have role rid and lets each one be removed from it. The constructor
 * taking rid is why the ValidFragment lint is suppressed. A fragment recreated through the no-arg
 * constructor takes rid from the saved state in onCreate.
 */
@SuppressLint("ValidFragment")
public class RoleSetedFragment extends RoleBaseFragment {
	Context context;
	View emptyView;
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	List<ListFunItem> funItems = new ArrayList<ListFunItem>();
	List<User> setedUsers = new ArrayList<User>();
	RoleUserDataAdapter roleUserDataAdapter;
	String rid = "";
	/**
	 * Query option sent with every load; it selects the users who already hold role rid.
	 */
	String option = "has_this_role";

	public RoleSetedFragment() {
		super();
	}

	public RoleSetedFragment(String rid) {
		super();
		this.rid = rid;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores rid from the key written in onSaveInstanceState.
		if (savedInstanceState != null) {
			rid = savedInstanceState.getString("rid");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View view = inflater.inflate(R.layout.common_list_layout, null);
		initViews(view);
		setLvListener();
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("rid", rid);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load happens here, after onCreateView has created pullToRefreshListView.
		startLoadData();
	}

	private void initViews(View view) {
		emptyView = view.findViewById(R.id.commonListEmptyView);
		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();

		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				false);
		lvDatas.setDividerHeight(0);
		// The dialog listener picks the action by comparing the item title to this exact text.
		funItems.add(new ListFunItem(0, "移除"));

		roleUserDataAdapter = new RoleUserDataAdapter(context, setedUsers);
		lvDatas.setAdapter(roleUserDataAdapter);

		// Replaces the list contents in place, because the adapter holds a reference to setedUsers
		// rather than a copy, then ends the refresh.
		setDataHandler(new IDataHandler() {

			@Override
			public void getUserList(List<User> result) {
				setedUsers.clear();
				setedUsers.addAll(result);
				roleUserDataAdapter.notifyDataSetChanged();
				notifyPullRefreshComplete(pullToRefreshListView);
			}
		});
	}

	public void startLoadData() {
		// The host activity may call this before this fragment's view exists; nothing loads then,
		// and onActivityCreated does the first load later.
		if (pullToRefreshListView != null) {
			startDoPullRefreshing(pullToRefreshListView);
		}
	}

	private void setLvListener() {
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Always requests page 1 with a limit of "1000", so the whole set list
						// comes in one reply.
						getRoleUserListByRid(option, rid, 1, "1000",
								pullToRefreshListView);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}
				});
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int arg2, long arg3) {
				CusDialogTools.createListStyleCustomDialog(context, funItems,
						R.style.CustomDialogOld,
						new ListItemOnItemClickListener() {

							@Override
							public void listViewOnItemOnclicListener(
									ListFunItem funItem, Dialog dialog) {

								// In demo mode, only a tip is shown; no request is made and this
								// listener does not dismiss the dialog.
								if (getIsDemo()) {
									showDemoTipDialog();
								} else {
									if (funItem.getItemTitle().equals("移除")) {
										// 移除角色
										removeRole(setedUsers.get(arg2), arg2);
									}

									if (dialog != null) {
										dialog.dismiss();
									}
								}
							}
						});
			}
		});
	}

	/**
	 * 添加标记为已经设置的用户
	 * 
	 * @param user
	 */
	public void addUser(User user) {
		if (setedUsers != null) {
			setedUsers.add(user);
		}

		if (roleUserDataAdapter != null) {
			roleUserDataAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 移除一个已经设置的用户
	 */
	public void removeUser(int position) {
		// position must be a valid index in setedUsers; removeRole's path passes the index of the
		// row that was tapped.
		if (setedUsers != null) {
			setedUsers.remove(position);
		}

		if (roleUserDataAdapter != null) {
			roleUserDataAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 移除用户的角色
	 */
	private void removeRole(final User user, final int position) {
		// The progress dialog is closed first in the callback, so it closes on both success and
		// failure.
		ProgressDialogUtil.showDialog(context, R.string.removeing);
		RolesApi.removeRole(getToken(), getGid(),
				getDataStrByUser(user, rid),
				new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						ProgressDialogUtil.clossDialog();

						if (ErrorCodeUtil.checkStatusCode(statusCode, context,
								response)) {
							ToastUtil.showSucessToastView(context,
									R.string.setting_suc);
							ContentValues contentValues = new ContentValues();
							contentValues.put("role_id", "0");
							// Updates the local content provider so that stored data also shows
							// the user without this role.
							CursorUtil.removeUserOutThisRole(context
									.getContentResolver(), user.getUid(), rid);

							// Only a RoleNoSetTabActivity host is notified; it then removes the
							// row at position through removeUser.
							if (context instanceof RoleNoSetTabActivity) {
								RoleNoSetTabActivity roleNoSetTabActivity = (RoleNoSetTabActivity) context;
								if (roleNoSetTabActivity != null) {
									roleNoSetTabActivity.changeDataNotifyDataChanged(2, user, position);
								}
							}
						}
					}
				});
	}
}
