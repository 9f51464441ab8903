/*
 * Resolves document download locations under a fixed folder on external storage. Both methods
 * build the same folder path, create it with mkdirs when it is absent, and then append the given
 * name, so fileName must be a plain name relative to that folder.
 */
package cn.zalravio.android;

import android.os.Environment;

import java.io.File;

/**
 * 关于文档文件操作的类 下载路径配置.
 */
public class DocPathConfig {

	/** 文档下载路径 */
	public final static String DOC_DOWNLOAD_TEMP_DIA = Environment
			.getExternalStorageDirectory() + "/bravania/doc/download/";
	public static File rootFile = null;

	/**
	 * getDownloadFileNamePath 获取存在本地的路径 .
	 * 
	 * @param fileName
	 *            文件名
	 * @return 存放地址
	 */
	public static File getDownloadFileNamePath(String fileName) {
		File dirFile = new File(DOC_DOWNLOAD_TEMP_DIA);

		if (!dirFile.exists()) {// 如果文件目录不存在则创建新的文件目录
			dirFile.mkdirs();
		}

		File photo = new File(dirFile, fileName);

		return photo;
	}

	/**
	 * checkDosFileIsExisit 检查文件是否已存在 .
	 * 
	 * @param fileName
	 *            文件名
	 * @return 文件是否存在
	 */
	public static boolean checkDosFileIsExisit(String fileName) {

		File dirFile = new File(DOC_DOWNLOAD_TEMP_DIA);

		if (!dirFile.exists()) {// 如果文件目录不存在则创建新的文件目录
			dirFile.mkdirs();
		}

		File photo = new File(dirFile, fileName);

		// Even this existence check creates the download folder first as a side effect.
		return photo.exists();

	}

	
}
