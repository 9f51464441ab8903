/*
 * Drives the work-report screens through activities built with Robolectric and checks the results
 * in two ways: records read from the backend's "ereport" and "comment" collections, and text read
 * off the screens' list rows. A test logs in as one account before acting and often switches to
 * another, so a report written by the staff account is then reviewed, commented on or liked by the
 * boss account. The helpers find a stored report by id, open the report list for a load type, and
 * open a detail screen only once its content has loaded. Server calls finish asynchronously, so
 * checks after a click first wait on a condition.
 */
package jobs.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bravania.android.R;
import com.bravania.android.activity.report.v2.ReportAddActivity;
import com.bravania.android.activity.report.v2.ReportAnalysisActivity;
import com.bravania.android.activity.report.v2.ReportCommentStarAddActivity;
import com.bravania.android.activity.report.v2.ReportDetailActivity;
import com.bravania.android.activity.report.v2.ReportMainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.StandIn;

/** Work report (上报) jobs: write, list, read, review and score, comment, like, delete, weekly check. */
public class ReportJobsTest extends WorkTestBase {

	/**
	 * Scans the "ereport" collection and returns the first record whose "id" string equals the
	 * given id, or null when there is none; deleteOwnReport relies on that null to prove the
	 * deletion.
	 */
	static JsonObject report(String id) {
		for (JsonObject r : StandIn.backend().coll("ereport")) if (id.equals(r.get("id").getAsString())) return r;
		return null;
	}

	/**
	 * The type goes in as the LOADDATA_TYPE extra; the assertions show 1 opening the writer's own
	 * list (我的上报) and 2 the list of reports the user reviews (我点评的).
	 */
	static ReportMainActivity reports(int type) {
		return Robolectric.buildActivity(ReportMainActivity.class, new Intent().putExtra("LOADDATA_TYPE", type)).setup().get();
	}

	/**
	 * ISAPPR and ISCANDEL are passed as given: reviewers open with appr true and writers with del
	 * true. The wait holds until the list has an adapter and the row's tvContent text is
	 * non-empty, so callers can click header controls as soon as it returns.
	 */
	static ReportDetailActivity detail(String rid, boolean appr, boolean del) throws Exception {
		Intent i = new Intent().putExtra("REPORT_ID", rid).putExtra("ISAPPR", appr).putExtra("ISCANDEL", del);
		ReportDetailActivity d = Robolectric.buildActivity(ReportDetailActivity.class, i).setup().get();
		ListView lv = list(d);
		waitFor(() -> lv.getAdapter() != null && ((android.widget.TextView) inRows(lv, R.id.tvContent)).getText().length() > 0);
		return d;
	}

	/** R2: a daily report with a reviewer and a CC; the title is generated and the report waits for review. */
	@Test
	public void writeDailyReport() throws Exception {
		logIn("13900000002", "staff123");
		ReportAddActivity add = Robolectric.buildActivity(ReportAddActivity.class).setup().get();
		add.findViewById(R.id.lyType).performClick();
		// Entry 0 of the type chooser is the daily report, which the assertions below expect
		// stored with types "rday".
		chooseItem(0);
		add.findViewById(R.id.lyAppr).performClick();
		answerPicker(add, "uid", "21", "name", "张经理");
		((EditText) add.findViewById(R.id.etRemark)).setText("今天拜访了三家客户");
		add.findViewById(R.id.btnOK).performClick();
		waitFor(() -> add.isFinishing());

		// get(0) works because this is the only report stored in this test.
		JsonObject r = StandIn.backend().coll("ereport").get(0);
		assertEquals("rday", r.get("types").getAsString());
		assertEquals("今天拜访了三家客户", r.get("remark").getAsString());
		assertEquals("21", r.get("approval_id").getAsString());
		// The new report waits for review with status "init"; no title was typed, so a non-empty
		// title shows it was generated.
		assertEquals("init", r.get("status").getAsString());
		assertTrue(r.get("title").getAsString(), r.get("title").getAsString().length() > 0);
	}

	/** R1 + R3: the report shows under the writer's 我的上报 and the reviewer's 我点评的, and opens from the row. */
	@Test
	public void reportListedForWriterAndReviewer() throws Exception {
		logIn("13900000002", "staff123");
		// The third argument, "21", is the uid that writeDailyReport picks as reviewer (张经理).
		storedReport("12月16日日报", "跟进了两个合同", "21", "");
		ReportMainActivity mine = reports(1);
		ListView lv = list(mine);
		waitFor(() -> rows(lv).contains("跟进了两个合同"));

		logIn("13900000001", "boss123");
		ReportMainActivity toReview = reports(2);
		ListView lv2 = list(toReview);
		waitFor(() -> lv2.getAdapter().getCount() > 0);
		assertTrue(rows(lv2).contains("跟进了两个合同"));
		tapRow(lv2, 0);
		ReportDetailActivity d = next(toReview);
		waitFor(() -> rows(list(d)).contains("跟进了两个合同"));
		// Opened from 我点评的, the reviewer must see the scoring control lyStarAdd.
		assertEquals(View.VISIBLE, d.findViewById(R.id.lyStarAdd).getVisibility());
	}

