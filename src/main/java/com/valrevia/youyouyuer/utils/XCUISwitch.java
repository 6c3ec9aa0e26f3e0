/*
 * Starts an activity by class, with optional extras. The two-argument form passes no extras.
 */
package com.valrevia.youyouyuer.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 类功能描述：界面跳转
 */
public class XCUISwitch {

	public static void startActivity(Context context, Class<?> cls) {
		startActivity(context, cls, null);
	}

	public static void startActivity(Context context, Class<?> cls, Bundle extras) {
		Intent intent = new Intent(context, cls);
		// A null Bundle is skipped, so no extras are added to the intent.
		if (extras != null) {
			intent.putExtras(extras);
		}
		// Callers pass an Activity, as the fragments pass getActivity().
		context.startActivity(intent);
	}
}
