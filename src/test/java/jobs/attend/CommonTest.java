package jobs.attend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.bravania.android.R;
import com.bravania.android.activity.apply.qj.ApplyQJAddActivity;
import com.bravania.android.activity.apply.qj.ApplyQJMainActivity;
import com.bravania.android.activity.common.CommonApplyApprMainActivity;
import com.bravania.android.activity.common.CommonDetailActivity;
import com.bravania.android.activity.common.MySubUserListActivity;
import com.bravania.android.activity.common.select.CommonSelectTabActivity;
import com.bravania.android.activity.common.select.CommonSelectedListActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.StandIn;

/** The common screens: the applications hub, detail delete, the user picker, subordinates, gender. */
public class CommonTest extends AttendTestBase {

	@Test
	public void hubPlusOpensTheLeaveForm() throws Exception {
		staff();
		CommonApplyApprMainActivity hub = start(CommonApplyApprMainActivity.class,
				new Intent().putExtra(CommonApplyApprMainActivity.TYPE, CommonApplyApprMainActivity.TYPE_APPLY));
		hub.findViewById(R.id.imgBtnRight).performClick();
		chooseInDialog("请假申请");
		assertEquals(ApplyQJAddActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void approvalHubLeadsToTheLeavesToApprove() throws Exception {
		staff();
		LeaveTest.applyLeave("回老家");
		boss();
		CommonApplyApprMainActivity hub = start(CommonApplyApprMainActivity.class,
				new Intent().putExtra(CommonApplyApprMainActivity.TYPE, CommonApplyApprMainActivity.TYPE_APPR));
		ListView lv = list(hub);
		assertTrue(rows(lv).toString(), rows(lv).get(0).contains("请假审批"));
		clickRow(lv, 0);
		ApplyQJMainActivity appr = next(hub);
		assertTrue(rows(list(appr), 1).get(0).contains("回老家"));
	}

	@Test
	public void ownerDeletesALeaveFromItsDetail() throws Exception {
		staff();
		LeaveTest.applyLeave("取消的假");
		String id = StandIn.backend().coll("vac").get(0).get("id").getAsString();
		CommonDetailActivity d = start(CommonDetailActivity.class, new Intent().putExtra(CommonDetailActivity.DATAID, id)
				.putExtra(CommonDetailActivity.DETAIL_TYPE, CommonDetailActivity.DETAILTYPE_QJ).putExtra(CommonDetailActivity.ISCANDEL, true));
		until(() -> d.findViewById(R.id.imgBtnRight).isShown() && rows(list(d)).size() > 0);
		d.findViewById(R.id.imgBtnRight).performClick();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		until(d::isFinishing);
		assertEquals(0, StandIn.backend().coll("vac").size());
	}

	@Test
	public void pickerReturnsTheChosenColleague() throws Exception {
		staff();
		CommonSelectTabActivity pick = start(CommonSelectTabActivity.class, new Intent().putExtra("isSignSel", true).putExtra("type", 10));
		ListView lv = list(pick);
		until(() -> rows(lv).toString().contains("张经理"));
		List<String> rows = rows(lv);
		int i = rows.get(0).contains("张经理") ? 0 : 1;
		clickRow(lv, i);
		pick.findViewById(R.id.btnOK).performClick();
		assertTrue(pick.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		assertEquals(BOSS, shadowOf(pick).getResultIntent().getStringExtra("uid"));
		assertEquals("张经理", shadowOf(pick).getResultIntent().getStringExtra("name"));
	}

	@Test
	public void pickerReturnsOnlyThoseStillTicked() throws Exception {
		boss();
		CommonSelectTabActivity pick = start(CommonSelectTabActivity.class, new Intent().putExtra("isSignSel", false).putExtra("type", 200));
		((android.support.v4.view.ViewPager) pick.findViewById(R.id.pager)).setCurrentItem(1);
		android.widget.ExpandableListView ex = (android.widget.ExpandableListView) pick.findViewById(R.id.expLvDatas);
		until(() -> childOf(ex, "业务部", "李员工") >= 0 && childOf(ex, "管理部", "张经理") >= 0);
		for (String[] p : new String[][] { { "管理部", "张经理" }, { "业务部", "李员工" }, { "管理部", "张经理" } }) {
			int flat = childOf(ex, p[0], p[1]);
			ex.performItemClick(ex.getAdapter().getView(flat, null, ex), flat, ex.getAdapter().getItemId(flat));
		}
		pick.findViewById(R.id.btnOK).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		assertEquals(STAFF, shadowOf(pick).getResultIntent().getStringExtra("uid"));
		assertEquals("李员工", shadowOf(pick).getResultIntent().getStringExtra("name"));
	}

	/** The flat list position of the named user under the named group, or -1. */
	static int childOf(android.widget.ExpandableListView ex, String group, String user) {
		android.widget.ExpandableListAdapter ad = ex.getExpandableListAdapter();
		if (ad == null) return -1;
		for (int g = 0; g < ad.getGroupCount(); g++) {
			if (!texts(ad.getGroupView(g, true, null, ex)).contains(group)) continue;
			ex.expandGroup(g);
			for (int c = 0; c < ad.getChildrenCount(g); c++)
				if (texts(ad.getChildView(g, c, c == ad.getChildrenCount(g) - 1, null, ex)).contains(user))
					return ex.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(g, c));
		}
		return -1;
	}

	@Test
	public void bossSeesSubordinates() throws Exception {
		boss();
		MySubUserListActivity subs = start(MySubUserListActivity.class, new Intent().putExtra(MySubUserListActivity.FROM_TYPE, MySubUserListActivity.FROM_CUS));
		List<String> rows = rows(list(subs), 1);
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("李员工"));
		clickRow(list(subs), 0);
		Intent open = shadowOf(subs).getNextStartedActivity();
		assertEquals(STAFF, open.getStringExtra("TUID"));
		assertEquals(7, open.getIntExtra("LOADDATATYPE", 0));
	}

	@Test
	public void changeMyGender() throws Exception {
		staff();
		CommonSelectedListActivity sex = start(CommonSelectedListActivity.class,
				new Intent().putExtra("SELECTED_TYPE", CommonSelectedListActivity.SELECTED_SEX));
		ListView lv = (ListView) sex.findViewById(R.id.lvDatas);
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		sex.findViewById(R.id.imgBtnRight).performClick();
		until(sex::isFinishing);
		for (com.google.gson.JsonObject u : StandIn.backend().coll("user"))
			if (STAFF.equals(u.get("uid").getAsString())) assertEquals("0", u.get("gender").getAsString());
	}
}
