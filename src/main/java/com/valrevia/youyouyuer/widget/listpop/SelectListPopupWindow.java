/*
 * Shows a bottom popup list whose rows display each map's "name" value. Tapping the top line
 * closes it. Callers place it with showAtLocation and reach the list through getListView, for
 * example to handle row taps.
 */
package com.valrevia.youyouyuer.widget.listpop;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.valrevia.youyouyuer.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类功能描述：底部弹出的选择列表，每行显示"name"；点击顶部的线关闭
 */
public class SelectListPopupWindow {

	/**
	 * The popup has no content when it is created. The constructor sets its view and size.
	 */
	private final PopupWindow popupWindow = new PopupWindow();
	private final ListView listView;

	public SelectListPopupWindow(Activity context, View.OnClickListener itemsOnClick,
			ArrayList<HashMap<String, Object>> list) {
		View view = LayoutInflater.from(context).inflate(R.layout.pop_list_layout, null);
		listView = (ListView) view.findViewById(R.id.pop_list_layout_listview);
		// SimpleAdapter copies the "name" entry of each map into the item_title text of its row.
		listView.setAdapter(new SimpleAdapter(context, list, R.layout.pop_item_layout, new String[] { "name" },
				new int[] { R.id.item_title }));
		view.findViewById(R.id.pop_list_layout_top_line).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		popupWindow.setContentView(view);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A focusable popup takes key input such as the back key while it is shown.
		popupWindow.setFocusable(true);
		// A transparent background is set. A PopupWindow uses its background for closing on an
		// outside touch.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popupWindow.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public ListView getListView() {
		return listView;
	}
}
