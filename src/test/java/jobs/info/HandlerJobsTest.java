/*
 * Walks through the to-do and feedback screens: approving leave, an applicant seeing the answer,
 * reviewing reports, task follow-ups, report comments and filtering pending work. Each test
 * creates data as one account through LeaveApi, ReportApi or TaskApi, switches accounts with
 * staff() and boss(), then opens the matching list as the other account. It checks rows, the
 * intent a row click starts, and the _readers field stored after viewing. leave and report return
 * the new record's id by finding it in the store by its text, while tab and first locate a
 * fragment's list inside HandlerTabMainActivity; DocumentJobsTest reuses first for the photo
 * viewer.
 */
package jobs.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.jpush.android.api.LeaveApi;
import cn.jpush.android.api.ReportApi;
import cn.jpush.android.api.TaskApi;

import com.bravania.android.R;
import com.bravania.android.activity.common.CommonAddCommentActivity;
import com.bravania.android.activity.common.CommonDetailActivity;
import com.bravania.android.activity.handler.ApplyFragment;
import com.bravania.android.activity.handler.ApprFragment;
import com.bravania.android.activity.handler.CommentReplyHandlerMainActivity;
import com.bravania.android.activity.handler.HandlerTabMainActivity;
import com.bravania.android.activity.handler.ReportHandlerMainActivity;
import com.bravania.android.activity.mainui.WorkNotifyListActivity;
import com.bravania.android.activity.report.v2.ReportDetailActivity;
import com.bravania.android.activity.task.v2.TaskDetailTabActivity;
import com.bravania.android.model.PhotoModel;
import com.google.gson.JsonObject;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** H1-H4: the to-do screens for applications, reports, replies and feedback. */
public class HandlerJobsTest extends InfoTestBase {

	/** The staff asks the boss for leave; returns its id. */
	static String leave(String reason) throws Exception {
		JSONObject staff = staff();
		Answer a = new Answer();
		// The leave is sent by the staff with an empty JSON list as its last data argument, and
		// must be accepted with a status below 300.
		LeaveApi.addLeave(staff.getString("token"), staff.getString("uid"), "20", "1", "21", "2026-12-20 09:00", "2026-12-21 18:00",
				reason, "'[]'", a);
		assertTrue(a.await().status < 300);
		// The id is found by reason in the vac collection, so reasons must differ within one test.
		return stored("vac", "reason", reason).get("id").getAsString();
	}

	/** The staff sends a daily report for the boss to review; returns its id. */
	static String report(String text) throws Exception {
		JSONObject staff = staff();
		Answer a = new Answer();
		ReportApi.addReport(context(), staff.getString("token"), staff.getString("uid"), "20", "rday", "", "", "12月16日日报", "", "",
				"", text, "21", "", new ArrayList<PhotoModel>(), a);
		assertTrue(a.await().status < 300);
		return stored("ereport", "remark", text).get("id").getAsString();
	}

	/** The list of the given tab fragment of a HandlerTabMainActivity, once it is shown. */
	static ListView tab(FragmentActivity a, Class<? extends Fragment> c) throws Exception {
		// Fragments attach after setup, so this waits until both the fragment and its view exist
		// before unwrapping the list.
		until(() -> first(a, c) != null && first(a, c).getView() != null);
		return ((PullToRefreshListView) first(a, c).getView().findViewById(R.id.pullToRefreshListView)).getRefreshableView();
	}

	static Fragment first(FragmentActivity a, Class<? extends Fragment> c) {
		// Returns the first attached fragment of class c or a subclass, or null when none is
		// attached yet.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return f;
		return null;
	}

	static ListView list(android.app.Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
	}

