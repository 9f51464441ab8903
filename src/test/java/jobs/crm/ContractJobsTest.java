/*
 * Drives the contract screens under Robolectric against the StandIn backend, with the boss account
 * logged in and one customer created before each test. Contracts are added from a customer, a
 * chance or the list, then opened through openFromList or editForm, and checks read the stored
 * contract, contract_plan and proceed records and the list rows. Plans, proceeds, follow-ups and
 * tasks are often seeded through ContractApi and TaskApi, each call awaited through an Answer
 * before a screen opens, so a test drives on screen only the step it is named for. The last test
 * builds the tab activity through an ActivityController so it can be recreated, and checks that
 * every fragment keeps its own contract.
 */
package jobs.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.bravania.android.R;
import com.bravania.android.StandInTestBase;
import com.bravania.android.activity.customer.CustomerDetailTabActivity;
import com.bravania.android.activity.customer.chance.ChanceDetailTabActivity;
import com.bravania.android.activity.customer.chance.ChanceSelActivity;
import com.bravania.android.activity.customer.common.CommonCusSelectListActivity;
import com.bravania.android.activity.customer.contract.ContractAddActivity;
import com.bravania.android.activity.customer.contract.ContractDetailActivity;
import com.bravania.android.activity.customer.contract.ContractDetailTabActivity;
import com.bravania.android.activity.customer.contract.ContractFragment;
import com.bravania.android.activity.customer.contract.ContractMainActivity;
import com.bravania.android.activity.customer.contract.ContractPlanAddActivity;
import com.bravania.android.activity.customer.contract.ContractPlanFragment;
import com.bravania.android.activity.customer.contract.ContractProceedAddActivity;
import com.bravania.android.activity.customer.contract.ContractProceedFragment;
import com.bravania.android.activity.customer.record.RecordFragment;
import com.bravania.android.activity.task.TaskFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Contract jobs: add from a customer or a chance, list and open, edit, status, delete, payment plan, proceeds. */
public class ContractJobsTest extends StandInTestBase {

	/**
	 * Id of the customer made in bossWithCustomer; contracts here are added under it unless a test
	 * makes another customer.
	 */
	String cid;

	@Before
	public void bossWithCustomer() throws Exception {
		logIn("13900000001", "boss123");
		cid = Crm.addCustomer("华光科技");
	}

	/** Title, amount and today as sign, start and end date; charger, signer and pay type keep their defaults. */
	static void fill(ContractAddActivity add, String title) {
		// Charger, signer and pay type are left alone. The amount typed here, 120000, matches the
		// one openContractFromListShowsDashboardAndProfile expects from Crm.addContract.
		Crm.type(add, R.id.etContractTitle, title);
		Crm.type(add, R.id.etContractAmount, "120000");
		// Each date row opens a date dialog, and confirming it unchanged keeps its preset date.
		for (int row : new int[] { R.id.lySignDate, R.id.lyStartDate, R.id.lyEndDate }) {
			add.findViewById(row).performClick();
			Crm.clickButtonInDialog("确定");
		}
	}

	static ContractDetailTabActivity openFromList(String name) throws Exception {
		// Opens the contract list with the same extras as the chance and contact lists.
		ContractMainActivity list = Crm.start(ContractMainActivity.class, "LOADDATATYPE", 1, "TUID", "21", "TUNAME", "我");
		ListView lv = Crm.list(list, R.id.pullToRefreshListView);
		Crm.waitForRow(lv, name);
		Crm.clickRow(lv, name);
		ContractDetailTabActivity tab = next(list);
		// The customer label fills only once the contract has loaded, so it marks the screen as
		// ready, and settling follows before callers tap anything.
		Crm.waitFor(() -> Crm.text(tab, R.id.tvCusName).equals("华光科技"));
		Crm.settle(tab);
		return tab;
	}

	/** Picks a row of a list picker that returns on the tap (IS_CLICKRETUNR). */
	static void pickRow(Activity from, String row) throws Exception {
		// Unlike ChanceJobsTest.pick, no confirm button is tapped, because this picker closes on
		// the row tap.
		CommonCusSelectListActivity pick = next(from);
		Crm.clickRow(pick.findViewById(R.id.lvDatas), row);
		// Waits for the picker to finish so its result is final before it is handed back.
		Crm.waitFor(() -> pick.isFinishing());
		Crm.returnResult(from, pick);
	}

