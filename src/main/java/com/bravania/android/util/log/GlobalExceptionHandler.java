/*
 * Handles uncaught exceptions by logging the throwable's full stack trace through LogUtil.trace
 * and then killing the app process.
 */
package com.bravania.android.util.log;

import android.app.Application;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class GlobalExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "GlobalExceptionHandler";
	private Application mApplication;

	public GlobalExceptionHandler(Application mApplication) {

		this.mApplication = mApplication;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		PrintStream printer = null;
		ByteArrayOutputStream bos = null;
		try {
			// The trace is printed into an in-memory buffer so it can be logged as one string; new
			// String decodes it with the platform default charset.
			bos = new ByteArrayOutputStream();
			printer = new PrintStream(bos);
			ex.printStackTrace(printer);
			byte[] data = bos.toByteArray();
			String err = new String(data);
			LogUtil.trace(6, "GlobalExceptionHandler", err);
		} catch (Exception e) {
			LogUtil.trace(6, "GlobalExceptionHandler", e.getMessage());
		} finally {
			try {
				if (printer != null) {
					printer.close();
				}

				if (bos != null) {
					bos.close();
				}
			} catch (Exception et) {
			}
		}
		// Runs whether or not logging succeeded; no previously installed default handler is ever
		// called.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
