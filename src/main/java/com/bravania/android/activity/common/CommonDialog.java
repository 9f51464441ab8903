/*
 * Builds and shows an AlertDialog with an optional title, either a custom view or a text message,
 * and OK and cancel buttons whose clicks go to an ICommonDialogListener. The short overloads only
 * fill in default labels and flags, then delegate step by step to the two full builders. Every
 * dialog is created and shown at once, and nothing is returned to the caller.
 */
package com.bravania.android.activity.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

public class CommonDialog {
	/** 自定义对话框 */
	public static void showCustomDialog(Context context, String title,
			View contentView, final ICommonDialogListener listener) {
		// Delegates with fixed Chinese labels for the positive and negative buttons.
		showCustomDialog(context, title, contentView, "确定", "取消", listener);
	}

	/** 自定义对话框 */
	public static void showCustomDialog(Context context, String title,
			View contentView, String okBtnText, String cancelBtnText,
			final ICommonDialogListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// A null or empty title is skipped, so no title is set on the builder.
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}

		if (contentView != null) {
			builder.setView(contentView);
		}
		// Both button handlers call the listener with no null check, so listener must be non-null;
		// AlertDialog dismisses itself after either button is clicked.
		builder.setPositiveButton(okBtnText,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.clickOk();
					}
				});
		builder.setNegativeButton(cancelBtnText,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.clickCancel();
					}
				});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/** 对话框 */
	public static void showDialog(Context context, String title,
			String message, final ICommonDialogListener listener) {
		showDialog(context, title, message, listener, true);
	}

	/** 对话框 */
	public static void showDialog(Context context, String title,
			String message, String okBtnText, String cancelBtnText,
			final ICommonDialogListener listener, boolean isNegativeButton) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}

		if (!TextUtils.isEmpty(message)) {
			builder.setMessage(message);
		}

		builder.setPositiveButton(okBtnText,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.clickOk();
					}
				});

		// When isNegativeButton is false, only the positive button exists and no button can
		// trigger clickCancel.
		if (isNegativeButton) {
			builder.setNegativeButton(cancelBtnText,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							listener.clickCancel();
						}
					});
		}
		builder.create().show();
	}

	/** 对话框 */
	public static void showDialog(Context context, String title,
			String message, String cancelBtnText,
			final ICommonDialogListener listener, boolean isNegativeButton) {
		showDialog(context, title, message, "确定", cancelBtnText, listener,
				isNegativeButton);
	}

	/** 对话框 */
	public static void showDialog(Context context, String title,
			String message, final ICommonDialogListener listener,
			boolean isNegativeButton) {
		// Supplies the cancel label here; the six-argument overload then supplies the OK label
		// before reaching the full builder.
		showDialog(context, title, message, "取消", listener, isNegativeButton);
	}

	/**
	 * Callbacks for the two dialog buttons: clickOk runs for the positive button and clickCancel
	 * for the negative one.
	 */
	public interface ICommonDialogListener {
		public void clickCancel();

		public void clickOk();
	}

}
