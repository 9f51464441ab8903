/*
 * Shows a company's member list from a local content-provider cursor, and lets the user filter it
 * by text, jump by letter from a side index and remove a member. A pull-down refresh first reads
 * users from the local database on a worker thread. The handler installs the cursor adapter on the
 * first delivered cursor and then fetches users from the server page by page. Each fetched page is
 * written to the provider on another worker thread, which posts a message that re-queries the
 * database and swaps the adapter's cursor. The handler's two message codes are where worker
 * threads hand results back to the UI, and userCursor holds the cursor the adapter currently
 * shows.
 */
package com.bravania.android.activity.setting;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.UserApi;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.activity.common.CommonDialog;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.User;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.CursorUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.util.pinyin.PinYin;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/**
 * 成员设置界面
 */
public class MemberSettingActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Inner list view of the pull-to-refresh wrapper, taken from it in initViews.
	 */
	ListView lvDatas;
	EditText etFilter;
	LinearLayout lyIndexer;// 侧边栏布局
	RelativeLayout rlSectionToast;// Toast提示
	TextView tvSectionToast;// Toast text
	PullToRefreshListView pullToRefreshListView;
	UserListCursorAdapter adapter;

	/**
	 * Letters drawn in the side index and handed to its touch listener, with "#" first.
	 */
	String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * Reset to 1 by a pull-down once the adapter exists, and incremented after each successful
	 * server page.
	 */
	int currentPage = 1;							// 将要获取哪一页的数据
	/**
	 * Taken from the response's page_count; if the meta block is missing, the previous value
	 * stays, so with 0 the fetch loop stops after one page.
	 */
	int totalPageCount = 0;
	/**
	 * Set after a successful removal so that leaving the screen sends the user-data-changed
	 * broadcast.
	 */
	boolean hasDelData;
	ImageLoader imageLoader;

	/**
	 * Updated both here and in the adapter's changeCursor override, so it follows cursors swapped
	 * in by the filter as well.
	 */
	Cursor userCursor;									// 游标
	/**
	 * Separates the first cursor delivery (create the adapter, start the server sync) from later
	 * ones (swap the cursor only).
	 */
	boolean isHasSetUserCursorAdapter;			// 是否已经设置过adapter

	Uri userContentUri = User.Content_URI;

	public static final int QUERY_USERLIST_MSGWHAT = 11;
	public static final int SAVE_USERLIST_MSGWHAT = 12;
	/**
	 * Created on the main thread, so handleMessage runs there, and worker threads post cursors
	 * through it.
	 */
	Handler  handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case QUERY_USERLIST_MSGWHAT:
				if (msg.obj!=null) {
					Cursor cursor = (Cursor) msg.obj;
					if (!isHasSetUserCursorAdapter) {
						isHasSetUserCursorAdapter=true;
						userCursor=cursor;
						adapter=new UserListCursorAdapter(MemberSettingActivity.this, userCursor);
						lvDatas.setAdapter(adapter);
						// With cached rows the refresh indicator is closed at once so the local
						// list shows while the sync runs; with no rows it stays open until
						// getAllUsers finishes or fails.
						if (cursor.getCount()==0) {
							LogUtil.d("jife", "重新去加载");
							getAllUsers();
						}else {
							notifyPullRefreshComplete(pullToRefreshListView);
							getAllUsers();
						}
					}else {
						// CursorAdapter.changeCursor closes the previous cursor, so earlier query
						// results are released here.
						userCursor=cursor;
						if (adapter!=null) {
							LogUtil.d("jife", "=memsetting == handler==已经设置过了.改变一下...");
							adapter.changeCursor(cursor);
						}
					}
				}
				break;
			// Posted after a page has been written to the provider; triggers a fresh local query.
			case SAVE_USERLIST_MSGWHAT:
				refreshUserCursorData();
				break;
			default:
				break;
			}
		}
	};




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.common_list_filter_sider_layout);
		initViews();
		setListener();
		startDoPullRefreshing(pullToRefreshListView);
	}

	@Override
	protected void onDestroy() {
		// Only the cursor the adapter currently holds is closed here, because replaced ones were
		// already closed by changeCursor.
		if (adapter!=null && adapter.getCursor()!=null) {
			adapter.getCursor().close();
		}
		super.onDestroy();
	}

	private void initViews() {
		setTitle(R.string.memmanager_title);
		setImgBtnLeftListenr(this);
		hideImgBtnRight();

		pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.pullToRefreshListView);
		lvDatas=pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true, false, true, false);
		lvDatas.setDividerHeight(0);
		etFilter = (EditText) findViewById(R.id.etFilter);
		lyIndexer = (LinearLayout) findViewById(R.id.lyIndexer);
		rlSectionToast = (RelativeLayout) findViewById(R.id.rlSectionToast);
		tvSectionToast = (TextView) findViewById(R.id.tvSectionToast);

		CommonViewUtil.drawSideIndex(this, lyIndexer, alphabet);

		startDoPullRefreshing(pullToRefreshListView);

		lvDatas.setDivider(getResources().getDrawable(R.drawable.listViewSperatorDrawable));
		lvDatas.setDividerHeight(1);
		lvDatas.setVerticalScrollBarEnabled(false);
	}

	private void setListener() {
		CommonViewUtil.addSideIndexerOnTuchListener(this, null, lyIndexer, alphabet, rlSectionToast, tvSectionToast, lvDatas, this);

		etFilter.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// The adapter's filter calls runQueryOnBackgroundThread with this text and then
				// installs the result through changeCursor.
				if (adapter!=null) {
					adapter.getFilter().filter(etFilter.getText().toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});


		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Before any adapter exists, the pull reads the local database; the handler then
				// starts the server sync. Afterwards a pull restarts the sync from page 1.
				if (!isHasSetUserCursorAdapter) {
					getAllUsersFromDB();
				}else {
					currentPage=1;
					getAllUsers();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			}
		});


	}

	private void getAllUsers(){
		if (!isNetworkAvailable()) {
			showNotHasNetWorkTip();
			notifyPullRefreshComplete(pullToRefreshListView);
			return;
		}
		String operator="";
		String updated="";
		String lastLoadDate = BaseApplication.getInstance().getlastLoadUserDataDate();
		// With no stored date the request is "all_user" with an empty updated value; with a stored
		// date it is "updated" with that date, so only changes since then are requested.
		if (TextUtils.isEmpty(lastLoadDate)) {
			operator="all_user";
		}else {
			operator="updated";
			updated = lastLoadDate;
		}
		// Requests up to 1000 users per page; the page number is sent as text.
		UserApi.getAllUsers(getToken(), getGid(),""+currentPage,"1000",updated,operator, new ApiCallBack() {

			@Override
			public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
				if (ErrorCodeUtil.checkStatusCode(statusCode,MemberSettingActivity.this,response)) {
					// The load date is stored once the last page has arrived, so the next call asks
					// only for later changes.
					BaseData<User> baseData = JSONHelper.getObjectBase(response,User.class);
					if (baseData != null && baseData.getMeta() != null) {
						totalPageCount = baseData.getMeta().getPage_count();
					}
					List<User> results = new ArrayList<User>();
					if (baseData != null &&baseData.getList()!=null) {
						results = baseData.getList();
					}
					// Only non-empty pages are saved, and each save triggers a local re-query.
					if (results.size()>0) {
						saveDataByUserProvider(results);
					}
					// Example: with page_count 3, pages 1, 2 and 3 are requested one after
					// another; after page 3 currentPage is 4, which is greater than 3, so the date
					// is saved and the indicator closes.
					currentPage++;
					if (currentPage <= totalPageCount) {
						getAllUsers();
					} else {
						CommonUtil.saveLastLoadUserDataDate();
						notifyPullRefreshComplete(pullToRefreshListView);
					}
				} else {
					// On failure the stored date is left unchanged, so the next sync asks for the
					// same range again.
					notifyPullRefreshComplete(pullToRefreshListView);
				}
			}


		});

	}


	@Override
	public void onBackPressed() {
		// The broadcast is sent only if at least one member was removed on this screen.
		if (hasDelData) {
			sendUserDataChangedReceiver(false);
		}
		super.onBackPressed();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Binds provider rows to list items; text filtering queries through CursorUtil, and
	 * convertToString gives the nickname column.
	 */
	class UserListCursorAdapter extends CursorAdapter {
		ViewHolder holder;

		public UserListCursorAdapter(Context context, Cursor c) {
			super(context, c);
			// Fills the activity's imageLoader field, which bindView then uses.
			imageLoader = ImageLoader.getInstance();
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// The holder was attached as the tag in newView.
			holder = (ViewHolder) view.getTag();

			final String uid = CursorUtil.getUserIDByCursor(cursor);
			String nickname = CursorUtil.getUserNickNameByCursor(cursor);
			String mobile_no = CursorUtil.getMobileNoByCursor(cursor);
			final int position = cursor.getPosition();

			String imageUrl = CursorUtil.getUserThumbsByCursor(cursor);

			// The click listener is set again on each bind so that it captures this row's uid and
			// position.
			holder.imgBtnDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getIsDemo()) {
						showDemoTipDialog();
					}else {
						showDelDialg(uid, position);
					}
				}
			});
			holder.tvName.setText(nickname);
			// Spaces are removed before the last character is taken as the placeholder initial;
			// for example "Li Ming" becomes "LiMing" and shows "G".
			nickname = nickname.replace(" ", "");
			holder.tvLastName.setText("");
			if (nickname.length()>0) {
				holder.tvLastName.setText(nickname.substring(nickname.length()-1).toUpperCase());
			}


			holder.tvPhone.setText(mobile_no);
			// A section header carrying the name's first letter is shown only when
			// isNeedShowCategory says this row starts a new group.
			if (CommonUtil.isNeedShowCategory(position, cursor)){
				holder.lyCatalog.setVisibility(View.VISIBLE);
				String cata = CommonUtil.getNameFirstLeter(nickname);
				holder.tvCatalog.setText(cata);
			}else{
				holder.lyCatalog.setVisibility(View.GONE);
			}

			// The signed-in user's thumbnail is read from application state instead of the cursor
			// column.
			if (uid.equals(BaseApplication.getInstance().getUid())) {
				String myHeaderThums = BaseApplication.getInstance().getMyHeaderThums();
				//如果是自己的. 就不通过游标获取..原因是自己的在sharePrefresh里.
				LogUtil.d("jife", "===userCUrsorAdapter===我自己去sharePrefresh里拿=="+myHeaderThums);
				if (!TextUtils.isEmpty(myHeaderThums)) {
					CommonViewUtil.setRoundImageView(holder.imgHeader);
					imageLoader.displayImage(myHeaderThums, holder.imgHeader,BaseApplication.getUserCircularHeaderDisplayOptions());
					holder.tvLastName.setVisibility(View.GONE);
				}else {
					CommonViewUtil.setRoundImageViewNoParam(holder.imgHeader);
					holder.tvLastName.setVisibility(View.VISIBLE);
					holder.imgHeader.setImageResource(R.drawable.ic_header_circular_mask);
				}
			}else {
				if (!TextUtils.isEmpty(imageUrl)) {
					CommonViewUtil.setRoundImageView(holder.imgHeader);

					// Relative paths get GlobalConfig.BASE_URL in front; the contains check keeps
					// an already full URL from being prefixed twice.
					if (!imageUrl.contains(GlobalConfig.BASE_URL)) {
						imageUrl=new StringBuffer().append(GlobalConfig.BASE_URL).append(imageUrl).toString();
					}
					imageLoader.displayImage(imageUrl, holder.imgHeader,BaseApplication.getUserCircularHeaderDisplayOptions());
					holder.tvLastName.setVisibility(View.GONE);
				}else {
					CommonViewUtil.setRoundImageViewNoParam(holder.imgHeader);
					holder.tvLastName.setVisibility(View.VISIBLE);
					holder.imgHeader.setImageResource(R.drawable.ic_header_circular_mask);
				}
			}
			LogUtil.d("jife", "imageUrl:"+ imageUrl + "nickname:" + nickname);
			// The tag joins the row position and the image URL.
			holder.imgHeader.setTag((cursor.getPosition()) +imageUrl);

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View convertView = LayoutInflater.from(MemberSettingActivity.this).inflate(R.layout.dep_memberlist_item,null);
			holder = new ViewHolder();
			convertView.setTag(holder);

			holder.tvLastName= (TextView) convertView.findViewById(R.id.tvLastName);
			holder.tvName= (TextView) convertView.findViewById(R.id.tvName);
			holder.tvPhone= (TextView) convertView.findViewById(R.id.tvPhone);
			holder.imgBtnDel= (ImageButton) convertView.findViewById(R.id.imgBtnDel);
			holder.imgHeader= (RoundedImageView) convertView.findViewById(R.id.imgHeader);

			holder.lyCatalog= (LinearLayout) convertView.findViewById(R.id.lyCatalog);
			holder.tvCatalog= (TextView) convertView.findViewById(R.id.tvCatalog);
			return convertView;
		}

		class ViewHolder{
			TextView tvName,tvLastName,tvPhone;
			ImageButton imgBtnDel;
			RoundedImageView imgHeader;

			TextView tvCatalog;
			LinearLayout lyCatalog;
		}

		@Override
		public void changeCursor(Cursor cursor) {
			super.changeCursor(cursor);
			userCursor = cursor;
		}

		@Override
		public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
			// Called by the adapter's filter with the text typed in etFilter.
			return  CursorUtil.runQueryOnBackgroundThread(getContentResolver(),constraint);
		}

		@Override
		public java.lang.CharSequence convertToString(Cursor cursor) {
			return cursor.getString(cursor.getColumnIndex("nickname"));
		};

	}

	/**
	 * The provider write runs on a new thread. After it finishes, the first-load flag is cleared
	 * and SAVE_USERLIST_MSGWHAT is posted so the main thread re-queries.
	 */
	private void saveDataByUserProvider(final List<User> users) {
		if (users.size()>0 && getContentResolver()!=null) {
			new Thread(){
				public void run() {
					CursorUtil.saveDataToDBByUserProvider(getContentResolver(), users,false);
					BaseApplication.getInstance().saveFirstLoadUserData(false);
					Message msg = handler.obtainMessage();
					msg.what = SAVE_USERLIST_MSGWHAT;
					handler.sendMessage(msg);
				};
			}.start();
		}

	}


	private void refreshUserCursorData() {
		LogUtil.e("jife", "===memsetting==refreshUserCursorData========");
		// A closed cursor means the adapter has been torn down, so no new query is started.
		if (userCursor.isClosed()) {
			LogUtil.e("jife", "===userCursor.isClosed()========");
		}else {
			getAllUsersFromDB();
		}
	}




	// 索引查找,返回拼音以该字母开头的第一个成员在列表中的位置
	public int alphaIndexer(String s) {
		LogUtil.e("jife", "s:" + s);
		// Stays -1 when there is no adapter or cursor, or when no name matches.
		int position = -1;
		if (adapter == null || adapter.getCursor() == null) {
			return position;
		}

		Cursor cursor = adapter.getCursor();
		// Linear scan that moves the adapter's cursor. The match ignores case, so with pinyin
		// "anna" and "bai" at rows 0 and 1, the letter "B" returns 1.
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			String nickName = CursorUtil.getUserNickNameByCursor(cursor);
			String pinyin= PinYin.getPinYin(nickName);
			if (pinyin.toLowerCase().startsWith(s.toLowerCase())) {
				position = i;
				break;
			}
		}
		return position;

	}

	private void showDelDialg(final String delUid, final int position) {
		// Removing one's own account is refused with a toast before any dialog is shown.
		if (delUid.equals(getUid())) {
			ToastUtil.showMessage(this, R.string.delyouself_tip);
			return;
		}

		CommonDialog.showDialog(MemberSettingActivity.this,getString(R.string.freind_notifytip), "您确定要将该同事移出该公司?", new CommonDialog.ICommonDialogListener() {
			@Override
			public void clickOk() {
				// The submitted id string is built from this single uid.
				final String ids = CommonUtil.getSubmitFortUserIdsStr(delUid);
				showProgressDialog(R.string.deling);
				UserApi.delUser(getToken(), getGid(), ids, new ApiCallBack() {
					@Override
					public void onGetResult(String requestUrl,int statusCode, JSONObject response) {
						closeProgressDialog();
						if (ErrorCodeUtil.checkStatusCode(statusCode,MemberSettingActivity.this,response)) {
							ToastUtil.showSucessToastView(MemberSettingActivity.this,R.string.del_suc);
							// After the server confirms, the row is deleted from the local
							// provider and the list is re-queried, and the flag makes back
							// navigation broadcast the change.
							CursorUtil.delUserByUid(getContentResolver(), delUid);
							hasDelData = true;
							refreshUserCursorData();
						}
					}
				});

			}

			@Override
			public void clickCancel() {
			}
		});
	}

	private void getAllUsersFromDB() {
		LogUtil.d("jife", "==membersetting==从本地去拿数据===");
		// The query runs on a worker thread, and the cursor is sent to the handler, which ignores
		// a null result.
		new Thread(){
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = QUERY_USERLIST_MSGWHAT;
				msg.obj = CursorUtil.queryUsersIsValid(getContentResolver());
				handler.sendMessage(msg);
			};
		}.start();
	}
}
