package jobs.work;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravania.android.R;
import com.bravania.android.StandInTestBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.TaskApi;
import com.bravania.android.model.PhotoModel;

/** Shared steps of the work-area job tests (tasks, schedule, reports). */
public abstract class WorkTestBase extends StandInTestBase {

	/**
	 * As StandInTestBase.waitFor, but also lets the main looper's clock run on, so that delayed posts
	 * (the pull-to-refresh lists start loading 100 ms after they are asked to) come due.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
	}

	/** Answers the picker the activity started last (e.g. the people picker, rc 41) with the given extras. */
	static Intent answerPicker(Activity a, Object... kv) {
		ShadowActivity.IntentForResult started = Shadows.shadowOf(a).getNextStartedActivityForResult();
		if (started == null) throw new AssertionError(a.getClass().getSimpleName() + " started no picker");
		Intent data = new Intent();
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] instanceof ArrayList) data.putStringArrayListExtra((String) kv[i], (ArrayList<String>) kv[i + 1]);
			else data.putExtra((String) kv[i], (String) kv[i + 1]);
		}
		Shadows.shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, data);
		return started.intent;
	}

	/** Returns RESULT_OK with data from the screen the activity started last for a result. */
	static void returnOk(Activity a, Intent started, Intent data) {
		Shadows.shadowOf(a).receiveResult(started, Activity.RESULT_OK, data);
	}

	/** Clicks the visible view under root showing exactly this text; fails when there is none. */
	static void clickText(View root, String text) {
		View v = find(root, text);
		if (v == null) throw new AssertionError("no view shows " + text + " in\n" + texts(root));
		v.performClick();
	}

	/** Clicks 确定 in the date/time picker the screen opened last. */
	static void pickNow() {
		Dialog d = ShadowDialog.getLatestDialog();
		clickText(d.getWindow().getDecorView(), "确定");
	}

	/** Taps the row showing this text in the list dialog (e.g. the ⋮ menu) opened last. */
	static void chooseMenu(String text) {
		ListView lv = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (texts(lv.getAdapter().getView(i, null, lv)).contains(text)) {
				lv.performItemClick(null, i, i);
				return;
			}
		throw new AssertionError("no menu row " + text + " in\n" + rows(lv));
	}

	/** The menu rows of the list dialog opened last. */
	static String menuRows() {
		return rows(findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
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

	/** Presses OK in the confirmation dialog opened last. */
	static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The pull-to-refresh list of a screen (or of a fragment's view). */
	static ListView list(View root) {
		return ((PullToRefreshListView) root.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
	}

	static ListView list(Activity a) {
		return list(a.getWindow().getDecorView());
	}

	/** The view of the activity's fragment of the given class. */
	static View fragmentView(FragmentActivity a, Class<?> c) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return f.getView();
		throw new AssertionError("no fragment " + c.getSimpleName());
	}

	/** Taps row i of a list as a user would (i counts header rows). */
	static void tapRow(ListView lv, int i) {
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getAdapter().getItemId(i));
	}

	/** Texts of all rows of a list (header rows included), built as the list shows them. */
	static String rows(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) sb.append(texts(lv.getAdapter().getView(i, null, lv)));
		return sb.toString();
	}

	static String screen(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** Setup: a task stored through the app's TaskApi by whoever is logged in; answers its id. */
	static String storedTask(String name, String tuid, String joinIds) throws Exception {
		Answer a = new Answer();
		TaskApi.addTask(RuntimeEnvironment.getApplication(), token(), uid(), "20", tuid, name, "说明" + name, "2099-12-31",
				joinIds, "", "", new ArrayList<PhotoModel>(), a);
		return a.await().json.getString("id");
	}

	static String token() {
		return com.bravania.android.BaseApplication.getInstance().getToken();
	}

	static String uid() {
		return com.bravania.android.BaseApplication.getInstance().getUid();
	}

	/** Taps entry i of the single-choice dialog (e.g. a type picker) opened last. */
	static void chooseItem(int i) {
		Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(i);
	}

	/** Presses the cancel-side button (e.g. 稍后添加) of the confirmation dialog opened last. */
	static void decline() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
	}

	/** Setup: a schedule item stored through the app's PlanApi by whoever is logged in; answers its id. */
	static String storedPlanItem(String title, String tuid, String startTime) throws Exception {
		Answer a = new Answer();
		cn.jpush.android.api.PlanApi.addPlanEventItemV2(RuntimeEnvironment.getApplication(), token(), uid(), "20", tuid, "1", "3",
				title, startTime, "", "内容" + title, "", "", "", new ArrayList<PhotoModel>(), a);
		return a.await().json.getString("id");
	}

	/** Setup: a daily report stored through the app's ReportApi by whoever is logged in, for reviewer approvalId; answers its id. */
	static String storedReport(String title, String remark, String approvalId, String ccIds) throws Exception {
		Answer a = new Answer();
		cn.jpush.android.api.ReportApi.addReport(RuntimeEnvironment.getApplication(), token(), uid(), "20", "rday", "", "", title,
				"", "", "", remark, approvalId, ccIds, new ArrayList<PhotoModel>(), a);
		return a.await().json.getString("id");
	}

	/** The view with this id in the rows (header rows included) of a list, e.g. a screen's list header; fails when none. */
	static View inRows(ListView lv, int id) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv).findViewById(id);
			if (v != null) return v;
		}
		throw new AssertionError("no such view in the list rows");
	}

	/** Taps the first row of a list showing this text. */
	static void tapRowWith(ListView lv, String text) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (texts(lv.getAdapter().getView(i, null, lv)).contains(text)) {
				tapRow(lv, i);
				return;
			}
		throw new AssertionError("no row shows " + text + " in\n" + rows(lv));
	}

	/** Taps the row showing this text in the drop-down list (e.g. a filter menu) opened last. */
	static void choosePopup(String text) {
		tapRowWith(findList(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()), text);
	}
}
