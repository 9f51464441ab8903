/*
 * Drives the today tab, the work tab and the quick-add dialog of MainActivity under Robolectric
 * against the StandIn backend. Most tests open the main screen through open, which logs in, turns
 * every function flag on, builds MainActivity and runs its posted work; a test that needs a flag
 * to differ before the screen is created builds it by hand. Rows are read and tapped through Seed
 * helpers, and each result is checked in the next started intent, shared preferences or the
 * backend's collections. Location tests call canLocate before the screen is built, so it finds
 * permission and providers on, and fixAt afterwards to answer its request. Records to be listed
 * are put with Seed.put before the screen opens.
 */
package jobs.main;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import cn.zalravio.android.GlobalConfig;
import com.bravania.android.R;
import com.bravania.android.StandInTestBase;
import com.bravania.android.activity.common.CommonDetailActivity;
import com.bravania.android.activity.mainui.FastAddDialogActivity;
import com.bravania.android.activity.mainui.FunSetActivity;
import com.bravania.android.activity.mainui.MainActivity;
import com.bravania.android.activity.mainui.TodayPlanFragment;
import com.bravania.android.activity.mainui.TodayTaskFragment;
import com.bravania.android.activity.mainui.WorkNotifyListActivity;
import com.bravania.android.activity.notice.NoticeMainActivity;
import com.bravania.android.activity.plan.eventitem.PlanEventItemDetailActivity;
import com.bravania.android.activity.report.v2.ReportAddActivity;
import com.bravania.android.activity.task.TaskMainActivity;
import com.bravania.android.activity.task.v2.TaskDetailTabActivity;
import com.bravania.android.util.SharePreferenceUtil;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import server.StandIn;

/** The today tab (to-do menu, today's plan and tasks, pending work and reminders), the work tab (function set) and the quick-add dialog. */
public class TodayAndWorkTabTest extends StandInTestBase {

	MainActivity main;

	MainActivity open(String phone, String pwd) throws Exception {
		logIn(phone, pwd);
		// The flags go in after login and before the screen is built, so every tile and menu that
		// depends on them is on when the screen reads them.
		Seed.functionsOn();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs what the screen posted during setup so tabs and lists are filled before the test
		// reads them.
		ShadowLooper.idleMainLooper();
		return main;
	}

	ListView todoMenu() {
		// lvDatas is looked up inside todayMainView, since other views of the screen may reuse
		// that id.
		return (ListView) main.findViewById(R.id.todayMainView).findViewById(R.id.lvDatas);
	}

