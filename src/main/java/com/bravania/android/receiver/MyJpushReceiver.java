/*
 * Routes push-service broadcasts by action. Custom messages are parsed from their JSON extra and
 * turned into local notifications. Opened notifications are reported back and then open the main
 * screen with the push extras. Registration, notification-received and rich-push callbacks are
 * ignored. Parsing runs inside catches that log a failure and drop that push.
 */
package com.bravania.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.bravania.android.BaseApplication;
import com.bravania.android.activity.mainui.MainActivity;
import com.bravania.android.util.NotificationUtil;
import com.bravania.android.util.log.LogUtil;

import org.json.JSONObject;

/**
 * 自定义接收器
 *
 */
public class MyJpushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        // This catch logs every failure, including a null extras bundle, so bad pushes are
        // recorded.
        try {
            Bundle bundle = intent.getExtras();
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                String title = bundle.getString(JPushInterface.EXTRA_TITLE);
                String mstat = bundle.getString(JPushInterface.EXTRA_EXTRA);
                // An empty or missing extra skips the message silently, so no notification is
                // posted for it.
                if (!TextUtils.isEmpty(mstat)) {
                    try {
                        JSONObject jsonObject = new JSONObject(mstat);
                        LogUtil.d(TAG,"==jpushReceiver==jsonObject=" + jsonObject.toString());
                        // optInt and optString return 0 or an empty string when a key is absent,
                        // so a payload without notifyType goes down the recUid path.
                        int notifyType = jsonObject.optInt("notifyType");
                        LogUtil.d(TAG,"==jpushReceiver===" + notifyType);
                        int isHasNextAppr=jsonObject.optInt("isHasNextAppr");
                        String recUid=jsonObject.optString("recUid");
                        int target=jsonObject.optInt("target");
                        String dataId=jsonObject.optString("dataId");
                        // Type 1701 is posted without checking recUid against the current uid.
                        if (notifyType==1701) {
                        	NotificationUtil.sendNotify(context, notifyType, isHasNextAppr,title, target, dataId);
						}
                        else {
	                        // recUid is a comma list of uids; the current uid must be one of them, whole.
	                        if (("," + recUid + ",").contains("," + BaseApplication.getInstance().getUid() + ",")) {
	                        	NotificationUtil.sendNotify(context, notifyType, isHasNextAppr,title, target, dataId);
							}
						}
                    } catch (Exception e) {
                        LogUtil.e("jife", "==jpushReceiver===" + e.toString());
                    }
                }
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

                if (bundle.containsKey(JPushInterface.EXTRA_MSG_ID)) {
                    JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
                }

                //打开自定义的Activity
                Intent i = new Intent(context, MainActivity.class);
                // Forwards all push extras so MainActivity can read the same keys the push
                // carried.
                i.putExtras(bundle);
                // Needed because a receiver's context is not an activity, so starting an activity
                // from it requires a new task.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "==jpushReceiver===" + e.toString());
        }

    }

  

}
