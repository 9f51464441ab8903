/*
 * downloadFile first sends a plain GET only to read Content-Length, presizes the .part file,
 * starts one DownloadThread per range, joins them all and then renames the part file. The workers
 * share two pieces of state with the outer object: totalReadSize, which only changes under the
 * object's lock, and isError. onError sets isError and reports through the callback only the first
 * time it runs, and the flag stops every other worker's read loop. Success is reported on the
 * thread that called downloadFile; errors are reported on whichever thread failed.
 */
package com.bravania.android.activity.common.select.doc.download;

import com.bravania.android.util.log.LogUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 多线程下载: the file is split into threadCount byte ranges, each fetched by its own thread with
 * an HTTP Range request and written at its offset in a .part file, renamed to the save file once
 * every range has arrived. getFileSize and getTotalReadSize give the progress; the callback hears
 * of success or failure once.
 */
public class DownloadFileUtils {
	private static final String TAG = "DownloadFileUtils";
	private DownloadTaskInfo downloadTaskInfo;
	private String fileSaveDir;
	private int threadCount;
	private DownloadFileCallback callback;
	/**
	 * Stays 0 until the size request succeeds; progress callers compare getTotalReadSize against
	 * it.
	 */
	private long fileSize;
	private long totalReadSize;
	/**
	 * Volatile so that a flag set by one worker is seen at once by the others' read loops and by
	 * the final check in downloadFile.
	 */
	private volatile boolean isError;

	public DownloadFileUtils(DownloadTaskInfo downloadTaskInfo,
			String fileSaveDir, int threadCount, DownloadFileCallback callback) {
		this.downloadTaskInfo = downloadTaskInfo;
		this.fileSaveDir = fileSaveDir;
		this.threadCount = threadCount;
		this.callback = callback;
	}

	public DownloadTaskInfo getDownloadTaskInfo() {
		return downloadTaskInfo;
	}

	public long getFileSize() {
		return fileSize;
	}

	public synchronized long getTotalReadSize() {
		return totalReadSize;
	}

	private synchronized void addReadSize(long size) {
		totalReadSize += size;
	}

	/**
	 * Blocks until every thread has ended, so it is run off the main thread.
	 */
	public void downloadFile() {
		File file = new File(fileSaveDir, downloadTaskInfo.saveFileName);
		File part = new File(fileSaveDir, downloadTaskInfo.saveFileName + ".part");
		try {
			HttpURLConnection conn = openConnection();
			// Only the status and the Content-Length header are used; the body is never read
			// before the connection is dropped.
			int code = conn.getResponseCode();
			String length = conn.getHeaderField("Content-Length");
			conn.disconnect();
			// A missing or non-positive length reports an error and returns before any thread
			// starts.
			if (code != HttpURLConnection.HTTP_OK || length == null
					|| Long.parseLong(length) <= 0) {
				onError(new Exception("response code " + code), "获取文件大小失败");
				return;
			}
			fileSize = Long.parseLong(length);
			new File(fileSaveDir).mkdirs();
			RandomAccessFile raf = new RandomAccessFile(part, "rw");
			try {
				// Presizing lets each thread seek to its own offset and write in any order.
				raf.setLength(fileSize);
			} finally {
				raf.close();
			}
		} catch (Exception e) {
			onError(e, "下载失败");
			return;
		}
		// threadCount must be above 0. With fileSize 10 and threadCount 3, blockSize is 3 and the
		// ranges are 0-2, 3-5 and 6-9, because the last thread takes the remainder.
		long blockSize = fileSize / threadCount;
		Thread[] threads = new Thread[threadCount];
		for (int i = 0; i < threadCount; i++) {
			long start = i * blockSize;
			long end = (i == threadCount - 1) ? fileSize - 1 : start + blockSize - 1;
			threads[i] = new DownloadThread(part, start, end);
			threads[i].start();
		}
		// Waits for every worker; an interrupt reports an error and returns without renaming.
		for (Thread thread : threads) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				onError(e, "下载中断");
				return;
			}
		}
		// If any worker failed, the part file stays under its .part name and success is not
		// reported.
		if (!isError) {
			part.renameTo(file);
			LogUtil.d(TAG, "download success:" + file.getAbsolutePath());
			callback.downloadSuccess(file);
		}
	}

	private HttpURLConnection openConnection() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(
				downloadTaskInfo.downloadUrl).openConnection();
		// Connecting may take up to 5 seconds and each read up to 10 seconds before an exception
		// ends the request.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		conn.setRequestMethod("GET");
		return conn;
	}

	/**
	 * Synchronized with the flag check, so when several workers fail together only the first
	 * failure is logged and passed to the callback.
	 */
	private synchronized void onError(Exception e, String tip) {
		if (isError) {
			return;
		}
		isError = true;
		LogUtil.e(TAG, tip + ":" + e);
		callback.downloadError(e, tip);
	}

	class DownloadThread extends Thread {
		File file;
		long start, end;

		DownloadThread(File file, long start, long end) {
			this.file = file;
			this.start = start;
			this.end = end;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			RandomAccessFile raf = null;
			InputStream is = null;
			try {
				conn = openConnection();
				// HTTP ranges include both ends, so the range 3-5 asks for three bytes.
				conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
				int code = conn.getResponseCode();
				if (code != HttpURLConnection.HTTP_PARTIAL
						&& code != HttpURLConnection.HTTP_OK) {
					throw new Exception("response code " + code);
				}
				is = conn.getInputStream();
				// A server that ignores Range sends the whole file from its first byte.
				if (code == HttpURLConnection.HTTP_OK) {
					long skipped = 0;
					// skip may return fewer bytes than asked, so it loops; with start 3 it runs
					// until 3 bytes are skipped, and a return of 0 or less is treated as an early
					// end.
					while (skipped < start) {
						long n = is.skip(start - skipped);
						if (n <= 0) {
							throw new Exception("stream ended before " + start);
						}
						skipped += n;
					}
				}
				raf = new RandomAccessFile(file, "rw");
				raf.seek(start);
				// remain counts the range's bytes, for example 5 - 3 + 1 = 3, and each read is
				// capped at remain so a full-file 200 response never writes into the next range.
				long remain = end - start + 1;
				byte[] buffer = new byte[8192];
				int len;
				while (remain > 0 && !isError
						&& (len = is.read(buffer, 0, (int) Math.min(buffer.length, remain))) != -1) {
					raf.write(buffer, 0, len);
					remain -= len;
					addReadSize(len);
				}
				// A stream that ends short of the range is an error, unless another thread has
				// already failed.
				if (remain > 0 && !isError) {
					throw new Exception("stream ended, " + remain + " bytes missing");
				}
			} catch (Exception e) {
				onError(e, "下载失败");
			} finally {
				// Errors while closing are ignored, and the connection is still disconnected.
				try {
					if (is != null) {
						is.close();
					}
					if (raf != null) {
						raf.close();
					}
				} catch (Exception e) {
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
