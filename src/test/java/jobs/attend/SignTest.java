/*
 * Tests of the attendance screens: the punch screen, the month calendar, a record's detail,
 * exception application and approval, the member query and the history tab. Punches come either
 * from the real punch flow through punchScreen, or from JSON records added straight to the
 * backend's "attend" collection to reach edge cases of days and months. lateRecordInCalendar feeds
 * lateRecordDetail, and both start several tests. Hours from 00:00 to 23:59 make every punch late.
 * Assertions read stored fields as well as the joined texts on screen.
 */
package jobs.attend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.ListView;

import com.bravania.android.R;
import android.widget.EditText;
import android.widget.TextView;

import com.bravania.android.activity.common.CommonAddCommentActivity;
import com.bravania.android.activity.common.CommonDetailActivity;
import com.bravania.android.activity.sign.MySignCalendarActivity;
import com.bravania.android.activity.sign.SignAddActivity;
import com.bravania.android.activity.sign.SignDetailActivity;
import com.bravania.android.activity.sign.SignFragment;
import com.bravania.android.activity.sign.SignListTabActivity;
import com.bravania.android.activity.sign.exapply.SignExApplyAddActivity;
import com.bravania.android.activity.sign.exapply.SignExMainActivity;
import com.bravania.android.activity.sign.query.SignQueryAllMemberActivity;

import java.util.List;
import com.google.gson.JsonObject;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StandIn;

/** Attendance (考勤): punch in and out, the calendar, a record's detail, the timetables. */
public class SignTest extends AttendTestBase {

	/** Opens the punch screen and waits until the device fix and the places near it are shown. */
	static SignAddActivity punchScreen() throws Exception {
		// Locating is enabled before the screen starts, and the fix is delivered after it exists.
		// The wait for at least two rows in lvDatas is the signal that the fix and the nearby
		// places were handled.
		deviceCanLocate();
		final SignAddActivity a = start(SignAddActivity.class, new Intent().putExtra(SignAddActivity.ISADDLOC, false));
		deviceAt(31.2304, 121.4737);
		final ListView places = (ListView) a.findViewById(R.id.lvDatas);
		until(() -> places.getAdapter().getCount() >= 2);
		return a;
	}

	@Test
	public void punchInThenOut() throws Exception {
		// With a 09:00 to 18:00 week, the first punch is labelled as the morning start and stored
		// as category "1". The second punch screen is labelled as the afternoon end and stored as
		// category "4".
		weekTimetable("09:00", "", "18:00");
		staff();
		SignAddActivity a = punchScreen();
		final Button ok = (Button) a.findViewById(R.id.btnOK);
		until(ok::isEnabled);
		assertTrue(ok.getText().toString(), ok.getText().toString().endsWith("上午上班"));
		ok.performClick();
		until(a::isFinishing);
		JsonObject r = StandIn.backend().coll("attend").get(0);
		assertEquals("1", r.get("category").getAsString());
		// The stored latitude is the exact value passed to deviceAt in punchScreen.
		assertEquals("31.2304", r.get("latitude").getAsString());
		assertEquals(STAFF, r.get("tuid").getAsString());

		SignAddActivity out = punchScreen();
		final Button ok2 = (Button) out.findViewById(R.id.btnOK);
		until(ok2::isEnabled);
		assertTrue(ok2.getText().toString(), ok2.getText().toString().endsWith("下午下班"));
		ok2.performClick();
		until(out::isFinishing);
		assertEquals("4", StandIn.backend().coll("attend").get(1).get("category").getAsString());
	}

	/** Staff punches in late (work starts at 00:00), and opens the record from the month calendar. */
	static SignDetailActivity lateRecordDetail() throws Exception {
		MySignCalendarActivity cal = lateRecordInCalendar();
		clickRow(list(cal), 0);
		SignDetailActivity d = next(cal);
		// Waiting for bottomSubmit, the exception-apply bar, ensures that the detail has loaded as
		// the owner's late record.
		until(() -> d.findViewById(R.id.bottomSubmit).isShown());
		return d;
	}

