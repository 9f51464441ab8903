/*
 * Drives the task screens end to end under Robolectric against the backend from StandIn.backend(),
 * logging in as user 21 (the creator in these tests) or user 22 (the person in charge), then
 * checking both what the screens show and the stored JSON. Most tests seed a task with storedTask
 * or a direct TaskApi call, open TaskDetailTabActivity with its id, act through the ⋮ menu or the
 * bottom bar, and follow each started activity with next. Loading is asynchronous, so every check
 * on loaded data goes through waitFor. The tests read backend collections such as schedule,
 * schedule_visit, comment, care and log directly, and a few change them to set up a case.
 */
package jobs.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.bravania.android.R;
import com.bravania.android.activity.task.TaskAddActivity;
import com.bravania.android.activity.task.TaskChangeActivity;
import com.bravania.android.activity.task.TaskMainActivity;
import com.bravania.android.activity.task.record.TaskRecordAddActivity;
import com.bravania.android.activity.task.record.TaskRecordDetailActivity;
import com.bravania.android.activity.task.v2.TaskDetailTabActivity;
import com.bravania.android.activity.task.v2.TaskRecordFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StandIn;

/** Task jobs: add, list, detail, follow-up records, status, edit, delete, urge, follow. */
public class TaskJobsTest extends WorkTestBase {

	/**
	 * Scans the schedule collection and compares each entry's id string. It returns the live
	 * stored object, not a copy, so a caller can change it in place (tasksWithoutFollowUpForAWeek
	 * does). It returns null when no entry matches, which is how deleteTask checks that a task is
	 * gone. A null id throws from id.equals.
	 */
	static JsonObject task(String id) {
		for (JsonObject t : StandIn.backend().coll("schedule")) if (id.equals(t.get("id").getAsString())) return t;
		return null;
	}

	/**
	 * Opens the detail by TASK_ID and treats a non-empty task name as the sign that the task has
	 * loaded. A task the server does not know never fills the name, so moreMenuBeforeTaskLoaded
	 * builds its screen directly instead of calling this.
	 */
	static TaskDetailTabActivity detail(String sid) throws Exception {
		Intent i = new Intent().putExtra(TaskDetailTabActivity.TASK_ID, sid);
		TaskDetailTabActivity d = Robolectric.buildActivity(TaskDetailTabActivity.class, i).setup().get();
		waitFor(() -> ((android.widget.TextView) d.findViewById(R.id.tvTaskName)).getText().length() > 0);
		return d;
	}

	/** The boss adds a task with the staff member in charge; it is stored with its fields. */
	@Test
	public void addTask() throws Exception {
		// User 21 creates the task and user 22 is picked as the person in charge, so the stored
		// entry should carry tuid 22 and _creator 21. A new task is stored with status 1;
		// followUpFinishesTask shows it moving to 2.
		logIn("13900000001", "boss123");
		TaskAddActivity add = Robolectric.buildActivity(TaskAddActivity.class).setup().get();
		((EditText) add.findViewById(R.id.etTitle)).setText("整理客户资料");
		((EditText) add.findViewById(R.id.etRemark)).setText("本周内完成");
		add.findViewById(R.id.lyCharger).performClick();
		answerPicker(add, "uid", "22", "name", "李员工");
		add.findViewById(R.id.lyEndTime).performClick();
		pickNow();
		add.findViewById(R.id.btnOK).performClick();
		waitFor(() -> add.isFinishing());

		// get(0) relies on this being the only task stored during the test.
		JsonObject t = StandIn.backend().coll("schedule").get(0);
		assertEquals("整理客户资料", t.get("name").getAsString());
		assertEquals("本周内完成", t.get("remark").getAsString());
		assertEquals("22", t.get("tuid").getAsString());
		assertEquals("21", t.get("_creator").getAsString());
		assertEquals("1", t.get("status").getAsString());
	}

