/*
 * Drives the settings tab of the main screen and the screens its rows open, under Robolectric
 * against the StandIn backend. It checks each outcome in the backend's collections, shared
 * preferences, the alarm content provider or the intents that were started. Every test enters
 * through fromSettings, which logs in as the account stored as uid 21, builds MainActivity,
 * switches to the settings tab and taps one row; next(...) then yields the activity that tap
 * started. Records a screen must list are put into the store with Seed.put before fromSettings, so
 * the first load already sees them. Server round trips are awaited with Seed.waitFor, which also
 * advances the main looper, instead of being asserted straight after a click.
 */
package jobs.main;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.StandInTestBase;
import com.bravania.android.activity.invite.InputContactFragment;
import com.bravania.android.activity.mainui.MainActivity;
import com.bravania.android.activity.setting.AboutActivity;
import com.bravania.android.activity.setting.help.HelpTopicDetailActivity;
import com.bravania.android.model.AlarmModel;
import com.bravania.android.util.SharePreferenceUtil;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

/** The settings tab (SettingMainView) and my info: password, name, photo quality, alarms, system notices, timeline, invite, help, feedback, share. */
public class SettingsTabTest extends StandInTestBase {

	/**
	 * Set by fromSettings and read afterwards by tests that go back to the main screen (directory,
	 * share, rate). It is only valid after fromSettings has run.
	 */
	MainActivity main;

