/*
 * Drives the sales-chance screens under Robolectric against the StandIn backend, with the boss
 * account logged in and one customer created before each test. Each test starts a screen with
 * Crm.start, taps its views, follows the activity it opened with next, and hands a finished
 * screen's result back to its opener with Crm.returnResult. It then checks both the stored
 * schance, ccontact and crm_visit records and what the lists and labels show. The static helpers
 * fill, pick and openFromList are shared with the other job tests: ContactJobsTest reuses fill,
 * and ContractJobsTest reuses pick and openFromList.
 */
package jobs.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.bravania.android.R;
import com.bravania.android.StandInTestBase;
import com.bravania.android.activity.customer.CustomerDetailTabActivity;
import com.bravania.android.activity.customer.CustomerSelectActivity;
import com.bravania.android.activity.customer.chance.ChanceAddActivity;
import com.bravania.android.activity.customer.chance.ChanceDetailActivity;
import com.bravania.android.activity.customer.chance.ChanceDetailTabActivity;
import com.bravania.android.activity.customer.chance.ChanceFragment;
import com.bravania.android.activity.customer.chance.ChanceMainActivity;
import com.bravania.android.activity.customer.chance.ChanceTabFragmentActivity;
import com.bravania.android.activity.customer.common.CommonCusSelectListActivity;
import com.bravania.android.activity.customer.contact.ContactFragment;
import com.bravania.android.activity.customer.contact.ContactSelectActivity;
import com.bravania.android.activity.customer.record.RecordFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import server.StandIn;

/** Sales chance jobs: add from a customer or from the list, open, edit, stage, delete, its contacts. */
public class ChanceJobsTest extends StandInTestBase {

	/**
	 * Id of the customer made in bossWithCustomer; every chance, contact, contract and follow-up
	 * in these tests is added under it.
	 */
	String cid;

	@Before
	public void bossWithCustomer() throws Exception {
		logIn("13900000001", "boss123");
		// Runs before every test, so each test has this customer, and openFromList can use its
		// name as the sign that a detail screen has loaded.
		cid = Crm.addCustomer("华光科技");
	}

	static ChanceMainActivity myChances() {
		// The same extras open the chance list in every test; TUID 21 is also the tuid
		// ContractJobsTest expects on a contract the boss creates.
		return Crm.start(ChanceMainActivity.class, "LOADDATATYPE", 1, "TUID", "21", "TUNAME", "我");
	}

	/** Fills the chance form's name, amount, today as sign date and a stage picked from its list. */
	static void fill(ChanceAddActivity add, String name, String stage) throws Exception {
		Crm.type(add, R.id.etChanceName, name);
		Crm.type(add, R.id.etTotal, "50000");
		// The sign-date row opens a date dialog, and confirming it unchanged keeps the date it was
		// preset to.
		add.findViewById(R.id.lySignDate).performClick();
		Crm.clickButtonInDialog("确定");
		add.findViewById(R.id.lyStep).performClick();
		// The stage row opens a CommonCusSelectListActivity, so pick must follow straight after;
		// the first test shows that 需求确定 is saved as step 30.
		pick(add, stage);
	}

	/** Picks a row of the CommonCusSelectListActivity the screen opened and hands the choice back. */
	static void pick(Activity from, String row) throws Exception {
		CommonCusSelectListActivity pick = next(from);
		Crm.clickRow(pick.findViewById(R.id.lvDatas), row);
		// This picker returns only after its right-hand title button is tapped.
		// ContractJobsTest.pickRow serves the pickers that return on the row tap.
		pick.findViewById(R.id.imgBtnRight).performClick();
		// Waits until the picker is finishing, so the result it set is final before
		// Crm.returnResult passes it to the opener.
		Crm.waitFor(() -> pick.isFinishing());
		Crm.returnResult(from, pick);
	}

	static ChanceDetailTabActivity openFromList(String name) throws Exception {
		ChanceMainActivity list = myChances();
		ListView lv = Crm.list(list, R.id.pullToRefreshListView);
		// The row is awaited before it is clicked, because the list fills after the screen starts.
		Crm.waitForRow(lv, name);
		Crm.clickRow(lv, name);
		ChanceDetailTabActivity tab = next(list);
		// The customer label fills only once the chance's details have loaded, so it serves as the
		// ready signal. It relies on the customer made in bossWithCustomer.
		Crm.waitFor(() -> Crm.text(tab, R.id.tvCusName).equals("华光科技"));
		Crm.settle(tab);
		return tab;
	}

