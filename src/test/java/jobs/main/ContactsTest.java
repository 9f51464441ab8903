/*
 * Robolectric tests of the company directory, all starting from a logged-in boss. directory() logs
 * in, builds MainActivity, waits for the saved menu codes, taps 通讯录 in the drawer and returns the
 * next activity once its member list holds 李员工. list() unwraps the pull-to-refresh view to the
 * ListView that the Seed row helpers read. Each test then checks the member list, the department
 * tree, a colleague's page or the invite button.
 */
package jobs.main;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import cn.zalravio.android.GlobalConfig;
import com.bravania.android.R;
import com.bravania.android.StandInTestBase;
import com.bravania.android.activity.invite.InviteMainActivity;
import com.bravania.android.activity.mainui.MainActivity;
import com.bravania.android.activity.member.MemberWorkDetailActivity;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

/** The company directory (drawer 通讯录 → ContactPeoMainActivity) and a colleague's page. */
public class ContactsTest extends StandInTestBase {

	Activity directory() throws Exception {
		logIn("13900000001", "boss123");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits until the role's menu codes include C_0301, which the add-button test relies on to
		// find the "+" visible.
		Seed.waitFor(() -> GlobalConfig.isHasThisMenuNo(main, "C_0301"));
		Seed.click((ListView) main.findViewById(R.id.lvLeftSidebar), "通讯录");
		Activity contacts = next(main);
		// Waiting for a known member means callers read or tap rows only after the server's list
		// has loaded.
		Seed.waitFor(() -> Seed.rows(list(contacts)).toString().contains("李员工"));
		return contacts;
	}

	static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
	}

	/** The directory lists the company's members from the server. */
	@Test
	public void directoryListsMembers() throws Exception {
		Activity contacts = directory();
		String rows = Seed.rows(list(contacts)).toString();
		assertTrue(rows, rows.contains("张经理"));
		assertFalse(rows, rows.contains("演示账号"));
	}

	/** Department tab: the members are grouped under their departments. */
	@Test
	public void departmentTabGroupsMembers() throws Exception {
		Activity contacts = directory();
		contacts.findViewById(R.id.tvDep).performClick();
		ExpandableListView tree = (ExpandableListView) contacts.findViewById(R.id.exLvContacts);
		// Waits for the adapter and exactly two department groups, since the loop below reads
		// groups 0 and 1.
		Seed.waitFor(() -> tree.getExpandableListAdapter() != null && tree.getExpandableListAdapter().getGroupCount() == 2);
		StringBuilder groups = new StringBuilder();
		for (int g = 0; g < 2; g++) {
			// Each group header is appended before its children, so the text follows the tree's
			// order.
			groups.append(texts(tree.getExpandableListAdapter().getGroupView(g, true, null, tree)));
			for (int c = 0; c < tree.getExpandableListAdapter().getChildrenCount(g); c++)
				groups.append(texts(tree.getExpandableListAdapter().getChildView(g, c, false, null, tree)));
		}
		String t = groups.toString();
		// With the order above, 业务部 after 张经理 puts 张经理 under the first group, and 李员工 after 业务部
		// puts 李员工 under 业务部.
		assertTrue(t, t.indexOf("管理部") >= 0 && t.indexOf("业务部") > t.indexOf("张经理") && t.indexOf("李员工") > t.indexOf("业务部"));
	}

	/** A colleague's page shows their department and role, and leads to their work timeline. */
	@Test
	public void colleaguePage() throws Exception {
		Activity contacts = directory();
		Seed.click(list(contacts), "李员工");
		Activity detail = next(contacts);
		// Tapping 李员工 passes that member's id, 22, as USER_ID.
		assertEquals("22", detail.getIntent().getStringExtra("USER_ID"));
		// Waits for the profile to load before reading the department label.
		Seed.waitFor(() -> ((TextView) detail.findViewById(R.id.tvPhone)).getText().toString().equals("13900000002"));
		assertTrue(((TextView) detail.findViewById(R.id.tvDepName)).getText().toString().contains("业务部"));
		detail.findViewById(R.id.rlWork).performClick();
		Intent work = Shadows.shadowOf(detail).getNextStartedActivity();
		assertEquals(MemberWorkDetailActivity.class.getName(), work.getComponent().getClassName());
		assertEquals(2, work.getIntExtra("FROM", 0));
	}

	/** A user with the invite code C_0301 sees the directory's "+", which opens the invite. */
	@Test
	public void addButtonOpensInvite() throws Exception {
		Activity contacts = directory();
		assertEquals(View.VISIBLE, contacts.findViewById(R.id.imgBtnAdd).getVisibility());
		contacts.findViewById(R.id.imgBtnAdd).performClick();
		assertTrue(next(contacts) instanceof InviteMainActivity);
	}
}
