/*
 * Opens a local file in another app by sending an ACTION_VIEW intent with the file's URI and the
 * Word, Excel or PowerPoint MIME type chosen by the public method. If startActivity throws, for
 * example because no app handles the type, a toast says that no app on the phone can open the
 * document.
 */
package com.bravania.android.activity.common.select.doc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bravania.android.util.ToastUtil;

import java.io.File;

/**
 * 打开本地文档: hands a local Word, Excel or PPT file to an installed viewer app.
 */
public class DocOpenUtil {

	public static void openWordPreView(Context context, String filePath) {
		openDoc(context, filePath, "application/msword");
	}

	public static void openExcelPreView(Context context, String filePath) {
		openDoc(context, filePath, "application/vnd.ms-excel");
	}

	public static void openPPPTPreView(Context context, String filePath) {
		openDoc(context, filePath, "application/vnd.ms-powerpoint");
	}

	private static void openDoc(Context context, String filePath, String mimeType) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// NEW_TASK allows the intent to be started from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), mimeType);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			ToastUtil.showMessage(context, "手机上没有可以打开此文档的应用");
		}
	}
}
