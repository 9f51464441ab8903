/*
 * Shrinks or rotates an image file and writes the result to another file. Each public method
 * decodes the source, transforms the bitmap and hands it to writeBitmap, which picks PNG or JPEG
 * from the destination's extension and recycles the bitmap. Any exception or error is caught,
 * logged and turned into false.
 */
package com.bravania.android.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.bravania.android.util.FileUtil;
import com.bravania.android.util.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片文件的缩放与旋转。结果写入 dest，成功返回 true；失败返回 false，调用方继续用原文件。
 */
public class ImageUtil {

	private static final String TAG = "imageutil";
	private static final int JPEG_QUALITY = 90;

	/**
	 * 按比例缩小，使图片的短边（核心边长）不超过 coreSize 像素；已经更小的图片只重新编码。
	 */
	public static boolean scaleImageFile(File src, File dest, int coreSize) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only decode reads the width and height without loading pixels, so a huge
			// source costs no memory here; an unreadable file yields no positive size and returns
			// false.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(src.getAbsolutePath(), options);
			int shortSide = Math.min(options.outWidth, options.outHeight);
			if (shortSide <= 0) {
				return false;
			}
			int sampleSize = 1;
			// The sample size doubles while the halved short side still reaches coreSize. Example:
			// short side 3000, coreSize 800: 1500 >= 800 gives 2, then 750 < 800 stops, so about
			// 1500 is decoded.
			while (shortSide / (sampleSize * 2) >= coreSize) {
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath(), options);
			if (bitmap == null) {
				return false;
			}
			int decodedShort = Math.min(bitmap.getWidth(), bitmap.getHeight());
			// The exact final size comes from this scale, e.g. 800 / 1500 on the decoded short
			// side; images already at or under coreSize skip it.
			if (decodedShort > coreSize) {
				float scale = (float) coreSize / decodedShort;
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
						Math.round(bitmap.getWidth() * scale),
						Math.round(bitmap.getHeight() * scale), true);
				// createScaledBitmap may return the same bitmap when the size is unchanged, so the
				// source is recycled only when a new one was made.
				if (scaled != bitmap) {
					bitmap.recycle();
				}
				bitmap = scaled;
			}
			return writeBitmap(bitmap, dest);
		} catch (Throwable e) {
			LogUtil.e(TAG, "scaleImageFile failed: " + e.getMessage());
			return false;
		}
	}

	/**
	 * 顺时针旋转 degrees 度后写入 dest
	 */
	public static boolean rotateImageFile(File src, File dest, int degrees) {
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath());
			if (bitmap == null) {
				return false;
			}
			if (degrees % 360 != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(degrees);
				Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				if (rotated != bitmap) {
					bitmap.recycle();
				}
				bitmap = rotated;
			}
			return writeBitmap(bitmap, dest);
		} catch (Throwable e) {
			LogUtil.e(TAG, "rotateImageFile failed: " + e.getMessage());
			return false;
		}
	}

	/**
	 * Recycles the bitmap in every case, so callers must not touch it afterwards. PNG ignores the
	 * quality value, and the stream is closed even if compress throws.
	 */
	private static boolean writeBitmap(Bitmap bitmap, File dest) throws Exception {
		Bitmap.CompressFormat format = "png".equalsIgnoreCase(FileUtil
				.getFileExtensionFromName(dest.getName())) ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG;
		FileOutputStream out = new FileOutputStream(dest);
		try {
			return bitmap.compress(format, JPEG_QUALITY, out);
		} finally {
			out.close();
			bitmap.recycle();
		}
	}
}
