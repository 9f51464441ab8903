/*
 * Downloads a document in the background and mirrors its progress in a custom status-bar
 * notification. Each start request carries a task id, URL and file name. startDownload deletes any
 * old copy, hands the work to DownloadFileUtils on a new thread and restarts a 500 ms timer. Timer
 * ticks and the callback's success or error reports all arrive as messages on one handler. The
 * handler reads counters from the latest DownloadFileUtils, rebuilds the notification and, on
 * either outcome, stops the timer and the service.
 */
package com.bravania.android.activity.common.select.doc.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import cn.zalravio.android.DocPathConfig;

import com.bravania.android.R;
import com.bravania.android.activity.common.select.doc.DocBuildSelectionUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.util.IntentUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadFileService extends Service {
	public static final String TASK_ID = "TASK_ID";//任务Id
	public static final String DOWNLOAD_URL = "DOWNLOAD_URL";//下载地址
	public static final String SAVE_FILENAME = "SAVE_FILENAME";//保存文件名

	/**
	 * Passed to DownloadFileUtils as its thread count for each download.
	 */
	private static final int THREAD_COUNT = 3; // 线程数
	private final int UPDATEPROGRESS_MSGWHAT = 1;// 更新下载的进度
	private final int DOWNLOADSUCCESS_MSGWHAT = 2;// 下载成功
	private final int DOWNLOADERROR_MSGWHAT = 3;// 下载失败
	private final String TAG = "downloadservice";
	private String fileSaveDir;
	private Timer timer;
	private TimerTask task;
	private NotificationManager downnotificationManager;
	private DownloadFileUtils downloadFileUtils;
	/**
	 * Latest RemoteViews per task id; getNotificationByTaskId stores a fresh one on every handler
	 * message, and the handler then reads it back.
	 */
	Map<Integer,RemoteViews> remoteViewMap = new HashMap<Integer,RemoteViews>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.e(TAG, "downloadservice service onCreate...");
		init();
	}

	private void init() {
		fileSaveDir = DocPathConfig.DOC_DOWNLOAD_TEMP_DIA;
		downnotificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		// 定时任务，实时更新下载进度结果
		timer = new Timer();
		// A TimerTask can be scheduled only once and a cancelled Timer takes no new tasks, which
		// is why startDownload cancels and calls init again before scheduling.
		task = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(UPDATEPROGRESS_MSGWHAT);
			}
		};

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		int taskId = IntentUtil.getIntentIntByKey(intent, TASK_ID);
		String saveFileName = IntentUtil.getIntentStringByKey(intent,
				SAVE_FILENAME);
		String downLoadUrl = IntentUtil.getIntentStringByKey(intent,
				DOWNLOAD_URL);
		LogUtil.d("jife", "saveFileName:" + saveFileName);
		LogUtil.d("jife", "downLoadUrl:" + downLoadUrl);
		startDownload(taskId, saveFileName, downLoadUrl);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "downloadservice is onDestory...");
		super.onDestroy();
	}

	public void startDownload(final int taskId, final String saveFileName,
			final String downLoadUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "downloadservice onStartCommand...");
				// Removes an earlier file of the same name so the new download does not build on
				// leftover data.
				File file = new File(fileSaveDir, saveFileName);
				if (file.exists()) {
					file.delete();
				}
				DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo(
						taskId, downLoadUrl, saveFileName);

				// Replaces the single shared field, so if starts overlap the handler reports only
				// on the most recent download.
				downloadFileUtils = new DownloadFileUtils(downloadTaskInfo,
						fileSaveDir, THREAD_COUNT, callback);
				downloadFileUtils.downloadFile();
			}
		}).start();
		// Runs on the caller's thread right away, without waiting for the download thread.
		if (timer != null) {
			timer.cancel();
		}
		init();
		// First tick after 500 ms, then every 500 ms until success or error cancels it.
		timer.schedule(task, 500, 500);
	}

	// 下载状态更新的handler
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is built with the service on the main thread, so timer ticks and
			// callback reports are all handled there, one at a time.
			DownloadTaskInfo downloadTaskInfo = downloadFileUtils
					.getDownloadTaskInfo();
			if (downloadTaskInfo != null) {
				int taskId = downloadTaskInfo.getTaskId();
				LogUtil.d(TAG, "===handleMessage===taskId:" + taskId);
				String fileNamePath = new File(fileSaveDir, downloadTaskInfo.saveFileName).getAbsolutePath();
				LogUtil.d(TAG, "===handleMessage===fileNamePath:"+ fileNamePath);
				// A new notification is built for every message; the call also refreshes
				// remoteViewMap, so remoteViews below is the copy just made.
				Notification notification = getNotificationByTaskId(taskId,fileNamePath);
				RemoteViews remoteViews = remoteViewMap.get(taskId);
				if (msg.what == UPDATEPROGRESS_MSGWHAT) {
					long fileSize = downloadFileUtils.getFileSize();
					long totalReadSize = downloadFileUtils.getTotalReadSize();
					// Nothing is shown until some bytes arrive. Percent is read*100/size, e.g.
					// 1536 of 4096 bytes gives 37.5, shown as "37.50" and drawn as 37 on the bar.
					if(totalReadSize>0){
						float baifenbi = ((float) totalReadSize * 100)/ (float) fileSize;
						DecimalFormat df = new DecimalFormat("0.00");// 格式化小数，不足的补0
						String filesize = df.format(baifenbi);
						if(remoteViews!=null){
							remoteViews.setTextViewText(R.id.progressTv, "已下载"+ filesize + "%");
							remoteViews.setProgressBar(R.id.progressBar, 100,(int) baifenbi, false);
							notification.contentView = remoteViews;
						}
						if(notification!=null)
							downnotificationManager.notify(taskId, notification);
					}

				} else if (msg.what == DOWNLOADSUCCESS_MSGWHAT) {
					if(remoteViews!=null){
						remoteViews.setTextViewText(R.id.progressTv, "下载完成");
						remoteViews.setProgressBar(R.id.progressBar, 100,100, false);
						notification.contentView = remoteViews;
					}
					if(notification!=null)
						downnotificationManager.notify(taskId, notification);
					
					// Stops the progress ticks so no later update overwrites the finished notice.
					if (timer != null && task != null) {
						timer.cancel();
						task.cancel();
						timer = null;
						task = null;
					}
					stopService(new Intent(getApplicationContext(),DownloadFileService.class));

				} else if (msg.what == DOWNLOADERROR_MSGWHAT) {
					LogUtil.e(TAG, "==hanlder 下载失败===");

					if (timer != null && task != null) {
						timer.cancel();
						task.cancel();
						timer = null;
						task = null;
					}
					// On failure the notification for this task is removed rather than updated.
					downnotificationManager.cancel(taskId);
					stopService(new Intent(getApplicationContext(),DownloadFileService.class));

				}
			}
		}
	};

	// 通过taskId获取通知显示信息
	// 点开通知后的操作 fileNamePath 文件路径
	private Notification getNotificationByTaskId(int taskId,String fileNamePath) {

		LogUtil.d("jife", "fileNamePath:" + fileNamePath);
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = "正在下载...";
		// AUTO_CANCEL dismisses it when tapped; ONLY_ALERT_ONCE keeps repeated notify calls with
		// the same id from replaying the sound while it is shown.
		notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
		notification.defaults = Notification.DEFAULT_SOUND;

		Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
		notificationIntent.addCategory(Intent.CATEGORY_DEFAULT);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(fileNamePath));
		// Checks run doc, xls, ppt, pdf in that order; a name matching none leaves the view intent
		// with no data or type.
		if (DocBuildSelectionUtil.checkIsDoc(fileNamePath)) {
			notificationIntent.setDataAndType(uri, "application/msword");
		} else if (DocBuildSelectionUtil.checkIsXls(fileNamePath)) {
			notificationIntent.setDataAndType(uri, "application/vnd.ms-excel");
		} else if (DocBuildSelectionUtil.checkIsPpt(fileNamePath)) {
			notificationIntent.setDataAndType(uri,"application/vnd.ms-powerpoint");
		} else if (DocBuildSelectionUtil.checkIsPdf(fileNamePath)) {
			notificationIntent.setDataAndType(uri, "application/pdf");
		}
		PendingIntent contentItent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		// Sets default content; the handler puts in the custom RemoteViews as contentView when it
		// has them.
		notification.setLatestEventInfo(this, "正在下载...", "", contentItent);

		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.down_notification);
		contentView.setImageViewResource(R.id.IconIV, R.drawable.ic_launcher);
		remoteViewMap.put(taskId, contentView);
		return notification;
	}

	/**
	 * Forwards outcomes to the handler so notification and service work happen on its thread,
	 * whichever thread DownloadFileUtils reports from.
	 */
	DownloadFileCallback callback = new DownloadFileCallback() {
		@Override
		public void downloadSuccess(Object obj) {
			handler.sendEmptyMessage(DOWNLOADSUCCESS_MSGWHAT);
		}
		@Override
		public void downloadError(Exception e, String tip) {
			handler.sendEmptyMessage(DOWNLOADERROR_MSGWHAT);
		}
	};

}
