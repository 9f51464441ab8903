/*
 * Checks the statistics, work brief and leaderboard screens against data seeded through the API.
 * passedLeave and twoReports build the shared fixtures: one leave the staff applied for and the
 * boss approved, and two daily reports from the staff to the boss. Pages live as fragments inside
 * view pagers, so fragmentView polls until a fragment is attached and its view exists before its
 * list is read. Rows are compared as their joined texts, and the rotation tests rebuild the
 * activity with recreate to check that labels and counts survive.
 */
package jobs.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.LeaveApi;
import cn.jpush.android.api.ReimbursementApi;
import cn.jpush.android.api.ReportApi;

import com.bravania.android.R;
import com.bravania.android.activity.analysis.AnalysisApplyFragment;
import com.bravania.android.activity.analysis.AnalysisApprListDataFragment;
import com.bravania.android.activity.analysis.AnalysisICreateFragment;
import com.bravania.android.activity.analysis.AnalysisIJoinFragment;
import com.bravania.android.activity.analysis.AnalysisMainActivity;
import com.bravania.android.activity.analysis.AnalysisTabMainActivity;
import com.bravania.android.activity.briefreport.BriefReportCompanyFragment;
import com.bravania.android.activity.briefreport.BriefReportMainActivity;
import com.bravania.android.activity.briefreport.BriefReportHonorFragment;
import com.bravania.android.activity.briefreport.BriefReportMySelfFragment;
import com.bravania.android.activity.briefreport.BriefReportRankActivity;
import com.bravania.android.activity.rank.RankListDataActivity;
import com.bravania.android.activity.rank.RankMainActivity;
import com.bravania.android.model.PhotoModel;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.time.LocalDate;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.StandIn;

/** A1, A2, B1, K1: statistics, the work brief and the leaderboards. */
public class StatisticsJobsTest extends InfoTestBase {

	/** The staff asks for leave and the boss passes it. */
	static void passedLeave() throws Exception {
		JSONObject staff = staff();
		Answer a = new Answer();
		// The reason text is what the approval step uses to find this leave in the "vac"
		// collection.
		LeaveApi.addLeave(staff.getString("token"), staff.getString("uid"), "20", "1", "21", "2026-12-20 09:00", "2026-12-21 18:00",
				"探亲", "'[]'", a);
		assertTrue(a.await().status < 300);
		JSONObject boss = boss();
		Answer b = new Answer();
		// After the boss approves it, one leave is applied for and one passed, which the tests
		// below expect to show as 100%.
		LeaveApi.apprLeave(boss.getString("token"), boss.getString("uid"), "20", stored("vac", "reason", "探亲").get("id").getAsString(),
				"", "", "同意", "ok", b);
		assertTrue(b.await().status < 300);
	}

	/** The staff sends two daily reports to the boss. */
	static void twoReports() throws Exception {
		JSONObject staff = staff();
		for (String text : new String[] { "日报一", "日报二" }) {
			Answer a = new Answer();
			// Each report is addressed to "21", the boss's id. None is reviewed, so the review
			// rate is 0% later.
			ReportApi.addReport(context(), staff.getString("token"), staff.getString("uid"), "20", "rday", "", "", text, "", "", "", text,
					"21", "", new ArrayList<PhotoModel>(), a);
			assertTrue(a.await().status < 300);
		}
	}

