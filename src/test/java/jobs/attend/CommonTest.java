/*
 * Drives the app's shared screens under Robolectric against the StandIn backend, first logging in
 * as company 20's staff member or boss. Each test starts an activity with intent extras and waits
 * with until or rows for the asynchronous list loads. It then clicks rows and buttons and checks
 * one of three things: the next started activity, the activity's result intent, or the records in
 * StandIn.backend(). The helpers tabView, picked and childOf reach into the user picker's tab
 * fragments, its strip of picked people and its expandable lists.
 */
package jobs.attend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.bravania.android.R;
import com.bravania.android.activity.apply.qj.ApplyQJAddActivity;
import com.bravania.android.activity.apply.qj.ApplyQJMainActivity;
import com.bravania.android.activity.common.CommonApplyApprMainActivity;
import com.bravania.android.activity.common.CommonDetailActivity;
import com.bravania.android.activity.common.MySubUserListActivity;
import com.bravania.android.activity.common.select.CommomSelectAllUserFragment;
import com.bravania.android.activity.common.select.CommonSelectDepFragment;
import com.bravania.android.activity.common.select.CommonSelectRoleFragment;
import com.bravania.android.activity.common.select.CommonSelectTabActivity;
import com.bravania.android.activity.common.select.CommonSelectedListActivity;

