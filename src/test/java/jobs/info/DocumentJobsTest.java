/*
 * Exercises the document screens: browsing folders, creating, renaming and deleting folders,
 * uploading, previewing Word files and pictures, and downloading through DownloadFileService.
 * Setup goes straight through DocumentApi via add, which turns local files made by wordFile into
 * PhotoModel entries, waits for the Answer and returns the new id. The UI part opens
 * FileMainActivity or FileListActivity and reads rows through list, which unwraps the
 * PullToRefreshListView. Results are checked in stored backend documents and in intents recorded
 * by Robolectric's shadows. Because Robolectric only records started services, the download tests
 * build and run DownloadFileService themselves.
 */
package jobs.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.jpush.android.api.DocumentApi;
import cn.zalravio.android.DocPathConfig;
import cn.zalravio.android.GlobalConfig;

import com.bravania.android.R;
import com.bravania.android.activity.common.select.doc.DocPreviewActivity;
import com.bravania.android.activity.common.select.doc.DocTabMainActivity;
import com.bravania.android.activity.common.select.doc.download.DownloadFileService;
import com.bravania.android.activity.file.FileListActivity;
import com.bravania.android.activity.file.FileMainActivity;
import com.bravania.android.activity.file.FileUploadActivity;
import com.bravania.android.activity.file.FolderAddActivity;
import com.bravania.android.activity.file.FolderRenameActivity;
import com.bravania.android.activity.photoview.PhotoFragment;
import com.bravania.android.activity.photoview.PhotoViewActivity;
import com.bravania.android.model.PhotoModel;
import com.google.gson.JsonObject;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** F1-F6: browse, create, upload, rename, delete, preview and download documents. */
public class DocumentJobsTest extends InfoTestBase {

	/** A local Word file, as the document picker would find it on the device. */
	static File wordFile(String name) throws Exception {
		// The file sits in the app's cache dir; its content does not depend on the name, and 300
		// repeats of a 23-byte UTF-8 string (4 CJK chars at 3 bytes, a space, 10 digits) give
		// 6,900 bytes for downloads to compare.
		File f = new File(context().getCacheDir(), name);
		Files.write(f.toPath(), "周报内容 0123456789".repeat(300).getBytes("UTF-8"));
		return f;
	}

	/** The boss makes a folder (parent "" = top level, share_ids "" = everyone) or uploads files into parent through the API. */
	static String add(String parent, String folder, File... files) throws Exception {
		JSONObject boss = boss();
		List<PhotoModel> pm = new ArrayList<PhotoModel>();
		// Each file becomes a PhotoModel with the same fixed arguments around its path; tests pass
		// an empty array when they only want a folder.
		for (File f : files) pm.add(new PhotoModel(2, f.getPath(), false, 3));
		Answer a = new Answer();
		DocumentApi.addFolderOrUploadFile(context(), boss.getString("token"), boss.getString("uid"), "20", "", parent,
				folder, "", pm, a);
		// A status of 300 or more fails the test here, so callers can use the returned id without
		// further checks.
		assertTrue(a.await().status < 300);
		return a.json.getString("id");
	}

	/** The grid's last cell, the add button. */
	static View addCell(GridView grid) {
		// Once the grid has laid out children, the last one is the add cell; before layout the
		// adapter's view for position 0 is built instead.
		View cell = grid.getChildCount() > 0 ? grid.getChildAt(grid.getChildCount() - 1) : grid.getAdapter().getView(0, null, grid);
		return cell.findViewById(R.id.imgPhoto);
	}

