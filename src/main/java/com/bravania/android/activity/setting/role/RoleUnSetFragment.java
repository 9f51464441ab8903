/*
 * Lists users picked by the option has_not_this_role for one role, and lets the user assign that
 * role to them. A pull-down calls the inherited getRoleUserListByRid, and the IDataHandler set in
 * initViews swaps the results into unsetUsers, the list the adapter draws. Tapping a row opens a
 * one-entry dialog whose action sends RolesApi.setRoleToUser. On success the local user store is
 * updated through CursorUtil.moveUserToTargetRole and the host RoleNoSetTabActivity is told. rid,
 * roleName and isThatThreeRole go through saved state, since a recreated fragment comes back
 * through the empty constructor.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.RolesApi;

import com.bravania.android.R;
import com.bravania.android.model.RoleModel;
import com.bravania.android.model.User;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CursorUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ProgressDialogUtil;
import com.bravania.android.util.ToastUtil;
import com.oblatro.cusdialog.listener.ListItemOnItemClickListener;
import com.oblatro.cusdialog.model.ListFunItem;
import com.oblatro.cusdialog.util.CusDialogTools;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The lint warning is silenced because of the constructor with arguments; the saved-state handling
 * covers recreation through the empty one.
 */
@SuppressLint("ValidFragment")
public class RoleUnSetFragment extends RoleBaseFragment {
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	List<User> unsetUsers = new ArrayList<User>();
	RoleUserDataAdapter roleUserDataAdapter;
	String rid = "";
	String roleName = "";
	String option = "has_not_this_role";
	List<ListFunItem> funItems = new ArrayList<ListFunItem>();
	/**
	 * Taken from getActivity in onCreateView. The adapter, the dialogs and the request callbacks
	 * all use it, so none of them work before the view is created.
	 */
	Context context;
	boolean isThatThreeRole;

	/**
	 * With this constructor rid and roleName stay empty and isThatThreeRole stays false, until
	 * onCreate takes them from the saved state of a recreated fragment.
	 */
	public RoleUnSetFragment() {
	}

	public RoleUnSetFragment(String rid, String roleName) {
		this.rid = rid;
		this.roleName = roleName;
		// Computed once from roleName here, then carried through saved state instead of being
		// recomputed.
		isThatThreeRole = CommonUtil.checkIsThatThreeeRole(roleName);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			rid = savedInstanceState.getString("rid");
			roleName = savedInstanceState.getString("roleName");
			isThatThreeRole = savedInstanceState.getBoolean("isThatThreeRole");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View contentView = inflater.inflate(R.layout.common_list_layout, null);
		initViews(contentView);
		setLvListener();
		return contentView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("rid", rid);
		outState.putString("roleName", roleName);
		outState.putBoolean("isThatThreeRole", isThatThreeRole);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load starts here, after onCreateView has built the list and attached the
		// refresh listener.
		startDoPullRefreshing(pullToRefreshListView);
	}

	private void initViews(View contentView) {
		pullToRefreshListView = (PullToRefreshListView) contentView
				.findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas,
				true, false);
		lvDatas.setDividerHeight(0);
		// The dialog's only action; the click handler below compares its title with the same
		// literal.
		funItems.add(new ListFunItem(0, "设置"));
		roleUserDataAdapter = new RoleUserDataAdapter(context, unsetUsers);
		lvDatas.setAdapter(roleUserDataAdapter);
		// Clears and refills unsetUsers in place instead of assigning a new list, because the
		// adapter holds that same list object.
		setDataHandler(new IDataHandler() {

			@Override
			public void getUserList(List<User> results) {
				unsetUsers.clear();
				unsetUsers.addAll(results);
				roleUserDataAdapter.notifyDataSetChanged();
				notifyPullRefreshComplete(pullToRefreshListView);
			}
		});
	}

	private void setLvListener() {
		pullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Requests page 1 with a page size of 1000 in a single call; pull-up does
						// nothing, so no further pages are fetched.
						getRoleUserListByRid(option, rid, 1, "1000",
								pullToRefreshListView);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}
				});

		lvDatas.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				CusDialogTools.createListStyleCustomDialog(context, funItems,
						R.style.CustomDialogOld, new ListItemOnItemClickListener() {

							@Override
							public void listViewOnItemOnclicListener(
									ListFunItem funItem, Dialog mDialog) {
								// In demo mode only a tip is shown and no request is sent.
								if (getIsDemo()) {
									showDemoTipDialog();
								} else {
									if (funItem.getItemTitle().equals("设置")) {
										setRolesToUser(
												unsetUsers.get(position),
												position);
									}

									if (mDialog != null) {
										mDialog.dismiss();
									}
								}
							}
						});
			}
		});
	}

	/**
	 * Appends to the shared list even before the adapter exists; the adapter reads that list once
	 * it is created, and the next refresh replaces the contents.
	 */
	public void addUser(User user) {
		unsetUsers.add(user);
		if (roleUserDataAdapter != null) {
			roleUserDataAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Adds the role to the user at position. position must be within unsetUsers, and that user's
	 * roles list must be non-null.
	 */
	public void changeSelectUserModel(int position, RoleModel roleModel) {
		unsetUsers.get(position).getRoles().add(roleModel);
		if (roleUserDataAdapter != null) {
			roleUserDataAdapter.notifyDataSetChanged();
		}
	}

	private void setRolesToUser(final User user, final int position) {
		ProgressDialogUtil.showDialog(context, R.string.setting);
		RolesApi.setRoleToUser(getToken(), getGid(),
				getDataStrByUser(user, rid), new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						ProgressDialogUtil.clossDialog();
						if (ErrorCodeUtil.checkStatusCode(statusCode, context,
								response)) {
							ToastUtil.showSucessToastView(context,
									R.string.setting_suc);
							// Describes the role just given, built from this fragment's rid and
							// roleName, for both the local store and the host activity.
							RoleModel roleModel = new RoleModel();
							roleModel.setId(rid);
							roleModel.setName(roleName);
							ContentValues cv = User
									.getContentValuesByUserAndRole(user,
											roleModel);
							CursorUtil.moveUserToTargetRole(context
									.getContentResolver(), cv, user.getUid(),
									rid, isThatThreeRole);
							// Runs only when hosted by RoleNoSetTabActivity. The user's roles are
							// replaced with this one role, and the user is passed with code 1 and
							// the row position to changeDataNotifyDataChanged.
							if (context instanceof RoleNoSetTabActivity) {
								RoleNoSetTabActivity roleNoSetTabActivity = (RoleNoSetTabActivity) context;
								if (roleNoSetTabActivity != null) {
									List<RoleModel> roleModels = new ArrayList<RoleModel>();
									roleModels.add(roleModel);
									user.setRoles(roleModels);
									roleNoSetTabActivity
											.changeDataNotifyDataChanged(1,
													user, position);
								}
							}
						}
					}
				});
	}
}
