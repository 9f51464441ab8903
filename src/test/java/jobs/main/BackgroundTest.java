package jobs.main;

import static org.junit.Assert.*;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import cn.jpush.android.api.JPushInterface;
import com.bravania.android.StandInTestBase;
import com.bravania.android.activity.common.CommonDetailActivity;
import com.bravania.android.activity.mainui.MainActivity;
import com.bravania.android.receiver.AlarmReceiver;
import com.bravania.android.receiver.MyJpushReceiver;

/** Push messages (MyJpushReceiver) and the clock-in reminder (AlarmReceiver). */
public class BackgroundTest extends StandInTestBase {

	Context app = RuntimeEnvironment.getApplication();

	java.util.List<Notification> posted() {
		return Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	void push(String extra) {
		Intent i = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		i.putExtra(JPushInterface.EXTRA_TITLE, "李员工提交了请假");
		i.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		new MyJpushReceiver().onReceive(app, i);
	}

	/** A push meant for me posts a notification that opens the leave for approval. */
	@Test
	public void pushForMePostsNotification() throws Exception {
		logIn("13900000001", "boss123");
		push("{\"notifyType\":4,\"isHasNextAppr\":0,\"recUid\":\"21\",\"target\":0,\"dataId\":\"621\"}");
		assertEquals(1, posted().size());
		Intent open = Shadows.shadowOf(posted().get(0).contentIntent).getSavedIntent();
		assertEquals(CommonDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("621", open.getStringExtra("DATAID"));
		assertEquals(11, open.getIntExtra("DETAIL_TYPE", 0));
	}

	/** Rule: a push for another user posts nothing; type 1701 is for everyone. */
	@Test
	public void pushRecipientRule() throws Exception {
		logIn("13900000001", "boss123");
		push("{\"notifyType\":4,\"recUid\":\"22\",\"dataId\":\"621\"}");
		assertEquals(0, posted().size());
		push("{\"notifyType\":1701,\"recUid\":\"22\",\"dataId\":\"\"}");
		assertEquals(1, posted().size());
	}

	/** recUid is matched by whole ids: a push for 121 and 210 is not for 21, one for 22 and 21 is. */
	@Test
	public void pushRecipientWholeIds() throws Exception {
		logIn("13900000001", "boss123");
		push("{\"notifyType\":4,\"recUid\":\"121,210\",\"dataId\":\"621\"}");
		assertEquals(0, posted().size());
		push("{\"notifyType\":4,\"recUid\":\"22,21\",\"dataId\":\"621\"}");
		assertEquals(1, posted().size());
	}

	/** An opened JPush notification starts MainActivity in a new task with the push's extras. */
	@Test
	public void openedNotificationStartsMain() throws Exception {
		Intent i = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		i.putExtra("notify_type", 1);
		new MyJpushReceiver().onReceive(app, i);
		Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("notify_type", 0));
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	/** The clock-in alarm of a reminder listing every day posts its reminder. */
	@Test
	public void alarmPostsClockInReminder() throws Exception {
		android.net.Uri row = app.getContentResolver().insert(com.bravania.android.model.AlarmModel.Content_URI,
				com.bravania.android.model.AlarmModel.getContentValues(System.currentTimeMillis(), "1,2,3,4,5,6,7", "每天", 1));
		new AlarmReceiver().onReceive(app, new Intent("com.bravania.android.action.alarmset")
				.putExtra(AlarmReceiver.ALARM_ID, (int) android.content.ContentUris.parseId(row)));
		assertFalse(posted().isEmpty());
	}
}
