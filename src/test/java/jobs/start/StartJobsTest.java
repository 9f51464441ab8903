/*
 * Runs the start-up flows: the guide, registration, login with one, several, demo or expired
 * companies, a forced password change, and auto-login. Each test builds the screen it begins on,
 * fills fields, clicks and follows started activities with next, then checks BaseApplication's
 * gid, selected gid and token, shared preferences or the StandIn store. Several tests first edit
 * seeded company or user records in the store, for example to move a company's end_time or add a
 * second company, so the login takes that branch. Where a test needs the server's own reply text
 * or a new account, it calls UserApi directly and waits on an Answer.
 */
package jobs.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewFlipper;

import cn.jpush.android.api.UserApi;

import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.StandInTestBase;
import com.bravania.android.activity.CommpanyListActivity;
import com.bravania.android.activity.LoginActivity;
import com.bravania.android.activity.RegisterActivity;
import com.bravania.android.activity.StartActivity;
import com.bravania.android.activity.UserAgreeActivity;
import com.bravania.android.activity.WelcomeActivity;
import com.bravania.android.activity.invite.InviteMainActivity;
import com.bravania.android.activity.mainui.MainActivity;
import com.bravania.android.activity.myinfo.MyInfoChangePwdActivity;
import com.bravania.android.activity.setting.dep.DepAddActivity;
import com.bravania.android.activity.sign.SignTimeSetActivity;
import com.bravania.android.util.SharePreferenceUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import server.StandIn;

/** The start: guide, register, log in (one company, several, demo, expired), auto-login. */
public class StartJobsTest extends StandInTestBase {

	static JsonObject company(String gid) {
		// A linear search by gid that fails the test with AssertionError rather than returning
		// null.
		for (JsonObject c : StandIn.backend().coll("company")) if (gid.equals(c.get("gid").getAsString())) return c;
		throw new AssertionError("no company " + gid);
	}

	static LoginActivity loginScreen() {
		// A fresh login screen each call, so earlier dialogs and intents on another instance do
		// not interfere.
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	static void logInOn(LoginActivity login, String phone, String pwd) {
		((EditText) login.findViewById(R.id.etMobile)).setText(phone);
		((EditText) login.findViewById(R.id.etPwd)).setText(pwd);
		// Fields are set before the click because the login button reads them when tapped.
		login.findViewById(R.id.btnLogin).performClick();
	}

	/** The next alert other than the progress dialog of a request. */
	static AlertDialog awaitAlert() throws Exception {
		// ProgressDialog extends AlertDialog, so the request's progress dialog is skipped until a
		// real alert is the latest.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void firstStartShowsTheGuideThenLogin() throws Exception {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		WelcomeActivity welcome = next(start);
		ViewFlipper pages = (ViewFlipper) welcome.findViewById(R.id.viewFlipper);
		// The guide has five pages; clicking the last, index 4, leads to login.
		assertEquals(5, pages.getChildCount());
		pages.getChildAt(4).performClick();
		assertTrue(next(welcome) instanceof LoginActivity);
		// The default true means a missing key would fail; the guide must have stored false.
		assertFalse(SharePreferenceUtil.getBooleanDataByKey(welcome, "is_first_start", true));
	}

	@Test
	public void registeringATeamLeadsThroughInviteAndAttendanceStepsToMain() throws Exception {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.btnReg).performClick();
		RegisterActivity reg = next(login);
		// The agreement link opens its own screen while the register screen stays usable.
		reg.findViewById(R.id.tvUserAgree).performClick();
		assertTrue(next(reg) instanceof UserAgreeActivity);
		((EditText) reg.findViewById(R.id.etTeamName)).setText("星火团队");
		((EditText) reg.findViewById(R.id.etNickName)).setText("小周");
		((EditText) reg.findViewById(R.id.etMobile)).setText("13611112222");
		((EditText) reg.findViewById(R.id.etPwd)).setText("zhou1234");
		((CheckBox) reg.findViewById(R.id.chbUserAgree)).setChecked(true);
		reg.findViewById(R.id.btnOK).performClick();
		InviteMainActivity invite = next(reg);
		// The company record under the selected gid carries the typed team name, so registration
		// created it.
		assertEquals("星火团队", company(BaseApplication.getInstance().getSelectedGid()).get("name").getAsString());
		// The right menu moves on from inviting to the attendance-time step, and its right menu
		// then opens main.
		invite.findViewById(R.id.tvRightMenu).performClick();
		SignTimeSetActivity kq = next(invite);
		kq.findViewById(R.id.tvRightMenu).performClick();
		assertTrue(next(kq) instanceof MainActivity);
	}

