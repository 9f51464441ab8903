/*
 * Lets the user pick staff members from the locally stored user list, with a text filter and a
 * letter bar for jumping by the pinyin of nicknames. Loading runs as a cycle: while no adapter
 * exists, a pull-down refresh queries the content provider on a worker thread and posts the cursor
 * to the handler, which builds the adapter and then asks the server for users. The server reply is
 * written back through the provider on another thread, after which the handler re-queries and
 * swaps the adapter's cursor. Selection lives in the adapter's position map, and each change is
 * copied as User objects into the hosting CommonSelectTabActivity.
 */
package com.bravania.android.activity.common.select;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.UserApi;

import com.bravania.android.BaseApplication;
import com.bravania.android.BaseFragment;
import com.bravania.android.R;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.Headimg;
import com.bravania.android.model.SelCheckModel;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/**
 * 选择所有的员工
 * 
 */
@SuppressLint("ValidFragment")
public class CommomSelectAllUserFragment extends BaseFragment {

	/**
	 * Message codes for the handler: one carries a freshly queried cursor in msg.obj, the other
	 * signals that a provider save has finished.
	 */
	public static final int QUERY_USERLIST_MSGWHAT = 11;
	public static final int SAVE_USERLIST_MSGWHAT = 12;

	LinearLayout lyCheckBox;
	CheckBox checkAll;

	EditText etFilter;
	LinearLayout lyIndexer;
	ListView lvDatas;
	RelativeLayout rlSectionToast;
	PullToRefreshListView pullToRefreshListView;
	TextView tvSectionToast;
	Context context;
	boolean isSigSel;
	ContentResolver contentResolver;
	CommonSelAllUserDataCursorAdapter adapter;
	boolean isHasSetUserCursorAdapter;
	Cursor userCursor;

	AlphabetIndexer alphabetIndexer;

	/**
	 * 27 entries, which is why the touch handler divides the bar into 1/27 steps and clamps the
	 * index to 0..26.
	 */
	String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	Uri userContentUri = User.Content_URI;
	List<SelCheckModel> selUserModels = new ArrayList<SelCheckModel>();

	/**
	 * Index of the letter currently highlighted in the side bar; -1 until the first touch, so no
	 * previous highlight has to be cleared.
	 */
	int lastSelectedPosition = -1;




	public CommomSelectAllUserFragment() {
		super();
	}