	/** The person in charge sees the task in 我负责的任务 and opens its detail from the row. */
	@Test
	public void taskInMyListOpensDetail() throws Exception {
		// The task is stored as user 21 and then viewed as user 22. List type 1 with TUID 22 is
		// the list of tasks that user 22 is in charge of.
		logIn("13900000001", "boss123");
		storedTask("月底盘点", "22", "");
		logIn("13900000002", "staff123");
		Intent i = new Intent().putExtra(TaskMainActivity.LOADDATATYPE, 1).putExtra(TaskMainActivity.TUID, "22");
		TaskMainActivity main = Robolectric.buildActivity(TaskMainActivity.class, i).setup().get();
		ListView lv = list(main);
		waitFor(() -> lv.getAdapter().getCount() > 0);
		assertTrue(rows(lv).contains("月底盘点"));

		// Row 0 is the only task, and tapping it must open the detail. The detail should show the
		// task name, the unfinished label and the follow-up tab.
		tapRow(lv, 0);
		TaskDetailTabActivity d = next(main);
		String shown = screen(d);
		assertTrue(shown, shown.contains("月底盘点"));
		assertTrue(shown, shown.contains("(未完成)"));
		assertTrue(shown, shown.contains("跟进反馈"));
	}

	/** The person in charge writes a follow-up marked 完结; the task is done and the record is listed. */
	@Test
	public void followUpFinishesTask() throws Exception {
		logIn("13900000001", "boss123");
		String sid = storedTask("签回合同", "22", "");
		logIn("13900000002", "staff123");
		TaskDetailTabActivity d = detail(sid);
		// The button inside the detail's bottom bar opens the follow-up form. For the person in
		// charge the end-flag row is visible; for a participant it is GONE (see WorkRulesTest).
		d.findViewById(R.id.bottomSubmit).findViewById(R.id.rlBottom).performClick();
		TaskRecordAddActivity rec = next(d);
		assertEquals(View.VISIBLE, rec.findViewById(R.id.lyEndFlag).getVisibility());
		((EditText) rec.findViewById(R.id.etContent)).setText("合同已签回");
		((CheckBox) rec.findViewById(R.id.chkBox)).setChecked(true);
		// Submitting with the end box checked should change the stored status from 1 to 2.
		rec.findViewById(R.id.btnOK).performClick();
		waitFor(() -> rec.isFinishing());
		assertEquals("2", task(sid).get("status").getAsString());

		// A fresh detail reloads from the server, so the finished label and the new record prove
		// that they were stored, not only shown on the first screen.
		TaskDetailTabActivity again = detail(sid);
		assertTrue(screen(again).contains("(已完成)"));
		ListView records = list(fragmentView(again, TaskRecordFragment.class));
		waitFor(() -> rows(records).contains("合同已签回"));
	}

	/** A comment on a follow-up record is stored and listed under it. */
	@Test
	public void commentOnRecord() throws Exception {
		logIn("13900000001", "boss123");
		String sid = storedTask("拜访王总", "22", "");
		logIn("13900000002", "staff123");
		// The follow-up record is added through TaskApi with end flag "0", so the task stays open;
		// filterMyTasksByStatusAndName passes "1" to finish a task this way. The reply's id is the
		// record id.
		Answer a = new Answer();
		cn.jpush.android.api.TaskApi.addTaskRecord(org.robolectric.RuntimeEnvironment.getApplication(), token(), uid(), "20", sid,
				"record", "", "已约好时间", "", "", "", "", "0", new java.util.ArrayList<com.bravania.android.model.PhotoModel>(), a);
		String rid = a.await().json.getString("id");
		// The test logs back in as the creator so that the comment comes from a different user
		// than the record.
		logIn("13900000001", "boss123");
		TaskDetailTabActivity d = detail(sid);
		ListView records = list(fragmentView(d, TaskRecordFragment.class));
		waitFor(() -> records.getAdapter().getCount() > 0);
		tapRow(records, 0);
		TaskRecordDetailActivity rd = next(d);
		assertTrue(screen(rd).contains("已约好时间"));
		((EditText) rd.findViewById(R.id.etContent)).setText("好的，注意带资料");
		rd.findViewById(R.id.btnSend).performClick();
		ListView comments = list(rd);
		waitFor(() -> rows(comments).contains("好的，注意带资料"));
		JsonObject c = StandIn.backend().coll("comment").get(0);
		// The comment's target combines the collection name schedule_visit with the record id;
		// schedule_visit is also the collection that blankFollowUpRefused checks for follow-ups.
		assertEquals("schedule_visit:" + rid, c.get("_target").getAsString());
	}

