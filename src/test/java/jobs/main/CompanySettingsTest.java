package jobs.main;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import cn.zalravio.android.GlobalConfig;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.StandInTestBase;
import com.bravania.android.activity.mainui.MainActivity;
import com.bravania.android.activity.setting.dep.DepGroupActivity;
import com.bravania.android.activity.setting.role.RoleNoSetTabActivity;
import com.bravania.android.activity.setting.role.RoleSetedFragment;
import com.bravania.android.activity.setting.role.RoleUnSetFragment;
import com.bravania.android.activity.sign.SignTimeSetActivity;
import com.bravania.android.model.Dep;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

/** Company settings (the settings tab's lyComSet → CompanySetMenuActivity): company info, departments, members, roles. */
public class CompanySettingsTest extends StandInTestBase {

	MainActivity main;

	/** The boss opens the settings tab → company settings once the menu codes are in, then taps row. */
	Activity fromCompanyMenu(int row) throws Exception {
		logIn("13900000001", "boss123");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Seed.waitFor(() -> GlobalConfig.isHasThisMenuNo(main, "C_0601"));
		main.findViewById(R.id.lySetting).performClick();
		main.findViewById(R.id.lyComSet).performClick();
		Activity menu = next(main);
		menu.findViewById(row).performClick();
		return next(menu);
	}

