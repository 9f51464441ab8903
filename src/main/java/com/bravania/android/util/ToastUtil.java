/*
 * Shows short messages as toasts. Plain toasts show a string or a string resource. Centered
 * custom-view toasts show a message with a success, info or failed icon. The custom toasts share
 * one static slot, so a new one cancels the one still on screen, while plain toasts are not
 * tracked.
 */
package com.bravania.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravania.android.R;

public class ToastUtil {
	/**
	 * Holds the last custom toast shown, so the next showToastView call can cancel it before
	 * showing its own.
	 */
	private static Toast sCustomToast;

	public static void showMessage(Context context, String text) {
		// A null context or empty text shows nothing.
		if ((context == null) || TextUtils.isEmpty(text)) {
			return;
		}
		Toast toast = Toast.makeText(context, text, 1500);
		toast.show();
	}

	public static void showMessage(Context context, int id) {
		if (context == null) {
			return;
		} else {
			// The id is read through the context's resources, and an unknown id makes getString
			// throw.
			Toast toast = Toast.makeText(context, context.getResources()
					.getString(id), 1500);
			toast.show();
		}

	}

	/**
	 * 显示自定义view的toast
	 */
	private static void showToastView(final Context context, String message,
			int drawableId) {
		if (context == null) {
			return;
		}
		// Any exception from inflating, finding the views or showing is caught and ignored, so a
		// failure shows no toast and does not reach the caller.
		try {
			LayoutInflater inflater = LayoutInflater.from(context);
			View toastView = inflater.inflate(R.layout.toast_view, null);
			TextView mTextView = (TextView) toastView.findViewById(R.id.tvToast);
			ImageView imageView = (ImageView) toastView
					.findViewById(R.id.imgToast);
			imageView.setBackgroundResource(drawableId);
			mTextView.setText(message);
			// The previous custom toast is cancelled first, so quick calls replace each other
			// instead of queuing.
			if (sCustomToast != null) {
				sCustomToast.cancel();
			}
			Toast toast = new Toast(context);
			sCustomToast = toast;
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(1500);
			toast.setView(toastView);
			toast.show();
		} catch (Exception e) {
		}
	}

	public static void showSucessToastView(final Context context,
			int messageRes) {
		if (context == null) {
			return;
		}
		// Resolves the resource to text, then uses the string overload, which adds the success
		// icon.
		showSucessToastView(context, context.getString(messageRes));
	}

	public static void showSucessToastView(final Context context, String message) {
		if (context == null) {
			return;
		}
		showToastView(context, message, R.drawable.ic_operation_success);
	}

	public static void showMarkInfoToastView(final Context context,
			String message) {
		if (context == null) {
			return;
		}
		showToastView(context, message, R.drawable.ic_operation_markinfo);

	}

	public static void showMarkInfoToastView(final Context context,
			int messageRes) {
		if (context == null) {
			return;
		}
		// Resolves the resource to text, then uses the string overload with the info icon.
		showMarkInfoToastView(context, context.getString(messageRes));
	}

	public static void showFailedToastView(final Context context, String message) {
		if (context == null) {
			return;
		}
		showToastView(context, message, R.drawable.ic_operation_failed);

	}

	public static void showFailedToastView(final Context context, int messageRes) {
		if (context == null) {
			return;
		}
		// Resolves the resource to text, then uses the string overload with the failed icon.
		showFailedToastView(context, context.getString(messageRes));
	}
}
