/*
 * Queues user inserts, updates and deletes, and runs user, department and phone-contact queries,
 * on a caller-supplied AsyncQueryHandler whose completion callbacks receive the results.
 * startInsertUsers chooses an action for each user from the invite flag, the application's
 * first-load flag and the user's is_valid value.
 */
package com.bravania.android.util;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.bravania.android.BaseApplication;
import com.bravania.android.model.Dep;
import com.bravania.android.model.User;
import com.bravania.android.util.log.LogUtil;

import java.util.List;

public class AsyncQueryHandlerUtil {
	/**
	 * All three queries share QUERY_TOKEN, so onQueryComplete cannot tell them apart by token
	 * alone.
	 */
	private static final int INSERT_TOKEN = 0x0B;
	private static final int UPDATE_TOKEN = 0x16;
	private static final int DELETE_TOKEN = 0x21;
	private static final int QUERY_TOKEN = 0x2C;

	public static void startInsertUsers(ContentResolver cr, List<User> models,
			boolean isInvaited, AsyncQueryHandler asyncQueryHandler) {

		LogUtil.d("jife", "开始:" + System.currentTimeMillis());

		boolean isfirstLoadUserData = BaseApplication.getInstance()
				.isFirstLoadUserData();
		LogUtil.e("jife", "=saveDataByUserProvider===");
		// A null resolver skips every user, so nothing is queued.
		if (cr != null) {

			for (User model : models) {
				String headimg = "";
				String original = "";
				String thumbs = "";
				if (model.getHeadimg() != null) {
					headimg = model.getHeadimg().getHeadimg();
					original = model.getHeadimg().getOriginal();
					thumbs = model.getHeadimg().getThumbs();
				}
				ContentValues values = User.getContentValues(model.getUid(),
						model.getNickname(), model.getMobile_no(),
						model.getUsername(), model.getEmail(),
						model.getRealname(), model.getSignature(),
						model.getIs_valid(), model.getUser_type(), headimg,
						original, thumbs);
				// Invited users are stored as valid, with department and role set to 0, overriding
				// what getContentValues produced.
				if (isInvaited) {
					values.put("is_valid", 1);
					values.put("dep_id", "0");
					values.put("role_id", "0");
				}

				if (isInvaited) {
					asyncQueryHandler.startInsert(INSERT_TOKEN, null,
							User.Content_URI, values);
				} else if (isfirstLoadUserData) {
					asyncQueryHandler.startInsert(INSERT_TOKEN, null,
							User.Content_URI, values);
				} else {
					// Outside the invite and first-load cases, an is_valid of 0 or 2 deletes the
					// user's rows by uid; any other value updates existing rows or inserts a new
					// one.
					if (model.getIs_valid() == 0 || model.getIs_valid() == 2) {
						asyncQueryHandler.startDelete(DELETE_TOKEN, null,
								User.Content_URI, "uid =? ",
								new String[] { model.getUid() });
					} else {
						String[] projection = {"_id",};
						// This existence check is a blocking query on the calling thread, while
						// the write it chooses is only queued on the handler.
						Cursor cursor = cr.query(User.Content_URI, projection,
								"uid =? ",
								new String[] { model.getUid() }, null);
						if (cursor != null && cursor.getCount() > 0) {
							LogUtil.d("jife", "====有就update===");
							asyncQueryHandler.startUpdate(UPDATE_TOKEN, null,
									User.Content_URI, values,
									"uid =? ",
									new String[] { model.getUid() });
						} else {
							LogUtil.d("jife", "====没有就insert===");
							asyncQueryHandler.startInsert(INSERT_TOKEN, null,
									User.Content_URI, values);
						}

						if (cursor != null) {
							cursor.close();
						}
					}

				}
			}
			LogUtil.d("jife", "结束:" + System.currentTimeMillis());
		}
	}

	public static void startQueryUsersIsValid(
			AsyncQueryHandler asyncQueryHandler) {
		if (asyncQueryHandler != null) {
			String[] userProjecttion = new String[] { "_id", "uid",
					"nickname", "mobile_no", "thumbs",
					"dep_id", };
			// The GROUP BY clause rides inside the selection string, which gives one row per uid
			// among valid users when the provider splices the selection into its SQL.
			asyncQueryHandler.startQuery(QUERY_TOKEN, null, User.Content_URI,
					userProjecttion, "is_valid=?   GROUP BY (uid)",
					new String[] { "1" }, "piyin asc");
		}
	}

	public static void startQueryDep(AsyncQueryHandler asyncQueryHandler) {
		asyncQueryHandler.startQuery(QUERY_TOKEN, null, Dep.Content_URI, null,
				null, null, null);
	}

	public static void startQueryLocContact(
			AsyncQueryHandler asyncQueryHandler) {
		// A null projection and selection return every column of every phone entry, sorted by the
		// primary sort key.
		asyncQueryHandler.startQuery(QUERY_TOKEN, null,
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null,
				ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " asc");
	}

}
