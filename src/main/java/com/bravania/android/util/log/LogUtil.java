/*
 * Sends log lines to logcat; trace also appends each line with a timestamp to one file per
 * calendar day.
 */
package com.bravania.android.util.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志输出：d、e 写到 logcat；trace 另外把记录追加到 Config.LOG_DIR 下当天的日志文件。
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/**
	 * level 取 android.util.Log 的级别（如 6 为 ERROR）。写文件失败时只留下 logcat 的记录。
	 */
	public static void trace(int level, String tag, String msg) {
		Log.println(level, tag, String.valueOf(msg));
		FileWriter writer = null;
		try {
			// The directory is created on first use.
			File dir = new File(Config.LOG_DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			Date now = new Date();
			String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now);
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now);
			// Opened in append mode, so every call adds one line to that day's file, e.g.
			// "2024-01-02.log".
			writer = new FileWriter(new File(dir, day + ".log"), true);
			writer.write(time + " " + tag + ": " + msg + "\n");
		} catch (Exception e) {
			// A failed file write only leaves this error in logcat; errors on close are ignored.
			Log.e(tag, "trace write failed: " + e.getMessage());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
