/*
 * Tests location check-in. checkIn opens the sign screen in add-location mode, gives the device a
 * fix, picks a nearby place and submits, which leaves a record in the backend's "track"
 * collection. The other tests read that record back through the personal history, the members'
 * latest places, the weekly analysis and the map screen. todayCount maps the current weekday to a
 * count cell of a weekly row, so the week assertions follow the day the tests run.
 */
package jobs.attend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bravania.android.R;
import com.bravania.android.activity.location.LocationAllMemberListActivity;
import com.bravania.android.activity.location.LocationHisActivity;
import com.bravania.android.activity.location.LocationListAnalysisActivity;
import com.bravania.android.activity.sign.SignAddActivity;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;

import server.StandIn;

/** Location check-in (位置签到): check in at a place, my history, members' latest places, the week. */
public class LocationTest extends AttendTestBase {

	/** Staff checks in at the place the device's fix gives (row 1 of the nearby places). */
	static SignAddActivity checkIn(String remark) throws Exception {
		// The device is made able to locate before the screen starts. The fix is set after start,
		// and the place list fills from it.
		deviceCanLocate();
		SignAddActivity a = start(SignAddActivity.class, new Intent().putExtra(SignAddActivity.ISADDLOC, true));
		deviceAt(31.2304, 121.4737);
		ListView places = (ListView) a.findViewById(R.id.lvDatas);
		// At least two entries are needed because index 1 is clicked.
		until(() -> places.getAdapter().getCount() >= 2);
		places.performItemClick(places.getAdapter().getView(1, null, places), 1, 1);
		((EditText) a.findViewById(R.id.etDesc)).setText(remark);
		a.findViewById(R.id.btnOK).performClick();
		until(a::isFinishing);
		return a;
	}

	@Test
	public void checkInAtAPlaceThenSeeItInMyHistory() throws Exception {
		staff();
		SignAddActivity a = checkIn("拜访客户");
		JsonObject r = StandIn.backend().coll("track").get(0);
		assertEquals("拜访客户", r.get("remark").getAsString());
		// building holds the coordinates with six decimals, so 31.2304 is stored as 31.230400.
		assertEquals("(31.230400, 121.473700)", r.get("building").getAsString());
		assertTrue(r.get("area").getAsString().contains("31.230400"));

		// The history screen is reached by clicking the view whose text is 我的签到.
		click(a.getWindow().getDecorView(), "我的签到");
		LocationHisActivity his = next(a);
		List<String> rows = rows(list(his), 1);
		assertTrue(rows.get(0), rows.get(0).contains("拜访客户"));
	}

	@Test
	public void membersLatestPlaceAndWeekCounts() throws Exception {
		staff();
		// Two check-ins by the same member on one day. The latest-place list must still show a
		// single row for that member, and today's week cell must read 2.
		checkIn("早会");
		checkIn("午后拜访");
		boss();
		LocationAllMemberListActivity latest = start(LocationAllMemberListActivity.class, null);
		List<String> rows = rows(list(latest), 1);
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("李员工"));

