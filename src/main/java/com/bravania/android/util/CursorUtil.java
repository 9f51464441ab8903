/*
 * Static helpers that read and write the app's local user, department, role, alarm, location,
 * customer and customer-contact tables through a ContentResolver. The code treats a uid as owning
 * several user rows, one per department or role pairing, with dep_id or role_id "0" meaning
 * unassigned. Reads group by uid to collapse those rows, and membership changes insert, update or
 * delete single pairing rows. Bulk sync methods queue ContentProviderOperation lists and submit
 * them with applyBatch to a provider authority, while some per-item upserts are written straight
 * away. Most writers discard exceptions and report failure only as false or -1.
 */
package com.bravania.android.util;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.bravania.android.BaseApplication;
import com.bravania.android.model.AlarmModel;
import com.bravania.android.model.Dep;
import com.bravania.android.model.LocLocationModel;
import com.bravania.android.model.RoleModel;
import com.bravania.android.model.User;
import com.bravania.android.model.customer.CustomerModel;
import com.bravania.android.model.customer.Customer_ContactModel;
import com.bravania.android.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 游标工具类
 */
public class CursorUtil {

	/**
	 * 获取 name 相关相关游标
	 * 
	 * @param cr
	 * @param constraint
	 */
	public static Cursor runQueryOnBackgroundThread(ContentResolver cr, CharSequence constraint) {

		// Appending GROUP BY (uid) to the selection collapses a user's several pairing rows into
		// one result row.
		String selection = "nickname LIKE ?  GROUP BY (uid)";
		// The constraint is wrapped in % for a substring match; a null constraint is concatenated
		// as the text "null", giving "%null%".
		String[] selecteArgs = new String[] { "%" + constraint + "%" };
		// The null projection returns every column; the caller owns the returned cursor and must
		// close it.
		return cr.query(User.Content_URI, null, selection, selecteArgs, null);
	}

	/**
	 * 查询有效用户数据游标
	 * 
	 * @param cr
	 */
	public static Cursor queryUsersIsValid(ContentResolver cr) {
		// Unlike the department and role queries, this projection also carries dep_id.
		String[] userProjecttion = new String[] { "_id", "uid", "nickname", "mobile_no", "thumbs",
				"dep_id", };

		// Only rows with is_valid 1 are returned, one row per uid.
		String selection = "is_valid=?   GROUP BY (uid)";

		String[] selecteArgs = new String[] { "1" };

		String sortBy = "piyin asc";

		// Results are sorted ascending by the piyin column; the caller closes the cursor.
		Cursor cursor = cr.query(User.Content_URI, userProjecttion, selection, selecteArgs, sortBy);
		return cursor;
	}

	/**
	 * 通过部门ID 查询游标
	 * 
	 * @param cr
	 * @param dep_id
	 */
	public static Cursor queryUserCursorByDepId(ContentResolver cr, String dep_id) {
		String[] userProjecttion = new String[] { "_id", "uid", "nickname", "mobile_no", "thumbs", };

		// Both values are bound as arguments, and grouping by uid yields one row per valid user in
		// the department; delDepBydid relies on this query.
		String selection = "dep_id =? and is_valid=?   GROUP BY (uid)";
		String[] selecteArgs = new String[] { dep_id, "1" };
		Cursor cursor = cr.query(User.Content_URI, userProjecttion, selection, selecteArgs, null);
		return cursor;
	}

	/**
	 * 通过角色ID 查询用户游标
	 * 
	 * @param cr
	 * @param role_id
	 */
	public static Cursor queryUserCursorByRoleId(ContentResolver cr, String role_id) {
		String[] userProjecttion = new String[] { "_id", "uid", "nickname", "mobile_no", "thumbs", "role_id", };

		// Same pattern as the department query, keyed on role_id.
		String selection = "role_id =? and is_valid=?   GROUP BY (uid)";
		String[] selecteArgs = new String[] { role_id, "1" };
		Cursor cursor = cr.query(User.Content_URI, userProjecttion, selection, selecteArgs, null);
		return cursor;
	}

	/**
	 * Syncs server users into the user table in one of three modes. Invited users are inserted
	 * with is_valid 1 and dep and role "0". On first load every user is inserted without checking.
	 * Otherwise, users whose is_valid is neither 0 nor 2 are upserted straight away through
	 * saveOrUpdateUserByUid, and the rest have all their rows queued for deletion. The users list
	 * must not be null.
	 */
	public static void saveDataToDBByUserProvider(ContentResolver cr, List<User> users, boolean isInvaited) {
		LogUtil.d("dbsync", "开始:" + System.currentTimeMillis());

		// The first-load flag is read once before the loop, so every entry in this call uses the
		// same mode.
		boolean isfirstLoadUserData = BaseApplication.getInstance().isFirstLoadUserData();

		LogUtil.e("dbsync", "=saveDataByUserProvider  第一次加载数据  isfirstLoadUserData===" + isfirstLoadUserData);

		if (cr != null) {
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

			for (int i = 0; i < users.size(); i++) {
				User entry = users.get(i);

				// Empty strings stand in when a user has no head image, so getContentValues
				// receives non-null image fields.
				String headimg = "";
				String original = "";
				String thumbs = "";

				if (entry.getHeadimg() != null) {
					headimg = entry.getHeadimg().getHeadimg();
					original = entry.getHeadimg().getOriginal();
					thumbs = entry.getHeadimg().getThumbs();
				}

				ContentValues values = User.getContentValues(entry.getUid(), entry.getNickname(),
						entry.getMobile_no(), entry.getUsername(), entry.getEmail(), entry.getRealname(),
						entry.getSignature(), entry.getIs_valid(), entry.getUser_type(), headimg, original, thumbs);
				// The server's is_valid value is overridden to 1, and the user is parked in
				// department and role "0".
				if (isInvaited) {
					// 标记为待认证用户
					values.put("is_valid", 1);
					values.put("dep_id", "0");
					values.put("role_id", "0");

				}

				// The invite case is tested first, so invited users are always plain inserts with
				// no existence check, even outside first load.
				if (isInvaited) {
					// 已发出邀请
					ops.add(ContentProviderOperation.newInsert(User.Content_URI).withValues(values).build());
				} else if (isfirstLoadUserData) {
					// 第一次访问保存全部用户标签列表
					ops.add(ContentProviderOperation.newInsert(User.Content_URI).withValues(values).build());
				} else {

					// Example: is_valid 1 leads to an immediate upsert; is_valid 0 or 2 queues a
					// delete of every row with that uid. The upserts are written before the batch
					// runs, so they precede the queued deletes.
					if (entry.getIs_valid() != 0
							&& entry.getIs_valid() != 2) {
						// 查询是否有记录
						saveOrUpdateUserByUid(cr, values, entry.getUid());

					} else {
						// 清理一下 (kick or his company refuse)
						ops.add(ContentProviderOperation.newDelete(User.Content_URI)
								.withSelection("uid =? ", new String[] { entry.getUid() }).build());

					}

				}
			}

			// The authority string must match the user provider's registration. Any exception is
			// dropped, so a failed batch leaves no trace beyond the missing rows.
			try {
				cr.applyBatch("com.bravania.android.provider.UserProvider", ops);
			} catch (Exception e) {
			}

			LogUtil.d("dbsync", "结束:" + System.currentTimeMillis());
		}

	}

