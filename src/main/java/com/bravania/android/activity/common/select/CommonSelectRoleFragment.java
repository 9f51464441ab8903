/*
 * Lists company roles as expandable groups, with each role's users as its children, and lets the
 * user check users or whole roles for the hosting CommonSelectTabActivity. Data is first read from
 * the local content provider on a worker thread and posted to the handler, which fills groupModels
 * and, after the first local load only, starts one network fetch. A successful fetch writes roles
 * and then users, each on its own worker thread, chaining through handler messages. It ends by
 * reloading from the provider, so the list shows the stored result. Selection lives in the flags
 * of the group and user models; getSelName reads 11 as selected and turns checked items into
 * SelCheckModel entries.
 */
package com.bravania.android.activity.common.select;

import android.annotation.SuppressLint;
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
import cn.jpush.android.api.RolesApi;

import com.bravania.android.BaseApplication;
import com.bravania.android.BaseFragment;
import com.bravania.android.R;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.Headimg;
import com.bravania.android.model.RoleModel;
import com.bravania.android.model.SelCheckModel;
import com.bravania.android.model.SelGroupModel;
import com.bravania.android.model.TreeRoleTempModel;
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

/**
 * Instances are built through the constructor that takes isSigSel, so the lint check on fragment
 * constructors is suppressed; the flag is also kept in the saved instance state.
 */
@SuppressLint("ValidFragment")
public class CommonSelectRoleFragment extends BaseFragment {
	
	/**
	 * 保存Role和下面的员工
	 */
	public static final int SAVEORUPDAT_ROLEUSER_MSGWHAT = 13;
	/**保存role数据*/
	public static final int SAVEORUPDAT_ROLE_MSGWHAT = 14;
	/**
	 * Message code for "local rows are read"; with the two save codes above it, it forms the
	 * chain: local load, network fetch, role save, user save, local load again.
	 */
	public static final int LOAD_DB_MSGWHAT = 2991;
	HeaderLoadView headerLoadView;
	
	Context context;
	
