package jobs.attend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bravania.android.R;
import com.bravania.android.activity.sign.SignAddActivity;
import com.bravania.android.activity.sign.SignMyTimeActivity;
import com.bravania.android.activity.sign.SignTimeSetActivity;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;

import server.StandIn;

/** Attendance hours: the boss sets the company's week, staff sees it as "my attendance time". */
public class TimetableTest extends AttendTestBase {

	@Test
	public void bossSetsCompanyHoursThenStaffSeesThem() throws Exception {
		boss();
		SignTimeSetActivity set = start(SignTimeSetActivity.class, new Intent().putExtra(SignTimeSetActivity.FROM, SignTimeSetActivity.FROMNORMAL_ADD));
		set.findViewById(R.id.tvClassTimeBegin).performClick();
		okDateTime();
		set.findViewById(R.id.tvClassTimeEnd).performClick();
		okDateTime();
		String begin = ((TextView) set.findViewById(R.id.tvClassTimeBegin)).getText().toString();
		String end = ((TextView) set.findViewById(R.id.tvClassTimeEnd)).getText().toString();
		click(set.findViewById(R.id.bottomSubmit), "确定");
		until(set::isFinishing);
		JsonObject monday = StandIn.backend().coll("company").get(1).getAsJsonArray("_wkcomp").get(0).getAsJsonObject();
		assertEquals("1", monday.get("is_valid").getAsString());
		assertTrue(begin, begin.endsWith(monday.get("am_start_time").getAsString().substring(0, 5)));
		assertTrue(end, end.endsWith(monday.get("pm_end_time").getAsString().substring(0, 5)));
		begin = monday.get("am_start_time").getAsString().substring(0, 5);
		end = monday.get("pm_end_time").getAsString().substring(0, 5);
		JsonObject sunday = StandIn.backend().coll("company").get(1).getAsJsonArray("_wkcomp").get(6).getAsJsonObject();
		assertEquals("0", sunday.get("is_valid").getAsString());

		staff();
		deviceCanLocate();
		SignAddActivity punch = start(SignAddActivity.class, new Intent().putExtra(SignAddActivity.ISADDLOC, false));
		click(punch.getWindow().getDecorView(), "我的考勤时间");
		SignMyTimeActivity mine = next(punch);
		ListView lv = (ListView) mine.findViewById(R.id.lvDatas);
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 5);
		List<String> rows = rows(lv);
		assertEquals(5, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains(begin) && rows.get(0).contains(end));
	}
}