	/** Staff punches in late (work starts at 00:00); their month calendar lists it. */
	static MySignCalendarActivity lateRecordInCalendar() throws Exception {
		weekTimetable("00:00", "", "23:59");
		staff();
		SignAddActivity a = punchScreen();
		until(((Button) a.findViewById(R.id.btnOK))::isEnabled);
		a.findViewById(R.id.btnOK).performClick();
		until(a::isFinishing);
		MySignCalendarActivity cal = start(MySignCalendarActivity.class, new Intent().putExtra(MySignCalendarActivity.TUID, STAFF)
				.putExtra(MySignCalendarActivity.TNAME, "李员工"));
		ListView lv = list(cal);
		// Exactly one calendar row must appear, the punch just made. The late counter is then
		// awaited as "1".
		List<String> rows = rows(lv, 1);
		assertEquals(1, rows.size());
		until(() -> "1".contentEquals(((TextView) cal.findViewById(R.id.tvLaterCount)).getText()));
		return cal;
	}

	@Test
	public void lateRecordShowsInTheCalendarAndItsDetail() throws Exception {
		SignDetailActivity d = lateRecordDetail();
		String shown = texts(d.getWindow().getDecorView());
		// texts() joins view texts with newlines, so this checks the name, the punch type and the
		// punch-time label as consecutive views.
		assertTrue(shown, shown.contains("李员工\n上午上班\n打卡时间"));
		assertTrue(shown, shown.contains("晚到"));
	}

	/** A punch exactly an hour late reads as one hour, not as zero minutes. */
	@Test
	public void punchAnHourLateShowsOneHour() throws Exception {
		MySignCalendarActivity cal = lateRecordInCalendar();
		// The diff is changed in the backend after the calendar has loaded but before the detail
		// opens, so the detail's fetch reads it. 3600 seconds must show as 1 hour 0 minutes.
		StandIn.backend().coll("attend").get(0).addProperty("diff", 3600);
		clickRow(list(cal), 0);
		SignDetailActivity d = next(cal);
		until(() -> d.findViewById(R.id.bottomSubmit).isShown());
		String shown = texts(d.getWindow().getDecorView());
		assertTrue(shown, shown.contains("晚到1小时0分钟"));
	}

	@Test
	public void calendarRowShowsItsDayAndTitlesItsException() throws Exception {
		MySignCalendarActivity cal = lateRecordInCalendar();
		java.time.LocalDate today = java.time.LocalDate.now();
		ListView lv = list(cal);
		// Asking for the position getHeaderViewsCount() skips any header views, which yields the
		// first data row. Its apply button must open an exception form whose title is built from
		// today's MM/dd and the morning-start label.
		android.view.View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		assertTrue(texts(row), texts(row).contains(today.format(java.time.format.DateTimeFormatter.ofPattern("yyyy/MM/dd"))));
		row.findViewById(R.id.lyApprOK).performClick();
		SignExApplyAddActivity ex = next(cal);
		assertEquals(today.format(java.time.format.DateTimeFormatter.ofPattern("MM/dd")) + "上午上班异常申请",
				((EditText) ex.findViewById(R.id.etTitle)).getText().toString());
	}

	@Test
	public void tappedDayOfOneDigitListsItsRecords() throws Exception {
		// Chooses day 5, or day 6 when today is the 5th, so the seeded record lies on another
		// one-digit day of this month. In "YYYY-MM-05T09:00:00", index 9 is the unit digit "5",
		// which matches a grid day name without a leading zero. The empty view is awaited first,
		// because today itself has no records.
		String day = java.time.LocalDate.now().withDayOfMonth(java.time.LocalDate.now().getDayOfMonth() == 5 ? 6 : 5) + "T09:00:00";
		StandIn.backend().coll("attend").add(com.google.gson.JsonParser.parseString("{'id':'901','_gid':'20','_creator':'22','category':'1',"
				+ "'status':'2','chk_time':'" + day + "','chk_date':'" + day + "','created_at':'" + day + "'}").getAsJsonObject());
		staff();
		MySignCalendarActivity cal = start(MySignCalendarActivity.class, new Intent().putExtra(MySignCalendarActivity.TUID, STAFF)
				.putExtra(MySignCalendarActivity.TNAME, "李员工"));
		until(() -> cal.findViewById(R.id.commonListEmptyView).getVisibility() == android.view.View.VISIBLE);
		android.widget.GridView grid = cal.findViewById(R.id.gv_calendar_layout);
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (((com.bravania.android.view.calendar.MyDay) grid.getAdapter().getItem(i)).getDayName().equals(day.substring(9, 10)))
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
		assertEquals(1, rows(list(cal), 1).size());
	}

