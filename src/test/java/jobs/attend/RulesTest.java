/*
 * Robolectric tests that drive the leave, reimbursement, approval-comment, punch and company-hours
 * screens through their views, then check which inputs each screen rejects and who sees the
 * approval controls. Each test first sets the acting role with staff() or boss(), starts an
 * activity and acts through clicks and typed text. It then asserts on the latest toast, on view
 * visibility and on whether the activity is finishing. It also counts records in a collection of
 * the StandIn backend, so a rejected submission is shown to have written nothing. SignTest reuses
 * collectPickers from here.
 */
package jobs.attend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.bravania.android.R;
import com.bravania.android.activity.apply.bx.ApplyBXAddActivity;
import com.bravania.android.activity.apply.qj.ApplyQJAddActivity;
import com.bravania.android.activity.common.CommonAddCommentActivity;
import com.bravania.android.activity.common.CommonDetailActivity;
import com.bravania.android.activity.sign.SignAddActivity;
import com.bravania.android.activity.sign.SignDetailActivity;
import com.bravania.android.util.SharePreferenceUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.StandIn;

/** The rules the application and attendance jobs rest on: required fields, gates, who may act, server refusals. */
public class RulesTest extends AttendTestBase {

	/**
	 * Fills the leave form in this order: the first leave type, the begin time, the end time and
	 * the reason. The approver is left unset so callers can test that rule. A negative beginHour
	 * confirms the begin dialog untouched. A value such as 20 moves the begin hour wheel before
	 * confirming, which lets a caller place the begin time after the end time that is confirmed
	 * next.
	 */
	static ApplyQJAddActivity leaveForm(int beginHour) throws Exception {
		ApplyQJAddActivity a = start(ApplyQJAddActivity.class, null);
		a.findViewById(R.id.lyType).performClick();
		chooseItem(0);
		a.findViewById(R.id.lyBeginTime).performClick();
		if (beginHour >= 0) hourWheel().setValue(beginHour);
		okDateTime();
		a.findViewById(R.id.lyEndTime).performClick();
		okDateTime();
		((EditText) a.findViewById(R.id.etReason)).setText("事由");
		return a;
	}

	/** The hour wheel (the 4th) of the date-time picker shown last. */
	static NumberPicker hourWheel() {
		// The wheels are gathered in layout order from the newest dialog's decor view, so index 3
		// is the fourth wheel found. A dialog with fewer than four wheels throws
		// IndexOutOfBoundsException here.
		java.util.List<NumberPicker> l = new java.util.ArrayList<NumberPicker>();
		collectPickers(ShadowDialog.getLatestDialog().getWindow().getDecorView(), l);
		return l.get(3);
	}

	/**
	 * Walks the tree depth-first in child-index order. The walk does not descend into a
	 * NumberPicker it has found, so that picker's own inner views are never collected as extra
	 * wheels.
	 */
	static void collectPickers(View v, java.util.List<NumberPicker> l) {
		if (v instanceof NumberPicker) l.add((NumberPicker) v);
		else if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collectPickers(((android.view.ViewGroup) v).getChildAt(i), l);
	}

