package jobs.info;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.SystemApi;
import cn.zalravio.android.GlobalConfig;

import com.bravania.android.StandInTestBase;
import com.google.gson.JsonObject;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.StandIn;

/** Shared steps of the notice, document, to-do and statistics tests. */
public abstract class InfoTestBase extends StandInTestBase {

	public static final String BOSS = "13900000001", BOSS_PWD = "boss123", STAFF = "13900000002", STAFF_PWD = "staff123";

	/** Logs in as the app's MainActivity does after login: the session, then the user's menu codes (getFunMenuNo). */
	public static JSONObject as(String phone, String pwd) throws Exception {
		JSONObject login = logIn(phone, pwd);
		Answer menus = new Answer();
		SystemApi.getUFunc(login.getString("token"), login.getString("uid"), "20", "", "1", "1000", menus);
		GlobalConfig.saveMenuNo(context(), menus.await().json.getJSONArray("objects").toString());
		return login;
	}

	public static JSONObject boss() throws Exception {
		return as(BOSS, BOSS_PWD);
	}

	public static JSONObject staff() throws Exception {
		return as(STAFF, STAFF_PWD);
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	public static <T extends Activity> T start(Class<T> c, Intent extras) {
		Intent i = extras == null ? new Intent() : extras;
		i.setClass(context(), c);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Like waitFor, but lets delayed tasks (the pull-to-refresh start) run too. */
	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
	}

	/** Waits until the list shows at least n rows (adapter items, header/footer views left out). */
	public static void rows(ListView lv, int n) throws Exception {
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() >= n);
	}

	/** The view of row i of the list (past its headers), laid out by its adapter. */
	public static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** Picks a row of the single-choice dialog shown last. */
	public static void chooseItem(int i) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		d.getListView().performItemClick(d.getListView().getAdapter().getView(i, null, d.getListView()), i, i);
	}

	/** Picks the row with the given text in the list dialog (CusDialogTools) shown last. */
	public static void pick(String text) {
		ListView lv = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			if (texts(v).contains(text)) {
				lv.performItemClick(v, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The rows of the list dialog (CusDialogTools) shown last, one a line. */
	public static String dialogRows() {
		ListView lv = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) sb.append(texts(lv.getAdapter().getView(i, null, lv)));
		return sb.toString();
	}

	static ListView findList(View v) {
		if (v instanceof ListView) return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView f = findList(((ViewGroup) v).getChildAt(i));
				if (f != null) return f;
			}
		return null;
	}

	/** Clicks the positive button of the dialog shown last. */
	public static void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Answers the activity a started last for a result. */
	public static void answer(Activity a, Intent data) {
		ShadowActivity.IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
		if (f == null) throw new AssertionError("no activity started for a result");
		shadowOf(a).receiveResult(f.intent, Activity.RESULT_OK, data);
	}

	/** Clicks the first visible view under root whose text is the given one. */
	public static void click(View root, String text) {
		View v = find(root, text);
		if (v == null) throw new AssertionError("no view with text " + text + " in\n" + texts(root));
		while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
		v.performClick();
	}

	/** The stored record of collection c whose field k is v, or null. */
	public static JsonObject stored(String c, String k, String v) {
		for (JsonObject r : StandIn.backend().coll(c)) if (r.has(k) && v.equals(r.get(k).getAsString())) return r;
		return null;
	}
}
