/*
 * Popup menu with three filter buttons whose clicks go straight to the caller's listeners. A
 * button tap does not close the popup, so a listener must dismiss it when needed.
 */
package com.valrevia.youyouyuer.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valrevia.youyouyuer.R;

/**
 * 类功能描述：标题下方弹出的帖子筛选菜单（全部、最新、精华）
 */
public class CenterTopPop extends PopupWindow {

	public CenterTopPop(Activity context, View.OnClickListener allClick, View.OnClickListener lastClick,
			View.OnClickListener goodClick) {
		View view = LayoutInflater.from(context).inflate(R.layout.pop_top_center_layout, null);
		view.findViewById(R.id.pop_top_center_layout_topic_all_btn).setOnClickListener(allClick);
		view.findViewById(R.id.pop_top_center_layout_topic_last_btn).setOnClickListener(lastClick);
		view.findViewById(R.id.pop_top_center_layout_topic_good_btn).setOnClickListener(goodClick);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A transparent background together with focusability lets an outside tap or the back key
		// close the popup.
		setBackgroundDrawable(new ColorDrawable(0));
		setAnimationStyle(R.style.AnimationDropDown);
	}
}