	/** After the task's detail is rotated, its follow-up record is listed again, and no other task's. */
	@Test
	public void recordStillListedAfterRotation() throws Exception {
		logIn("13900000001", "boss123");
		String sid = storedTask("转屏任务", "22", "");
		String other = storedTask("别的任务", "22", "");
		logIn("13900000002", "staff123");
		// Both tasks get one record each, so after the rotation the list can show whether it is
		// still filtered by this task's id and not by some other id.
		for (String[] r : new String[][] { { sid, "转屏前的跟进" }, { other, "别的任务的跟进" } }) {
			Answer a = new Answer();
			cn.jpush.android.api.TaskApi.addTaskRecord(org.robolectric.RuntimeEnvironment.getApplication(), token(), uid(), "20", r[0],
					"record", "", r[1], "", "", "", "", "0", new java.util.ArrayList<com.bravania.android.model.PhotoModel>(), a);
			a.await();
		}
		ActivityController<TaskDetailTabActivity> c = Robolectric.buildActivity(TaskDetailTabActivity.class,
				new Intent().putExtra(TaskDetailTabActivity.TASK_ID, sid)).setup();
		waitFor(() -> rows(list(fragmentView(c.get(), TaskRecordFragment.class))).contains("转屏前的跟进"));
		// recreate replaces the activity instance, so c.get() is read again and the fragment's
		// list is looked up again before waiting on it.
		c.recreate();
		ListView records = list(fragmentView(c.get(), TaskRecordFragment.class));
		waitFor(() -> rows(records).contains("转屏前的跟进"));
		assertFalse(rows(records).contains("别的任务的跟进"));
	}

	/** The creator edits name and description from the detail's menu. */
	@Test
	public void editTask() throws Exception {
		logIn("13900000001", "boss123");
		String sid = storedTask("旧名称", "22", "");
		TaskDetailTabActivity d = detail(sid);
		// imgBtnRight is the ⋮ button; chooseMenu then picks an entry from the menu it opens.
		d.findViewById(R.id.imgBtnRight).performClick();
		chooseMenu("修改任务");
		TaskChangeActivity ch = next(d);
		((EditText) ch.findViewById(R.id.etTaskName)).setText("新名称");
		((EditText) ch.findViewById(R.id.etTaskDesc)).setText("新的说明");
		ch.findViewById(R.id.btnOK).performClick();
		waitFor(() -> ch.isFinishing());
		assertEquals("新名称", task(sid).get("name").getAsString());
		assertEquals("新的说明", task(sid).get("remark").getAsString());
	}

	/** An end date before today is refused and nothing is saved; today is saved. */
	@Test
	public void editedEndDateNotBeforeToday() throws Exception {
		logIn("13900000001", "boss123");
		String sid = storedTask("改期任务", "22", "");
		TaskDetailTabActivity d = detail(sid);
		d.findViewById(R.id.imgBtnRight).performClick();
		chooseMenu("修改任务");
		TaskChangeActivity ch = next(d);
		ch.findViewById(R.id.lyEndTime).performClick();
		// Steps the first NumberPicker in the date dialog back by one, which the test treats as
		// the year. With the current year Y, the chosen end date falls in year Y-1.
		android.widget.NumberPicker year = wheel(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
		year.setValue(year.getValue() - 1);
		pickNow();
		// The refusal must show as a toast before anything is sent.
		ch.findViewById(R.id.btnOK).performClick();
		assertEquals("结束时间不能早于今天", ShadowToast.getTextOfLatestToast());

		// The dialog is opened again and today is accepted, which must be saved and must close the
		// screen.
		ch.findViewById(R.id.lyEndTime).performClick();
		pickNow();
		ch.findViewById(R.id.btnOK).performClick();
		waitFor(() -> ch.isFinishing());
		// LocalDate.toString gives yyyy-MM-dd, so the stored end_time must begin with today's
		// date.
		assertTrue(task(sid).get("end_time").getAsString().startsWith(java.time.LocalDate.now().toString()));
		String log = StandIn.backend().coll("log").toString();
		// year still refers to the first dialog's picker, so its value is Y-1. The log must not
		// contain that year, which shows that the refused attempt was never recorded.
		assertFalse(log, log.contains(String.valueOf(year.getValue())));
	}

	/**
	 * Searches depth first, visiting children in index order, and returns the first NumberPicker
	 * it finds. It returns null when the tree has none, and a non-ViewGroup that is not a picker
	 * also gives null.
	 */
	static android.widget.NumberPicker wheel(View v) {
		if (v instanceof android.widget.NumberPicker) return (android.widget.NumberPicker) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.widget.NumberPicker f = wheel(((android.view.ViewGroup) v).getChildAt(i));
				if (f != null) return f;
			}
		return null;
	}