	@Test
	public void addChanceFromCustomerShowsInItsChancesTab() throws Exception {
		CustomerDetailTabActivity tab = Crm.start(CustomerDetailTabActivity.class, "CID", cid, "CNAME", "华光科技", "ISCANDEL", true);
		tab.findViewById(R.id.imgBtnRight).performClick();
		// The 新建签约机会 entry starts ChanceAddActivity with this customer already set, which is why
		// no customer is picked in this route.
		Crm.pickInDialog("新建签约机会");
		ChanceAddActivity add = next(tab);
		fill(add, "年度采购", "需求确定");
		add.findViewById(R.id.btnOK).performClick();
		// Waiting for the form to close means the schance record has been written before it is
		// read.
		Crm.waitFor(() -> add.isFinishing());
		JsonObject c = Crm.only("schance");
		assertEquals("年度采购", c.get("name").getAsString());
		assertEquals(cid, c.get("cid").getAsString());
		// Worked values: the stage 需求确定 picked in fill is stored as step 30, and the typed 50000
		// is stored as the amount string.
		assertEquals("30", c.get("step").getAsString());
		assertEquals("50000", c.get("amount").getAsString());
		// The customer screen updates its chance count and its chances tab only after the form's
		// result is handed back.
		Crm.returnResult(tab, add);
		assertEquals("1", Crm.text(tab, R.id.tvChanceNum));
		Crm.waitForRow(Crm.fragmentList(tab, ChanceFragment.class), "年度采购");
	}

	@Test
	public void addChanceFromListPickingItsCustomer() throws Exception {
		ChanceMainActivity list = myChances();
		list.findViewById(R.id.imgBtnRight).performClick();
		ChanceAddActivity add = next(list);
		// A form opened from the list has no customer yet, so one is chosen in
		// CustomerSelectActivity, which returns on the row tap.
		add.findViewById(R.id.lyCusName).performClick();
		CustomerSelectActivity sel = next(add);
		ListView customers = Crm.list(sel, R.id.pullToRefreshListView);
		Crm.waitForRow(customers, "华光科技");
		Crm.clickRow(customers, "华光科技");
		Crm.returnResult(add, sel);
		fill(add, "年度采购", "初步接洽");
		add.findViewById(R.id.btnOK).performClick();
		Crm.waitFor(() -> add.isFinishing());
		assertEquals(cid, Crm.only("schance").get("cid").getAsString());
		Crm.returnResult(list, add);
		Crm.waitForRow(Crm.list(list, R.id.pullToRefreshListView), "年度采购");
	}

	@Test
	public void cancelSearchShowsAllChancesAgain() throws Exception {
		// The two names differ, so a search for 二期 matches only the second chance.
		Crm.addChance(cid, "年度采购");
		Crm.addChance(cid, "二期扩容");
		ChanceMainActivity list = myChances();
		ListView lv = Crm.list(list, R.id.pullToRefreshListView);
		Crm.waitForRow(lv, "年度采购");
		Crm.settle(list);
		list.findViewById(R.id.lySearch).performClick();
		EditText search = list.findViewById(R.id.etSearch);
		search.setText("二期");
		// Makes the search field the activity's current focus, as a user's tap would, before the
		// IME search action is sent.
		org.robolectric.Shadows.shadowOf(list).setCurrentFocus(search);
		search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		// The first chance dropping out of the list shows that the search has been applied; the
		// screen is settled before Cancel is tapped.
		Crm.waitFor(() -> !Crm.rows(lv).contains("年度采购"));
		Crm.settle(list);
		list.findViewById(R.id.btnCancel).performClick();
		// Cancel must bring back every chance, both the hidden one and the match.
		Crm.waitForRow(lv, "年度采购");
		assertTrue(Crm.rows(lv).contains("二期扩容"));
	}

	@Test
	public void colleaguesChancesScreenRefreshesOnAChanceChange() throws Exception {
		ChanceTabFragmentActivity tab = Crm.start(ChanceTabFragmentActivity.class, "TUID", "21", "TUNAME", "我");
		Crm.settle(tab);
		// The chance is added only after the screen has settled, so it can appear only if the
		// broadcast sent next makes the screen reload.
		Crm.addChance(cid, "年度采购");
		tab.sendCmdBroadCast(10011, null);
		Crm.waitForRow(Crm.fragmentList(tab, ChanceFragment.class), "年度采购");
	}

