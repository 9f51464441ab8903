/*
 * Walks the notice jobs through their screens: publishing through the add form, listing received
 * notices, reading and signing, deleting one's own notice and listing one's published ones.
 * publish seeds a notice through the API as the boss and returns its stored id by looking it up by
 * title. list reaches the inner ListView of the pull-to-refresh wrapper that every notice screen
 * uses. Tests that need the staff's view call staff() after publish, because each login overwrites
 * the saved menu codes.
 */
package jobs.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import cn.jpush.android.api.NoticeApi;

import com.bravania.android.R;
import com.bravania.android.activity.common.CommonAddCommentActivity;
import com.bravania.android.activity.notice.NoticeAddActivity;
import com.bravania.android.activity.notice.NoticeDetailActivity;
import com.bravania.android.activity.notice.NoticeMainActivity;
import com.bravania.android.activity.notice.NoticeMyPublishActivity;
import com.bravania.android.model.PhotoModel;
import com.google.gson.JsonObject;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;

import server.StandIn;

/** N1-N6: browse, publish, read, sign, delete notices and see my published ones. */
public class NoticeJobsTest extends InfoTestBase {

	/** The boss publishes a notice (category 公司活动, receipt required) to everyone, through the API. */
	static String publish(String title) throws Exception {
		// This login leaves the boss's menu codes saved, so callers who need the staff view must
		// log in again afterwards.
		JSONObject boss = boss();
		Answer a = new Answer();
		// Category "activity" with receive flag "1" asks every recipient to sign, and no photos
		// are attached.
		NoticeApi.addNotice(context(), boss.getString("token"), boss.getString("uid"), "20", "activity", title, "周五下午三点开会",
				"", "", "1", new ArrayList<PhotoModel>(), a);
		assertTrue(a.await().status < 300);
		// The lookup is by title and returns the first match, so titles must be unique within a
		// test.
		return stored("notice", "title", title).get("id").getAsString();
	}

