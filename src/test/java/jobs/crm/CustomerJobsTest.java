package jobs.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.bravania.android.R;
import com.bravania.android.StandInTestBase;
import com.bravania.android.activity.customer.CustomerAddActivity;
import com.bravania.android.activity.customer.CustomerDetailActivity;
import com.bravania.android.activity.customer.CustomerDetailTabActivity;
import com.bravania.android.activity.customer.CustomerMainActivity;
import com.bravania.android.activity.customer.analysis.CRMAnalysisDetailActivity;
import com.bravania.android.activity.customer.analysis.CRMAnalysisMainActivity;
import com.bravania.android.activity.customer.common.CityListActivity;
import com.bravania.android.activity.customer.log.CustomerLogActivity;
import com.bravania.android.activity.customer.common.CommonCusSelectListActivity;
import com.bravania.android.activity.customer.common.ProvinceListActivity;
import com.bravania.android.activity.customer.contact.ContactFragment;
import com.bravania.android.activity.customer.contract.ContractFragment;
import com.bravania.android.model.common.City;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.util.EntityUtils;

import cn.jpush.android.api.customer.CustomerApi;
import cn.jpush.android.api.customer.CustomerChanceApi;
import cn.jpush.android.api.http.HttpUtil;
import server.StandIn;

/** Customer jobs: list and search, add, open, profile, edit, status, delete, follow. */
public class CustomerJobsTest extends StandInTestBase {

	/**
	 * Runs before each test, so every API helper and screen below acts as the boss account; no
	 * test here logs in again.
	 */
	@Before
	public void boss() throws Exception {
		logIn("13900000001", "boss123");
	}

	/** The "my customers" list as the CRM hub's grid tile 21 opens it. */
	static CustomerMainActivity myCustomers() {
		return Crm.start(CustomerMainActivity.class, "LOADDATATYPE", 1, "TUID", "21", "TUNAME", "我");
	}

	/** Opens the customer's dashboard from a row of my list, as a user does. */
	static CustomerDetailTabActivity openFromList(String name) throws Exception {
		CustomerMainActivity list = myCustomers();
		ListView lv = Crm.list(list, R.id.pullToRefreshListView);
		// The list loads asynchronously, so the row is waited for before it is clicked.
		Crm.waitForRow(lv, name);
		Crm.clickRow(lv, name);
		CustomerDetailTabActivity tab = next(list);
		// The method returns only once tvCusLastName has text, meaning the customer's data has
		// reached the dashboard, so callers can read its views at once.
		Crm.waitFor(() -> Crm.text(tab, R.id.tvCusLastName).length() > 0);
		return tab;
	}

	@Test
	public void addCustomerFromListShowsItInTheList() throws Exception {
		CustomerMainActivity list = myCustomers();
		list.findViewById(R.id.imgBtnRight).performClick();
		// The started intent is peeked before next(list) takes it, so that it is still at hand for
		// receiveResult below.
		Intent started = Shadows.shadowOf(list).peekNextStartedActivityForResult().intent;
		CustomerAddActivity add = next(list);
		Crm.type(add, R.id.etCusName, "华光科技");
		Crm.type(add, R.id.etCusMobileNo, "02088886666");
		add.findViewById(R.id.btnOK).performClick();
		Crm.waitFor(() -> add.isFinishing());
		JsonObject c = Crm.only("customer");
		assertEquals("华光科技", c.get("name").getAsString());
		// The status was not set by the test, so cbgt here is what the add form itself sends.
		assertEquals("cbgt", c.get("status").getAsString());
		// Only the result code is handed back; the row must then come in through the list's own
		// reload.
		Shadows.shadowOf(list).receiveResult(started, Shadows.shadowOf(add).getResultCode(), null);
		Crm.waitForRow(Crm.list(list, R.id.pullToRefreshListView), "华光科技");
	}