	/**
	 * 通过ID 重设联系人的属性
	 * 
	 * @param cr
	 * @param values
	 * @param uid
	 */
	public static void changeUserInfoByUid(ContentResolver cr, ContentValues values, String uid) {
		if (cr != null) {
			// The selection matches every row of the uid, so the values reach each of that user's
			// pairing rows.
			int updateCount = cr.update(User.Content_URI, values, "uid =?  ", new String[] { uid });
			LogUtil.d("dbsync", "update Count:" + updateCount);
		}
	}

	/**
	 * 清空用户表所有记录
	 * 
	 * @param cr
	 */
	public static void clearUserAllData(ContentResolver cr) {

		// There is no null check on the resolver here, so a null cr throws. The same holds for the
		// other clear methods below.
		int delCount = cr.delete(User.Content_URI, "", null);

		LogUtil.e("dbsync", "===delCount==" + delCount);

	}

	/**
	 * 清空部门表所有记录
	 * 
	 * @param cr
	 */
	public static void clearDeptAllData(ContentResolver cr) {

		int delCount = cr.delete(Dep.Content_URI, "", null);

		LogUtil.e("dbsync", "===delCount==" + delCount);

	}

	/**
	 * 清空角色表所有记录
	 * 
	 * @param cr
	 */
	public static void clearRoleAllData(ContentResolver cr) {

		int delCount = cr.delete(RoleModel.Content_URI, "", null);

		LogUtil.e("dbsync", "===delCount==" + delCount);

	}

	/**
	 * 查询或保存角色
	 * 
	 * @param cr
	 * @param cv
	 * @param roleId
	 */
	public static boolean saveOrUpdateRole(ContentResolver cr, ContentValues cv, String roleId) {
		// Returns false at once for a null resolver. Otherwise it checks for an existing role id
		// and then updates or inserts directly, without a batch.
		boolean result = false;

		if (cr == null) {
			return result;
		} else {

			// 从数据库中查询是否有记录
			Cursor cursor = cr.query(RoleModel.Content_URI, null, "id =? ", new String[] { roleId }, null);
			long count = -1;
			if (cursor.getCount() > 0) {
				// 有
				LogUtil.d("dbsync", "====有就update===");
				// Here count is the number of rows updated.
				count = cr.update(RoleModel.Content_URI, cv, "id =? ", new String[] { roleId });
			} else {
				LogUtil.d("dbsync", "====没有就insert===");
				Uri inserUri = cr.insert(RoleModel.Content_URI, cv);
				// Here count is the new row id parsed from the returned URI. Either kind of value
				// counts as success when positive: for example, 1 updated row or new row id 5 both
				// give true.
				count = ContentUris.parseId(inserUri);
			}

			if (cursor != null) {
				cursor.close();
			}

			LogUtil.d("dbsync", "=count==" + count);

			return count > 0;

		}

	}

	/**
	 * 查询或保存部门
	 * 
	 * @param cr
	 * @param cv
	 * @param depId
	 */
	public static boolean saveOrUpdateDept(ContentResolver cr, ContentValues cv, String depId) {
		boolean result = false;

		if (cr == null) {
			return result;
		} else {

			// This stays -1 if applyBatch throws, which makes the result false.
			long count = -1;

			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

			// 从数据库中查询是否有记录
			String[] project = new String[] { "_id" };
			// Only _id is projected because only the row count matters.
			Cursor cursor = cr.query(Dep.Content_URI, project, "id =? ", new String[] { depId }, null);

			if (cursor.getCount() > 0) {
				// 有
				LogUtil.d("dbsync", "====有就update===");

				ops.add(ContentProviderOperation.newUpdate(Dep.Content_URI)
						.withSelection("id =? ", new String[] { depId }).withValues(cv).build());

			} else {
				LogUtil.d("dbsync", "====没有就insert===");

				ops.add(ContentProviderOperation.newInsert(Dep.Content_URI).withValues(cv).build());

			}

			if (cursor != null) {
				cursor.close();
			}

			try {
				ContentProviderResult[] insRes = cr.applyBatch("com.bravania.android.provider.DeptProvider", ops);
				// applyBatch returns one result per operation, so count is 1 whenever the batch
				// runs. An update that matched no rows still reports true.
				count = insRes.length;

			} catch (Exception e) {
			}

			LogUtil.d("dbsync", "=count==" + count);

			return count > 0;

		}

	}

