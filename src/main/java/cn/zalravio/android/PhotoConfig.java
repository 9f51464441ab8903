/*
 * Gives the file for a local image upload: the fixed upload folder on external storage is created
 * with mkdirs if it is missing, and the given file name is then resolved inside it.
 */
package cn.zalravio.android;

import android.os.Environment;

import java.io.File;

/**
 * 关于选择照片操作的类.
 */
public class PhotoConfig {

	/** 本地图片上传临时路径 */
	public final static String PHOTO_UPLOAD_TEMP_DIA = Environment
			.getExternalStorageDirectory() + "/bravania/upload/";
	public static File rootFile = null;
	
	public static File getUploadFile(String fileName){
		File dirFile = new File(PHOTO_UPLOAD_TEMP_DIA);

		if (!dirFile.exists()) {// 如果文件目录不存在则创建新的文件目录
			dirFile.mkdirs();
		}

		File photo = new File(dirFile, fileName);

		return photo;
	}

	
}