	@Test
	public void searchCustomerByName() throws Exception {
		Crm.addCustomer("华光科技");
		Crm.addCustomer("远东贸易");
		CustomerMainActivity list = myCustomers();
		ListView lv = Crm.list(list, R.id.pullToRefreshListView);
		Crm.waitForRow(lv, "华光科技");
		list.findViewById(R.id.lySearch).performClick();
		EditText search = list.findViewById(R.id.etSearch);
		search.setText("远东");
		Shadows.shadowOf(list).setCurrentFocus(search); // Robolectric keeps the focus it reports apart
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The test waits for the other customer to leave rather than for the match to appear,
		// because the match was already shown before the search.
		Crm.waitFor(() -> !Crm.rows(lv).contains("华光科技"));
		assertTrue(Crm.rows(lv).contains("远东贸易"));
	}

	@Test
	public void openCustomerShowsDashboardWithCounts() throws Exception {
		String cid = Crm.addCustomer("华光科技");
		Crm.addVisit(cid, "customer", "首次拜访");
		CustomerDetailTabActivity tab = openFromList("华光科技");
		assertEquals("华光科技", Crm.text(tab, R.id.tvCusName));
		// The one visit added before opening makes the follow-up counter 1, while no contract
		// keeps the contract counter at 0.
		assertEquals("1", Crm.text(tab, R.id.tvVisNum));
		assertEquals("0", Crm.text(tab, R.id.tvConNum));
		assertTrue(Crm.text(tab, R.id.tvCusStatu).length() > 0);
	}

	@Test
	public void viewFullProfileFromDashboard() throws Exception {
		Crm.addCustomer("华光科技");
		CustomerDetailTabActivity tab = openFromList("华光科技");
		tab.findViewById(R.id.lyDetailInfo).performClick();
		CustomerDetailActivity detail = next(tab);
		// Crm.addCustomer always sends phone 02088886666, so its arrival marks the profile as
		// loaded.
		Crm.waitFor(() -> Crm.text(detail, R.id.tvCusMobileNo).equals("02088886666"));
		assertEquals("华光科技", Crm.text(detail, R.id.tvCusName));
		// The creator shown is the display name of the logged-in boss account.
		assertEquals("张经理", Crm.text(detail, R.id.tvCreateUserName));
	}

	@Test
	public void editCustomerFromProfile() throws Exception {
		String cid = Crm.addCustomer("华光科技");
		CustomerDetailActivity detail = Crm.start(CustomerDetailActivity.class, "CUS_ID", cid);
		Crm.waitFor(() -> Crm.text(detail, R.id.tvCusMobileNo).length() > 0);
		detail.findViewById(R.id.tvRightMenu).performClick();
		CustomerAddActivity edit = next(detail);
		// The edit form opened from the profile comes filled with the saved name.
		assertEquals("华光科技", ((EditText) edit.findViewById(R.id.etCusName)).getText().toString());
		Crm.type(edit, R.id.etCusMobileNo, "02011112222");
		edit.findViewById(R.id.tvRightMenu).performClick();
		Crm.waitFor(() -> edit.isFinishing());
		assertEquals("02011112222", Crm.only("customer").get("phone").getAsString());
		// Without this hand-back, the profile would still show the old phone, because Robolectric
		// delivers no result by itself.
		Crm.returnResult(detail, edit);
		assertEquals("02011112222", Crm.text(detail, R.id.tvCusMobileNo));
	}

	/** Chooses 广东省 广州市 through the province and city lists the form opened. */
	static void chooseCity(CustomerAddActivity form) throws Exception {
		form.findViewById(R.id.lyCusCity).performClick();
		ProvinceListActivity provinces = next(form);
		Crm.clickRow(provinces.findViewById(R.id.lvDatas), "广东省");
		CityListActivity cities = next(provinces);
		Crm.clickRow(cities.findViewById(R.id.lvDatas), "广州市");
		// Results go back innermost first: the province list must receive the city before it can
		// pass its own result on to the form.
		Crm.returnResult(provinces, cities);
		Crm.returnResult(form, provinces);
	}

