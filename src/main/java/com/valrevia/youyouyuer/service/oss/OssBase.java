/*
 * Sets the shared static service address and bucket name on construction, for later code that
 * reads them.
 */
package com.valrevia.youyouyuer.service.oss;

import android.content.Context;

/**
 * 类功能描述：OssBase.java
 * 类功能描述：文件存储（OSS）的访问入口和存储空间
 *
 */
public class OssBase {

	/** 文件存储服务的地址 */
	public static String ossService;
	/** 存储空间 */
	public static String sampleBucket;

	public OssBase(Context context) {
		ossService = "oss-bucket.example";
		sampleBucket = "youyou";
	}
}
