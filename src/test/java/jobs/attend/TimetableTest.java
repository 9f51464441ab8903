/*
 * Tests of the company-hours screen and of clock-in reminders. The boss-side tests submit the
 * hours screen, then read company entry 1's "_wkcomp" array, where entry 0 is checked as Monday
 * and entry 6 as Sunday. Staff then sees those hours from the punch screen. The reminder tests go
 * through addReminder, which drives the list and add screens, and then inspect the AlarmManager's
 * scheduled alarms and the posted notifications through Robolectric shadows.
 */
package jobs.attend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bravania.android.R;
import com.bravania.android.activity.setting.AlarmSettingAddActivity;
import com.bravania.android.activity.setting.AlarmSettingListActivity;
import com.bravania.android.activity.sign.SignAddActivity;
import com.bravania.android.activity.sign.SignMyTimeActivity;
import com.bravania.android.activity.sign.SignTimeSetActivity;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.StandIn;

/** Attendance hours: the boss sets the company's week, staff sees it as "my attendance time"; clock-in reminders. */
public class TimetableTest extends AttendTestBase {

	@Test
	public void bossSetsCompanyHoursThenStaffSeesThem() throws Exception {
		boss();
		SignTimeSetActivity set = start(SignTimeSetActivity.class, new Intent().putExtra(SignTimeSetActivity.FROM, SignTimeSetActivity.FROMNORMAL_ADD));
		set.findViewById(R.id.tvClassTimeBegin).performClick();
		okDateTime();
		set.findViewById(R.id.tvClassTimeEnd).performClick();
		okDateTime();
		// The shown texts are read before submitting. Their HH:mm endings are compared with the
		// first five characters of the stored times, so "09:00:00" is matched as "09:00".
		String begin = ((TextView) set.findViewById(R.id.tvClassTimeBegin)).getText().toString();
		String end = ((TextView) set.findViewById(R.id.tvClassTimeEnd)).getText().toString();
		click(set.findViewById(R.id.bottomSubmit), "确定");
		until(set::isFinishing);
		JsonObject monday = StandIn.backend().coll("company").get(1).getAsJsonArray("_wkcomp").get(0).getAsJsonObject();
		assertEquals("1", monday.get("is_valid").getAsString());
		assertTrue(begin, begin.endsWith(monday.get("am_start_time").getAsString().substring(0, 5)));
		assertTrue(end, end.endsWith(monday.get("pm_end_time").getAsString().substring(0, 5)));
		// Rebinds begin and end to the stored HH:mm, so the staff-side row check compares against
		// what the server holds.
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
		// Five rows are expected, one per valid weekday; Sunday was stored as not valid. Row 0
		// must carry both the begin and the end time.
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 5);
		List<String> rows = rows(lv);
		assertEquals(5, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains(begin) && rows.get(0).contains(end));
	}

	@Test
	public void lunchSignRowTurnsOnTheLunchCheck() throws Exception {
		boss();
		SignTimeSetActivity set = start(SignTimeSetActivity.class, new Intent().putExtra(SignTimeSetActivity.FROM, SignTimeSetActivity.FROMNORMAL_ADD));
		for (int id : new int[] { R.id.tvClassTimeBegin, R.id.tvClassTimeEnd }) {
			set.findViewById(id).performClick();
			okDateTime();
		}
		// The lunch-time flag is turned on before its begin and end are picked. The lunch check
		// flag clicked afterwards must store check_flag "1" for Monday.
		set.findViewById(R.id.lyRoonTimeFlag).performClick();
		for (int id : new int[] { R.id.tvRoonTimeBegin, R.id.tvRoonTimeEnd }) {
			set.findViewById(id).performClick();
			okDateTime();
		}
		set.findViewById(R.id.lyRoonCheckFlag).performClick();
		click(set.findViewById(R.id.bottomSubmit), "确定");
		until(set::isFinishing);
		JsonObject monday = StandIn.backend().coll("company").get(1).getAsJsonArray("_wkcomp").get(0).getAsJsonObject();
		assertEquals("1", monday.get("check_flag").getAsString());
	}

	/** Picks h:m in the reminder screen's time dialog. */
	static void reminderTime(AlarmSettingAddActivity a, int h, int m) {
		// Sets the time programmatically on the newest dialog, which is cast to TimePickerDialog,
		// then presses its positive button so the screen receives the choice.
		a.findViewById(R.id.lyNotifyTime).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(h, m);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Adds a reminder at h:m repeating on one weekday (row of the week dialog, 0 = Monday) from the reminder list. */
	static AlarmSettingListActivity addReminder(int h, int m, int day, boolean on) throws Exception {
		// The list screen starts the add screen for a result. That screen is built from the
		// captured intent, and its time, one repeat day and its switch are filled in. After
		// submitting, its result code is handed back to the list as a real return would be.
		staff();
		AlarmSettingListActivity reminders = start(AlarmSettingListActivity.class, null);
		click(reminders.getWindow().getDecorView(), "添加提醒");
		org.robolectric.shadows.ShadowActivity.IntentForResult f = shadowOf(reminders).getNextStartedActivityForResult();
		AlarmSettingAddActivity add = org.robolectric.Robolectric.buildActivity(AlarmSettingAddActivity.class, f.intent).setup().get();
		reminderTime(add, h, m);
		add.findViewById(R.id.lyNotifyRepeat).performClick();
		// Taps one row of the week dialog, then confirms. The looper idle lets the dialog's
		// callbacks run before the switch is set.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(day);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		ShadowLooper.idleMainLooper();
		((android.widget.CheckBox) add.findViewById(R.id.chkEnable)).setChecked(on);
		click(add.findViewById(R.id.bottomSubmit), "确    定");
		shadowOf(reminders).receiveResult(f.intent, shadowOf(add).getResultCode(), null);
		return reminders;
	}

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void reminderStaysSilentOnADayItDoesNotList() throws Exception {
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and (x + 5) % 7 maps it to the
		// dialog's rows. Monday 2 becomes 0, Saturday 7 becomes 5 and Sunday 1 becomes 6. Row
		// (today + 1) % 7 is tomorrow, so firing the alarm today must post nothing.
		int today = (java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7;
		addReminder(8, 0, (today + 1) % 7, true);
		// Fires the first scheduled alarm at once, whatever its trigger time.
		alarms().fireAlarm(alarms().getScheduledAlarms().get(0));
		ShadowLooper.idleMainLooper();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void editedReminderTimeMovesItsAlarm() throws Exception {
		// Saving the edited reminder at 19:05 must leave exactly one scheduled alarm. This shows
		// the 18:10 alarm was replaced rather than a second one added.
		AlarmSettingListActivity reminders = addReminder(18, 10, 0, true);
		clickRow(list(reminders), 0);
		AlarmSettingAddActivity edit = next(reminders);
		reminderTime(edit, 19, 5);
		click(edit.findViewById(R.id.bottomSubmit), "更    新");
		List<ShadowAlarmManager.ScheduledAlarm> set = alarms().getScheduledAlarms();
		assertEquals(1, set.size());
		assertEquals("19:05", new java.text.SimpleDateFormat("HH:mm").format(set.get(0).getTriggerAtMs()));
	}

	/** Saving a reminder whose time was picked three days ago sets it for the next 08:00 after now, not in the past. */
	@Test
	public void reminderPickedDaysAgoIsSetForItsNextTimeOfDay() throws Exception {
		// The ContentResolver update with a null selection sets the stored time of every reminder
		// row to 08:00 three days ago; this test has only one row. Resaving unchanged must
		// schedule the trigger after now and no more than 86,400,000 ms (one day) later, at 08:00
		// local time.
		AlarmSettingListActivity reminders = addReminder(8, 0, 0, true);
		java.util.Calendar picked = java.util.Calendar.getInstance();
		picked.add(java.util.Calendar.DAY_OF_MONTH, -3);
		picked.set(java.util.Calendar.HOUR_OF_DAY, 8);
		picked.set(java.util.Calendar.MINUTE, 0);
		android.content.ContentValues v = new android.content.ContentValues();
		v.put("alarmTime", picked.getTimeInMillis());
		reminders.getContentResolver().update(com.bravania.android.model.AlarmModel.Content_URI, v, null, null);
		clickRow(list(reminders), 0);
		AlarmSettingAddActivity edit = next(reminders);
		click(edit.findViewById(R.id.bottomSubmit), "更    新");
		long at = alarms().getScheduledAlarms().get(0).getTriggerAtMs(), now = System.currentTimeMillis();
		assertTrue(at > now && at <= now + 24 * 3600 * 1000L);
		assertEquals("08:00", new java.text.SimpleDateFormat("HH:mm").format(at));
	}

	/** A reminder added with its switch off rings not. */
	@Test
	public void reminderAddedSwitchedOffSetsNoAlarm() throws Exception {
		// With the switch left off, saving must schedule no alarm at all.
		addReminder(8, 0, 0, false);
		assertEquals(0, alarms().getScheduledAlarms().size());
	}
}
