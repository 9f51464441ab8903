/*
 * Builds and posts status-bar notifications that open a screen chosen from an integer notify type,
 * and it can also cancel them by id. sendNotify maps the type to a target activity and its extras.
 * It wraps that intent in a PendingIntent whose request code is the type, asks for a to-do count
 * reload, and then posts the notification with the type as its id. A new notification of one type
 * therefore replaces the one shown before it. sendKqNotify and cancelKqNotify use the same fixed
 * id 2843, so cancelKqNotify removes the notification that sendKqNotify posted.
 */
package com.bravania.android.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.zalravio.android.ActionCMDConstant;
import cn.zalravio.android.GlobalConfig;

import com.bravania.android.R;
import com.bravania.android.activity.briefreport.BriefReportMainActivity;
import com.bravania.android.activity.common.CommonDetailActivity;
import com.bravania.android.activity.customer.contract.ContractDetailTabActivity;
import com.bravania.android.activity.customer.record.RecordDetailActivity;
import com.bravania.android.activity.mainui.MainActivity;
import com.bravania.android.activity.notice.NoticeDetailActivity;
import com.bravania.android.activity.plan.eventitem.PlanEventItemDetailActivity;
import com.bravania.android.activity.plan.visit.PlanVisitDetailActivity;
import com.bravania.android.activity.rank.RankMainActivity;
import com.bravania.android.activity.report.v2.ReportDetailActivity;
import com.bravania.android.activity.sysnotify.SysNotifyListActivity;
import com.bravania.android.activity.task.record.TaskRecordDetailActivity;
import com.bravania.android.activity.task.v2.TaskDetailTabActivity;
import com.bravania.android.util.log.LogUtil;

/**
 * 通知相关
 * 
 */
public class NotificationUtil {

	// 通知类型标识符
	public final static String NOTIFY_TYPE = "notify_type";
	// 是否存在下一个审批人
	public final static String ISHASNEXTAPPR = "isHasNextAppr";
	// 通知目标人标识符,任务里面有,分管领导,责任人,协办人三种
	public final static String TARGET = "target";