	/** ⋮ on a task that has not loaded (here one the server does not know) opens no menu, whose entries need the task. */
	@Test
	public void moreMenuBeforeTaskLoaded() throws Exception {
		logIn("13900000001", "boss123");
		// Id 99999 is unknown to the server, so the task never loads.
		Intent i = new Intent().putExtra(TaskDetailTabActivity.TASK_ID, "99999");
		TaskDetailTabActivity d = Robolectric.buildActivity(TaskDetailTabActivity.class, i).setup().get();
		// Captures the latest dialog before the tap; it may be null. The identity check after the
		// tap shows that no new dialog opened.
		android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		d.findViewById(R.id.imgBtnRight).performClick();
		assertTrue(shown == org.robolectric.shadows.ShadowDialog.getLatestDialog());
	}

	/** The creator deletes the task after confirming. */
	@Test
	public void deleteTask() throws Exception {
		logIn("13900000001", "boss123");
		String sid = storedTask("作废任务", "22", "");
		TaskDetailTabActivity d = detail(sid);
		d.findViewById(R.id.imgBtnRight).performClick();
		chooseMenu("删除任务");
		// The delete happens only after confirm; the detail then finishes, and task() finds
		// nothing.
		confirm();
		waitFor(() -> d.isFinishing());
		assertEquals(null, task(sid));
	}

