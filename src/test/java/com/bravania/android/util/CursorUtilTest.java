/*
 * Saves one user, parsed from JSON, through CursorUtil's provider path into the Robolectric
 * application's ContentResolver. It then reads the user back through queryUsersIsValid and checks
 * the row count and the nickname and mobile_no columns.
 */
package com.bravania.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;

import com.bravania.android.model.User;

import jsonhelper.JSONHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CursorUtilTest {

	@Test
	public void invitedUsersWrittenThroughProviderAreReadBack() {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		CursorUtil.saveDataToDBByUserProvider(cr, JSONHelper.getList(
				"[{\"uid\":\"21\",\"nickname\":\"王五\",\"mobile_no\":\"13900000021\"}]", User.class), true);
		Cursor cursor = CursorUtil.queryUsersIsValid(cr);
		// A new cursor sits before its first row, so moveToFirst must succeed before any
		// getString.
		assertTrue(cursor.moveToFirst());
		assertEquals(1, cursor.getCount());
		assertEquals("王五", cursor.getString(cursor.getColumnIndex("nickname")));
		assertEquals("13900000021", cursor.getString(cursor.getColumnIndex("mobile_no")));
		// Closes the cursor the query returned.
		cursor.close();
	}
}