	@Test
	public void registeringWithAPhoneAlreadyInATeamListsItsTeamsThenCreatesTheNewOne() throws Exception {
		// The phone already belongs to uid 22 in an existing team, so registering lists that team
		// first.
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) reg.findViewById(R.id.etTeamName)).setText("第二团队");
		((EditText) reg.findViewById(R.id.etNickName)).setText("李员工");
		((EditText) reg.findViewById(R.id.etMobile)).setText("13900000002");
		((EditText) reg.findViewById(R.id.etPwd)).setText("staff123");
		((EditText) reg.findViewById(R.id.etEmail)).setText("li@example.com");
		((CheckBox) reg.findViewById(R.id.chbUserAgree)).setChecked(true);
		reg.findViewById(R.id.btnOK).performClick();
		CommpanyListActivity teams = next(reg);
		ListView list = (ListView) teams.findViewById(R.id.lvDatas);
		// Exactly one existing team is listed before the new one is created.
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("测试团队"));
		// rlBottom creates the new team, after which gid and selected gid both point to it.
		teams.findViewById(R.id.rlBottom).performClick();
		assertTrue(next(teams) instanceof InviteMainActivity);
		assertEquals("第二团队", company(BaseApplication.getInstance().getGid()).get("name").getAsString());
		assertEquals(BaseApplication.getInstance().getGid(), BaseApplication.getInstance().getSelectedGid());
		for (JsonObject u : StandIn.backend().coll("user"))
			if (u.get("uid").getAsString().equals("22")) assertEquals("li@example.com", u.get("email").getAsString());
	}

	@Test
	public void loggingInWithOnePaidCompanyOpensMainWithItsTabsAndMenu() throws Exception {
		LoginActivity login = loginScreen();
		logInOn(login, "13900000002", "staff123");
		MainActivity main = next(login);
		// The staff account's only company is 20.
		assertEquals("20", BaseApplication.getInstance().getGid());
		assertEquals(View.VISIBLE, main.findViewById(R.id.todayMainView).getVisibility());
		main.findViewById(R.id.lySetting).performClick();
		// The settings tab becomes visible and the today view is hidden, one tab shown at a time.
		assertEquals(View.VISIBLE, main.findViewById(R.id.settingMainView).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.todayMainView).getVisibility());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.leftMenuFragmet) != null);
		// The phone is saved under user_phone for later auto-login.
		assertEquals("13900000002", SharePreferenceUtil.getStringDataByKey(main, "user_phone", ""));
	}

	@Test
	public void aUserWhoMustChangeThePasswordDoesSoBeforeMain() throws Exception {
		for (JsonObject u : StandIn.backend().coll("user")) {
			// user_type "2" on uid 22 makes the login route to the password change before main.
			if (u.get("uid").getAsString().equals("22")) u.addProperty("user_type", "2");
		}
		LoginActivity login = loginScreen();
		logInOn(login, "13900000002", "staff123");
		MyInfoChangePwdActivity change = next(login);
		// The old-password row is hidden in this forced change.
		assertEquals(View.GONE, change.findViewById(R.id.lyOldPwd).getVisibility());
		((EditText) change.findViewById(R.id.etNewPwd)).setText("newpass88");
		((EditText) change.findViewById(R.id.etNewPwd2)).setText("newpass88");
		change.findViewById(R.id.btnOK).performClick();
		assertTrue(next(change) instanceof MainActivity);
		// Logging in afresh with the new password reaches main, showing the server stored it.
		LoginActivity again = loginScreen();
		logInOn(again, "13900000002", "newpass88");
		assertTrue(next(again) instanceof MainActivity);
	}

	@Test
	public void forgottenPasswordShowsHowToGetItBack() throws Exception {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.tvForgetPwd).performClick();
		// The dialog's texts must include the title and the forgetpwdtip resource.
		String shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(shown, shown.contains("找回密码") && shown.contains(login.getString(R.string.forgetpwdtip)));
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStaysOnLogin() throws Exception {
		LoginActivity login = loginScreen();
		logInOn(login, "13900000002", "nottheone");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// The same login is sent directly so the toast can be compared with the error_msg the
		// server actually returns.
		Answer refused = new Answer();
		UserApi.login("13900000002", "nottheone", "i", "android", "", "r", "b", "v", refused);
		assertTrue(texts(ShadowToast.getLatestToast().getView()).contains(refused.await().json.getString("error_msg")));
		assertNull(Shadows.shadowOf(login).getNextStartedActivity());
		// The token stays empty, so no session was stored.
		assertEquals("", BaseApplication.getInstance().getToken());
	}

	@Test
	public void emptyPhoneIsRefusedBeforeAnyRequest() throws Exception {
		LoginActivity login = loginScreen();
		logInOn(login, "", "staff123");
		// The toast is checked straight after the click; with no dialog at all, not even a
		// progress one, no request was made.
		assertEquals(login.getString(R.string.input_phoneTip), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void demoLoginEntersWithTheDemoGateInForce() throws Exception {
		// Company 10 is given an end_time 30 days ahead so the demo login is not stopped as
		// expired.
		company("10").addProperty("end_time", LocalDate.now().plusDays(30).toString());
		LoginActivity login = loginScreen();
		login.findViewById(R.id.tvDemo).performClick();
		assertTrue(next(login) instanceof MainActivity);
		assertTrue(SharePreferenceUtil.getBooleanDataByKey(login, "ISDEMO", false));

		// Counted before the attempt, so an unchanged count shows the demo gate sent nothing.
		int depts = StandIn.backend().coll("dept").size();
		DepAddActivity add = Robolectric.buildActivity(DepAddActivity.class).setup().get();
		((EditText) add.findViewById(R.id.etDepName)).setText("新部门");
		add.findViewById(R.id.btnOK).performClick();
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(texts(tip.getWindow().getDecorView()).contains("体验账户"));
		assertEquals(depts, StandIn.backend().coll("dept").size());
	}

	@Test
	public void aUserOfSeveralCompaniesPicksOne() throws Exception {
		for (JsonObject u : StandIn.backend().coll("user")) {
			// Adds company 10 to uid 22's companies, giving the login two companies to choose
			// from.
			if (u.get("uid").getAsString().equals("22")) u.getAsJsonArray("_gids").add("10");
		}
		company("10").addProperty("end_time", LocalDate.now().plusDays(30).toString());
		LoginActivity login = loginScreen();
		logInOn(login, "13900000002", "staff123");
		CommpanyListActivity list = next(login);
		ListView companies = (ListView) list.findViewById(R.id.lvDatas);
		assertEquals(2, companies.getAdapter().getCount());
		// Picks whichever row shows the seeded team, as the test does not fix the order.
		int picked = texts(companies.getAdapter().getView(0, null, companies)).contains("测试团队") ? 0 : 1;
		Shadows.shadowOf(companies).performItemClick(picked);
		assertTrue(next(list) instanceof MainActivity);
		// Picking a company makes it both the selected gid and the working gid.
		assertEquals(BaseApplication.getInstance().getSelectedGid(), BaseApplication.getInstance().getGid());
	}

	@Test
	public void theNextStartLogsInByItselfFromTheSavedPhoneAndPassword() throws Exception {
		LoginActivity login = loginScreen();
		logInOn(login, "13900000002", "staff123");
		next(login);
		// Clearing the first-start flag makes StartActivity skip the guide.
		SharePreferenceUtil.saveBooleanDataToSharePreference(login, "is_first_start", false);
		// An empty token means reaching main requires a fresh login from the saved phone and
		// password.
		BaseApplication.getInstance().setToken("");
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertTrue(next(start) instanceof MainActivity);
		assertFalse(BaseApplication.getInstance().getToken().isEmpty());
	}

	@Test
	public void aFreshCompanyIsToldItExpiresTodayThenEntersMain() throws Exception {
		LoginActivity reg = loginScreen();
		// Registers directly through the API, so a company is created without going through the
		// register screen.
		UserApi.register("今日团队", "13622223333", "小李", "li123456", "cod3e", "", "i", "default", "", "r", "b", new Answer());
		// Waits for the third company record, the one this registration creates.
		waitFor(() -> StandIn.backend().coll("company").size() == 3);
		logInOn(reg, "13622223333", "li123456");
		AlertDialog tip = awaitAlert();
		// The new company's alert says it expires today; its positive button lets the login
		// continue.
		assertEquals("您的账户今天到期，请及时缴费", Shadows.shadowOf(tip).getMessage().toString());
		tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(next(reg) instanceof MainActivity);
	}

	@Test
	public void anExpiredCompanyGoesNoFurtherUnlessMarkedValid() throws Exception {
		JsonObject c = company("20");
		// Five days past end_time with is_valid 0 produces the expired alert with that day count.
		c.addProperty("end_time", LocalDate.now().minusDays(5).toString());
		c.addProperty("is_valid", 0);
		LoginActivity login = loginScreen();
		logInOn(login, "13900000002", "staff123");
		AlertDialog expired = awaitAlert();
		assertEquals("您的账户已过期5天", Shadows.shadowOf(expired).getMessage().toString());
		expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the alert's positive button nothing is started, so the login stops there.
		assertNull(Shadows.shadowOf(login).getNextStartedActivity());

		// With is_valid 1 the same expired company still gets an alert, but its positive button
		// now leads to main.
		c.addProperty("is_valid", 1);
		// Clears the earlier alert so awaitAlert waits for the new login's dialog.
		ShadowAlertDialog.reset();
		LoginActivity again = loginScreen();
		logInOn(again, "13900000002", "staff123");
		awaitAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(next(again) instanceof MainActivity);
	}
}
