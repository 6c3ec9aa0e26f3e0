package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * Stand-in for Umeng share's ShareAction. open() shows the share board, a dialog listing the
 * platforms asked for; a tap on one goes to the board listener, or else shares there. A share reports
 * an error to its listeners, as no platform's client app is installed here.
 */
public class ShareAction {

	private final Activity activity;
	private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
	private SHARE_MEDIA platform;
	private UMShareListener[] listeners = new UMShareListener[0];
	private ShareBoardlistener boardListener;
	private String text;
	private String title;
	private String targetUrl;
	private UMImage media;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		displayList = list;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public ShareAction setListenerList(UMShareListener... listeners) {
		this.listeners = listeners;
		return this;
	}

	public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
		this.boardListener = listener;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		return setListenerList(listener);
	}

	public void open() {
		String[] names = new String[displayList.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = displayList[i].getShowWord();
		}
		new AlertDialog.Builder(activity).setTitle("分享到").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SHARE_MEDIA picked = displayList[which];
				if (boardListener != null) {
					boardListener.onclick(new SnsPlatform(picked), picked);
				} else {
					setPlatform(picked).share();
				}
			}
		}).show();
	}

	/**
	 * The text, title, target URL and image set above are kept but never used here, while Umeng
	 * passes them to the chosen platform.
	 */
	public void share() {
		Throwable error = new IllegalStateException("没有安装" + platform.getShowWord() + "客户端");
		for (UMShareListener listener : listeners) {
			listener.onError(platform, error);
		}
	}
}