	/**
	 * 对部门进行批量插入和更新
	 * 
	 * @param cr
	 * @param list
	 * @param depId
	 */
	public static boolean saveOrUpdateDept(ContentResolver cr, List<Dep> list, String depId) {

		// Runs one existence query per department, then applies all the queued updates and inserts
		// in a single batch. The list must not be null.
		if (cr != null) {

			long count = -1;

			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

			for (Dep dep : list) {

				// Only each department's id and name are stored.
				ContentValues contentValues = Dep.getContentValues(dep.getId(), dep.getName());

				// 从数据库中查询是否有记录
				String[] project = new String[] { "_id" };
				Cursor cursor = cr.query(Dep.Content_URI, project, "id =? ", new String[] { dep.getId() }, null);
				if (cursor.getCount() > 0) {
					// 有
					LogUtil.d("dbsync", "====有就update===");

					ops.add(ContentProviderOperation.newUpdate(Dep.Content_URI)
							.withSelection("id =? ", new String[] { dep.getId() }).withValues(contentValues).build());

				} else {
					LogUtil.d("dbsync", "====没有就insert===");

					ops.add(ContentProviderOperation.newInsert(Dep.Content_URI).withValues(contentValues).build());

				}

				if (cursor != null) {
					cursor.close();
				}

			}

			try {
				ContentProviderResult[] insRes = cr.applyBatch("com.bravania.android.provider.DeptProvider", ops);
				// On success count equals the list size, so an empty list gives 0 and returns
				// false.
				count = insRes.length;
			} catch (Exception e) {
			}

			LogUtil.d("dbsync", "=count==" + count);

			return count > 0;

		}

		return false;
	}

	/**
	 * 查询部门数据
	 * 
	 * @param cr
	 */
	public static Cursor queryDeptByContentResolver(ContentResolver cr) {
		// " 1=1 " gives the selection a valid condition so that GROUP BY (id) can follow it,
		// collapsing duplicate department ids.
		String selection = " 1=1   GROUP BY (id)";
		Cursor cursor = cr.query(Dep.Content_URI, null, selection, null, null);
		return cursor;
	}

	/**
	 * 查询角色数据
	 */
	public static Cursor queryRoleByContentResolver(ContentResolver cr) {
		// Returns every role row with no filter, grouping or ordering.
		Cursor cursor = cr.query(RoleModel.Content_URI, null, null, null, null);
		return cursor;
	}

	/**
	 * 查询或保存用户
	 * 
	 * @param cr
	 * @param cv
	 * @param uid
	 */
	public static boolean saveOrUpdateUserByUid(ContentResolver cr, ContentValues cv, String uid) {

		// Upserts the rows of one uid: it queries for existence, then applies a single update or
		// insert. The update hits every row of that uid. There is no null check on cr.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		// 从数据库中查询是否有记录
		String[] project = new String[] { "_id" };
		Cursor cursor = cr.query(User.Content_URI, project, "uid =? ", new String[] { uid }, null);
		long inserCount = -1;

		if (cursor.getCount() > 0) {
			// 有
			LogUtil.d("dbsync", "====有就update===");

			ops.add(ContentProviderOperation.newUpdate(User.Content_URI).withSelection("uid =? ", new String[] { uid })
					.withValues(cv).build());

		} else {
			LogUtil.d("dbsync", "====没有就insert===");

			ops.add(ContentProviderOperation.newInsert(User.Content_URI).withValues(cv).build());

		}

		if (cursor != null) {
			cursor.close();
		}

		// This is logged before the batch runs, so it always prints -1.
		LogUtil.d("dbsync", "=count==" + inserCount);

		try {
			// A successful one-operation batch gives length 1, so the method returns true.
			inserCount = cr.applyBatch("com.bravania.android.provider.UserProvider", ops).length;
		} catch (Exception e) {
		}

		return inserCount > 0;

	}

	/**
	 * 用户加入目标部门
	 * 
	 * @param cr
	 * @param userItems
	 * @param depId
	 * @param isFirstLoadDepData
	 */
	public static void saveOrUpdateUserByUidAndDepId(ContentResolver cr, List<User> userItems, String depId, boolean isFirstLoadDepData) {

		// Upserts one pairing row per user for the given department, keyed on uid plus dep_id.
		// Only RemoteException and OperationApplicationException are caught, and both are printed;
		// other exceptions propagate.
		if (cr != null) {

			LogUtil.d("dbsync", "saveOrUpdateUserByUidAndDepId 开始:" + System.currentTimeMillis() + "depId" + depId);

			// 从数据库中查询是否有记录
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			for (User userItem : userItems) {

				String uid = userItem.getUid();

				String[] project = new String[] { "_id" };

				String where = "uid =? and dep_id =?  ";
				String[] selectArs = new String[] { uid, depId };

				// 生成不同的ContentValues
				Dep newDept = new Dep();
				// The Dep carries only the id, so the built values tie the user to this
				// department.
				newDept.setId(depId);
				ContentValues cv = User.getContentValuesByUserAndDep(userItem, newDept);

				// On first department load the rows are inserted without an existence query, one
				// insert per user.
				if (!isFirstLoadDepData) {

					// 非首次加载 有记录就update
					Cursor cursor = cr.query(User.Content_URI, project, where, selectArs, null);
					if (cursor.getCount() > 0) {
						LogUtil.d("dbsync", "===有就update===");
						// The update reuses the query's where and arguments, so it changes exactly
						// the rows the count found.
						ops.add(ContentProviderOperation.newUpdate(User.Content_URI).withSelection(where, selectArs)
								.withValues(cv).build());
					} else {
						ops.add(ContentProviderOperation.newInsert(User.Content_URI).withValues(cv).build());
					}
					if (cursor != null) {
						cursor.close();
					}
				} else {
					ops.add(ContentProviderOperation.newInsert(User.Content_URI).withValues(cv).build());
				}

			}

			try {
				cr.applyBatch("com.bravania.android.provider.UserProvider", ops);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}

			LogUtil.d("dbsync", "saveOrUpdateUserByUidAndDepId 结束:" + System.currentTimeMillis());

		}

	}

