package com.bravania.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.UserApi;
import com.bravania.android.util.CommonUtil;
import server.StandIn;

/**
 * Tests against the server stand-in: one per sandbox, on one port, with a fresh store before each test. The
 * store is the stand-in's seed plus the tests' own paid company 20 (boss 13900000001, staff 13900000002).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestBase {

	static int port;

	@Before
	public void startStandIn() throws Exception {
		String seed = new String(StandInTestBase.class.getResourceAsStream("/seed-test.json").readAllBytes(), "UTF-8");
		if (port == 0) {
			String base = StandIn.start(0, seed);
			StandIn.pointApp(base);
			port = Integer.parseInt(base.substring(base.lastIndexOf(':') + 1));
		} else {
			StandIn.start(port, seed);
		}
	}

	/** Logs in through UserApi and keeps the login as the app does (CommonUtil.saveLoginInfo, selected gid). */
	public static JSONObject logIn(String phone, String pwd) throws Exception {
		Answer a = new Answer();
		UserApi.login(phone, pwd, "imei", "android", "", "reg", "brand", "android_1.0", a);
		JSONObject json = a.await().json;
		String gid = json.getJSONArray("comps").getJSONObject(0).getString("gid");
		CommonUtil.saveLoginInfo(json.getString("token"), json.getString("uid"), gid);
		BaseApplication.getInstance().setSelectedGid(gid);
		return json;
	}

	/** Runs the main looper, where the app's HTTP answers arrive, until the condition holds; 15 s at most. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}

	/** A callback that keeps the last answer. */
	public static class Answer implements ApiCallBack {
		public volatile int status = -1;
		public volatile JSONObject json;

		@Override
		public void onGetResult(String requestUrl, int statusCode, JSONObject jsonRet) {
			json = jsonRet;
			status = statusCode;
		}

		public Answer await() throws Exception {
			waitFor(() -> status != -1);
			return this;
		}
	}

	/** Waits for the given activity to start another, then starts that one (fails if none within 15 s). */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(started[0].getComponent().getClassName()), started[0]).setup().get();
	}

	/** The first visible view under v whose text is the given one, or null. */
	public static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/** The texts of the visible views under v, one a line. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t.length() > 0) sb.append(t).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
		}
	}
}
