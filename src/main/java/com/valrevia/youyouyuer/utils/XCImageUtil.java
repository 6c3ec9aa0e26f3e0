/*
 * Decodes an image file from a local path into a full-size Bitmap.
 */
package com.valrevia.youyouyuer.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 类功能描述：读取本地图片
 */
public class XCImageUtil {

	public static Bitmap getLoacalBitmap(String path) {
		// BitmapFactory returns null if the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(path);
	}
}
