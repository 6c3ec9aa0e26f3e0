/*
 * Reports whether the device has an active network that is connected.
 */
package com.valrevia.youyouyuer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 类功能描述：网络状态
 */
public class XCNetwork {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no network, so null counts as offline.
		return info != null && info.isConnected();
	}
}
