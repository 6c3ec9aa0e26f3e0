/*
 * Returns the app's versionName from the package manager.
 */
package com.valrevia.youyouyuer.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 类功能描述：应用版本号
 */
public class XCVersion {

	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Gives "" if the app's own package cannot be found.
			return "";
		}
	}
}