		LocationListAnalysisActivity week = start(LocationListAnalysisActivity.class, null);
		rows = rows(list(week), 2);
		// Member order is not fixed, so the staff row is found by name among the first two rows.
		int staffRow = rows.get(0).contains("李员工") ? 0 : 1;
		assertEquals("2", todayCount(list(week), staffRow));
		// Last week holds no check-ins, so today's cell reads 0. Moving to next week returns to
		// the current week and 2.
		week.findViewById(R.id.tvLastWeek).performClick();
		until(() -> "0".equals(todayCount(list(week), staffRow)));
		week.findViewById(R.id.tvNextWeek).performClick();
		until(() -> "2".equals(todayCount(list(week), staffRow)));
		ListView lv = list(week);
		clickRow(lv, staffRow);
		LocationHisActivity his = next(week);
		assertEquals(2, rows(list(his), 2).size());
	}

	@Test
	public void checkInLinkedToACustomerShowsItInTheHistory() throws Exception {
		// A customer is created directly through the API with the staff login's token. cus.await()
		// waits for the callback, and the new cid is read from its JSON.
		org.json.JSONObject staff = logIn("13900000002", "staff123");
		Answer cus = new Answer();
		cn.jpush.android.api.customer.CustomerApi.addCustomer(org.robolectric.RuntimeEnvironment.getApplication(), staff.getString("token"),
				STAFF, "20", "华东贸易", "", "", "", "", "", "", "", "", "", "", null, cus);
		String cid = cus.await().json.getString("cid");
		deviceCanLocate();
		SignAddActivity a = start(SignAddActivity.class, new Intent().putExtra(SignAddActivity.ISADDLOC, true));
		deviceAt(31.2304, 121.4737);
		ListView places = (ListView) a.findViewById(R.id.lvDatas);
		until(() -> places.getAdapter().getCount() >= 2);
		places.performItemClick(places.getAdapter().getView(1, null, places), 1, 1);
		a.findViewById(R.id.lyPro).performClick();
		chooseInDialog("关联客户");
		// The 关联客户 choice starts the customer picker for a result. The test checks the picker's
		// class, then answers it with the cid and the name.
		org.robolectric.shadows.ShadowActivity.IntentForResult f = org.robolectric.Shadows.shadowOf(a).getNextStartedActivityForResult();
		assertEquals(com.bravania.android.activity.customer.CustomerPermsSelActivity.class.getName(), f.intent.getComponent().getClassName());
		org.robolectric.Shadows.shadowOf(a).receiveResult(f.intent, android.app.Activity.RESULT_OK,
				new Intent().putExtra("cid", cid).putExtra("cname", "华东贸易"));
		((EditText) a.findViewById(R.id.etDesc)).setText("上门拜访");
		a.findViewById(R.id.btnOK).performClick();
		until(a::isFinishing);
		JsonObject r = StandIn.backend().coll("track").get(0);
		// The customer link is stored as the first data_rels entry, with the cid as its pk.
		assertEquals(cid, r.getAsJsonArray("data_rels").get(0).getAsJsonObject().get("pk").getAsString());
		LocationHisActivity his = start(LocationHisActivity.class, new Intent().putExtra("user_id", STAFF).putExtra("user_name", "我"));
		List<String> rows = rows(list(his), 1);
		assertTrue(rows.get(0), rows.get(0).contains("华东贸易"));
	}

	@Test
	public void aPlaceInMyHistoryOpensOnAMap() throws Exception {
		staff();
		checkIn("拜访客户");
		LocationHisActivity his = start(LocationHisActivity.class, new Intent().putExtra("user_id", STAFF).putExtra("user_name", "我"));
		ListView lv = list(his);
		rows(lv, 1);
		// lyLocation2 in the first data row opens the place detail, which must show its map view.
		lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.lyLocation2).performClick();
		android.app.Activity detail = next(his);
		assertTrue(detail.findViewById(R.id.mapViewLocDetail).isShown());
	}

	@Test
	public void checkInFromMyHistoryShowsEachPlaceOnceOnTheTrack() throws Exception {
		staff();
		checkIn("早会");
		LocationHisActivity his = start(LocationHisActivity.class, new Intent().putExtra("user_id", STAFF).putExtra("user_name", "我"));
		rows(list(his), 1);
		// imgBtnCal starts a check-in for a result, and that start is captured first. The second
		// check-in runs in its own activity, and its result code is delivered back so the history
		// shows two rows.
		his.findViewById(R.id.imgBtnCal).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult f = org.robolectric.Shadows.shadowOf(his).getNextStartedActivityForResult();
		SignAddActivity a = checkIn("午后拜访");
		org.robolectric.Shadows.shadowOf(his).receiveResult(f.intent, org.robolectric.Shadows.shadowOf(a).getResultCode(), null);
		rows(list(his), 2);
		his.findViewById(R.id.imgBtnRight).performClick();
		android.app.Activity map = next(his);
		// Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one counts
		// every 标记. For example, "a标记b标记" gives 3 pieces, so 2 markers.
		assertEquals(2, texts(map.getWindow().getDecorView()).split("标记", -1).length - 1);
	}

	/** The count shown in today's cell (tvCount1 = Monday) of a weekly statistics row. */
	static String todayCount(ListView lv, int row) {
		// getValue() runs from 1 for Monday to 7 for Sunday, so day - 1 indexes the seven cells.
		// On a Wednesday it is 3, which selects tvCount3.
		int day = java.time.LocalDate.now().getDayOfWeek().getValue();
		int id = new int[] { R.id.tvCount1, R.id.tvCount2, R.id.tvCount3, R.id.tvCount4, R.id.tvCount5, R.id.tvCount6, R.id.tvCount7 }[day - 1];
		// row counts data rows only, so the header count is added before asking the adapter.
		android.view.View v = lv.getAdapter().getView(row + lv.getHeaderViewsCount(), null, lv);
		return ((android.widget.TextView) v.findViewById(id)).getText().toString();
	}
}
