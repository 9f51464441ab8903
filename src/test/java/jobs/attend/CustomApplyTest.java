/*
 * Drives the custom application screens through Robolectric. Each test fills the add form, submits
 * it and waits for the form to finish. It then checks the record in the backend's "aply"
 * collection, and what the list or detail screens show. The tests call staff() before applying and
 * boss() before opening the approver's views, so each screen is started after the matching call.
 * In the first test, optional fields are added before the time and amount rows are checked and
 * filled.
 */
package jobs.attend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bravania.android.R;
import com.bravania.android.activity.apply.cus.ApplyCusAddActivity;
import com.bravania.android.activity.apply.cus.ApplyCusMainActivity;
import com.bravania.android.activity.apply.cus.ApplyCusModelListActivity;
import com.bravania.android.activity.common.CommonDetailActivity;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.StandIn;

/** Custom application (自定义申请): extra fields, apply, mine and the approver's list. */
public class CustomApplyTest extends AttendTestBase {

	@Test
	public void applyWithTimeAndAmountShowsUnderMineAndTheApproversList() throws Exception {
		staff();
		ApplyCusAddActivity a = start(ApplyCusAddActivity.class, null);
		a.findViewById(R.id.lyAddField).performClick();
		ApplyCusModelListActivity fields = next(a);
		ListView lv = (ListView) fields.findViewById(R.id.lvDatas);
		// Positions 1 and 2 of the field model list are clicked. The asserts below show that these
		// two choices make the time row and the total row appear on the form.
		for (int i : new int[] { 1, 2 }) lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, 0);
		click(fields.getWindow().getDecorView(), "确定");
		// The form started the field list for a result, and Robolectric does not deliver that
		// result between the activities by itself. So the result code and intent the list set on
		// 确定 are fed back to the form by hand.
		org.robolectric.Shadows.shadowOf(a).receiveResult(org.robolectric.Shadows.shadowOf(a).getNextStartedActivityForResult().intent,
				org.robolectric.Shadows.shadowOf(fields).getResultCode(), org.robolectric.Shadows.shadowOf(fields).getResultIntent());
		// Checked before filling, because etTotal and the time rows are only filled after these
		// rows show.
		assertTrue(a.findViewById(R.id.lyTime).isShown());
		assertTrue(a.findViewById(R.id.lyTotal).isShown());

		((EditText) a.findViewById(R.id.etTitle)).setText("采购电脑");
		((EditText) a.findViewById(R.id.etDesc)).setText("新员工用");
		// Each time row opens a picker that okDateTime() confirms. The stored start_time must
		// contain T08:00:, so the confirmed start lands on 08:00.
		a.findViewById(R.id.lyBeginTime).performClick();
		okDateTime();
		a.findViewById(R.id.lyEndTime).performClick();
		okDateTime();
		((EditText) a.findViewById(R.id.etTotal)).setText("5000");
		a.findViewById(R.id.lyAppr).performClick();
		answerPicker(a, BOSS, "张经理");
		a.findViewById(R.id.btnOK).performClick();
		// Submission is asynchronous. Waiting for the form to finish comes before the backend is
		// read, so the record exists by then.
		until(a::isFinishing);

		// get(0) reads the single submitted record. Its amount is compared as a string, so a
		// stored 5000 prints as "5000", while 5000.0 would fail.
		JsonObject r = StandIn.backend().coll("aply").get(0);
		assertEquals("采购电脑", r.get("title").getAsString());
		assertEquals("5000", r.get("amount").getAsString());
		assertEquals(BOSS, r.get("approval_id").getAsString());
		assertTrue(r.get("start_time").getAsString().contains("T08:00:"));

		// LOADDATA_TYPE 1 opens the applicant's own list. Type 2, after boss(), opens the list
		// awaiting approval. The first row's text must mention the title.
		ApplyCusMainActivity mine = start(ApplyCusMainActivity.class, new Intent().putExtra(ApplyCusMainActivity.LOADDATA_TYPE, 1));
		List<String> rows = rows(list(mine), 1);
		assertTrue(rows.get(0), rows.get(0).contains("采购电脑"));

		boss();
		ApplyCusMainActivity appr = start(ApplyCusMainActivity.class, new Intent().putExtra(ApplyCusMainActivity.LOADDATA_TYPE, 2));
		rows = rows(list(appr), 1);
		assertTrue(rows.get(0), rows.get(0).contains("采购电脑"));
	}

	@Test
	public void approverAgreesFromTheListRow() throws Exception {
		staff();
		ApplyCusAddActivity a = start(ApplyCusAddActivity.class, null);
		((EditText) a.findViewById(R.id.etTitle)).setText("借用投影仪");
		((EditText) a.findViewById(R.id.etDesc)).setText("周会用");
		a.findViewById(R.id.lyAppr).performClick();
		answerPicker(a, BOSS, "张经理");
		a.findViewById(R.id.btnOK).performClick();
		until(a::isFinishing);

		boss();
		ApplyCusMainActivity appr = start(ApplyCusMainActivity.class, new Intent().putExtra(ApplyCusMainActivity.LOADDATA_TYPE, 2));
		ListView lv = list(appr);
		rows(lv, 1);
		// The adapter position getHeaderViewsCount() is the first data row past any header views.
		android.view.View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		// In the approver's list, the row's lyOption area must be visible. lyApprOK inside it
		// opens the comment screen.
		assertTrue(row.findViewById(R.id.lyOption).getVisibility() == android.view.View.VISIBLE);
		row.findViewById(R.id.lyApprOK).performClick();
		com.bravania.android.activity.common.CommonAddCommentActivity comment = next(appr);
		comment.findViewById(R.id.btnOK).performClick();
		until(comment::isFinishing);
		// Confirming with an empty comment leaves the record at status "5", the value LeaveTest
		// expects after an agree.
		assertEquals("5", StandIn.backend().coll("aply").get(0).get("status").getAsString());
	}

	/** The detail of a pending application lists its approver once, as 审批中. */
	@Test
	public void detailListsThePendingApproverOnce() throws Exception {
		staff();
		ApplyCusAddActivity a = start(ApplyCusAddActivity.class, null);
		((EditText) a.findViewById(R.id.etTitle)).setText("申请门禁卡");
		((EditText) a.findViewById(R.id.etDesc)).setText("新办公室");
		a.findViewById(R.id.lyAppr).performClick();
		answerPicker(a, BOSS, "张经理");
		a.findViewById(R.id.btnOK).performClick();
		until(a::isFinishing);

		// DATAID carries the stored record's id. DETAIL_TYPE selects the custom-application layout
		// of the shared detail screen.
		CommonDetailActivity d = start(CommonDetailActivity.class,
				new Intent().putExtra(CommonDetailActivity.DATAID, StandIn.backend().coll("aply").get(0).get("id").getAsString())
						.putExtra(CommonDetailActivity.DETAIL_TYPE, CommonDetailActivity.DETAILTYPE_APPLYCUSTOM));
		// Exactly two rows are expected, and the second must name the approver with 审批中. A
		// duplicated approver row would make the size check fail.
		List<String> rows = rows(list(d), 2);
		assertEquals(rows.toString(), 2, rows.size());
		assertTrue(rows.get(1), rows.get(1).contains("张经理") && rows.get(1).contains("审批中"));
	}
}