	@Test
	public void editCustomerCityThenEditAgain() throws Exception {
		String cid = Crm.addCustomer("华光科技");
		CustomerDetailActivity detail = Crm.start(CustomerDetailActivity.class, "CUS_ID", cid);
		Crm.waitFor(() -> Crm.text(detail, R.id.tvCusMobileNo).length() > 0);
		detail.findViewById(R.id.tvRightMenu).performClick();
		CustomerAddActivity edit = next(detail);
		chooseCity(edit);
		edit.findViewById(R.id.tvRightMenu).performClick();
		Crm.waitFor(() -> edit.isFinishing());
		Crm.returnResult(detail, edit);
		// The profile joins the province and city with one space.
		assertEquals("广东省 广州市", Crm.text(detail, R.id.tvCusCity));
		detail.findViewById(R.id.tvRightMenu).performClick();
		CustomerAddActivity again = next(detail);
		Crm.type(again, R.id.etCusMobileNo, "02011112222");
		again.findViewById(R.id.tvRightMenu).performClick();
		Crm.waitFor(() -> again.isFinishing());
		// A second edit that only changes the phone must keep the city from the first edit; the
		// stored city id is mapped back with City.getCityById.
		JsonObject c = Crm.only("customer");
		assertEquals("02011112222", c.get("phone").getAsString());
		assertEquals(City.getCityById(c.get("city").getAsString()).getCityName(), "广州市");
	}

	@Test
	public void editPhoneKeepsTheSavedLevelAndTeam() throws Exception {
		String cid = Crm.addCustomer("华光科技");
		Answer level = new Answer();
		com.bravania.android.BaseApplication app = com.bravania.android.BaseApplication.getInstance();
		// Level B and share id 22 are saved through the API first, so the form has stored values
		// it must send back unchanged.
		CustomerApi.modifyCustomerInfo(app, app.getToken(), app.getUid(), app.getGid(), cid, "华光科技", "", "", "", "", "", "", "", "B", "22", "", null, level);
		level.await();
		CustomerDetailActivity detail = Crm.start(CustomerDetailActivity.class, "CUS_ID", cid);
		Crm.waitFor(() -> Crm.text(detail, R.id.tvCusMobileNo).length() > 0);
		detail.findViewById(R.id.tvRightMenu).performClick();
		CustomerAddActivity edit = next(detail);
		Crm.type(edit, R.id.etCusMobileNo, "02011112222");
		// the stand-in keeps a team sent empty, so the team is read from what the save sends
		AbstractHttpClient client = (AbstractHttpClient) ReflectionHelpers.<AsyncHttpClient>getStaticField(HttpUtil.class, "asyncHttpClient").getHttpClient();
		StringBuffer sent = new StringBuffer();
		// A StringBuffer keeps appends from the client's threads synchronized; requests without a
		// body add nothing.
		HttpRequestInterceptor log = (r, c) -> sent.append(r instanceof HttpEntityEnclosingRequest ? EntityUtils.toString(((HttpEntityEnclosingRequest) r).getEntity()) : "");
		client.addRequestInterceptor(log);
		try {
			edit.findViewById(R.id.tvRightMenu).performClick();
			Crm.waitFor(() -> edit.isFinishing());
		} finally {
			// Removing the interceptor in finally keeps a failed wait from leaving it on the
			// shared client; removal goes by the lambda's class.
			client.removeRequestInterceptorByClass(log.getClass());
		}
		assertEquals("B", Crm.only("customer").get("level").getAsString());
		// Form bodies are URL-encoded, so the text is decoded before searching for the quoted
		// share list.
		assertTrue(sent.toString(), java.net.URLDecoder.decode(sent.toString(), "UTF-8").contains("share_ids='[\"22\"]'"));
	}

	@Test
	public void changeCustomerStatusLogsARecord() throws Exception {
		Crm.addCustomer("华光科技");
		CustomerDetailTabActivity tab = openFromList("华光科技");
		tab.findViewById(R.id.imgBtnRight).performClick();
		Crm.pickInDialog("更改客户状态");
		CommonCusSelectListActivity pick = next(tab);
		ListView lv = pick.findViewById(R.id.lvDatas);
		Crm.clickRow(lv, "签约成交");
		// The right button confirms the chosen status and closes the picker.
		pick.findViewById(R.id.imgBtnRight).performClick();
		Crm.waitFor(() -> pick.isFinishing());
		assertEquals("qycj", Crm.only("customer").get("status").getAsString());
		// The status change and its log record are separate writes, so the record is waited for.
		Crm.waitFor(() -> StandIn.backend().coll("crm_visit").size() == 1);
		// The log text names the old status (cbgt, 初步沟通) and the new one (qycj, 签约成交), joined by
		// 变更为.
		assertEquals("初步沟通变更为签约成交", Crm.only("crm_visit").get("content").getAsString());
		Crm.returnResult(tab, pick);
		assertEquals("签约成交", Crm.text(tab, R.id.tvCusStatu));
	}

