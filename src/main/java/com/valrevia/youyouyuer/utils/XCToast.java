/*
 * Shows a short toast with the given text.
 */
package com.valrevia.youyouyuer.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 类功能描述：提示
 */
public class XCToast {

	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