	static ListView list(View root) {
		return ((PullToRefreshListView) root.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
	}

	static ListView list(Activity a) {
		return list(a.getWindow().getDecorView());
	}

	/** DepListActivity with its list loaded; taps the department and picks action from its menu; returns what that starts. */
	Activity depAction(String dep, String action) throws Exception {
		Activity deps = fromCompanyMenu(R.id.lyDepSet);
		Seed.waitFor(() -> Seed.rows(list(deps)).toString().contains(dep));
		Seed.click(list(deps), dep);
		Seed.click(Seed.dialogList(), action);
		Intent i = Shadows.shadowOf(deps).peekNextStartedActivity();
		return i == null ? deps : next(deps);
	}

	/** The company's name, address and phone are edited and stored. */
	@Test
	public void editCompanyInfo() throws Exception {
		Activity info = fromCompanyMenu(R.id.lyCompanyInfoSetting);
		Seed.waitFor(() -> ((EditText) info.findViewById(R.id.etComName)).getText().toString().equals("测试团队"));
		info.findViewById(R.id.tvRightMenu).performClick();
		((EditText) info.findViewById(R.id.etComName)).setText("测试科技");
		((EditText) info.findViewById(R.id.etComAddress)).setText("人民路1号");
		((EditText) info.findViewById(R.id.etComPhone)).setText("010-12345678");
		info.findViewById(R.id.btnOK).performClick();
		Seed.waitFor(info::isFinishing);
		assertEquals("测试科技", Seed.find("company", "gid", "20").get("name").getAsString());
		assertEquals("人民路1号", Seed.find("company", "gid", "20").get("address").getAsString());
		assertEquals("测试科技", BaseApplication.getInstance().getMyCommpanyname());
	}

	/** Back from editing leaves edit mode and shows the company info title again. */
	@Test
	public void backFromEditRestoresTitle() throws Exception {
		Activity info = fromCompanyMenu(R.id.lyCompanyInfoSetting);
		info.findViewById(R.id.tvRightMenu).performClick();
		info.onBackPressed();
		assertFalse(info.isFinishing());
		assertEquals(info.getString(R.string.companyset_title), ((TextView) info.findViewById(R.id.tvTitle)).getText().toString());
	}

	/** An empty company name is asked for; the phone may stay empty. */
	@Test
	public void emptyNameAskedForEmptyPhoneAllowed() throws Exception {
		Activity info = fromCompanyMenu(R.id.lyCompanyInfoSetting);
		EditText name = (EditText) info.findViewById(R.id.etComName);
		Seed.waitFor(() -> name.getText().toString().equals("测试团队"));
		info.findViewById(R.id.tvRightMenu).performClick();
		name.setText("");
		info.findViewById(R.id.btnOK).performClick();
		assertEquals("请输入公司名称", Seed.toast());
		name.setText("测试科技");
		info.findViewById(R.id.btnOK).performClick();
		Seed.waitFor(info::isFinishing);
		assertEquals("测试科技", Seed.find("company", "gid", "20").get("name").getAsString());
	}

	/** An emptied address and phone are stored empty. */
	@Test
	public void emptiedAddressAndPhoneStored() throws Exception {
		Seed.find("company", "gid", "20").addProperty("address", "人民路1号");
		Seed.find("company", "gid", "20").addProperty("telephone", "010-12345678");
		Activity info = fromCompanyMenu(R.id.lyCompanyInfoSetting);
		EditText phone = (EditText) info.findViewById(R.id.etComPhone);
		Seed.waitFor(() -> phone.getText().toString().equals("010-12345678"));
		info.findViewById(R.id.tvRightMenu).performClick();
		((EditText) info.findViewById(R.id.etComAddress)).setText("");
		phone.setText("");
		info.findViewById(R.id.btnOK).performClick();
		Seed.waitFor(info::isFinishing);
		assertEquals("", Seed.find("company", "gid", "20").get("address").getAsString());
		assertEquals("", Seed.find("company", "gid", "20").get("telephone").getAsString());
	}

	/** The departments are listed; the org chart and attendance settings open from the menus. */
	@Test
	public void departmentListAndOrgChart() throws Exception {
		Activity deps = fromCompanyMenu(R.id.lyDepSet);
		Seed.waitFor(() -> Seed.rows(list(deps)).size() == 2);
		assertTrue(Seed.rows(list(deps)).toString(), Seed.rows(list(deps)).toString().contains("业务部"));
		deps.findViewById(R.id.tvRightMenu).performClick();
		assertEquals(DepGroupActivity.class.getName(), Shadows.shadowOf(deps).getNextStartedActivity().getComponent().getClassName());
	}

	/** The attendance row opens the timetable settings with FROM 2. */
	@Test
	public void attendanceSettingsOpen() throws Exception {
		Activity kq = fromCompanyMenu(R.id.lyKqSet);
		assertEquals(SignTimeSetActivity.class, kq.getClass());
		assertEquals(2, kq.getIntent().getIntExtra("FROM", 0));
	}

	/** A new department is stored on the server and locally, then members are offered. */
	@Test
	public void addDepartment() throws Exception {
		Activity deps = fromCompanyMenu(R.id.lyDepSet);
		deps.findViewById(R.id.rlBottom).performClick();
		Activity add = next(deps);
		((EditText) add.findViewById(R.id.etDepName)).setText("研发部");
		add.findViewById(R.id.btnOK).performClick();
		Seed.waitFor(() -> Seed.find("dept", "name", "研发部") != null);
		assertEquals("20", Seed.find("dept", "name", "研发部").get("_gid").getAsString());
		Seed.waitFor(() -> {
			Cursor c = add.getContentResolver().query(Dep.Content_URI, null, null, null, null);
			boolean found = false;
			while (c.moveToNext()) found |= c.getString(c.getColumnIndex("name")).equals("研发部");
			c.close();
			return found;
		});
	}

	/** A department is renamed on the server. */
	@Test
	public void renameDepartment() throws Exception {
		Activity edit = depAction("业务部", "修改部门信息");
		EditText name = (EditText) edit.findViewById(R.id.etDepName);
		assertEquals("业务部", name.getText().toString());
		name.setText("市场部");
		edit.findViewById(R.id.btnOK).performClick();
		Seed.waitFor(edit::isFinishing);
		assertEquals("市场部", Seed.find("dept", "id", "23").get("name").getAsString());
	}

	/** A department is deleted on the server and leaves the list. */
	@Test
	public void deleteDepartment() throws Exception {
		Activity deps = depAction("业务部", "删除该部门");
		Seed.clickOk();
		Seed.waitFor(() -> Seed.rows(list(deps)).size() == 1);
		assertNull(Seed.find("dept", "id", "23"));
	}

	/** A member without a department is put into one. */
	@Test
	public void addMemberToDepartment() throws Exception {
		Seed.put("user", "{'id':'24','uid':'24','mobile_no':'13900000004','username':'13900000004','nickname':'赵六','realname':'赵六','user_type':'1','is_valid':1,'_gids':['20'],'_depts':[]}");
		Activity noSet = depAction("管理部", "添加成员");
		Seed.waitFor(() -> Seed.rows(list(noSet)).toString().contains("赵六"));
		Seed.click(list(noSet), "赵六");
		noSet.findViewById(R.id.imgBtnRight).performClick();
		Seed.waitFor(noSet::isFinishing);
		assertTrue(Seed.find("user", "uid", "24").get("_depts").toString().contains("22"));
	}

	/** Adding nobody to a department asks for a member and sends nothing. */
	@Test
	public void addNobodyToDepartment() throws Exception {
		Seed.put("user", "{'id':'24','uid':'24','mobile_no':'13900000004','username':'13900000004','nickname':'赵六','realname':'赵六','user_type':'1','is_valid':1,'_gids':['20'],'_depts':[]}");
		Activity noSet = depAction("管理部", "添加成员");
		Seed.waitFor(() -> Seed.rows(list(noSet)).toString().contains("赵六"));
		noSet.findViewById(R.id.imgBtnRight).performClick();
		assertEquals("请选择成员", Seed.toast());
		assertFalse(noSet.isFinishing());
	}

	/** A member is removed from a department. */
	@Test
	public void removeMemberFromDepartment() throws Exception {
		Activity members = depAction("业务部", "成员管理");
		Seed.waitFor(() -> Seed.rows(list(members)).toString().contains("李员工"));
		list(members).getAdapter().getView(Seed.row(list(members), "李员工"), null, list(members)).findViewById(R.id.imgBtnDel).performClick();
		Seed.clickOk();
		Seed.waitFor(() -> !Seed.rows(list(members)).toString().contains("李员工"));
		assertEquals("[]", Seed.find("user", "uid", "22").get("_depts").toString());
	}

	/** A member is removed from the company. */
	@Test
	public void removeMemberFromCompany() throws Exception {
		Activity members = fromCompanyMenu(R.id.lyMemSet);
		Seed.waitFor(() -> Seed.rows(list(members)).toString().contains("李员工"));
		list(members).getAdapter().getView(Seed.row(list(members), "李员工"), null, list(members)).findViewById(R.id.imgBtnDel).performClick();
		Seed.clickOk();
		Seed.waitFor(() -> !Seed.rows(list(members)).toString().contains("李员工"));
		assertFalse(Seed.find("user", "uid", "22").get("_gids").toString().contains("20"));
	}

	/** A role is given to a member from the role's unassigned tab and he then shows on its assigned tab. */
	@Test
	public void assignRole() throws Exception {
		Activity roles = fromCompanyMenu(R.id.lyRoleSet);
		Seed.waitFor(() -> Seed.rows(list(roles)).toString().contains("总经理"));
		Seed.click(list(roles), "总经理");
		FragmentActivity tabs = (FragmentActivity) next(roles);
		assertEquals("24", tabs.getIntent().getStringExtra("rid"));
		Seed.waitFor(() -> {
			for (Fragment f : tabs.getSupportFragmentManager().getFragments())
				if (f instanceof RoleUnSetFragment && f.getView() != null) return Seed.rows(list(f.getView())).toString().contains("李员工");
			return false;
		});
		View page = null;
		for (Fragment f : tabs.getSupportFragmentManager().getFragments()) if (f instanceof RoleUnSetFragment) page = f.getView();
		Seed.click(list(page), "李员工");
		Seed.click(Seed.dialogList(), "设置");
		Seed.waitFor(() -> {
			for (Fragment f : tabs.getSupportFragmentManager().getFragments())
				if (f instanceof RoleSetedFragment && f.getView() != null) return Seed.rows(list(f.getView())).toString().contains("李员工");
			return false;
		});
		assertTrue(Seed.find("user", "uid", "22").get("_roles").toString().contains("24"));
	}

	/** The boss turns the phone on a role's tabs: the assigned tab still lists the role's holder, the unassigned tab the others. */
	@Test
	public void roleTabsKeepTheirRoleAfterRotation() throws Exception {
		logIn("13900000001", "boss123");
		ActivityController<RoleNoSetTabActivity> c = Robolectric.buildActivity(RoleNoSetTabActivity.class, new Intent(RuntimeEnvironment.getApplication(), RoleNoSetTabActivity.class)
				.putExtra(RoleNoSetTabActivity.RID, "24").putExtra(RoleNoSetTabActivity.ROLENAME, "总经理")).setup();
		Seed.waitFor(() -> roleTab(c.get(), RoleSetedFragment.class).contains("张经理"));
		c.recreate();
		Seed.waitFor(() -> roleTab(c.get(), RoleSetedFragment.class).contains("张经理"));
		Seed.waitFor(() -> roleTab(c.get(), RoleUnSetFragment.class).contains("李员工"));
		assertFalse(roleTab(c.get(), RoleUnSetFragment.class).contains("张经理"));
	}

	static String roleTab(FragmentActivity tabs, Class<? extends Fragment> type) {
		for (Fragment f : tabs.getSupportFragmentManager().getFragments())
			if (type.isInstance(f) && f.getView() != null) return Seed.rows(list(f.getView())).toString();
		return "";
	}

	/** Gate: a member whose role has no menu codes gets neither the company settings row nor the invite row on the settings tab. */
	@Test
	public void noMenuCodesNoCompanySettings() throws Exception {
		logIn("13900000002", "staff123");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Seed.waitFor(() -> GlobalConfig.getMenuNo(main).equals("[]"));
		main.findViewById(R.id.lySetting).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.lyComSet).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.lyInviateMem).getVisibility());
	}
}