	/** The creator urges the person in charge; the urge count rises on the server and on screen. */
	@Test
	public void urgeTask() throws Exception {
		logIn("13900000001", "boss123");
		String sid = storedTask("催办任务", "22", "");
		TaskDetailTabActivity d = detail(sid);
		d.findViewById(R.id.imgBtnRight).performClick();
		chooseMenu("催办");
		android.widget.TextView count = d.findViewById(R.id.tvCount);
		// The urge count should reach 1 both on the screen and in the stored task's urge_count.
		waitFor(() -> "1".equals(count.getText().toString()));
		assertEquals("1", task(sid).get("urge_count").getAsString());
		confirm();
		// The lambda cannot assign to a local variable, so the started intent is kept in a
		// one-element array. It must be kept because getNextStartedActivity removes the intent it
		// returns.
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = Shadows.shadowOf(d).getNextStartedActivity()) != null);
		Intent sms = started[0];
		// The SMS goes to the phone number that user 22 logs in with, and its body must name the
		// task.
		assertEquals("smsto:13900000002", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("催办任务"));
	}

	/** Following a task puts it in 我关注的任务. */
	@Test
	public void followTask() throws Exception {
		logIn("13900000001", "boss123");
		String sid = storedTask("关注任务", "22", "");
		TaskDetailTabActivity d = detail(sid);
		// The follow button must add an entry to care. List type 5 for user 21 should then show
		// the task.
		d.findViewById(R.id.btnFollow).performClick();
		waitFor(() -> !StandIn.backend().coll("care").isEmpty());
		Intent i = new Intent().putExtra(TaskMainActivity.LOADDATATYPE, 5).putExtra(TaskMainActivity.TUID, "21");
		TaskMainActivity main = Robolectric.buildActivity(TaskMainActivity.class, i).setup().get();
		ListView lv = list(main);
		waitFor(() -> rows(lv).contains("关注任务"));
	}

	/** 复制任务 opens a new task screen filled with the task's name and description. */
	@Test
	public void copyTask() throws Exception {
		logIn("13900000001", "boss123");
		String sid = storedTask("周报汇总", "22", "");
		TaskDetailTabActivity d = detail(sid);
		d.findViewById(R.id.imgBtnRight).performClick();
		chooseMenu("复制任务");
		TaskAddActivity add = next(d);
		assertEquals("周报汇总", ((EditText) add.findViewById(R.id.etTitle)).getText().toString());
		// The expected description is the fixed prefix followed by the name, which is the
		// description this test expects storedTask to have saved.
		assertEquals("说明周报汇总", ((EditText) add.findViewById(R.id.etRemark)).getText().toString());
	}

	/** The boss goes from 我下属的任务 to his subordinate's list and sees the subordinate's task. */
	@Test
	public void subordinatesTasks() throws Exception {
		// The task is stored by user 22. User 21 then sees it in list type 4 before opening the
		// subordinate's own list.
		logIn("13900000002", "staff123");
		storedTask("下属自己的任务", "22", "");
		logIn("13900000001", "boss123");
		Intent i = new Intent().putExtra(TaskMainActivity.LOADDATATYPE, 4).putExtra(TaskMainActivity.TUID, "21");
		TaskMainActivity main = Robolectric.buildActivity(TaskMainActivity.class, i).setup().get();
		ListView all = list(main);
		waitFor(() -> rows(all).contains("下属自己的任务"));
		// From the list of subordinates, row 0 opens that person's task list, whose heading names
		// them.
		main.findViewById(R.id.rlMySubUser).performClick();
		com.bravania.android.activity.common.MySubUserListActivity subs = next(main);
		ListView users = list(subs);
		waitFor(() -> rows(users).contains("李员工"));
		tapRow(users, 0);
		TaskMainActivity hisTasks = next(subs);
		assertTrue(screen(hisTasks).contains("李员工的任务"));
		ListView lv = list(hisTasks);
		waitFor(() -> rows(lv).contains("下属自己的任务"));
	}

	/** A new tag is created in the tag list, picked for a new task, and shown on the task's detail. */
	@Test
	public void tagNewTask() throws Exception {
		logIn("13900000001", "boss123");
		TaskAddActivity add = Robolectric.buildActivity(TaskAddActivity.class).setup().get();
		add.findViewById(R.id.lyTag).performClick();
		// The intent is only peeked, not removed, so next can still open the tag list from it and
		// returnOk can later answer this same request.
		Intent toTags = Shadows.shadowOf(add).peekNextStartedActivityForResult().intent;
		com.bravania.android.activity.task.tag.TaskTagListActivity tags = next(add);
		((EditText) tags.findViewById(R.id.etTagName)).setText("重点客户");
		tags.findViewById(R.id.btnOK).performClick();
		ListView lv = list(tags);
		waitFor(() -> rows(lv).contains("重点客户"));
		// Tapping the new tag selects it, and the right button closes the tag list with a result.
		// That result is passed back to the add screen, which shows the tag before the task is
		// created.
		tapRow(lv, 0);
		tags.findViewById(R.id.imgBtnRight).performClick();
		assertTrue(tags.isFinishing());
		returnOk(add, toTags, Shadows.shadowOf(tags).getResultIntent());
		assertEquals("重点客户", ((android.widget.TextView) add.findViewById(R.id.tvTags)).getText().toString());

		((EditText) add.findViewById(R.id.etTitle)).setText("带标签的任务");
		add.findViewById(R.id.lyCharger).performClick();
		answerPicker(add, "uid", "22", "name", "李员工");
		add.findViewById(R.id.lyEndTime).performClick();
		pickNow();
		add.findViewById(R.id.btnOK).performClick();
		waitFor(() -> add.isFinishing());
		String sid = StandIn.backend().coll("schedule").get(0).get("id").getAsString();
		TaskDetailTabActivity d = detail(sid);
		assertTrue(screen(d).contains("重点客户"));
	}

	/** Picks 李员工 through the people picker that the detail's menu item opens. */
	static void reassignToColleague(String sid, String menuItem) throws Exception {
		TaskDetailTabActivity d = detail(sid);
		d.findViewById(R.id.imgBtnRight).performClick();
		chooseMenu(menuItem);
		com.bravania.android.activity.common.select.CommonSelectTabActivity pick = next(d);
		ListView users = list(fragmentView(pick, com.bravania.android.activity.common.select.CommomSelectAllUserFragment.class));
		waitFor(() -> rows(users).contains("李员工"));
		tapRowWith(users, "李员工");
		pick.findViewById(R.id.btnOK).performClick();
		waitFor(() -> pick.isFinishing());
	}

	/** The creator reassigns the person in charge through the people picker; the task moves to the new person. */
	@Test
	public void reassignPersonInCharge() throws Exception {
		logIn("13900000001", "boss123");
		// The task starts with user 21 in charge, so a change to 22 is visible in tuid.
		String sid = storedTask("换人负责", "21", "");
		reassignToColleague(sid, "重新指派负责人");
		assertEquals("22", task(sid).get("tuid").getAsString());
	}

	/** A task related to a customer shows the customer on its detail and is listed under the customer's tasks. */
	@Test
	public void taskRelatedToCustomer() throws Exception {
		logIn("13900000001", "boss123");
		Answer c = new Answer();
		// The customer is created through CustomerApi; its cid from the reply is then used in the
		// relation picker's answer.
		cn.jpush.android.api.customer.CustomerApi.addCustomer(org.robolectric.RuntimeEnvironment.getApplication(), token(), uid(), "20",
				"华东贸易公司", "", "", "", "", "021-1234", "", "", "", "", "", null, c);
		String cid = c.await().json.getString("cid");
		TaskAddActivity add = Robolectric.buildActivity(TaskAddActivity.class).setup().get();
		((EditText) add.findViewById(R.id.etTitle)).setText("送样品");
		add.findViewById(R.id.lyCharger).performClick();
		answerPicker(add, "uid", "22", "name", "李员工");
		add.findViewById(R.id.lyEndTime).performClick();
		pickNow();
		// The relation row opens a menu; choosing the customer relation leads to a picker that is
		// answered with cid and cname.
		add.findViewById(R.id.lyProject).performClick();
		chooseMenu("关联客户");
		answerPicker(add, "cid", cid, "cname", "华东贸易公司");
		add.findViewById(R.id.btnOK).performClick();
		waitFor(() -> add.isFinishing());

		String sid = StandIn.backend().coll("schedule").get(0).get("id").getAsString();
		assertTrue(screen(detail(sid)).contains("客户：华东贸易公司"));
		com.bravania.android.activity.customer.CustomerDetailTabActivity cus = Robolectric.buildActivity(
				com.bravania.android.activity.customer.CustomerDetailTabActivity.class, new Intent().putExtra("CID", cid)).setup().get();
		// The customer detail's task tab should list the new task, which shows that the link is
		// stored in both directions.
		cus.findViewById(R.id.lyTask).performClick();
		ListView lv = list(fragmentView(cus, com.bravania.android.activity.task.TaskFragment.class));
		waitFor(() -> rows(lv).contains("送样品"));
	}

	/** Filters: 已完成 keeps only finished tasks; a name search keeps only matching ones. */
	@Test
	public void filterMyTasksByStatusAndName() throws Exception {
		logIn("13900000001", "boss123");
		String done = storedTask("已交付的方案", "22", "");
		storedTask("进行中的报价", "22", "");
		storedTask("进行中的合同", "22", "");
		logIn("13900000002", "staff123");
		Answer end = new Answer();
		// End flag "1" finishes the first task, so the list holds 3 tasks, 1 of them finished.
		cn.jpush.android.api.TaskApi.addTaskRecord(org.robolectric.RuntimeEnvironment.getApplication(), token(), uid(), "20", done,
				"record", "", "已交付", "", "", "", "", "1", new java.util.ArrayList<com.bravania.android.model.PhotoModel>(), end);
		end.await();
		TaskMainActivity main = Robolectric.buildActivity(TaskMainActivity.class,
				new Intent().putExtra(TaskMainActivity.LOADDATATYPE, 1).putExtra(TaskMainActivity.TUID, "22")).setup().get();
		ListView lv = list(main);
		waitFor(() -> lv.getAdapter().getCount() == 3);

		main.findViewById(R.id.lyStatus).performClick();
		choosePopup("已完成");
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertTrue(rows(lv).contains("已交付的方案"));

		// The status filter is reset to all first, so the name search alone must narrow 3 rows to
		// the one matching task.
		main.findViewById(R.id.lyStatus).performClick();
		choosePopup("全部状态");
		main.findViewById(R.id.lySearch).performClick();
		EditText search = main.findViewById(R.id.etSearch);
		// Robolectric keeps the activity's focused view apart from the views' own focus: tell it the field has it.
		Shadows.shadowOf(main).setCurrentFocus(search);
		search.setText("合同");
		// Sends the keyboard's search action, which is how the screen starts a search.
		search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> lv.getAdapter().getCount() == 1 && rows(lv).contains("进行中的合同"));
	}

	/** From a push: the follow-up record opened by id alone shows the record and its comments. */
	@Test
	public void recordOpenedFromPush() throws Exception {
		logIn("13900000001", "boss123");
		String sid = storedTask("推送任务", "22", "");
		logIn("13900000002", "staff123");
		Answer a = new Answer();
		cn.jpush.android.api.TaskApi.addTaskRecord(org.robolectric.RuntimeEnvironment.getApplication(), token(), uid(), "20", sid,
				"record", "", "推送的跟进", "", "", "", "", "0", new java.util.ArrayList<com.bravania.android.model.PhotoModel>(), a);
		String rid = a.await().json.getString("id");
		Answer c = new Answer();
		// A comment is added to the record through the API so that the record screen, opened later
		// with only the record id and the notify flag, must load both the record and its comments.
		cn.jpush.android.api.TaskApi.addTaskRecordComment(token(), uid(), "20", rid, "comment", "", "1", "补充一句", c);
		c.await();
		logIn("13900000001", "boss123");
		Intent i = new Intent().putExtra(TaskRecordDetailActivity.TASKRECORD_ID, rid).putExtra("IS_RROM_NOTIFY", true);
		TaskRecordDetailActivity rd = Robolectric.buildActivity(TaskRecordDetailActivity.class, i).setup().get();
		ListView lv = list(rd);
		waitFor(() -> rows(lv).contains("推送的跟进") && rows(lv).contains("补充一句"));
	}

	/** The creator picks new participants; they are stored as the task's participants. */
	@Test
	public void reassignParticipants() throws Exception {
		logIn("13900000001", "boss123");
		String sid = storedTask("加人参与", "21", "");
		reassignToColleague(sid, "重新指派参与人");
		// join_ids is stored as a JSON array. The person in charge is user 21, so picking 22 as
		// participant does not break the rule that participants may not include the person in
		// charge.
		assertEquals("[\"22\"]", task(sid).get("join_ids").toString());
	}

	/** 任务详情 shows the people; 编辑 there changes the name, which the info and the detail then show. */
	@Test
	public void editFromTaskInfo() throws Exception {
		logIn("13900000001", "boss123");
		// The third argument gives the participants as a quoted JSON array, so both users should
		// appear on the info screen.
		String sid = storedTask("信息页任务", "21", "'[\"22\"]'");
		TaskDetailTabActivity d = detail(sid);
		d.findViewById(R.id.imgBtnRight).performClick();
		chooseMenu("任务详情");
		// The peeked intent is kept so that the info screen's result can be returned to the
		// detail.
		Intent toInfo = Shadows.shadowOf(d).peekNextStartedActivityForResult().intent;
		com.bravania.android.activity.task.v2.TaskDetailInfoActivity info = next(d);
		String shown = screen(info);
		assertTrue(shown, shown.contains("张经理") && shown.contains("李员工"));

		clickText(info.getWindow().getDecorView(), "编辑");
		Intent toChange = Shadows.shadowOf(info).peekNextStartedActivityForResult().intent;
		TaskChangeActivity ch = next(info);
		((EditText) ch.findViewById(R.id.etTaskName)).setText("信息页改名");
		ch.findViewById(R.id.btnOK).performClick();
		waitFor(() -> ch.isFinishing());
		// The edit result is returned with no data; the info screen must reload on the OK result
		// alone.
		returnOk(info, toChange, null);
		waitFor(() -> screen(info).contains("信息页改名"));

		// Going back from the info screen sets its result, which is forwarded to the detail, and
		// the detail must then show the new name.
		info.onBackPressed();
		returnOk(d, toInfo, Shadows.shadowOf(info).getResultIntent());
		waitFor(() -> screen(d).contains("信息页改名"));
	}

	/** A document chosen for a new task is uploaded and counted on the detail. */
	@Test
	public void addTaskWithDocument() throws Exception {
		// A real file is written to the cache dir so that the upload has bytes to send.
		java.io.File doc = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "报价单.docx");
		java.nio.file.Files.write(doc.toPath(), "报价内容".getBytes("UTF-8"));
		logIn("13900000001", "boss123");
		TaskAddActivity add = Robolectric.buildActivity(TaskAddActivity.class).setup().get();
		android.widget.GridView gv = add.findViewById(R.id.gvPhotos);
		// The grid fills asynchronously; its first cell's image opens the attachment menu.
		waitFor(() -> gv.getChildCount() > 0);
		gv.getChildAt(0).findViewById(R.id.imgPhoto).performClick();
		chooseMenu("选择文档");
		// The document picker is never run. Its request is removed here, and returnOk answers it
		// with one path and one type (2) in the extras the add screen reads.
		Intent toDocs = Shadows.shadowOf(add).getNextStartedActivityForResult().intent;
		java.util.ArrayList<String> paths = new java.util.ArrayList<String>();
		paths.add(doc.getAbsolutePath());
		java.util.ArrayList<Integer> types = new java.util.ArrayList<Integer>();
		types.add(2);
		returnOk(add, toDocs, new Intent().putStringArrayListExtra("SEL_DOCMODEL_NAMEPATHS", paths).putIntegerArrayListExtra("SEL_DOCMODEL_NAMES", types));

		((EditText) add.findViewById(R.id.etTitle)).setText("审核报价单");
		add.findViewById(R.id.lyCharger).performClick();
		answerPicker(add, "uid", "22", "name", "李员工");
		add.findViewById(R.id.lyEndTime).performClick();
		pickNow();
		add.findViewById(R.id.btnOK).performClick();
		waitFor(() -> add.isFinishing());

		JsonObject t = StandIn.backend().coll("schedule").get(0);
		// Exactly one document should be stored, with its file name as summary, and the detail
		// should count 1 attachment.
		assertEquals(1, t.getAsJsonArray("docs").size());
		assertEquals("报价单.docx", t.getAsJsonArray("docs").get(0).getAsJsonObject().get("summary").getAsString());
		TaskDetailTabActivity d = detail(t.get("id").getAsString());
		assertEquals("1", ((android.widget.TextView) d.findViewById(R.id.tvAttachmentNum)).getText().toString());
	}

	/** After an edit, 查看修改日志 lists the change with who made it. */
	@Test
	public void changeLogShowsEdit() throws Exception {
		logIn("13900000001", "boss123");
		String sid = storedTask("日志任务", "22", "");
		Answer a = new Answer();
		// The edit is made through TaskApi so that the test only checks the log screen. The log
		// should show the new name and the name of the user who edited.
		cn.jpush.android.api.TaskApi.modifyTask(token(), uid(), "20", sid, "日志任务改", "", "", "", "", a);
		a.await();
		TaskDetailTabActivity d = detail(sid);
		d.findViewById(R.id.imgBtnRight).performClick();
		chooseMenu("查看修改日志");
		com.bravania.android.activity.customer.log.CustomerLogActivity log = next(d);
		ListView lv = list(log);
		waitFor(() -> rows(lv).contains("日志任务改"));
		assertTrue(rows(lv).contains("张经理"));
	}

	/** 7天未跟进的任务 lists my tasks last touched over a week ago, not the ones followed up lately. */
	@Test
	public void tasksWithoutFollowUpForAWeek() throws Exception {
		logIn("13900000001", "boss123");
		String old = storedTask("久未跟进", "22", "");
		storedTask("刚跟进过", "22", "");
		// Sets updated_at on the stored task to ten days ago at 09:00, in yyyy-MM-ddT09:00:00
		// form. The other task keeps its recent time, so list type 6 for user 22 must show the
		// first task and not the second.
		task(old).addProperty("updated_at", java.time.LocalDate.now().minusDays(10) + "T09:00:00");
		logIn("13900000002", "staff123");
		TaskMainActivity main = Robolectric.buildActivity(TaskMainActivity.class,
				new Intent().putExtra(TaskMainActivity.LOADDATATYPE, 6).putExtra(TaskMainActivity.TUID, "22")).setup().get();
		ListView lv = list(main);
		waitFor(() -> rows(lv).contains("久未跟进"));
		assertFalse(rows(lv).contains("刚跟进过"));
	}
}
