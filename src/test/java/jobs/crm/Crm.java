package jobs.crm;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravania.android.BaseApplication;
import com.bravania.android.StandInTestBase;
import com.google.gson.JsonObject;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.customer.ContractApi;
import cn.jpush.android.api.customer.CustomerApi;
import cn.jpush.android.api.customer.CustomerChanceApi;
import cn.jpush.android.api.customer.CustomerContactApi;
import cn.jpush.android.api.customer.CustomerVisitApi;
import server.StandIn;

/** Shared steps of the CRM job tests. */
final class Crm {

	private Crm() {
	}

	/** The texts of every row the list's adapter holds, one row after another. */
	static String rows(ListView lv) {
		StringBuilder sb = new StringBuilder();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) sb.append(StandInTestBase.texts(a.getView(i, null, lv))).append("--\n");
		return sb.toString();
	}

	/**
	 * Like StandInTestBase.waitFor, but lets the main looper's clock run on (50 ms a turn), so posted delays such as
	 * the pull-to-refresh start (PullToRefreshBase.doPullRefreshing, 100 ms) run as on a device.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
	}

	/** Clicks the row of the latest list dialog (CusDialogTools) that shows the text. */
	static void pickInDialog(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		ListView lv = find(d.getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (StandInTestBase.texts(lv.getAdapter().getView(i, null, lv)).contains(text)) {
				lv.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no " + text + " in:\n" + rows(lv));
	}

	/** The rows of the latest list dialog (CusDialogTools). */
	static String dialogRows() {
		return rows(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class));
	}

	/** Clicks the row of a list that shows the text. */
	static void clickRow(ListView lv, String text) {
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (StandInTestBase.texts(a.getView(i, null, lv)).contains(text)) {
				lv.performItemClick(a.getView(i, null, lv), i, a.getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row with " + text + " in " + lv.getAdapter().getCount() + " rows:\n" + rows(lv));
	}

	/** The view the list's adapter gives for the row that shows the text. */
	static View rowView(ListView lv, String text) {
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View v = a.getView(i, null, lv);
			if (StandInTestBase.texts(v).contains(text)) return v;
		}
		throw new AssertionError("no row with " + text + " in:\n" + rows(lv));
	}

	/** Presses OK on the latest AlertDialog (CommonDialog). */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return (T) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) return t;
			}
		}
		return null;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Starts an activity as its caller does, with the given extras (key, value pairs). */
	static <T extends Activity> T start(Class<T> type, Object... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), type);
		for (int k = 0; k < extras.length; k += 2) {
			Object v = extras[k + 1];
			if (v instanceof Integer) i.putExtra((String) extras[k], (Integer) v);
			else if (v instanceof Boolean) i.putExtra((String) extras[k], (Boolean) v);
			else if (v instanceof java.io.Serializable && !(v instanceof String)) i.putExtra((String) extras[k], (java.io.Serializable) v);
			else i.putExtra((String) extras[k], (String) v);
		}
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** Adds a customer (phone 02088886666) through CustomerApi as the logged-in user; answers its cid. */
	static String addCustomer(String name) throws Exception {
		BaseApplication app = BaseApplication.getInstance();
		StandInTestBase.Answer a = new StandInTestBase.Answer();
		CustomerApi.addCustomer(app, app.getToken(), app.getUid(), app.getGid(), name, "", "", "", "", "02088886666", "", "", "0", "", "cbgt", null, a);
		return a.await().json.getString("cid");
	}

	/** Adds a text follow-up on an item (model customer, saleschance, contact or contract). */
	static String addVisit(String pk, String model, String content) throws Exception {
		BaseApplication app = BaseApplication.getInstance();
		StandInTestBase.Answer a = new StandInTestBase.Answer();
		CustomerVisitApi.addVisit(app, app.getToken(), app.getUid(), app.getGid(), pk, model, "record", "", content, null, a);
		return a.await().json.getString("id");
	}

	/** Adds a contact (position 采购经理, mobile 13711112222) of a customer through CustomerContactApi; answers its id. */
	static String addContact(String cid, String name) throws Exception {
		BaseApplication app = BaseApplication.getInstance();
		StandInTestBase.Answer a = new StandInTestBase.Answer();
		CustomerContactApi.addCustomerContact(app, app.getToken(), app.getUid(), app.getGid(), cid, name, "采购经理", "", "",
				"13711112222", "", "", "", "", "", "", "", "", "", null, a);
		return a.await().json.getString("id");
	}

	/** Adds a contract (amount 120000, running today, charged and signed by the user, pay type 1) through ContractApi; answers its id. */
	static String addContract(String cid, String name) throws Exception {
		BaseApplication app = BaseApplication.getInstance();
		StandInTestBase.Answer a = new StandInTestBase.Answer();
		String today = java.time.LocalDate.now().toString();
		ContractApi.addContract(app, app.getToken(), app.getGid(), app.getUid(), app.getUid(), app.getUid(), cid, "120000", "", name, "0",
				today, today, today, "", "1", "", "", "", "", "1", "", "", new java.util.ArrayList<com.bravania.android.model.PhotoModel>(), a);
		return a.await().json.getString("id");
	}

	/** The view of the fragment of that class on a tab screen. */
	static View fragmentView(FragmentActivity a, Class<? extends Fragment> type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.getView() != null) return f.getView();
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/** The list of the fragment of that class on a tab screen (shown after the pager brings it in). */
	static ListView fragmentList(FragmentActivity a, Class<? extends Fragment> type) throws Exception {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.getView() != null) return find(f.getView(), PullToRefreshListView.class).getRefreshableView();
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/** Adds a chance (amount 50000, signing today, stage 10) of a customer through CustomerChanceApi; answers its id. */
	static String addChance(String cid, String name) throws Exception {
		BaseApplication app = BaseApplication.getInstance();
		StandInTestBase.Answer a = new StandInTestBase.Answer();
		CustomerChanceApi.addChance(app.getToken(), app.getUid(), app.getGid(), cid, name, "50000", "10",
				java.time.LocalDate.now().toString(), "none", "none", "", "", a);
		return a.await().json.getString("id");
	}

	/** Clicks the button with that text in the latest dialog (e.g. the date picker's 确定). */
	static void clickButtonInDialog(String text) {
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		View b = findText(root, text);
		if (b == null) throw new AssertionError("no " + text + " in:\n" + StandInTestBase.texts(root));
		b.performClick();
	}

	static View findText(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View t = findText(((ViewGroup) v).getChildAt(i), text);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** The single stored record of a collection. */
	static JsonObject only(String coll) {
		List<JsonObject> l = StandIn.backend().coll(coll);
		if (l.size() != 1) throw new AssertionError(coll + ": " + l);
		return l.get(0);
	}

	/**
	 * Waits until no pull-to-refresh list of the screen (its fragments' too) is still loading, so that a later
	 * reload is not dropped as one already running (PullToRefreshBase.doPullRefreshing skips while refreshing).
	 */
	static void settle(Activity a) throws Exception {
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		waitFor(() -> !refreshing(a.getWindow().getDecorView()));
	}

	static boolean refreshing(View v) {
		if (v instanceof PullToRefreshBase && (Boolean) ReflectionHelpers.getField(v, "mIsRefreshing")) return true;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (refreshing(((ViewGroup) v).getChildAt(i))) return true;
		}
		return false;
	}

	/** Waits until a row of the list shows the text; fails with the rows shown. */
	static void waitForRow(ListView lv, String text) throws Exception {
		try {
			waitFor(() -> rows(lv).contains(text));
		} catch (AssertionError e) {
			throw new AssertionError("no row with " + text + " in " + lv.getAdapter().getCount() + " rows:\n" + rows(lv));
		}
	}

	static ListView list(Activity a, int pullToRefreshId) {
		return ((PullToRefreshListView) a.findViewById(pullToRefreshId)).getRefreshableView();
	}

	/** Hands the result the way Android does to the activity that started the one that finished. */
	static void returnResult(Activity caller, Activity finished) {
		ShadowActivity sf = Shadows.shadowOf(finished);
		ShadowActivity sc = Shadows.shadowOf(caller);
		Intent started = sc.getNextStartedActivityForResult().intent;
		sc.receiveResult(started, sf.getResultCode(), sf.getResultIntent());
	}
}
