package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share's UMVideo: the video of a share, by its URL.
 */
public class UMVideo {
	public final String url;

	public UMVideo(String url) {
		this.url = url;
	}
}
