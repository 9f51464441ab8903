/*
 * Calls the app's UserApi and LeaveApi against the StandIn server started by the base class,
 * waiting on an Answer callback for each request. The tests cover registration followed by login,
 * a refused wrong password, and a leave entry that shows up both in the applicant's list and in
 * the reviewer's list. One test holds a login request inside the shared HTTP client while a second
 * request completes, then checks that the held request still succeeds.
 */
package cn.jpush.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravania.android.StandInTestBase;
import com.bravania.android.model.ApplyQJListModel;
import com.bravania.android.model.BaseData;

import jsonhelper.JSONHelper;

import com.loopj.android.http.AsyncHttpClient;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.AbstractHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class StandInApiTest extends StandInTestBase {

	@Test
	public void registerThenLogIn() throws Exception {
		Answer reg = new Answer();
		// Registration alone must return both a gid and a token.
		UserApi.register("新团队", "13700000001", "小王", "abc123", "cod3e", "IT", "imei", "default", "", "reg", "brand", reg);
		reg.await();
		String gid = reg.json.getString("gid");
		assertFalse(gid.isEmpty());
		assertFalse(reg.json.getString("token").isEmpty());

		// logIn also stores the token, uid and gid as the app does, and its uid must match the one
		// registration returned.
		JSONObject login = logIn("13700000001", "abc123");
		assertEquals(reg.json.getString("uid"), login.getString("uid"));
		JSONArray comps = login.getJSONArray("comps");
		// The new account belongs only to the company it just created, and both limit_days and
		// is_valid read 0 there.
		assertEquals(1, comps.length());
		assertEquals(gid, comps.getJSONObject(0).getString("gid"));
		assertEquals("新团队", comps.getJSONObject(0).getString("name"));
		assertEquals(0, comps.getJSONObject(0).getInt("limit_days"));
		assertEquals(0, comps.getJSONObject(0).getInt("is_valid"));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		Answer a = new Answer();
		UserApi.login("13900000002", "wrong1", "imei", "android", "", "reg", "brand", "android_1.0", a);
		a.await();
		// The error comes back as HTTP 400, and the callback still receives the JSON body with
		// error_code and error_msg.
		assertEquals(400, a.status);
		assertEquals("400002", a.json.getString("error_code"));
		assertFalse(a.json.getString("error_msg").isEmpty());
	}

	@Test
	public void addedLeaveShowsUnderMineAndUnderTheReviewer() throws Exception {
		JSONObject staff = logIn("13900000002", "staff123");
		String gid = staff.getJSONArray("comps").getJSONObject(0).getString("gid");
		Answer add = new Answer();
		LeaveApi.addLeave(staff.getString("token"), staff.getString("uid"), gid, "1", "21",
				"2026-12-20 09:00", "2026-12-21 18:00", "家中有事", "'[]'", add);
		// Any status below 300 counts as success.
		assertTrue(add.await().status < 300);

		Answer mine = new Answer();
		LeaveApi.getLeaveAppLyList(staff.getString("token"), staff.getString("uid"), gid, "", "", "", "", "", "1", "10", mine);
		// Parsing through JSONHelper into BaseData also checks that the list answer fits
		// ApplyQJListModel.
		BaseData<ApplyQJListModel> mineList = JSONHelper.getObjectBase(mine.await().json, ApplyQJListModel.class);
		assertEquals(1, mineList.getList().size());
		assertEquals("家中有事", mineList.getList().get(0).getReason());

		JSONObject boss = logIn("13900000001", "boss123");
		Answer toReview = new Answer();
		LeaveApi.getLeaveAppRList(boss.getString("token"), boss.getString("uid"), gid, "", "", "", "", "", "1", "10", toReview);
		BaseData<ApplyQJListModel> reviewList = JSONHelper.getObjectBase(toReview.await().json, ApplyQJListModel.class);
		assertEquals(1, reviewList.getList().size());
		// The same id in both lists shows that the reviewer sees the applicant's record, not
		// merely a list of the same length.
		assertEquals(mineList.getList().get(0).getId(), reviewList.getList().get(0).getId());
	}

	/** A request held up while another one is answered still runs on its own connection, not the finished one's. */
	@Test
	public void aRequestAnsweredMeanwhileDoesNotBreakAnother() throws Exception {
		JSONObject staff = logIn("13900000002", "staff123");
		// The static asyncHttpClient field is read by reflection to reach the underlying
		// AbstractHttpClient, where an interceptor can be added.
		java.lang.reflect.Field f = cn.jpush.android.api.http.HttpUtil.class.getDeclaredField("asyncHttpClient");
		f.setAccessible(true);
		AbstractHttpClient client = (AbstractHttpClient) ((AsyncHttpClient) f.get(null)).getHttpClient();
		CountDownLatch loginHeld = new CountDownLatch(1), otherAnswered = new CountDownLatch(1);
		// The interceptor runs on the request's worker thread. A URI containing "login" signals
		// that it has arrived, then blocks for up to 10 s until the other request is answered;
		// every other request passes through at once.
		HttpRequestInterceptor holdLogin = (request, context) -> {
			try {
				if (!request.getRequestLine().getUri().contains("login")) return;
				loginHeld.countDown();
				otherAnswered.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// An interceptor may only throw IOException or HttpException, so the interrupt is
				// rethrown as InterruptedIOException.
				throw new java.io.InterruptedIOException();
			}
		};
		// Index 0 puts the interceptor ahead of the client's existing ones.
		client.addRequestInterceptor(holdLogin, 0);
		try {
			Answer login = new Answer();
			UserApi.login("13900000002", "staff123", "imei", "android", "", "reg", "brand", "android_1.0", login);
			// Waiting here guarantees the login is already held on its connection before init is
			// sent.
			assertTrue(loginHeld.await(10, TimeUnit.SECONDS));
			Answer init = new Answer();
			UserApi.init(staff.getString("token"), staff.getString("uid"), "20", init);
			assertEquals(200, init.await().status);
			// The login is released only after init's 200, so both requests overlapped.
			otherAnswered.countDown();
			assertEquals(200, login.await().status);
		} finally {
			// Removal in finally keeps later tests, which share the static client, from being
			// held.
			client.removeRequestInterceptorByClass(holdLogin.getClass());
		}
	}
}