	@Test
	public void addContractFromCustomerShowsInItsContractsTab() throws Exception {
		CustomerDetailTabActivity tab = Crm.start(CustomerDetailTabActivity.class, "CID", cid, "CNAME", "华光科技", "ISCANDEL", true);
		// The screen is settled before its menu is opened.
		Crm.settle(tab);
		tab.findViewById(R.id.imgBtnRight).performClick();
		Crm.pickInDialog("新建合同");
		ContractAddActivity add = next(tab);
		// Started from the customer's menu, the form arrives with that customer named.
		assertEquals("华光科技", Crm.text(add, R.id.tvCusName));
		fill(add, "年度供货合同");
		add.findViewById(R.id.btnOK).performClick();
		Crm.waitFor(() -> add.isFinishing());
		JsonObject c = Crm.only("contract");
		assertEquals("年度供货合同", c.get("name").getAsString());
		assertEquals(cid, c.get("cid").getAsString());
		// Worked values: tuid 21 matches the TUID extra the list screens use, and a new contract
		// gets status 1, which the tab shows as (执行前).
		assertEquals("21", c.get("tuid").getAsString());
		assertEquals("1", c.get("status").getAsString());
		Crm.returnResult(tab, add);
		// The contract count and contracts tab update only after the form's result is handed back.
		assertEquals("1", Crm.text(tab, R.id.tvContractNum));
		Crm.waitForRow(Crm.fragmentList(tab, ContractFragment.class), "年度供货合同");
	}

	@Test
	public void addContractFromChanceLinksTheChance() throws Exception {
		String scid = Crm.addChance(cid, "年度采购");
		ChanceDetailTabActivity tab = ChanceJobsTest.openFromList("年度采购");
		tab.findViewById(R.id.imgBtnRight).performClick();
		Crm.pickInDialog("新建合同");
		ContractAddActivity add = next(tab);
		// Started from the chance's menu, the form already names the chance. The saved contract
		// must carry both the chance's scid and its customer's cid.
		assertEquals("年度采购", Crm.text(add, R.id.tvChanceName));
		fill(add, "年度供货合同");
		add.findViewById(R.id.btnOK).performClick();
		Crm.waitFor(() -> add.isFinishing());
		assertEquals(scid, Crm.only("contract").get("scid").getAsString());
		assertEquals(cid, Crm.only("contract").get("cid").getAsString());
	}

	@Test
	public void addContractFromListPickingASubordinatesChance() throws Exception {
		// The staff account makes its own customer and chance, and the boss logs back in, so the
		// chance picked below belongs to a subordinate.
		logIn("13900000002", "staff123");
		String staffCid = Crm.addCustomer("远东贸易");
		String scid = Crm.addChance(staffCid, "员工的机会");
		logIn("13900000001", "boss123");
		ContractMainActivity list = Crm.start(ContractMainActivity.class, "LOADDATATYPE", 1, "TUID", "21", "TUNAME", "我");
		list.findViewById(R.id.imgBtnRight).performClick();
		ContractAddActivity add = next(list);
		add.findViewById(R.id.lyChanceName).performClick();
		ChanceSelActivity sel = next(add);
		ListView chances = Crm.list(sel, R.id.pullToRefreshListView);
		Crm.waitForRow(chances, "员工的机会");
		Crm.clickRow(chances, "员工的机会");
		Crm.returnResult(add, sel);
		// Picking a chance fills in its customer too: the form shows the staff customer though no
		// customer was picked.
		assertEquals("远东贸易", Crm.text(add, R.id.tvCusName));
		fill(add, "代签合同");
		add.findViewById(R.id.btnOK).performClick();
		Crm.waitFor(() -> add.isFinishing());
		JsonObject c = Crm.only("contract");
		assertEquals(scid, c.get("scid").getAsString());
		// The contract takes the chance's customer, not the boss's customer from bossWithCustomer.
		assertEquals(staffCid, c.get("cid").getAsString());
		Crm.returnResult(list, add);
		Crm.waitForRow(Crm.list(list, R.id.pullToRefreshListView), "代签合同");
	}