	static ListView list(Activity a) {
		// The pull-to-refresh wrapper holds the real ListView, whose rows, headers and footers the
		// tests count.
		return ((PullToRefreshListView) a.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
	}

	/**
	 * The same id serves as both parent and document id, the level is "1", and mine sets
	 * ISCAN_DEL, which the rename and delete tests pass as true.
	 */
	static Intent folder(String id, String name, boolean mine) {
		return new Intent().putExtra(FileListActivity.FOLDER_NAME, name).putExtra(FileListActivity.INNER_LEVEL, "1")
				.putExtra(FileListActivity.PARENT_ID, id).putExtra(FileListActivity.DID, id).putExtra(FileListActivity.ISCAN_DEL, mine);
	}

	@Test
	public void uploadDocumentAndSeeItListed() throws Exception {
		File doc = wordFile("周报.docx");
		boss();
		FileMainActivity main = start(FileMainActivity.class, null);
		main.findViewById(R.id.imgBtnRight).performClick();
		pick("共享文件");
		FileUploadActivity up = next(main);
		GridView grid = up.findViewById(R.id.gvPhotos);
		addCell(grid).performClick();
		pick("选择文档");
		// Choosing documents must start DocTabMainActivity for a result; answer then returns one
		// path with type 2, as the picker would.
		assertEquals(DocTabMainActivity.class.getName(), shadowOf(up).peekNextStartedActivityForResult().intent.getComponent().getClassName());
		answer(up, new Intent().putStringArrayListExtra(DocTabMainActivity.SEL_DOCMODEL_NAMEPATHS, new ArrayList<String>(Arrays.asList(doc.getPath())))
				.putIntegerArrayListExtra(DocTabMainActivity.SEL_DOCMODEL_TYPE, new ArrayList<Integer>(Arrays.asList(2))));
		up.findViewById(R.id.btnOK).performClick();
		// The upload screen finishing marks the upload as done before stored is read.
		until(up::isFinishing);

		JsonObject d = stored("doc", "summary", "周报.docx");
		// The document keeps the picker's type 2, while a new folder is stored with type 0.
		assertEquals(2, d.get("types").getAsInt());
		// An empty result to the main screen stands for the upload screen returning, after which
		// exactly one row is expected.
		answer(main, new Intent());
		rows(list(main), 1);
		View row = row(list(main), 0);
		assertTrue(texts(row).contains("周报.docx"));
		// The row shows the uploader's name alongside the file name.
		assertTrue(texts(row).contains("张经理"));
	}

	@Test
	public void createSharedFolder() throws Exception {
		boss();
		FileMainActivity main = start(FileMainActivity.class, null);
		main.findViewById(R.id.imgBtnRight).performClick();
		pick("新建文件夹");
		FolderAddActivity add = next(main);
		((EditText) add.findViewById(R.id.etTitle)).setText("合同模板");
		add.findViewById(R.id.lyCC).performClick();
		// The share picker answers with one uid and name, so the folder's share_ids is stored as a
		// one-element JSON array.
		answer(add, new Intent().putExtra("uid", "22").putExtra("name", "李员工"));
		add.findViewById(R.id.btnOK).performClick();
		until(add::isFinishing);

		JsonObject f = stored("doc", "summary", "合同模板");
		assertEquals(0, f.get("types").getAsInt());
		assertEquals("[\"22\"]", f.get("share_ids").toString());
	}

	@Test
	public void browseFolderShowsOnlyItsFiles() throws Exception {
		String fid = add("", "制度", new File[0]);
		add(fid, "", wordFile("考勤制度.docx"));
		// A folder and a file inside it are added as the boss; the staff then views the top level.
		staff();
		FileMainActivity main = start(FileMainActivity.class, null);
		rows(list(main), 1);
		// Header and footer views are subtracted so only data rows are counted: the file inside
		// the folder must not show at the top level.
		assertEquals(1, list(main).getAdapter().getCount() - list(main).getHeaderViewsCount() - list(main).getFooterViewsCount());
		assertTrue(texts(row(list(main), 0)).contains("制度"));
		// performItemClick takes the adapter position, which is shifted by the header count.
		list(main).performItemClick(row(list(main), 0), list(main).getHeaderViewsCount(), 0);
		FileListActivity in = next(main);
		rows(list(in), 1);
		assertTrue(texts(row(list(in), 0)).contains("考勤制度.docx"));
	}

	@Test
	public void renameMyFolder() throws Exception {
		String fid = add("", "旧名字", new File[0]);
		// Opened directly with ISCAN_DEL true, so the screen's menu offers rename and delete.
		FileListActivity in = start(FileListActivity.class, folder(fid, "旧名字", true));
		in.findViewById(R.id.imgBtnRight).performClick();
		pick("重命名文件夹");
		FolderRenameActivity ren = next(in);
		((EditText) ren.findViewById(R.id.etName)).setText("新名字");
		ren.findViewById(R.id.btnOK).performClick();
		until(ren::isFinishing);
		assertEquals("新名字", stored("doc", "id", fid).get("summary").getAsString());
	}

	@Test
	public void deleteMyFolder() throws Exception {
		String fid = add("", "待删除", new File[0]);
		FileListActivity in = start(FileListActivity.class, folder(fid, "待删除", true));
		in.findViewById(R.id.imgBtnRight).performClick();
		pick("删除文件夹");
		// ok() confirms the delete dialog; the folder screen must then finish and the doc be gone.
		ok();
		until(in::isFinishing);
		assertNull(stored("doc", "id", fid));
	}

	@Test
	public void previewDocumentAndDeleteIt() throws Exception {
		String did = add("", "", wordFile("方案.docx"));
		FileMainActivity main = start(FileMainActivity.class, null);
		rows(list(main), 1);
		row(list(main), 0).findViewById(R.id.btnPreView).performClick();
		DocPreviewActivity pre = next(main);
		String url = shadowOf((android.webkit.WebView) pre.findViewById(R.id.wvContent)).getLastLoadedUrl();
		// The preview must load the doc's html_url under BASE_URL with a token query; the
		// assertion message prints the loaded URL on failure.
		assertTrue(url, url.startsWith(GlobalConfig.BASE_URL + stored("doc", "id", did).get("html_url").getAsString() + "?token="));
		pre.findViewById(R.id.imgBtnRight).performClick();
		pick("删除该文档");
		ok();
		until(pre::isFinishing);
		assertNull(stored("doc", "id", did));
	}

	@Test
	public void previewPictureOpensPhotoViewer() throws Exception {
		String did = add("", "", wordFile("现场照片.png"));
		FileMainActivity main = start(FileMainActivity.class, null);
		rows(list(main), 1);
		View row = row(list(main), 0);
		// A .png row hides its download button, and preview hands the image URL to
		// PhotoViewActivity in IMAGELIST_KEY instead of opening DocPreviewActivity.
		assertEquals(View.GONE, row.findViewById(R.id.btnDownload).getVisibility());
		row.findViewById(R.id.btnPreView).performClick();
		Intent photo = shadowOf(main).getNextStartedActivity();
		assertEquals(com.bravania.android.activity.photoview.PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals(Arrays.asList(GlobalConfig.BASE_URL + stored("doc", "id", did).get("img").getAsString()),
				photo.getStringArrayListExtra("IMAGELIST_KEY"));
	}

	/** The picture the photo viewer's page shows, once it has loaded. */
	static android.graphics.Bitmap picture(PhotoViewActivity a) throws Exception {
		// Polls until the first PhotoFragment exists, has a view and its image view holds a
		// BitmapDrawable, since the picture loads after the page appears.
		until(() -> HandlerJobsTest.first(a, PhotoFragment.class) != null && HandlerJobsTest.first(a, PhotoFragment.class).getView() != null
				&& ((ImageView) HandlerJobsTest.first(a, PhotoFragment.class).getView().findViewById(R.id.gimgView)).getDrawable() instanceof BitmapDrawable);
		return ((BitmapDrawable) ((ImageView) HandlerJobsTest.first(a, PhotoFragment.class).getView().findViewById(R.id.gimgView)).getDrawable()).getBitmap();
	}

	/** The user turns the phone while a picture is open in the viewer: the viewer still shows that picture. */
	@Test
	public void photoViewerStillShowsThePictureAfterRotation() throws Exception {
		add("", "", wordFile("现场照片.png"));
		FileMainActivity main = start(FileMainActivity.class, null);
		rows(list(main), 1);
		row(list(main), 0).findViewById(R.id.btnPreView).performClick();
		// Built through ActivityController from the recorded intent, so recreate can later put it
		// through a full destroy and create.
		ActivityController<PhotoViewActivity> c = Robolectric.buildActivity(PhotoViewActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		android.graphics.Bitmap shown = picture(c.get());
		c.recreate();
		// sameAs compares pixels, so the recreated viewer must show the same picture, not just any
		// bitmap.
		assertTrue(picture(c.get()).sameAs(shown));
	}

	@Test
	public void downloadDocumentThenOpenIt() throws Exception {
		File doc = wordFile("报价单.docx");
		add("", "", doc);
		// Deleting any copy left in the download dir means the saved file checked below can only
		// come from this run.
		new File(DocPathConfig.DOC_DOWNLOAD_TEMP_DIA, "报价单.docx").delete();
		FileMainActivity main = start(FileMainActivity.class, null);
		rows(list(main), 1);
		View row = row(list(main), 0);
		// The download click only records the service intent, so the test builds
		// DownloadFileService from it and runs one start command.
		click(row, "下载");
		Intent service = shadowOf(main).getNextStartedService();
		assertEquals(DownloadFileService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(DownloadFileService.class, service).create().startCommand(0, 1);
		File saved = new File(DocPathConfig.DOC_DOWNLOAD_TEMP_DIA, "报价单.docx");
		// Length and bytes must both equal the uploaded file's 6,900 bytes.
		until(() -> saved.length() == doc.length() && Arrays.equals(Files.readAllBytes(saved.toPath()), Files.readAllBytes(doc.toPath())));
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		// The service stopping marks the download as finished; notification 0's ticker text is
		// checked afterwards.
		until(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStoppedService() != null);
		assertEquals("正在下载...", shadowOf(nm).getNotification(0).tickerText);

		// The row is looked up again instead of reusing row; its button must now fire ACTION_VIEW
		// on the saved path with the Word MIME type.
		View again = row(list(main), 0);
		click(again, "打开");
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("application/msword", open.getType());
		assertEquals(saved.getPath(), open.getData().getPath());
	}

	@Test
	public void downloadTwoDocumentsAtOnce() throws Exception {
		File a = wordFile("方案一.docx"), b = wordFile("方案二.docx");
		add("", "", a, b);
		new File(DocPathConfig.DOC_DOWNLOAD_TEMP_DIA, "方案一.docx").delete();
		new File(DocPathConfig.DOC_DOWNLOAD_TEMP_DIA, "方案二.docx").delete();
		FileMainActivity main = start(FileMainActivity.class, null);
		rows(list(main), 2);
		click(row(list(main), 0), "下载");
		Intent first = shadowOf(main).getNextStartedService();
		click(row(list(main), 1), "下载");
		Intent second = shadowOf(main).getNextStartedService();
		// Both start intents go to one service instance with start ids 1 and 2, so the two
		// downloads overlap and each saved file must reach its source's length.
		DownloadFileService service = Robolectric.buildService(DownloadFileService.class, first).create().startCommand(0, 1).get();
		service.onStartCommand(second, 0, 2);
		for (File f : new File[] { a, b }) {
			File saved = new File(DocPathConfig.DOC_DOWNLOAD_TEMP_DIA, f.getName());
			until(() -> saved.length() == f.length());
		}
	}

	@Test
	public void failedDownloadLeavesTheDocumentToDownload() throws Exception {
		add("", "", wordFile("合同.docx"));
		new File(DocPathConfig.DOC_DOWNLOAD_TEMP_DIA, "合同.docx").delete();
		FileMainActivity main = start(FileMainActivity.class, null);
		rows(list(main), 1);
		click(row(list(main), 0), "下载");
		Intent service = shadowOf(main).getNextStartedService();
		// the connection is lost once the file's size is known
		AtomicInteger asked = new AtomicInteger();
		// The default selector is kept so the finally block can restore it.
		ProxySelector net = ProxySelector.getDefault();
		// asked counts lookups for the download URL: getAndIncrement returns 0 on the first, so
		// only the second and later requests throw.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				if (uri.toString().equals(service.getStringExtra("DOWNLOAD_URL")) && asked.getAndIncrement() > 0)
					throw new UncheckedIOException(new IOException("connection lost"));
				// Every other URI, and the first download lookup, connect directly.
				return Arrays.asList(Proxy.NO_PROXY);
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		// Restoring the selector in finally keeps later tests connecting normally even when
		// waiting fails.
		try {
			Robolectric.buildService(DownloadFileService.class, service).create().startCommand(0, 1);
			until(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStoppedService() != null);
		} finally {
			ProxySelector.setDefault(net);
		}
		// After the failure the row's button still reads the download label, so the document can
		// be downloaded again.
		assertEquals("下载", ((android.widget.TextView) row(list(main), 0).findViewById(R.id.btnDownload)).getText().toString());
	}
}
