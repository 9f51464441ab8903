/*
 * Drives the customer follow-up screens against the backend that StandInTestBase provides: each
 * test logs in, creates data through the Crm helpers, opens an activity, acts on its views, then
 * checks both the stored JSON and the rows that appear. The @Before method logs in one account and
 * adds a single customer whose id every test reuses through cid. customerTab opens that customer's
 * detail tab and waits for it to load before a test touches it.
 */
package jobs.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.bravania.android.R;
import com.bravania.android.StandInTestBase;
import com.bravania.android.activity.customer.CustomerDetailTabActivity;
import com.bravania.android.activity.customer.record.RecordAddActivity;
import com.bravania.android.activity.customer.record.RecordAllActivity;
import com.bravania.android.activity.customer.record.RecordDetailActivity;
import com.bravania.android.activity.customer.record.RecordFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import server.StandIn;

/** Follow-up jobs: quick text record, typed record, the sales feed, reading a record and commenting on it. */
public class RecordJobsTest extends StandInTestBase {

	/**
	 * Id of the customer created before each test; every visit, contact and feed entry in these
	 * tests is attached to it.
	 */
	String cid;

	@Before
	public void bossWithCustomer() throws Exception {
		logIn("13900000001", "boss123");
		cid = Crm.addCustomer("华光科技");
	}

	/**
	 * Passes the extras the detail tab reads (id, name, deletable) and waits until tvCusLastName
	 * shows text before Crm.settle, so callers get a loaded screen instead of empty views.
	 */
	CustomerDetailTabActivity customerTab() throws Exception {
		CustomerDetailTabActivity tab = Crm.start(CustomerDetailTabActivity.class, "CID", cid, "CNAME", "华光科技", "ISCANDEL", true);
		Crm.waitFor(() -> Crm.text(tab, R.id.tvCusLastName).length() > 0);
		Crm.settle(tab);
		return tab;
	}

	@Test
	public void quickTextFollowUpShowsInRecordsTab() throws Exception {
		CustomerDetailTabActivity tab = customerTab();
		Crm.type(tab, R.id.etContent, "电话沟通了报价");
		tab.findViewById(R.id.btnSend).performClick();
		// The test treats etContent clearing as the sign that sending has finished, so the store
		// is read only afterwards.
		Crm.waitFor(() -> Crm.text(tab, R.id.etContent).isEmpty());
		JsonObject v = Crm.only("crm_visit");
		// A quick text follow-up is stored against the customer itself: pk is the customer id,
		// model "customer", types "record".
		assertEquals(cid, v.get("pk").getAsString());
		assertEquals("customer", v.get("model").getAsString());
		assertEquals("record", v.get("types").getAsString());
		// With exactly one visit stored, the tab's visit counter must read 1.
		assertEquals("1", Crm.text(tab, R.id.tvVisNum));
		Crm.waitForRow(Crm.fragmentList(tab, RecordFragment.class), "电话沟通了报价");
	}

	@Test
	public void typedFollowUpGoesThroughTheAddScreen() throws Exception {
		CustomerDetailTabActivity tab = customerTab();
		tab.findViewById(R.id.btnAdd).performClick();
		Crm.pickInDialog("电话");
		// The dialog choice opens RecordAddActivity, which next(tab) hands back for typing.
		RecordAddActivity add = next(tab);
		Crm.type(add, R.id.etContent, "确认了交货时间");
		add.findViewById(R.id.btnOK).performClick();
		Crm.waitFor(() -> add.isFinishing());
		// Choosing "电话" in the type dialog stores types "call", unlike the quick path's "record".
		assertEquals("call", Crm.only("crm_visit").get("types").getAsString());
		// The add screen's result is handed back to the tab, after which the records list must
		// contain the new entry.
		Crm.returnResult(tab, add);
		Crm.waitForRow(Crm.fragmentList(tab, RecordFragment.class), "确认了交货时间");
	}

	@Test
	public void salesFeedShowsEveryonesRecordsAndMineOnlyMine() throws Exception {
		// One visit is added by each account, so the feed holds one record per author; the first
		// account then logs back in to view it.
		Crm.addVisit(cid, "customer", "老板的跟进");
		logIn("13900000002", "staff123");
		Crm.addVisit(cid, "customer", "员工的跟进");
		logIn("13900000001", "boss123");
		// With LOADDATATYPE 1 both authors' visits must be listed.
		RecordAllActivity all = Crm.start(RecordAllActivity.class, "LOADDATATYPE", 1, "TUID", "21", "TUNAME", "我");
		ListView lv = Crm.list(all, R.id.pullToRefreshListView);
		Crm.waitForRow(lv, "员工的跟进");
		assertTrue(Crm.rows(lv).contains("老板的跟进"));
		// With LOADDATATYPE 3 and the same TUID, only the viewer's own visit may appear, so the
		// other account's text must be absent.
		RecordAllActivity mine = Crm.start(RecordAllActivity.class, "LOADDATATYPE", 3, "TUID", "21", "TUNAME", "我");
		ListView lv2 = Crm.list(mine, R.id.pullToRefreshListView);
		Crm.waitForRow(lv2, "老板的跟进");
		assertFalse(Crm.rows(lv2).contains("员工的跟进"));
	}

	@Test
	public void readRecordFromFeedAndComment() throws Exception {
		String vid = Crm.addVisit(cid, "customer", "首次拜访");
		RecordAllActivity all = Crm.start(RecordAllActivity.class, "LOADDATATYPE", 1, "TUID", "21", "TUNAME", "我");
		ListView lv = Crm.list(all, R.id.pullToRefreshListView);
		Crm.waitForRow(lv, "首次拜访");
		Crm.clickRow(lv, "首次拜访");
		RecordDetailActivity detail = next(all);
		Crm.settle(detail);
		// All texts under the decor view are searched, since the record content is not checked
		// through one known field.
		assertTrue(texts(detail.getWindow().getDecorView()).contains("首次拜访"));
		Crm.type(detail, R.id.etContent, "下周再跟进");
		detail.findViewById(R.id.btnSend).performClick();
		// Waiting on the comment collection's size, not the UI, ensures the post has reached the
		// backend before Crm.only reads it.
		Crm.waitFor(() -> StandIn.backend().coll("comment").size() == 1);
		JsonObject cm = Crm.only("comment");
		assertEquals("下周再跟进", cm.get("content").getAsString());
		// _target links the comment to the visit as "crm_visit:" followed by the id addVisit
		// returned.
		assertEquals("crm_visit:" + vid, cm.get("_target").getAsString());
		Crm.waitForRow(Crm.list(detail, R.id.pullToRefreshListView), "下周再跟进");
	}

	@Test
	public void recordsOnTheCustomersContactsShowAndCountInItsRecordsTab() throws Exception {
		// The visit is filed under a contact (model "contact"), not the customer, yet it must
		// still show on the customer's records tab and be counted.
		Crm.addVisit(Crm.addContact(cid, "王采购"), "contact", "和王采购约了面谈");
		CustomerDetailTabActivity tab = customerTab();
		Crm.waitForRow(Crm.fragmentList(tab, RecordFragment.class), "和王采购约了面谈");
		// Such rows carry a label naming the contact, matched by its exact text.
		assertTrue(Crm.rows(Crm.fragmentList(tab, RecordFragment.class)).contains("联系人【王采购】"));
		assertEquals("1", Crm.text(tab, R.id.tvVisNum));
	}
}