	@Test
	public void openContractFromListShowsDashboardAndProfile() throws Exception {
		Crm.addContract(cid, "年度供货合同");
		ContractDetailTabActivity tab = openFromList("年度供货合同");
		assertEquals("年度供货合同", Crm.text(tab, R.id.tvContractName));
		// A contract from Crm.addContract has status 1, shown in brackets as (执行前).
		assertEquals("(执行前)", Crm.text(tab, R.id.tvStatus));
		tab.findViewById(R.id.lyDetailInfo).performClick();
		ContractDetailActivity detail = next(tab);
		Crm.waitFor(() -> Crm.text(detail, R.id.tvContractTitle).equals("年度供货合同"));
		assertEquals("张经理", Crm.text(detail, R.id.tvCharger));
		// This test types no amount, so 120000 comes from Crm.addContract; contains allows text
		// around the number.
		assertTrue(Crm.text(detail, R.id.tvAmount).contains("120000"));
	}

	@Test
	public void editContractFromProfile() throws Exception {
		Crm.addContract(cid, "年度供货合同");
		ContractAddActivity edit = editForm("年度供货合同");
		assertEquals("年度供货合同", ((EditText) edit.findViewById(R.id.etContractTitle)).getText().toString());
		Crm.type(edit, R.id.etContractAmount, "150000");
		edit.findViewById(R.id.tvRightMenu).performClick();
		Crm.waitFor(() -> edit.isFinishing());
		JsonObject c = Crm.only("contract");
		assertEquals("150000", c.get("amount").getAsString());
		// Saving the edit keeps the contract's cid.
		assertEquals(cid, c.get("cid").getAsString());
	}

	/** Opens the contract's edit form from its row, through its profile's menu. */
	private ContractAddActivity editForm(String title) throws Exception {
		// Each screen is waited on before the next tap: the tab screen is ready in openFromList,
		// and the profile once its title shows the contract.
		ContractDetailTabActivity tab = openFromList(title);
		tab.findViewById(R.id.lyDetailInfo).performClick();
		ContractDetailActivity detail = next(tab);
		Crm.waitFor(() -> Crm.text(detail, R.id.tvContractTitle).equals(title));
		detail.findViewById(R.id.tvRightMenu).performClick();
		return next(detail);
	}

	@Test
	public void changeContractStatus() throws Exception {
		Crm.addContract(cid, "年度供货合同");
		ContractDetailTabActivity tab = openFromList("年度供货合同");
		tab.findViewById(R.id.imgBtnRight).performClick();
		Crm.pickInDialog("更改合同状态");
		// The status picker needs its confirm button, so ChanceJobsTest.pick is used. 执行中 is
		// stored as status 2 and shown as (执行中).
		ChanceJobsTest.pick(tab, "执行中");
		Crm.waitFor(() -> "2".equals(Crm.only("contract").get("status").getAsString()));
		Crm.waitFor(() -> Crm.text(tab, R.id.tvStatus).equals("(执行中)"));
	}

	@Test
	public void deleteOwnContract() throws Exception {
		Crm.addContract(cid, "年度供货合同");
		ContractDetailTabActivity tab = openFromList("年度供货合同");
		tab.findViewById(R.id.imgBtnRight).performClick();
		Crm.pickInDialog("删除该合同");
		Crm.confirm();
		Crm.waitFor(() -> tab.isFinishing());
		// Deleting a contract removes its record, unlike a contact, which is only marked invalid.
		assertEquals(0, server.StandIn.backend().coll("contract").size());
	}

	@Test
	public void addPaymentPlanShowsInPlanTab() throws Exception {
		String pk = Crm.addContract(cid, "年度供货合同");
		ContractDetailTabActivity tab = openFromList("年度供货合同");
		tab.findViewById(R.id.lyPlan).performClick();
		// The plan page is selected and settled before its fragment's add row is looked up.
		Crm.settle(tab);
		Crm.fragmentView(tab, ContractPlanFragment.class).findViewById(R.id.lyAddPlan).performClick();
		ContractPlanAddActivity add = next(tab);
		add.findViewById(R.id.lyPlanDate).performClick();
		Crm.clickButtonInDialog("确定");
		add.findViewById(R.id.lyPeriod).performClick();
		// The period picker closes on the tap, so pickRow is used; the row 2期 is stored as period
		// 2.
		pickRow(add, "2期");
		Crm.type(add, R.id.etAmount, "60000");
		add.findViewById(R.id.btnOK).performClick();
		Crm.waitFor(() -> add.isFinishing());
		JsonObject p = Crm.only("contract_plan");
		// The plan is tied to its contract by the contract's pk.
		assertEquals(pk, p.get("pk").getAsString());
		assertEquals("2", p.get("period").getAsString());
		Crm.returnResult(tab, add);
		Crm.waitForRow(Crm.fragmentList(tab, ContractPlanFragment.class), "60000");
	}

