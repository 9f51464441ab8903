/*
 * Lists the device's contacts, lets the user check several, and sends the checked ones with mobile
 * numbers to InviteMainActivity as one invite. QueryLocContactHandler loads the contacts cursor
 * off the main thread and creates the cursor adapter when the query finishes; until then adapter
 * is null and the loading header is shown. Selection state lives in the adapter's select map keyed
 * by contact id. selCheckModels mirrors that map as the chip row at the top and decides whether OK
 * is enabled. A filter box re-filters the cursor, and a side letter index jumps the list through
 * alphaIndexer.
 */
package com.bravania.android.activity.invite;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravania.android.BaseFragment;
import com.bravania.android.R;
import com.bravania.android.activity.common.select.CommonSelCheckAdapter;
import com.bravania.android.adapter.LocContactCursorAdapter;
import com.bravania.android.model.SelCheckModel;
import com.bravania.android.model.User;
import com.bravania.android.util.AsyncQueryHandlerUtil;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.CursorUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.HeaderLoadView;
import com.oblatro.util.StringUtil;
import com.oblatro.util.ValidateUtil;
import com.oblatro.view.horizontallistView.HorizontalListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 来源于通讯录页面
 */
public class LocContactFragment extends BaseFragment {

	Context context;

	View btnOK;
	EditText etFilter;
	HorizontalListView horizontalListView;
	ListView lvContacts;
	LinearLayout lyIndexer;
	RelativeLayout rlSectionToast;
	TextView tvSectionToast;
	HeaderLoadView headerLoadView;

	/**
	 * Holds the checked contacts shown as chips; shared with selCheckAdapter, so every change
	 * needs selCheckAdapter.notifyDataSetChanged.
	 */
	List<SelCheckModel> selCheckModels = new ArrayList<SelCheckModel>();
	LocContactCursorAdapter adapter;
	CommonSelCheckAdapter selCheckAdapter;
	ContentResolver contentResolver;

	/**
	 * Letters drawn in the side index; '#' is not a letter, so alphaIndexer maps it to position 0.
	 */
	String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		context = getActivity();
		contentResolver = context.getContentResolver();

		View convertView = inflater.inflate(R.layout.invite_loccontact, null);

		initViews(convertView);
		setListener();

