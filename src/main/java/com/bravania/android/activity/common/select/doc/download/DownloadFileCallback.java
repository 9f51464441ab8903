/*
 * Receives a download's result: an error with a message, or success.
 */
package com.bravania.android.activity.common.select.doc.download;

public interface DownloadFileCallback {
	public void downloadError(Exception e,String tip);
	public void downloadSuccess(Object obj);
}
