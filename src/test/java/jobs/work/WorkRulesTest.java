/*
 * Checks the refusals, permission branches and server-error paths of the task, plan item and
 * report screens. Each refusal test fills a form up to one rule, taps OK, and checks the toast
 * text and that the matching collection (schedule, schedule_visit, plan_item or ereport) stayed
 * empty. Permission tests log in as user 21 or user 22 in turn and compare which menus and
 * end-flag rows are visible. Error-path tests clear a collection after the screen has loaded, so
 * the server refuses the request and the screen must stay open.
 */
package jobs.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.bravania.android.R;
import com.bravania.android.activity.plan.eventitem.PlanEventItemAddActivity;
import com.bravania.android.activity.plan.eventitem.PlanEventItemDetailActivity;
import com.bravania.android.activity.plan.visit.PlanVisitAddActivity;
import com.bravania.android.activity.report.v2.ReportAddActivity;
import com.bravania.android.activity.report.v2.ReportDetailActivity;
import com.bravania.android.activity.task.TaskAddActivity;
import com.bravania.android.activity.task.record.TaskRecordAddActivity;
import com.bravania.android.activity.task.v2.TaskDetailTabActivity;
import com.bravania.android.model.PhotoModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;

import cn.jpush.android.api.TaskApi;
import server.StandIn;

/** The rules, branches and error paths the task, schedule and report jobs rest on. */
public class WorkRulesTest extends WorkTestBase {

	/** The text of the latest toast, plain or with the app's own toast view. */
	static String lastToast() {
		// Returns "" when no toast was shown, so equals and contains checks in the tests never
		// meet null. A toast with its own view is read through the view's texts rather than
		// through ShadowToast's text.
		Toast t = ShadowToast.getLatestToast();
		if (t == null) return "";
		return t.getView() != null ? texts(t.getView()) : ShadowToast.getTextOfLatestToast();
	}

	/**
	 * A non-empty task name is taken as the sign that the detail has loaded, as in
	 * TaskJobsTest.detail.
	 */
	static TaskDetailTabActivity taskDetail(String sid) throws Exception {
		TaskDetailTabActivity d = Robolectric.buildActivity(TaskDetailTabActivity.class,
				new Intent().putExtra(TaskDetailTabActivity.TASK_ID, sid)).setup().get();
		waitFor(() -> ((android.widget.TextView) d.findViewById(R.id.tvTaskName)).getText().length() > 0);
		return d;
	}

	/**
	 * Same loading wait as taskDetail, for a plan item opened by PLAN_EVENTITEM_ID.
	 */
	static PlanEventItemDetailActivity planDetail(String tid) throws Exception {
		PlanEventItemDetailActivity d = Robolectric.buildActivity(PlanEventItemDetailActivity.class,
				new Intent().putExtra(PlanEventItemDetailActivity.PLAN_EVENTITEM_ID, tid)).setup().get();
		waitFor(() -> ((android.widget.TextView) d.findViewById(R.id.tvTaskName)).getText().length() > 0);
		return d;
	}

	/** A new task needs an end date, and its participants may not include the person in charge; nothing is sent otherwise. */
	@Test
	public void taskAddRefusesMissingEndDateAndChargerAmongParticipants() throws Exception {
		logIn("13900000001", "boss123");
		TaskAddActivity add = Robolectric.buildActivity(TaskAddActivity.class).setup().get();
		((EditText) add.findViewById(R.id.etTitle)).setText("核对账目");
		add.findViewById(R.id.lyCharger).performClick();
		answerPicker(add, "uid", "22", "name", "李员工");
		// No end time has been picked yet, so the first rule to fire is the missing end date.
		add.findViewById(R.id.btnOK).performClick();
		assertEquals("请选择任务结束时间", lastToast());

		add.findViewById(R.id.lyEndTime).performClick();
		pickNow();
		add.findViewById(R.id.lyJoiner).performClick();
		// The participants include user 22, who is also in charge, so the second attempt must be
		// refused. The screen stays open and schedule stays empty.
		answerPicker(add, "uid", "21,22", "name", "张经理,李员工");
		add.findViewById(R.id.btnOK).performClick();
		assertEquals("参与者不能包含负责人", lastToast());
		assertFalse(add.isFinishing());
		assertTrue(StandIn.backend().coll("schedule").isEmpty());
	}

	/** A follow-up of only spaces is refused. */
	@Test
	public void blankFollowUpRefused() throws Exception {
		logIn("13900000001", "boss123");
		String sid = storedTask("空白跟进", "21", "");
		// The follow-up form is opened directly with SID and ISCANEND, without going through the
		// detail.
		TaskRecordAddActivity rec = Robolectric.buildActivity(TaskRecordAddActivity.class,
				new Intent().putExtra("SID", sid).putExtra("ISCANEND", true)).setup().get();
		((EditText) rec.findViewById(R.id.etContent)).setText("   ");
		rec.findViewById(R.id.btnOK).performClick();
		assertEquals("不能全部为空格", lastToast());
		assertTrue(StandIn.backend().coll("schedule_visit").isEmpty());
	}