	/** A punch the phone timed just after midnight, the server's clock just before, lists on its punch day. */
	@Test
	public void punchListedOnItsPunchDay() throws Exception {
		// The phone's chk_time is 00:00:10 today, while created_at is 23:59:59 the evening before.
		// This month's calendar must still list the record once.
		String today = java.time.LocalDate.now().toString(), eve = java.time.LocalDate.now().minusDays(1) + "T23:59:59";
		StandIn.backend().coll("attend").add(com.google.gson.JsonParser.parseString("{'id':'902','_gid':'20','_creator':'22','category':'1',"
				+ "'status':'2','chk_time':'" + today + "T00:00:10','chk_date':'" + today + "T00:00:00','created_at':'" + eve + "'}").getAsJsonObject());
		staff();
		MySignCalendarActivity cal = start(MySignCalendarActivity.class, new Intent().putExtra(MySignCalendarActivity.TUID, STAFF)
				.putExtra(MySignCalendarActivity.TNAME, "李员工"));
		assertEquals(1, rows(list(cal), 1).size());
	}

	@Test
	public void applyForAnExceptionThenTheApproverAgrees() throws Exception {
		// The full exception flow runs in order. The applicant files a remark and an approver from
		// the late record's detail. The stored exception links "aid" to the punch's id and appears
		// in the applicant's list (type 1). The boss then opens it from the approver list (type
		// 2), agrees and confirms the comment, which leaves status "5".
		SignDetailActivity d = lateRecordDetail();
		click(d.getWindow().getDecorView(), d.getString(R.string.signexAdd));
		SignExApplyAddActivity ex = next(d);
		assertTrue(((EditText) ex.findViewById(R.id.etTitle)).getText().toString().endsWith("异常申请"));
		((EditText) ex.findViewById(R.id.etRemark)).setText("路上堵车");
		ex.findViewById(R.id.lyAppr).performClick();
		answerPicker(ex, BOSS, "张经理");
		ex.findViewById(R.id.btnOK).performClick();
		until(ex::isFinishing);
		JsonObject r = StandIn.backend().coll("atdcexpt").get(0);
		assertEquals("路上堵车", r.get("remark").getAsString());
		assertEquals(StandIn.backend().coll("attend").get(0).get("id").getAsString(), r.get("aid").getAsString());

		SignExMainActivity mine = start(SignExMainActivity.class, new Intent().putExtra(SignExMainActivity.LOADDATA_TYPE, 1));
		assertTrue(rows(list(mine), 1).get(0).contains("路上堵车"));

		boss();
		SignExMainActivity appr = start(SignExMainActivity.class, new Intent().putExtra(SignExMainActivity.LOADDATA_TYPE, 2));
		ListView lv = list(appr);
		rows(lv, 1);
		clickRow(lv, 0);
		CommonDetailActivity detail = next(appr);
		until(() -> detail.findViewById(R.id.rlOpBottom).isShown());
		detail.findViewById(R.id.lyAgree).performClick();
		CommonAddCommentActivity comment = next(detail);
		comment.findViewById(R.id.btnOK).performClick();
		until(comment::isFinishing);
		assertEquals("5", StandIn.backend().coll("atdcexpt").get(0).get("status").getAsString());
	}