	@Test
	public void openChanceShowsDashboardAndProfile() throws Exception {
		Crm.addChance(cid, "年度采购");
		ChanceDetailTabActivity tab = openFromList("年度采购");
		assertEquals("年度采购", Crm.text(tab, R.id.tvChanceName));
		// The amount is checked with contains, so text around 50000 is allowed, and a failure
		// shows the actual text. This test types no amount, so 50000 comes from Crm.addChance.
		assertTrue(Crm.text(tab, R.id.tvChanceTotal), Crm.text(tab, R.id.tvChanceTotal).contains("50000"));
		tab.findViewById(R.id.imgBtnRight).performClick();
		Crm.pickInDialog("机会详情");
		ChanceDetailActivity detail = next(tab);
		Crm.waitFor(() -> Crm.text(detail, R.id.tvChanceName).equals("年度采购"));
		// A chance from Crm.addChance starts at the first stage, shown as 初步接洽 with its 10% win
		// rate.
		assertEquals("初步接洽(赢率10%)", Crm.text(detail, R.id.tvStep));
		assertEquals("华光科技", Crm.text(detail, R.id.tvCusName));
	}

	@Test
	public void editChanceFromProfile() throws Exception {
		String scid = Crm.addChance(cid, "年度采购");
		ChanceDetailActivity detail = Crm.start(ChanceDetailActivity.class, "CHANCE_ID", scid);
		Crm.waitFor(() -> Crm.text(detail, R.id.tvChanceName).equals("年度采购"));
		// The profile's right-hand menu text opens ChanceAddActivity in edit mode, filled with the
		// stored values, and the form's own tvRightMenu saves it.
		detail.findViewById(R.id.tvRightMenu).performClick();
		ChanceAddActivity edit = next(detail);
		assertEquals("年度采购", ((EditText) edit.findViewById(R.id.etChanceName)).getText().toString());
		Crm.type(edit, R.id.etTotal, "80000");
		edit.findViewById(R.id.tvRightMenu).performClick();
		Crm.waitFor(() -> edit.isFinishing());
		assertEquals("80000", Crm.only("schance").get("amount").getAsString());
		Crm.returnResult(detail, edit);
		// The profile shows the new amount only after the edit's result is handed back.
		Crm.waitFor(() -> Crm.text(detail, R.id.tvTotal).contains("80000"));
	}

	@Test
	public void changeSalesStageLogsARecord() throws Exception {
		Crm.addChance(cid, "年度采购");
		ChanceDetailTabActivity tab = openFromList("年度采购");
		tab.findViewById(R.id.imgBtnRight).performClick();
		Crm.pickInDialog("更改销售阶段");
		pick(tab, "方案/报价");
		// A stage change also writes one crm_visit follow-up, so waiting for it means both writes
		// are done. Worked example: 初步接洽 at step 10 changed to 方案/报价 stores step 60 and the text
		// asserted below.
		Crm.waitFor(() -> StandIn.backend().coll("crm_visit").size() == 1);
		assertEquals("60", Crm.only("schance").get("step").getAsString());
		assertEquals("销售阶段由\"初步接洽(赢率10%)\"变为\"方案/报价(赢率60%)\"", Crm.only("crm_visit").get("content").getAsString());
	}

	@Test
	public void secondStageChangeLogsTheStageBefore() throws Exception {
		Crm.addChance(cid, "年度采购");
		ChanceDetailTabActivity tab = openFromList("年度采购");
		for (String stage : new String[] { "需求确定", "谈判审核" }) {
			// The count is taken before each change, so each wait is for exactly one new record.
			// After 需求确定 (30) and then 谈判审核 (80), record index 1 holds the second change, whose
			// earlier stage is 需求确定 and not the starting 初步接洽.
			int records = StandIn.backend().coll("crm_visit").size();
			tab.findViewById(R.id.imgBtnRight).performClick();
			Crm.pickInDialog("更改销售阶段");
			pick(tab, stage);
			Crm.waitFor(() -> StandIn.backend().coll("crm_visit").size() == records + 1);
		}
		assertEquals("销售阶段由\"需求确定(赢率30%)\"变为\"谈判审核(赢率80%)\"", StandIn.backend().coll("crm_visit").get(1).get("content").getAsString());
	}

	@Test
	public void deleteOwnChance() throws Exception {
		Crm.addChance(cid, "年度采购");
		ChanceDetailTabActivity tab = openFromList("年度采购");
		tab.findViewById(R.id.imgBtnRight).performClick();
		Crm.pickInDialog("删除");
		Crm.confirm();
		// Confirming the delete closes the detail screen.
		Crm.waitFor(() -> tab.isFinishing());
		ChanceMainActivity list = myChances();
		// A fresh list is opened, so its empty view must show, and Crm.rows must give an empty
		// string for no rows.
		Crm.waitFor(() -> list.findViewById(R.id.commonListEmptyView).isShown());
		assertEquals("", Crm.rows(Crm.list(list, R.id.pullToRefreshListView)));
	}