	@Test
	public void changeStatusOfACustomerWithoutStatusShowsTheNewStatus() throws Exception {
		Crm.addCustomer("华光科技");
		// Setting an empty status on the record Crm.only returns gives a customer that has no
		// status before the dashboard opens.
		Crm.only("customer").addProperty("status", "");
		CustomerDetailTabActivity tab = openFromList("华光科技");
		tab.findViewById(R.id.imgBtnRight).performClick();
		Crm.pickInDialog("更改客户状态");
		CommonCusSelectListActivity pick = next(tab);
		Crm.clickRow(pick.findViewById(R.id.lvDatas), "签约成交");
		pick.findViewById(R.id.imgBtnRight).performClick();
		Crm.waitFor(() -> pick.isFinishing());
		Crm.returnResult(tab, pick);
		// After the change, the status label must be visible and not merely hold the new text.
		assertTrue(tab.findViewById(R.id.tvCusStatu).isShown());
		assertEquals("签约成交", Crm.text(tab, R.id.tvCusStatu));
	}

	@Test
	public void deleteOwnCustomer() throws Exception {
		Crm.addCustomer("华光科技");
		CustomerDetailTabActivity tab = openFromList("华光科技");
		tab.findViewById(R.id.imgBtnRight).performClick();
		Crm.pickInDialog("删除该客户");
		Crm.confirm();
		Crm.waitFor(() -> tab.isFinishing());
		CustomerMainActivity list = myCustomers();
		ListView lv = Crm.list(list, R.id.pullToRefreshListView);
		// A freshly opened list must show its empty view and have no rows at all, so the deleted
		// customer is gone from the backend and not just from the old screen.
		Crm.waitFor(() -> list.findViewById(R.id.commonListEmptyView).isShown());
		assertEquals("", Crm.rows(lv));
	}

	@Test
	public void followCustomerPutsItUnderFollowed() throws Exception {
		Crm.addCustomer("华光科技");
		CustomerDetailTabActivity tab = openFromList("华光科技");
		tab.findViewById(R.id.btnFollow).performClick();
		android.widget.ImageButton star = tab.findViewById(R.id.btnFollow);
		// The star switching to the ic_follow_sel drawable marks the follow request as answered;
		// only then is the care collection checked.
		Crm.waitFor(() -> Shadows.shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.ic_follow_sel);
		assertEquals(1, StandIn.backend().coll("care").size());
		// The LOADDATATYPE 3 list must show the followed customer.
		CustomerMainActivity followed = Crm.start(CustomerMainActivity.class, "LOADDATATYPE", 3, "TUID", "21", "TUNAME", "我");
		Crm.waitForRow(Crm.list(followed, R.id.pullToRefreshListView), "华光科技");
		// A second press on the same star unfollows, which empties care.
		tab.findViewById(R.id.btnFollow).performClick();
		Crm.waitFor(() -> StandIn.backend().coll("care").isEmpty());
		assertFalse(StandIn.backend().coll("care").size() > 0);
	}

	@Test
	public void changeLogShowsAnEdit() throws Exception {
		String cid = Crm.addCustomer("华光科技");
		Answer edit = new Answer();
		com.bravania.android.BaseApplication app = com.bravania.android.BaseApplication.getInstance();
		// The status is changed through the API, so the log holds one entry whose row shows the
		// raw codes joined by an arrow.
		CustomerApi.changeCusStatus(app, app.getToken(), app.getUid(), app.getGid(), cid, "qycj", edit);
		edit.await();
		CustomerDetailTabActivity tab = openFromList("华光科技");
		tab.findViewById(R.id.imgBtnRight).performClick();
		Crm.pickInDialog("查看修改日志");
		CustomerLogActivity log = next(tab);
		ListView lv = Crm.list(log, R.id.pullToRefreshListView);
		Crm.waitForRow(lv, "cbgt → qycj");
		assertTrue(Crm.rows(lv).contains("张经理"));
	}

