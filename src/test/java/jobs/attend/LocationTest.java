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
		deviceCanLocate();
		SignAddActivity a = start(SignAddActivity.class, new Intent().putExtra(SignAddActivity.ISADDLOC, true));
		deviceAt(31.2304, 121.4737);
		ListView places = (ListView) a.findViewById(R.id.lvDatas);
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
		assertEquals("(31.230400, 121.473700)", r.get("building").getAsString());
		assertTrue(r.get("area").getAsString().contains("31.230400"));

		click(a.getWindow().getDecorView(), "我的签到");
		LocationHisActivity his = next(a);
		List<String> rows = rows(list(his), 1);
		assertTrue(rows.get(0), rows.get(0).contains("拜访客户"));
	}

	@Test
	public void membersLatestPlaceAndWeekCounts() throws Exception {
		staff();
		checkIn("早会");
		checkIn("午后拜访");
		boss();
		LocationAllMemberListActivity latest = start(LocationAllMemberListActivity.class, null);
		List<String> rows = rows(list(latest), 1);
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("李员工"));

		LocationListAnalysisActivity week = start(LocationListAnalysisActivity.class, null);
		rows = rows(list(week), 2);
		String staffRow = rows.get(0).contains("李员工") ? rows.get(0) : rows.get(1);
		assertTrue(staffRow, staffRow.contains("2"));
		ListView lv = list(week);
		clickRow(lv, rows.get(0).contains("李员工") ? 0 : 1);
		LocationHisActivity his = next(week);
		assertEquals(2, rows(list(his), 2).size());
	}
}
