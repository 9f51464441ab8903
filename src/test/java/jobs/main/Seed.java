package jobs.main;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.content.DialogInterface;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravania.android.R;

import com.bravania.android.StandInTestBase;
import com.bravania.android.util.SharePreferenceUtil;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import server.StandIn;

/** Records put straight into the server stand-in's store for company 20, as its own adds shape them. */
class Seed {

	static String now() {
		return LocalDateTime.now().withNano(0).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
	}

	/** Confirms the latest AlertDialog (its button click arrives through the main looper). */
	static void clickOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** json with single quotes; _gid 20 (users: _gids) and created_at now unless given. */
	static JsonObject put(String coll, String json) {
		JsonObject r = JsonParser.parseString(json.replace('\'', '"')).getAsJsonObject();
		if (!r.has("_gid") && !coll.equals("user")) r.addProperty("_gid", "20");
		if (!r.has("created_at")) r.addProperty("created_at", now());
		if (!r.has("updated_at")) r.addProperty("updated_at", now());
		StandIn.backend().coll(coll).add(r);
		return r;
	}

	/** The function flags StartActivity turns on at first start (KQ_*_CODE ... CRM_*_CODE). */
	static void functionsOn() {
		for (String k : ("KQ_RANK_CODE KQ_MY_CODE PLAN_CODE REPORT_CODE QJ_CODE BX_CODE CUSAPPLY_CODE KQEX_CODE NOTICE_CODE KQQUERY_CODE"
				+ " LOCQUERY_CODE APPLY_CODE APPR_CODE LOCATION_CODE CRM_ALLRECORD_CODE CRM_CUS_CODE CRM_CONTACT_CODE CRM_CHANCE_CODE"
				+ " CRM_CONTRACT_CODE CRM_TASK_CODE CRM_DOCUMENT_CODE").split(" "))
			SharePreferenceUtil.saveBooleanDataToSharePreference(RuntimeEnvironment.getApplication(), k, true);
	}

	/** The texts of each row an adapter view shows, one string per row. */
	static List<String> rows(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			out.add(StandInTestBase.texts(list.getAdapter().getView(i, null, list)).replace('\n', ' ').trim());
		return out;
	}

	/** As StandInTestBase.waitFor, but the main looper's clock moves on too (pull-to-refresh starts its load 100 ms late). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
	}

	/** Clicks row pos of an adapter view. */
	static void clickAt(AdapterView<?> list, int pos) {
		android.view.View row = list.getChildAt(pos - list.getFirstVisiblePosition());
		list.performItemClick(row != null ? row : list.getAdapter().getView(pos, null, list), pos, 0);
		ShadowLooper.idleMainLooper();
	}

	/** Position of the first row whose texts contain part, or fails. */
	static int row(AdapterView<?> list, String part) {
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains(part)) return i;
		throw new AssertionError("no row with " + part + " in " + rows);
	}

	/** Clicks the first row holding part (as a tap: position counts the list's header views). */
	static void click(AdapterView<?> list, String part) {
		int pos = row(list, part);
		if (list instanceof ListView) pos += ((ListView) list).getHeaderViewsCount();
		android.view.View row = list.getChildAt(pos - list.getFirstVisiblePosition());
		list.performItemClick(row != null ? row : list.getAdapter().getView(pos, null, list), pos, 0);
		ShadowLooper.idleMainLooper();
	}

	/** The latest toast's text, plain or in the app's toast_view. */
	static String toast() {
		String t = ShadowToast.getTextOfLatestToast();
		if (t != null) return t;
		android.widget.Toast toast = ShadowToast.getLatestToast();
		return toast == null || toast.getView() == null ? null : ((TextView) toast.getView().findViewById(R.id.tvToast)).getText().toString();
	}

	/** The store's record of collection coll whose field k is v, or null. */
	static JsonObject find(String coll, String k, String v) {
		for (JsonObject r : StandIn.backend().coll(coll)) if (r.has(k) && v.equals(r.get(k).getAsString())) return r;
		return null;
	}

	/** The list of the latest list dialog (CusDialogTools), or null. */
	static ListView dialogList() {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		return d == null ? null : findList(d.getWindow().getDecorView());
	}

	static ListView findList(android.view.View v) {
		if (v instanceof ListView) return (ListView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
				if (l != null) return l;
			}
		return null;
	}
}
