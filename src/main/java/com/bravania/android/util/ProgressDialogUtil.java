/*
 * Keeps at most one dialog in a static field. showDialog always closes the previous one first.
 * clossDialog drops the reference even if dismiss throws, so the next showDialog starts clean.
 */
package com.bravania.android.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的等待对话框
 */
public class ProgressDialogUtil {

	private static ProgressDialog progressDialog;

	public static void showDialog(Context context, int msgResId) {
		clossDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(msgResId));
		// Not cancelable, so only clossDialog or a later showDialog removes it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public static void clossDialog() {
		if (progressDialog != null) {
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
			}
			progressDialog = null;
		}
	}
}
