package jobs.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.bravania.android.R;
import com.bravania.android.activity.plan.PlanAnalysisActivity;
import com.bravania.android.activity.plan.PlanMainActivity2;
import com.bravania.android.activity.plan.eventitem.PlanEventItemAddActivity;
import com.bravania.android.activity.plan.eventitem.PlanEventItemDetailActivity;
import com.bravania.android.activity.plan.visit.PlanVisitAddActivity;
import com.bravania.android.activity.plan.visit.PlanVisitDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

import server.StandIn;

/** Schedule (日程) jobs: add an item, browse a day, detail, follow-up and finish, comment, delete, items for colleagues. */
public class PlanJobsTest extends WorkTestBase {

	static final String TODAY = LocalDate.now().toString();

	static JsonObject item(String id) {
		for (JsonObject t : StandIn.backend().coll("plan_item")) if (id.equals(t.get("id").getAsString())) return t;
		return null;
	}

	static PlanMainActivity2 myDay(String uid, int type) {
		Intent i = new Intent().putExtra("LOADDATA_TYPE", type).putExtra("tuid", uid).putExtra("tname", "我");
		return Robolectric.buildActivity(PlanMainActivity2.class, i).setup().get();
	}

	static PlanEventItemDetailActivity detail(String tid) throws Exception {
		Intent i = new Intent().putExtra(PlanEventItemDetailActivity.PLAN_EVENTITEM_ID, tid);
		PlanEventItemDetailActivity d = Robolectric.buildActivity(PlanEventItemDetailActivity.class, i).setup().get();
		waitFor(() -> ((android.widget.TextView) d.findViewById(R.id.tvTaskName)).getText().length() > 0);
		return d;
	}

