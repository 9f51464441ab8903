/*
 * Lists phone contacts from a cursor in sort_key order, with letter section headers, a check box
 * per contact and an invited marker. Check state lives in selectMap, keyed by contact ID and set
 * to false for every row at construction; setPostionSelect updates it and bindView reads it. The
 * constructor also starts an asynchronous query of existing users, and when it completes their
 * mobile numbers go into hashMap and the list is redrawn, so rows whose number matches show the
 * invited label. Filtering runs a fresh contacts query on a background thread.
 */
package com.bravania.android.adapter;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravania.android.R;
import com.bravania.android.util.AsyncQueryHandlerUtil;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CursorUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class LocContactCursorAdapter extends CursorAdapter {
	private AlphabetIndexer alphabetIndexer;
	/**
	 * Shared across calls: newView fills it for a new row and bindView replaces it with the bound
	 * row's tag, so it only refers to the current row during one of those calls.
	 */
	ViewHolder holder;
	Map<String, Boolean> selectMap = new HashMap<String, Boolean>();
	Context context;
	Cursor cursor;
	Cursor userCursor;
	HashMap<String, String> hashMap = new HashMap<String, String>();

	public LocContactCursorAdapter(Context context, Cursor c) {
		super(context, c);
		this.context = context;
		this.cursor = c;
		initMap();
		AsyncQueryHandlerUtil.startQueryUsersIsValid(new QueryUserHandler(
				context.getContentResolver()));

	}

	public void setAlphabetIndexer(AlphabetIndexer alphaIndexer) {
		alphabetIndexer = alphaIndexer;
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// Matches any display name containing the constraint, so "an" becomes the argument "%an%",
		// with results kept in sort_key order like the list.
		String selection = "display_name LIKE ?";

		return context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
				selection, new String[] { "%" + constraint + "%" },
				"sort_key asc");
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		return cursor.getString(cursor
				.getColumnIndex("display_name"));
	}

	public Map<String, Boolean> getSelectMap() {
		return selectMap;
	}

	private void initMap() {
		if (cursor != null) {
			int count = cursor.getCount();
			for (int i = 0; i < count; i++) {
				cursor.moveToPosition(i);
				selectMap.put(CursorUtil.getLocContactIDByCursor(cursor), false);
			}
		}
	}

	/**
	 * 从用户游标中取出已有用户的手机号
	 */
	private void initMapByUserCursor() {

		// Reads from the cursor's current position onward, storing each number as both key and
		// value so a lookup only needs containsKey.
		if (userCursor != null) {
			while (userCursor.moveToNext()) {
				String mobileNo = CursorUtil.getMobileNoByCursor(userCursor);
				hashMap.put(mobileNo, mobileNo);
			}
		}

	}

	public void setPostionSelect(String id, boolean ischeck) {
		LogUtil.d("jife", "setPostionSelect" + id + "---" + ischeck);
		selectMap.put(id, ischeck);
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		holder = ((ViewHolder) view.getTag());

		String name = CursorUtil.getLocContactDisplayNameByCursor(cursor);
		String phoneNumber = CursorUtil.getLocContactPhoneNumByCursor(cursor);
		holder.tv_name.setText(name);

		holder.tvLastName.setText("");
		// Spaces are stripped before taking the last character, so "Li Ming" becomes "LiMing" and
		// shows "G"; a null or all-space name leaves the text empty.
		if (name != null && name.replace(" ", "").length() > 0) {
			name = name.replace(" ", "");
			holder.tvLastName.setText(name.substring(name.length() - 1)
					.toUpperCase());
		}

		holder.tv_mobile.setText(phoneNumber);

		String sort_key = cursor.getString(cursor
				.getColumnIndex("sort_key"));
		LogUtil.d("jife", "name:" + name + "sort_key:" + sort_key);
		// Sort keys that StringUtil.isAEnglisChar rejects are grouped under "#".
		if (!StringUtil.isAEnglisChar(sort_key)) {
			sort_key = "#";
		}

		int position = cursor.getPosition();

		if (needTitle(position, cursor)) {
			holder.lyCatalog.setVisibility(View.VISIBLE);

			if (sort_key.length() > 0)
				holder.tvCatalog.setText(sort_key.substring(0, 1).toUpperCase());
			else
				holder.tvCatalog.setText("#");

		} else {
			holder.lyCatalog.setVisibility(View.GONE);
		}

		// needTitle moves the cursor to the previous row, so it is moved back here before the
		// contact ID is read for the check box.
		cursor.moveToPosition(position);

		// A contact with no entry in selectMap, such as one returned by a later filter query,
		// keeps whatever check state the recycled view already had.
		if (selectMap.get(CursorUtil.getLocContactIDByCursor(cursor)) != null) {
			holder.chkBox.setChecked(selectMap.get(
					CursorUtil.getLocContactIDByCursor(cursor)).booleanValue());
		}

		// The number goes through CommonUtil.repleate86 before being looked up among the user
		// numbers; INVISIBLE keeps the label's space in the row.
		if (hashMap != null
				&& hashMap.containsKey(CommonUtil.repleate86(phoneNumber))) {
			holder.tvInvaited.setVisibility(View.VISIBLE);
		} else {
			holder.tvInvaited.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.invite_loccontact_item, parent,
				false);

		holder = new ViewHolder();

		holder.lyCatalog = (LinearLayout) view.findViewById(R.id.lyCatalog);
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		holder.tvLastName = (TextView) view.findViewById(R.id.tvLastName);
		holder.tv_mobile = (TextView) view.findViewById(R.id.tv_mobile);
		holder.tvCatalog = (TextView) view.findViewById(R.id.tvCatalog);
		holder.chkBox = (CheckBox) view.findViewById(R.id.chkBox);
		holder.tvInvaited = (TextView) view.findViewById(R.id.tvInvaited);
		view.setTag(holder);

		return view;

	}

	/**
	 * 当前行的首字母与上一行不同时需要显示分类标题
	 */
	private boolean needTitle(int position, Cursor cursor) {
		// The first row always gets a header and a negative position never does; otherwise the
		// first letters of this row's and the previous row's sort keys are compared ignoring case,
		// with rejected keys counted as "#", so previous "li ming" and current "Lu" give "l" and
		// "L" and no header.
		boolean needTitle = true;
		if (0 == position) {

		} else if (position < 0) {
			needTitle = false;
		} else {
			cursor.moveToPosition(position);
			String currentname = cursor.getString(cursor
					.getColumnIndex("sort_key"));

			if (!StringUtil.isAEnglisChar(currentname)) {
				currentname = "#";
			}

			if (!TextUtils.isEmpty(currentname)) {

				currentname = currentname.substring(0, 1);
			}

			cursor.moveToPosition(position - 1);
			String previousName = cursor.getString(cursor
					.getColumnIndex("sort_key"));

			if (!StringUtil.isAEnglisChar(previousName)) {
				previousName = "#";
			}
			if (!TextUtils.isEmpty(previousName)) {

				previousName = previousName.substring(0, 1);
			}
			if ((null == currentname) || (null == previousName)) {
				needTitle = false;
			} else if ((null != previousName) && (null != currentname)) {

				if (currentname.toLowerCase().equals(
						previousName.toLowerCase())) {
					needTitle = false;
				}
			} else {
				needTitle = false;
			}
		}
		return needTitle;
	}

	public class ViewHolder {
		LinearLayout lyCatalog;
		TextView tvCatalog;
		TextView tv_name;
		TextView tvLastName;
		TextView tv_mobile;
		public CheckBox chkBox;
		TextView tvInvaited;

	}

	/**
	 * Runs the user query off the main thread; onQueryComplete is delivered on the thread that
	 * created the handler, here the one that built the adapter.
	 */
	class QueryUserHandler extends AsyncQueryHandler {

		public QueryUserHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			super.onQueryComplete(token, cookie, cursor);
			LogUtil.e("jife", "===onQueryComplete====");
			userCursor = cursor;
			initMapByUserCursor();
			notifyDataSetChanged();
		}
	}
}