	/**
	 * Waits until a fragment of the given type exists and has created its view, then returns the
	 * refreshable list inside that view.
	 */
	ListView fragmentList(Class<? extends Fragment> type) throws Exception {
		Seed.waitFor(() -> {
			for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f) && f.getView() != null) return true;
			return false;
		});
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (type.isInstance(f)) return ((PullToRefreshListView) f.getView().findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		return null;
	}

	/** The device can locate (permission, providers on): before the main screen asks for its fix. */
	static void canLocate() {
		// Permissions, the location switch and the network provider are all set, so any of these
		// checks in the app passes.
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
		android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		Shadows.shadowOf(lm).setLocationEnabled(true);
		Shadows.shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
	}

	/** The device reports a fix at lat, lng to the single update the main screen asked for. */
	static void fixAt(double lat, double lng) {
		// A network-provider fix with accuracy 10 m, stamped with the current wall-clock and
		// elapsed times.
		android.location.Location l = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(10);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		// simulateLocation delivers the fix to the listeners the location manager holds, answering
		// the screen's pending request.
		Shadows.shadowOf((android.location.LocationManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	String weatherShown() {
		// The today tab's weather line, compared against what the weather reply holds.
		return ((TextView) main.findViewById(R.id.todayMainView).findViewById(R.id.tvWeatherInfo)).getText().toString();
	}

	String pref(String key) {
		// An empty default lets callers test for a missing key with isEmpty.
		return SharePreferenceUtil.getStringDataByKey(main, key, "");
	}

	String startedClass() {
		// Consumes one started intent per call; null when none is left.
		Intent i = Shadows.shadowOf(main).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	/** Switching a function off in FunSetActivity saves its flag and takes its tile off the work tab. */
	@Test
	public void functionSetHidesNoticeTile() throws Exception {
		open("13900000001", "boss123");
		// lyContact shows the work tab whose function grid is read below.
		main.findViewById(R.id.lyContact).performClick();
		GridView grid = (GridView) main.findViewById(R.id.workMainView).findViewById(R.id.gvDatas);
		assertTrue(Seed.rows(grid).toString(), Seed.rows(grid).contains("公告"));
		// Tile 0 of the grid opens FunSetActivity for a result.
		Seed.clickAt(grid, 0);
		Intent i = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
		// The started intent is only recorded, so the function-set screen is built by hand from
		// it.
		FunSetActivity set = Robolectric.buildActivity(FunSetActivity.class, i).setup().get();
		ListView list = ((PullToRefreshListView) set.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		// Tapping the notice row flips its switch; imgBtnRight then saves and returns RESULT_OK.
		Seed.click(list, "公告");
		set.findViewById(R.id.imgBtnRight).performClick();
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(set).getResultCode());
		// The switch-off is stored as the NOTICE_CODE flag being false.
		assertFalse(GlobalConfig.hasSetThisFun(main, "NOTICE_CODE"));
		// The result is handed to the main screen by hand, which rebuilds its grid without the
		// notice tile.
		Shadows.shadowOf(main).receiveResult(i, Activity.RESULT_OK, null);
		assertFalse(Seed.rows(grid).toString(), Seed.rows(grid).contains("公告"));
	}

	/** The quick-add button opens the quick-add dialog, whose items open the add screens. */
	@Test
	public void quickAddOpensReportAdd() throws Exception {
		open("13900000001", "boss123");
		// Menu codes arrive from the server after the screen starts; the test waits for B_0801
		// before opening quick-add, so the dialog is built with that code present.
		Seed.waitFor(() -> GlobalConfig.isHasThisMenuNo(main, "B_0801"));
		main.findViewById(R.id.lyFastAdd).performClick();
		FastAddDialogActivity fast = next(main);
		// Lets the dialog fill its pager pages before their grids are read.
		ShadowLooper.idleMainLooper();
		ViewPager pager = (ViewPager) fast.findViewById(R.id.viewpagerLayout);
		GridView grid = null;
		// Picks the pager page whose grid holds the report-add item; the checks below run on that
		// page only.
		for (int i = 0; i < pager.getChildCount(); i++) if (Seed.rows((GridView) pager.getChildAt(i)).contains("工作上报")) grid = (GridView) pager.getChildAt(i);
		// The return-home item is absent from this page, while publish-notice is present.
		assertFalse(Seed.rows(grid).toString(), Seed.rows(grid).contains("返回首页"));
		assertTrue(Seed.rows(grid).toString(), Seed.rows(grid).contains("发布公告"));
		Seed.click(grid, "工作上报");
		assertEquals(ReportAddActivity.class.getName(), Shadows.shadowOf(fast).getNextStartedActivity().getComponent().getClassName());
	}

	/** Today tab weather: the first location fix shows that place's weather from the weather service and keeps it for quick-add. */
	@Test
	public void locationFixShowsWeatherThere() throws Exception {
		// Must come before open, because the main screen asks for its fix while starting.
		canLocate();
		open("13900000001", "boss123");
		fixAt(31.2304, 121.4737);
		// The test fetches the weather itself with longitude first, then latitude, and takes
		// results[0].weather_data[0], so the expected values are whatever the service returns
		// rather than constants.
		JsonObject day = JsonParser.parseString(new String(new java.net.URL(GlobalConfig.WEATHER_URL + "?output=json&ak=k&location=121.4737,31.2304")
				.openStream().readAllBytes(), "UTF-8")).getAsJsonObject().getAsJsonArray("results").get(0).getAsJsonObject()
				.getAsJsonArray("weather_data").get(0).getAsJsonObject();
		String weather = day.get("weather").getAsString(), temp = day.get("temperature").getAsString();
		// The shown line is weather, a space, then temperature.
		Seed.waitFor(() -> weatherShown().equals(weather + " " + temp));
		assertEquals(weather, pref("weather_desc"));
		// weather_info stores weather, a space and wind; the icon preference keeps dayPictureUrl.
		assertEquals(weather + " " + day.get("wind").getAsString(), pref("weather_info"));
		assertEquals(day.get("dayPictureUrl").getAsString(), pref("weather_iconurl"));
		assertEquals(temp, pref("weather_temp"));
	}

	/** Today tab weather: a key the weather service refuses is tried again once with the spare key. */
	@Test
	public void refusedWeatherKeyRetriedWithSpare() throws Exception {
		// Names a key for the StandIn weather service to refuse, so the first request fails and
		// only the retry can fill the preferences.
		Seed.put("weather_refused_ak", "{'ak':'YOUR_BAIDU_AK'}");
		canLocate();
		open("13900000001", "boss123");
		fixAt(39.9042, 116.4074);
		// weather_temp becomes non-empty only when an answer was accepted, i.e. the retry
		// succeeded.
		Seed.waitFor(() -> !pref("weather_temp").isEmpty());
		// Same format as the first fix: stored description, a space, stored temperature.
		assertEquals(pref("weather_desc") + " " + pref("weather_temp"), weatherShown());
	}

	/** The to-do menu opens the company notices; the attendance query entry needs menu code B_0901. */
	@Test
	public void todoMenuOpensNoticesAndFollowsMenuCodes() throws Exception {
		open("13900000001", "boss123");
		// The attendance query row appears only once the menu codes, which include B_0901 for this
		// account, have loaded.
		Seed.waitFor(() -> Seed.rows(todoMenu()).toString().contains("考勤查询"));
		Seed.click(todoMenu(), "公司公告");
		assertEquals(NoticeMainActivity.class.getName(), startedClass());
	}

	/** Gate: a member whose role has no menu codes sees no attendance or sign-in query. */
	@Test
	public void todoMenuWithoutMenuCodes() throws Exception {
		// The staff account, whose role carries no menu codes.
		open("13900000002", "staff123");
		// Waits until the stored menu list is the empty array, so the gate is decided on loaded
		// codes rather than on none yet.
		Seed.waitFor(() -> GlobalConfig.getMenuNo(main).equals("[]"));
		main.findViewById(R.id.todayMainView).findViewById(R.id.tvMsgHandler).performClick();
		String rows = Seed.rows(todoMenu()).toString();
		assertFalse(rows, rows.contains("考勤查询"));
		assertFalse(rows, rows.contains("签到查询"));
		// The help row does not depend on menu codes and is listed even without any.
		assertTrue(rows, rows.contains("使用帮助"));
	}

	/** Today's plan items are listed on the plan page and open their detail. */
	@Test
	public void todayPlanListsTodaysItems() throws Exception {
		// The date part of Seed.now, e.g. the first ten characters of a timestamp in
		// yyyy-MM-dd'T'HH:mm:ss form.
		String today = Seed.now().substring(0, 10);
		Seed.put("plan_item", "{'id':'601','_creator':'21','title':'拜访客户','start_time':'" + today + "T09:00:00','status':'2'}");
		// An item on a fixed past day; with the item above, a count of exactly 1 shows only
		// today's item is listed.
		Seed.put("plan_item", "{'id':'602','_creator':'21','title':'昨天的事','start_time':'2020-01-01T09:00:00','status':'2'}");
		open("13900000001", "boss123");
		// tvTodayPlan switches to the TodayPlanFragment page.
		main.findViewById(R.id.todayMainView).findViewById(R.id.tvTodayPlan).performClick();
		ListView list = fragmentList(TodayPlanFragment.class);
		Seed.waitFor(() -> list.getAdapter().getCount() == 1);
		Seed.click(list, "拜访客户");
		assertEquals(PlanEventItemDetailActivity.class.getName(), startedClass());
	}

	/** My open tasks are listed on the task page and open their detail. */
	@Test
	public void openTasksListed() throws Exception {
		Seed.put("schedule", "{'id':'611','_creator':'22','tuid':'21','name':'整理合同','status':'1','end_time':'2099-12-31T18:00:00'}");
		// Status 2 versus status 1 above; a count of exactly 1 shows only the open task is listed.
		Seed.put("schedule", "{'id':'612','_creator':'22','tuid':'21','name':'已完成任务','status':'2','end_time':'2099-12-31T18:00:00'}");
		open("13900000001", "boss123");
		main.findViewById(R.id.todayMainView).findViewById(R.id.tvTodayTask).performClick();
		ListView list = fragmentList(TodayTaskFragment.class);
		Seed.waitFor(() -> list.getAdapter().getCount() == 1);
		Seed.click(list, "整理合同");
		Intent i = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(TaskDetailTabActivity.class.getName(), i.getComponent().getClassName());
	}

	/** With plans switched off, "more" on the task page opens my task list. */
	@Test
	public void moreOnTaskPageWithoutPlansOpensTaskList() throws Exception {
		logIn("13900000001", "boss123");
		Seed.functionsOn();
		// PLAN_CODE is turned off after functionsOn and before the screen is built, which is why
		// this test does not use open.
		SharePreferenceUtil.saveBooleanDataToSharePreference(org.robolectric.RuntimeEnvironment.getApplication(), "PLAN_CODE", false);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The drain loop below empties every intent started during setup, so startedClass
		// afterwards sees only the one from "more".
		ShadowLooper.idleMainLooper();
		while (Shadows.shadowOf(main).getNextStartedActivity() != null);
		main.findViewById(R.id.todayMainView).findViewById(R.id.tvTodayTask).performClick();
		main.findViewById(R.id.todayMainView).findViewById(R.id.tvMore).performClick();
		assertEquals(TaskMainActivity.class.getName(), startedClass());
	}

	/** Pending work lists a leave waiting for me and opens it for approval. */
	@Test
	public void pendingWorkOpensLeaveForApproval() throws Exception {
		// Created by uid 22 with uid 21 as approval holder and sole approver, so it is waiting on
		// the logged-in account.
		Seed.put("vac", "{'id':'621','_creator':'22','_approval':'21','_approvers':['21'],'status':'6','reason':'家中有事'}");
		open("13900000001", "boss123");
		Seed.click(todoMenu(), "待办工作");
		WorkNotifyListActivity todo = next(main);
		ListView list = ((PullToRefreshListView) todo.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		Seed.waitFor(() -> list.getAdapter().getCount() == 1);
		Seed.click(list, "家中有事");
		// The approval screen is started for a result, so the reply can refresh the list.
		Intent i = Shadows.shadowOf(todo).getNextStartedActivityForResult().intent;
		assertEquals(CommonDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("621", i.getStringExtra("DATAID"));
		// DETAIL_TYPE 11 and isNEEDAPPR true are the extras this leave row carries into the detail
		// screen.
		assertEquals(11, i.getIntExtra("DETAIL_TYPE", 0));
		assertTrue(i.getBooleanExtra("isNEEDAPPR", false));
	}

	/** Reminders marked read in bulk are stored as read for me. */
	@Test
	public void remindersMarkedReadInBulk() throws Exception {
		// _readers starts empty, so the reminder is unread for everyone.
		Seed.put("schedule", "{'id':'631','_creator':'22','tuid':'21','name':'跟进报价','status':'1','_readers':[]}");
		open("13900000001", "boss123");
		Seed.click(todoMenu(), "工作提醒");
		WorkNotifyListActivity notify = next(main);
		ListView list = ((PullToRefreshListView) notify.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		Seed.waitFor(() -> list.getAdapter().getCount() == 1);
		// tvRightMenu enters selection mode, in which tapping a row selects it instead of opening
		// it.
		notify.findViewById(R.id.tvRightMenu).performClick();
		Seed.click(list, "跟进报价");
		notify.findViewById(R.id.tvAllMark).performClick();
		Seed.waitFor(() -> "标记成功".equals(Seed.toast()));
		// The serialized first schedule record must show _readers holding uid 21.
		assertTrue(StandIn.backend().coll("schedule").get(0).toString().contains("\"_readers\":[\"21\"]"));
	}

	/** Reminders deleted in bulk leave the reminder list. */
	@Test
	public void remindersDeletedInBulk() throws Exception {
		Seed.put("schedule", "{'id':'641','_creator':'22','tuid':'21','name':'跟进报价','status':'1','_readers':[]}");
		Seed.put("schedule", "{'id':'642','_creator':'22','tuid':'21','name':'准备周会','status':'1','_readers':[]}");
		open("13900000001", "boss123");
		Seed.click(todoMenu(), "工作提醒");
		WorkNotifyListActivity notify = next(main);
		ListView list = ((PullToRefreshListView) notify.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		Seed.waitFor(() -> list.getAdapter().getCount() == 2);
		notify.findViewById(R.id.tvRightMenu).performClick();
		Seed.click(list, "跟进报价");
		notify.findViewById(R.id.tvAllDel).performClick();
		// Waits for the list to shrink to one row, then checks that the remaining row is the
		// reminder left unselected.
		Seed.waitFor(() -> Seed.rows(list).size() == 1);
		assertTrue(Seed.rows(list).get(0).contains("准备周会"));
	}
}