	/** A participant gets neither delete, edit nor urge in the menu, and cannot finish the task with a follow-up. */
	@Test
	public void participantHasNoCreatorOrChargerRights() throws Exception {
		logIn("13900000001", "boss123");
		String sid = storedTask("多人任务", "21", "'[\"22\"]'");
		logIn("13900000002", "staff123");
		TaskDetailTabActivity d = taskDetail(sid);
		// The detail should show a member count of 3 for this task.
		assertEquals("3", ((android.widget.TextView) d.findViewById(R.id.tvMemNum)).getText().toString());
		d.findViewById(R.id.imgBtnRight).performClick();
		String menu = menuRows();
		assertTrue(menu, menu.contains("复制任务"));
		assertFalse(menu, menu.contains("删除任务") || menu.contains("修改任务") || menu.contains("催办") || menu.contains("重新指派负责人"));
		// The menu dialog is closed before the bottom bar is used.
		ShadowDialog.getLatestDialog().dismiss();

		d.findViewById(R.id.bottomSubmit).findViewById(R.id.rlBottom).performClick();
		TaskRecordAddActivity rec = next(d);
		// For a participant the end-flag row is GONE, while the person in charge sees it VISIBLE
		// in TaskJobsTest.
		assertEquals(View.GONE, rec.findViewById(R.id.lyEndFlag).getVisibility());
	}

	/** An open task past its end date shows as overdue. */
	@Test
	public void openTaskPastEndDateIsOverdue() throws Exception {
		logIn("13900000001", "boss123");
		Answer a = new Answer();
		// The end date is three days before today, in yyyy-MM-dd form, and the task is still open,
		// so the detail must show the overdue label.
		TaskApi.addTask(RuntimeEnvironment.getApplication(), token(), uid(), "20", "22", "过期任务", "", LocalDate.now().minusDays(3).toString(),
				"", "", "", new ArrayList<PhotoModel>(), a);
		TaskDetailTabActivity d = taskDetail(a.await().json.getString("id"));
		assertTrue(screen(d).contains("(已过期)"));
	}

	/** Deleting a task someone else already deleted shows the server's message and keeps the screen. */
	@Test
	public void deletingAGoneTaskShowsServerMessage() throws Exception {
		logIn("13900000001", "boss123");
		String sid = storedTask("已被删除", "22", "");
		TaskDetailTabActivity d = taskDetail(sid);
		// The collection is cleared after the detail has loaded, so the screen still offers delete
		// while the server no longer has the record.
		StandIn.backend().coll("schedule").clear();
		d.findViewById(R.id.imgBtnRight).performClick();
		chooseMenu("删除任务");
		confirm();
		// The toast must carry the server's message, and the detail must stay open.
		waitFor(() -> lastToast().contains("记录不存在"));
		assertFalse(d.isFinishing());
	}

	/** A customer visit item needs its customer. */
	@Test
	public void visitItemNeedsCustomer() throws Exception {
		logIn("13900000002", "staff123");
		PlanEventItemAddActivity add = Robolectric.buildActivity(PlanEventItemAddActivity.class,
				new Intent().putExtra(PlanEventItemAddActivity.ADD_TYPE, PlanEventItemAddActivity.ADD_MYSELF)).setup().get();
		add.findViewById(R.id.lyType).performClick();
		// Item type 1 is the customer visit; choosing it must show the customer row.
		chooseItem(1);
		assertEquals(View.VISIBLE, add.findViewById(R.id.lyProject).getVisibility());
		((EditText) add.findViewById(R.id.etTitle)).setText("拜访华东贸易");
		add.findViewById(R.id.lyBeginTime).performClick();
		pickNow();
		add.findViewById(R.id.btnOK).performClick();
		assertEquals("请选择关联的客户", lastToast());
		assertTrue(StandIn.backend().coll("plan_item").isEmpty());
	}