	@Test
	public void addExistingContactToChance() throws Exception {
		Crm.addContact(cid, "王小明");
		Crm.addChance(cid, "年度采购");
		ChanceDetailTabActivity tab = openFromList("年度采购");
		tab.findViewById(R.id.imgBtnRight).performClick();
		Crm.pickInDialog("选择现有联系人");
		ContactSelectActivity sel = next(tab);
		ListView contacts = Crm.list(sel, R.id.pullToRefreshListView);
		Crm.waitForRow(contacts, "王小明");
		Crm.clickRow(contacts, "王小明");
		// ContactSelectActivity returns on the tap. The link is stored on the ccontact record with
		// level common, which markMainContactOfChance later turns into main.
		Crm.waitFor(() -> sel.isFinishing());
		assertEquals("common", Crm.only("ccontact").get("level").getAsString());
		Crm.returnResult(tab, sel);
		// The contacts tab is selected before its fragment's list is read.
		tab.findViewById(R.id.lyContact).performClick();
		Crm.waitForRow(Crm.fragmentList(tab, ContactFragment.class), "王小明");
	}

	@Test
	public void markMainContactOfChance() throws Exception {
		// The link is made through the API rather than the screen, so this test covers only
		// marking the main contact.
		link(Crm.addChance(cid, "年度采购"), Crm.addContact(cid, "王小明"));
		ChanceDetailTabActivity tab = openFromList("年度采购");
		tab.findViewById(R.id.lyContact).performClick();
		ListView lv = Crm.fragmentList(tab, ContactFragment.class);
		Crm.waitForRow(lv, "王小明");
		Crm.rowView(lv, "王小明").findViewById(R.id.imgPhone).performClick();
		Crm.pickInDialog("设为主联系人");
		// Choosing 设为主联系人 from the row's phone-icon dialog changes the ccontact level from common,
		// as link set it, to main.
		Crm.waitFor(() -> "main".equals(Crm.only("ccontact").get("level").getAsString()));
	}

	/** Adds the contact to the chance through CustomerContactApi, as 选择现有联系人 does. */
	static void link(String scid, String ctid) throws Exception {
		Answer link = new Answer();
		com.bravania.android.BaseApplication app = com.bravania.android.BaseApplication.getInstance();
		cn.jpush.android.api.customer.CustomerContactApi.addCotactChance(app.getToken(), app.getUid(), app.getGid(), scid, ctid, "common", link);
		// Blocks until the call answers, so the link exists before any screen opens.
		link.await();
	}

	@Test
	public void recordsOfTheChancesContactAndContractShowAndCountInItsRecordsTab() throws Exception {
		String scid = Crm.addChance(cid, "年度采购"), ctid = Crm.addContact(cid, "王小明"), coid = Crm.addContract(cid, "年度合同");
		link(scid, ctid);
		// Ties the contract to the chance by scid, so the contract's follow-up belongs to the
		// chance.
		Crm.only("contract").addProperty("scid", scid);
		Crm.addVisit(ctid, "contact", "和王小明约了面谈");
		Crm.addVisit(coid, "contract", "合同已寄出");
		ChanceDetailTabActivity tab = openFromList("年度采购");
		Crm.waitForRow(Crm.fragmentList(tab, RecordFragment.class), "和王小明约了面谈");
		// Two follow-ups count: one on the linked contact and one on the contract tied to the
		// chance. The records list is checked for the contact's one.
		assertEquals("2", Crm.text(tab, R.id.tvVisNum));
	}

	@Test
	public void stageBarOfRecordsTabChangesTheChancesStage() throws Exception {
		Crm.addChance(cid, "年度采购");
		ChanceDetailTabActivity tab = openFromList("年度采购");
		// The records tab carries its own stage bar, which opens the same stage picker as the
		// menu.
		Crm.fragmentView(tab, RecordFragment.class).findViewById(R.id.lyStep).performClick();
		pick(tab, "赢单");
		Crm.waitFor(() -> "100".equals(Crm.only("schance").get("step").getAsString()));
		// The change shows in the records list as a follow-up, from 初步接洽 at 10% to 赢单 at 100%.
		Crm.waitForRow(Crm.fragmentList(tab, RecordFragment.class), "销售阶段由\"初步接洽(赢率10%)\"变为\"赢单(赢率100%)\"");
		tab.findViewById(R.id.imgBtnRight).performClick();
		Crm.pickInDialog("更改销售阶段");
		pick(tab, "谈判审核");
		Crm.waitFor(() -> StandIn.backend().coll("crm_visit").size() == 2);
		// The menu change starts from 赢单, so the second record reads 赢单 (100%) to 谈判审核 (80%). This
		// shows that the stage bar's change became the chance's current stage.
		assertEquals("销售阶段由\"赢单(赢率100%)\"变为\"谈判审核(赢率80%)\"", StandIn.backend().coll("crm_visit").get(1).get("content").getAsString());
	}
}