import com.google.gson.JsonObject;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
		// The leave form is only started, not built, so the test checks the started intent's class
		// name.
		assertEquals(ApplyQJAddActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void approvalHubLeadsToTheLeavesToApprove() throws Exception {
		staff();
		LeaveTest.applyLeave("回老家");
		// The boss login replaces the staff login that was saved, so the hub loads as the boss.
		boss();
		CommonApplyApprMainActivity hub = start(CommonApplyApprMainActivity.class,
				new Intent().putExtra(CommonApplyApprMainActivity.TYPE, CommonApplyApprMainActivity.TYPE_APPR));
		ListView lv = list(hub);
		// The rows are passed as the failure message, so a mismatch shows what the list held.
		assertTrue(rows(lv).toString(), rows(lv).get(0).contains("请假审批"));
		clickRow(lv, 0);
		ApplyQJMainActivity appr = next(hub);
		assertTrue(rows(list(appr), 1).get(0).contains("回老家"));
	}

	@Test
	public void ownerDeletesALeaveFromItsDetail() throws Exception {
		staff();
		LeaveTest.applyLeave("取消的假");
		// applyLeave leaves exactly one record in the "vac" collection, and its id opens that
		// record's detail.
		String id = StandIn.backend().coll("vac").get(0).get("id").getAsString();
		CommonDetailActivity d = start(CommonDetailActivity.class, new Intent().putExtra(CommonDetailActivity.DATAID, id)
				.putExtra(CommonDetailActivity.DETAIL_TYPE, CommonDetailActivity.DETAILTYPE_QJ).putExtra(CommonDetailActivity.ISCANDEL, true));
		// The test waits for both the right button and the loaded rows before clicking.
		until(() -> d.findViewById(R.id.imgBtnRight).isShown() && rows(list(d)).size() > 0);
		d.findViewById(R.id.imgBtnRight).performClick();
		// Confirms the deletion dialog; the activity finishes once the delete is answered, and the
		// collection is then empty.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		until(d::isFinishing);
		assertEquals(0, StandIn.backend().coll("vac").size());
	}

	@Test
	public void pickerReturnsTheChosenColleague() throws Exception {
		staff();
		// With isSignSel true the picker takes one person, as the single-pick test below relies
		// on.
		CommonSelectTabActivity pick = start(CommonSelectTabActivity.class, new Intent().putExtra("isSignSel", true).putExtra("type", 10));
		ListView lv = list(pick);
		until(() -> rows(lv).toString().contains("张经理"));
		List<String> rows = rows(lv);
		// Row order isn't fixed, so the target is taken from row 0 or row 1.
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
		// isSignSel false allows several picks; tab 1 is the department tab,
		// CommonSelectDepFragment.
		CommonSelectTabActivity pick = start(CommonSelectTabActivity.class, new Intent().putExtra("isSignSel", false).putExtra("type", 200));
		((android.support.v4.view.ViewPager) pick.findViewById(R.id.pager)).setCurrentItem(1);
		android.widget.ExpandableListView ex = (android.widget.ExpandableListView) pick.findViewById(R.id.expLvDatas);
		until(() -> childOf(ex, "业务部", "李员工") >= 0 && childOf(ex, "管理部", "张经理") >= 0);
		// The manager is ticked, the staff member ticked, then the manager clicked again to
		// untick, so only STAFF is returned.
		for (String[] p : new String[][] { { "管理部", "张经理" }, { "业务部", "李员工" }, { "管理部", "张经理" } }) {
			int flat = childOf(ex, p[0], p[1]);
			ex.performItemClick(ex.getAdapter().getView(flat, null, ex), flat, ex.getAdapter().getItemId(flat));
		}
		pick.findViewById(R.id.btnOK).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		assertEquals(STAFF, shadowOf(pick).getResultIntent().getStringExtra("uid"));
		assertEquals("李员工", shadowOf(pick).getResultIntent().getStringExtra("name"));
	}

	/** Boss turns the phone on a pick-one picker; on each tab, ticking a second colleague still unticks the first. */
	@Test
	public void singlePickerStaysSingleAfterRotation() throws Exception {
		for (JsonObject u : StandIn.backend().coll("user")) // 李员工 also gets 张经理's role, so the role tab lists both
			if (STAFF.equals(u.get("uid").getAsString())) u.getAsJsonArray("_roles").add("24");
		boss();
		// The controller is kept so the same activity can be recreated later as if rotated.
		ActivityController<CommonSelectTabActivity> c = Robolectric.buildActivity(CommonSelectTabActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				CommonSelectTabActivity.class).putExtra("isSignSel", true).putExtra("type", 200)).setup();
		((ViewPager) c.get().findViewById(R.id.pager)).setCurrentItem(2);
		// Rotating only after the role tab has loaded checks that the restored fragments keep
		// single-pick behaviour.
		until(() -> childOf((ExpandableListView) tabView(c.get(), CommonSelectRoleFragment.class).findViewById(R.id.expLvDatas), "总经理", "李员工") >= 0);
		c.recreate();
		CommonSelectTabActivity pick = c.get();
		// The loop visits tab 2, the role tab, and then tab 1, the department tab.
		for (int tab = 2; tab >= 1; tab--) {
			((ViewPager) pick.findViewById(R.id.pager)).setCurrentItem(tab);
			ExpandableListView ex = (ExpandableListView) tabView(pick, tab == 2 ? CommonSelectRoleFragment.class : CommonSelectDepFragment.class)
					.findViewById(R.id.expLvDatas);
			// On each tab the manager is ticked before the staff member, so single pick must leave
			// only the second.
			String[][] picks = tab == 2 ? new String[][] { { "总经理", "张经理" }, { "总经理", "李员工" } } : new String[][] { { "管理部", "张经理" }, { "业务部", "李员工" } };
			until(() -> childOf(ex, picks[0][0], picks[0][1]) >= 0 && childOf(ex, picks[1][0], picks[1][1]) >= 0);
			for (String[] p : picks) {
				int flat = childOf(ex, p[0], p[1]);
				ex.performItemClick(ex.getAdapter().getView(flat, null, ex), flat, ex.getAdapter().getItemId(flat));
			}
			assertEquals("[李员工]", picked(pick).toString());
		}
		((ViewPager) pick.findViewById(R.id.pager)).setCurrentItem(0);
		ListView lv = ((PullToRefreshListView) tabView(pick, CommomSelectAllUserFragment.class).findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		until(() -> rows(lv).toString().contains("张经理") && rows(lv).toString().contains("李员工"));
		// The rows are re-read before each click and each person is found in row 0 or row 1; the
		// manager goes first, so the staff member should replace them.
		clickRow(lv, rows(lv).get(0).contains("张经理") ? 0 : 1);
		clickRow(lv, rows(lv).get(0).contains("李员工") ? 0 : 1);
		assertEquals("[李员工]", picked(pick).toString());
	}

	/** The view of the picker's tab fragment of the given kind, once it has one. */
	static android.view.View tabView(CommonSelectTabActivity a, Class<? extends Fragment> c) throws Exception {
		// A one-slot array lets the lambda hand the found view back out of until.
		final android.view.View[] v = new android.view.View[1];
		until(() -> {
			for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f) && (v[0] = f.getView()) != null) return true;
			return false;
		});
		return v[0];
	}

	/** The names in the picker's strip of picked people. */
	static List<String> picked(CommonSelectTabActivity a) {
		Adapter ad = ((AdapterView<?>) a.findViewById(R.id.hlvDatas)).getAdapter();
		List<String> l = new ArrayList<String>();
		// Each strip item is built with no parent and no recycled view, and its tvSelectedValue
		// text is read.
		for (int i = 0; i < ad.getCount(); i++) l.add(((android.widget.TextView) ad.getView(i, null, null).findViewById(R.id.tvSelectedValue)).getText().toString());
		return l;
	}

	/** The flat list position of the named user under the named group, or -1. */
	static int childOf(android.widget.ExpandableListView ex, String group, String user) {
		android.widget.ExpandableListAdapter ad = ex.getExpandableListAdapter();
		// The adapter is null until the tab has loaded, and -1 then keeps until polling.
		if (ad == null) return -1;
		for (int g = 0; g < ad.getGroupCount(); g++) {
			if (!texts(ad.getGroupView(g, true, null, ex)).contains(group)) continue;
			// Expanding the group gives its children flat positions that performItemClick can use.
			// For example, with no header views and only group 1 expanded, its child 0 sits at
			// flat position 2, after group rows 0 and 1.
			ex.expandGroup(g);
			for (int c = 0; c < ad.getChildrenCount(g); c++)
				if (texts(ad.getChildView(g, c, c == ad.getChildrenCount(g) - 1, null, ex)).contains(user))
					return ex.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(g, c));
		}
		// -1 also covers a group or user that isn't there.
		return -1;
	}

	@Test
	public void bossSeesSubordinates() throws Exception {
		boss();
		MySubUserListActivity subs = start(MySubUserListActivity.class, new Intent().putExtra(MySubUserListActivity.FROM_TYPE, MySubUserListActivity.FROM_CUS));
		// rows waits until at least one row has appeared; exactly one must be there.
		List<String> rows = rows(list(subs), 1);
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("李员工"));
		clickRow(list(subs), 0);
		Intent open = shadowOf(subs).getNextStartedActivity();
		assertEquals(STAFF, open.getStringExtra("TUID"));
		// getIntExtra defaults to 0, so a missing LOADDATATYPE extra fails the test rather than
		// passing.
		assertEquals(7, open.getIntExtra("LOADDATATYPE", 0));
	}

	@Test
	public void changeMyGender() throws Exception {
		staff();
		CommonSelectedListActivity sex = start(CommonSelectedListActivity.class,
				new Intent().putExtra("SELECTED_TYPE", CommonSelectedListActivity.SELECTED_SEX));
		ListView lv = (ListView) sex.findViewById(R.id.lvDatas);
		// Clicking list position 1 and saving must leave the staff user's gender as "0" in the
		// backend.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		sex.findViewById(R.id.imgBtnRight).performClick();
		// The screen finishes after the save is answered, so the backend is checked only after
		// that.
		until(sex::isFinishing);
		for (com.google.gson.JsonObject u : StandIn.backend().coll("user"))
			if (STAFF.equals(u.get("uid").getAsString())) assertEquals("0", u.get("gender").getAsString());
	}
}
