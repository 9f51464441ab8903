/*
 * Shows a company contact screen with two switchable panes: a flat user list with a filter box and
 * an alphabet side index, and an expandable department tree. Each pane first reads its rows from
 * the local content provider on a worker thread and posts the cursor to the handler. The handler
 * installs an adapter for the first cursor and swaps in cursors after that. Installing the first
 * cursor also starts a network fetch, whose rows are written back to the provider on worker
 * threads. A save message then triggers a fresh local query, and cursors closed on detach are
 * queried again on reattach.
 */
package com.bravania.android.activity.mainui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.UserApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.activity.invite.InviteMainActivity;
import com.bravania.android.activity.member.MemeberDetailActivity;
import com.bravania.android.adapter.MyDepCurrsorTreeAdapter;
import com.bravania.android.adapter.UserCursorAdapter;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.Dep;
import com.bravania.android.model.TreeUserTempModel;
import com.bravania.android.model.User;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.CursorUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.HeaderLoadView;
import com.oblatro.util.pinyin.PinYin;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class ContactMainView extends RelativeLayout implements View.OnClickListener{
	/**
	 * Message codes for the handler below. Codes 11 and 13 carry a freshly queried Cursor in obj;
	 * codes 12 and 14 carry nothing and only signal that a background save finished.
	 */
	public static final int QUERY_USERLIST_MSGWHAT = 11;// 查询users
	public static final int SAVE_USERLIST_MSGWHAT = 12;// 异步保存完数据之后，再去发送消息刷新cursor.
	public static final int QUERY_DEPUSER_MSGWHAT = 13;// 查询部门
	public static final int SAVEORUPDAT_DEPUSER_MSGWHAT = 14;// 异步保存完数据之后，再去发送消息刷新cursor.
	private static final int TEXT_SIZE = 12;
	Context context;
	ContentResolver contentResolver;
	Uri userContentUri = User.Content_URI;
	Uri depUri = Dep.Content_URI;
	
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;

	EditText etFilter;
	TextView tvSectionToast;// 选中大写字母的textView
	RelativeLayout rlSectionToast;// 选中大写字母的底色的relativeLayout
	LinearLayout lyIndexer;
	AlphabetIndexer alphabetIndexer;
	View listView;// 员工列表
	View expandView;
	ExpandableListView exLvContacts;  // 树状列表

	ImageButton imgBtnAdd;
	TextView tvList;
	TextView tvDep;
	HeaderLoadView listviewHeaderLoadView;// 正在加载数据的视图
	HeaderLoadView headerLoadView;
	
	/**
	 * Page of the user request, starting at 1. getAllUsers advances it while pages remain and
	 * resets it to 1 after the last page.
	 */
	int currentPage = 1;  //可以设置当前页
	/**
	 * Page count from the meta of the latest user response; it keeps its old value when a response
	 * has no meta.
	 */
	int totalPageCount = 0; //总页数
	boolean hasRegisteContentObserver; 
	UserCursorAdapter userCursorAdapter;   //用户的adapter
	Cursor userCursor;    //用户的cursor
	
	MyDepCurrsorTreeAdapter currsorTreeAdapter; //部门的adapter
	Cursor deptCursor;  //部门的游标
	/**
	 * Makes startLoadData run the initial local query at most once per view instance.
	 */
	boolean hasInitLoadData;
	
	/**
	 * Sets the page the next getAllUsers request asks for.
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	/**
	 * Only caches the context and its resolver here; child views are looked up later in
	 * onFinishInflate, after inflation has created them.
	 */
	public ContactMainView(Context context, AttributeSet attrs) {  //布局文件中的必须要这个构造方法。
		super(context, attrs);
		this.context = context;
		contentResolver = context.getContentResolver();
	}
	
	/**
	 * The framework calls onFinishInflate only for inflated views, so an instance built through
	 * this constructor never runs initViews or setListener.
	 */
	public ContactMainView(Context context) {
		super(context);
		this.context = context;
		contentResolver = context.getContentResolver();
	}

	@Override
	protected void onFinishInflate() { // 当该View的XML布局加载完成后即会调用该方法
		super.onFinishInflate();
		initViews(); // findViewById等操作
		setListener(); // 设置监听器等操作
	}

	/**
	 * Replaces a cursor closed by onDetachedFromWindow with a new asynchronous query. Cursors
	 * never created are still null and are skipped, so the first load still waits for
	 * startLoadData or the department tab.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (userCursor != null && userCursor.isClosed()) {
			getAllUsersFromDB();
		}
		if (deptCursor != null && deptCursor.isClosed()) {
			getAllUserByTreeFromDB();
		}
	}

	/**
	 * Closes both cursors as the view leaves the window. The fields keep the closed cursors so
	 * onAttachedToWindow can detect them and query again.
	 */
	@Override
	protected void onDetachedFromWindow() {
		if (userCursor != null && !userCursor.isClosed()) {
			userCursor.close();
		}
		if (deptCursor != null && !deptCursor.isClosed()) {
			deptCursor.close();
		}
		super.onDetachedFromWindow();
	}
	
	/**
	 * Finds the two panes first, because the filter box, tree list and both load headers are
	 * looked up inside listView and expandView. Both headers start disabled; only the failure
	 * branches of the network callbacks enable them.
	 */
	private void initViews(){ 
		listView = findViewById(R.id.listView);
		expandView = findViewById(R.id.expandView);
		tvList = (TextView) findViewById(R.id.tvList);
		tvDep = (TextView) findViewById(R.id.tvDep);
		imgBtnAdd = (ImageButton) findViewById(R.id.imgBtnAdd);
		
	    pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
	    
	    listviewHeaderLoadView = (HeaderLoadView) listView.findViewById(R.id.headerLoadView);
	    listviewHeaderLoadView.setEnabled(false);
	    
		lvDatas = pullToRefreshListView.getRefreshableView();
		CommonViewUtil.initPullToRefreshListViewParam(context,
				pullToRefreshListView, lvDatas, false, false, false);
		
		if(context!=null && context.getResources()!=null){
			lvDatas.setDividerHeight(0); 
		}
		lvDatas.setVerticalScrollBarEnabled(false);
		etFilter = (EditText)listView.findViewById(R.id.etFilter);
		lyIndexer = (LinearLayout)findViewById(R.id.lyIndexer);
		rlSectionToast = (RelativeLayout)findViewById(R.id.rlSectionToast);
		tvSectionToast = (TextView)findViewById(R.id.tvSectionToast);
		
		exLvContacts = (ExpandableListView)expandView.findViewById(R.id.exLvContacts);
		headerLoadView = (HeaderLoadView) expandView.findViewById(R.id.headerLoadView);
		headerLoadView.setEnabled(false);
		exLvContacts.setDividerHeight(0);
		exLvContacts.setVerticalScrollBarEnabled(false);  //一闪而过
		// A transparent cache color hint stops the list from filling its background with a solid
		// color while it scrolls.
		exLvContacts.setCacheColorHint(0);
		exLvContacts.setGroupIndicator(null);//隐藏图标
		//画右侧的导航bar
		CommonViewUtil.drawSideIndex(context, lyIndexer,alphabet);
		
	}
 
	/**
	 * Entry point for the first load. It shows the list's load header and queries local users; the
	 * handler then starts the network refresh. Repeat calls do nothing.
	 */
	public void startLoadData(){
		if(!hasInitLoadData){ 
			LogUtil.d("devtag", "==startLoadData===");
			hasInitLoadData = true;
			listviewHeaderLoadView.setVisibility(View.VISIBLE);
			getAllUsersFromDB();
		}
	}
	
	/**
	 * Wires the side index, filter box, tab and add clicks, row clicks and both retry headers. It
	 * must run after initViews, since every target view is used without a null check.
	 */
	private void setListener(){
		CommonViewUtil.addSideIndexerOnTuchListener(context, this, lyIndexer,
				alphabet, rlSectionToast, tvSectionToast,lvDatas); 
		// Each keystroke passes the whole current text to the adapter's filter. Before the first
		// user cursor arrives the adapter is null, so typing has no effect.
		etFilter.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (userCursorAdapter != null && etFilter != null) {
						userCursorAdapter.getFilter().filter(
								etFilter.getText().toString());
					}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		imgBtnAdd.setOnClickListener(this);
		tvList.setOnClickListener(this);
		tvDep.setOnClickListener(this);
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 取点击行对应的游标，取不到时沿用适配器当前的游标
				Object item = parent.getItemAtPosition(position);
				Cursor cs = item instanceof Cursor ? (Cursor) item : userCursorAdapter.getCursor();
				String uid = CursorUtil.getUserIDByCursor(cs);
				String nickName = CursorUtil.getUserNickNameByCursor(cs);
				gotoMemeberDetailActivity(uid,nickName);
			}
		});
		
		// Retrying from the list pane goes straight to the network. On success the header is
		// hidden and the users are saved, which leads to a new local query.
		listviewHeaderLoadView.setLoadClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listviewHeaderLoadView.startLoad();
				getAllUsers();
			}
		});
		
		//网络加载树状菜单出错的加载视图。
		headerLoadView.setLoadClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				headerLoadView.startLoad();
				getAllUserByTree();   //网络-》 本地
			}
		}); 
		
		//展开按钮的子元素的接口数据
		exLvContacts.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					// Reads the id and nickname from the tree adapter's child cursor for this
					// group and child position. Returning false reports the click as not handled.
					Cursor cs =  currsorTreeAdapter.getChild(groupPosition, childPosition);				
					String name = CursorUtil.getUserNickNameByCursor(cs);
					String uid = CursorUtil.getUserIDByCursor(cs);
					gotoMemeberDetailActivity(uid,name);
					return false;
				}
			});

	}
	
	/**
	 * Shows the add button only when GlobalConfig reports menu number "C_0301" for this context,
	 * and hides it otherwise.
	 */
	public void setFunLayout(){
			if(GlobalConfig.isHasThisMenuNo(context, "C_0301")){
				imgBtnAdd.setVisibility(View.VISIBLE);
			}else{
				imgBtnAdd.setVisibility(View.GONE);
			}
	}
 
	/**
	 * Letters of the side index with '#' first. The same string is used to draw the index and for
	 * its touch listener.
	 */
	String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * Returns the first row of the adapter's cursor whose nickname pinyin starts with s, ignoring
	 * case. It returns -1 when nothing matches or there is no cursor. The scan moves the shared
	 * cursor, so it is left on the last row checked. For example, with pinyin "anna", "bo", "bing"
	 * and s = "B", the scan stops at position 1.
	 */
	public int alphaIndexer(String s){
		LogUtil.e("devtag", "s:"+s);
		int position = -1;
		if (userCursorAdapter!= null && userCursorAdapter.getCursor()!=null) {
			Cursor cs = userCursorAdapter.getCursor();
			for (int i = 0; i < cs.getCount(); i++) {
				cs.moveToPosition(i);
				String letter = PinYin.getPinYin(CursorUtil.getUserNickNameByCursor(cs)); 
				if (letter.toLowerCase().startsWith(s.toLowerCase())) {
					position = i;
					break;
				}
			}
		}
		return position;
	}
 
	/**
	 * Opens the member detail screen with USER_ID and USER_NAME as extras. The cast means the
	 * hosting context must be a BaseActivity to play the entry animation.
	 */
	private void gotoMemeberDetailActivity(String user_id,String user_name){
		Intent intent = new Intent(context, MemeberDetailActivity.class);
		intent.putExtra("USER_ID", user_id); 
		intent.putExtra("USER_NAME", user_name); 
		context.startActivity(intent);
		((BaseActivity)context).gotoInAnim();
	}

	/**
	 * The list tab only swaps pane visibility and tab styling. The department tab also starts the
	 * local tree query, but only on its first click (hasLoadExpandData), so the tree loads lazily.
	 * The add button opens the invite screen with FROM = 2.
	 */
	@Override
	  public void onClick(View view) {
		switch(view.getId()){
		case R.id.tvList:
		    listView.setVisibility(View.VISIBLE);
		    expandView.setVisibility(View.GONE);
		    tvList.setBackgroundResource(R.drawable.ic_group_header_lefttab_selected);
		    tvList.setTextColor(getResources().getColor(R.color.white));
		    tvDep.setBackgroundResource(R.drawable.ic_group_header_righttab_normal);
		    tvDep.setTextColor(getResources().getColor(R.color.greenColor));
			break;
		case R.id.tvDep: 
			if(!hasLoadExpandData){
				hasLoadExpandData = true;
				getAllUserByTreeFromDB();
			}
		    listView.setVisibility(View.GONE);
		    expandView.setVisibility(View.VISIBLE);
		    tvList.setBackgroundResource(R.drawable.ic_group_header_lefttab_normal);
		    tvList.setTextColor(getResources().getColor(R.color.greenColor));
		    tvDep.setBackgroundResource(R.drawable.ic_group_header_righttab_selected);
		    tvDep.setTextColor(getResources().getColor(R.color.white));
		    break;
		case R.id.imgBtnAdd:
			Intent intent = new Intent(context, InviteMainActivity.class);
			intent.putExtra("FROM", 2);
			context.startActivity(intent);
			((BaseActivity) context).gotoInAnim();
		    break;
		}
	}
	
	// 在子线程中查询本地用户数据，结果交给handler
	private void getAllUsersFromDB() {
		LogUtil.d("devtag", "====从本地去拿数据===");
		new Thread(){
			public void run() {
				// The message is obtained from the handler, so the cursor is handled on the
				// handler's thread. A null result is ignored there.
				Message msg = handler.obtainMessage();
				msg.obj = CursorUtil.queryUsersIsValid(context.getContentResolver());
				msg.what = QUERY_USERLIST_MSGWHAT;
				handler.sendMessage(msg);
			};
		}.start();
	}
	
	//接口数据------------------------------------------------------------//
	public void getAllUsers(){
		// When offline, this only shows a toast and hides the header; the list keeps whatever the
		// local cursor already shows.
		if(!CommonUtil.isNetworkAvailable(context)){
			ToastUtil.showMessage(context,R.string.network_isavailable);
			listviewHeaderLoadView.setVisibility(View.GONE);
		}else{
			
			// With no stored load date, the request asks for all users with an empty date;
			// otherwise it asks only for users updated since that date.
			String lastLoadDate = BaseApplication.getInstance().getlastLoadUserDataDate();
			String from = "";
			if(TextUtils.isEmpty(lastLoadDate)){
				from = "all_user";
				lastLoadDate = "";
			}else{
				from = "updated";
			}
			  
			// Requests page currentPage with a page size of 1000.
			UserApi.getAllUsers(BaseApplication.getInstance().getToken(),
					BaseApplication.getInstance().getGid(), currentPage+"",
					"1000",lastLoadDate, from,
			new ApiCallBack() { 
				@Override
				public void onGetResult(String requestUrl, int statusCode,	JSONObject response) {
					if(ErrorCodeUtil.checkStatusCode(statusCode, context, response)) //首次加载保存，其他的做更新。
					{	
						// The load date is saved once the last page has arrived, so the next call
						// is incremental even if this response held no users.
						BaseData<User> baseData = JSONHelper.getObjectBase(response, User.class);
						if(null != baseData && null!=baseData.getMeta()){
							totalPageCount = baseData.getMeta().getPage_count();
						} 
						// The next page is requested from inside this callback, one request per
						// page. With page_count 3, pages 1 and 2 each request the next page; page
						// 3 resets currentPage to 1 and stores the load date. Every page's users
						// are still saved below.
						if(currentPage < totalPageCount){
							currentPage++;
							getAllUsers();
						}else{
							currentPage = 1;
							CommonUtil.saveLastLoadUserDataDate();
						}
						// When the response has no list, an empty list is passed on.
						// saveDataByUserProvider then skips the save, so no re-query message is
						// sent.
						List<User> userDatas  = new ArrayList<User>();
						userDatas.clear();
						if(null!=baseData&&null != baseData.getList() ){
							userDatas = baseData.getList(); 
						}
						saveDataByUserProvider(userDatas);
						
						listviewHeaderLoadView.setVisibility(View.GONE);
					}else{
						// Re-enables the header and marks it failed so its retry listener can
						// restart the request.
						listviewHeaderLoadView.setEnabled(true);
						listviewHeaderLoadView.setVisibility(View.VISIBLE);
						listviewHeaderLoadView.loadFailed();
					}
				}  
			});
		}
	}  

	/**
	 * Same pattern as getAllUsersFromDB, but it queries departments and posts
	 * QUERY_DEPUSER_MSGWHAT.
	 */
	private void getAllUserByTreeFromDB(){
		new Thread(){
			public void run() {
				Message msg = handler.obtainMessage();
				msg.obj = CursorUtil.queryDeptByContentResolver(context.getContentResolver());
				msg.what = QUERY_DEPUSER_MSGWHAT;
				handler.sendMessage(msg);
			};
		}.start();
	}
	/**
	 * Fetches only page 1 of the department tree, with a page size of 1000, and sends the stored
	 * tree date. The load header is shown when no tree date exists yet or the local department
	 * cursor is empty, and hidden otherwise.
	 */
	public void getAllUserByTree(){  //树状图
		if(!CommonUtil.isNetworkAvailable(context)){
			ToastUtil.showMessage(context,
					R.string.network_isavailable);
		}else{
			String laseLoadDate = BaseApplication.getInstance()
					.getLastLoadTreedate();
			if(TextUtils.isEmpty(laseLoadDate)||
					(deptCursor!=null&&deptCursor.getCount() ==0)){
				headerLoadView.setVisibility(View.VISIBLE);
			}else{
				headerLoadView.setVisibility(View.GONE);
			}
			
			UserApi.getAllUserByTree(BaseApplication.getInstance().getToken(),
					BaseApplication.getInstance().getGid(), "1","1000",
					laseLoadDate,
					new ApiCallBack() { 
				@Override
				public void onGetResult(String requestUrl, int statusCode,	JSONObject response) {
					LogUtil.d("devtag", "====response===="+response.toString());
					if(ErrorCodeUtil.checkStatusCode(statusCode, context, response)) //首次加载保存，其他的做更新。
					{
						// Saves the tree date as soon as the status passes, before the response is
						// parsed or stored.
						CommonUtil.saveLastLoadTreedate();
						BaseData<TreeUserTempModel> baseData = JSONHelper.getObjectBase(response, TreeUserTempModel.class);

						List<TreeUserTempModel> treeUserTempModels  = new ArrayList<TreeUserTempModel>();
						treeUserTempModels.clear();
						if(null!=baseData&&null!=baseData.getList()){
							treeUserTempModels.addAll(baseData.getList()); 
						}
						// Departments are saved on the callback's thread before user rows are
						// saved on a worker thread; each user batch is tagged with its department
						// id.
						saveDataToDepByProvider(treeUserTempModels);
						updateUserDataByProvider(treeUserTempModels);
						headerLoadView.setVisibility(View.GONE);
					}else{ 
						headerLoadView.setVisibility(View.VISIBLE);
						headerLoadView.setEnabled(true);
						headerLoadView.loadFailed();
					}
				}  
			});
		}
	}
  
	/**
	 * Saves each department's id and name through saveOrUpdateDept, keyed by id. Every model must
	 * carry a department, since getDept() is used without a check.
	 */
	private void saveDataToDepByProvider(final List<TreeUserTempModel> treeUserTempModels){
		for(TreeUserTempModel treeUserTempModel:treeUserTempModels){
			Dep dep = treeUserTempModel.getDept();
			ContentValues cv = Dep.getContentValues(dep.getId(), 
					dep.getName());
			if(context!=null){ 
			 CursorUtil.saveOrUpdateDept(contentResolver,cv,dep.getId());
			}
		} 
	}
	
	//更新用户数据
	private void updateUserDataByProvider(final List<TreeUserTempModel> treeUserTempModels){
		new Thread(){
			@Override
			public void run() {
				for(TreeUserTempModel treeUserTempModel:treeUserTempModels){
					Dep dep = treeUserTempModel.getDept();  
					String depId = dep.getId();
					boolean isFirstLoaddepData = BaseApplication.getInstance().isFirstLoaddepData();
					CursorUtil.saveOrUpdateUserByUidAndDepId(context.getContentResolver(), 
							treeUserTempModel.getUsers(), depId,isFirstLoaddepData);
					BaseApplication.getInstance().saveFirstLoaddepData(false);
					
			 		Message msg = handler.obtainMessage();
					msg.what = SAVEORUPDAT_DEPUSER_MSGWHAT;
					handler.sendMessage(msg);
				}
			} 
		}.start();
	}
	
	/**
	 * Only a non-empty list starts the background save. After the save, the user first-load flag
	 * is set to false and SAVE_USERLIST_MSGWHAT asks the handler to query users again.
	 */
	private void saveDataByUserProvider(final List<User> users){
		if(users.size()>0){
			if(context!=null){
				new Thread(){
					@Override
					public void run() {
						CursorUtil.saveDataToDBByUserProvider(context.getContentResolver(), users,false);
						BaseApplication.getInstance().saveFirstLoadUserData(false); 
						Message msg = handler.obtainMessage();
						msg.what = SAVE_USERLIST_MSGWHAT;
						handler.sendMessage(msg);
					};
				}.start();
			}
		}
	}

	/**
	 * Runs on the looper of the thread that built the view. It is the only place where adapters
	 * are created or given new cursors.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case QUERY_DEPUSER_MSGWHAT:
					if(msg.obj!=null){
						Cursor cs = (Cursor) msg.obj;
						// The first department cursor installs the tree adapter and always fetches
						// the network tree. The two branches differ only in logging and in hiding
						// the header once more.
						if(!isHasSetDepUserAdpater){
							isHasSetDepUserAdpater =true;
							headerLoadView.setVisibility(View.GONE);
							deptCursor = cs;   
							//两次加载的话，第一次是本地，第二次是网络
							 currsorTreeAdapter= new MyDepCurrsorTreeAdapter(deptCursor, context);
							 exLvContacts.setAdapter(currsorTreeAdapter); 
							 if(cs.getCount() ==0){
								 LogUtil.d("devtag","====为0重新去加载====");
						     	 getAllUserByTree();
							 }else{
									headerLoadView.setVisibility(View.GONE);
									getAllUserByTree();
							}
						}else{
							// Later department cursors become deptCursor and replace the adapter's
							// cursor.
							if(currsorTreeAdapter!=null){
								deptCursor = cs;
								currsorTreeAdapter.changeCursor(deptCursor); 
							}
						}
					}
					break;
				// A tree save touched both tables, so both lists refresh: departments through
				// requery on the existing cursor, users through a new asynchronous query.
				case SAVEORUPDAT_DEPUSER_MSGWHAT:
					refreshDeptCursorData();
					refreshUserCursorData();
					break; 
				case QUERY_USERLIST_MSGWHAT://刷新数据
					if(msg.obj!=null){
						Cursor cs = (Cursor) msg.obj;
						// The first user cursor installs the adapter and always starts a network
						// refresh. An empty cursor leaves the load header visible; a non-empty one
						// hides it.
						if(!isHasSetUserCursorAdapter){
							isHasSetUserCursorAdapter =true;
							userCursor = cs;  
							userCursorAdapter = new UserCursorAdapter(context,userCursor);
							lvDatas.setAdapter(userCursorAdapter);  
							if(cs.getCount() ==0){
								LogUtil.d("devtag", "=handleMessage==重新去加载===");
								getAllUsers();
							}else{
								listviewHeaderLoadView.setVisibility(View.GONE);
								getAllUsers();
							}
						}else{
							userCursor = cs;
							if(userCursorAdapter!=null){
								LogUtil.e("devtag","已经设置过了.改变一下...");
								userCursorAdapter.changeCursor(userCursor);
							}
						}
					}
					break; 
				case SAVE_USERLIST_MSGWHAT://刷新数据
					 refreshUserCursorData();
					 break; 
			}
		}
	};
	
	/**
	 * Each flag is set once and never reset: hasLoadExpandData on the first department tab click,
	 * and the other two when the first cursor for each adapter arrives.
	 */
	boolean hasLoadExpandData;
	boolean isHasSetUserCursorAdapter;
	boolean isHasSetDepUserAdpater;

	/**
	 * Queries users again only once a user cursor exists, so a save that finishes before the first
	 * local query cannot create the adapter early.
	 */
	public void refreshUserCursorData(){
		LogUtil.e("devtag", "==ContactFragment===refreshUserCursorData========");
		if(userCursor == null){
			LogUtil.e("devtag", "==userCursor is null  or userCursor is closed====");
		}else{
			getAllUsersFromDB();
		}
	}
	
	/**
	 * Refreshes the existing department cursor in place with requery instead of running a new
	 * query. It does nothing when the cursor is null or closed.
	 */
	public void refreshDeptCursorData(){
		LogUtil.e("devtag", "==refreshDeptCursorData===========");
		if(deptCursor==null||deptCursor.isClosed()){
			LogUtil.e("devtag", "==deptCursor  is nul   deptCursor is close===========");
		}else{
			deptCursor.requery(); 
		}
	}
	
}