	@Test
	public void queryAllMembersOpensAMembersCalendar() throws Exception {
		// One punch exists, so the member query lists one member. A filter matching nobody must
		// empty the list. A filter matching the staff member brings them back, and tapping the row
		// opens their calendar with the one record.
		weekTimetable("00:00", "", "23:59");
		staff();
		SignAddActivity a = punchScreen();
		until(((Button) a.findViewById(R.id.btnOK))::isEnabled);
		a.findViewById(R.id.btnOK).performClick();
		until(a::isFinishing);
		boss();
		SignQueryAllMemberActivity q = start(SignQueryAllMemberActivity.class, null);
		ListView lv = list(q);
		List<String> rows = rows(lv, 1);
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("李员工"));
		((EditText) q.findViewById(R.id.etFilter)).setText("张");
		q.findViewById(R.id.btnSearch).performClick();
		// The search may finish asynchronously, so the test waits for the list to empty rather
		// than checking at once.
		until(() -> rows(lv).isEmpty());
		((EditText) q.findViewById(R.id.etFilter)).setText("李");
		q.findViewById(R.id.btnSearch).performClick();
		rows(lv, 1);
		clickRow(lv, 0);
		MySignCalendarActivity cal = next(q);
		assertEquals(1, rows(list(cal), 1).size());
	}

	@Test
	public void calendarSwitchesToAnotherMonth() throws Exception {
		MySignCalendarActivity cal = lateRecordInCalendar();
		TextView late = (TextView) cal.findViewById(R.id.tvLaterCount);
		int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
		String month = new java.text.SimpleDateFormat("MM").format(new java.util.Date());
		click(cal.getWindow().getDecorView(), "李员工的" + year + "/" + month + "考勤");
		java.util.List<android.widget.NumberPicker> wheels = new java.util.ArrayList<android.widget.NumberPicker>();
		RulesTest.collectPickers(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), wheels);
		// Wheel 0 of the month dialog is taken as the year, and it is moved back one year. The
		// late punch is today's, so the earlier month must show a late count of 0 and the changed
		// title.
		wheels.get(0).setValue(year - 1);
		okDateTime();
		until(() -> "0".contentEquals(late.getText()));
		assertTrue(texts(cal.getWindow().getDecorView()).contains("李员工的" + (year - 1) + "/" + month + "考勤"));
	}

	@Test
	public void calendarArrowsStepAMonth() throws Exception {
		MySignCalendarActivity cal = lateRecordInCalendar();
		TextView late = (TextView) cal.findViewById(R.id.tvLaterCount);
		// A calendar set back one month gives the expected yyyy/MM title after btnPre. btnNext
		// returns to the current month, where the late count is 1 again.
		java.util.Calendar last = java.util.Calendar.getInstance();
		last.add(java.util.Calendar.MONTH, -1);
		cal.findViewById(R.id.btnPre).performClick();
		until(() -> "0".contentEquals(late.getText()));
		assertTrue(texts(cal.getWindow().getDecorView()).contains("李员工的" + new java.text.SimpleDateFormat("yyyy/MM").format(last.getTime()) + "考勤"));
		cal.findViewById(R.id.btnNext).performClick();
		until(() -> "1".contentEquals(late.getText()));
	}

	/** Staff turns the phone on their attendance history; the recreated tab still lists only this week's punch, not older ones. */
	@Test
	public void historyStaysScopedAfterRotation() throws Exception {
		// Seeds one record dated today and one dated three months earlier, each with a distinct
		// remark, so the asserted row can be told apart from the old one.
		for (String[] p : new String[][] { { "903", java.time.LocalDate.now() + "T09:00:00", "本周的卡" },
				{ "904", java.time.LocalDate.now().minusMonths(3) + "T09:00:00", "三个月前的卡" } })
			StandIn.backend().coll("attend").add(com.google.gson.JsonParser.parseString("{'id':'" + p[0] + "','_gid':'20','_creator':'22','category':'1',"
					+ "'status':'2','chk_time':'" + p[1] + "','chk_date':'" + p[1] + "','created_at':'" + p[1] + "','remark':'" + p[2] + "'}").getAsJsonObject());
		staff();
		ActivityController<SignListTabActivity> c = Robolectric.buildActivity(SignListTabActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SignListTabActivity.class)).setup();
		assertEquals(1, rows(signList(c.get()), 1).size());
		// recreate() destroys the activity and builds a new instance. c.get() then returns that
		// new instance, and the list is looked up afresh.
		c.recreate();
		List<String> rows = rows(signList(c.get()), 1);
		assertEquals(rows.toString(), 1, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("本周的卡"));
	}

	/** The list of the first attendance tab of the activity, once it is shown. */
	static ListView signList(FragmentActivity a) throws Exception {
		// A one-element array lets the lambda hand the found fragment out. The first SignFragment
		// in the fragment manager's list that has a view is taken.
		final Fragment[] f = new Fragment[1];
		until(() -> {
			for (Fragment x : a.getSupportFragmentManager().getFragments())
				if (x instanceof SignFragment && x.getView() != null) return (f[0] = x) != null;
			return false;
		});
		return ((PullToRefreshListView) f[0].getView().findViewById(R.id.pullToRefreshListView)).getRefreshableView();
	}
}
