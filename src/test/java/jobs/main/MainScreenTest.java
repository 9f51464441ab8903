package jobs.main;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.zalravio.android.GlobalConfig;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.StandInTestBase;
import com.bravania.android.activity.apply.bx.ApplyBXMainActivity;
import com.bravania.android.activity.mainui.MainActivity;
import com.bravania.android.activity.task.TaskMainActivity;
import com.bravania.android.activity.LoginActivity;
import com.bravania.android.service.UpdateService;

/** The main screen as MainActivity joins it: header, badges, menu codes, month stats, update, drawer, CRM funnel, push routing, log out. */
public class MainScreenTest extends StandInTestBase {

	MainActivity main;

	MainActivity open(Intent intent) throws Exception {
		logIn("13900000001", "boss123");
		main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		return main;
	}

	MainActivity open() throws Exception {
		return open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	String text(int id) {
		TextView v = (TextView) main.findViewById(id);
		return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
	}

	/** The profile from the server fills the drawer header and the saved prefs. */
	@Test
	public void myProfileFillsDrawerHeader() throws Exception {
		open();
		waitFor(() -> text(R.id.tvUserName).equals("张经理"));
		assertEquals("管理部 ", text(R.id.tvDep));
		assertEquals("13900000001", main.getMyMobileno());
		assertEquals("测试团队", BaseApplication.getInstance().getMyCommpanyname());
	}

	/** An unread system notice counts on the today tab badge and the drawer. */
	@Test
	public void unreadSysNoticeShowsOnTabBadge() throws Exception {
		Seed.put("scrip", "{'id':'501','_creator':'22','title':'放假通知','content':'<p>元旦放假</p>'}");
		open();
		waitFor(() -> text(R.id.tvHomeTotalMsgNum).equals("1"));
	}

	/** The role's menu codes are saved and open the company gear in the drawer. */
	@Test
	public void menuCodesAreSavedAndShowCompanyGear() throws Exception {
		open();
		waitFor(() -> GlobalConfig.isHasThisMenuNo(main, "C_0601"));
		assertTrue(GlobalConfig.isHasThisMenuNo(main, "B_0901"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.imgSetCom).getVisibility());
	}

	/** This month's leave shows on the work tab stats panel. */
	@Test
	public void monthStatsShowOnWorkTab() throws Exception {
		Seed.put("vac", "{'id':'502','_creator':'21','status':'5','reason':'事假'}");
		open();
		waitFor(() -> text(R.id.tvQJCount).equals("1"));
	}

	/** A newer version on the server offers the update, and confirming starts UpdateService with the APK url. */
	@Test
	public void newerVersionOffersUpdate() throws Exception {
		Seed.put("appversion", "{'id':'503','version_code':9999,'must_update':0,'desc':'修复问题','app':'/media/new.apk'}");
		open();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "修复问题".equals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		Seed.clickOk();
		Intent service = Shadows.shadowOf(main).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		assertEquals("/media/new.apk", service.getStringExtra("DOWNLOAD_APKURL"));
	}

	/** From the settings tab: with no newer version the check says it is up to date. */
	@Test
	public void updateCheckFromSettingsWhenCurrent() throws Exception {
		open();
		main.findViewById(R.id.lySetting).performClick();
		main.findViewById(R.id.lyUpdate).performClick();
		Seed.waitFor(() -> "已是最新版本".equals(Seed.toast()));
	}

	/** The drawer shows the company name and its last character as the logo stand-in. */
	@Test
	public void drawerShowsCompanyName() throws Exception {
		open();
		waitFor(() -> text(R.id.tvComName).equals("测试团队"));
		assertEquals("队", text(R.id.tvComLastName));
	}

	/** This month's sales chances by stage fill the customer tab funnel. */
	@Test
	public void salesFunnelCountsChancesByStage() throws Exception {
		Seed.put("schance", "{'id':'504','scid':'504','_creator':'21','name':'大单','step':'10'}");
		Seed.put("schance", "{'id':'505','scid':'505','_creator':'21','name':'小单','step':'30'}");
		Seed.put("schance", "{'id':'506','scid':'506','_creator':'21','name':'中单','step':'30'}");
		open();
		waitFor(() -> ((TextView) main.findViewById(R.id.tvAnalyCount2)).getText().toString().equals("2"));
		assertEquals("1", ((TextView) main.findViewById(R.id.tvAnalyCount1)).getText().toString());
	}

	/** A tapped push opens the screen its notify_type names. */
	@Test
	public void pushOpensItsScreen() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		i.putExtra("notify_type", 71);
		open(i);
		Intent next = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(ApplyBXMainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("LOADDATA_TYPE", 0));

		Intent task = new Intent(main, MainActivity.class).putExtra("notify_type", 1401).putExtra("target", 3);
		MainActivity second = Robolectric.buildActivity(MainActivity.class, task).setup().get();
		next = Shadows.shadowOf(second).getNextStartedActivity();
		assertEquals(TaskMainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("LOADDATATYPE", 0));
	}

	/** Log out from the settings tab clears the login and opens the login screen. */
	@Test
	public void logoutFromSettingsTab() throws Exception {
		open();
		main.findViewById(R.id.lySetting).performClick();
		main.findViewById(R.id.btnLogout).performClick();
		Seed.clickOk();
		Intent next = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("", BaseApplication.getInstance().getToken());
		assertTrue(main.isFinishing());
	}

	/** Reading the notice from the drawer takes it off the tab badge (cmd 10015 and the reload). */
	@Test
	public void readingNoticeClearsTabBadge() throws Exception {
		Seed.put("scrip", "{'id':'511','_creator':'22','title':'放假通知','content':'<p>元旦放假</p>'}");
		open();
		Seed.waitFor(() -> text(R.id.tvHomeTotalMsgNum).equals("1"));
		Seed.click((ListView) main.findViewById(R.id.lvLeftSidebar), "系统通知");
		next(main);
		Seed.waitFor(() -> text(R.id.tvHomeTotalMsgNum).isEmpty());
	}

	/** Error path: an answer saying the login has expired (400200) logs out to the login screen with the server's message. */
	@Test
	public void expiredLoginLogsOut() throws Exception {
		logIn("13900000001", "boss123");
		BaseApplication.getInstance().setToken("expired");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Seed.waitFor(() -> "登录已失效，请重新登录".equals(Seed.toast()));
		Intent next = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
