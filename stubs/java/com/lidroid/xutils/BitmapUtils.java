package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for xUtils' BitmapUtils: loads a picture from an http URL (kept in the disk cache folder)
 * or from a file path off the main thread, and sets it on the view on the main thread.
 */
public class BitmapUtils {

	private final File cacheDir;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public BitmapUtils(Context context) {
		this(context, new File(context.getCacheDir(), "bitmaps").getPath());
	}

	public BitmapUtils(Context context, String diskCachePath) {
		cacheDir = new File(diskCachePath);
	}

	/**
	 * Each call starts its own thread, with no memory cache, no scaling to the view's size and no
	 * cancelling of an earlier load into the same view, all of which xUtils does.
	 */
	public void display(final View target, final String uri) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				if (bitmap != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (target instanceof ImageView) {
								((ImageView) target).setImageBitmap(bitmap);
							} else {
								target.setBackgroundDrawable(new BitmapDrawable(target.getResources(), bitmap));
							}
						}
					});
				}
			}
		}).start();
	}

	private Bitmap load(String uri) {
		if (uri == null || uri.length() == 0) {
			return null;
		}
		if (!uri.startsWith("http")) {
			return BitmapFactory.decodeFile(uri);
		}
		File cached = new File(cacheDir, Integer.toHexString(uri.hashCode()));
		try {
			if (!cached.exists()) {
				HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
				in.close();
				cacheDir.mkdirs();
				FileOutputStream file = new FileOutputStream(cached);
				file.write(out.toByteArray());
				file.close();
			}
			return BitmapFactory.decodeFile(cached.getPath());
		} catch (IOException e) {
			return null;
		}
	}
}
