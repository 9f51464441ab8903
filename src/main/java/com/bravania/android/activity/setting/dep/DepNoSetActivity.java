/*
 * Lists users who have no department set, lets the user tick some of them and assigns the ticked
 * users to the department whose id and name arrive in the launching intent. Pulling down resets
 * currentPage to 1 and fetches the first page, while pulling up fetches the next page until
 * currentPage passes totalPageCount. Ticks are kept per list position in the adapter's selectMap.
 * That map is rebuilt with every entry false after each successful load, so loading a page drops
 * earlier ticks. The right title button collects the ticked users and sends them to the server; on
 * success it moves them in the local content provider, broadcasts a change and finishes with
 * RESULT_OK.
 */
package com.bravania.android.activity.setting.dep;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.DeptApi;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.Dep;
import com.bravania.android.model.User;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.CursorUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

//未设置的组织架构用户列表
public class DepNoSetActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Intent extra keys read by getIntentData; the id is sent by setUsersToDep, and the name goes
	 * into the title and into the Dep used for the local update.
	 */
	public static final String DEP_ID="dep_id";
	public static final String DEP_NAME="dep_name";
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	DataAdapter adapter;
	String dep_id="";
	String depName="";
	List<User> users=new ArrayList<User>();
	/**
	 * Next page to request; it starts at 1 and is advanced only after a successful response, so a
	 * failed request retries the same page.
	 */
	int currentPage=1;
	/**
	 * Page count from the last response's meta; it stays 0 until a response with meta arrives.
	 */
	int totalPageCount=0;
	/**
	 * Refilled by getSelectedUsers on each submit; selectedUsers holds the matching User objects
	 * used to update local data after the server accepts the assignment.
	 */
	List<String> selUserIds=new ArrayList<String>();
	List<User> selectedUsers=new ArrayList<User>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.common_list_layout);
		initViews();
		setListener();
		// Runs after initViews so that the title formatted with the department name replaces the
		// default title set there.
		getIntentData();
		startDoPullRefreshing(pullToRefreshListView);
	}
	private void initViews(){
		setTitle(R.string.depnosetadd_title);
		setImgBtnLeftListenr(this);
		setImgBtnRightistenr(this);
		pullToRefreshListView=(PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas=pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true, true, true, false);
		lvDatas.setDividerHeight(0);
		adapter=new DataAdapter();
		lvDatas.setAdapter(adapter);
	}
	private void getIntentData(){
		dep_id=getIntentStringByKey(DEP_ID);
		depName=getIntentStringByKey(DEP_NAME);
		if(!TextUtils.isEmpty(depName)){
			String title=CommonUtil.formatStrByResId(this, R.string.depnosetAddTitleformat, depName);
			setTitle(title);
		}
	}
	private void getNoDepSetUserList(){
		LogUtil.d("jife", "==DepNoSetActivity  getDatas==");
		if(!isNetworkAvailable()){
			showNotHasNetWorkTip();
		    notifyPullRefreshComplete(pullToRefreshListView);
		}else{
			// Requests page currentPage with a page size of 1000, both passed as strings.
			DeptApi.getNoDepSetUserList(getToken(), getGid(), currentPage+"", "1000", new ApiCallBack() {
				@Override
				public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
					if(ErrorCodeUtil.checkStatusCode(statusCode, DepNoSetActivity.this, response)){
						BaseData<User> baseData=JSONHelper.getObjectBase(response.toString(), User.class);
						if(baseData.getMeta()!=null){
	    					totalPageCount=baseData.getMeta().getPage_count();
	    				}
	    				// A first-page response replaces the list; later pages are appended to it.
	    				if(currentPage==1){
	    					users.clear();
	    				}
	    				if(baseData!=null&&baseData.getList()!=null){
	    					users.addAll(baseData.getList());
	    				}
	    				// Resets every position to unticked, including users kept from earlier
	    				// pages, and gives every index an entry so getSelectedUsers can unbox each
	    				// lookup.
	    				adapter.initMap();
	    				adapter.notifyDataSetChanged();
	    				notifyPullRefreshComplete(pullToRefreshListView);
	    				// With a single page, pull-up is disabled; otherwise it stays enabled and
	    				// onPullUpToRefresh stops it once currentPage exceeds totalPageCount, e.g.
	    				// with 3 pages, loading page 3 leaves currentPage at 4.
	    				if(totalPageCount==1){
	    					pullToRefreshListView.setHasMoreData(false);
	    				}else{
	    					pullToRefreshListView.setHasMoreData(true);
	    				}
	    				currentPage++;
					}else{
						notifyPullRefreshComplete(pullToRefreshListView);
					}
					
				}
			});
		}
	}
	private void setListener(){
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down always restarts from page 1, and that makes the callback clear the
				// list before adding results.
				currentPage=1;
				getNoDepSetUserList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(currentPage>totalPageCount){
					pullToRefreshListView.setHasMoreData(false);
				}else{
					getNoDepSetUserList();
				}
			}
		});
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's checkbox is toggled directly and its new state stored by position;
				// getView reapplies it from selectMap when the view is recycled.
				DataAdapter.ViewHolder holder = (DataAdapter.ViewHolder) view.getTag();
				holder.chkBox.toggle();
				adapter.setPostionSelect(position, holder.chkBox.isChecked());
				adapter.notifyDataSetChanged();
			}
		});
	}
	class DataAdapter extends BaseAdapter {
		ImageLoader imageLoader;
		DisplayImageOptions displayImageOptions;
		/**
		 * Tick state keyed by list position rather than by user, so it only matches the right user
		 * while users keeps its order.
		 */
		Map<Integer, Boolean> selectMap = new HashMap<Integer, Boolean>();
		public DataAdapter() {
			initMap();
			imageLoader = ImageLoader.getInstance();
			displayImageOptions=BaseApplication.getDefaultDisplayOptions();
		}
		private void initMap() {
			selectMap.clear();
			for (int i=0; i < users.size(); i++) {				
				selectMap.put(i, false);
			}
		}
		public int getCount() {
			return users.size();
		}
		public User getItem(int position) {
			return users.get(position);
		}
		public long getItemId(int position) {
			return 0;
		}
		// 创建View方法
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(DepNoSetActivity.this).inflate(
						R.layout.common_selectpeople_item, null);
			    holder = new ViewHolder();
			    convertView.setTag(holder);
			    holder.imgHeader=(RoundedImageView) convertView.findViewById(R.id.imgHeader);
				holder.tvLastName = (TextView) convertView.findViewById(R.id.tvLastName);
				holder.tvUserName=(TextView) convertView.findViewById(R.id.tvUserName);
				holder.tvRoleName = (TextView) convertView.findViewById(R.id.tvRoleName);
				holder.chkBox=(CheckBox) convertView.findViewById(R.id.chkBox);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			User user=users.get(position);
			String nickName = user.getNickname();
			holder.tvUserName.setText(nickName);
			// Spaces are removed only for the initial, while the full nickname is shown unchanged;
			// for "Anna Lee" the initial is the uppercased last character, "E".
			nickName = nickName.replace(" ", "");
			holder.tvLastName.setText("");
			if (nickName.length() > 0) {
				holder.tvLastName.setText(nickName.substring(nickName.length() - 1).toUpperCase());
			}
			List<Dep> deps=user.getDepts();
			int depsLength=deps!=null?deps.size():0;
			if(deps!=null&&depsLength>0){
				StringBuffer stringBuffer=new StringBuffer();
				// Department names are joined with ';' and no trailing separator, e.g. Sales and
				// HR give "Sales;HR".
				for (int i = 0; i < depsLength; i++) {
					Dep dep=deps.get(i);
			        stringBuffer.append(dep.getName());
			        if(i!=depsLength-1){
			        	stringBuffer.append(";");
			        }
				}
				holder.tvRoleName.setVisibility(View.VISIBLE);
				holder.tvRoleName.setText(stringBuffer.toString());
			}else{
				holder.tvRoleName.setText("");
				// INVISIBLE keeps the view's layout space, unlike GONE.
				holder.tvRoleName.setVisibility(View.INVISIBLE);
			}
			holder.chkBox.setVisibility(View.VISIBLE);
			// When the map has no entry for this position, the recycled checkbox keeps whatever
			// state it had.
			if(selectMap.get(position)!=null){
				holder.chkBox.setChecked(selectMap.get(position));
			}
			if(user.getHeadimg()!=null&&!TextUtils.isEmpty(user.getHeadimg().getThumbs())){
					CommonViewUtil.setRoundImageView(holder.imgHeader);
					String uri=user.getHeadimg().getThumbs();
					// Relative thumbnail paths are prefixed with GlobalConfig.BASE_URL; a path
					// that already contains it anywhere is used unchanged.
					if(!uri.contains(GlobalConfig.BASE_URL)){
						uri=new StringBuffer().append(GlobalConfig.BASE_URL).append(uri).toString();
					}
					imageLoader.displayImage(uri, holder.imgHeader, displayImageOptions);
				    // With an avatar the initial is hidden; without one the initial is shown and
				    // the mask drawable is set on the image view.
				    holder.tvLastName.setVisibility(View.GONE);
			}else{
				CommonViewUtil.setRoundImageViewNoParam(holder.imgHeader);
				holder.tvLastName.setVisibility(View.VISIBLE);
			    holder.imgHeader.setImageResource(R.drawable.ic_header_circular_mask);
			}
			return convertView;
		}
		class ViewHolder {
			RoundedImageView imgHeader;
			TextView tvLastName, tvUserName,tvRoleName;
			public CheckBox chkBox;
		}
		public void setPostionSelect(int position, boolean ischeck) {
			LogUtil.d("jife", position + "---" + ischeck);
			selectMap.put(position, ischeck);
		}
		public Map<Integer, Boolean> getSelectMap() {
			return selectMap;
		}
	}
	/**
	 * Clears selUserIds and selectedUsers, then walks users in order and, for each ticked
	 * position, adds its uid to the returned list and selUserIds and the User to selectedUsers. It
	 * returns an empty string when nothing is ticked, otherwise the ids formatted by
	 * CommonUtil.getSubmitFortUserIdsStr.
	 */
	private String getSelectedUsers(){
		Map<Integer, Boolean> selectMap=adapter.getSelectMap();
		List<String> userStrs=new ArrayList<String>();
		selUserIds.clear();
		selectedUsers.clear();
		for (int i = 0; i < users.size(); i++) {
			if(selectMap.get(i)){
				userStrs.add(users.get(i).getUid());
				selUserIds.add(users.get(i).getUid());
				selectedUsers.add(users.get(i));
			}
		}
		return userStrs.isEmpty() ? "" : CommonUtil.getSubmitFortUserIdsStr(userStrs);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		case R.id.imgBtnRight:
			setUsersToDep();
			break;
		default:
			break;
		}
	}
	/**
	 * Needs a network connection and at least one ticked user before it shows a progress dialog
	 * and sends the assignment. On a failed response only the dialog is closed, and the screen
	 * stays open with the ticks kept.
	 */
	private void setUsersToDep(){
		if(!isNetworkAvailable()){
		    ToastUtil.showMessage(this, R.string.network_isavailable);
		}else{
			String users=getSelectedUsers();
			if(TextUtils.isEmpty(users)){
			    ToastUtil.showMessage(this, R.string.noselmem_tip);
			}else{
				showProgressDialog(R.string.setting);
				DeptApi.setUsersToDep(getToken(), getGid(), dep_id, users, new ApiCallBack() {
					
					@Override
					public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
						closeProgressDialog();
						if(ErrorCodeUtil.checkStatusCode(statusCode, DepNoSetActivity.this, response)){
							// The Dep is built from the intent values; moveUserToTargetDep passes
							// on only its id.
							Dep dep=new Dep();
							dep.setId(dep_id);
							dep.setName(depName);
							moveUserToTargetDep(selectedUsers,dep);
							sendUserDataChangedReceiver(false);
							ToastUtil.showSucessToastView(DepNoSetActivity.this, R.string.setting_suc);
							// RESULT_OK tells the caller the assignment succeeded.
							setResult(RESULT_OK);
							finish();
					        exitAnim();
						}
					}
				});
			}
		}
	}
	/**
	 * 移动用户到目标部门中
	 * @param users
	 * @param dep
	 */
	private void moveUserToTargetDep(List<User> users,Dep dep){
		// Applies the move to local data through the content resolver, using the users captured in
		// selectedUsers.
		CursorUtil.moveUserToTargetDep(getContentResolver(), users, dep.getId());
	}
}
