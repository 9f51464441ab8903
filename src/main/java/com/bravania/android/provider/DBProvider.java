/*
 * Every call follows the same path. getTable turns the uri's authority into a table name,
 * getSelection and getSelectionArgs add the row condition for item uris, and the matching
 * SQLiteDatabase method runs on DBHelper's database. Queries register their cursor on the uri they
 * were given, and each write notifies that exact uri afterwards, so open cursors learn of later
 * changes.
 */
package com.bravania.android.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.bravania.android.db.DBHelper;
import com.bravania.android.model.AlarmModel;
import com.bravania.android.model.Dep;
import com.bravania.android.model.LocLocationModel;
import com.bravania.android.model.RoleModel;
import com.bravania.android.model.User;
import com.bravania.android.model.customer.CustomerModel;
import com.bravania.android.model.customer.Customer_ContactModel;

import java.util.HashMap;
import java.util.Map;

/**
 * One provider over DBHelper's tables, registered in the manifest under all the authorities the
 * models name (UserProvider, DeptProvider, RoleProvider, AlarmProvider, LocLocationProvider,
 * CustomerProvider, CustomerContactProvider). The authority of a uri picks the table; a uri with
 * a numeric last segment ("content://authority/user/5") addresses the row with that _id.
 * Selections are passed to SQLite as given, so a selection may carry its own GROUP BY.
 */
public class DBProvider extends ContentProvider {

	/**
	 * Maps authority to table name. An authority missing from this map makes query, getType,
	 * insert, update and delete throw IllegalArgumentException.
	 */
	private static final Map<String, String> TABLES = new HashMap<String, String>();

	static {
		TABLES.put(User.AUTHORITIES_URL, User.TABLE_NAME);
		TABLES.put(Dep.AUTHORITIES_URL, Dep.TABLE_NAME);
		TABLES.put(RoleModel.AUTHORITIES_URL, RoleModel.TABLE_NAME);
		TABLES.put(AlarmModel.AUTHORITIES_URL, AlarmModel.TABLE_NAME);
		TABLES.put(LocLocationModel.AUTHORITIES_URL, LocLocationModel.TABLE_NAME);
		TABLES.put(CustomerModel.AUTHORITIES_URL, CustomerModel.TABLE_NAME);
		TABLES.put(Customer_ContactModel.AUTHORITIES_URL, Customer_ContactModel.TABLE_NAME);
	}

	private DBHelper dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new DBHelper(getContext());
		return true;
	}

	private static String getTable(Uri uri) {
		String table = TABLES.get(uri.getAuthority());
		if (table == null) {
			throw new IllegalArgumentException("Unknown uri: " + uri);
		}
		return table;
	}

	private static boolean isItemUri(Uri uri) {
		return uri.getPathSegments().size() > 1
				&& TextUtils.isDigitsOnly(uri.getLastPathSegment());
	}

	/**
	 * For a row uri, "_id = ?" joined to the caller's selection; getSelectionArgs puts the id first.
	 */
	private static String getSelection(Uri uri, String selection) {
		if (!isItemUri(uri)) {
			return selection;
		}
		// Example: on .../cuscontact/5 with selection "is_valid = ?" and args ["1"], the result is
		// "_id = ? AND (is_valid = ?)" with ["5", "1"]. The parentheses keep an OR in the caller's
		// text from escaping the id test.
		return TextUtils.isEmpty(selection) ? "_id = ?" : "_id = ? AND (" + selection + ")";
	}

	private static String[] getSelectionArgs(Uri uri, String[] selectionArgs) {
		if (!isItemUri(uri)) {
			return selectionArgs;
		}
		// Null args count as none, so an item uri still gets its one id argument.
		int n = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[n + 1];
		// The id goes first to match the "_id = ?" that getSelection puts at the front. isItemUri
		// has already checked that the last segment is digits.
		args[0] = String.valueOf(ContentUris.parseId(uri));
		if (n > 0) {
			System.arraycopy(selectionArgs, 0, args, 1, n);
		}
		return args;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(getTable(uri), projection, getSelection(uri, selection),
				getSelectionArgs(uri, selectionArgs), null, null, sortOrder);
		// Ties the cursor to the queried uri; the notifyChange calls in insert, update and delete
		// are what reach it.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// Gives, for example, vnd.android.cursor.item/t_cus_contact for a row uri and
		// vnd.android.cursor.dir/t_cus_contact for the table.
		return (isItemUri(uri) ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/")
				+ getTable(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// SQLiteDatabase.insert returns -1 when the row is not written, and that value is appended
		// as it is. Callers can only detect failure by an id of -1 at the end of the returned uri.
		long id = db.insert(getTable(uri), null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		// Appending the new _id to a table uri yields an item uri that query, update and delete
		// accept.
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// An item uri limits the delete to that _id. A table uri with a null selection removes
		// every row, since SQLiteDatabase.delete treats a null where clause that way.
		int count = db.delete(getTable(uri), getSelection(uri, selection), getSelectionArgs(uri, selectionArgs));
		// Observers are notified even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = db.update(getTable(uri), values, getSelection(uri, selection), getSelectionArgs(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
