/*
 * Two-item popup menu whose clicks go to the caller's listeners. The first item is kept in a field
 * so its text, icon or visibility can be changed after construction.
 */
package com.valrevia.youyouyuer.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valrevia.youyouyuer.R;

/**
 * 类功能描述：右上角弹出菜单（两项）
 */
public class RightTopPop extends PopupWindow {

	private final TextView firstTV;

	public RightTopPop(Activity context, View.OnClickListener firstClick, View.OnClickListener secondClick) {
		View view = LayoutInflater.from(context).inflate(R.layout.pop_right_layout, null);
		firstTV = (TextView) view.findViewById(R.id.pop_right_layout_share_btn);
		firstTV.setOnClickListener(firstClick);
		view.findViewById(R.id.pop_right_layout_report_btn).setOnClickListener(secondClick);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The height is 96 dp turned into pixels, for example 192 px at density 2.0.
		setHeight((int) (96 * context.getResources().getDisplayMetrics().density));
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		setAnimationStyle(R.style.AnimationRightPop);
	}

	/** 第一项的文字和图标 */
	public void setTopTextview(String text, int drawableRes) {
		firstTV.setText(text);
		// The drawable goes on the left side; the zeros leave the other three sides empty.
		firstTV.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
	}

	/** 隐藏第一项 */
	public void setFirstGone() {
		firstTV.setVisibility(View.GONE);
	}
}