	@Test
	public void recordProceedRaisesReceivedAmount() throws Exception {
		String pk = Crm.addContract(cid, "年度供货合同");
		ContractDetailTabActivity tab = openFromList("年度供货合同");
		tab.findViewById(R.id.lyProceed).performClick();
		Crm.settle(tab);
		Crm.fragmentView(tab, ContractProceedFragment.class).findViewById(R.id.lyAddProceed).performClick();
		ContractProceedAddActivity add = next(tab);
		add.findViewById(R.id.lySignDate).performClick();
		Crm.clickButtonInDialog("确定");
		Crm.type(add, R.id.etAmount, "30000");
		add.findViewById(R.id.btnOK).performClick();
		Crm.waitFor(() -> add.isFinishing());
		JsonObject p = Crm.only("proceed");
		assertEquals(pk, p.get("pk").getAsString());
		// The proceed is tied to the contract by pk; with no plan chosen, this first proceed gets
		// period 1.
		assertEquals("1", p.get("period").getAsString());
		Crm.returnResult(tab, add);
		Crm.waitForRow(Crm.fragmentList(tab, ContractProceedFragment.class), "30000");
		ContractDetailTabActivity again = openFromList("年度供货合同");
		// A freshly opened tab screen shows the received total, ￥30000 after this one proceed.
		Crm.waitFor(() -> Crm.text(again, R.id.tvAmount).startsWith("￥30000"));
	}

	/** The contract's tab screen on its plan page, with one plan (period 1, amount 60000) added through ContractApi. */
	ContractDetailTabActivity planPage(String pk) throws Exception {
		com.bravania.android.BaseApplication app = com.bravania.android.BaseApplication.getInstance();
		Answer a = new Answer();
		// The plan is added directly, as period 1 due today for 60000, and awaited before any
		// screen opens.
		cn.jpush.android.api.customer.ContractApi.addContractPlan(app.getToken(), app.getGid(), app.getUid(), app.getUid(), pk, "1",
				java.time.LocalDate.now().toString(), "60000", "", a);
		a.await();
		ContractDetailTabActivity tab = openFromList("年度供货合同");
		tab.findViewById(R.id.lyPlan).performClick();
		Crm.settle(tab);
		// Waiting for the 60000 row means the plan page has loaded before the tab screen is
		// returned.
		Crm.waitForRow(Crm.fragmentList(tab, ContractPlanFragment.class), "60000");
		return tab;
	}

	@Test
	public void proceedFromPlanRowKeepsItsPeriod() throws Exception {
		String pk = Crm.addContract(cid, "年度供货合同");
		ContractDetailTabActivity tab = planPage(pk);
		// Tapping a plan row opens a menu whose 添加回款记录 entry starts the proceed form for that
		// plan.
		Crm.clickRow(Crm.fragmentList(tab, ContractPlanFragment.class), "60000");
		Crm.pickInDialog("添加回款记录");
		ContractProceedAddActivity add = next(tab);
		add.findViewById(R.id.lySignDate).performClick();
		Crm.clickButtonInDialog("确定");
		Crm.type(add, R.id.etAmount, "60000");
		add.findViewById(R.id.btnOK).performClick();
		Crm.waitFor(() -> add.isFinishing());
		JsonObject p = Crm.only("proceed");
		// The proceed is tied to the plan by pid and takes the plan's period, 1.
		assertEquals(Crm.only("contract_plan").get("id").getAsString(), p.get("pid").getAsString());
		assertEquals("1", p.get("period").getAsString());
	}

	@Test
	public void editThenDeletePlan() throws Exception {
		String pk = Crm.addContract(cid, "年度供货合同");
		ContractDetailTabActivity tab = planPage(pk);
		ListView plans = Crm.fragmentList(tab, ContractPlanFragment.class);
		Crm.clickRow(plans, "60000");
		Crm.pickInDialog("编辑");
		ContractPlanAddActivity edit = next(tab);
		Crm.type(edit, R.id.etAmount, "70000");
		edit.findViewById(R.id.tvRightMenu).performClick();
		Crm.waitFor(() -> edit.isFinishing());
		assertEquals("70000", Crm.only("contract_plan").get("amount").getAsString());
		Crm.returnResult(tab, edit);
		// The same list object is read after the result is handed back, so the row must refresh in
		// place to show 70000.
		Crm.waitForRow(plans, "70000");
		Crm.clickRow(plans, "70000");
		Crm.pickInDialog("删除");
		Crm.confirm();
		// The delete is confirmed, and the wait ends when no plan is left.
		Crm.waitFor(() -> server.StandIn.backend().coll("contract_plan").isEmpty());
	}

