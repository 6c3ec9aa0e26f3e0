/*
 * Sets a ListView's height to the sum of all its rows plus the dividers between them, so the whole
 * list shows inside a scrolling parent.
 */
package com.valrevia.youyouyuer.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 类功能描述：ScrollView中的ListView按全部行设置高度
 */
public class XCListviewScroll {

	public static void setLvHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Each row may be at most as wide as the list. Before the list has been laid out, getWidth
		// is 0.
		int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// With an UNSPECIFIED height, each row measures to its full natural height.
			item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// There are count minus 1 dividers. Example: 3 rows of 100 px with 2 px dividers give 300
		// + 2 × 2 = 304. With no rows the height is 0.
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
