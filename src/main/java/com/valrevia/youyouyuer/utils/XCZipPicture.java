/*
 * Reads images scaled down by a power of two, reports file sizes, and saves bitmaps as JPEG files.
 */
package com.valrevia.youyouyuer.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 类功能描述：图片压缩和保存
 */
public class XCZipPicture {

	/**
	 * 按宽高缩小读取图片
	 */
	public static Bitmap getSmallBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass reads only the image's width and height and decodes no pixels.
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// The factor doubles while the next doubling still keeps both sides at or above the
		// requested size. Example: 3000×2000 with 640×640 stops at 2 (1500×1000), because 4 would
		// give a height of 500.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 图片文件的大小（KB），写入日志
	 */
	public static long outImgSize(String path) {
		// Integer division, so a file under 1 KB reports 0. A missing file also gives 0.
		long size = new File(path).length() / 1024;
		Log.i("XCZipPicture", path + " " + size + "KB");
		return size;
	}

	/**
	 * 保存图片（JPEG），返回保存的路径
	 */
	public static String saveCroppedImage(Bitmap bitmap, String dir, String fileName) {
		File folder = new File(dir);
		// Creates the folder and any missing parents first. mkdirs returns false when the folder
		// already exists, and that result is not used.
		folder.mkdirs();
		File file = new File(folder, fileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality 80 on the 0 to 100 JPEG scale. An existing file with the same name is
			// overwritten.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			// An empty path tells the caller that the write failed.
			return "";
		}
		return file.getPath();
	}
}