	/** R4: the reviewer scores and reviews the report; it is stored as read with the score. */
	@Test
	public void reviewAndScoreReport() throws Exception {
		logIn("13900000002", "staff123");
		String rid = storedReport("日报", "完成报价单", "21", "");
		logIn("13900000001", "boss123");
		// appr true opens the screen as reviewer, which is what makes lyStarAdd reachable for the
		// scoring step.
		ReportDetailActivity d = detail(rid, true, false);
		d.findViewById(R.id.lyStarAdd).performClick();
		ReportCommentStarAddActivity star = next(d);
		((android.widget.RatingBar) star.findViewById(R.id.ratingBar)).setRating(5);
		((EditText) star.findViewById(R.id.etComment)).setText("报价及时，很好");
		star.findViewById(R.id.btnOK).performClick();
		waitFor(() -> star.isFinishing());

		JsonObject r = report(rid);
		assertEquals("read", r.get("status").getAsString());
		// The score is parsed as a double and compared with a tolerance, so a stored "5" or "5.0"
		// both pass; the review text is read from the first entry of the approvals array.
		assertEquals(5.0, Double.parseDouble(r.get("score").getAsString()), 0.001);
		assertEquals("报价及时，很好", r.getAsJsonArray("approvals").get(0).getAsJsonObject().get("remark").getAsString());
	}

	/** R5: a colleague comments on the report; the comment is listed in the detail's comment tab. */
	@Test
	public void commentOnReport() throws Exception {
		logIn("13900000002", "staff123");
		String rid = storedReport("日报", "整理了客户名单", "21", "");
		logIn("13900000001", "boss123");
		ReportDetailActivity d = detail(rid, false, false);
		d.findViewById(R.id.lyCommentAdd).performClick();
		ReportCommentStarAddActivity c = next(d);
		((EditText) c.findViewById(R.id.etComment)).setText("名单发我一份");
		c.findViewById(R.id.btnOK).performClick();
		waitFor(() -> c.isFinishing());
		// Exactly one comment record must exist after saving, so a double submit would fail here.
		assertEquals(1, StandIn.backend().coll("comment").size());

		ListView lv = list(d);
		// Comments sit behind the lyCommentList tab in the detail header; clicking it switches the
		// list to comments before their text is checked.
		inRows(lv, R.id.lyCommentList).performClick();
		waitFor(() -> rows(lv).contains("名单发我一份"));
	}

	/** R3: the header's comment tab reads its count once labelled, the review tab its label alone. */
	@Test
	public void headerCountsReadOnce() throws Exception {
		logIn("13900000002", "staff123");
		String rid = storedReport("日报", "核对了库存", "21", "");
		Answer c = new Answer();
		// The comment is added by calling ReportApi directly instead of through the comment
		// screen, and awaited so it is stored before the detail opens.
		cn.jpush.android.api.ReportApi.addReportComment(org.robolectric.RuntimeEnvironment.getApplication(), token(), uid(), "20",
				rid, "comment", "", "辛苦了", null, c);
		c.await();
		ListView lv = list(detail(rid, false, true));
		// The trimmed tab text must be exactly "评论 1", with the count appearing once after the
		// label; the review tab must read "点评" with no count.
		assertEquals("评论 1", texts(inRows(lv, R.id.lyCommentList)).trim());
		assertEquals("点评", texts(inRows(lv, R.id.lyStarList)).trim());
	}

	/** R6: a like is stored and counted on the report. */
	@Test
	public void likeReport() throws Exception {
		logIn("13900000002", "staff123");
		String rid = storedReport("日报", "签了新合同", "21", "");
		logIn("13900000001", "boss123");
		ReportDetailActivity d = detail(rid, false, false);
		d.findViewById(R.id.lyLikeAdd).performClick();
		// Waiting for a positive count and then asserting exactly 1 shows that one click adds one
		// like.
		waitFor(() -> report(rid).get("love_count").getAsInt() > 0);
		assertEquals(1, report(rid).get("love_count").getAsInt());
	}

	/** R2 + R3: a new report's detail counts no comments and no likes yet. */
	@Test
	public void newReportStartsWithNoCommentsOrLikes() throws Exception {
		logIn("13900000002", "staff123");
		String rid = storedReport("日报", "第一份日报", "21", "");
		String all = rows(list(detail(rid, false, true)));
		// All row text must contain both "评论 0" and "赞 0"; the text is also the assertion message,
		// so a failure shows what was displayed.
		assertTrue(all, all.contains("评论 0") && all.contains("赞 0"));
	}

	/** R7: the writer deletes the report after confirming. */
	@Test
	public void deleteOwnReport() throws Exception {
		logIn("13900000002", "staff123");
		String rid = storedReport("日报", "写错了", "21", "");
		ReportDetailActivity d = detail(rid, false, true);
		// The title bar's right button starts the deletion and confirm() accepts the dialog; the
		// report must then be gone from the collection.
		d.findViewById(R.id.imgBtnRight).performClick();
		confirm();
		waitFor(() -> d.isFinishing());
		assertNull(report(rid));
	}