	/** Logs the boss in, opens the main screen on the settings tab and taps row id there; returns the screen it opens. */
	<T extends Activity> T fromSettings(int row) throws Exception {
		// The login comes before the activity is built, so MainActivity starts with a session in
		// place; lySetting switches to the settings tab before the row is tapped, following a
		// user's path.
		logIn("13900000001", "boss123");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.lySetting).performClick();
		main.findViewById(row).performClick();
		// next is generic, so the caller's declared type (Activity, FragmentActivity and so on)
		// picks the return type.
		return next(main);
	}

	/**
	 * List screens wrap their ListView in a PullToRefreshListView; adapter counts and rows are
	 * read from the inner refreshable view.
	 */
	static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
	}

	/**
	 * Sets the text directly, without key events; the screen reads the field when its OK button is
	 * clicked.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** A new password is stored on the server and replaces the saved one and the session. */
	@Test
	public void changePassword() throws Exception {
		Activity info = fromSettings(R.id.lyHeader);
		info.findViewById(R.id.lyChangePwd).performClick();
		Activity pwd = next(info);
		// Captured before submitting, so the last assertion can show that a successful change gave
		// the session a new token.
		String oldToken = BaseApplication.getInstance().getToken();
		type(pwd, R.id.etOldPwd, "boss123");
		type(pwd, R.id.etNewPwd, "boss456");
		type(pwd, R.id.etNewPwd2, "boss456");
		pwd.findViewById(R.id.btnOK).performClick();
		// The screen finishes only after the server has answered, so the assertions below see the
		// stored state.
		Seed.waitFor(pwd::isFinishing);
		// The backend keeps the password in the _password field of the logged-in user's record,
		// uid 21.
		assertEquals("boss456", Seed.find("user", "uid", "21").get("_password").getAsString());
		assertEquals("boss456", SharePreferenceUtil.getStringDataByKey(pwd, "user_pwd", ""));
		assertNotEquals(oldToken, BaseApplication.getInstance().getToken());
	}

	/** Error path: a wrong old password shows the server's message and changes nothing. */
	@Test
	public void wrongOldPasswordIsRefused() throws Exception {
		Activity info = fromSettings(R.id.lyHeader);
		info.findViewById(R.id.lyChangePwd).performClick();
		Activity pwd = next(info);
		type(pwd, R.id.etOldPwd, "wrong123");
		type(pwd, R.id.etNewPwd, "boss456");
		type(pwd, R.id.etNewPwd2, "boss456");
		pwd.findViewById(R.id.btnOK).performClick();
		// Seed.toast reads both plain toasts and the app's custom toast view, so either form of
		// the server's message matches.
		Seed.waitFor(() -> "原密码错误".equals(Seed.toast()));
		assertFalse(pwd.isFinishing());
		// The stored password is still the login password, so the refused request changed nothing.
		assertEquals("boss123", Seed.find("user", "uid", "21").get("_password").getAsString());
	}

	/** Demo gate: the demo account gets the register tip and nothing is sent. */
	@Test
	public void demoAccountCannotChangePassword() throws Exception {
		Activity info = fromSettings(R.id.lyHeader);
		// The demo flag is in place before the password screen opens and submits.
		SharePreferenceUtil.saveBooleanDataToSharePreference(info, "ISDEMO", true);
		info.findViewById(R.id.lyChangePwd).performClick();
		Activity pwd = next(info);
		type(pwd, R.id.etOldPwd, "boss123");
		type(pwd, R.id.etNewPwd, "boss456");
		type(pwd, R.id.etNewPwd2, "boss456");
		pwd.findViewById(R.id.btnOK).performClick();
		// Checked immediately after the click with no wait, so the tip comes before any server
		// answer.
		assertTrue(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("体验账户"));
		// The main looper is moved 500 ms ahead, giving any delayed send time to reach the store
		// before the password is checked.
		ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals("boss123", Seed.find("user", "uid", "21").get("_password").getAsString());
	}

	/** A new name is stored as realname and nickname on the server and saved locally. */
	@Test
	public void changeName() throws Exception {
		Activity info = fromSettings(R.id.lyHeader);
		info.findViewById(R.id.lyName).performClick();
		Activity edit = next(info);
		// etCommonModify is the single edit field of the shared edit screen.
		type(edit, R.id.etCommonModify, "张总");
		edit.findViewById(R.id.btnOK).performClick();
		Seed.waitFor(edit::isFinishing);
		assertEquals("张总", Seed.find("user", "uid", "21").get("nickname").getAsString());
		assertEquals("张总", Seed.find("user", "uid", "21").get("realname").getAsString());
		// The main screen's cached name shows the local copy was updated in the same process, not
		// only the server record.
		assertEquals("张总", main.getMyRealname());
	}

	/** Choosing low photo quality saves it. */
	@Test
	public void photoQuality() throws Exception {
		Activity sel = fromSettings(R.id.lyPicQuilty);
		// clickAt passes the position straight to performItemClick with no header offset, so 2 is
		// the adapter position of the option that is then reported as Low.
		Seed.clickAt((ListView) sel.findViewById(R.id.lvDatas), 2);
		// The right title button saves and closes synchronously, so no wait is needed before the
		// assertions.
		sel.findViewById(R.id.imgBtnRight).performClick();
		assertEquals("Low", BaseApplication.getInstance().getImageUploadQuality().toString());
		assertTrue(sel.isFinishing());
	}

	/** A clock-in reminder (time and weekdays) is stored in the alarm table. */
	@Test
	public void addClockInReminder() throws Exception {
		Activity alarms = fromSettings(R.id.lyNotifySetting);
		// rlBottom on the alarm list opens the add screen.
		alarms.findViewById(R.id.rlBottom).performClick();
		Activity add = next(alarms);
		add.findViewById(R.id.lyNotifyTime).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The time is set on the picker before its positive button is pressed, so the confirmed
		// value is 8:30.
		time.updateTime(8, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		add.findViewById(R.id.lyNotifyRepeat).performClick();
		// Items 0 and 2 of the repeat dialog are ticked; the stored dayOfWeek "2,4" shows each
		// item index is stored plus two (0 gives 2, 2 gives 4).
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// Seed.clickOk presses the positive button and idles the looper so the chosen days reach
		// the add screen before it is saved.
		Seed.clickOk();
		add.findViewById(R.id.rlBottom).performClick();
		assertTrue(add.isFinishing());
		// moveToFirst must succeed, so the save has put at least one row into the alarm table.
		Cursor c = add.getContentResolver().query(AlarmModel.Content_URI, null, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("2,4", c.getString(c.getColumnIndex("dayOfWeek")));
		assertEquals("周一、周三", c.getString(c.getColumnIndex("dayOfWeekAlaisName")));
		// isValid 1 means the new reminder is stored enabled.
		assertEquals(1, c.getInt(c.getColumnIndex("isValid")));
		c.close();
	}

	/** System notices are listed and then marked read on the server. */
	@Test
	public void systemNoticesListedAndRead() throws Exception {
		// Put before the screen opens so its first load lists it; Seed.put adds _gid 20 and
		// timestamps, and the creator is uid 22, another member.
		Seed.put("scrip", "{'id':'701','_creator':'22','title':'放假通知','content':'<p>元旦放假</p>'}");
		Activity notices = fromSettings(R.id.lySysNotify);
		Seed.waitFor(() -> list(notices).getAdapter().getCount() == 1);
		assertTrue(Seed.rows(list(notices)).get(0).contains("放假通知"));
		// Marking as read follows the listing, so the test waits for _readers to appear rather
		// than checking it at once.
		Seed.waitFor(() -> Seed.find("scrip", "id", "701").has("_readers"));
		// _readers holds exactly the viewer's uid, 21.
		assertEquals("[\"21\"]", Seed.find("scrip", "id", "701").get("_readers").toString());
	}

	/** My work timeline lists what I submitted. */
	@Test
	public void myWorkTimeline() throws Exception {
		// Created by uid 21 itself, so it belongs on the logged-in user's own timeline.
		Seed.put("vac", "{'id':'711','_creator':'21','status':'6','reason':'回老家办事','vac_type':'1'}");
		Activity timeline = fromSettings(R.id.lyMyWork);
		Seed.waitFor(() -> list(timeline).getAdapter().getCount() == 1);
		// The whole row list is the failure message, which shows what was listed instead.
		assertTrue(Seed.rows(list(timeline)).toString(), Seed.rows(list(timeline)).get(0).contains("回老家办事"));
	}

	/** A colleague typed in by name and phone joins the company. */
	@Test
	public void inviteByNameAndPhone() throws Exception {
		// The invite screen is a FragmentActivity whose input page is a fragment attached later,
		// hence the wait for its view.
		FragmentActivity invite = fromSettings(R.id.lyInviateMem);
		Seed.waitFor(() -> input(invite) != null);
		View page = input(invite);
		((EditText) page.findViewById(R.id.etUserName)).setText("王五");
		((EditText) page.findViewById(R.id.etUserPhone)).setText("13900000003");
		page.findViewById(R.id.btnOK).performClick();
		// The new member is found by mobile_no once the server has created the record.
		Seed.waitFor(() -> Seed.find("user", "mobile_no", "13900000003") != null);
		// _gids ["20"] places the new member in the same company as the inviter.
		assertEquals("[\"20\"]", Seed.find("user", "mobile_no", "13900000003").get("_gids").toString());
		// The name field is cleared after a successful invite, so the page is ready for the next
		// entry.
		Seed.waitFor(() -> ((EditText) page.findViewById(R.id.etUserName)).getText().length() == 0);
	}

	/** After an invite, the directory opened for the first time lists everyone, not only the invitee. */
	@Test
	public void directoryAfterInviteListsEveryone() throws Exception {
		// Reuses the invite test as setup, which also leaves main set.
		inviteByNameAndPhone();
		// Seed.click adds the sidebar's header count, so the tapped position matches the row whose
		// text matched.
		Seed.click((ListView) main.findViewById(R.id.lvLeftSidebar), "通讯录");
		Activity contacts = next(main);
		// Both the invitee and an existing member must show, so a list holding only the invitee
		// fails.
		Seed.waitFor(() -> Seed.rows(ContactsTest.list(contacts)).toString().contains("王五"));
		Seed.waitFor(() -> Seed.rows(ContactsTest.list(contacts)).toString().contains("李员工"));
	}

	/**
	 * Returns null while the InputContactFragment is not attached or has no view yet, which lets
	 * waitFor poll it.
	 */
	static View input(FragmentActivity a) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof InputContactFragment) return f.getView();
		return null;
	}

	/** Help topics are listed and open their page. */
	@Test
	public void helpTopics() throws Exception {
		// The url field is what the detail screen must receive.
		Seed.put("help", "{'id':'721','title':'如何打卡','url':'http://127.0.0.1/help/1.html'}");
		Activity help = fromSettings(R.id.lyHelp);
		Seed.waitFor(() -> list(help).getAdapter().getCount() == 1);
		Seed.click(list(help), "如何打卡");
		Intent i = Shadows.shadowOf(help).getNextStartedActivity();
		// The tap starts HelpTopicDetailActivity with the topic's url in TARGETURL.
		assertEquals(HelpTopicDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("http://127.0.0.1/help/1.html", i.getStringExtra(HelpTopicDetailActivity.TARGETURL));
	}

	/** Tapping the help phone row calls the help line. */
	@Test
	public void helpPhoneRowCalls() throws Exception {
		Activity help = fromSettings(R.id.lyHelp);
		help.findViewById(R.id.lyHepPhone).performClick();
		Intent i = Shadows.shadowOf(help).getNextStartedActivity();
		assertNotNull(i);
		// The dialled URI is built from the helpPhone string resource, so the test follows the
		// resource.
		assertEquals("tel:" + help.getString(R.string.helpPhone), i.getDataString());
	}

	/** Feedback is stored on the server. */
	@Test
	public void sendFeedback() throws Exception {
		Activity fb = fromSettings(R.id.lyFeedback);
		type(fb, R.id.etContent, "希望增加夜间模式");
		fb.findViewById(R.id.btnOK).performClick();
		Seed.waitFor(fb::isFinishing);
		// The feedback collection holds a record whose content is the typed text.
		assertNotNull(Seed.find("feedback", "content", "希望增加夜间模式"));
	}

	/** Share opens a send chooser, rate opens the store page, about opens AboutActivity. */
	@Test
	public void shareRateAbout() throws Exception {
		// fromSettings returns the screen the About row started, checked by its class.
		Activity about = fromSettings(R.id.lyAbout);
		assertEquals(AboutActivity.class, about.getClass());
		// Share and rate rows belong to the main screen, which stays alive after About opened.
		main.findViewById(R.id.lyShareApp).performClick();
		Intent share = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The chooser wraps an ACTION_SEND intent in EXTRA_INTENT.
		assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		main.findViewById(R.id.lyStar).performClick();
		Intent star = Shadows.shadowOf(main).getNextStartedActivity();
		// The store page URI must contain the app's package name.
		assertTrue(star.getDataString(), star.getDataString().contains("com.bravania.android"));
	}
}