	/**
	 * Two separate rejections. The first form has no approver. The second has an approver, but its
	 * begin hour is 20, which puts the begin time after the end time. Both must toast, stay open
	 * and leave "vac" empty.
	 */
	@Test
	public void leaveNeedsAnApproverAndBeginNotAfterEnd() throws Exception {
		staff();
		ApplyQJAddActivity a = leaveForm(-1);
		a.findViewById(R.id.btnOK).performClick();
		assertEquals("请选择审批人", ShadowToast.getTextOfLatestToast());

		ApplyQJAddActivity b = leaveForm(20);
		b.findViewById(R.id.lyAppr).performClick();
		answerPicker(b, BOSS, "张经理");
		b.findViewById(R.id.btnOK).performClick();
		assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());
		// Runs any posted main-looper work, so that a finish() queued by a submit would already
		// show in the isFinishing check.
		ShadowLooper.idleMainLooper();
		assertFalse(a.isFinishing() || b.isFinishing());
		assertEquals(0, StandIn.backend().coll("vac").size());
	}

	@Test
	public void companyFlowHidesTheApproverAndSubmitsWithoutOne() throws Exception {
		staff();
		// Saved before the form starts, so the screen can read the flag when it is created. With
		// the value 1 the approver row is hidden and a submission without an approver goes
		// through.
		SharePreferenceUtil.saveIntDataToSharePreference(RuntimeEnvironment.getApplication(), "flow_vacation", 1);
		ApplyQJAddActivity a = leaveForm(-1);
		assertFalse(a.findViewById(R.id.lyAppr).isShown());
		a.findViewById(R.id.btnOK).performClick();
		until(a::isFinishing);
		assertEquals(1, StandIn.backend().coll("vac").size());
	}

	@Test
	public void reimbursementAmountMustBeANumber() throws Exception {
		staff();
		ApplyBXAddActivity a = start(ApplyBXAddActivity.class, null);
		a.findViewById(R.id.lyType).performClick();
		chooseItem(0);
		((EditText) a.findViewById(R.id.etTotal)).setText("12元");
		a.findViewById(R.id.lyAppr).performClick();
		answerPicker(a, BOSS, "张经理");
		((EditText) a.findViewById(R.id.etDesc)).setText("打车");
		a.findViewById(R.id.btnOK).performClick();
		assertEquals("金额格式不正确", ShadowToast.getTextOfLatestToast());
		assertEquals(0, StandIn.backend().coll("rmbs").size());
	}

	@Test
	public void onlyTheCurrentApproverGetsTheApproveBar() throws Exception {
		staff();
		// The staff member's own application is opened twice with the same extras. The applicant
		// gets no approve bar. The boss, who is the chosen approver, gets the bar but not the
		// top-right button.
		LeaveTest.applyLeave("陪家人");
		String id = StandIn.backend().coll("vac").get(0).get("id").getAsString();
		Intent open = new Intent().putExtra(CommonDetailActivity.DATAID, id)
				.putExtra(CommonDetailActivity.DETAIL_TYPE, CommonDetailActivity.DETAILTYPE_QJ).putExtra(CommonDetailActivity.ISNEEDAPPR, true);
		CommonDetailActivity own = start(CommonDetailActivity.class, open);
		until(() -> rows(list(own)).size() > 0);
		assertFalse(own.findViewById(R.id.rlOpBottom).isShown());
		boss();
		CommonDetailActivity appr = start(CommonDetailActivity.class, new Intent(open));
		until(() -> rows(list(appr)).size() > 0);
		assertTrue(appr.findViewById(R.id.rlOpBottom).isShown());
		assertFalse(appr.findViewById(R.id.imgBtnRight).isShown());
	}

	@Test
	public void approvalNeedsACommentAndTheServerRefusesASecondOne() throws Exception {
		staff();
		LeaveTest.applyLeave("婚假");
		String id = StandIn.backend().coll("vac").get(0).get("id").getAsString();
		JSONObject boss = logIn("13900000001", "boss123");
		// The comment screen gets the record id, an "ok" result, from = 3 and flow branch 0. The
		// same intent is copied for both screen instances below.
		Intent open = new Intent().putExtra("ID", id).putExtra("result", "ok").putExtra("from", 3).putExtra("flow_branch_id", 0);
		open.setClass(RuntimeEnvironment.getApplication(), CommonAddCommentActivity.class);
		CommonAddCommentActivity empty = start(CommonAddCommentActivity.class, new Intent(open));
		((EditText) empty.findViewById(R.id.etComment)).setText("");
		empty.findViewById(R.id.btnOK).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		// The status must stay at the value the fresh application was stored with, which shows
		// that the empty comment sent nothing.
		assertEquals("6", StandIn.backend().coll("vac").get(0).get("status").getAsString());

		Answer first = new Answer();
		// Approves directly through the API as the boss. That makes the comment screen's next
		// submission a second approval, which the server refuses with a toast while the screen
		// stays open.
		cn.jpush.android.api.LeaveApi.apprLeave(boss.getString("token"), boss.getString("uid"), "20", id, "", "", "同意", "ok", first);
		assertTrue(first.await().status < 300);
		CommonAddCommentActivity again = start(CommonAddCommentActivity.class, new Intent(open));
		again.findViewById(R.id.btnOK).performClick();
		until(() -> "当前审批人不是你".equals(toast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void noPunchWithoutCompanyHours() throws Exception {
		staff();
		deviceCanLocate();
		// No weekTimetable call comes first, so the company has no hours. The button must end up
		// disabled, with its text ending in the not-set message.
		SignAddActivity a = start(SignAddActivity.class, new Intent().putExtra(SignAddActivity.ISADDLOC, false));
		Button ok = (Button) a.findViewById(R.id.btnOK);
		until(() -> ok.getText().toString().endsWith("还未设置考勤时间"));
		assertFalse(ok.isEnabled());
	}

	@Test
	public void noLocationCheckInBeforeTheDeviceHasAFix() throws Exception {
		staff();
		deviceCanLocate();
		// This is the ISADDLOC path, and deviceAt is never called, so there is no fix yet. A tap
		// must toast and must not create a "track" record.
		SignAddActivity a = start(SignAddActivity.class, new Intent().putExtra(SignAddActivity.ISADDLOC, true));
		a.findViewById(R.id.btnOK).performClick();
		assertEquals("还未定到当前位置", ShadowToast.getTextOfLatestToast());
		assertEquals(0, StandIn.backend().coll("track").size());
	}

	@Test
	public void exceptionApplyOfferedOnlyOnOnesOwnLateRecord() throws Exception {
		// Hours starting at 00:00 make any punch late. The boss then opens the staff member's
		// record and sees it marked late, but the exception-apply bar stays hidden because the
		// viewer is not the record's owner.
		weekTimetable("00:00", "", "23:59");
		staff();
		SignAddActivity a = SignTest.punchScreen();
		until(((Button) a.findViewById(R.id.btnOK))::isEnabled);
		a.findViewById(R.id.btnOK).performClick();
		until(a::isFinishing);
		JsonObject rec = StandIn.backend().coll("attend").get(0);
		boss();
		SignDetailActivity d = start(SignDetailActivity.class, new Intent().putExtra(SignDetailActivity.KQ_ID, rec.get("id").getAsString())
				.putExtra(SignDetailActivity.UID, STAFF));
		until(() -> texts(d.getWindow().getDecorView()).contains("晚到"));
		assertFalse(d.findViewById(R.id.bottomSubmit).isShown());
	}

	@Test
	public void demoAccountCannotChangeCompanyHours() throws Exception {
		boss();
		// Demo mode is switched on before the hours screen starts. After the confirmation the
		// screen must stay open and company entry 1 must hold no week entries. A missing "_wkcomp"
		// array counts as zero.
		SharePreferenceUtil.saveBooleanDataToSharePreference(RuntimeEnvironment.getApplication(), "ISDEMO", true);
		com.bravania.android.activity.sign.SignTimeSetActivity set = start(com.bravania.android.activity.sign.SignTimeSetActivity.class,
				new Intent().putExtra("FROM", 2));
		set.findViewById(R.id.tvClassTimeBegin).performClick();
		okDateTime();
		set.findViewById(R.id.tvClassTimeEnd).performClick();
		okDateTime();
		click(set.findViewById(R.id.bottomSubmit), "确定");
		ShadowLooper.idleMainLooper();
		assertFalse(set.isFinishing());
		assertEquals(0, StandIn.backend().coll("company").get(1).getAsJsonArray("_wkcomp") == null ? 0
				: StandIn.backend().coll("company").get(1).getAsJsonArray("_wkcomp").size());
	}

	/** Picks the named status in the list screen's top status menu. */
	static void filterStatus(android.app.Activity list, String status) {
		// Opens the newest popup window and scans its first list. For each adapter position it
		// builds a fresh row view and clicks the first row whose text contains the status. An
		// unknown status throws AssertionError, so a test cannot silently go unfiltered.
		list.findViewById(R.id.lyStatus).performClick();
		android.widget.PopupWindow pop = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		android.widget.ListView lv = firstList(pop.getContentView());
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (texts(lv.getAdapter().getView(i, null, lv)).contains(status)) {
				// The position is passed as both the position and the id.
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				return;
			}
		throw new AssertionError("no status " + status);
	}

	@Test
	public void leaveListsFilterByStatus() throws Exception {
		staff();
		LeaveTest.applyLeave("已批的假");
		LeaveTest.applyLeave("待批的假");
		JSONObject boss = logIn("13900000001", "boss123");
		Answer ok = new Answer();
		// Entry 0 of "vac" is the first application made above, the one titled as already
		// approved.
		cn.jpush.android.api.LeaveApi.apprLeave(boss.getString("token"), BOSS, "20", StandIn.backend().coll("vac").get(0).get("id").getAsString(),
				"", "", "同意", "ok", ok);
		assertTrue(ok.await().status < 300);

		com.bravania.android.activity.apply.qj.ApplyQJMainActivity appr = start(com.bravania.android.activity.apply.qj.ApplyQJMainActivity.class,
				new Intent().putExtra("LOADDATA_TYPE", 2));
		assertEquals(2, rows(list(appr), 2).size());
		filterStatus(appr, "已通过");
		until(() -> rows(list(appr)).size() == 1);
		assertTrue(rows(list(appr)).get(0).contains("已批的假"));

		staff();
		com.bravania.android.activity.apply.qj.ApplyQJMainActivity mine = start(com.bravania.android.activity.apply.qj.ApplyQJMainActivity.class,
				new Intent().putExtra("LOADDATA_TYPE", 1));
		assertEquals(2, rows(list(mine), 2).size());
		filterStatus(mine, "审批中");
		until(() -> rows(list(mine)).size() == 1);
		assertTrue(rows(list(mine)).get(0).contains("待批的假"));
	}
}
