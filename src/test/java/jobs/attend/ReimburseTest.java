/*
 * Tests reimbursement. applyReimbursement fills the type, amount, approver, optional CC and
 * description and submits them, leaving a record in the backend's "rmbs" collection. Later steps
 * read the record back in the lists, return it from the detail, and send it back for editing
 * through LeaveTest.sentBackThenEdit. attachDocument and deviceFile put files in the app cache and
 * hand them to the form as picker or gallery results. The attachment test then checks preview,
 * download and the photo viewer from the approver's detail.
 */
package jobs.attend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bravania.android.R;
import com.bravania.android.activity.apply.bx.ApplyBXAddActivity;
import com.bravania.android.activity.apply.bx.ApplyBXMainActivity;
import com.bravania.android.activity.common.CommonAddCommentActivity;
import com.bravania.android.activity.common.CommonDetailActivity;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;

import server.StandIn;

/** Reimbursement (报销): apply, see it under mine and the approver's list, return it. */
public class ReimburseTest extends AttendTestBase {

	/**
	 * The caller picks the user first. Type position 0 is stored as types "1". cc, if given, is a
	 * uid followed by a display name.
	 */
	static ApplyBXAddActivity applyReimbursement(String amount, String desc, String... cc) throws Exception {
		ApplyBXAddActivity a = start(ApplyBXAddActivity.class, null);
		a.findViewById(R.id.lyType).performClick();
		chooseItem(0);
		((EditText) a.findViewById(R.id.etTotal)).setText(amount);
		a.findViewById(R.id.lyAppr).performClick();
		answerPicker(a, BOSS, "张经理");
		if (cc.length > 0) {
			a.findViewById(R.id.lyCC).performClick();
			answerPicker(a, cc[0], cc[1]);
		}
		((EditText) a.findViewById(R.id.etDesc)).setText(desc);
		a.findViewById(R.id.btnOK).performClick();
		until(a::isFinishing);
		return a;
	}

	@Test
	public void applyReimbursementShowsUnderMineAndTheApproversList() throws Exception {
		staff();
		applyReimbursement("128.5", "出租车费");
		JsonObject r = StandIn.backend().coll("rmbs").get(0);
		// The amount is typed as text, and the stored value is compared as "128.5".
		assertEquals("1", r.get("types").getAsString());
		assertEquals("128.5", r.get("amount").getAsString());
		assertEquals(BOSS, r.get("approval_id").getAsString());

		ApplyBXMainActivity mine = start(ApplyBXMainActivity.class, new Intent().putExtra(ApplyBXMainActivity.LOADDATA_TYPE, 1));
		List<String> rows = rows(list(mine), 1);
		assertTrue(rows.get(0), rows.get(0).contains("出租车费"));
		assertTrue(rows.get(0), rows.get(0).contains("128.5"));

		boss();
		ApplyBXMainActivity appr = start(ApplyBXMainActivity.class, new Intent().putExtra(ApplyBXMainActivity.LOADDATA_TYPE, 2));
		rows = rows(list(appr), 1);
		assertTrue(rows.get(0), rows.get(0).contains("出租车费"));
	}

	@Test
	public void approverReturnsItFromTheDetail() throws Exception {
		staff();
		applyReimbursement("40", "餐费");
		boss();
		ApplyBXMainActivity appr = start(ApplyBXMainActivity.class, new Intent().putExtra(ApplyBXMainActivity.LOADDATA_TYPE, 2));
		ListView lv = list(appr);
		rows(lv, 1);
		clickRow(lv, 0);
		CommonDetailActivity detail = next(appr);
		until(() -> detail.findViewById(R.id.rlOpBottom).isShown());
		// lyRefuse with a comment sets status "1" and stores the comment as the first approval's
		// remark.
		detail.findViewById(R.id.lyRefuse).performClick();
		CommonAddCommentActivity comment = next(detail);
		((EditText) comment.findViewById(R.id.etComment)).setText("发票不全");
		comment.findViewById(R.id.btnOK).performClick();
		until(comment::isFinishing);
		JsonObject r = StandIn.backend().coll("rmbs").get(0);
		assertEquals("1", r.get("status").getAsString());
		assertEquals("发票不全", r.getAsJsonArray("approvals").get(0).getAsJsonObject().get("remark").getAsString());
	}