	/**
	 * 移动用户到新的部门
	 * 
	 * @param cr
	 * @param userItems
	 * @param targetDepId
	 */
	public static void moveUserToTargetDep(ContentResolver cr, List<User> userItems, String targetDepId) {

		// For each user, either reassigns the single unassigned row (dep_id 0) to the target
		// department, or adds a new pairing row when the user already has departments but not the
		// target one. Users with no rows at all get nothing queued.
		if (cr != null) {
			LogUtil.d("dbsync", "开始:" + System.currentTimeMillis());

			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

			for (User userItem : userItems) {

				String uid = userItem.getUid();
				LogUtil.d("dbsync", "uid:" + uid + "name:" + userItem.getNickname());

				// 生成不同的ContentValues
				Dep newDept = new Dep();
				newDept.setId(targetDepId);

				// 该用户标记为有效的
				userItem.setIs_valid(1);

				ContentValues cv = User.getContentValuesByUserAndDep(userItem, newDept);

				String[] project = new String[] { "_id", "dep_id" };

				// The update in the else branch reuses this where, since only the if branch
				// replaces it.
				String where = "uid =? and dep_id =0 ";

				String[] selectArs = new String[] { uid };

				Cursor cursor = cr.query(User.Content_URI, project, where, selectArs, null);

				// Any count other than one, zero or two or more rows with dep 0, falls through to
				// the full per-uid scan.
				if (cursor.getCount() != 1) {
					// 有该用户之前不属于0 部门的人就有选择

					where = "uid =? ";
					cursor.close();
					// The projection includes dep_id, which getUserDepIdByCursor needs.
					cursor = cr.query(User.Content_URI, project, where, selectArs, null);
					int depCount = 0;

					boolean userOrignIsInThisDep = false;
					LogUtil.d("dbsync", "cursor   count:" + cursor.getCount());
					while (cursor.moveToNext()) {

						String dep_id = CursorUtil.getUserDepIdByCursor(cursor);
						LogUtil.d("dbsync", "dep_id:" + dep_id);
						// "0" is not empty, so an unassigned row also counts. Example: rows with
						// dep 3 and 5 and target 7 give depCount 2 with no match, so a row for 7
						// is inserted. A row with dep 7 and target 7 queues nothing.
						if (!TextUtils.isEmpty(dep_id)) {
							depCount++;
							if (dep_id.equals(targetDepId)) {
								userOrignIsInThisDep = true;
							}
						}

					}

					LogUtil.d("dbsync", "depCount:" + depCount);

					// 已属于其他部门且不在目标部门内
					if (depCount >= 1 && !userOrignIsInThisDep) {
						ops.add(ContentProviderOperation.newInsert(User.Content_URI).withValues(cv).build());
					}

				} else {
					// 这个人之前就是属于0部门的
					LogUtil.d("dbsync", "这个人之前就是在0部门");

					ops.add(ContentProviderOperation.newUpdate(User.Content_URI).withSelection(where, selectArs).withValues(cv)
							.build());

				}

				// This closes whichever cursor the branch left open. The first cursor was already
				// closed before it was replaced.
				if (cursor != null) {
					cursor.close();
				}

			}

			try {
				// The result length is the number of operations applied; failures are logged, not
				// thrown.
				int updateCout = cr.applyBatch("com.bravania.android.provider.UserProvider", ops).length;
				LogUtil.d("dbsync", "===updateCout==" + updateCout);

			} catch (Exception e) {
				LogUtil.e("dbsync", "e:" + e.toString() + e.getLocalizedMessage());
				e.printStackTrace();
			}
			LogUtil.d("dbsync", "结束:" + System.currentTimeMillis());

		}

	}

	/**
	 * 用户移除 目标部门
	 * 
	 * @param cr
	 * @param uid
	 * @param orginDepId
	 */
	public static int removeUserOutThisDep(ContentResolver cr, String uid, String orginDepId) {

		// Removes a user from one department while keeping at least one row. Example: rows with
		// dep 3 and 5, removing 3, delete the dep-3 row and return 1. A single dep-3 row is
		// instead rewritten to dep "0" and also returns 1. A user with no department rows returns
		// 0, and a null resolver returns -1.
		if (cr != null) {

			/**
			 * 从新查询该用户数据
			 */
			int depCount = 0;
			// The whole uid is re-read so the decision uses the current row count.
			Cursor cursor = cr.query(User.Content_URI, new String[] { "_id", "dep_id" }, "uid =? ", new String[] { uid },
					null);
			while (cursor.moveToNext()) {
				String depId = CursorUtil.getUserDepIdByCursor(cursor);
				if (!TextUtils.isEmpty(depId)) {
					depCount++;
				}
			}
			cursor.close();

			if (depCount == 1) {
				// 有就update
				LogUtil.e("dbsync", "1个部门的！置为0");
				// If orginDepId does not match the single row, the update changes nothing and 0 is
				// returned.
				ContentValues cv = User.getContentValuesByDepId("0", uid);
				int updateCount = cr.update(User.Content_URI, cv, "uid =? and  dep_id =? ", new String[] { uid,
						orginDepId });

				return updateCount;

			} else if (depCount > 1) {
				LogUtil.e("dbsync", "多个部门的！");
				int delCount = cr.delete(User.Content_URI, "uid =? and  dep_id =? ", new String[] { uid,
						orginDepId });
				return delCount;
			}

			return 0;
		}

		return -1;

	}

