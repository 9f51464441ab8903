/*
 * Exercises the leave flow. The applicant submits the form through applyLeave, the record lands in
 * the backend's "vac" collection, and the approver then acts on it from a list or from
 * CommonDetailActivity. The approval actions shown here go through CommonAddCommentActivity, and
 * their outcome is read back from the record's status, _approval and approvals fields.
 * sentBackThenEdit is also used by ReimburseTest. Given a detail intent for an already submitted
 * record, it has the approver send the record back and returns the applicant's edit form.
 */
package jobs.attend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bravania.android.R;
import com.bravania.android.activity.apply.qj.ApplyQJAddActivity;
import com.bravania.android.activity.apply.qj.ApplyQJMainActivity;
import com.bravania.android.activity.common.CommonAddCommentActivity;
import com.bravania.android.activity.common.CommonDetailActivity;
import com.bravania.android.activity.common.select.CommonSelectTabActivity;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;

import server.StandIn;

/** Leave (请假): apply, see it under mine and the approver's list, approve it from the detail. */
public class LeaveTest extends AttendTestBase {

	/** Staff fills the leave form (type, times, approver, reason) and submits it. */
	static ApplyQJAddActivity applyLeave(String reason, String... cc) throws Exception {
		// The caller picks the user before this runs. The approver is always BOSS. cc, when given,
		// must hold a uid at index 0 and a display name at index 1.
		ApplyQJAddActivity a = start(ApplyQJAddActivity.class, null);
		a.findViewById(R.id.lyType).performClick();
		// Type position 1 is chosen, and the first test expects vac_type "2". The stored code
		// comes out one above the position.
		chooseItem(1);
		a.findViewById(R.id.lyBeginTime).performClick();
		// Both pickers are confirmed unchanged, yet the first test expects start_time at 08:00 and
		// end_time at 18:00.
		okDateTime();
		a.findViewById(R.id.lyEndTime).performClick();
		okDateTime();
		a.findViewById(R.id.lyAppr).performClick();
		answerPicker(a, BOSS, "张经理");
		// With no cc arguments the CC row is never opened. With only one value, cc[1] throws
		// ArrayIndexOutOfBoundsException.
		if (cc.length > 0) {
			a.findViewById(R.id.lyCC).performClick();
			answerPicker(a, cc[0], cc[1]);
		}
		((EditText) a.findViewById(R.id.etReason)).setText(reason);
		a.findViewById(R.id.btnOK).performClick();
		until(a::isFinishing);
		return a;
	}

	@Test
	public void applyLeaveShowsUnderMineAndTheApproversList() throws Exception {
		staff();
		ApplyQJAddActivity add = applyLeave("家中有事");
		// RESULT_OK is the code the submitted form leaves for its caller.
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		JsonObject vac = StandIn.backend().coll("vac").get(0);
		assertEquals("2", vac.get("vac_type").getAsString());
		assertEquals(BOSS, vac.get("approval_id").getAsString());
		assertTrue(vac.get("start_time").getAsString().contains("T08:00:"));
		assertTrue(vac.get("end_time").getAsString().contains("T18:00:"));

		// LOADDATA_TYPE selects the list: 1 for mine, 2 for awaiting my approval, 3 for copies, as
		// the CC test uses.
		ApplyQJMainActivity mine = start(ApplyQJMainActivity.class, new Intent().putExtra(ApplyQJMainActivity.LOADDATA_TYPE, 1));
		List<String> rows = rows(list(mine), 1);
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("家中有事"));