	/** A customer picked for a customer visit does not carry over when the type turns to a contact visit. */
	@Test
	public void contactVisitNeedsItsOwnContact() throws Exception {
		logIn("13900000002", "staff123");
		PlanEventItemAddActivity add = Robolectric.buildActivity(PlanEventItemAddActivity.class,
				new Intent().putExtra(PlanEventItemAddActivity.ADD_TYPE, PlanEventItemAddActivity.ADD_MYSELF)).setup().get();
		add.findViewById(R.id.lyType).performClick();
		chooseItem(1);
		add.findViewById(R.id.lyProject).performClick();
		answerPicker(add, "cid", "50", "cname", "西城商贸");
		add.findViewById(R.id.lyType).performClick();
		// A customer is picked under type 1, then the type is switched to 2. The save must still
		// ask for a contact, so the earlier customer does not count.
		chooseItem(2);
		((EditText) add.findViewById(R.id.etTitle)).setText("拜访联系人");
		add.findViewById(R.id.lyBeginTime).performClick();
		pickNow();
		add.findViewById(R.id.btnOK).performClick();
		assertEquals("请选择关联的联系人", lastToast());
		assertTrue(StandIn.backend().coll("plan_item").isEmpty());
	}

	/** On an item the boss gave the staff, only the giver may delete and only the executor may finish it. */
	@Test
	public void planItemRightsOfGiverAndExecutor() throws Exception {
		logIn("13900000001", "boss123");
		// User 21 stores an item for user 22 at 09:00 today, so 21 is the giver and 22 the
		// executor.
		String tid = storedPlanItem("交代的事", "22", LocalDate.now() + " 09:00:00");
		PlanEventItemDetailActivity asGiver = planDetail(tid);
		assertEquals(View.VISIBLE, asGiver.findViewById(R.id.imgBtnRight).getVisibility());
		asGiver.findViewById(R.id.bottomSubmit).findViewById(R.id.rlBottom).performClick();
		PlanVisitAddActivity giverVisit = next(asGiver);
		assertEquals(View.GONE, giverVisit.findViewById(R.id.lyEndFlag).getVisibility());

		logIn("13900000002", "staff123");
		PlanEventItemDetailActivity asExecutor = planDetail(tid);
		// The check only requires the button to be not VISIBLE, so GONE and INVISIBLE both pass.
		assertTrue(asExecutor.findViewById(R.id.imgBtnRight).getVisibility() != View.VISIBLE);
		asExecutor.findViewById(R.id.bottomSubmit).findViewById(R.id.rlBottom).performClick();
		PlanVisitAddActivity execVisit = next(asExecutor);
		assertEquals(View.VISIBLE, execVisit.findViewById(R.id.lyEndFlag).getVisibility());
	}

	/** A follow-up on an item deleted meanwhile shows the server's message; the typed text stays. */
	@Test
	public void followUpOnDeletedItemShowsServerMessage() throws Exception {
		logIn("13900000002", "staff123");
		String tid = storedPlanItem("会被删掉", "22", LocalDate.now() + " 09:00:00");
		PlanVisitAddActivity v = Robolectric.buildActivity(PlanVisitAddActivity.class,
				new Intent().putExtra("PLAN_EVENTITEM_ID", tid).putExtra("VISIT_TYPE", 1).putExtra("ISCANEND", true)).setup().get();
		// The item is removed after the form has opened, so the submit reaches the server for a
		// missing item.
		StandIn.backend().coll("plan_item").clear();
		((EditText) v.findViewById(R.id.etContent)).setText("已处理");
		v.findViewById(R.id.btnOK).performClick();
		waitFor(() -> lastToast().contains("记录不存在"));
		assertFalse(v.isFinishing());
		// The typed text must still be in the field after the failure, so nothing is lost.
		assertEquals("已处理", ((EditText) v.findViewById(R.id.etContent)).getText().toString());
	}

	/** The reviewer may not also be copied. */
	@Test
	public void reportCcMayNotIncludeReviewer() throws Exception {
		logIn("13900000002", "staff123");
		ReportAddActivity add = Robolectric.buildActivity(ReportAddActivity.class).setup().get();
		add.findViewById(R.id.lyType).performClick();
		chooseItem(0);
		add.findViewById(R.id.lyAppr).performClick();
		answerPicker(add, "uid", "21", "name", "张经理");
		add.findViewById(R.id.lyCC).performClick();
		// The same user 21 is picked as both reviewer and CC, which must be refused.
		answerPicker(add, "uid", "21", "name", "张经理");
		((EditText) add.findViewById(R.id.etRemark)).setText("今日无事");
		add.findViewById(R.id.btnOK).performClick();
		assertEquals("抄送的人不能包含点评人", lastToast());
		assertTrue(StandIn.backend().coll("ereport").isEmpty());
	}

	/** A report that mentions 图片 with nothing attached is sent only after the writer confirms. */
	@Test
	public void reportMentioningPicturesAsksFirst() throws Exception {
		logIn("13900000002", "staff123");
		ReportAddActivity add = Robolectric.buildActivity(ReportAddActivity.class).setup().get();
		add.findViewById(R.id.lyType).performClick();
		chooseItem(0);
		add.findViewById(R.id.lyAppr).performClick();
		answerPicker(add, "uid", "21", "name", "张经理");
		((EditText) add.findViewById(R.id.etRemark)).setText("现场图片见附件");
		// The first OK must send nothing, because the report mentions pictures but has none
		// attached. Only after confirm is one report stored.
		add.findViewById(R.id.btnOK).performClick();
		assertTrue(StandIn.backend().coll("ereport").isEmpty());
		confirm();
		waitFor(() -> add.isFinishing());
		assertEquals(1, StandIn.backend().coll("ereport").size());
	}

