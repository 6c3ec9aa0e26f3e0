/*
 * Uploads one local file per call with an HTTP PUT on a new thread and reports progress and the
 * result as messages on the supplied Handler. The directory constants are prefixes for object
 * keys.
 */
package com.valrevia.youyouyuer.service.oss;

import android.app.Activity;
import android.os.Handler;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 类功能描述：OssUploadFileService.java
 * 类功能描述：上传文件到文件存储（在后台线程上传，通过Handler通知：1 上传中，2 上传失败，
 * 1000 图片上传成功，1001 语音上传成功，成功时带上文件的 objectKey）
 *
 */
public class OssUploadFileService {

	/** 咨询图片目录 */
	public static String consultUrl = "consult/";
	/** 语音目录 */
	public static String voiceUrl = "voice/";
	/** 用户头像目录 */
	public static String memberUrl = "member/";
	/** 帖子图片目录 */
	public static String postUrl = "post/";

	private final String ossService;
	private final String bucket;
	private final Handler handler;

	public OssUploadFileService(String ossService, String bucket, Activity activity, Handler handler) {
		this.ossService = ossService;
		this.bucket = bucket;
		this.handler = handler;
	}

	/**
	 * 上传本地文件，kind 0 图片，1 语音
	 */
	public void resumableUpload(final String localPath, final String objectKey, final int kind) {
		// Sent before the thread starts, so the handler hears "uploading" first.
		handler.sendEmptyMessage(1);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The host is the bucket name in front of the service address, and the object
					// key forms the path.
					HttpURLConnection conn = (HttpURLConnection) new URL("http://" + bucket + "." + ossService
							+ "/" + objectKey).openConnection();
					conn.setRequestMethod("PUT");
					conn.setDoOutput(true);
					InputStream in = new FileInputStream(localPath);
					OutputStream out = conn.getOutputStream();
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
					}
					in.close();
					out.close();
					// Only status 200 counts as success; any other status is reported as an I/O
					// failure.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + conn.getResponseCode());
					}
					// kind 1 gives 1001 and any other kind gives 1000; the object key travels as
					// msg.obj.
					handler.sendMessage(handler.obtainMessage(kind == 1 ? 1001 : 1000, objectKey));
				} catch (IOException e) {
					// Every failure, including a missing local file, sends 2 with no detail.
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
}