	/**
	 * isSigSel is handed to the adapter and makes each row click call initSelectMapData before
	 * toggling.
	 */
	public CommomSelectAllUserFragment(boolean isSigSel) {
		super();
		this.isSigSel = isSigSel;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android re-creates fragments through the no-arg constructor, so the flag saved in
		// onSaveInstanceState is restored here.
		if (savedInstanceState != null) {
			isSigSel = savedInstanceState.getBoolean("isSigSel");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		contentResolver = context.getContentResolver();
		View view = inflater.inflate(R.layout.common_select_alluserfragment,
				null);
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
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onDestroyView() {
		LogUtil.d("jife", "=====onDestroyView===");
		super.onDestroyView();
		// The cursor belongs to this view's lifetime; clearing the flag makes the next refresh
		// build a new adapter from the database instead of going to the server.
		if (userCursor != null && !userCursor.isClosed()) {
			userCursor.close();
		}
		isHasSetUserCursorAdapter = false;
	}

	private void initViews(View view) {
		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		this.initPullToRefreshListViewParam(pullToRefreshListView, lvDatas,
				true, false, false);
		lvDatas.setDividerHeight(0);
		lvDatas.setVerticalScrollBarEnabled(false);

		lyCheckBox = (LinearLayout) view.findViewById(R.id.lyCheckBox);
		checkAll = (CheckBox) view.findViewById(R.id.checkAll);
		// The select-all row is hidden, although its listener is still wired in setListener.
		lyCheckBox.setVisibility(View.GONE);
		this.startDoPullRefreshing(pullToRefreshListView);

		etFilter = (EditText) view.findViewById(R.id.etFilter);
		lyIndexer = (LinearLayout) view.findViewById(R.id.lyIndexer);
		rlSectionToast = (RelativeLayout) view
				.findViewById(R.id.rlSectionToast);
		tvSectionToast = (TextView) view.findViewById(R.id.tvSectionToast);

		CommonViewUtil.drawSideIndex(context, lyIndexer, alphabet);

	}

	private void setListener() {

		lyIndexer.setOnTouchListener(mOnTouchListener);

		etFilter.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// adapter stays null until the first database query reaches the handler, so text
				// typed earlier does not filter anything.
				if (adapter != null) {
					adapter.getFilter().filter(etFilter.getText().toString());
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

		checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Marks every row with the box's new state, then rebuilds the selected list for
				// the host activity.
				adapter.initAllSelectMap(arg1);
				getSelectName();
			}
		});
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (isSigSel) {
					LogUtil.d("jife", "========置于false");
					adapter.initSelectMapData();
				}
				CommonSelAllUserDataCursorAdapter.ViewHolder holder = (CommonSelAllUserDataCursorAdapter.ViewHolder) arg1
						.getTag();
				holder.chkBox.toggle();

				// The adapter records the row position together with the checkbox state just
				// toggled; getSelectName later reads the map back by position.
				adapter.putPosSelected(arg2, holder.chkBox.isChecked());
				adapter.notifyDataSetChanged();

				getSelectName();
			}
		});

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The first refresh only loads local data; the handler then starts the server
				// request. Later refreshes go straight to the server.
				if (!isHasSetUserCursorAdapter) {

					getAllUsersFromDB();
				} else {
					getAllUsers();
				}
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
		});


	}
	
	

	/**
	 * 从本地数据库里面连接相关数据...
	 */
	private void getAllUsersFromDB() {
		LogUtil.d("jife", "====从本地去拿数据=getAllUsersFromDB==");

		new Thread() {
			public void run() {
				Cursor cursor = null;
				// The message is sent from finally even when the provider is missing or the query
				// throws; msg.obj then stays null and the handler only logs it.
				Message msg = handler.obtainMessage();

				try {
					if (contentResolver != null) {
						cursor = CursorUtil.queryUsersIsValid(contentResolver);
						LogUtil.d("jife", "  cursor  count" + cursor.getCount());
						msg.obj = cursor;

					} else {
						LogUtil.d("jife", "  contentResolver  is null");
					}
				} catch (Exception e) {
					LogUtil.e("jife", "====e:" + e.toString()
							+ e.getLocalizedMessage());

				} finally {
					msg.what = QUERY_USERLIST_MSGWHAT;
					handler.sendMessage(msg);
				}

			}
		}.start();
	}
	
	
	/**
	 * 从服务器获取所有的相关用户信息....更新本地的数据...
	 */
	private void getAllUsers() {

		if (!isNetworkAvailable()) {
			ToastUtil.showMessage(context, R.string.network_isavailable);
			notifyPullRefreshComplete(pullToRefreshListView);
			return;
		}

		String option = "all_user";
		String updated = "";
		String lastLoadDate = BaseApplication.getInstance()
				.getlastLoadUserDataDate();
		// With no saved load date everything is requested; otherwise the saved date is sent with
		// the "updated" option.
		if (TextUtils.isEmpty(lastLoadDate)) {
			option = "all_user";
		} else {
			option = "updated";
			updated = lastLoadDate;
		}
		
		

		UserApi.getAllUsers(getToken(), getGid(), "1", "1000", updated, option,
				new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						notifyPullRefreshComplete(pullToRefreshListView);
						if (ErrorCodeUtil.checkStatusCode(statusCode, context,
								response)) {
							// The load date is stored as soon as the status check passes, before
							// the reply is parsed or saved.
							CommonUtil.saveLastLoadUserDataDate();
							BaseData<User> baseData = JSONHelper
									.getObjectBase(response, User.class);
							List<User> users = new ArrayList<User>();
							
							users.clear();
							
							if (baseData != null && baseData.getList() != null) {
								users.addAll(baseData.getList());
							}
							// A missing or empty list leaves users empty, which saveDataByProvider
							// treats as nothing to store.
							saveDataByProvider(users);
							notifyPullRefreshComplete(pullToRefreshListView);
						}

					}
				});
	}

	/**
	 * 将数据插入数据库
	 * 
	 * @param users
	 */
	private void saveDataByProvider(final List<User> users) {
		// Non-empty lists are written on a worker thread; the finally block always posts the save
		// message, so the list is re-queried even when the write fails.
		if (users.size() > 0) {
			if (contentResolver != null) {
				final List<User> saveUser = users;
				new Thread() {
					public void run() {
						try {
							CursorUtil.saveDataToDBByUserProvider(contentResolver,
									saveUser, false);
							BaseApplication.getInstance().saveFirstLoadUserData(false);
						} catch (Exception e) {
							LogUtil.e("jife",
									"saveDataByProvider===="
											+ e.getLocalizedMessage()
											+ e.toString());

						} finally {
							Message msg = handler.obtainMessage();
							msg.what = SAVE_USERLIST_MSGWHAT;
							handler.sendMessage(msg);
						}

					};
				}.start();
			}
		} else {
			// No database write and no re-query here; only initSelectMapData is called on the
			// adapter.
			adapter.initSelectMapData();
		}
	}

	
	/**
	 * Called from outside to clear every check mark and redraw the list; does nothing before the
	 * adapter exists.
	 */
	public void initAllDataSelectUnChecked(){
		if(adapter != null){
			adapter.initSelectMapData();
			adapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * 将所有的选中的相关数据放到 selUserModels 中，并交给 CommonSelectTabActivity...
	 */
	private void getSelectName() {

		// The list is rebuilt from scratch on every call, so it always mirrors the adapter's
		// current map.
		selUserModels.clear();

		CommonSelectTabActivity selectTabActivity = null;
		if (context instanceof CommonSelectTabActivity) {
			selectTabActivity = (CommonSelectTabActivity) context;
		}

		// Keys are cursor positions; only entries mapped to true are turned into users.
		Set<Integer> keis = adapter.isSelected.keySet();
		Cursor cursor = adapter.getCursor();
		for (Integer i : keis) {
			if (adapter.getIsSelected().get(i)) {
				// This moves the adapter's own cursor, so the row reads below come from the
				// position stored in the map.
				cursor.moveToPosition(i);
				String nickName = CursorUtil.getUserNickNameByCursor(cursor);
				String uid = CursorUtil.getUserIDByCursor(cursor);
				String mobile_no = CursorUtil.getMobileNoByCursor(cursor);

				LogUtil.d("jife", "==getSelectName===child" + nickName);
				User child = new User();
				child.setNickname(nickName);
				child.setUid(uid);
				child.setMobile_no(mobile_no);
				Headimg headimg = new Headimg();
				String thumbs = CursorUtil.getUserThumbsByCursor(cursor);
				headimg.setThumbs(thumbs);
				child.setHeadimg(headimg);
				selUserModels
						.add(new SelCheckModel(2,
								child));
				if (selectTabActivity != null) {
					LogUtil.d("jife", "===putSelectMap===");
					selectTabActivity.putSelectUserMap(child);
				}
			}
		}
		// The host first receives each user through putSelectUserMap and then the whole rebuilt
		// list at once.
		if (selectTabActivity != null) {
			selectTabActivity.addDataToAllPeoSelUserModels(selUserModels);
		}
	}

	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			float h = lyIndexer.getHeight();
			float y = event.getY();
			float stepH = (float) (1 / 27.0);
			// y is scaled to one of 27 equal slots; for example a 540-pixel bar touched at y=110
			// gives 110/540*27 = 5.5, cast to 5, the letter 'E'.
			int position = (int) (y / h / stepH);

			if (position < 0)
				position = 0;
			else if (position > 26)
				position = 26;
			// The previous highlight is cleared only when the finger crosses into a new slot.
			if (lastSelectedPosition != position) {
				if (-1 != lastSelectedPosition) {
					TextView tvChar = (TextView) lyIndexer
							.getChildAt(lastSelectedPosition);
					tvChar.setBackgroundColor(getResources().getColor(
							android.R.color.transparent));
				}
				lastSelectedPosition = position;
			}

			String content = String.valueOf(alphabet.charAt(position));

			// -1 when no nickname's pinyin starts with the letter; in that case the list is left
			// where it is.
			int posi = alphaIndexer(content);
			LogUtil.e("jife", "sectionLetter:" + content + "position:" + posi);

			TextView tvChar = (TextView) lyIndexer.getChildAt(position);

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lyIndexer.setBackgroundResource(R.drawable.letterslist_bg);
				tvChar.setBackgroundColor(getResources().getColor(
						R.color.letter_bg_color));

				rlSectionToast.setVisibility(View.VISIBLE);
				tvSectionToast.setText(content);
				if (posi >= 0) {
					lvDatas.setSelection(posi);
				}

				break;
			case MotionEvent.ACTION_MOVE:
				lyIndexer.setBackgroundResource(R.drawable.letterslist_bg);
				tvChar.setBackgroundColor(getResources().getColor(
						R.color.letter_bg_color));

				rlSectionToast.setVisibility(View.VISIBLE);
				tvSectionToast.setText(content);
				if (posi >= 0) {
					lvDatas.setSelection(posi);
				}

				break;
			// Any action other than down or move, including up and cancel, hides the letter popup.
			case MotionEvent.ACTION_UP:
				rlSectionToast.setVisibility(View.GONE);
			default:
				rlSectionToast.setVisibility(View.GONE);
			}
			return true;
		}

	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case QUERY_USERLIST_MSGWHAT:

				LogUtil.d("jife", "==QUERY_USERLIST_MSGWHAT===");
				if (msg.obj != null) {
					Cursor cursor = (Cursor) msg.obj;
					// The view may have been destroyed while the query ran; the cursor is closed
					// here because nothing else will own it.
					if (getView() == null) {
						cursor.close();
						break;
					}
					// First cursor: the adapter is created and a server fetch follows whether or
					// not the local table is empty.
					if (!isHasSetUserCursorAdapter) {
						isHasSetUserCursorAdapter = true;
						userCursor = cursor;

						
												
						adapter = new CommonSelAllUserDataCursorAdapter(context,
								userCursor);
						adapter.setSigSel(isSigSel);
						lvDatas.setAdapter(adapter);
						
						
						
						
						if (cursor.getCount() == 0) {
							LogUtil.d("jife", "==本地数据为0==重新去加载");
	
							getAllUsers();
						}else{
							notifyPullRefreshComplete(pullToRefreshListView);
							getAllUsers();
						}
					} else {
						// Later cursors come from the re-query after a save and replace the one
						// the adapter is showing.
						userCursor = cursor;
						if (adapter != null) {
							LogUtil.e("jife", "===已经设置过了.改变一下...");
							adapter.changeCursor(userCursor);
						}
					}
				}else{
					LogUtil.e("jife", "===msg.obj is null");
				}
				break;

			case SAVE_USERLIST_MSGWHAT:
				refreshUserCursorData();
				break;
			}
		}
	};


	/**
	 * 保存数据后，重新从本地数据库加载一次数据
	 */
	private void refreshUserCursorData() {
		LogUtil.e("jife", "===CommomSelectAllUserFragment==refreshUserCursorData========");
		// After onDestroyView has closed the cursor, no re-query is started.
		if (!userCursor.isClosed()) {
			getAllUsersFromDB();
			adapter.initSelectMapData(); 
		}
	}
	
	/**
	 * Linear scan from the top of the adapter's cursor, comparing case-insensitively against each
	 * nickname's pinyin; returns the first matching position or -1, and -1 also when there is no
	 * adapter or the cursor is closed. The scan leaves the cursor moved to the last row it read.
	 */
	public int alphaIndexer(String s) {
		LogUtil.e("jife", "s:" + s);
		int position = -1;
		if (adapter != null) {
			Cursor cursor = adapter.getCursor();
			if (!cursor.isClosed()) {
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					String nickName = CursorUtil
							.getUserNickNameByCursor(cursor);
					String pinYin = PinYin.getPinYin(nickName);
					LogUtil.d("jife", "==pinYin==" + pinYin);
					if (pinYin.toLowerCase().startsWith(s.toLowerCase())) {
						position = i;
						break;
					}
				}
			}

		}
		return position;

	}

}