	/** R8: the weekly check lists the team with their reports per day. */
	@Test
	public void weeklyReportCheck() throws Exception {
		logIn("13900000002", "staff123");
		storedReport("日报", "本周一报", "21", "");
		logIn("13900000001", "boss123");
		ReportAnalysisActivity an = Robolectric.buildActivity(ReportAnalysisActivity.class).setup().get();
		ListView lv = list(an);
		waitFor(() -> rows(lv).contains("李员工"));
		// Tapping the staff member's row opens ReportListFromUidActivity for him, whose list must
		// show the report he wrote.
		tapRowWith(lv, "李员工");
		com.bravania.android.activity.report.v2.ReportListFromUidActivity his = next(an);
		ListView reports = list(his);
		waitFor(() -> rows(reports).contains("本周一报"));
	}

	/** R5, reply: the writer replies to a comment from the comment tab; the reply is stored against that comment. */
	@Test
	public void replyToComment() throws Exception {
		logIn("13900000002", "staff123");
		String rid = storedReport("日报", "明天去上海", "21", "");
		logIn("13900000001", "boss123");
		Answer c = new Answer();
		cn.jpush.android.api.ReportApi.addReportComment(org.robolectric.RuntimeEnvironment.getApplication(), token(), uid(), "20",
				rid, "comment", "", "几点出发？", null, c);
		// The comment's id is kept so the reply can be checked to point at it.
		String cmid = c.await().json.getString("id");
		logIn("13900000002", "staff123");
		ReportDetailActivity d = detail(rid, false, true);
		ListView lv = list(d);
		inRows(lv, R.id.lyCommentList).performClick();
		waitFor(() -> rows(lv).contains("几点出发？"));
		// The reply button inside the comment rows opens the same ReportCommentStarAddActivity
		// that is used for comments and scores.
		inRows(lv, R.id.btnReply).performClick();
		ReportCommentStarAddActivity reply = next(d);
		((EditText) reply.findViewById(R.id.etComment)).setText("早上八点");
		reply.findViewById(R.id.btnOK).performClick();
		waitFor(() -> reply.isFinishing());
		// Index 1 is the reply because the boss's comment was stored first at index 0, so this
		// depends on the collection keeping insertion order.
		JsonObject stored = StandIn.backend().coll("comment").get(1);
		assertEquals("早上八点", stored.get("content").getAsString());
		assertEquals(cmid, stored.get("reply_id").getAsString());
	}

	/** R3 from a push: the detail opened by id alone shows the report. */
	@Test
	public void reportOpenedFromPush() throws Exception {
		logIn("13900000002", "staff123");
		String rid = storedReport("日报", "推送打开的日报", "21", "");
		logIn("13900000001", "boss123");
		// Only the id and the notification extras are given, with no ISAPPR, yet the test expects
		// the boss to see the review control.
		Intent i = new Intent().putExtra("REPORT_ID", rid).putExtra("IS_RROM_NOTIFY", true).putExtra("notify_type", 3);
		ReportDetailActivity d = Robolectric.buildActivity(ReportDetailActivity.class, i).setup().get();
		ListView lv = list(d);
		waitFor(() -> rows(lv).contains("推送打开的日报"));
		assertEquals(View.VISIBLE, d.findViewById(R.id.lyStarAdd).getVisibility());
	}

	/** R1 filters: in 我点评的, 未点评 keeps the reports still waiting and 周报 keeps weekly ones. */
	@Test
	public void filterReportsToReview() throws Exception {
		logIn("13900000002", "staff123");
		String reviewed = storedReport("日报一", "已点评的日报", "21", "");
		storedReport("日报二", "待点评的日报", "21", "");
		Answer w = new Answer();
		// Written through ReportApi with types "rweek", this is the one weekly report among the
		// three.
		cn.jpush.android.api.ReportApi.addReport(org.robolectric.RuntimeEnvironment.getApplication(), token(), uid(), "20", "rweek", "", "",
				"周报", "", "", "", "本周的周报", "21", "", new java.util.ArrayList<com.bravania.android.model.PhotoModel>(), w);
		w.await();
		logIn("13900000001", "boss123");
		Answer a = new Answer();
		// Scoring the first report with "4" takes it out of the waiting reports.
		cn.jpush.android.api.ReportApi.addScoreReport(token(), uid(), "20", reviewed, "好", "4", a);
		a.await();
		ReportMainActivity main = reports(2);
		ListView lv = list(main);
		// Traced counts: three reports in all; 未点评 drops the scored one, leaving 2; 周报 then shows
		// 1, the single weekly report.
		waitFor(() -> lv.getAdapter().getCount() == 3);

		main.findViewById(R.id.lyStatus).performClick();
		choosePopup("未点评");
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertTrue(!rows(lv).contains("已点评的日报"));

		main.findViewById(R.id.lyTypes).performClick();
		choosePopup("周报");
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertTrue(rows(lv).contains("本周的周报"));
	}
}
