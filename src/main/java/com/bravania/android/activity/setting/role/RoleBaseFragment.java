/*
 * Base for the role fragments. It builds the JSON payload for a role change and loads the users
 * for a role through RolesApi. Each successful list goes to the IDataHandler that a subclass
 * registered with setDataHandler. If no handler is set, the result is dropped and the refresh
 * indicator is not stopped.
 */
package com.bravania.android.activity.setting.role;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.RolesApi;

import com.bravania.android.BaseFragment;
import com.bravania.android.model.User;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 修改角色逇基类 提供修改角色的相关方法
 */
public class RoleBaseFragment extends BaseFragment {
	List<User> users = new ArrayList<User>();
	/**
	 * Set by subclasses; it receives each successful user list and must then stop the pull-refresh
	 * indicator itself.
	 */
	IDataHandler dataHandler;

	public void setDataHandler(IDataHandler dataHandler) {
		this.dataHandler = dataHandler;
	}

	interface IDataHandler {
		void getUserList(List<User> result);
	}

	/**
	 * Returns a JSON array holding one object with the user's uid and the given rid, the form
	 * removeRole sends to the server.
	 */
	public String getDataStrByUser(User user, String rid) {
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", user.getUid());
			jsonObject.put("rid", rid);
			jsonArray.put(jsonObject);
		} catch (Exception e) {
		}
		String data = jsonArray.toString();
		LogUtil.d("jife", "data:" + data);
		return data;
	}

	public void getRoleUserListByRid(String option, String rid,
			int current_page, String limit,
			final PullToRefreshListView pullToRefreshListView) {
		// Without a network, this shows a tip and stops the refresh indicator at once without
		// sending any request.
		if (!isNetworkAvailable()) {
			showNotHasNetWorkTip();
			notifyPullRefreshComplete(pullToRefreshListView);
		} else {
			// current_page is turned into a string by concatenation with "" before it is sent.
			RolesApi.getRoleUserListByRid(getToken(), rid, option, getGid(), ""
					+ current_page, limit, new ApiCallBack() {

				@Override
				public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
					// On success, a fresh list goes to dataHandler, which must end the refresh. On
					// failure, this callback ends the refresh itself.
					if (ErrorCodeUtil.checkStatusCode(statusCode, getActivity(),
							response)) {
						List<User> users = new ArrayList<User>();
						users.addAll(JSONHelper.getObjectBase(response,
								User.class).getList());
						if (dataHandler != null) {
							dataHandler.getUserList(users);
						}
					} else {
						notifyPullRefreshComplete(pullToRefreshListView);
					}
				}
			});

		}

	}
}
