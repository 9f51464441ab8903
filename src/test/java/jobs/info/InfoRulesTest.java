package jobs.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.zalravio.android.DocPathConfig;

import com.bravania.android.R;
import com.bravania.android.activity.common.select.doc.download.DownloadFileService;
import com.bravania.android.activity.file.FileListActivity;
import com.bravania.android.activity.file.FileMainActivity;
import com.bravania.android.activity.file.FileUploadActivity;
import com.bravania.android.activity.notice.NoticeAddActivity;
import com.bravania.android.activity.notice.NoticeDetailActivity;
import com.bravania.android.activity.notice.NoticeMainActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.StandIn;

/** The rules the notice and document jobs rest on: menu gate, signed state, form checks, owner rights, a failed download. */
public class InfoRulesTest extends InfoTestBase {

	@Test
	public void withoutPublishMenuOnlyReceivedNoticesShow() throws Exception {
		// Seeding comes before the user switch: publish logs in as the boss, so staff() must run
		// after it to leave the staff's menu codes saved for the screen.
		NoticeJobsTest.publish("全员通知");
		staff();
		// With LOADDATA_TYPE 1 and the staff's menu codes, the right-hand publish button stays
		// invisible and the header shows the received-notices title, yet the boss's notice is
		// still listed.
		NoticeMainActivity main = start(NoticeMainActivity.class, new Intent().putExtra(NoticeMainActivity.LOADDATA_TYPE, 1));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.imgBtnRight).getVisibility());
		assertTrue(texts(main.getWindow().getDecorView()).contains("我接收的公告"));
		// rows only waits for a minimum, so the following assertion checks just the first row.
		rows(NoticeJobsTest.list(main), 1);
		assertTrue(texts(row(NoticeJobsTest.list(main), 0)).contains("全员通知"));
	}

	@Test
	public void signedNoticeLeavesTheUnsignedFilter() throws Exception {
		String nid = NoticeJobsTest.publish("签收测试");
		staff();
		// STATUS "init" asks for notices this user has not signed, and the freshly published
		// notice is the only row.
		NoticeMainActivity unsigned = start(NoticeMainActivity.class, new Intent().putExtra(NoticeMainActivity.LOADDATA_TYPE, 2)
				.putExtra(NoticeMainActivity.STATUS, "init"));
		ListView lv = NoticeJobsTest.list(unsigned);
		rows(lv, 1);
		// The row's sign button opens the comment screen, and pressing its OK stores the signature
		// and finishes that screen.
		row(lv, 0).findViewById(R.id.lyApprOK).performClick();
		com.bravania.android.activity.common.CommonAddCommentActivity sign = next(unsigned);
		sign.findViewById(R.id.btnOK).performClick();
		until(sign::isFinishing);
		// Handing the comment screen's result back to the list makes the list reload. Because rows
		// only checks a minimum, the wait counts rows exactly, since the now-signed notice must
		// leave this filter and leave it empty.
		answer(unsigned, new Intent());
		until(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 0);

		// A fresh screen with STATUS "read" must list the notice with its option area gone,
		// because it is already signed.
		NoticeMainActivity signed = start(NoticeMainActivity.class, new Intent().putExtra(NoticeMainActivity.LOADDATA_TYPE, 2)
				.putExtra(NoticeMainActivity.STATUS, "read"));
		ListView lv2 = NoticeJobsTest.list(signed);
		rows(lv2, 1);
		assertTrue(texts(row(lv2, 0)).contains("签收测试"));
		assertEquals(View.GONE, row(lv2, 0).findViewById(R.id.lyOption).getVisibility());
		// The staff user's id, "22", appears quoted inside the stored readers value.
		assertTrue(stored("notice", "id", nid).get("_readers").toString().contains("\"22\""));
	}

	@Test
	public void categoryFilterNarrowsReceivedNotices() throws Exception {
		NoticeJobsTest.publish("公司活动一则");
		// A second notice with category "notice" and receipt flag "0" sits beside the "activity"
		// one, which gives the filter two rows to narrow.
		org.json.JSONObject boss = boss();
		Answer a = new Answer();
		cn.jpush.android.api.NoticeApi.addNotice(context(), boss.getString("token"), boss.getString("uid"), "20", "notice", "行政通知一则",
				"内容", "", "", "0", new java.util.ArrayList<com.bravania.android.model.PhotoModel>(), a);
		assertTrue(a.await().status < 300);
		staff();
		NoticeMainActivity main = start(NoticeMainActivity.class, new Intent().putExtra(NoticeMainActivity.LOADDATA_TYPE, 2));
		ListView lv = NoticeJobsTest.list(main);
		rows(lv, 2);
		// The category picker is a popup window rather than a dialog, so its list is found through
		// the latest popup's content view. Item 0 is all types, so item 1 is the first real
		// category.
		main.findViewById(R.id.lyTypes).performClick();
		ListView types = findList(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
		types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
		// The wait is exact: exactly one row, the "notice"-category one, must remain.
		until(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 1);
		assertTrue(texts(row(lv, 0)).contains("行政通知一则"));
	}

	@Test
	public void noticeFormChecksTypeThenTitle() throws Exception {
		boss();
		NoticeAddActivity add = start(NoticeAddActivity.class, null);
		((EditText) add.findViewById(R.id.etNoticeTitle)).setText("标题");
		((EditText) add.findViewById(R.id.etContent)).setText("内容");
		// The type is checked first: with title and content filled but no type chosen, the
		// type-missing toast shows.
		add.findViewById(R.id.btnOK).performClick();
		assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
		// Choosing type 0 passes the type check, so a title made only of spaces must then fail the
		// blank check. The screen stays open and the notice collection stays empty.
		add.findViewById(R.id.lyType).performClick();
		chooseItem(0);
		((EditText) add.findViewById(R.id.etNoticeTitle)).setText("   ");
		add.findViewById(R.id.btnOK).performClick();
		assertEquals("不能全部为空格", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertTrue(StandIn.backend().coll("notice").isEmpty());
	}

	@Test
	public void othersNoticeOffersNoDelete() throws Exception {
		String nid = NoticeJobsTest.publish("别人的公告");
		staff();
		// ISCANDEL true asks for delete rights, yet staff viewing the boss's notice must not get
		// the delete button. Waiting for the title ensures the details have loaded before the
		// check.
		NoticeDetailActivity detail = start(NoticeDetailActivity.class, new Intent().putExtra(NoticeDetailActivity.NOTICE_ID, nid)
				.putExtra(NoticeDetailActivity.ISCANDEL, true));
		until(() -> texts(detail.getWindow().getDecorView()).contains("别人的公告"));
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.imgBtnRight).getVisibility());
	}

	@Test
	public void othersFolderOffersNoRenameOrDelete() throws Exception {
		// The boss makes a root folder, with an empty parent id, that holds no files.
		DocumentJobsTest.add("", "老板的文件夹", new File[0]);
		staff();
		FileMainActivity main = start(FileMainActivity.class, null);
		ListView lv = DocumentJobsTest.list(main);
		rows(lv, 1);
		// The position passed to the click counts the header views, as the adapter sees them.
		lv.performItemClick(row(lv, 0), lv.getHeaderViewsCount(), 0);
		FileListActivity in = next(main);
		// The right-hand button opens the folder menu. In a folder the staff does not own, sharing
		// and new folder remain while rename and delete are absent.
		in.findViewById(R.id.imgBtnRight).performClick();
		String menu = dialogRows();
		assertTrue(menu, menu.contains("共享文件") && menu.contains("新建文件夹"));
		assertFalse(menu, menu.contains("重命名文件夹") || menu.contains("删除文件夹"));
	}

	@Test
	public void uploadWithoutFileIsRefused() throws Exception {
		boss();
		// Pressing OK with no file picked must show the choose-file toast and keep the screen
		// open.
		FileUploadActivity up = start(FileUploadActivity.class, new Intent().putExtra(FileUploadActivity.PARENT_ID, ""));
		up.findViewById(R.id.btnOK).performClick();
		assertEquals("请选择要共享的文件", ShadowToast.getTextOfLatestToast());
		assertFalse(up.isFinishing());
	}

	@Test
	public void leaderboardColumnTapTurnsTheOrder() throws Exception {
		// The staff has two reports and the boss none, so the report leaderboard (menu item 1)
		// starts with the staff on top.
		StatisticsJobsTest.twoReports();
		com.bravania.android.activity.rank.RankMainActivity main = start(com.bravania.android.activity.rank.RankMainActivity.class, null);
		ListView menu = main.findViewById(R.id.lvRankMenu);
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		com.bravania.android.activity.rank.RankListDataActivity rank = next(main);
		ListView lv = StatisticsJobsTest.list(rank.getWindow().getDecorView());
		rows(lv, 2);
		assertTrue(texts(row(lv, 0)).contains("李员工"));
		// Each tap on the second column header flips the order: the boss, with zero reports, rises
		// to the top, and a second tap brings the staff back.
		rank.findViewById(R.id.lyCol2).performClick();
		until(() -> texts(row(lv, 0)).contains("张经理"));
		rank.findViewById(R.id.lyCol2).performClick();
		until(() -> texts(row(lv, 0)).contains("李员工"));
	}

	@Test
	public void failedDownloadLeavesNoFileAndNoNotification() throws Exception {
		// A document holding one Word file is stored, then its record's file path is pointed at a
		// file never uploaded, so the download has nothing to fetch.
		String did = DocumentJobsTest.add("", "", DocumentJobsTest.wordFile("丢失的文件.docx"));
		stored("doc", "id", did).addProperty("img", "/media/none.docx");
		// Any copy left in the download temp folder is removed first, so the existence check below
		// reflects only this attempt.
		File saved = new File(DocPathConfig.DOC_DOWNLOAD_TEMP_DIA, "丢失的文件.docx");
		saved.delete();
		FileMainActivity main = start(FileMainActivity.class, null);
		rows(DocumentJobsTest.list(main), 1);
		click(row(DocumentJobsTest.list(main), 0), "下载");
		// The row's download button only queues DownloadFileService. Robolectric does not run it,
		// so the test builds the service from that started intent and delivers one start command.
		Robolectric.buildService(DownloadFileService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
		// The service stopping itself marks the end of the failed attempt.
		until(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStoppedService() != null);
		assertFalse(saved.exists());
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		// No notification with id 0 may remain, and the row must still offer download.
		assertNull(shadowOf(nm).getNotification(0));
		assertTrue(texts(row(DocumentJobsTest.list(main), 0)).contains("下载"));
	}
}
