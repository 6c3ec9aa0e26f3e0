/*
 * Measures local files and directories, and clears the image cache directory on external storage.
 */
package com.valrevia.youyouyuer.manager;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 类功能描述：本地文件目录管理（图片缓存目录）
 */
public class XCFileDataManager {

	/** 图片目录：图片缓存和压缩后的图片 */
	public static String imgpath = new File(Environment.getExternalStorageDirectory(), "youyouyuer/img")
			.getPath();

	/**
	 * 文件或文件夹的大小，sizeType：1 B，2 KB，3 MB（保留两位小数）
	 */
	public static double getFileOrFilesSize(String path, int sizeType) {
		double size = sizeOf(new File(path));
		// Bytes are divided by 1024 once for each step above 1, then rounded to two decimals. For
		// example, 1536000 bytes with sizeType 3 gives 1.46, and sizeType 1 or less returns plain
		// bytes.
		for (int i = 1; i < sizeType; i++) {
			size /= 1024;
		}
		return Math.round(size * 100) / 100.0;
	}

	/**
	 * 应用缓存的大小
	 */
	public static String getTotalCacheSize(Context context) throws Exception {
		// The result is rounded KB plus the unit, for example 2048 bytes gives "2.0KB".
		return getFileOrFilesSize(context.getCacheDir().getPath(), 2) + "KB";
	}

	/**
	 * 清除图片缓存
	 */
	public static boolean deleteFile() {
		// Deletes only direct children. A non-empty subdirectory fails to delete and makes the
		// result false; a missing directory returns true.
		File[] files = new File(imgpath).listFiles();
		boolean deleted = true;
		if (files != null) {
			for (File file : files) {
				deleted &= file.delete();
			}
		}
		return deleted;
	}

	/**
	 * Adds up file lengths recursively; a directory that cannot be listed counts as 0.
	 */
	private static long sizeOf(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				size += sizeOf(child);
			}
		}
		return size;
	}
}
