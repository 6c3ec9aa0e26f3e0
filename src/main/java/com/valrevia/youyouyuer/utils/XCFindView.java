/*
 * Finds a view by id and casts it to the type the caller assigns it to, so no cast is needed at
 * the call site.
 */
package com.valrevia.youyouyuer.utils;

import android.view.View;
import android.view.Window;

/**
 * 类功能描述：查找View，找不到时返回null
 */
public class XCFindView {

	@SuppressWarnings("unchecked")
	public static <T extends View> T byId(View view, int id) {
		// If the view has the wrong type, the unchecked cast fails with ClassCastException where
		// the result is assigned.
		return (T) view.findViewById(id);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T byId(Window window, int id) {
		return (T) window.findViewById(id);
	}
}
