/*
 * Shows departments as expandable groups with their users as checkable children, and hands the
 * checked entries to the hosting CommonSelectTabActivity. onCreateView starts a background read of
 * the content provider, which posts LOAD_DB_MSGWHAT to the handler. The first such message also
 * starts a server fetch. A successful fetch saves departments and then users on worker threads,
 * each step posting the next message code, and ends with another database reload. groupModels is
 * shared with the adapter and refilled in place, and depCursor is shared between the loader
 * thread, getAllUserByTree and onDestroyView.
 */
package com.bravania.android.activity.common.select;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.UserApi;

import com.bravania.android.BaseApplication;
import com.bravania.android.BaseFragment;
import com.bravania.android.R;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.Dep;
import com.bravania.android.model.Headimg;
import com.bravania.android.model.SelCheckModel;
import com.bravania.android.model.SelGroupModel;
import com.bravania.android.model.TreeUserTempModel;
import com.bravania.android.model.User;
import com.bravania.android.util.CursorUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.HeaderLoadView;
import com.oblatro.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CommonSelectDepFragment extends BaseFragment {

	/**
	 * Message codes for the load and save chain; each worker thread posts one of these and
	 * handleMessage starts the next step.
	 */
	public final static int LOAD_DB_MSGWHAT = 2901;
	public final static int SAVEORUPDATE_USERS_MSGWHAT = 113;
	public final static int SAVEORUPDATE_DEPDATA_MSGWHAT = 124;
	HeaderLoadView headerLoadView;
	/**
	 * Passed to the adapter by reference, so it is refilled with clear/addAll rather than
	 * replaced.
	 */
	List<SelGroupModel> groupModels = new ArrayList<SelGroupModel>();

	CommonSelExpandAdapter adapter;
	ExpandableListView expLvDatas;

	/**
	 * A Handler built with no Looper argument binds to the looper of the thread that constructs
	 * the fragment; worker threads post here so the list and views are changed only on that
	 * thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Every message hides the loading header first; the LOAD_DB branch shows it again only
			// when no groups were loaded.
			if (headerLoadView != null) {
				headerLoadView.setVisibility(View.GONE);
			}
			if (msg.what == LOAD_DB_MSGWHAT) {//从本地上加载数据显示
				expLvDatas.setVisibility(View.VISIBLE);
				if (msg.obj != null) {
					groupModels.clear();
					groupModels.addAll((List<SelGroupModel>) msg.obj);
				} else {
					return;
				}
				adapter.notifyDataSetChanged();
				adapter.initAllUnChecked();
				int groupCount = adapter.getGroupCount();

				// Expands every group so all users are visible without tapping a department.
				for (int i = 0; i < groupCount; i++) {
					expLvDatas.expandGroup(i);
				}

				// An empty result leaves the header visible, and its click listener calls
				// getAllUserByTree to load from the server.
				if (groupCount == 0) {//显示
					headerLoadView.setVisibility(View.VISIBLE);
				}

				// Only the first LOAD_DB message starts a server fetch; the reload at the end of
				// the save chain also arrives here, and this flag keeps it from fetching again and
				// looping.
				if (!isHasLoadDateFromNet) {//第一次进来时
					LogUtil.d("jife", "从网络上去加载一次");
					isHasLoadDateFromNet = true;
					getAllUserByTree();
				}
			} else if (msg.what == SAVEORUPDATE_USERS_MSGWHAT) {//存储完成后
				// Users have been written, so the tree is read back from the provider and
				// redisplayed.
				getAllUserTreeDataFromDB();
			} else if (msg.what == SAVEORUPDATE_DEPDATA_MSGWHAT) {//获取一个部门，保存每个部门数据时的msg类型
				// Departments have been written; the same server list is passed on so its users
				// are saved next.
				if (msg.obj != null) {
					List<TreeUserTempModel> treeUserTempModels = (List<TreeUserTempModel>) msg.obj;
					updateUserDataByProvider(treeUserTempModels);
				}
			}
		}
	};
	Cursor depCursor;
	ContentResolver contentResolver;
	Context context;
	List<SelCheckModel> selCheckModels = new ArrayList<SelCheckModel>();
	/**
	 * Set just before the first automatic server fetch; after that, only the header's click
	 * listener fetches again.
	 */
	boolean isHasLoadDateFromNet;//是否是第一次进来
	Activity activity;
	/**
	 * Single-select mode: a child click clears all checks before toggling the clicked user.
	 */
	boolean isSigSel;

	public CommonSelectDepFragment() {
		super();
	}

	/**
	 * The flag is also written in onSaveInstanceState and read back in onCreate, because the
	 * system recreates fragments through the no-argument constructor.
	 */
	public CommonSelectDepFragment(boolean isSigSel) {
		super();
		activity = getActivity();
		this.isSigSel = isSigSel;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			isSigSel = savedInstanceState.getBoolean("isSigSel");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// context and contentResolver must be set before getAllUserTreeDataFromDB, which does
		// nothing while either is null.
		context = getActivity();
		contentResolver = context.getContentResolver();
		View view = inflater.inflate(R.layout.common_select_depfragment,
				null);
		initViews(view);
		setListener();
		getAllUserTreeDataFromDB();
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isSigSel", isSigSel);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closes the shared department cursor if the loader thread has not already closed it.
		if (depCursor != null && !depCursor.isClosed()) {
			depCursor.close();
		}
	}

	private void initViews(View view) {
		expLvDatas = (ExpandableListView) view.findViewById(R.id.expLvDatas);
		// Hidden until the first LOAD_DB message makes it visible.
		expLvDatas.setVisibility(View.GONE);

		headerLoadView = (HeaderLoadView) view
				.findViewById(R.id.headerLoadView);

		// Stays disabled until a server load fails; the failure branch in getAllUserByTree enables
		// it.
		headerLoadView.setEnabled(false);

		adapter = new CommonSelExpandAdapter(context, groupModels,
				12, this, isSigSel);
		expLvDatas.setAdapter(adapter);

		expLvDatas.setDividerHeight(0);

		expLvDatas.setVerticalScrollBarEnabled(false);
	}

	private void setListener() {
		expLvDatas.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Clearing every check first makes the clicked user the only one selected.
				if (isSigSel) {
					adapter.initAllUnChecked();
				}
				try {
					if (groupModels != null && groupModels.size() > 0) {
						User user = groupModels.get(groupPosition)
								.getChildDatas().get(childPosition);

						// 11 = checked, 12 = unchecked
						if (user.getSelectedFlag() == 11) {
							user.setSelectedFlag(12);
						} else if (user.getSelectedFlag() == 12) {
							user.setSelectedFlag(11);
						}
						// After a toggle, the group's flag is recomputed from its children, the
						// list is redrawn, and the adapter is told the selection changed.
						adapter.changeGroupValueByChild(groupPosition);
						adapter.notifyDataSetChanged();
						adapter.notifyFragmentGetSelName();
					}
				} catch (Exception e) {
				}
				// Returning false leaves the click unconsumed.
				return false;
			}
		});

		headerLoadView.setLoadClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Manual retry: shows the loading state and repeats the server fetch.
				headerLoadView.startLoad();
				getAllUserByTree();
			}
		});
	}

	/**
	 * 
	 * 获取树形用户数据,从本地数据库
	 */
	private void getAllUserTreeDataFromDB() {
		LogUtil.d("jife", "==getAllUserTreeDataFromDB===");
		if (context != null && contentResolver != null) {
			new Thread() {
				public void run() {
					List<SelGroupModel> tempSelGroupModels = new ArrayList<SelGroupModel>();
					tempSelGroupModels.clear();
					try {
						// Kept in a field so getAllUserByTree can check its count; it is closed in
						// the finally block below.
						depCursor = CursorUtil.queryDeptByContentResolver(contentResolver);
						LogUtil.e("jife", "=depCursor.getCount===" + depCursor.getCount());

						while (depCursor.moveToNext()) {
							String depName = CursorUtil.getDepNameByCursor(depCursor);
							LogUtil.e("jife", "=getAllUserTreeDataFromDB=depName==" + depName);
							String depId = CursorUtil.getDepIdByCursor(depCursor);

							// Groups start unchecked (12).
							SelGroupModel selGroupModel = new SelGroupModel(
									12, depName);

							// One user query per department row, closed as soon as its users are
							// read.
							Cursor userCursor = CursorUtil.queryUserCursorByDepId(
									contentResolver, depId);

							List<User> childDatas = new ArrayList<User>();
							while (userCursor.moveToNext()) {
								User user = new User();
								user.setUid(CursorUtil.getUserIDByCursor(userCursor));
								user.setNickname(CursorUtil.getUserNickNameByCursor(userCursor));
								user.setMobile_no(CursorUtil.getMobileNoByCursor(userCursor));
								// Every user loaded from the database starts unchecked, so earlier
								// checks are not kept across reloads.
								user.setSelectedFlag(12);

								Headimg headimg = new Headimg();
								String thumbs = CursorUtil.getUserThumbsByCursor(userCursor);
								headimg.setThumbs(thumbs);
								user.setHeadimg(headimg);
								childDatas.add(user);
							}

							if (userCursor != null) {
								userCursor.close();
							}
							selGroupModel.setChildDatas(childDatas);
							tempSelGroupModels.add(selGroupModel);
						}

					} catch (Exception e) {
						LogUtil.e("jife", "getAllUserTreeDataFromDB e:" + e.toString() + e.getLocalizedMessage());
					} finally {
						// The finally block always posts the list built so far, even after an
						// exception partway through, so the UI always gets a LOAD_DB message.
						if (depCursor != null) {
							depCursor.close();
						}
						LogUtil.e("jife", "=tempSelGroupModels.size===" + tempSelGroupModels.size());
						Message msg = handler.obtainMessage();
						msg.obj = tempSelGroupModels;
						msg.what = LOAD_DB_MSGWHAT;
						handler.sendMessage(msg);
					}
				};
			}.start();
		}

	}

	private void getAllUserByTree() {
		// The header stays visible while the request is in flight unless the branch below hides
		// it.
		headerLoadView.setVisibility(View.VISIBLE);
		if (!isNetworkAvailable()) {
			ToastUtil.showMessage(context, R.string.network_isavailable);
			headerLoadView.setVisibility(View.GONE);
		} else {
			String laseLoadDate = BaseApplication.getInstance()
					.getLastLoadTreedate();
			// The header stays visible when no load date is stored yet or the last department
			// query found no rows. Otherwise it is hidden, so a later refresh runs without a
			// loading indicator.
			if (TextUtils.isEmpty(laseLoadDate)
					|| (depCursor != null && depCursor.getCount() == 0)) {// 首次加载
				headerLoadView.setVisibility(View.VISIBLE);
			} else {
				headerLoadView.setVisibility(View.GONE);
			}

			// The stored last-load date is sent with the request.
			UserApi.getAllUserByTree(getToken(), getGid(), "1", "1000",BaseApplication.getInstance().getLastLoadTreedate(), 
				new ApiCallBack() {
					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						LogUtil.d("jife", "====response====" + response.toString());
						if (ErrorCodeUtil.checkStatusCode(statusCode, context,	response)) {
							
							// The current time is saved as the new last-load date before the
							// response is parsed.
							BaseApplication
							.getInstance()
							.saveLastLoadTreedate(
									DateTimeUtil
											.getYMDHMSSpetetorFormatDateTimeString(Calendar
													.getInstance()));

							BaseData<TreeUserTempModel> baseData = JSONHelper
									.getObjectBase(response,
											TreeUserTempModel.class);
							List<TreeUserTempModel> treeUserTempModels = new ArrayList<TreeUserTempModel>();
							treeUserTempModels.clear();
							if (baseData != null && baseData.getList() != null) {
								treeUserTempModels.addAll(baseData.getList());
							}

							// An empty list skips the save chain, so no later database reload
							// happens.
							if (treeUserTempModels.size() > 0) {
								saveDataToDepByProvider(treeUserTempModels);
							}
							headerLoadView.setVisibility(View.GONE);
						} else {
							// On a failed status the header shows its failed state and becomes
							// enabled, so tapping it retries.
							headerLoadView.setVisibility(View.VISIBLE);
							headerLoadView.loadFailed();
							headerLoadView.setEnabled(true);
						}
					}
				});
		}

	}

	/**
	 * 保存到树形数据到本地
	 * 
	 * @param treeUserTempModels
	 */
	private void saveDataToDepByProvider(
			final List<TreeUserTempModel> treeUserTempModels) {
		new Thread() {
			public void run() {
				// The finally block always posts the full server list, even if a department write
				// throws, so the user-saving step still runs.
				Message msg = handler.obtainMessage();
				try {
					for (TreeUserTempModel treeUserTempModel : treeUserTempModels) {
						Dep dep = treeUserTempModel.getDept();
						if (dep != null) {
							ContentValues contentValues = Dep.getContentValues(
									dep.getId(), dep.getName());
							// If context is null, that department is not written, but the loop
							// continues.
							if (context != null) {
								CursorUtil.saveOrUpdateDept(contentResolver,
										contentValues, dep.getId());
							}
						}
					}
				} catch (Exception e) {
				} finally {
					msg.what = SAVEORUPDATE_DEPDATA_MSGWHAT;
					msg.obj = treeUserTempModels;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 保存用户数据
	 * 
	 * @param treeUserTempModels
	 */
	private void updateUserDataByProvider(
			final List<TreeUserTempModel> treeUserTempModels) {
		new Thread() {
			public void run() {
				try {
					for (TreeUserTempModel treeUserTempModel : treeUserTempModels) {
						Dep dep = treeUserTempModel.getDept();
						// An entry with no department ends the loop through the catch block, and
						// the finally block still posts.
						String depId = dep.getId();
						// The first-load flag is read for each entry and set to false after it.
						// Example: with the stored flag true and three departments, only the first
						// save gets true and the next two get false.
						boolean isFirstLoaddepData = BaseApplication
								.getInstance().isFirstLoaddepData();
						if (treeUserTempModel.getUsers().size() > 0) {
							CursorUtil.saveOrUpdateUserByUidAndDepId(
									contentResolver,
									treeUserTempModel.getUsers(), depId,
									isFirstLoaddepData);
						}

						BaseApplication.getInstance().saveFirstLoaddepData(
								false);
					}
				} catch (Exception e) {

				} finally {
					// Always posted, even after a failure, so the tree is always reloaded from the
					// provider.
					Message msg = handler.obtainMessage();
					msg.what = SAVEORUPDATE_USERS_MSGWHAT;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Lets the host clear every check and redraw the list.
	 */
	public void initAllDataSelectUnChecked() {
		if (adapter != null) {
			adapter.initAllUnChecked();
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 获取选择的并返回数据
	 */
	public void getSelName() {
		CommonSelectTabActivity selectTabActivity = null;
		// The selection is delivered only when the host is a CommonSelectTabActivity; otherwise
		// the list is built and not handed on.
		if (context instanceof CommonSelectTabActivity) {
			selectTabActivity = (CommonSelectTabActivity) context;
		}
		// Rebuilt from the current flags on every call.
		selCheckModels.clear();
		StringBuffer buffer = new StringBuffer();
		// Example: a checked group of three users gives one type-1 entry. A checked group of one
		// user falls to the else branch, and its checked user becomes a type-2 entry.
		for (SelGroupModel group : groupModels) {
			// A checked group of more than one user is reported as one type-1 entry. Its checked
			// users go into the user map but are not listed one by one.
			if (group.getSelectedFlag() == 11 && group.getChildDatas().size() > 1) {// 获取部门下所有的选中的人的名字
				LogUtil.d("jife", "====getSelName===" + group.getGroupName());
				// The joined names are only written to the log.
				buffer.append(group.getGroupName()).append(",");
				selCheckModels.add(new SelCheckModel(1, group));
				List<User> childs = group.getChildDatas();
				for (User child : childs) {
					if (child.getSelectedFlag() == 11) {
						if (selectTabActivity != null) {
							LogUtil.d("jife", "===put childe===");
							selectTabActivity.putSelectUserMap(child);
						}
					}
				}
			} else {
				List<User> childs = group.getChildDatas();
				for (User child : childs) {
					if (child.getSelectedFlag() == 11) {
						// Otherwise each checked user becomes its own type-2 entry.
						selCheckModels.add(new SelCheckModel(2, child));
						if (selectTabActivity != null) {
							selectTabActivity.putSelectUserMap(child);
						}
						buffer.append(child.getNickname()).append(",");
					}
				}
			}
		}
		LogUtil.d("jife", "buffer.toString():" + buffer.toString());
		if (selectTabActivity != null) {
			// The whole rebuilt list is handed to the host in one call.
			selectTabActivity.addDataToDepSelUserModels(selCheckModels);
		}
	}
}
