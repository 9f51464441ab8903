/*
 * Drives the contact screens under Robolectric against the StandIn backend, with the boss account
 * logged in and one customer created before each test. Tests reach a contact from a customer's tab
 * screen or from the contact list, follow each started activity with next, and return results with
 * Crm.returnResult. They then check the stored contact and schance records and the texts on
 * screen. ChanceJobsTest.fill is borrowed to create a chance from a contact, and
 * CustomerContactApi adds a second contact directly where a test needs two that differ.
 */
package jobs.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.bravania.android.R;
import com.bravania.android.StandInTestBase;
import com.bravania.android.activity.customer.CustomerDetailTabActivity;
import com.bravania.android.activity.customer.CustomerSelectActivity;
import com.bravania.android.activity.customer.chance.ChanceAddActivity;
import com.bravania.android.activity.customer.chance.ChanceFragment;
import com.bravania.android.activity.customer.contact.ContactAddActivity;
import com.bravania.android.activity.customer.contact.ContactDetailActivity;
import com.bravania.android.activity.customer.contact.ContactDetailTabActivity;
import com.bravania.android.activity.customer.contact.ContactFragment;
import com.bravania.android.activity.customer.contact.ContactMainAcitivty2;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;

/** Contact jobs: add from a customer or from the list (picking the customer), list, open, profile, edit, delete. */
public class ContactJobsTest extends StandInTestBase {

	/**
	 * Id of the customer made in bossWithCustomer; the contacts in these tests belong to it.
	 */
	String cid;

	@Before
	public void bossWithCustomer() throws Exception {
		logIn("13900000001", "boss123");
		cid = Crm.addCustomer("华光科技");
	}

	static ContactMainAcitivty2 myContacts() {
		// Opens the contact list with the extras the chance and contract lists also use.
		return Crm.start(ContactMainAcitivty2.class, "LOADDATATYPE", 1, "TUID", "21", "TUNAME", "我");
	}

	@Test
	public void addContactFromCustomerShowsInItsContactsTab() throws Exception {
		CustomerDetailTabActivity tab = Crm.start(CustomerDetailTabActivity.class, "CID", cid, "CNAME", "华光科技", "ISCANDEL", true);
		tab.findViewById(R.id.imgBtnRight).performClick();
		Crm.pickInDialog("新建联系人");
		ContactAddActivity add = next(tab);
		// Started from the customer's menu, the form arrives with that customer already filled in.
		assertEquals("华光科技", Crm.text(add, R.id.tvCusName));
		Crm.type(add, R.id.etConName, "王小明");
		Crm.type(add, R.id.etConPosition, "采购经理");
		Crm.type(add, R.id.etConMobileNo1, "13711112222");
		// Only the name, position and mobile are typed; every other field is left empty.
		add.findViewById(R.id.btnOK).performClick();
		Crm.waitFor(() -> add.isFinishing());
		JsonObject c = Crm.only("contact");
		assertEquals("王小明", c.get("name").getAsString());
		assertEquals(cid, c.get("cid").getAsString());
		Crm.returnResult(tab, add);
		// The customer screen's contact count and contacts tab update only after the form's result
		// is handed back.
		assertEquals("1", Crm.text(tab, R.id.tvConNum));
		Crm.waitForRow(Crm.fragmentList(tab, ContactFragment.class), "王小明");
	}

	@Test
	public void addContactFromListPickingItsCustomer() throws Exception {
		ContactMainAcitivty2 list = myContacts();
		list.findViewById(R.id.imgBtnRight).performClick();
		ContactAddActivity add = next(list);
		// A form opened from the list has no customer, so one is chosen in CustomerSelectActivity,
		// which returns on the row tap.
		add.findViewById(R.id.lyCusName).performClick();
		CustomerSelectActivity pick = next(add);
		ListView customers = Crm.list(pick, R.id.pullToRefreshListView);
		Crm.waitForRow(customers, "华光科技");
		Crm.clickRow(customers, "华光科技");
		Crm.returnResult(add, pick);
		Crm.type(add, R.id.etConName, "王小明");
		add.findViewById(R.id.btnOK).performClick();
		Crm.waitFor(() -> add.isFinishing());
		// The stored contact takes its cid from the customer that was picked.
		assertEquals(cid, Crm.only("contact").get("cid").getAsString());
		Crm.returnResult(list, add);
		Crm.waitForRow(Crm.list(list, R.id.pullToRefreshListView), "王小明");
	}

	@Test
	public void openContactFromListShowsDashboardAndProfile() throws Exception {
		Crm.addContact(cid, "王小明");
		ContactMainAcitivty2 list = myContacts();
		ListView lv = Crm.list(list, R.id.pullToRefreshListView);
		Crm.waitForRow(lv, "王小明");
		Crm.clickRow(lv, "王小明");
		ContactDetailTabActivity tab = next(list);
		// The customer label fills only once the contact has loaded, so it marks the screen as
		// ready.
		Crm.waitFor(() -> Crm.text(tab, R.id.tvCusName).equals("华光科技"));
		assertEquals("王小明", Crm.text(tab, R.id.tvConName));
		tab.findViewById(R.id.lyContactDetailInfo).performClick();
		ContactDetailActivity detail = next(tab);
		// This test sets neither the mobile number nor the position, so both come from what
		// Crm.addContact stores. texts reads the whole window, so the check does not depend on
		// which view holds them.
		Crm.waitFor(() -> texts(detail.getWindow().getDecorView()).contains("13711112222"));
		assertTrue(texts(detail.getWindow().getDecorView()).contains("采购经理"));
	}

