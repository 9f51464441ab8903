/*
 * Static file helpers. One recursively deletes a directory's contents; the other two extract an
 * extension. The url variant trims the url down to its last name and reuses the name variant.
 */
package com.bravania.android.util;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * 删除目录下的所有文件和子目录，目录本身保留
	 */
	public static void delAllFile(String path) {
		File dir = new File(path);
		File[] files = dir.listFiles();
		// listFiles returns null when the path is not a readable directory, so that case does
		// nothing.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// The directory is emptied first because File.delete does not remove a non-empty
				// directory.
				delAllFile(file.getAbsolutePath());
			}
			file.delete();
		}
	}

	/**
	 * 文件名的扩展名（不含点），没有扩展名时为空字符串
	 */
	public static String getFileExtensionFromName(String fileName) {
		if (fileName == null) {
			return "";
		}
		int dot = fileName.lastIndexOf('.');
		// Examples: "readme" and "a." give "", "a.tar.gz" gives "gz".
		if (dot < 0 || dot == fileName.length() - 1) {
			return "";
		}
		return fileName.substring(dot + 1);
	}

	/**
	 * 路径或网址的扩展名（不含点）：先去掉 ?、# 之后的部分和最后一个 / 之前的部分
	 */
	public static String getFileExtensionFromUrl(String url) {
		if (url == null) {
			return "";
		}
		int end = url.indexOf('#');
		if (end >= 0) {
			url = url.substring(0, end);
		}
		end = url.indexOf('?');
		if (end >= 0) {
			url = url.substring(0, end);
		}
		url = url.substring(url.lastIndexOf('/') + 1);
		return getFileExtensionFromName(url);
	}
}
