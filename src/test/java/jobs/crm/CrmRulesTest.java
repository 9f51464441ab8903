package jobs.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.StandInTestBase;
import com.bravania.android.activity.customer.CustomerAddActivity;
import com.bravania.android.activity.customer.CustomerDetailTabActivity;
import com.bravania.android.activity.customer.CustomerMainActivity;
import com.bravania.android.activity.customer.CustomerPermsSelActivity;
import com.bravania.android.activity.customer.chance.ChanceAddActivity;
import com.bravania.android.activity.customer.contract.ContractAddActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.customer.CustomerApi;
import server.StandIn;

/** The rules the CRM jobs rest on: required fields, who sees whose customers, who may delete. */
public class CrmRulesTest extends StandInTestBase {

	@Test
	public void customerNameOfSpacesIsRefused() throws Exception {
		logIn("13900000001", "boss123");
		CustomerAddActivity add = Crm.start(CustomerAddActivity.class, "OPTION_TYPE", 11);
		Crm.type(add, R.id.etCusName, "   ");
		// A name of three spaces must be refused before any request goes out: the toast, the form
		// still open and an empty customer collection together show this.
		add.findViewById(R.id.btnOK).performClick();
		assertEquals("客户名称不能全为空格", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertTrue(StandIn.backend().coll("customer").isEmpty());
	}

	@Test
	public void chanceWithoutStageIsRefused() throws Exception {
		logIn("13900000001", "boss123");
		String cid = Crm.addCustomer("华光科技");
		ChanceAddActivity add = Crm.start(ChanceAddActivity.class, "CID", cid, "CNAME", "华光科技", "OPTION_TYPE", 11);
		Crm.type(add, R.id.etChanceName, "年度采购");
		Crm.type(add, R.id.etTotal, "50000");
		// Confirming the date picker fills the sign date, so the stage is the only required field
		// left empty and the toast names it.
		add.findViewById(R.id.lySignDate).performClick();
		Crm.clickButtonInDialog("确定");
		add.findViewById(R.id.btnOK).performClick();
		assertEquals("请选择销售阶段", ShadowToast.getTextOfLatestToast());
		assertTrue(StandIn.backend().coll("schance").isEmpty());
	}

	@Test
	public void contractDiscountAboveTenIsRefused() throws Exception {
		logIn("13900000001", "boss123");
		String cid = Crm.addCustomer("华光科技");
		ContractAddActivity add = Crm.start(ContractAddActivity.class, "OPTION_TYPE", 11, "cid", cid, "cname", "华光科技");
		ContractJobsTest.fill(add, "年度供货合同");
		// fill completes the other required fields; 10.5 lies just above the 0 to 10 discount
		// range the toast states.
		Crm.type(add, R.id.etDiscount, "10.5");
		add.findViewById(R.id.btnOK).performClick();
		assertEquals("折扣值为0-10", ShadowToast.getTextOfLatestToast());
		assertTrue(StandIn.backend().coll("contract").isEmpty());
	}

	@Test
	public void leaderSeesSubordinatesCustomersButNotTheOtherWay() throws Exception {
		logIn("13900000002", "staff123");
		Crm.addCustomer("员工的客户");
		logIn("13900000001", "boss123");
		Crm.addCustomer("老板的客户");
		// With the staff customer added first and the boss customer second, the boss's
		// LOADDATATYPE 2 list must hold the staff customer but not the boss's own.
		CustomerMainActivity subs = Crm.start(CustomerMainActivity.class, "LOADDATATYPE", 2, "TUID", "21", "TUNAME", "我");
		ListView lv = Crm.list(subs, R.id.pullToRefreshListView);
		Crm.waitForRow(lv, "员工的客户");
		assertFalse(Crm.rows(lv).contains("老板的客户"));
		logIn("13900000002", "staff123");
		CustomerMainActivity staffSubs = Crm.start(CustomerMainActivity.class, "LOADDATATYPE", 2, "TUID", "22", "TUNAME", "我");
		// The same kind of list opened by the staff account has nothing to show, so the test waits
		// for the empty view rather than for rows.
		Crm.waitFor(() -> staffSubs.findViewById(R.id.commonListEmptyView).isShown());
	}

	@Test
	public void sharedCustomerShowsToTheShareeWithoutDelete() throws Exception {
		logIn("13900000001", "boss123");
		BaseApplication app = BaseApplication.getInstance();
		Answer a = new Answer();
		// The share list goes in as a quoted JSON array of ids, here the single id 22.
		CustomerApi.addCustomer(app, app.getToken(), app.getUid(), app.getGid(), "华光科技", "", "", "", "", "", "", "", "0",
				"'[\"22\"]'", "cbgt", null, a);
		a.await();
		logIn("13900000002", "staff123");
		CustomerMainActivity shared = Crm.start(CustomerMainActivity.class, "LOADDATATYPE", 4, "TUID", "21", "TUNAME", "张经理");
		ListView lv = Crm.list(shared, R.id.pullToRefreshListView);
		Crm.waitForRow(lv, "华光科技");
		Crm.clickRow(lv, "华光科技");
		CustomerDetailTabActivity tab = next(shared);
		// The right button opens the action menu dialog; for a customer that is only shared, it
		// offers the detail entry but no delete entry.
		tab.findViewById(R.id.imgBtnRight).performClick();
		String menu = Crm.dialogRows();
		assertTrue(menu, menu.contains("客户详情"));
		assertFalse(menu, menu.contains("删除该客户"));
	}

	@Test
	public void linkPickerOffersCustomersWithinPermissions() throws Exception {
		logIn("13900000002", "staff123");
		Crm.addCustomer("员工的客户");
		logIn("13900000001", "boss123");
		String mine = Crm.addCustomer("老板的客户");
		logIn("13900000002", "staff123");
		CustomerPermsSelActivity staffPick = Crm.start(CustomerPermsSelActivity.class);
		ListView staffRows = Crm.list(staffPick, R.id.pullToRefreshListView);
		Crm.waitForRow(staffRows, "员工的客户");
		// Staff's picker lists only the staff customer.
		assertFalse(Crm.rows(staffRows).contains("老板的客户"));
		logIn("13900000001", "boss123");
		CustomerPermsSelActivity pick = Crm.start(CustomerPermsSelActivity.class);
		ListView rows = Crm.list(pick, R.id.pullToRefreshListView);
		// The boss's picker lists both customers; picking the boss's own one must set the result
		// intent's cid and cname to that customer.
		Crm.waitForRow(rows, "员工的客户");
		Crm.clickRow(rows, "老板的客户");
		assertEquals(mine, Shadows.shadowOf(pick).getResultIntent().getStringExtra("cid"));
		assertEquals("老板的客户", Shadows.shadowOf(pick).getResultIntent().getStringExtra("cname"));
	}

	@Test
	public void customerOutsideMyPermissionsClosesItsScreen() throws Exception {
		logIn("13900000001", "boss123");
		String cid = Crm.addCustomer("华光科技");
		logIn("13900000002", "staff123");
		// Staff opens the boss's customer directly; the no-permission reply arrives
		// asynchronously, so the test waits until the alert exists and is showing.
		CustomerDetailTabActivity tab = Crm.start(CustomerDetailTabActivity.class, "CID", cid, "CNAME", "华光科技", "ISCANDEL", false);
		Crm.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("你没有权限查看该客户详情", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The screen closes only after the alert's OK button is pressed.
		Crm.confirm();
		Crm.waitFor(() -> tab.isFinishing());
	}

	@Test
	public void oneSubordinatesListIsReadOnly() throws Exception {
		logIn("13900000002", "staff123");
		Crm.addCustomer("员工的客户");
		logIn("13900000001", "boss123");
		Crm.addCustomer("老板的客户");
		// LOADDATATYPE 7 with a TUID and TUNAME lists one person's customers; the title must join
		// the TUNAME with 的客户, and the add button stays hidden.
		CustomerMainActivity list = Crm.start(CustomerMainActivity.class, "LOADDATATYPE", 7, "TUID", "22", "TUNAME", "李员工");
		ListView lv = Crm.list(list, R.id.pullToRefreshListView);
		Crm.waitForRow(lv, "员工的客户");
		assertFalse(Crm.rows(lv).contains("老板的客户"));
		assertTrue(texts(list.getWindow().getDecorView()).contains("李员工的客户"));
		assertFalse(list.findViewById(R.id.imgBtnRight).isShown());
	}
}