	/** The review entry shows only to the reviewer while the report waits, not to the writer nor after the review. */
	@Test
	public void reviewEntryOnlyWhileReviewerPending() throws Exception {
		logIn("13900000002", "staff123");
		// The report is stored by user 22 with user 21 as reviewer, as the later login switch
		// shows. Each reportDetail call opens a fresh screen, so each check reads the current
		// server state.
		String rid = storedReport("日报", "等待点评", "21", "");
		ReportDetailActivity asWriter = reportDetail(rid);
		assertEquals(View.GONE, asWriter.findViewById(R.id.lyStarAdd).getVisibility());

		logIn("13900000001", "boss123");
		assertEquals(View.VISIBLE, reportDetail(rid).findViewById(R.id.lyStarAdd).getVisibility());
		Answer a = new Answer();
		// After user 21 adds a score, a newly opened detail must hide the review entry.
		cn.jpush.android.api.ReportApi.addScoreReport(token(), uid(), "20", rid, "好", "4", a);
		a.await();
		assertEquals(View.GONE, reportDetail(rid).findViewById(R.id.lyStarAdd).getVisibility());
	}

	/** An 其它 report takes the title typed by hand and is refused without one, even after a generated title was shown. */
	@Test
	public void otherReportNeedsTypedTitle() throws Exception {
		logIn("13900000002", "staff123");
		ReportAddActivity add = Robolectric.buildActivity(ReportAddActivity.class).setup().get();
		add.findViewById(R.id.lyType).performClick();
		// Type 0 is chosen first so that a generated title is shown; switching to type 3 and
		// clearing the field checks that the generated title is not used.
		chooseItem(0);
		add.findViewById(R.id.lyType).performClick();
		chooseItem(3);
		EditText title = add.findViewById(R.id.etReportTitle);
		title.setText("");
		add.findViewById(R.id.lyAppr).performClick();
		answerPicker(add, "uid", "21", "name", "张经理");
		((EditText) add.findViewById(R.id.etRemark)).setText("展会总结");
		add.findViewById(R.id.btnOK).performClick();
		assertEquals("请输入报告标题", lastToast());

		title.setText("广交会参展总结");
		add.findViewById(R.id.btnOK).performClick();
		waitFor(() -> add.isFinishing());
		assertEquals("广交会参展总结", StandIn.backend().coll("ereport").get(0).get("title").getAsString());
		// The typed title is stored, and the type is stored as other.
		assertEquals("other", StandIn.backend().coll("ereport").get(0).get("types").getAsString());
	}

	/** The last reviewer picked is offered again on the next report, and sending it goes to that reviewer. */
	@Test
	public void lastReviewerIsRemembered() throws Exception {
		logIn("13900000002", "staff123");
		ReportAddActivity first = Robolectric.buildActivity(ReportAddActivity.class).setup().get();
		first.findViewById(R.id.lyAppr).performClick();
		// The first screen is never submitted, so picking the reviewer alone must be enough for
		// the choice to be remembered.
		answerPicker(first, "uid", "21", "name", "张经理");

		ReportAddActivity next = Robolectric.buildActivity(ReportAddActivity.class).setup().get();
		assertEquals("张经理", ((android.widget.TextView) next.findViewById(R.id.tvReader)).getText().toString());
		next.findViewById(R.id.lyType).performClick();
		chooseItem(0);
		((EditText) next.findViewById(R.id.etRemark)).setText("沿用上次点评人");
		next.findViewById(R.id.btnOK).performClick();
		waitFor(() -> next.isFinishing());
		// The report sent from the second screen should carry approval_id 21.
		assertEquals("21", StandIn.backend().coll("ereport").get(0).get("approval_id").getAsString());
	}

	/**
	 * Waits until the list has an adapter and the content text in its rows is non-empty. The
	 * adapter check comes first so that inRows is not reached before the list is filled.
	 */
	static ReportDetailActivity reportDetail(String rid) throws Exception {
		ReportDetailActivity d = Robolectric.buildActivity(ReportDetailActivity.class, new Intent().putExtra("REPORT_ID", rid)).setup().get();
		ListView lv = list(d);
		waitFor(() -> lv.getAdapter() != null && ((android.widget.TextView) inRows(lv, R.id.tvContent)).getText().length() > 0);
		return d;
	}
}
