/*
 * Work is split between a background thread and a main-thread handler. onStartCommand sets up the
 * notification and starts the thread. The thread streams the response into a new file and posts
 * progress, success or error messages. The handler updates or cancels the notification, launches
 * the installer and stops the service. The two sides share apkFile, and isDownloading is never
 * cleared, so a service instance runs a single download.
 */
package com.bravania.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bravania.android.R;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.util.IntentUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新服务: downloads the new APK from the DOWNLOAD_APKURL extra, shows the progress in a
 * notification and, once the file is complete, opens the system installer on it.
 */
public class UpdateService extends Service {
	private static final String TAG = "UpdateService";
	/**
	 * A fixed id means each progress update replaces the same notification, and cancel removes it.
	 */
	private static final int NOTIFY_ID = 0x5001;
	private static final int UPDATEPROGRESS_MSGWHAT = 1;// 更新下载的进度
	private static final int DOWNLOADSUCCESS_MSGWHAT = 2;// 下载成功
	private static final int DOWNLOADERROR_MSGWHAT = 3;// 下载失败
	/**
	 * Each download gets its own file under this directory; earlier files stay until something
	 * deletes them.
	 */
	private final String APK_DIR = Environment.getExternalStorageDirectory()
			+ "/bravania/update/";
	private NotificationManager notificationManager;
	private Notification.Builder builder;
	private File apkFile;
	private boolean isDownloading;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The url is not validated here; a malformed one fails inside the download thread and ends
		// on the error path.
		String downApkUrl = IntentUtil.getIntentStringByKey(intent, "DOWNLOAD_APKURL");
		LogUtil.d(TAG, "downApkUrl:" + downApkUrl);
		// A second start while a download runs is ignored.
		if (!isDownloading) {
			isDownloading = true;
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// Maximum 100 with 0 done; setOngoing keeps the user from swiping the notification
			// away during the download.
			builder = new Notification.Builder(this)
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle("正在下载新版本")
					.setTicker("正在下载新版本...")
					.setOngoing(true)
					.setProgress(100, 0, false);
			notificationManager.notify(NOTIFY_ID, builder.getNotification());
			ToastUtil.showMessage(this, "正在后台下载新版本");
			startDownload(downApkUrl);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void startDownload(final String downApkUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					new File(APK_DIR).mkdirs();
					// The current-millis suffix gives each run a fresh file, so a partial file
					// left by a failed run is never reused.
					apkFile = new File(APK_DIR, "update_" + System.currentTimeMillis() + ".apk");
					conn = (HttpURLConnection) new URL(downApkUrl).openConnection();
					// 5 s to connect and 10 s between reads; hitting either limit throws into the
					// catch and posts the error.
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(10000);
					// Any status other than 200 fails before the output file is opened, so nothing
					// is written.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new Exception("response code " + conn.getResponseCode());
					}
					// getContentLength is -1 when no length is sent. The total > 0 test then skips
					// every progress post, and the bar stays at 0 until success.
					long total = conn.getContentLength();
					is = conn.getInputStream();
					fos = new FileOutputStream(apkFile);
					byte[] buffer = new byte[8192];
					long read = 0;
					int lastPercent = 0;
					int len;
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
						read += len;
						if (total > 0) {
							// Example: 4,194,304 of 8,388,608 bytes gives 50. The multiply is done
							// in long, so read * 100 cannot overflow for large files.
							int percent = (int) (read * 100 / total);
							// Only whole-percent steps are posted, so the notification is not
							// rebuilt for every buffer.
							if (percent > lastPercent) {
								lastPercent = percent;
								handler.sendMessage(handler.obtainMessage(UPDATEPROGRESS_MSGWHAT, percent, 0));
							}
						}
					}
					// Success is posted only after the end of the stream and the flush.
					fos.flush();
					handler.sendEmptyMessage(DOWNLOADSUCCESS_MSGWHAT);
				} catch (Exception e) {
					LogUtil.e(TAG, "download apk failed:" + e);
					handler.sendEmptyMessage(DOWNLOADERROR_MSGWHAT);
				} finally {
					// Close errors are ignored because the outcome has already been posted.
					try {
						if (is != null) {
							is.close();
						}
						if (fos != null) {
							fos.close();
						}
					} catch (Exception e) {
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * Built by the no-argument constructor during service creation on the main thread, so
	 * handleMessage runs there and can update the notification and start the installer.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UPDATEPROGRESS_MSGWHAT) {
				// arg1 is the whole percent sent from the download loop.
				builder.setProgress(100, msg.arg1, false)
						.setContentText("已下载" + msg.arg1 + "%");
				notificationManager.notify(NOTIFY_ID, builder.getNotification());
			} else if (msg.what == DOWNLOADSUCCESS_MSGWHAT) {
				// The ongoing notification is cancelled before installing, so it does not outlive
				// the service on either path.
				notificationManager.cancel(NOTIFY_ID);
				installApk(apkFile);
				stopSelf();
			} else if (msg.what == DOWNLOADERROR_MSGWHAT) {
				notificationManager.cancel(NOTIFY_ID);
				ToastUtil.showMessage(UpdateService.this, "新版本下载失败");
				stopSelf();
			}
		}
	};

	private void installApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service context,
		// not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}
}
