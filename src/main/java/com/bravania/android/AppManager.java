/*
 * Keeps one static stack of open activities, newest on top, so the app can ask which screen is
 * current and whether a screen class is open, and can close every screen at logout or exit. Each
 * method that reads or grows the stack first prunes activities that are finishing, so a screen
 * that has called finish() is not reported even before it is destroyed.
 */
package com.bravania.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bravania.android.activity.LoginActivity;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.log.LogUtil;

import java.util.Stack;

/**
 * 应用的 Activity 栈：每个 BaseActivity 创建时加入；注销时全部关闭并回到登录页，退出时全部关闭。
 * 已结束（isFinishing）的 Activity 不算在栈里。
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();

	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * Pruning before the push keeps finished screens from piling up in the stack.
	 */
	public void addActivity(Activity activity) {
		removeFinished();
		activityStack.add(activity);
	}

	/**
	 * 栈里是否有该类的 Activity
	 */
	public boolean findActivity(Class<?> cls) {
		removeFinished();
		for (Activity activity : activityStack) {
			// Needs an exact class match, so an instance of a subclass of cls does not count.
			if (activity.getClass().equals(cls)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 当前（最后打开且未结束的）Activity 的类名，不带包名，如 "MainActivity"；没有时为空字符串
	 */
	public static String getCurrentActivityShortName(Context context) {
		removeFinished();
		if (activityStack.isEmpty()) {
			return "";
		}
		return activityStack.lastElement().getClass().getSimpleName();
	}

	/**
	 * 注销：清除登录信息，关闭所有 Activity，打开登录页
	 */
	public void logout(Context context) {
		LogUtil.d("jife", "===AppManager logout===");
		CommonUtil.clearLoginInfo();
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra(LoginActivity.ISSHOWRIGHT, false);
		// NEW_TASK is needed because the context may not be an Activity, and CLEAR_TASK drops the
		// old task; the login page is started first, then the tracked activities are finished and
		// the stack is emptied.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		finishAllActivity();
	}

	/**
	 * 退出应用：关闭所有 Activity
	 */
	public void exitApp(Context context) {
		LogUtil.d("jife", "===AppManager exitApp===");
		finishAllActivity();
	}

	private void finishAllActivity() {
		for (Activity activity : activityStack) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}

	private static void removeFinished() {
		// Walks from the top down, so removing index i never shifts an entry that has not been
		// checked yet.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			if (activityStack.get(i).isFinishing()) {
				activityStack.remove(i);
			}
		}
	}
}
