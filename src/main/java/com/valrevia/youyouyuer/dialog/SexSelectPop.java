/*
 * Wraps a full-width PopupWindow with three choices. Only the cancel item closes it, so the man
 * and woman listeners must call dismiss themselves. The popup appears only when the caller calls
 * showAtLocation.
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
 * 类功能描述：底部弹出的性别选择（男、女、取消）
 */
public class SexSelectPop {

	/**
	 * Held rather than inherited, so callers can reach only showAtLocation and dismiss.
	 */
	private final PopupWindow popupWindow = new PopupWindow();

	public SexSelectPop(Activity context, View.OnClickListener manClick, View.OnClickListener womanClick) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_sex_edit, null);
		view.findViewById(R.id.dialog_sex_edit_man_tv).setOnClickListener(manClick);
		view.findViewById(R.id.dialog_sex_edit_woman_tv).setOnClickListener(womanClick);
		view.findViewById(R.id.dialog_sex_edit_cancle_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		popupWindow.setContentView(view);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focus plus a transparent background let an outside tap or the back key close the popup.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popupWindow.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
