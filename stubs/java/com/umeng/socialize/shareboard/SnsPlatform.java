package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for Umeng share's SnsPlatform: one entry of the share board.
 */
public class SnsPlatform {
	public final SHARE_MEDIA mPlatform;
	public final String mShowWord;

	public SnsPlatform(SHARE_MEDIA platform) {
		this.mPlatform = platform;
		this.mShowWord = platform.getShowWord();
	}
}
