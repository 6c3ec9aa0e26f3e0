package com.valrevia.youyouyuer.manager;

import android.os.Environment;

import java.io.File;

/**
 * 类功能描述：本地文件目录管理（图片缓存目录）
 */
public class XCFileDataManager {

	/** 图片目录：图片缓存和压缩后的图片 */
	public static String imgpath = new File(Environment.getExternalStorageDirectory(), "youyouyuer/img")
			.getPath();
}