	/**
	 * 用户 移除目标角色
	 * 
	 * @param cr
	 * @param uid
	 * @param originalRoleId
	 */
	public static int removeUserOutThisRole(ContentResolver cr, String uid, String originalRoleId) {

		/**
		 * 从新查询该用户数据
		 */
		int roleCount = 0;
		// This mirrors the department removal but for roles. It has no null check on cr, and when
		// the user has no role rows it returns -1 instead of 0.
		Cursor cursor = cr.query(User.Content_URI, new String[] { "_id", "role_id" }, "uid =? ", new String[] { uid },
				null);
		while (cursor.moveToNext()) {
			String roldId = CursorUtil.getUserRoleIdByCursor(cursor);
			if (!TextUtils.isEmpty(roldId)) {
				roleCount++;
			}
		}
		cursor.close();

		int updateCount = -1;

		if (roleCount == 1) {
			// 有就update
			LogUtil.e("dbsync", "之前 只属于1个角色的！置为0");
			ContentValues cv = new ContentValues();
			cv.put("role_id", "0");
			// With one role row, the row is kept and its role is reset to "0", so the user stays
			// in the table.
			updateCount = cr.update(User.Content_URI, cv, "uid =? and  role_id =? ", new String[] { uid,
					originalRoleId });

		} else if (roleCount > 1) {
			LogUtil.e("dbsync", "之前是属于多个角色的！");
			// With several role rows, only the pairing row for originalRoleId is removed; the
			// delete count is returned.
			updateCount = cr.delete(User.Content_URI, "uid =? and  role_id =? ", new String[] { uid,
					originalRoleId });

		}

		return updateCount;

	}

	/**
	 * 移动用户到新的角色
	 * 
	 * @param cr
	 * @param cv
	 * @param uid
	 * @param targetRoleId
	 * @param isThatTwoRole
	 */
	public static boolean moveUserToTargetRole(ContentResolver cr, ContentValues cv, String uid, String targetRoleId,
			boolean isThatTwoRole) {

		// Picks one of four outcomes. An exactly-one row with role 0 is rewritten to the target
		// role. Otherwise, an exactly-one row with the role from getGMRid, or a false
		// isThatTwoRole, inserts cv as a new row. When isThatTwoRole is true, the target role is
		// taken from everyone holding it and given to this uid. The method always returns true.
		String selection = "uid =? and role_id =0 ";
		String[] selectionArgs = new String[] { uid };
		Cursor cursor = cr.query(User.Content_URI, null, selection, selectionArgs, null);
		if (cursor.getCount() == 1) {
			// 之前 0 角色

			ContentValues contentValues = new ContentValues();
			contentValues.put("role_id", targetRoleId);

			cr.update(User.Content_URI, contentValues, selection, selectionArgs);
		} else {

			// The getGMRid value is placed into the selection text directly rather than bound as
			// an argument.
			selection = "uid =? and role_id = " + BaseApplication.getInstance().getGMRid();
			selectionArgs = new String[] { uid };
			cursor.close();
			cursor = cr.query(User.Content_URI, null, selection, selectionArgs, null);
			if (cursor.getCount() == 1) {
				cr.insert(User.Content_URI, cv);

			} else {

				if (!isThatTwoRole) {
					LogUtil.d("dbsync", "==可以一人多个角色 !==");
					cr.insert(User.Content_URI, cv);

				} else {

					// 原来设置角色的人
					cursor.close();
					// This finds every row, of any user, that currently holds the target role.
					cursor = cr.query(User.Content_URI, null, "role_id =?", new String[] { targetRoleId }, null);
					while (cursor.moveToNext()) {
						String orginSetThatThreeRoleUid = CursorUtil.getUserIDByCursor(cursor);

						// 设置为普通用户（角色id 为 0）
						String where = "uid =? ";
						ContentValues cv2 = new ContentValues();
						cv2.put("role_id", "0");
						// Each holder's rows are all set to role "0", not only the row carrying
						// the target role.
						cr.update(User.Content_URI, cv2, where, new String[] { orginSetThatThreeRoleUid });
					}

					// 设置用户为新的
					String where = "uid =? ";
					ContentValues cv2 = new ContentValues();
					cv2.put("role_id", targetRoleId);

					// Demotion runs first. Its query was made before this update, so it cannot
					// undo the promotion; reversing the order would demote this uid if it already
					// held the role.
					cr.update(User.Content_URI, cv2, where, new String[] { uid });
				}

			}
		}

		// This closes the last cursor opened on whichever path was taken.
		if (cursor != null) {
			cursor.close();
		}

		return true;
	}

	/**
	 * 用户加入目标角色
	 * 
	 * @param cr
	 * @param userItems
	 * @param roleModel
	 * @param isFirstLoadRoleData
	 */
	public static boolean saveOrUpdateUserByUidAndRoleId(ContentResolver cr, List<User> userItems, RoleModel roleModel, boolean isFirstLoadRoleData) {
		// Role counterpart of saveOrUpdateUserByUidAndDepId, keyed on uid plus role_id. It returns
		// true only when a batch of at least one operation is applied, so a null resolver or an
		// empty list gives false.
		long count = -1;

		if (cr != null) {

			// 从数据库中查询是否有记录
			String[] project = new String[] { "_id" };
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

			for (User item : userItems) {
				String where = "uid =? and role_id =? ";
				String[] selectArs = new String[] { item.getUid(), roleModel.getId() };

				// The values combine the user's fields with the role model's data.
				ContentValues cv = User.getContentValuesByUserAndRole(item, roleModel);

				if (isFirstLoadRoleData) {

					ops.add(ContentProviderOperation.newInsert(User.Content_URI).withValues(cv).build());

				} else {
					Cursor cursor = cr.query(User.Content_URI, project, where, selectArs, null);
					if (cursor.getCount() > 0) {
						// 有就update
						LogUtil.d("dbsync", "====有就update===");

						ops.add(ContentProviderOperation.newUpdate(User.Content_URI).withSelection(where, selectArs).withValues(cv)
								.build());

					} else {
						ops.add(ContentProviderOperation.newInsert(User.Content_URI).withValues(cv).build());

					}

					if (cursor != null) {
						cursor.close();
					}

				}

			}

			try {
				ContentProviderResult[] insRes = cr.applyBatch("com.bravania.android.provider.UserProvider", ops);
				count = insRes.length;
			} catch (Exception e) {
			}

			return count > 0;

		} else {
			return false;
		}

	}