	/**
	 * 发送通知
	 * 
	 * @param appContext
	 * @param notifyType
	 *            通知类型 各种消息的id
	 * @param title
	 *            标题，即最上方，也是notitfication bar里的标题，message
	 * @param targetId
	 *            任务的情况下，用TARGET=1，2，3分别标准任务的责任人，协办人，分管领导三种
	 */
	public static void sendNotify(Context appContext, int notifyType,
			int isHasNextAppr, String title, int targetId, String dataId) {
		LogUtil.e("jife", "=NotificationUtil=sendNotify====");
		NotificationManager mNotificationManager = (NotificationManager) appContext
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// The constructor takes the icon, the ticker text and the post time. The title is used
		// both as the ticker text and as the body text set below.
		Notification notification = new Notification(R.drawable.ic_launcher,
				title, System.currentTimeMillis());
		// 设置声音
		notification.defaults |= Notification.DEFAULT_SOUND;
		// 设置震动
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// The app name is the heading of the expanded view, and the passed title becomes its body.
		CharSequence contentTitle = appContext
				.getString(R.string.app_name);
		CharSequence contentText = title;
		// Every branch of the chain below assigns a new intent, and the final else catches all
		// other types, so the intent is never null when the shared notify-type extra is added
		// after the chain.
		Intent notificationIntent = null;
		// All flags start as false. Each branch sets only the flags that apply to it and sends
		// them to the detail screen as boolean extras.
		boolean isNeedAppr = false;
		boolean isCanDel = false;
		boolean isCanRem = false;
		boolean isCanEnd = false;
		boolean isNeedAddComment = false;
		LogUtil.d("jife", "sendNotify  type" + notifyType);
		// Report types open ReportDetailActivity, and only type 2 turns on approval. The other
		// types in this group leave both flags false. Example: type 21 sends ISCANDEL false and
		// ISAPPR false, with REPORT_ID set to dataId.
		if (notifyType == 2 || notifyType == 21 || notifyType == 3
				|| notifyType == 32 || notifyType == 32 || notifyType == 31) {
			if (notifyType == 2) {
				isNeedAppr = true;
			} else if (notifyType == 21) {
				isCanDel = false;
			} else if (notifyType == 3 || notifyType == 32) {
				isCanDel = false;
			}
			notificationIntent = new Intent(appContext,
					ReportDetailActivity.class);
			// NEW_TASK lets the activity start from a non-activity context, such as the
			// application context.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.putExtra("IS_RROM_NOTIFY", true);
			notificationIntent.putExtra("ISCANDEL", isCanDel);
			notificationIntent.putExtra("ISAPPR", isNeedAppr);
			notificationIntent.putExtra("REPORT_ID", dataId);

		} else if (notifyType == 4 || notifyType == 5 || notifyType == 51) {
			if (notifyType == 4 || notifyType == 51) {
				isNeedAppr = true;
			} else {
				isCanDel = true;
			}
			notificationIntent = new Intent(appContext,
					CommonDetailActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.putExtra("DATAID", dataId);
			notificationIntent.putExtra("DETAIL_TYPE", 11);
			// The approval key here is isNEEDAPPR, not ISAPPR as in the report branch. Extras are
			// matched by exact, case-sensitive key, so the receiving screen must read this
			// spelling.
			notificationIntent.putExtra("isNEEDAPPR", isNeedAppr);
			notificationIntent.putExtra("ISCANDEL", isCanDel);
			notificationIntent.putExtra("IS_RROM_NOTIFY", true);
		} else if (notifyType == 6 || notifyType == 7 || notifyType == 71) {

			if (notifyType == 6 || notifyType == 71) {
				isNeedAppr = true;
			} else {
				isCanDel = true;
			}
			notificationIntent = new Intent(appContext,
					CommonDetailActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.putExtra("DATAID", dataId);
			// The shared detail screen gets only DETAIL_TYPE to tell this group apart from the
			// other groups that use the same activity.
			notificationIntent.putExtra("DETAIL_TYPE", 22);
			notificationIntent.putExtra("isNEEDAPPR", isNeedAppr);
			notificationIntent.putExtra("ISCANDEL", isCanDel);
			notificationIntent.putExtra("IS_RROM_NOTIFY", true);

		} else if (notifyType == 8 || notifyType == 9 || notifyType == 91) {

			if (notifyType == 8 || notifyType == 91) {
				isNeedAppr = true;
			} else {
				isCanDel = true;
			}
			notificationIntent = new Intent(appContext,
					CommonDetailActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.putExtra("DATAID", dataId);
			notificationIntent.putExtra("DETAIL_TYPE", 33);

			notificationIntent.putExtra("isNEEDAPPR", isNeedAppr);
			notificationIntent.putExtra("ISCANDEL", isCanDel);
			notificationIntent.putExtra("IS_RROM_NOTIFY", true);
		} else if (notifyType == 11 || notifyType == 12 || notifyType == 121) {

			if (notifyType == 11 || notifyType == 121) {
				isNeedAppr = true;
			} else {
				isCanDel = true;
			}
			notificationIntent = new Intent(appContext,
					CommonDetailActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.putExtra("IS_RROM_NOTIFY", true);
			notificationIntent.putExtra("DATAID", dataId);
			notificationIntent.putExtra("DETAIL_TYPE", 44);
			notificationIntent.putExtra("isNEEDAPPR", isNeedAppr);
			notificationIntent.putExtra("ISCANDEL", isCanDel);

		} else if ((notifyType == 1500) || (notifyType == 1501)
				|| (notifyType == 1502) || (notifyType == 1503)
				|| (notifyType == 1504) || (notifyType == 1505)) {
			// Types 1500 to 1504 open the event item screen under the key plan_eventitem_id. Only
			// 1505 opens the visit screen, and that branch adds no IS_RROM_NOTIFY extra.
			if (notifyType == 1505) {
				notificationIntent = new Intent(appContext,
						PlanVisitDetailActivity.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				notificationIntent.putExtra("PLANVISIT_ID", dataId);
			} else {
				notificationIntent = new Intent(appContext,
						PlanEventItemDetailActivity.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				notificationIntent.putExtra("plan_eventitem_id",
						dataId);
				notificationIntent.putExtra("IS_RROM_NOTIFY", true);
			}
		} else if ((notifyType == 1400) || (notifyType == 1401)
				|| (notifyType == 1402) || (notifyType == 1403)) {
			// Type 1403 opens a task record. Types 1400 to 1402 open the task tabs, with
			// permissions taken from targetId.
			if (notifyType == 1403) {
				notificationIntent = new Intent(appContext,
						TaskRecordDetailActivity.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				notificationIntent.putExtra("IS_RROM_NOTIFY", true);
				notificationIntent.putExtra("TASKRECORD_ID", dataId);
			} else {
				// 任务的情况下，用TARGET=1，2，3分别标准任务的责任人，协办人，分管领导三种
				if (targetId == 1) {
					isCanRem = true;
					isCanEnd = true;
					isCanDel = false;
				} else if (targetId == 2) {
					isCanRem = false;
					isCanEnd = false;
					isCanDel = false;
				} else if (targetId == 3) {
					isCanRem = true;
					isCanEnd = true;
					isCanDel = true;
				}
				// A targetId other than 1, 2 or 3 leaves all three flags false, the same as
				// targetId 2. Example: targetId 3 sends ISCANDEL, ISCANREM and ISCANEND all true.
				notificationIntent = new Intent(appContext,
						TaskDetailTabActivity.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				notificationIntent.putExtra("IS_RROM_NOTIFY", true);
				notificationIntent.putExtra("TASK_ID", dataId);
				notificationIntent.putExtra("ISCANDEL", isCanDel);
				notificationIntent.putExtra("ISCANREM", isCanRem);
				notificationIntent.putExtra("ISCANEND", isCanEnd);

			}
		} else if (notifyType == 13) {
			notificationIntent = new Intent(appContext,
					RecordDetailActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.putExtra("IS_RROM_NOTIFY", true);
			// Type 13 passes dataId under the key VISIT_ID.
			notificationIntent.putExtra("VISIT_ID", dataId);

		}

		else if (notifyType == 10) {
			// 系统通知列表
			notificationIntent = new Intent(appContext,
					SysNotifyListActivity.class);
			// The system notice list gets no id extra, only the from-notification marker and,
			// after the chain, the type.
			notificationIntent.putExtra("IS_RROM_NOTIFY", true);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else if (notifyType == 1601) {
			// 合同详情
			notificationIntent = new Intent(appContext,
					ContractDetailTabActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.putExtra("IS_RROM_NOTIFY", true);
			// The key here is DATA_ID with an underscore, unlike the DATAID key used for the
			// common detail screen.
			notificationIntent.putExtra("DATA_ID", dataId);
		} else if (notifyType == 1700) {
			// 排行
			notificationIntent = new Intent(appContext, RankMainActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.putExtra("IS_RROM_NOTIFY", true);
			// For the ranking screen and the brief report screen, dataId is passed as dateTag
			// rather than as a record id.
			notificationIntent.putExtra("dateTag", dataId);
		} else if (notifyType == 1701) {
			// 简报
			notificationIntent = new Intent(appContext,
					BriefReportMainActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.putExtra("IS_RROM_NOTIFY", true);
			notificationIntent.putExtra("dateTag", dataId);
		} else if (notifyType == 1 || notifyType == 1111) {

			// Both notice types ask for the comment box, and only 1111 also allows delete.
			if (notifyType == 1) {
				isCanDel = false;
				isNeedAddComment = true;
			} else if (notifyType == 1111) {
				isCanDel = true;
				isNeedAddComment = true;
			}
			notificationIntent = new Intent(appContext,
					NoticeDetailActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.putExtra("IS_RROM_NOTIFY", true);
			notificationIntent.putExtra("NOTICE_ID", dataId);
			notificationIntent.putExtra("ISCANDEL", isCanDel);
			notificationIntent.putExtra("ISNEED_ADDCOMMENT",
					isNeedAddComment);
		} else {
			// Every unmatched type opens MainActivity. This is the only branch that forwards
			// isHasNextAppr and targetId as extras. It sets CLEAR_TOP instead of NEW_TASK, and
			// setFlags replaces any flags rather than adding to them.
			notificationIntent = new Intent(appContext, MainActivity.class);
			notificationIntent.putExtra(ISHASNEXTAPPR, isHasNextAppr);
			notificationIntent.putExtra(TARGET, targetId);
			// 如果MainActivity已经存在，就会把MainActivity之前的activity都关闭,清空 并显示MainActivity
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		// This is added after the chain so that every target screen, MainActivity included, can
		// read which type opened it.
		notificationIntent.putExtra(NOTIFY_TYPE, notifyType);
		// 同一个activity使用同一个request code,就会使用同一个pendingintent
		PendingIntent contentIntent = PendingIntent.getActivity(appContext,
				notifyType, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// The request code equals notifyType and FLAG_UPDATE_CURRENT is set, so a later
		// notification of the same type with the same target refreshes the extras of the existing
		// PendingIntent. Example: a second type 4 notice with a new dataId makes a tap open the
		// new record.
		notification.setLatestEventInfo(appContext, contentTitle, contentText,
				contentIntent);
		// 应用红点
		GlobalConfig.sendReloadTodoCountReceiver(appContext,
				ActionCMDConstant.CMD_RELOAD_TODOCOUNT, null);

		// 相同的notification type会覆盖掉,相同类型的会消失掉
		int id = notifyType;
		// The to-do count reload above is sent before posting, on every call, whatever the type.
		mNotificationManager.notify(id, notification);
	}

	/**
	 * Removes the notification posted under this id. For notifications from sendNotify, that id is
	 * the notify type.
	 */
	public static void cancelId(Context appContex, int id) {
		NotificationManager mNotificationManager = (NotificationManager) appContex
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(id);
	}

	/**
	 * Removes every notification this app has posted, the clock-in one included.
	 */
	public static void cancelAll(Context appContex) {
		NotificationManager mNotificationManager = (NotificationManager) appContex
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
	}

	/**
	 * Uses the fixed id under which sendKqNotify posts.
	 */
	public static void cancelKqNotify(Context appContext) {
		NotificationManager mNotificationManager = (NotificationManager) appContext
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(2843);
	}

	/**
	 * 发带有打卡提醒的通知
	 * 
	 * @param appContext
	 * @param title
	 */
	public static void sendKqNotify(Context appContext, String title) {
		NotificationManager mNotificationManager = (NotificationManager) appContext
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher,
				title, System.currentTimeMillis());
		// 设置声音
		notification.defaults |= Notification.DEFAULT_SOUND;
		// 设置震动
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		CharSequence contentTitle = appContext
				.getString(R.string.app_name);
		CharSequence contentText = title;
		// Opens MainActivity with notify type 1081 and NEW_TASK, and without the CLEAR_TOP used by
		// the default branch of sendNotify.
		Intent notificationIntent = new Intent(appContext, MainActivity.class);
		notificationIntent.putExtra(NOTIFY_TYPE, 1081);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Unlike sendNotify, this uses request code 0 rather than the type.
		PendingIntent contentIntent = PendingIntent.getActivity(appContext, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(appContext, contentTitle, contentText,
				contentIntent);

		// The fixed id means each call replaces the clock-in notice shown before, and
		// cancelKqNotify removes it by the same id.
		mNotificationManager.notify(2843, notification);
	}

}