		boss();
		ApplyQJMainActivity appr = start(ApplyQJMainActivity.class, new Intent().putExtra(ApplyQJMainActivity.LOADDATA_TYPE, 2));
		rows = rows(list(appr), 1);
		assertTrue(rows.get(0), rows.get(0).contains("家中有事"));
	}

	@Test
	public void approverAgreesFromTheDetail() throws Exception {
		staff();
		applyLeave("看病");
		boss();
		ApplyQJMainActivity appr = start(ApplyQJMainActivity.class, new Intent().putExtra(ApplyQJMainActivity.LOADDATA_TYPE, 2));
		ListView lv = list(appr);
		rows(lv, 1);
		clickRow(lv, 0);
		CommonDetailActivity detail = next(appr);
		// Waiting for rlOpBottom keeps the agree click from landing before the action bar is
		// shown.
		until(() -> detail.findViewById(R.id.rlOpBottom).isShown());
		detail.findViewById(R.id.lyAgree).performClick();
		CommonAddCommentActivity comment = next(detail);
		comment.findViewById(R.id.btnOK).performClick();
		until(comment::isFinishing);
		JsonObject vac = StandIn.backend().coll("vac").get(0);
		// After a plain agree, status is "5" and the first approval's result is "ok". Naming a
		// next approver gives "6" instead, as the next test shows.
		assertEquals("5", vac.get("status").getAsString());
		assertEquals("ok", vac.getAsJsonArray("approvals").get(0).getAsJsonObject().get("result").getAsString());
	}

	@Test
	public void approverAgreesAndNamesTheNextApproverWhoHandsItBack() throws Exception {
		staff();
		applyLeave("出差");
		boss();
		String id = StandIn.backend().coll("vac").get(0).get("id").getAsString();
		// ISNEEDAPPR opens the detail directly in approving mode, without the list. The same
		// intent is reused when the second approver opens it.
		Intent toApprove = new Intent().putExtra(CommonDetailActivity.DATAID, id)
				.putExtra(CommonDetailActivity.DETAIL_TYPE, CommonDetailActivity.DETAILTYPE_QJ).putExtra(CommonDetailActivity.ISNEEDAPPR, true);
		CommonDetailActivity detail = start(CommonDetailActivity.class, toApprove);
		until(() -> detail.findViewById(R.id.rlOpBottom).isShown());
		detail.findViewById(R.id.lyAgree).performClick();
		CommonAddCommentActivity comment = next(detail);
		((android.widget.CheckBox) comment.findViewById(R.id.chkResponse)).setChecked(true);
		comment.findViewById(R.id.btnOK).performClick();
		CommonSelectTabActivity pick = next(comment);
		ListView lv = list(pick);
		// Picker row order is not fixed. The test waits for the staff name, then clicks whichever
		// of the first two rows holds it.
		until(() -> rows(lv).toString().contains("李员工"));
		clickRow(lv, rows(lv).get(0).contains("李员工") ? 0 : 1);
		pick.findViewById(R.id.btnOK).performClick();
		until(pick::isFinishing);
		JsonObject vac = StandIn.backend().coll("vac").get(0);
		// After forwarding, status is "6", _approval holds STAFF as the current approver, and the
		// first approvals entry records the boss's ok.
		assertEquals("6", vac.get("status").getAsString());
		assertEquals(STAFF, vac.get("_approval").getAsString());
		assertEquals("ok", vac.getAsJsonArray("approvals").get(0).getAsJsonObject().get("result").getAsString());

		staff();
		CommonDetailActivity second = start(CommonDetailActivity.class, toApprove);
		until(() -> second.findViewById(R.id.rlOpBottom).isShown());
		// lyPrevios hands the record back. Afterwards _approval returns to BOSS and a second
		// approvals entry reads "previous".
		second.findViewById(R.id.lyPrevios).performClick();
		CommonAddCommentActivity back = next(second);
		((EditText) back.findViewById(R.id.etComment)).setText("请经理再定");
		back.findViewById(R.id.btnOK).performClick();
		until(back::isFinishing);
		assertEquals(BOSS, vac.get("_approval").getAsString());
		assertEquals("previous", vac.getAsJsonArray("approvals").get(1).getAsJsonObject().get("result").getAsString());
	}

	/** Its first approver (boss) hands the application back (转交); its applicant (staff) opens the detail and chooses 编辑: the form. */
	static <T extends Activity> T sentBackThenEdit(Intent toDetail) throws Exception {
		// The boss is the first approver, so this lyPrevios has no earlier approver to return to.
		boss();
		CommonDetailActivity detail = start(CommonDetailActivity.class, toDetail);
		until(() -> detail.findViewById(R.id.rlOpBottom).isShown());
		detail.findViewById(R.id.lyPrevios).performClick();
		CommonAddCommentActivity back = next(detail);
		((EditText) back.findViewById(R.id.etComment)).setText("请修改");
		back.findViewById(R.id.btnOK).performClick();
		until(back::isFinishing);
		staff();
		CommonDetailActivity mine = start(CommonDetailActivity.class, toDetail);
		// Waiting for more than one detail row lets the menu act on a loaded record.
		until(() -> rows(list(mine)).size() > 1);
		mine.findViewById(R.id.imgBtnRight).performClick();
		chooseInDialog("编辑");
		// The generic return type takes the caller's variable type. Assigning it to an activity
		// other than the one 编辑 opens fails with ClassCastException.
		return next(mine);
	}

	/** The first approver's 转交 has no approver before him: back to the applicant (8, 复议中), whose edit makes it pending again. */
	@Test
	public void firstApproversPreviousLetsTheApplicantEditItToPendingAgain() throws Exception {
		staff();
		applyLeave("调休");
		// This intent has no ISNEEDAPPR. The approval bar is still expected once the boss opens
		// it.
		Intent toDetail = new Intent().putExtra(CommonDetailActivity.DATAID, StandIn.backend().coll("vac").get(0).get("id").getAsString())
				.putExtra(CommonDetailActivity.DETAIL_TYPE, CommonDetailActivity.DETAILTYPE_QJ);
		ApplyQJAddActivity edit = sentBackThenEdit(toDetail);
		// The edit form must come back with the approver's display name filled in.
		assertEquals("张经理", ((android.widget.TextView) edit.findViewById(R.id.tvAppr)).getText().toString());
		((EditText) edit.findViewById(R.id.etReason)).setText("调休，下周");
		edit.findViewById(R.id.btnOK).performClick();
		until(edit::isFinishing);

		boss();
		CommonDetailActivity again = start(CommonDetailActivity.class, toDetail);
		until(() -> again.findViewById(R.id.rlOpBottom).isShown());
		// Status "6" after the edit shows the record is pending with the approver again.
		assertEquals("6", StandIn.backend().coll("vac").get(0).get("status").getAsString());
	}

	/** An edit that leaves the CC alone sends its recipients' uids, not their nicknames. */
	@Test
	public void editKeepsTheCcRecipients() throws Exception {
		staff();
		// BOSS doubles as the CC recipient, with his display name as the picker answer.
		applyLeave("调休", BOSS, "张经理");
		ApplyQJAddActivity edit = sentBackThenEdit(new Intent().putExtra(CommonDetailActivity.DATAID, StandIn.backend().coll("vac").get(0)
				.get("id").getAsString()).putExtra(CommonDetailActivity.DETAIL_TYPE, CommonDetailActivity.DETAILTYPE_QJ));
		edit.findViewById(R.id.btnOK).performClick();
		until(edit::isFinishing);
		// cc_ids must still be a JSON array holding the uid, for example ["<BOSS uid>"], not the
		// display name.
		assertEquals("[\"" + BOSS + "\"]", StandIn.backend().coll("vac").get(0).get("cc_ids").toString());
	}

	@Test
	public void ccdColleagueSeesTheLeaveInTheCopiesList() throws Exception {
		// Here the boss applies, with type position 2, himself as approver and STAFF on CC. The
		// staff user then checks list type 3.
		boss();
		ApplyQJAddActivity a = start(ApplyQJAddActivity.class, null);
		a.findViewById(R.id.lyType).performClick();
		chooseItem(2);
		a.findViewById(R.id.lyBeginTime).performClick();
		okDateTime();
		a.findViewById(R.id.lyEndTime).performClick();
		okDateTime();
		a.findViewById(R.id.lyAppr).performClick();
		answerPicker(a, BOSS, "张经理");
		a.findViewById(R.id.lyCC).performClick();
		answerPicker(a, STAFF, "李员工");
		((EditText) a.findViewById(R.id.etReason)).setText("年假旅行");
		a.findViewById(R.id.btnOK).performClick();
		until(a::isFinishing);
		staff();
		ApplyQJMainActivity cc = start(ApplyQJMainActivity.class, new Intent().putExtra(ApplyQJMainActivity.LOADDATA_TYPE, 3));
		List<String> rows = rows(list(cc), 1);
		assertTrue(rows.get(0), rows.get(0).contains("年假旅行"));
	}
}