	/**
	 * 删除 用户 根据 uid
	 * 
	 * @param cr
	 * @param uid
	 */
	public static boolean delUserByUid(ContentResolver cr, String uid) {
		long delCount = -1;
		if (cr != null) {
			// The selection matches every row of the uid, so all of its department and role
			// pairings are removed.
			delCount = cr.delete(User.Content_URI, "uid =? ", new String[] { uid });
			LogUtil.e("dbsync", "========delUserByUid===delCount===" + delCount);
		}
		return delCount > 0;
	}

	/**
	 * 删除该 部门 幷移动改部门人员 到 0 部门
	 * 
	 * @param cr
	 * @param orginDepId
	 */
	public static boolean delDepBydid(ContentResolver cr, String orginDepId) {
		// Deletes the department, then moves the members listed by queryUserCursorByDepId to
		// department "0". That query returns only is_valid 1 users, so other users keep the old
		// dep_id.
		long delCount = -1;
		if (cr != null) {
			cr.delete(Dep.Content_URI, "id =? ", new String[] { orginDepId });

			Cursor cursor = CursorUtil.queryUserCursorByDepId(cr, orginDepId);

			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			while (cursor.moveToNext()) {
				// The department query's projection includes uid, which this getter needs.
				String uid = getUserIDByCursor(cursor);

				ContentValues contentValues = new ContentValues();
				contentValues.put("dep_id", "0");
				operations.add(ContentProviderOperation.newUpdate(User.Content_URI)
						.withSelection("dep_id=? and uid =? ", new String[] { orginDepId, uid })
						.withValues(contentValues).build());

			}
			ContentProviderResult[] updateRes;
			try {
				updateRes = cr.applyBatch("com.bravania.android.provider.UserProvider", operations);
				// Success means at least one member row was queued. A department with no valid
				// members is still deleted, yet the method returns false.
				delCount = updateRes.length;
			} catch (Exception e) {
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return delCount > 0;
	}

	/**
	 * Each single-column getter reads the cursor's current row. The cursor must be positioned on a
	 * row and must project the named column.
	 */
	public static String getMobileNoByCursor(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex("mobile_no"));
	}

	public static String getUserNickNameByCursor(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex("nickname"));
	}

