/*
 * Opens the app's SQLite database and manages its schema. onCreate creates seven tables from SQL
 * strings held by the model classes, and onUpgrade drops them and calls onCreate again. Every
 * version change therefore loses all local rows. Before that, onUpgrade resets the first-load
 * flags in BaseApplication and clears the last-load time.
 */
package com.bravania.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravania.android.BaseApplication;
import com.bravania.android.model.AlarmModel;
import com.bravania.android.model.Dep;
import com.bravania.android.model.LocLocationModel;
import com.bravania.android.model.RoleModel;
import com.bravania.android.model.User;
import com.bravania.android.model.customer.CustomerModel;
import com.bravania.android.model.customer.Customer_ContactModel;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.log.LogUtil;

public class DBHelper extends SQLiteOpenHelper {

	final static String DB_NAME = "yike_db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
	 * version.
	 */
	final static int DB_VERSION = 3;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Lets the caller choose the file name and version instead of DB_NAME and DB_VERSION.
	 */
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(User.CREATE_TABLE_SQL);
		db.execSQL(Dep.CREATE_TABLE_SQL);
		db.execSQL(RoleModel.CREATE_TABLE_SQL);
		db.execSQL(AlarmModel.CREATE_TABLE_SQL);
		db.execSQL(LocLocationModel.CREATE_TABLE_SQL);
		db.execSQL(CustomerModel.CREATE_TABLE_SQL);
		db.execSQL(Customer_ContactModel.CREATE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.e("jife","======onUpgrade===");
		// These are reset before the drops below, which empty every table that onCreate makes.
		BaseApplication.getInstance().saveFirstLoadUserData(true);
		BaseApplication.getInstance().saveFirstLoaddepData(true);
		BaseApplication.getInstance().saveFirstLoadRoleData(true);
		BaseApplication.getInstance().saveFirstLoadCusContactData(true);
		BaseApplication.getInstance().saveFirstLoadCustomerFlag(true);
		CommonUtil.clearnLastLoadDateTime();
		db.execSQL(User.DROP_TABLE_SQL);
		db.execSQL(Dep.DROP_TABLE_SQL);
		db.execSQL(RoleModel.DROP_TABLE_SQL);
		db.execSQL(AlarmModel.DROP_TABLE_SQL);
		db.execSQL(LocLocationModel.DROP_TABLE_SQL);
		db.execSQL(CustomerModel.DROP_TABLE_SQL);
		db.execSQL(Customer_ContactModel.DROP_TABLE_SQL);
		onCreate(db);

	}
}