	static ListView list(View root) {
		// Taking a root view rather than an activity lets the same lookup serve fragment views and
		// activity windows.
		return ((PullToRefreshListView) root.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
	}

	static View fragmentView(FragmentActivity a, Class<? extends Fragment> c) throws Exception {
		// Pager fragments are added after setup, so both the fragment and its view must exist
		// before the view is used.
		until(() -> HandlerJobsTest.first(a, c) != null && HandlerJobsTest.first(a, c).getView() != null);
		return HandlerJobsTest.first(a, c).getView();
	}

	@Test
	public void myStatisticsOverview() throws Exception {
		passedLeave();
		staff();
		AnalysisMainActivity main = start(AnalysisMainActivity.class, null);
		ListView lv = list(fragmentView(main, AnalysisICreateFragment.class));
		// At least six rows load, one per kind of statistic, and row 2 is the leave row.
		rows(lv, 6);
		String leave = texts(row(lv, 2));
		assertTrue(leave, leave.contains("请假"));
		// The count label and its number may come in either order in the joined text, so both
		// orders are accepted.
		assertTrue(leave, leave.contains("申请总数\n1") || leave.contains("1\n申请总数"));
		assertTrue(leave, leave.contains("100%"));
	}

	@Test
	public void statisticsOfWhatIReviewed() throws Exception {
		passedLeave();
		twoReports();
		boss();
		AnalysisMainActivity main = start(AnalysisMainActivity.class, null);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		ListView lv = list(fragmentView(main, AnalysisIJoinFragment.class));
		rows(lv, 6);
		String reports = texts(row(lv, 0)), leave = texts(row(lv, 2));
		assertTrue(reports, reports.contains("上报") && reports.contains("2") && reports.contains("0%"));
		assertTrue(leave, leave.contains("请假") && leave.contains("1") && leave.contains("100%"));
	}

	@Test
	public void reviewedReimbursementKeepsItsCents() throws Exception {
		JSONObject staff = staff();
		Answer a = new Answer();
		ReimbursementApi.addReimbursement(context(), staff.getString("token"), staff.getString("uid"), "20", "1", "21", "", "128.5", "出租车费",
				"", new ArrayList<PhotoModel>(), a);
		assertTrue(a.await().status < 300);
		boss();
		AnalysisMainActivity main = start(AnalysisMainActivity.class, null);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		ListView lv = list(fragmentView(main, AnalysisIJoinFragment.class));
		rows(lv, 6);
		// Row 3 holds the reimbursement sum, and 128.5 must keep its fraction rather than be shown
		// as a whole number.
		String money = texts(row(lv, 3));
		assertTrue(money, money.contains("128.5"));
	}

	@Test
	public void leaveStatisticsPerApplicant() throws Exception {
		passedLeave();
		// ANALYTYPE 3 opens the leave statistics, as the leave rows below confirm. Page 1 lists
		// one row per applicant.
		AnalysisTabMainActivity tab = start(AnalysisTabMainActivity.class, new Intent().putExtra(AnalysisTabMainActivity.ANALYTYPE, 3));
		((ViewPager) tab.findViewById(R.id.pager)).setCurrentItem(1);
		View v = fragmentView(tab, AnalysisApprListDataFragment.class);
		ListView lv = list(v);
		rows(lv, 1);
		String row = texts(row(lv, 0));
		assertTrue(row, row.contains("李员工"));
		assertTrue(row, row.contains("100%"));
		// The total count reads 1, for the single approved leave.
		assertEquals("1", ((android.widget.TextView) v.findViewById(R.id.tvAnalyCount1)).getText().toString());
	}

	/** The boss turns the phone on the leave statistics: both pages keep their labels and the applicant's row loads again. */
	@Test
	public void leaveStatisticsStillShownAfterRotation() throws Exception {
		passedLeave();
		// The activity is built by hand so the controller can later recreate it, as a rotation
		// does.
		ActivityController<AnalysisTabMainActivity> c = Robolectric.buildActivity(AnalysisTabMainActivity.class,
				new Intent(context(), AnalysisTabMainActivity.class).putExtra(AnalysisTabMainActivity.ANALYTYPE, 3)).setup();
		// The first load must finish before recreating, so the load that follows is what the
		// assertions test.
		rows(list(fragmentView(c.get(), AnalysisApprListDataFragment.class)), 1);
		c.recreate();
		View v = fragmentView(c.get(), AnalysisApprListDataFragment.class);
		// Each page keeps its own label: approvals on the per-applicant page, applications on the
		// apply page.
		assertEquals("审批总数:", ((TextView) v.findViewById(R.id.tvAnalyTip1)).getText().toString());
		assertEquals("申请总数:", ((TextView) fragmentView(c.get(), AnalysisApplyFragment.class).findViewById(R.id.tvAnalyTip1)).getText().toString());
		ListView lv = list(v);
		rows(lv, 1);
		assertTrue(texts(row(lv, 0)).contains("李员工"));
	}

	@Test
	public void myWorkBriefAndItsRanking() throws Exception {
		twoReports();
		BriefReportMainActivity brief = start(BriefReportMainActivity.class, null);
		ListView lv = list(fragmentView(brief, BriefReportMySelfFragment.class));
		rows(lv, 1);
		int at = -1;
		// Scans the data rows (headers excluded) for the work-report row, and the last match wins.
		for (int i = 0; i < lv.getAdapter().getCount() - lv.getHeaderViewsCount(); i++) if (texts(row(lv, i)).contains("工作报告")) at = i;
		String reports = texts(row(lv, at));
		// The staff has two reports and ranks first among users.
		assertTrue(reports, reports.contains("2篇"));
		assertTrue(reports, reports.contains("1名"));
		// The click passes the adapter position, which includes headers, and the data index as the
		// id, and it opens the ranking screen.
		lv.performItemClick(row(lv, at), at + lv.getHeaderViewsCount(), at);
		BriefReportRankActivity ranking = next(brief);
		ListView rl = list(ranking.getWindow().getDecorView());
		// Both users are ranked, with the staff first at two reports.
		rows(rl, 2);
		String first = texts(row(rl, 0));
		assertTrue(first, first.contains("李员工") && first.contains("2篇"));
	}

	@Test
	public void companyBriefShowsTheCompanysTotal() throws Exception {
		twoReports();
		JSONObject boss = boss();
		Answer a = new Answer();
		// The boss adds a third report, addressed to the staff, so the company total must count
		// both users' reports: 3.
		ReportApi.addReport(context(), boss.getString("token"), boss.getString("uid"), "20", "rday", "", "", "日报三", "", "", "", "日报三",
				"22", "", new ArrayList<PhotoModel>(), a);
		assertTrue(a.await().status < 300);
		BriefReportMainActivity brief = start(BriefReportMainActivity.class, null);
		brief.findViewById(R.id.lyCompany).performClick();
		ListView lv = list(fragmentView(brief, BriefReportCompanyFragment.class));
		rows(lv, 1);
		String reports = texts(row(lv, 0));
		assertTrue(reports, reports.contains("工作报告") && reports.contains("3篇"));
	}

	@Test
	public void honorWallShowsTheLeader() throws Exception {
		twoReports();
		BriefReportMainActivity brief = start(BriefReportMainActivity.class, null);
		brief.findViewById(R.id.lyHonor).performClick();
		android.widget.GridView grid = ((com.oblatro.view.pullrefresh.PullToRefreshGridView) fragmentView(brief, BriefReportHonorFragment.class)
				.findViewById(R.id.pullToRefreshGridView)).getRefreshableView();
		// The wait needs at least four cells, then the texts of all cells are joined so the
		// searches can span them.
		until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 4);
		String all = "";
		for (int i = 0; i < grid.getAdapter().getCount(); i++) all += texts(grid.getAdapter().getView(i, null, grid));
		// The report cell shows the leader and their count. The new-customer cell, with no
		// entries, shows an encouragement line and zero.
		assertTrue(all, all.contains("工作报告\n李员工\n2篇"));
		assertTrue(all, all.contains("新增客户\n加油吧，冠军就是你!\n0个"));
	}