	static ListView list(android.app.Activity a) {
		// The id resolves to the pull-to-refresh wrapper, and the rows live in its refreshable
		// ListView.
		return ((PullToRefreshListView) a.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
	}

	@Test
	public void publishNotice() throws Exception {
		boss();
		NoticeMainActivity main = start(NoticeMainActivity.class, new Intent().putExtra(NoticeMainActivity.LOADDATA_TYPE, 1));
		// The boss gets the right-hand publish button, which opens the add form.
		main.findViewById(R.id.imgBtnRight).performClick();
		NoticeAddActivity add = next(main);
		add.findViewById(R.id.lyType).performClick();
		// Item 1 of the type dialog is stored as category "activity", as the assertions below
		// check.
		chooseItem(1);
		((CheckBox) add.findViewById(R.id.chkReciveFlag)).setChecked(true);
		((EditText) add.findViewById(R.id.etNoticeTitle)).setText("年会通知");
		((EditText) add.findViewById(R.id.etContent)).setText("本周五晚上年会");
		add.findViewById(R.id.btnOK).performClick();
		// Waiting for the form to finish signals that the submit completed before the store is
		// read.
		until(add::isFinishing);

		JsonObject n = stored("notice", "title", "年会通知");
		assertEquals("activity", n.get("category").getAsString());
		assertEquals("本周五晚上年会", n.get("content").getAsString());
		assertEquals("1", n.get("receive_flag").getAsString());
		// The creator recorded is the boss's id, "21".
		assertEquals("21", n.get("_creator").getAsString());
	}

	@Test
	public void typeFilterMarksOnlyAllTypesAtFirst() throws Exception {
		staff();
		NoticeMainActivity main = start(NoticeMainActivity.class, new Intent().putExtra(NoticeMainActivity.LOADDATA_TYPE, 2));
		// When the type popup first opens, only row 0, all types, shows its check mark; every
		// other row's mark is invisible.
		main.findViewById(R.id.lyTypes).performClick();
		ListView types = findList(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView());
		assertEquals(View.VISIBLE, row(types, 0).findViewById(R.id.imgCheck).getVisibility());
		for (int i = 1; i < types.getAdapter().getCount(); i++)
			assertEquals(View.INVISIBLE, row(types, i).findViewById(R.id.imgCheck).getVisibility());
	}

	@Test
	public void receivedNoticeShowsWithSignOption() throws Exception {
		publish("放假通知");
		staff();
		NoticeMainActivity main = start(NoticeMainActivity.class, new Intent().putExtra(NoticeMainActivity.LOADDATA_TYPE, 2));
		ListView lv = list(main);
		rows(lv, 1);
		View row = row(lv, 0);
		assertTrue(texts(row).contains("放假通知"));
		assertTrue(texts(row).contains("张经理"));
		// The sign option area shows because the notice asks for a receipt and the staff has not
		// signed yet.
		assertEquals(View.VISIBLE, row.findViewById(R.id.lyOption).getVisibility());
	}

	/** From the Work tab's 公告 tile, which asks for the published list when it counts nothing unread. */
	@Test
	public void staffFromTheWorkTileGetsTheSignOption() throws Exception {
		publish("停电通知");
		staff();
		// Even with type 1, which the work tile sends when nothing is unread, the staff must still
		// see the sign option on the boss's notice.
		NoticeMainActivity main = start(NoticeMainActivity.class, new Intent().putExtra(NoticeMainActivity.LOADDATA_TYPE, 1));
		ListView lv = list(main);
		rows(lv, 1);
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.lyOption).getVisibility());
	}

	@Test
	public void readNoticeAndSignIt() throws Exception {
		String nid = publish("消防演练");
		staff();
		// ISNEED_ADDCOMMENT true gives the detail its bottom sign button. The category shows as
		// text once the detail loads.
		NoticeDetailActivity detail = start(NoticeDetailActivity.class, new Intent().putExtra(NoticeDetailActivity.NOTICE_ID, nid)
				.putExtra(NoticeDetailActivity.ISNEED_ADDCOMMENT, true));
		until(() -> texts(detail.getWindow().getDecorView()).contains("消防演练"));
		assertTrue(texts(detail.getWindow().getDecorView()).contains("公司活动"));
		click(detail.findViewById(R.id.bottomSubmit), "签收");
		CommonAddCommentActivity sign = next(detail);
		// The comment screen opens prefilled with the signed text, so pressing OK alone signs.
		assertEquals("已签", ((EditText) sign.findViewById(R.id.etComment)).getText().toString());
		sign.findViewById(R.id.btnOK).performClick();
		until(sign::isFinishing);

		JsonObject n = stored("notice", "id", nid);
		// Signing adds the staff id "22" to the notice's readers and also stores a comment whose
		// target is "notice:" followed by the id.
		assertTrue(n.get("_readers").toString().contains("\"22\""));
		JsonObject c = stored("comment", "_target", "notice:" + nid);
		assertEquals("已签", c.get("content").getAsString());
		// back on the detail, the sign list shows who signed
		answer(detail, new Intent());
		until(() -> texts(detail.getWindow().getDecorView()).contains("已签"));
	}

	@Test
	public void signListShowsRecipientsNotYetSigned() throws Exception {
		String nid = publish("安全检查");
		// Still logged in as the boss from publish, the detail lists the staff as a recipient
		// marked not yet signed.
		NoticeDetailActivity detail = start(NoticeDetailActivity.class, new Intent().putExtra(NoticeDetailActivity.NOTICE_ID, nid));
		until(() -> texts(detail.getWindow().getDecorView()).contains("李员工"));
		assertTrue(texts(detail.getWindow().getDecorView()).contains("未签收"));
	}

	@Test
	public void deleteMyNotice() throws Exception {
		String nid = publish("作废的通知");
		// As creator with ISCANDEL true, the boss gets the delete button. Confirming the dialog
		// removes the record and closes the detail.
		NoticeDetailActivity detail = start(NoticeDetailActivity.class, new Intent().putExtra(NoticeDetailActivity.NOTICE_ID, nid)
				.putExtra(NoticeDetailActivity.ISCANDEL, true));
		until(() -> texts(detail.getWindow().getDecorView()).contains("作废的通知"));
		detail.findViewById(R.id.imgBtnRight).performClick();
		ok();
		until(detail::isFinishing);
		assertNull(stored("notice", "id", nid));
	}

	@Test
	public void myPublishedNotices() throws Exception {
		publish("我发的公告");
		// Still logged in as the boss, the my-published list shows the notice just made.
		NoticeMyPublishActivity mine = start(NoticeMyPublishActivity.class, null);
		ListView lv = list(mine);
		rows(lv, 1);
		assertTrue(texts(row(lv, 0)).contains("我发的公告"));
	}
}