	@Test
	public void paymentOnPlanShowsInContractListAndPlanRow() throws Exception {
		String pk = Crm.addContract(cid, "年度供货合同");
		com.bravania.android.BaseApplication app = com.bravania.android.BaseApplication.getInstance();
		String today = java.time.LocalDate.now().toString();
		Answer a = new Answer(), b = new Answer();
		cn.jpush.android.api.customer.ContractApi.addContractPlan(app.getToken(), app.getGid(), app.getUid(), app.getUid(), pk, "1", today, "60000", "", a);
		a.await();
		cn.jpush.android.api.customer.ContractApi.addProceed(app.getToken(), app.getGid(), app.getUid(), app.getUid(), pk,
				Crm.only("contract_plan").get("id").getAsString(), "1", today, "20000", "1", "0", "", b);
		b.await();
		ContractMainActivity list = Crm.start(ContractMainActivity.class, "LOADDATATYPE", 1, "TUID", "21", "TUNAME", "我");
		ListView lv = Crm.list(list, R.id.pullToRefreshListView);
		Crm.waitForRow(lv, "年度供货合同");
		// The contract's list row shows the amount paid, 20000, at the start of its plan-amount
		// label.
		String paid = ((android.widget.TextView) Crm.rowView(lv, "年度供货合同").findViewById(R.id.tvPlanAmount)).getText().toString();
		assertTrue(paid, paid.startsWith("20000"));
		ContractDetailTabActivity tab = openFromList("年度供货合同");
		tab.findViewById(R.id.lyPlan).performClick();
		Crm.settle(tab);
		ListView plans = Crm.fragmentList(tab, ContractPlanFragment.class);
		Crm.waitForRow(plans, "60000");
		String row = texts(Crm.rowView(plans, "60000"));
		// The plan row shows 实收 ￥20000 and 未付清, because 20000 is less than the planned 60000.
		assertTrue(row, row.contains("实收:￥20000") && row.contains("未付清"));
	}

	@Test
	public void ownContractOpenedFromCustomerTabCanBeDeleted() throws Exception {
		Crm.addContract(cid, "年度供货合同");
		CustomerDetailTabActivity cus = Crm.start(CustomerDetailTabActivity.class, "CID", cid, "CNAME", "华光科技", "ISCANDEL", true);
		cus.findViewById(R.id.lyContract).performClick();
		// The contracts tab is selected and settled before its list is read.
		Crm.settle(cus);
		ListView lv = Crm.fragmentList(cus, ContractFragment.class);
		Crm.waitForRow(lv, "年度供货合同");
		Crm.clickRow(lv, "年度供货合同");
		ContractDetailTabActivity tab = next(cus);
		tab.findViewById(R.id.imgBtnRight).performClick();
		// Opened from the customer's contracts tab, the contract's menu still offers 删除该合同.
		assertTrue(Crm.dialogRows(), Crm.dialogRows().contains("删除该合同"));
	}

	@Test
	public void editContractKeepsItsSigner() throws Exception {
		com.bravania.android.BaseApplication app = com.bravania.android.BaseApplication.getInstance();
		String today = java.time.LocalDate.now().toString();
		Answer a = new Answer();
		// The contract is created directly with 22 where the last assertion expects sign_uid 22;
		// editing through the form must keep that value.
		cn.jpush.android.api.customer.ContractApi.addContract(app, app.getToken(), app.getGid(), app.getUid(), app.getUid(), "22", cid, "120000", "",
				"年度供货合同", "0", today, today, today, "", "1", "", "", "", "", "1", "", "", new java.util.ArrayList<com.bravania.android.model.PhotoModel>(), a);
		a.await();
		ContractAddActivity edit = editForm("年度供货合同");
		Crm.type(edit, R.id.etContractAmount, "150000");
		edit.findViewById(R.id.tvRightMenu).performClick();
		Crm.waitFor(() -> edit.isFinishing());
		assertEquals("150000", Crm.only("contract").get("amount").getAsString());
		// Only the amount was retyped, so sign_uid must still hold the value it was created with.
		assertEquals("22", Crm.only("contract").get("sign_uid").getAsString());
	}