	/** The staff turns the phone on today's brief: mine, the company's and the honor wall still count only today's report. */
	@Test
	public void todaysBriefStillTodaysAfterRotation() throws Exception {
		twoReports();
		// The first stored report is back-dated a year from today, so only one of the two counts
		// as today's.
		StandIn.backend().coll("ereport").get(0).addProperty("created_at", LocalDate.now().minusYears(1) + "T09:00:00");
		ActivityController<BriefReportMainActivity> c = Robolectric.buildActivity(BriefReportMainActivity.class,
				new Intent(context(), BriefReportMainActivity.class)).setup();
		// The company page is opened and loaded before the turn, so it exists again after
		// recreate.
		c.get().findViewById(R.id.lyCompany).performClick();
		rows(list(fragmentView(c.get(), BriefReportCompanyFragment.class)), 1);
		c.recreate();
		ListView mine = list(fragmentView(c.get(), BriefReportMySelfFragment.class)), company = list(fragmentView(c.get(), BriefReportCompanyFragment.class));
		android.widget.GridView honor = ((com.oblatro.view.pullrefresh.PullToRefreshGridView) fragmentView(c.get(), BriefReportHonorFragment.class)
				.findViewById(R.id.pullToRefreshGridView)).getRefreshableView();
		rows(mine, 1);
		rows(company, 1);
		until(() -> honor.getAdapter() != null && honor.getAdapter().getCount() >= 4);
		// After the turn, each of the three pages must count one report, not two.
		assertTrue(texts(row(mine, 0)), texts(row(mine, 0)).startsWith("工作报告\n1篇"));
		assertTrue(texts(row(company, 0)), texts(row(company, 0)).startsWith("工作报告\n1篇"));
		String leader = texts(honor.getAdapter().getView(0, null, honor));
		assertTrue(leader, leader.startsWith("工作报告\n李员工\n1篇"));
	}

	@Test
	public void reportLeaderboard() throws Exception {
		twoReports();
		RankMainActivity main = start(RankMainActivity.class, null);
		ListView menu = main.findViewById(R.id.lvRankMenu);
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		RankListDataActivity rank = next(main);
		ListView lv = list(rank.getWindow().getDecorView());
		rows(lv, 2);
		String first = texts(row(lv, 0));
		// Name and count sit on adjacent lines, with the staff first at two.
		assertTrue(first, first.contains("李员工\n2\n"));
	}
}