	public static String getUserIDByCursor(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex("uid"));
	}

	public static String getUserRoleIdByCursor(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex("role_id"));
	}

	public static String getUserRoleNameByCursor(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex("role_name"));
	}

	public static String getUserDepIdByCursor(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex("dep_id"));
	}

	public static String getUserThumbsByCursor(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex("thumbs"));
	}

	// 部门 相关
	public static String getDepIdByCursor(Cursor cursor) {
		// The department and role tables both expose id and name, so these getters differ only in
		// intent.
		return cursor.getString(cursor.getColumnIndex("id"));
	}

	public static String getDepNameByCursor(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex("name"));
	}

	// 角色相关
	public static String getRoleIdByCursor(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex("id"));
	}

	public static String getRoleNameByCursor(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex("name"));
	}

	// 本地联系人
	public static String getLocContactIDByCursor(Cursor cursor) {
		// Concatenating "" turns a null id into the text "null".
		return cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID)) + "";
	}

	public static String getLocContactDisplayNameByCursor(Cursor cursor) {
		// These column names come from ContactsContract phone data, so the cursor should come from
		// a phone query, which yields one row per number.
		return cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
	}

	/**
	 * 获取用户手机号码 用户可能是多个
	 * 
	 * @param cursor
	 */
	public static String getLocContactPhoneNumByCursor(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
	}

	public static int getAlarmId(Cursor cursor) {
		// The alarm getters read the alarm table's own column names, including isValid and
		// dayOfWeekAlaisName as spelled.
		return cursor.getInt(cursor.getColumnIndex("_id"));
	}

	public static long getAlarmTime(Cursor cursor) {
		return cursor.getLong(cursor.getColumnIndex("alarmTime"));
	}

	public static int getAlarmIsVaild(Cursor cursor) {
		return cursor.getInt(cursor.getColumnIndex("isValid"));
	}

	public static String getAlarmdayOfWeekAlaisName(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex("dayOfWeekAlaisName"));
	}

	public static String getAlarmdayOfWeek(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex("dayOfWeek"));
	}

	public static Cursor getAlarmCursorById(ContentResolver cr, int id) {
		// The int id is turned into text so it can be bound as a selection argument.
		return cr.query(AlarmModel.Content_URI, null, "_id =? ", new String[] { id + "" }, null);
	}

	public static void updateAlarm(ContentResolver cr, ContentValues contentValues, int id) {
		cr.update(AlarmModel.Content_URI, contentValues, "_id =? ", new String[] { id + "" });
	}

	/**
	 * =================LocLocationModel===============================
	 */
	public static int getLocLocationId(Cursor cursor) {
		// Unlike the getters above, the location getters tolerate a null or closed cursor,
		// returning 0 or an empty string.
		if (cursor == null || cursor.isClosed()) {
			return 0;
		}
		return cursor.getInt(cursor.getColumnIndex("_id"));
	}

	public static String getLocationLat(Cursor cursor) {
		if (cursor == null || cursor.isClosed()) {
			return "";
		}
		return cursor.getString(cursor.getColumnIndex("lat"));
	}

	public static String getLocationLng(Cursor cursor) {
		if (cursor == null || cursor.isClosed()) {
			return "";
		}
		return cursor.getString(cursor.getColumnIndex("lng"));
	}

	public static String getLocationAddr(Cursor cursor) {
		if (cursor == null || cursor.isClosed()) {
			return "";
		}
		return cursor.getString(cursor.getColumnIndex("addr"));
	}

	public static String getLocationTime(Cursor cursor) {
		if (cursor == null || cursor.isClosed()) {
			return "";
		}
		return cursor.getString(cursor.getColumnIndex("loc_time"));
	}

	/**
	 * 删除定位数据
	 * 
	 * @param cr
	 * @param id
	 */
	public static void delLocationById(ContentResolver cr, int id) {
		if (cr != null) {
			cr.delete(LocLocationModel.Content_URI, "_id =? ", new String[] { String.valueOf(id) });
		}
	}

	/**
	 * 删除定位数据
	 * 
	 * @param cr
	 * @param is_reverse
	 */
	public static void delLocationByIsReserver(ContentResolver cr, int is_reverse) {
		if (cr != null) {
			// is_reverse is bound as text, so every location row with that flag value is removed.
			cr.delete(LocLocationModel.Content_URI, "is_reverse =? ", new String[] { String.valueOf(is_reverse) });
		}
	}

	/**
	 * 更新定位数据
	 * 
	 * @param cr
	 * @param values
	 * @param id
	 */
	public static boolean updateLocationById(ContentResolver cr, ContentValues values, int id) {
		boolean result = false;
		if (cr != null) {
			int count = cr.update(LocLocationModel.Content_URI, values, "_id =? ",
					new String[] { String.valueOf(id) });

			LogUtil.e("dbsync", "=updateLocationById=" + count);

			// True only when at least one row with this _id was updated.
			result = count > 0;
		}
		return result;
	}

	/**
	 * 保存定位
	 * 
	 * @param cr
	 * @param cv
	 */
	public static boolean saveLocation(ContentResolver cr, ContentValues cv) {
		boolean result = false;

		if (cr != null) {
			// The new row id is parsed from the insert URI; a positive id means the insert
			// succeeded.
			long inserUri = ContentUris.parseId(cr.insert(LocLocationModel.Content_URI, cv));

			LogUtil.e("dbsync", "====saveLocation=inserUri==" + inserUri);

			result = inserUri > 0;
		}
		return result;

	}

	/**
	 * 查询 所有 反向定位数据
	 * 
	 * @param cr
	 * @param isReverse
	 */
	public static Cursor queryLocationCursor(ContentResolver cr, int isReverse) {
		return cr.query(LocLocationModel.Content_URI, null, "is_reverse =? ", new String[] { isReverse + "" }, null);
	}

	/**
	 * 查询全部Location_Cursor
	 * 
	 * @param cr
	 */
	public static Cursor queryAllLocationCursor(ContentResolver cr) {
		// Rows are returned in ascending loc_time order, oldest first.
		return cr.query(LocLocationModel.Content_URI, null, null, null, "loc_time asc ");
	}

	/**
	 * 清空定位表所有记录
	 * 
	 * @param cr
	 */
	public static void clearnLocLocationData(ContentResolver cr) {

		// No null check on cr here.
		int delCount = cr.delete(LocLocationModel.Content_URI, "", null);

		LogUtil.e("dbsync", "===delCount==" + delCount);

	}

	/**
	 * =================CustomerModel===============================
	 */
	/**
	 * 查询有效客户数据游标
	 * 
	 * @param cr
	 */
	public static Cursor queryCustomersIsValid(ContentResolver cr) {
		String[] userProjecttion = new String[] { "_id", "cid", "name",
				"phone", "status", "thumbs", };

		// Only valid customers are returned, one row per cid.
		String selection = "is_valid=?   GROUP BY (cid)";

		String[] selecteArgs = new String[] { "1" };

		String sortBy = "piyin asc";

		Cursor cursor = cr.query(CustomerModel.Content_URI, userProjecttion, selection, selecteArgs, sortBy);
		return cursor;
	}

	/**
	 * 用批量操作 保存到数据库
	 * 
	 * @param cr
	 * @param customerModels
	 */
	public static void saveDataToDBByCustomerProvider(ContentResolver cr, List<CustomerModel> customerModels) {
		// Customer counterpart of the user sync, without the invite mode. First load inserts
		// everything. Otherwise, customers whose is_valid is neither 0 nor 2 are upserted straight
		// away, and the rest are queued for deletion by cid.
		LogUtil.d("dbsync", "开始:" + System.currentTimeMillis());

		boolean isfirstLoadData = BaseApplication.getInstance().isFirstLoadCustomerData();

		LogUtil.e("dbsync", "=saveDataByUserProvider  第一次加载客户数据数据  isfirstLoadData===" + isfirstLoadData);

		if (cr != null) {

			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

			for (int i = 0; i < customerModels.size(); i++) {
				CustomerModel item = customerModels.get(i);

				ContentValues values = CustomerModel.getContentValues(item);

				if (isfirstLoadData) {
					// 第一次访问保存全部数据
					ops.add(ContentProviderOperation.newInsert(CustomerModel.Content_URI).withValues(values).build());
				} else {

					// Example: is_valid 1 leads to an immediate upsert; 0 or 2 deletes every row
					// with that cid once the batch runs.
					if (item.getIs_valid() != 0
							&& item.getIs_valid() != 2) {
						// 查询是否有记录
						saveOrUpdateCustomerByCid(cr, values, item.getCid());

					} else {
						// (His Deleted or in Pool )
						ops.add(ContentProviderOperation.newDelete(CustomerModel.Content_URI)
								.withSelection("cid =? ", new String[] { item.getCid() }).build());

					}

				}
			}

			try {
				// Exceptions from the batch are discarded.
				cr.applyBatch("com.bravania.android.provider.CustomerProvider", ops);
			} catch (Exception e) {
			}

			LogUtil.d("dbsync", "结束:" + System.currentTimeMillis());

		}

	}

	/**
	 * 客户查询或保存客户
	 * 
	 * @param cr
	 * @param cv
	 * @param cid
	 */
	public static boolean saveOrUpdateCustomerByCid(ContentResolver cr, ContentValues cv, String cid) {

		// Same existence-check-then-single-op flow as saveOrUpdateUserByUid, keyed on cid. There
		// is no null check on cr.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		// 从数据库中查询是否有记录
		String[] project = new String[] { "_id" };
		Cursor cursor = cr.query(CustomerModel.Content_URI, project, "cid =? ",
				new String[] { cid }, null);
		long inserCount = -1;

		if (cursor.getCount() > 0) {
			// 有
			LogUtil.d("dbsync", "====有就update===");

			ops.add(ContentProviderOperation.newUpdate(CustomerModel.Content_URI)
					.withSelection("cid =? ", new String[] { cid }).withValues(cv).build());

		} else {
			LogUtil.d("dbsync", "====没有就insert===");

			ops.add(ContentProviderOperation.newInsert(CustomerModel.Content_URI).withValues(cv).build());

		}

		if (cursor != null) {
			cursor.close();
		}

		// This is logged before applyBatch, so it always shows -1.
		LogUtil.d("dbsync", "=count==" + inserCount);

		try {
			inserCount = cr.applyBatch("com.bravania.android.provider.CustomerProvider", ops).length;
		} catch (Exception e) {
		}

		return inserCount > 0;

	}

	/**
	 * 清空客户表所有记录
	 * 
	 * @param cr
	 */
	public static void clearCustomerAllData(ContentResolver cr) {

		int delCount = cr.delete(CustomerModel.Content_URI, "", null);

		LogUtil.e("dbsync", "===delCount==" + delCount);

	}

	/**
	 * =================Customer_ContactModel===============================
	 */
	/**
	 * 查询客户联系人状态正常数据
	 * 
	 * @param cr
	 */
	public static Cursor queryCustomerContactIsValid(ContentResolver cr) {
		String[] userProjecttion = new String[] { "_id", "id",
				"name", "phone", "mobile_1", "mobile_2",
				"thumbs", };

		// Only valid contacts are returned, one row per contact id.
		String selection = "is_valid=?   GROUP BY (id)";

		String[] selecteArgs = new String[] { "1" };

		String sortBy = "piyin asc";

		Cursor cursor = cr.query(Customer_ContactModel.Content_URI, userProjecttion, selection, selecteArgs, sortBy);
		return cursor;
	}

	/**
	 * 用批量操作 保存到数据库
	 * 
	 * @param cr
	 * @param contactModels
	 */
	public static void saveDataToDBByCusContactProvider(ContentResolver cr, List<Customer_ContactModel> contactModels) {
		// Customer-contact counterpart of the customer sync, keyed on the contact id.
		LogUtil.d("dbsync", "开始:" + System.currentTimeMillis());

		boolean isfirstLoadData = BaseApplication.getInstance().isFirstLoadCusContactData();

		LogUtil.e("dbsync", "=saveDataByUserProvider  第一次加载客户联系人数据数据  isfirstLoadUserData===" + isfirstLoadData);

		if (cr != null) {

			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

			for (int i = 0; i < contactModels.size(); i++) {
				Customer_ContactModel item = contactModels.get(i);

				ContentValues values = Customer_ContactModel.getContentValues(item);

				if (isfirstLoadData) {
					// 第一次访问保存全部数据
					ops.add(ContentProviderOperation.newInsert(Customer_ContactModel.Content_URI).withValues(values).build());
				} else {

					// Contacts whose is_valid is 0 or 2 are queued for deletion; the others are
					// upserted at once, ahead of the batch.
					if (item.getIs_valid() != 0
							&& item.getIs_valid() != 2) {
						// 查询是否有记录
						saveOrUpdateCusContactById(cr, values, item.getId());

					} else {
						// (His Deleted or in Pool )
						ops.add(ContentProviderOperation.newDelete(Customer_ContactModel.Content_URI)
								.withSelection("id =? ", new String[] { item.getId() }).build());

					}

				}
			}

			try {
				cr.applyBatch("com.bravania.android.provider.CustomerContactProvider", ops);
			} catch (Exception e) {
			}

			LogUtil.d("dbsync", "结束:" + System.currentTimeMillis());

		}

	}

	/**
	 * 查询或保存客户联系人
	 * 
	 * @param cr
	 * @param cv
	 * @param id
	 */
	public static boolean saveOrUpdateCusContactById(ContentResolver cr, ContentValues cv, String id) {

		// Same upsert flow as saveOrUpdateCustomerByCid, against the customer-contact provider and
		// its id column.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		// 从数据库中查询是否有记录
		String[] project = new String[] { "_id" };
		Cursor cursor = cr.query(Customer_ContactModel.Content_URI, project, "id =? ",
				new String[] { id }, null);
		long inserCount = -1;

		if (cursor.getCount() > 0) {
			// 有
			LogUtil.d("dbsync", "====有就update===");

			ops.add(ContentProviderOperation.newUpdate(Customer_ContactModel.Content_URI)
					.withSelection("id =? ", new String[] { id }).withValues(cv).build());

		} else {
			LogUtil.d("dbsync", "====没有就insert===");

			ops.add(ContentProviderOperation.newInsert(Customer_ContactModel.Content_URI).withValues(cv).build());

		}

		if (cursor != null) {
			cursor.close();
		}

		LogUtil.d("dbsync", "=count==" + inserCount);

		try {
			// A successful one-operation batch gives length 1, so the method returns true; on an
			// exception the value stays -1.
			inserCount = cr.applyBatch("com.bravania.android.provider.CustomerContactProvider", ops).length;
		} catch (Exception e) {
		}

		return inserCount > 0;

	}

	/**
	 * 清空客户联系人表所有记录
	 * 
	 * @param cr
	 */
	public static void clearCusContactAllData(ContentResolver cr) {

		// No null check on cr here.
		int delCount = cr.delete(Customer_ContactModel.Content_URI, "", null);

		LogUtil.e("dbsync", "===delCount==" + delCount);

	}

}