	@Test
	public void editContactFromProfile() throws Exception {
		String ctid = Crm.addContact(cid, "王小明");
		ContactDetailActivity detail = Crm.start(ContactDetailActivity.class, "CONTACT_ID", ctid);
		Crm.waitFor(() -> texts(detail.getWindow().getDecorView()).contains("13711112222"));
		// The profile's right-hand menu text opens ContactAddActivity in edit mode with the stored
		// values, and the form's own tvRightMenu saves it.
		detail.findViewById(R.id.tvRightMenu).performClick();
		ContactAddActivity edit = next(detail);
		assertEquals("王小明", ((EditText) edit.findViewById(R.id.etConName)).getText().toString());
		Crm.type(edit, R.id.etConPosition, "总监");
		edit.findViewById(R.id.tvRightMenu).performClick();
		Crm.waitFor(() -> edit.isFinishing());
		// Only the position was retyped, and the record shows it saved.
		assertEquals("总监", Crm.only("contact").get("position").getAsString());
		Crm.returnResult(detail, edit);
		assertTrue(texts(detail.getWindow().getDecorView()).contains("总监"));
	}

	@Test
	public void deleteOwnContact() throws Exception {
		Crm.addContact(cid, "王小明");
		ContactMainAcitivty2 list = myContacts();
		ListView lv = Crm.list(list, R.id.pullToRefreshListView);
		Crm.waitForRow(lv, "王小明");
		Crm.clickRow(lv, "王小明");
		ContactDetailTabActivity tab = next(list);
		Crm.waitFor(() -> Crm.text(tab, R.id.tvCusName).equals("华光科技"));
		tab.findViewById(R.id.imgBtnRight).performClick();
		Crm.pickInDialog("删除该联系人");
		Crm.confirm();
		Crm.waitFor(() -> tab.isFinishing());
		// Deleting a contact keeps its record and sets is_valid to 0, whereas deleting a contract
		// removes its record.
		assertEquals(0, Crm.only("contact").get("is_valid").getAsInt());
	}

	@Test
	public void newChanceFromContactShowsInItsChancesTab() throws Exception {
		Crm.addContact(cid, "王小明");
		ContactMainAcitivty2 list = myContacts();
		ListView lv = Crm.list(list, R.id.pullToRefreshListView);
		Crm.waitForRow(lv, "王小明");
		Crm.clickRow(lv, "王小明");
		ContactDetailTabActivity tab = next(list);
		Crm.waitFor(() -> Crm.text(tab, R.id.tvCusName).equals("华光科技"));
		Crm.settle(tab);
		tab.findViewById(R.id.imgBtnRight).performClick();
		Crm.pickInDialog("新建签约机会");
		ChanceAddActivity add = next(tab);
		// The chance form is filled as in ChanceJobsTest. The saved chance takes the cid of the
		// contact's customer.
		ChanceJobsTest.fill(add, "王小明的采购", "初步接洽");
		add.findViewById(R.id.btnOK).performClick();
		Crm.waitFor(() -> add.isFinishing());
		assertEquals(cid, Crm.only("schance").get("cid").getAsString());
		Crm.returnResult(tab, add);
		// The chances tab is selected before its fragment's list is read.
		tab.findViewById(R.id.lyChance).performClick();
		Crm.waitForRow(Crm.fragmentList(tab, ChanceFragment.class), "王小明的采购");
	}

	@Test
	public void smsFromCustomersContactsTabComposesAMessage() throws Exception {
		Crm.addContact(cid, "王小明");
		CustomerDetailTabActivity tab = Crm.start(CustomerDetailTabActivity.class, "CID", cid, "CNAME", "华光科技", "ISCANDEL", true);
		tab.findViewById(R.id.lyContact).performClick();
		ListView lv = Crm.fragmentList(tab, ContactFragment.class);
		Crm.waitForRow(lv, "王小明");
		// A row's phone icon opens a dialog of actions on that row's numbers.
		Crm.rowView(lv, "王小明").findViewById(R.id.imgPhone).performClick();
		Crm.pickInDialog("短信 13711112222");
		// The SMS entry starts an activity whose data is an smsto URI carrying the number.
		assertEquals("smsto:13711112222", Shadows.shadowOf(tab).getNextStartedActivity().getDataString());
	}

	@Test
	public void phoneIconOfARowOffersThatRowsNumbers() throws Exception {
		Crm.addContact(cid, "王小明");
		com.bravania.android.BaseApplication app = com.bravania.android.BaseApplication.getInstance();
		Answer a = new Answer();
		// A second contact with only a mobile number is added through the API, so the first row's
		// dialog can be checked not to offer that number.
		cn.jpush.android.api.customer.CustomerContactApi.addCustomerContact(app, app.getToken(), app.getUid(), app.getGid(), cid, "李四",
				"", "", "", "13833334444", "", "", "", "", "", "", "", "", "", null, a);
		a.await();
		CustomerDetailTabActivity tab = Crm.start(CustomerDetailTabActivity.class, "CID", cid, "CNAME", "华光科技", "ISCANDEL", true);
		tab.findViewById(R.id.lyContact).performClick();
		ListView lv = Crm.fragmentList(tab, ContactFragment.class);
		Crm.waitForRow(lv, "王小明");
		Crm.waitForRow(lv, "李四");
		android.view.View row = Crm.rowView(lv, "王小明");
		Crm.rowView(lv, "李四");
		row.findViewById(R.id.imgPhone).performClick();
		// Collects the rows of the dialog opened by the first contact's phone icon.
		String offered = Crm.dialogRows();
		assertTrue(offered, offered.contains("13711112222") && !offered.contains("13833334444"));
	}
}