	@Test
	public void editContractSavedWithTheFormsButton() throws Exception {
		Crm.addContract(cid, "年度供货合同");
		ContractAddActivity edit = editForm("年度供货合同");
		Crm.type(edit, R.id.etContractAmount, "150000");
		// The form's btnOK saves an edit too, as tvRightMenu does in editContractFromProfile.
		edit.findViewById(R.id.btnOK).performClick();
		Crm.waitFor(() -> edit.isFinishing());
		assertEquals("150000", Crm.only("contract").get("amount").getAsString());
	}

	/** A follow-up and a task named what, and a plan and a proceed of amount, on the contract, through the app's APIs. */
	static void seed(String pk, String what, String amount) throws Exception {
		com.bravania.android.BaseApplication app = com.bravania.android.BaseApplication.getInstance();
		String today = java.time.LocalDate.now().toString();
		// The follow-up is attached to the contract by its pk.
		Crm.addVisit(pk, "contract", what);
		Answer a = new Answer(), b = new Answer(), t = new Answer();
		cn.jpush.android.api.customer.ContractApi.addContractPlan(app.getToken(), app.getGid(), app.getUid(), app.getUid(), pk, "1", today, amount, "", a);
		a.await();
		// This proceed passes an empty plan id, so it is tied to the contract but not to the plan
		// just added.
		cn.jpush.android.api.customer.ContractApi.addProceed(app.getToken(), app.getGid(), app.getUid(), app.getUid(), pk, "", "1", today, amount, "1", "0", "", b);
		b.await();
		cn.jpush.android.api.TaskApi.addTask(app, app.getToken(), app.getUid(), app.getGid(), app.getUid(), what, "", "2099-12-31", "",
				"'[{\"app_label\":\"crm\",\"model\": \"contract\",\"pk\":\"" + pk + "\"}]'", "", new java.util.ArrayList<com.bravania.android.model.PhotoModel>(), t);
		t.await();
	}

	/** Waits until the tab's list shows mine, then checks it does not show theirs. */
	static void shows(FragmentActivity a, Class<? extends Fragment> tab, String mine, String theirs) throws Exception {
		ListView lv = Crm.fragmentList(a, tab);
		Crm.waitForRow(lv, mine);
		// The failure message names the fragment and lists its rows, so a stray row can be seen.
		assertFalse(tab.getSimpleName() + ":\n" + Crm.rows(lv), Crm.rows(lv).contains(theirs));
	}

	/** Turning the phone on a contract's plan page keeps its follow-ups, plans, proceeds and tasks, not another contract's. */
	@Test
	public void contractTabsKeepTheirContractAfterRotation() throws Exception {
		String pk = Crm.addContract(cid, "年度供货合同");
		seed(pk, "寄送合同", "60000");
		// Two contracts are seeded with different texts and amounts, 60000 and 80000, so any item
		// of the second contract on the first one's pages can be detected.
		seed(Crm.addContract(cid, "维修合同"), "上门维修", "80000");
		ActivityController<ContractDetailTabActivity> c = Robolectric.buildActivity(ContractDetailTabActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ContractDetailTabActivity.class).putExtra(ContractDetailTabActivity.DATA_ID, pk)).setup();
		c.get().findViewById(R.id.lyTask).performClick();
		Crm.settle(c.get());
		// The task tab is visited first and the plan tab is left selected, so both fragments exist
		// before recreation.
		c.get().findViewById(R.id.lyPlan).performClick();
		Crm.settle(c.get());
		shows(c.get(), ContractPlanFragment.class, "60000", "80000");
		// Recreates the activity as a configuration change would, so the fragments are restored
		// rather than created fresh.
		c.recreate();
		// After recreation each fragment, including those not on screen, must still list only the
		// first contract's items.
		shows(c.get(), RecordFragment.class, "寄送合同", "上门维修");
		shows(c.get(), ContractPlanFragment.class, "60000", "80000");
		shows(c.get(), ContractProceedFragment.class, "60000", "80000");
		// The task tab is selected again, so its restored fragment is checked as well.
		c.get().findViewById(R.id.lyTask).performClick();
		Crm.settle(c.get());
		shows(c.get(), TaskFragment.class, "寄送合同", "上门维修");
	}
}
