/*
 * Scales an image to a target edge size chosen from the stored upload quality before upload.
 * Adaptive_Net is resolved to Low, Middle or High from the current network type, and Un_Disposal
 * skips all work.
 */
package com.bravania.android.util.image;

import android.content.Context;

import cn.zalravio.android.PhotoConfig;

import com.bravania.android.util.FileUtil;
import com.bravania.android.util.SharePreferenceUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.util.NetType;
import com.oblatro.util.NetUtil;

import java.io.File;

/**
 * Image compress.
 */
public class CompressImageUtil {
	private static final String TAG="compressimageutil";
	/**
	 * Compress Image.
	 * @param origalImageFile
	 * @param context
	 * @return the compressed file, or the original file if it was not compressed
	 */
	public static File compressImage(File origalImageFile, Context context) {
		// Starts as the original so a skipped or failed scale returns the input file unchanged.
		File uploadImageFile = origalImageFile;
		String qualityString = SharePreferenceUtil.getStringDataByKey(context, "image_upload_quality", ImageQuality.Middle.toString());
		// valueOf throws IllegalArgumentException if the stored string is not an exact constant
		// name; Middle is used when nothing is stored.
		ImageQuality quality=ImageQuality.valueOf(qualityString);
		if(quality!=ImageQuality.Un_Disposal){
			LogUtil.e("jife", "quality:"+quality.toString());
			int prefixSize = ImageQuality.Low.getSize();
			//如果为自适应，则根据当前网络类型处理
			if(quality==ImageQuality.Adaptive_Net){
			    NetType type = NetUtil.getCurrentNetType(context);
			    switch (type) {
				case NONE:
				case MOBILE_GPRS:
				case MOBILE_EDGE:
				    quality = ImageQuality.Low;
				    break;
				case UNKNOW:
				case MOBILE_3G:
				    quality = ImageQuality.Middle;
				    break;
				case WIFI:
				    quality = ImageQuality.High;
				    break;
				default:
				    break;
			    }
			}
			// Low, and also Adaptive_Net when the network type reaches the default branch, fall to
			// the Low size, 330.
			if (quality == ImageQuality.High) {
			    prefixSize = ImageQuality.High.getSize();
			} else if (quality==ImageQuality.Middle) {
			    prefixSize = ImageQuality.Middle.getSize();
			}else{
			    prefixSize = ImageQuality.Low.getSize();
			}
			LogUtil.d(TAG, "prefix size: " + prefixSize);
			// The name is the current time in milliseconds, then "compress." and the original
			// extension, e.g. 123compress.jpg.
			File compressedFile = PhotoConfig.getUploadFile(System.currentTimeMillis() + "compress."+FileUtil.getFileExtensionFromName(origalImageFile.getName()));
			  
			// A false result leaves uploadImageFile pointing at the original, so callers still get
			// a usable file.
			boolean scaleResult = ImageUtil.scaleImageFile(origalImageFile, compressedFile, prefixSize);
			if (scaleResult) {
			    uploadImageFile = compressedFile;
			}
			LogUtil.d(TAG, scaleResult + " scale upload file, size: " + prefixSize);
			LogUtil.d(TAG, "image file: " + uploadImageFile.getAbsolutePath());
		}
		return uploadImageFile;
	}
}
