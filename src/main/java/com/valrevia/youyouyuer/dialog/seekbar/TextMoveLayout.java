/*
 * Container whose onLayout does nothing, so each child stays wherever its own layout call puts it.
 */
package com.valrevia.youyouyuer.dialog.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * 类功能描述：进度条上方随进度移动的页码文字的容器；文字的位置由调用者用layout设置，这里不再移动它
 */
public class TextMoveLayout extends ViewGroup {

	public TextMoveLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Left empty so a layout pass does not reset the moved text.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}
