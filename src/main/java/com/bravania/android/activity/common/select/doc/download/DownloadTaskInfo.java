/*
 * Holds one download: an id, the URL to fetch and the file name to save under, which
 * DownloadFileUtils reads directly within the package.
 */
package com.bravania.android.activity.common.select.doc.download;

/**
 * 下载任务
 */
public class DownloadTaskInfo {

	int taskId;

	String downloadUrl;

	String saveFileName;

	public DownloadTaskInfo(int taskId, String downloadUrl, String saveFileName) {
		super();
		this.taskId = taskId;
		this.downloadUrl = downloadUrl;
		this.saveFileName = saveFileName;
	}

	public int getTaskId() {
		return taskId;
	}

}