	/** Sent back by its first approver, a reimbursement without photos or files opens for 编辑 with its approver and amount. */
	@Test
	public void sentBackReimbursementOpensForEditWithItsApprover() throws Exception {
		staff();
		applyReimbursement("66", "停车费");
		// The shared helper casts its result to the declared ApplyBXAddActivity, so the send-back
		// works for the reimbursement detail type too.
		ApplyBXAddActivity edit = LeaveTest.sentBackThenEdit(new Intent().putExtra(CommonDetailActivity.DATAID,
				StandIn.backend().coll("rmbs").get(0).get("id").getAsString()).putExtra(CommonDetailActivity.DETAIL_TYPE, CommonDetailActivity.DETAILTYPE_BX));
		assertEquals("张经理", ((android.widget.TextView) edit.findViewById(R.id.tvAppr)).getText().toString());
		assertEquals("66", ((EditText) edit.findViewById(R.id.etTotal)).getText().toString());
	}

	/** An edit that leaves the CC alone sends its recipients' uids, not their nicknames. */
	@Test
	public void editKeepsTheCcRecipients() throws Exception {
		staff();
		// The CC goes to BOSS, so the edit below must keep his uid in cc_ids.
		applyReimbursement("20", "快递费", BOSS, "张经理");
		ApplyBXAddActivity edit = LeaveTest.sentBackThenEdit(new Intent().putExtra(CommonDetailActivity.DATAID,
				StandIn.backend().coll("rmbs").get(0).get("id").getAsString()).putExtra(CommonDetailActivity.DETAIL_TYPE, CommonDetailActivity.DETAILTYPE_BX));
		edit.findViewById(R.id.btnOK).performClick();
		until(edit::isFinishing);
		assertEquals("[\"" + BOSS + "\"]", StandIn.backend().coll("rmbs").get(0).get("cc_ids").toString());
	}

	/** An edit of a reimbursement that already has a file on the server still goes out. */
	@Test
	public void editOfAReimbursementWithAFileIsSent() throws Exception {
		staff();
		ApplyBXAddActivity a = start(ApplyBXAddActivity.class, null);
		a.findViewById(R.id.lyType).performClick();
		chooseItem(0);
		((EditText) a.findViewById(R.id.etTotal)).setText("90");
		a.findViewById(R.id.lyAppr).performClick();
		answerPicker(a, BOSS, "张经理");
		((EditText) a.findViewById(R.id.etDesc)).setText("资料费");
		android.widget.GridView gv = (android.widget.GridView) a.findViewById(R.id.gvPhotos);
		// The record is submitted with a document attached, so the edit below starts from a record
		// that already has a server-side file.
		attachDocument(a, gv);
		a.findViewById(R.id.btnOK).performClick();
		until(a::isFinishing);

		ApplyBXAddActivity edit = LeaveTest.sentBackThenEdit(new Intent().putExtra(CommonDetailActivity.DATAID,
				StandIn.backend().coll("rmbs").get(0).get("id").getAsString()).putExtra(CommonDetailActivity.DETAIL_TYPE, CommonDetailActivity.DETAILTYPE_BX));
		((EditText) edit.findViewById(R.id.etTotal)).setText("95");
		edit.findViewById(R.id.btnOK).performClick();
		until(edit::isFinishing);
		assertEquals("95", StandIn.backend().coll("rmbs").get(0).get("amount").getAsString());
	}

	/** Picks a Word file on the device through the form's add cell and the document picker. */
	static void attachDocument(ApplyBXAddActivity a, android.widget.GridView gv) throws Exception {
		// The last grid cell is the add cell. Its imgPhoto opens the source dialog.
		gv.getChildAt(gv.getChildCount() - 1).findViewById(R.id.imgPhoto).performClick();
		chooseInDialog("选择文档");
		org.robolectric.shadows.ShadowActivity.IntentForResult docs = shadowOf(a).getNextStartedActivityForResult();
		// The result carries two parallel lists. SEL_DOCMODEL_NAMEPATHS holds absolute paths, and
		// SEL_DOCMODEL_NAMES holds an integer per path at the same index, here 2.
		java.util.ArrayList<String> paths = new java.util.ArrayList<String>();
		paths.add(deviceFile("明细.docx", false).getAbsolutePath());
		java.util.ArrayList<Integer> types = new java.util.ArrayList<Integer>();
		types.add(2);
		shadowOf(a).receiveResult(docs.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("SEL_DOCMODEL_NAMEPATHS", paths).putIntegerArrayListExtra("SEL_DOCMODEL_NAMES", types));
	}

	/** A small picture and a Word file on the device, as the gallery and the document picker give them. */
	static java.io.File deviceFile(String name, boolean picture) throws Exception {
		// Files go in the app's cache directory, so two calls with the same name write the same
		// file.
		java.io.File f = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
		if (picture) {
			// The picture is an 8 by 8 RGB image written as JPEG through ImageIO. Otherwise the
			// file holds the UTF-8 bytes of a short text, whatever its extension.
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
			javax.imageio.ImageIO.write(img, "jpg", f);
		} else {
			java.nio.file.Files.write(f.toPath(), "报销明细".getBytes("UTF-8"));
		}
		return f;
	}