		return convertView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading starts here, after onCreateView has found every view, because the query callback
		// and the side index use them.
		setData();
	}

	private void initViews(View convertView2) {

		lvContacts = (ListView) convertView2.findViewById(R.id.lvContacts);
		etFilter = (EditText) convertView2.findViewById(R.id.etFilter);
		btnOK = convertView2.findViewById(R.id.btnOK);
		horizontalListView = (HorizontalListView) convertView2
				.findViewById(R.id.hlvDatas);
		selCheckAdapter = new CommonSelCheckAdapter(context, selCheckModels);
		horizontalListView.setAdapter(selCheckAdapter);

		lyIndexer = (LinearLayout) convertView2.findViewById(R.id.lyIndexer);

		rlSectionToast = (RelativeLayout) convertView2
				.findViewById(R.id.rlSectionToast);
		tvSectionToast = (TextView) convertView2
				.findViewById(R.id.tvSectionToast);

		headerLoadView = (HeaderLoadView) convertView2
				.findViewById(R.id.headerLoadView);
	}

	private void setListener() {
		lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.d("jife", "setOnItemClickListener=position" + position);
				// The cursor is moved to the clicked row before the id and number are read from
				// it.
				adapter.getCursor().moveToPosition(position);
				String contactId = CursorUtil
						.getLocContactIDByCursor(adapter.getCursor());
				String phoneNumber = CursorUtil
						.getLocContactPhoneNumByCursor(adapter.getCursor());
				// Normalises the number before checking, e.g. "+86 138-0000-0000" loses the
				// prefix, spaces and dashes and becomes "13800000000"; a row whose number still
				// fails the mobile check can't be checked.
				if (phoneNumber.startsWith("+86")) {
					phoneNumber = phoneNumber.replace("+86", "");
				}
				phoneNumber = phoneNumber.replace(" ", "")
						.replace("-", "");
				LogUtil.d("jife", "phone:" + phoneNumber);
				if (!ValidateUtil.isMobileNO(phoneNumber)) {
					ToastUtil.showMessage(context, "所选的号码不是手机号码");
					return;
				}
				// 得到viewHolder
				Object tag = view.getTag();
				// The row view's tag holds the adapter's ViewHolder, whose checkbox is toggled to
				// flip the selection.
				LocContactCursorAdapter.ViewHolder viewHolder = (LocContactCursorAdapter.ViewHolder) tag;

				// 改变cb的状态
				viewHolder.chkBox.toggle();
				// 放入缓存
				LogUtil.d("jife", "setOnItemClickListener=id" + contactId);
				// The new checkbox state is stored under the contact id, so it stays with the
				// contact across scrolling and filtering.
				adapter.setPostionSelect(contactId, viewHolder.chkBox
						.isChecked());
				adapter.notifyDataSetChanged();
				// 重新得到已选择的人
				if (adapter.getCursor(
						) != null) {
					// The chip list keeps earlier selections still checked, including contacts
					// hidden by the filter, and adds the selected ones in the current cursor.
					getSelectedUserModels(adapter.getCursor());
				}
				changeBtnBackground();
			}
		});

		// Each edit re-filters the adapter; nothing happens before the query has created it.
		etFilter.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (adapter != null && adapter.getFilter() != null) {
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

		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a chip unchecks that contact in the select map by its uid, which
				// getSelectedUserModels set to the contact id, then removes the chip.
				SelCheckModel selCheckModel = selCheckModels.get(position);
				adapter.setPostionSelect(selCheckModel.getUser().getUid(),
						false);
				// 数据到位
				adapter.notifyDataSetChanged();
				// 选择的人减小了一个
				selCheckModels.remove(position);
				selCheckAdapter.notifyDataSetChanged();
				changeBtnBackground();
			}
		});
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addUsers();
			}
		});

	}

	/**
	 * 改变确定按钮的可用状态
	 */
	private void changeBtnBackground() {
		// OK is enabled only while at least one contact is in the chip list.
		if (selCheckModels.size() == 0) {
			btnOK.setEnabled(false);
		} else {
			btnOK.setEnabled(true);
		}
	}

	/**
	 * 邀请用户
	 */
	private void addUsers() {
		// The string is built before the count check; with no selection it would be "[]", but it
		// is not sent.
		String users = getSelectPhones();
		if (selCheckModels.size() == 0) {
			ToastUtil.showMessage(context, "请选择要添加的同事");
		} else {
			if (isNetworkAvailable()) {
				// 处理
				if (context instanceof InviteMainActivity) {
					InviteMainActivity mainActivity = (InviteMainActivity) context;
					// true marks the contact tab: there are no fields to clear (null), and in the
					// normal flow the activity finishes with RESULT_OK after the password dialog.
					mainActivity.inviate(users, true, null, null);
				}
			} else {
				ToastUtil.showMessage(context, R.string.network_isavailable);
			}
		}
	}

	/**
	 * 按首字母查找列表位置
	 */
	public int alphaIndexer(String s) {
		LogUtil.d("jife", "===alphaIndexer=" + s);
		// Returns 0 for a non-letter such as '#', the first row whose upper-cased sort_key starts
		// with s, or -1 if none matches or no cursor is loaded yet; e.g. "C" over "ALICE", "BOB",
		// "CAROL" gives 2.
		int index = -2;
		if (!StringUtil.isAEnglisChar(s)) {
			index = 0;
			return index;
		} else {
			index = -1;
		}
		if (adapter != null) {
			Cursor cursor = adapter.getCursor();
			if (cursor != null) {
				// Linear scan from the top, so the first match in cursor order wins.
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					String sort_key = cursor.getString(cursor
							.getColumnIndex("sort_key"));
					if (sort_key.toUpperCase().startsWith(s)) {
						index = i;
						break;
					}
				}
				Log.i("jife", "i" + index);
				return index;
			}
		}
		return index;
	}

	private void setData() {
		// The query runs asynchronously and onQueryComplete sets the real adapter later, so
		// adapter is still null at the setAdapter call below.
		AsyncQueryHandlerUtil
				.startQueryLocContact(new QueryLocContactHandler(contentResolver));

		CommonViewUtil.drawSideIndex(context, lyIndexer, alphabet);
		// 初始化
		lvContacts.setAdapter(adapter);

		// 处理快速拾取器
		CommonViewUtil.addSideIndexerOnTuchListener(context, this, lyIndexer,
				alphabet, rlSectionToast, tvSectionToast, lvContacts, null);
	}

	/**
	 * 得到所选择的号码字符串
	 * 
	 * @return [{"phone":"...","nickname":"..."}]
	 */
	private String getSelectPhones() {
		// Each chip becomes an object with phone and nickname, the same shape the manual tab
		// sends.
		JSONArray users = new JSONArray();
		for (SelCheckModel itm : selCheckModels) {
			JSONObject userJsonObject = new JSONObject();
			try {
				// Numbers lose the +86 prefix via repleate86 and then spaces and dashes, matching
				// the normalisation done when the row was clicked.
				userJsonObject.put("phone", CommonUtil.repleate86(itm.getUser()
						.getMobile_no()).replace(" ", "").replace("-", ""));
				userJsonObject.put("nickname", itm.getUser().getNickname());
				users.put(userJsonObject);
			} catch (Exception e) {
			}
		}
		return users.toString();
	}

	/**
	 * 得到所有的选择的联系人模型
	 */
	private void getSelectedUserModels(Cursor cursor) {
		if (cursor == null) {
			return;
		}
		Map<String, Boolean> selectMap = adapter.getSelectMap();
		// Walks backwards so removing by index doesn't skip the next chip; drops chips whose id is
		// no longer true in the select map.
		for (int j = selCheckModels.size() - 1; j >= 0; j--) {
			if (!Boolean.TRUE.equals(selectMap.get(selCheckModels.get(j).getUser().getUid()))) {
				selCheckModels.remove(j);
			}
		}
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			String id = CursorUtil.getLocContactIDByCursor(cursor);
			if (!TextUtils.isEmpty(id)) {
				// containsSelected keeps a contact that was already chosen from being added a
				// second time in this pass.
				if (selectMap.get(id) && !containsSelected(id)) {
					// 把所有选择的都放到选择框
					User user = new User();
					// Remembers the contact's row index in the cursor at the time it was selected.
					user.setSelectedPosition(i);
					// 名字
					String display_name = CursorUtil
							.getLocContactDisplayNameByCursor(cursor);
					// 号码
					String mobile_no = CursorUtil
							.getLocContactPhoneNumByCursor(cursor);
					LogUtil.d(
							"jife",
							"  getSelectedUserModels i" + i + "name"
									+ display_name);
					// The contact id is stored as uid; the chip click uses it as the select-map
					// key.
					user.setUid(CursorUtil.getLocContactIDByCursor(cursor));
					user.setNickname(display_name);
					user.setMobile_no(mobile_no);
					selCheckModels
							.add(new SelCheckModel(2,
									user));
				}

			}

		}
		selCheckAdapter.notifyDataSetChanged();
	}

	/**
	 * Linear search over the chips, comparing each uid with the contact id.
	 */
	private boolean containsSelected(String id) {
		for (SelCheckModel m : selCheckModels) {
			if (id.equals(m.getUser().getUid())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (adapter != null) {
			// Detaches the cursor from the adapter when the view is torn down.
			adapter.changeCursor(null);
		}
	}

	/**
	 * AsyncQueryHandler delivers onQueryComplete on the thread that created it, here the UI thread
	 * in setData, so views can be touched directly.
	 */
	class QueryLocContactHandler extends AsyncQueryHandler {

		public QueryLocContactHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			super.onQueryComplete(token, cookie, cursor);
			// Hides the loading header and only now creates the adapter, which the click, filter
			// and index code depend on.
			headerLoadView.setVisibility(View.GONE);
			adapter = new LocContactCursorAdapter(context, cursor);
			lvContacts.setAdapter(adapter);
		};
	}
}
