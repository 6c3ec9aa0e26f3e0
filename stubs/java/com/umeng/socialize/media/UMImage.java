package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng share's UMImage: the picture of a share, by its URL.
 */
public class UMImage {
	public final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}
}
