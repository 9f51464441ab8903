package jobs.attend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravania.android.R;
import com.bravania.android.StandInTestBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowActivity;

/** Shared steps of the attendance / application tests: the company-20 staff and boss, pickers, lists. */
public abstract class AttendTestBase extends StandInTestBase {

	static final String BOSS = "21", STAFF = "22";

	static void staff() throws Exception {
		logIn("13900000002", "staff123");
	}

	static void boss() throws Exception {
		logIn("13900000001", "boss123");
	}

	/** The company's week timetable (Mon-Sun all working days; lunch break when amEnd is given), set as the boss through AttendanceApi. */
	static void weekTimetable(String amStart, String amEnd, String pmEnd) throws Exception {
		org.json.JSONObject boss = logIn("13900000001", "boss123");
		org.json.JSONArray rows = new org.json.JSONArray();
		for (int w = 0; w < 7; w++)
			rows.put(new org.json.JSONObject().put("week", w).put("is_valid", 1).put("am_start_time", amStart).put("am_end_time", amEnd)
					.put("pm_start_time", amEnd.isEmpty() ? "" : "13:00").put("pm_end_time", pmEnd).put("remark", "").put("check_flag", 0));
		Answer a = new Answer();
		cn.jpush.android.api.AttendanceApi.setAttendanceTime(boss.getString("token"), boss.getString("uid"), "20", rows.toString(), a);
		if (a.await().status >= 300) throw new AssertionError(a.json);
	}

	/** The device has a location fix: providers on, permission granted. */
	static void deviceCanLocate() {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
		android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
	}

	/** The device reports a fix at lat, lng (to the single update the app asked for). */
	static void deviceAt(double lat, double lng) {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		for (String p : new String[] { android.location.LocationManager.NETWORK_PROVIDER, android.location.LocationManager.GPS_PROVIDER }) {
			android.location.Location l = new android.location.Location(p);
			l.setLatitude(lat);
			l.setLongitude(lng);
			l.setAccuracy(10);
			l.setTime(System.currentTimeMillis());
			l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
			shadowOf(lm).simulateLocation(l);
		}
	}

	static <T extends Activity> T start(Class<T> c, Intent extras) {
		Intent i = extras == null ? new Intent() : extras;
		i.setClass(org.robolectric.RuntimeEnvironment.getApplication(), c);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Like waitFor, but lets posted (delayed) tasks such as the pull-to-refresh start run. */
	static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting; last toast: " + toast());
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
	}

	/** The text of the toast shown last: its text, or the texts of its own view. */
	static String toast() {
		android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
		if (t == null) return null;
		return t.getView() != null ? texts(t.getView()).trim() : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	/** Answers the picker the activity started last (request 41) with the given user(s). */
	static void answerPicker(Activity a, String uid, String name) {
		ShadowActivity.IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
		if (f == null) throw new AssertionError("no picker started");
		shadowOf(a).receiveResult(f.intent, Activity.RESULT_OK, new Intent().putExtra("uid", uid).putExtra("name", name));
	}

	/** Clicks OK on the date-time picker dialog shown last, taking its default value. */
	static void okDateTime() {
		Dialog d = ShadowDialog.getLatestDialog();
		click(d.getWindow().getDecorView(), "确定");
	}

	/** Picks a row of the single-choice dialog shown last. */
	static void chooseItem(int i) {
		android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		d.getListView().performItemClick(d.getListView().getChildAt(i), i, i);
	}

	/** Picks the row showing the given text in the list of the dialog shown last. */
	static void chooseInDialog(String text) {
		ListView lv = firstList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (texts(lv.getAdapter().getView(i, null, lv)).contains(text)) {
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getAdapter().getItemId(i));
				return;
			}
		throw new AssertionError("no row " + text);
	}

	static ListView firstList(View v) {
		if (v instanceof ListView) return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView f = firstList(((ViewGroup) v).getChildAt(i));
				if (f != null) return f;
			}
		return null;
	}

	/** Clicks the first visible view under root whose text is the given one. */
	static void click(View root, String text) {
		View v = find(root, text);
		if (v == null) throw new AssertionError("no view with text " + text + " in\n" + texts(root));
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
		v.performClick();
	}

	static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
	}

	/** The texts of each data row of the list (headers and footers left out). */
	static List<String> rows(ListView lv) {
		List<String> l = new ArrayList<String>();
		Adapter ad = lv.getAdapter();
		if (ad == null) return l;
		for (int i = lv.getHeaderViewsCount(); i < ad.getCount() - lv.getFooterViewsCount(); i++)
			l.add(texts(ad.getView(i, null, lv)));
		return l;
	}

	/** Waits for the list to show n rows and returns their texts. */
	static List<String> rows(final ListView lv, final int n) throws Exception {
		until(() -> rows(lv).size() >= n);
		return rows(lv);
	}

	static void clickRow(ListView lv, int i) {
		int p = i + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, lv.getAdapter().getItemId(p));
	}
}