	ExpandableListView expLvDatas;
	CommonSelExpandAdapter adapter;
	List<TreeRoleTempModel> treeRoleTempModels = new ArrayList<TreeRoleTempModel>();
	List<SelGroupModel> groupModels = new ArrayList<SelGroupModel>();
	/**
	 * Created with the default constructor, so messages run on the thread that created the
	 * fragment; worker threads only post here, and every change to groupModels and the views
	 * happens in this method.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Every message hides the loading header first; the branches below show it again where
			// needed.
			if(headerLoadView != null) headerLoadView.setVisibility(View.GONE);
			if(msg.what == LOAD_DB_MSGWHAT) {
				expLvDatas.setVisibility(View.VISIBLE);
				
				// The local loader always posts a list, which is empty when the query failed, so
				// an empty result lands here with count 0 and the header is shown.
				if(msg.obj != null) {
					groupModels.clear();
					groupModels.addAll((List<SelGroupModel>)msg.obj);
					adapter.notifyDataSetChanged();
					// Each reload from the provider clears all checks, so selections made before a
					// network refresh are dropped.
					adapter.initAllUnChecked();
					
					int count = adapter.getGroupCount();
					for (int i = 0; i < count; i++) {
						expLvDatas.expandGroup(i);
					}
					if(count == 0)
						headerLoadView.setVisibility(View.VISIBLE);
					
					// Without this flag, the reload that ends each network save would start
					// another fetch; with it, a fragment instance fetches automatically only after
					// its first local load.
					if(!isHasLoadDateFromNet){
						isHasLoadDateFromNet = true;
						getAllCompanyRoleTreeUsers();
					}
				}
				
			} else if( msg.what == SAVEORUPDAT_ROLEUSER_MSGWHAT ) {
				//初始加载role树结束,重新从本地数据库加载
				getAllCompanyRoleTreeUsersFromDB();
			} else if(msg.what == SAVEORUPDAT_ROLE_MSGWHAT) {
				if(msg.obj != null) {
					// Shadows the field of the same name; this is the list the role-saving thread
					// was given.
					List<TreeRoleTempModel> treeRoleTempModels = (List<TreeRoleTempModel>)msg.obj;
					updateUserDataByProvider(treeRoleTempModels);
				}
			} 
		};
		
		
	};
	public CommonSelectRoleFragment() {
		super();
	}
	
	boolean isSigSel;
	public CommonSelectRoleFragment(boolean isSigSel) {
		super();
		this.isSigSel = isSigSel;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the flag because the framework recreates the fragment through the no-arg
		// constructor, which leaves isSigSel false.
		if (savedInstanceState != null) {
			isSigSel = savedInstanceState.getBoolean("isSigSel");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// context and contentResolver are set here, and the local loader returns early while
		// either is null, so loading works only once the view exists.
		context = getActivity();
		contentResolver = context.getContentResolver();
		View view = inflater.inflate(R.layout.common_select_rolefragment, null);
		initViews(view);
		setListener();
		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isSigSel", isSigSel);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		LogUtil.e("jife", "===commonselectRole fragment==onActivityCreated===");
		super.onActivityCreated(savedInstanceState);
		//从本地数据库加载
		getAllCompanyRoleTreeUsersFromDB();
	}	
	ContentResolver contentResolver;
	/**
	 * Written by the loader thread, and closed both in that thread's finally block and in
	 * onDestroyView.
	 */
	Cursor roleCursor;
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		//关闭 查询游标
		if(roleCursor != null && !roleCursor.isClosed() ) {
			roleCursor.close();
		}
	}
	
	private void initViews(View view) {
		expLvDatas = (ExpandableListView) view.findViewById(R.id.expLvDatas);
		expLvDatas.setVisibility(View.GONE);
		headerLoadView = (HeaderLoadView)view.findViewById(R.id.headerLoadView);
		// Stays disabled until a network load fails, when the failure branch enables it for the
		// retry click.
		headerLoadView.setEnabled(false);
		
		adapter = new CommonSelExpandAdapter(context,groupModels, 11,this, isSigSel);
		expLvDatas.setAdapter(adapter);
		expLvDatas.setDividerHeight(0);
		expLvDatas.setVerticalScrollBarEnabled(false);
	}
	
	private void setListener() {
		expLvDatas.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				
				// With isSigSel set, all checks are cleared through the adapter before the clicked
				// child is toggled.
				if(isSigSel) {
					adapter.initAllUnChecked();
				}
				
				try {
					if (groupModels != null && groupModels.size() > 0) {
						SelGroupModel group = groupModels.get(groupPosition);
						User child = group.getChildDatas().get(childPosition);
						// Toggle example: a child with flag 12 becomes 11, then the adapter
						// updates the group flag and reports the selection back to this fragment.
						if (child.getSelectedFlag() == 11) {//选中-未选中
							child.setSelectedFlag(12);
						} else if (child.getSelectedFlag() == 12) {//未选中-选中
							child.setSelectedFlag(11);
						}
						
						//根据chid改动changegroup
						adapter.changeGroupValueByChild(groupPosition);
						adapter.notifyDataSetChanged();
						adapter.notifyFragmentGetSelName();
					}
				} catch (Exception e) {
				}
				return false;
			}
			
		});
		// Retry path after a failed load: shows the loading state and repeats the network fetch.
		headerLoadView.setLoadClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				headerLoadView.startLoad();
				getAllCompanyRoleTreeUsers();
			}
		});
	}
	/**
	 * 从本地数据库加载
	 */
	private void getAllCompanyRoleTreeUsersFromDB() {
		if(context == null || contentResolver == null ) return;
		
		// Provider queries run off the main thread, and the result reaches the UI only through the
		// handler.
		new Thread() {
			public void run() {
				List<SelGroupModel> tempSelGroupModels = new ArrayList<SelGroupModel>();
				try {
					roleCursor = CursorUtil.queryRoleByContentResolver(contentResolver);
					while (roleCursor.moveToNext()) {
						String roleName = CursorUtil.getRoleNameByCursor(roleCursor);
						String roleId = CursorUtil.getRoleIdByCursor(roleCursor);
						
						// Each role becomes one group, and the group and every user under it start
						// with flag 12, a state getSelName does not collect.
						SelGroupModel selGroupModel = new SelGroupModel(12,roleName);
						Cursor userCursor = CursorUtil.queryUserCursorByRoleId(contentResolver,roleId);
						List<User> childDatas = new ArrayList<User>();
						while (userCursor.moveToNext()) {
							User user = new User();
							user.setUid(CursorUtil.getUserIDByCursor(userCursor));
							user.setNickname(CursorUtil.getUserNickNameByCursor(userCursor));
							user.setMobile_no(CursorUtil.getMobileNoByCursor(userCursor));
							user.setSelectedFlag(12);
							Headimg headImg = new Headimg();
							String thumbs =CursorUtil.getUserThumbsByCursor(userCursor);
							headImg.setThumbs(thumbs);
							user.setHeadimg(headImg);
							childDatas.add(user);
						}
						// Each role's user cursor is closed before the next role is read.
						if (userCursor != null) {
							userCursor.close();
						}
						selGroupModel.setChildDatas(childDatas);
						tempSelGroupModels.add(selGroupModel);
					}
				} catch (Exception e) {
				} finally {
					if(roleCursor != null) roleCursor.close();
					
					// Posting from finally means the handler also runs when a query throws, so the
					// list shows whatever groups were read before the failure.
					Message msg = handler.obtainMessage();
					msg.obj = tempSelGroupModels;
					msg.what = LOAD_DB_MSGWHAT;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	/**从网络获取全公司角色树*/
	private void getAllCompanyRoleTreeUsers() {
		// Offline: shows a toast, hides the header and leaves the local data as it is.
		if(!isNetworkAvailable()) {
			ToastUtil.showMessage(context, R.string.network_isavailable);
			headerLoadView.setVisibility(View.GONE);
			return;
		}
		String laseLoadDate = BaseApplication.getInstance().getLastLoadRoleTreedate();
		// The header stays visible during loading only on a first load, meaning there is no stored
		// load date or the role cursor field counted no rows.
		if(TextUtils.isEmpty(laseLoadDate) || (roleCursor != null && roleCursor.getCount() == 0) ) {//第一次加载
			headerLoadView.setVisibility(View.VISIBLE);
		} else 
			headerLoadView.setVisibility(View.GONE);
		
		// The stored last load date is sent with the token, the gid and the two fixed string
		// arguments.
		RolesApi.getAllCompanyRoleTreeUsers(getToken(), getGid(),
				1 + "", 1000 + "",BaseApplication.getInstance().getLastLoadRoleTreedate(), new ApiCallBack() {
					@Override
					public void onGetResult(String requestUrl, int statusCode,JSONObject json) {
						if(ErrorCodeUtil.checkStatusCode(statusCode, context, json)) {
							// The load time is kept once the body is parsed and saved only after
							// the roles and users are stored.
							fetchedLoadDate = null;
							BaseData<TreeRoleTempModel> data = JSONHelper.getObjectBase(json,TreeRoleTempModel.class);
							if (data != null) {
								// The timestamp is taken when the response is parsed, not when the
								// request was sent.
								fetchedLoadDate = DateTimeUtil.getYMDHMSSpetetorFormatDateTimeString(Calendar.getInstance());
								// The field list holds only the latest call's result.
								treeRoleTempModels.clear();
								treeRoleTempModels.addAll(data.getList());
							}
							LogUtil.d("jife",
									"treeRoleTempModels.size"
											+ treeRoleTempModels.size());
							// An empty list saves nothing, so no load date is stored for that call
							// either.
							if (treeRoleTempModels.size() > 0) {
								// A copy is passed, so clearing the field on a later response
								// cannot change the list the worker thread is walking.
								saveDataToRoleByProvider(new ArrayList<TreeRoleTempModel>(treeRoleTempModels));
							} 
							headerLoadView.setVisibility(View.GONE);
						} else {
							headerLoadView.setVisibility(View.VISIBLE);
							// Enabling the header together with loadFailed offers the retry
							// handled by the click listener in setListener.
							headerLoadView.setEnabled(true);
							headerLoadView.loadFailed();
						}
					}
				});
	}
	
	boolean isHasLoadDateFromNet;
	/**
	 * Shared by the main thread and the save threads; if it is null when the user save ends, the
	 * stored load date stays unchanged and the next request sends the old date again.
	 */
	String fetchedLoadDate;
	/** 向Role加入所有数据 */
	private void saveDataToRoleByProvider(
			final List<TreeRoleTempModel> roleTempModels) {
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					// Each role is saved or updated by its id; a throw stops the loop and clears
					// fetchedLoadDate, but the finally block still moves on to the user step with
					// the same list.
					for (TreeRoleTempModel treeUserTempModel : roleTempModels) {
						RoleModel roleModel = treeUserTempModel.getRole();
						ContentValues roleValue = RoleModel.getContentValues(
								roleModel.getId(), roleModel.getName());
						if(context != null && contentResolver != null) {
							CursorUtil.saveOrUpdateRole(contentResolver, roleValue, roleModel.getId());
						}
					}
				} catch (Exception e) {
					fetchedLoadDate = null;
				}finally {
					msg.what = SAVEORUPDAT_ROLE_MSGWHAT;
					msg.obj = roleTempModels;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	private void updateUserDataByProvider(final List<TreeRoleTempModel> treeRoleTempModels) {
		
		new Thread(){
			@Override
			public void run() {
				try {
					for (TreeRoleTempModel treeRoleTempModel : treeRoleTempModels) {
						RoleModel roleModel = treeRoleTempModel.getRole();
						// The first-load flag is read before each role and cleared after it, so
						// the first role can be written with a different flag value than the rest.
						boolean isFirstLoadRoleData = BaseApplication.getInstance().isFirstLoadRoleData();
						CursorUtil.saveOrUpdateUserByUidAndRoleId(contentResolver, treeRoleTempModel.getUsers(), roleModel, isFirstLoadRoleData);
						BaseApplication.getInstance().saveFirstLoadRoleData(false);
					}
					// The date is stored only when every user write finished without a throw and
					// neither the fetch nor the role step cleared it; for example, a failure in
					// the role step leaves the previous date in place.
					if(fetchedLoadDate != null) {
						BaseApplication.getInstance().saveLastLoadRoleTreedate(fetchedLoadDate);
					}
				} catch (Exception e) {
				}finally {
					// Always posted, so the list is reloaded from the provider even after a failed
					// write.
					Message msg = handler.obtainMessage();
					msg.what = SAVEORUPDAT_ROLEUSER_MSGWHAT;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**从新加载数据是所有的数据都未选中*/
	public void initAllDataSelectUnChecked() {
		if(adapter != null) {
			adapter.initAllUnChecked();
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Reused between calls: cleared at the start of getSelName and handed to the activity as the
	 * same list object each time.
	 */
	List<SelCheckModel> selCheckModels  = new ArrayList<SelCheckModel>();
	/**收集所有选中的角色和用户*/
	public void getSelName() {
		CommonSelectTabActivity selectTabActivity = null;
		// When the host is not a CommonSelectTabActivity, the entries are still built but nothing
		// is handed over.
		if(context instanceof CommonSelectTabActivity)   selectTabActivity = (CommonSelectTabActivity)context;
		
		selCheckModels.clear();
		StringBuffer buffer = new StringBuffer();
		for (SelGroupModel group : groupModels) {
			LogUtil.d("jife", "===group.getSelectedFlag() ===" + group.getSelectedFlag());
			// A selected group of more than one user is recorded as one type-1 entry; its selected
			// users go only to the activity's user map.
			if(group.getSelectedFlag() == 11 && group.getChildDatas().size() > 1) {
				LogUtil.d("jife", "====getSelName===" + group.getGroupName());
				buffer.append(group.getGroupName()).append(",");
				
				//添加选中的item
				selCheckModels.add(new SelCheckModel(1, group));
				//添加选中的user
				for (User child : group.getChildDatas()) {
					if (child.getSelectedFlag() == 11) {
						if(selectTabActivity != null){
							LogUtil.d("jife", "===put childe===");
							selectTabActivity.putSelectUserMap(child);
						}
					}
				}
			} else {
				for (User child : group.getChildDatas()) {
					if (child.getSelectedFlag() == 11) {
						selCheckModels.add(new SelCheckModel(2, child));
						//添加选中的user
						if(selectTabActivity != null){
							LogUtil.d("jife", "===put childe===");
							selectTabActivity.putSelectUserMap(child);
						}
						buffer.append(child.getNickname()).append(",");
					}
				}
			}
		}
		LogUtil.d("jife", "== getSelName==buffer.toString():" + buffer.toString());
		if(selectTabActivity != null) {
			selectTabActivity.addDataToRoleSelUserModels(selCheckModels);
		}
	}
}