	@Test
	public void attachAPhotoAndADocumentThenOpenThemFromTheDetail() throws Exception {
		staff();
		ApplyBXAddActivity a = start(ApplyBXAddActivity.class, null);
		a.findViewById(R.id.lyType).performClick();
		chooseItem(0);
		((EditText) a.findViewById(R.id.etTotal)).setText("300");
		a.findViewById(R.id.lyAppr).performClick();
		answerPicker(a, BOSS, "张经理");
		((EditText) a.findViewById(R.id.etDesc)).setText("住宿费");

		android.widget.GridView gv = (android.widget.GridView) a.findViewById(R.id.gvPhotos);
		gv.getChildAt(gv.getChildCount() - 1).findViewById(R.id.imgPhoto).performClick();
		chooseInDialog("从相册选择");
		org.robolectric.shadows.ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.fromFile(deviceFile("receipt.jpg", true))));
		attachDocument(a, gv);
		a.findViewById(R.id.btnOK).performClick();
		until(a::isFinishing);

		JsonObject r = StandIn.backend().coll("rmbs").get(0);
		// Exactly one image and one document must be stored. The document's html_url is kept to
		// check the preview link.
		assertEquals(1, r.getAsJsonArray("images").size());
		assertEquals(1, r.getAsJsonArray("docs").size());
		String html = r.getAsJsonArray("docs").get(0).getAsJsonObject().get("html_url").getAsString();

		boss();
		CommonDetailActivity d = start(CommonDetailActivity.class, new Intent().putExtra(CommonDetailActivity.DATAID, r.get("id").getAsString())
				.putExtra(CommonDetailActivity.DETAIL_TYPE, CommonDetailActivity.DETAILTYPE_BX));
		ListView lv = list(d);
		// The detail is read only after a data row exists. The first data row past the headers
		// holds the document list and the photo grid.
		until(() -> rows(lv).size() > 0);
		android.view.View head = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		ListView docList = (ListView) head.findViewById(R.id.lvDocs);
		assertTrue(texts(docList.getAdapter().getView(0, null, docList)).contains("明细.docx"));
		docList.getAdapter().getView(0, null, docList).findViewById(R.id.btnPreView).performClick();
		Intent preview = shadowOf(d).getNextStartedActivity();
		// TARGETURL must end with the stored html_url, so the screen may put a base before it.
		assertTrue(preview.getStringExtra("TARGETURL"), preview.getStringExtra("TARGETURL").endsWith(html));

		docList.getAdapter().getView(0, null, docList).findViewById(R.id.btnDownload).performClick();
		// The download button starts a service, which Robolectric only records. The service is
		// built with that intent, and startCommand(0, 1) runs it. The test then waits for the
		// button to read 打开.
		Intent download = shadowOf(d).getNextStartedService();
		org.robolectric.Robolectric.buildService(com.bravania.android.activity.common.select.doc.download.DownloadFileService.class, download)
				.create().startCommand(0, 1);
		until(() -> "打开".contentEquals(((android.widget.Button) docList.getAdapter().getView(0, null, docList).findViewById(R.id.btnDownload)).getText()));

		android.widget.GridView photos = (android.widget.GridView) head.findViewById(R.id.gvPhotos);
		android.view.View cell = photos.getAdapter().getView(0, null, photos);
		// The cell's root may carry no listener, so the first view that has one is clicked.
		firstClickable(cell).performClick();
		Intent photo = shadowOf(d).getNextStartedActivity();
		assertTrue(photo.getStringArrayListExtra("IMAGELIST_KEY").get(0).endsWith(
				r.getAsJsonArray("images").get(0).getAsJsonObject().get("img").getAsString()));
		com.bravania.android.activity.photoview.PhotoViewActivity view = org.robolectric.Robolectric
				.buildActivity(com.bravania.android.activity.photoview.PhotoViewActivity.class, photo).setup().get();
		assertEquals("1/1", ((android.widget.TextView) view.findViewById(R.id.tvTitle)).getText().toString());
	}

	/**
	 * Searches depth first, in pre-order. It returns v if v has a click listener, else the first
	 * match among its children in index order, else null. For example, in a cell whose root has no
	 * listener but whose second child does, the second child is returned.
	 */
	static android.view.View firstClickable(android.view.View v) {
		if (v.hasOnClickListeners()) return v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.view.View f = firstClickable(((android.view.ViewGroup) v).getChildAt(i));
				if (f != null) return f;
			}
		return null;
	}
}