	@Test
	public void approveLeaveFromToDoList() throws Exception {
		String vid = leave("回老家");
		boss();
		HandlerTabMainActivity todo = start(HandlerTabMainActivity.class, new Intent().putExtra(HandlerTabMainActivity.TYPE,
				HandlerTabMainActivity.APPR_TYPE));
		ListView lv = tab(todo, ApprFragment.class);
		rows(lv, 1);
		View row = row(lv, 0);
		assertTrue(texts(row).contains("回老家"));
		row.findViewById(R.id.lyApprOK).performClick();
		CommonAddCommentActivity appr = next(todo);
		((EditText) appr.findViewById(R.id.etComment)).setText("同意");
		appr.findViewById(R.id.btnOK).performClick();
		until(appr::isFinishing);
		// Approving with a comment must set the stored leave's status to "5".
		assertEquals("5", stored("vac", "id", vid).get("status").getAsString());
	}

	@Test
	public void myApplicationAnsweredShowsUnreadUntilOpened() throws Exception {
		String vid = leave("看病");
		JSONObject boss = boss();
		Answer a = new Answer();
		// The boss answers the leave through the API, so the staff's list starts with an unread
		// answer.
		LeaveApi.apprLeave(boss.getString("token"), boss.getString("uid"), "20", vid, "", "", "同意", "ok", a);
		assertTrue(a.await().status < 300);
		staff();
		HandlerTabMainActivity mine = start(HandlerTabMainActivity.class, new Intent().putExtra(HandlerTabMainActivity.TYPE,
				HandlerTabMainActivity.APPLY_TYPE));
		ListView lv = tab(mine, ApplyFragment.class);
		rows(lv, 1);
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.imgUnReadTip).getVisibility());
		lv.performItemClick(row(lv, 0), lv.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(mine).getNextStartedActivity();
		assertEquals(CommonDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Opening the detail must add "22" to the leave's _readers; the same row's unread mark
		// then hides.
		until(() -> stored("vac", "id", vid).get("_readers").toString().contains("\"22\""));
		until(() -> row(lv, 0).findViewById(R.id.imgUnReadTip).getVisibility() == View.GONE);
	}

	/** The staff turns the phone while their applications are shown: the list loads them again. */
	@Test
	public void myApplicationsStillListedAfterRotation() throws Exception {
		leave("搬家");
		staff();
		// Built through ActivityController so recreate can rotate it; the recreated screen must
		// load the list again.
		ActivityController<HandlerTabMainActivity> c = Robolectric.buildActivity(HandlerTabMainActivity.class,
				new Intent(context(), HandlerTabMainActivity.class).putExtra(HandlerTabMainActivity.TYPE, HandlerTabMainActivity.APPLY_TYPE)).setup();
		rows(tab(c.get(), ApplyFragment.class), 1);
		c.recreate();
		ListView lv = tab(c.get(), ApplyFragment.class);
		rows(lv, 1);
		assertTrue(texts(row(lv, 0)).contains("搬家"));
	}

	@Test
	public void reportWaitingForMyReviewOpensItsDetail() throws Exception {
		String rid = report("完成了接口联调");
		boss();
		// With LOADDATA_TYPE 2 the staff's report is listed for the boss; the click must open
		// ReportDetailActivity with ISAPPR true.
		ReportHandlerMainActivity todo = start(ReportHandlerMainActivity.class, new Intent().putExtra(ReportHandlerMainActivity.LOADDATA_TYPE, 2));
		rows(list(todo), 1);
		assertTrue(texts(row(list(todo), 0)).contains("完成了接口联调"));
		list(todo).performItemClick(row(list(todo), 0), list(todo).getHeaderViewsCount(), 0);
		Intent detail = shadowOf(todo).getNextStartedActivity();
		assertEquals(ReportDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getBooleanExtra("ISAPPR", false));
		// has is checked first because _readers can be absent until the record is viewed, and get
		// would return null.
		until(() -> stored("ereport", "id", rid).has("_readers") && stored("ereport", "id", rid).get("_readers").toString().contains("\"21\""));
	}

	@Test
	public void followUpOnMyTaskShowsAndOpensTheTask() throws Exception {
		JSONObject boss = boss();
		Answer a = new Answer();
		// The boss creates a task with "22" in the uid list; its id is then found by name in the
		// schedule collection.
		TaskApi.addTask(context(), boss.getString("token"), boss.getString("uid"), "20", "22", "整理合同", "", "2026-12-31", "'[]'", "", "'[]'",
				new ArrayList<PhotoModel>(), a);
		assertTrue(a.await().status < 300);
		String sid = stored("schedule", "name", "整理合同").get("id").getAsString();
		JSONObject staff = staff();
		Answer r = new Answer();
		// The staff's follow-up must reach the boss's feedback list (LOADDATA_TYPE 3) as one row
		// joining the task name and the note.
		TaskApi.addTaskRecord(context(), staff.getString("token"), staff.getString("uid"), "20", sid, "record", "", "已整理一半", "", "", "",
				"", "0", new ArrayList<PhotoModel>(), r);
		assertTrue(r.await().status < 300);
		boss();
		CommentReplyHandlerMainActivity feedback = start(CommentReplyHandlerMainActivity.class,
				new Intent().putExtra(CommentReplyHandlerMainActivity.LOADDATA_TYPE, 3));
		rows(list(feedback), 1);
		assertTrue(texts(row(list(feedback), 0)).contains("跟进了任务\"整理合同\" 已整理一半"));
		list(feedback).performItemClick(row(list(feedback), 0), list(feedback).getHeaderViewsCount(), 0);
		Intent task = shadowOf(feedback).getNextStartedActivity();
		assertEquals(TaskDetailTabActivity.class.getName(), task.getComponent().getClassName());
		// The row click opens the task detail with the schedule id in TASK_ID.
		assertEquals(sid, task.getStringExtra("TASK_ID"));
	}

	@Test
	public void replyToMyReportShowsAndOpensTheReport() throws Exception {
		String rid = report("周报");
		JSONObject boss = boss();
		Answer a = new Answer();
		ReportApi.addReportComment(context(), boss.getString("token"), boss.getString("uid"), "20", rid, "comment", "", "写得很好",
				new ArrayList<PhotoModel>(), a);
		assertTrue(a.await().status < 300);
		staff();
		// LOADDATA_TYPE 1 lists the boss's comment on the staff's report; opening it passes
		// REPORT_ID and must mark the comment read by "22".
		CommentReplyHandlerMainActivity replies = start(CommentReplyHandlerMainActivity.class,
				new Intent().putExtra(CommentReplyHandlerMainActivity.LOADDATA_TYPE, 1));
		rows(list(replies), 1);
		assertTrue(texts(row(list(replies), 0)).contains("写得很好"));
		list(replies).performItemClick(row(list(replies), 0), list(replies).getHeaderViewsCount(), 0);
		Intent detail = shadowOf(replies).getNextStartedActivity();
		assertEquals(ReportDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(rid, detail.getStringExtra("REPORT_ID"));
		until(() -> stored("comment", "content", "写得很好").get("_readers").toString().contains("\"22\""));
	}

	@Test
	public void pendingWorkFilteredByType() throws Exception {
		leave("回老家");
		report("完成了接口联调");
		boss();
		WorkNotifyListActivity todo = start(WorkNotifyListActivity.class, new Intent().putExtra(WorkNotifyListActivity.TAG, WorkNotifyListActivity.TODO_TAG));
		ListView lv = list(todo);
		// Before any filter, both the leave and the report are pending for the boss.
		rows(lv, 2);
		todo.findViewById(R.id.lyTypes).performClick();
		// The type choices appear in a popup window, so findList takes the ListView from the
		// latest popup's content.
		ListView types = findList(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
		types.performItemClick(row(types, 5), 5, 5); // 上报
		// After the choice only the report row may remain, counted without headers and footers;
		// the message prints the row's texts on failure.
		until(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 1);
		assertTrue(texts(row(lv, 0)), texts(row(lv, 0)).contains("12月16日日报"));
	}
}
