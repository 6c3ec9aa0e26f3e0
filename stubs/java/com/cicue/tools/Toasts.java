package com.cicue.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the cicue Toasts helper: shows a short toast.
 */
public class Toasts {

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