	@Test
	public void chanceReportChartsMyChancesByStage() throws Exception {
		String cid = Crm.addCustomer("华光科技");
		Crm.addChance(cid, "年度采购");
		Answer step = new Answer();
		com.bravania.android.BaseApplication app = com.bravania.android.BaseApplication.getInstance();
		// One chance stays at stage 10, as addChance sends it; the other is moved to stage 60.
		CustomerChanceApi.updateStep(app.getToken(), app.getUid(), app.getGid(), Crm.addChance(cid, "二期扩容"), "60", step);
		step.await();
		CRMAnalysisMainActivity reports = Crm.start(CRMAnalysisMainActivity.class);
		reports.findViewById(R.id.lyChanceFunnel).performClick();
		CRMAnalysisDetailActivity chart = next(reports);
		android.view.View pie = ((android.view.ViewGroup) chart.findViewById(R.id.lyAnalysisData)).getChildAt(0);
		// The chart loads asynchronously, so the pie's values are polled by reflection: one chance
		// in the first stage and one in the third, as stages 10 and 60 map there, and zero
		// elsewhere.
		Crm.waitFor(() -> java.util.Arrays.toString((float[]) ReflectionHelpers.getField(pie, "values")).equals("[1.0, 0.0, 1.0, 0.0]"));
		assertEquals("[初步接洽, 需求确定, 方案/报价, 谈判审核]", java.util.Arrays.toString((String[]) ReflectionHelpers.getField(pie, "labels")));
		// Laying out and drawing onto a 480 by 480 bitmap runs the pie's drawing code on this
		// data; the test passes if nothing throws.
		pie.layout(0, 0, 480, 480);
		pie.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 480, android.graphics.Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void notFollowedUpForSevenDaysListsANewCustomerNeverFollowedUp() throws Exception {
		Crm.addCustomer("华光科技");
		// The second customer gets a visit now, so only the first counts as never followed up.
		Crm.addVisit(Crm.addCustomer("远东贸易"), "customer", "首次拜访");
		CustomerMainActivity list = myCustomers();
		ListView lv = Crm.list(list, R.id.pullToRefreshListView);
		Crm.waitForRow(lv, "远东贸易");
		// The filter's reload would be skipped if the first load were still refreshing.
		Crm.settle(list);
		list.findViewById(R.id.lyTitle).performClick();
		// The title opens a popup window of filters; its ListView is found in the popup's content,
		// and the seven-day row is clicked.
		Crm.clickRow(Crm.find(Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
				ListView.class), "7天未跟进");
		// The filter must drop the customer with a recent visit and keep the one never followed
		// up.
		Crm.waitFor(() -> !Crm.rows(lv).contains("远东贸易"));
		Crm.waitForRow(lv, "华光科技");
	}

	/** Turning the phone on a customer's contacts tab keeps its contacts and contracts, not another customer's contract. */
	@Test
	public void contactsAndContractsTabsKeepTheirCustomerAfterRotation() throws Exception {
		String cid = Crm.addCustomer("华光科技");
		Crm.addContact(cid, "王采购");
		Crm.addContract(cid, "年度供货合同");
		// A second customer with its own contract gives the contracts tab a row it must not show.
		Crm.addContract(Crm.addCustomer("远东贸易"), "远东合同");
		// The activity is built through a controller, so that recreate can be called later; only
		// the CID extra is passed.
		ActivityController<CustomerDetailTabActivity> c = Robolectric.buildActivity(CustomerDetailTabActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CustomerDetailTabActivity.class).putExtra(CustomerDetailTabActivity.CID, cid)).setup();
		c.get().findViewById(R.id.lyContact).performClick();
		Crm.settle(c.get());
		Crm.waitForRow(Crm.fragmentList(c.get(), ContactFragment.class), "王采购");
		// recreate rebuilds the activity as a rotation does, so the lists are looked up again from
		// c.get(), the new instance.
		c.recreate();
		Crm.waitForRow(Crm.fragmentList(c.get(), ContactFragment.class), "王采购");
		ListView contracts = Crm.fragmentList(c.get(), ContractFragment.class);
		Crm.waitForRow(contracts, "年度供货合同");
		// The contracts tab after rotation must still hold only the first customer's contract.
		assertFalse(Crm.rows(contracts), Crm.rows(contracts).contains("远东合同"));
	}
}