	/** From my day view's "+", an item for myself of type entry i (1, 拜访客户: a customer picked) starting now, sent: up to the question whether to add another. */
	static PlanEventItemAddActivity sendItemForMyself(String title, String remark, int i) throws Exception {
		logIn("13900000002", "staff123");
		PlanMainActivity2 main = myDay("22", 1);
		main.findViewById(R.id.imgBtnRight).performClick();
		chooseMenu("给自己创建日程");
		PlanEventItemAddActivity add = next(main);
		add.findViewById(R.id.lyType).performClick();
		chooseItem(i);
		if (i == 1) {
			add.findViewById(R.id.lyProject).performClick();
			answerPicker(add, "cid", "50", "cname", "西城商贸");
		}
		((EditText) add.findViewById(R.id.etTitle)).setText(title);
		((EditText) add.findViewById(R.id.etRemark)).setText(remark);
		add.findViewById(R.id.lyBeginTime).performClick();
		pickNow();
		add.findViewById(R.id.btnOK).performClick();
		waitFor(() -> find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "稍后添加") != null);
		return add;
	}

	/** P3: from the day view's "+", an item for myself: type, title, start time; it is stored open for me. */
	@Test
	public void addItemForMyself() throws Exception {
		PlanEventItemAddActivity add = sendItemForMyself("整理周报", "汇总本周数据", 0);
		decline();
		waitFor(() -> add.isFinishing());

		JsonObject t = StandIn.backend().coll("plan_item").get(0);
		assertEquals("整理周报", t.get("title").getAsString());
		assertEquals("汇总本周数据", t.get("content").getAsString());
		assertEquals("22", t.get("tuid").getAsString());
		assertEquals("1", t.get("types").getAsString());
		assertEquals("2", t.get("status").getAsString());
		assertTrue(t.get("start_time").getAsString().startsWith(TODAY));
	}

	/** P3, adding another after a customer visit: the form starts over without the customer row, so the next item needs its own type. */
	@Test
	public void addAnotherStartsFromAnEmptyForm() throws Exception {
		PlanEventItemAddActivity add = sendItemForMyself("拜访西城商贸", "", 1);
		confirm();
		waitFor(() -> ((EditText) add.findViewById(R.id.etTitle)).length() == 0);
		assertEquals(View.GONE, add.findViewById(R.id.lyProject).getVisibility());
		((EditText) add.findViewById(R.id.etTitle)).setText("联系客户");
		add.findViewById(R.id.btnOK).performClick();
		assertEquals("请选择事项类型", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	/** P1 + P4: today's item shows in 我的日程 and its row opens the detail. */
	@Test
	public void todaysItemListedAndOpened() throws Exception {
		logIn("13900000002", "staff123");
		storedPlanItem("拜访客户前准备", "22", TODAY + " 09:30:00");
		storedPlanItem("明天的事", "22", LocalDate.now().plusDays(1) + " 09:30:00");
		PlanMainActivity2 main = myDay("22", 1);
		ListView lv = list(main);
		waitFor(() -> lv.getAdapter().getCount() > 0);
		String shown = rows(lv);
		assertTrue(shown, shown.contains("拜访客户前准备"));
		assertTrue(shown, !shown.contains("明天的事"));

		tapRow(lv, 0);
		PlanEventItemDetailActivity d = next(main);
		assertTrue(screen(d).contains("拜访客户前准备"));
	}

	/** P6: the executor follows up and ticks 完结; the follow-up is stored and the item is done. */
	@Test
	public void followUpFinishesItem() throws Exception {
		logIn("13900000002", "staff123");
		String tid = storedPlanItem("电话回访", "22", TODAY + " 10:00:00");
		PlanEventItemDetailActivity d = detail(tid);
		d.findViewById(R.id.bottomSubmit).findViewById(R.id.rlBottom).performClick();
		PlanVisitAddActivity v = next(d);
		assertEquals(View.VISIBLE, v.findViewById(R.id.lyEndFlag).getVisibility());
		((EditText) v.findViewById(R.id.etContent)).setText("已回访，客户满意");
		((CheckBox) v.findViewById(R.id.chkBox)).setChecked(true);
		v.findViewById(R.id.btnOK).performClick();
		waitFor(() -> v.isFinishing());
		assertEquals("3", item(tid).get("status").getAsString());

		PlanEventItemDetailActivity again = detail(tid);
		ListView visits = list(again);
		waitFor(() -> rows(visits).contains("已回访，客户满意"));
		assertEquals(View.GONE, again.findViewById(R.id.bottomSubmit).getVisibility());
	}

	/** P7: the boss comments on a follow-up of an item he gave; the comment is listed under it. */
	@Test
	public void commentOnFollowUp() throws Exception {
		logIn("13900000001", "boss123");
		String tid = storedPlanItem("走访门店", "22", TODAY + " 14:00:00");
		logIn("13900000002", "staff123");
		Answer a = new Answer();
		cn.jpush.android.api.PlanApi.addPlanVisit(org.robolectric.RuntimeEnvironment.getApplication(), token(), uid(), "20", tid,
				"record", "", "门店陈列已调整", "", "", "", "", "0", new java.util.ArrayList<com.bravania.android.model.PhotoModel>(), a);
		a.await();
		logIn("13900000001", "boss123");
		PlanEventItemDetailActivity d = detail(tid);
		ListView visits = list(d);
		waitFor(() -> visits.getAdapter().getCount() > 1);
		tapRow(visits, 1);
		PlanVisitDetailActivity vd = next(d);
		assertTrue(screen(vd).contains("门店陈列已调整"));
		((EditText) vd.findViewById(R.id.etContent)).setText("做得好");
		vd.findViewById(R.id.btnSend).performClick();
		ListView comments = list(vd);
		waitFor(() -> rows(comments).contains("做得好"));
	}

	/** P5: the one who gave the item deletes it after confirming. */
	@Test
	public void deleteItem() throws Exception {
		logIn("13900000002", "staff123");
		String tid = storedPlanItem("取消的会议", "22", TODAY + " 16:00:00");
		PlanEventItemDetailActivity d = detail(tid);
		d.findViewById(R.id.imgBtnRight).performClick();
		confirm();
		waitFor(() -> d.isFinishing());
		assertNull(item(tid));
	}

	/** P3 + P2: the boss gives an item to the staff member; it shows under 我发给同事的日程 with the staff's name. */
	@Test
	public void itemForColleagueListedUnderSent() throws Exception {
		logIn("13900000001", "boss123");
		PlanMainActivity2 main = myDay("21", 1);
		main.findViewById(R.id.imgBtnRight).performClick();
		chooseMenu("给同事创建日程");
		PlanEventItemAddActivity add = next(main);
		add.findViewById(R.id.lyAppr).performClick();
		answerPicker(add, "uid", "22", "name", "李员工");
		add.findViewById(R.id.lyType).performClick();
		chooseItem(0);
		((EditText) add.findViewById(R.id.etTitle)).setText("准备投标文件");
		add.findViewById(R.id.lyBeginTime).performClick();
		pickNow();
		add.findViewById(R.id.btnOK).performClick();
		waitFor(() -> !StandIn.backend().coll("plan_item").isEmpty());
		assertEquals("22", StandIn.backend().coll("plan_item").get(0).get("tuid").getAsString());

		PlanMainActivity2 sent = myDay("21", 2);
		ListView lv = list(sent);
		waitFor(() -> rows(lv).contains("准备投标文件"));
		assertTrue(rows(lv).contains("李员工"));
	}

	/** P8: the weekly check lists me and my subordinate with each one's items per day. */
	@Test
	public void weeklyCheckOfSubordinates() throws Exception {
		logIn("13900000002", "staff123");
		storedPlanItem("本周事项", "22", TODAY + " 11:00:00");
		logIn("13900000001", "boss123");
		PlanAnalysisActivity an = Robolectric.buildActivity(PlanAnalysisActivity.class).setup().get();
		ListView lv = list(an);
		waitFor(() -> rows(lv).contains("李员工"));
		assertTrue(rows(lv).contains("张经理"));
		tapRowWith(lv, "李员工");
		PlanMainActivity2 his = next(an);
		ListView items = list(his);
		waitFor(() -> rows(items).contains("本周事项"));
	}

	/** P1, type 3: 所有未完成的日程 lists open items of any day, not finished ones. */
	@Test
	public void allUnfinishedItems() throws Exception {
		logIn("13900000002", "staff123");
		storedPlanItem("下周的事", "22", LocalDate.now().plusDays(8) + " 09:00:00");
		String done = storedPlanItem("做完的事", "22", TODAY + " 08:00:00");
		item(done).addProperty("status", "3");
		PlanMainActivity2 main = myDay("22", 3);
		ListView lv = list(main);
		waitFor(() -> rows(lv).contains("下周的事"));
		assertTrue(!rows(lv).contains("做完的事"));
	}

	/** P7 from a push: the follow-up opened by id alone shows it with its comments. */
	@Test
	public void followUpOpenedFromPush() throws Exception {
		logIn("13900000001", "boss123");
		String tid = storedPlanItem("推送日程", "22", TODAY + " 15:00:00");
		logIn("13900000002", "staff123");
		Answer a = new Answer();
		cn.jpush.android.api.PlanApi.addPlanVisit(org.robolectric.RuntimeEnvironment.getApplication(), token(), uid(), "20", tid,
				"record", "", "推送的执行记录", "", "", "", "", "0", new java.util.ArrayList<com.bravania.android.model.PhotoModel>(), a);
		String pk = a.await().json.getString("id");
		Answer c = new Answer();
		cn.jpush.android.api.PlanApi.addComment(token(), uid(), "20", pk, "plan", "taskvisits", "comment", "", "1", "继续跟进", c);
		c.await();
		logIn("13900000001", "boss123");
		Intent i = new Intent().putExtra(PlanVisitDetailActivity.PLANVISIT_ID, pk).putExtra("IS_RROM_NOTIFY", true);
		PlanVisitDetailActivity vd = Robolectric.buildActivity(PlanVisitDetailActivity.class, i).setup().get();
		ListView lv = list(vd);
		waitFor(() -> rows(lv).contains("推送的执行记录") && rows(lv).contains("继续跟进"));
	}

	/** P6, customer visit: following up a 拜访客户 item also records a visit on the customer. */
	@Test
	public void customerVisitFollowUpRecordsCustomerVisit() throws Exception {
		logIn("13900000002", "staff123");
		Answer c = new Answer();
		cn.jpush.android.api.customer.CustomerApi.addCustomer(org.robolectric.RuntimeEnvironment.getApplication(), token(), uid(), "20",
				"西城商贸", "", "", "", "", "", "", "", "", "", "", null, c);
		String cid = c.await().json.getString("cid");
		Answer a = new Answer();
		cn.jpush.android.api.PlanApi.addPlanEventItemV2(org.robolectric.RuntimeEnvironment.getApplication(), token(), uid(), "20", "22", "2",
				"3", "拜访西城商贸", TODAY + " 10:00:00", "", "", "crm", "customer", cid, new java.util.ArrayList<com.bravania.android.model.PhotoModel>(), a);
		String tid = a.await().json.getString("id");
		PlanEventItemDetailActivity d = detail(tid);
		d.findViewById(R.id.bottomSubmit).findViewById(R.id.rlBottom).performClick();
		PlanVisitAddActivity v = next(d);
		((EditText) v.findViewById(R.id.etContent)).setText("谈妥了下季度订单");
		v.findViewById(R.id.btnOK).performClick();
		waitFor(() -> v.isFinishing() && !StandIn.backend().coll("crm_visit").isEmpty());
		JsonObject visit = StandIn.backend().coll("crm_visit").get(0);
		assertEquals(cid, visit.get("pk").getAsString());
		assertEquals("customer", visit.get("model").getAsString());
		assertEquals("谈妥了下季度订单", visit.get("content").getAsString());
	}

	/** P1 week strip: tapping another day of this week lists that day's items. */
	@Test
	public void otherDayOfTheWeek() throws Exception {
		// The strip runs Sunday to Saturday: take Sunday, or Monday when today is Sunday.
		LocalDate today = LocalDate.now();
		boolean sunday = today.getDayOfWeek() == java.time.DayOfWeek.SUNDAY;
		LocalDate other = sunday ? today.plusDays(1) : today.minusDays(today.getDayOfWeek().getValue());
		logIn("13900000002", "staff123");
		storedPlanItem("另一天的事", "22", other + " 09:00:00");
		PlanMainActivity2 main = myDay("22", 1);
		ListView lv = list(main);
		main.findViewById(sunday ? R.id.lyMon : R.id.lySun).performClick();
		waitFor(() -> rows(lv).contains("另一天的事"));
	}
}
