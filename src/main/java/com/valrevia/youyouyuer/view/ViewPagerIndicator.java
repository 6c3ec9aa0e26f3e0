/*
 * A horizontal tab bar for a ViewPager. setTabItemTitles makes one equally wide TextView tab per
 * title. setViewPager links the pager and shows the starting page. A tap on a tab moves the pager,
 * and each page change turns the matching tab green and the others grey. Tab i matches page i, so
 * the titles must be given in page order.
 */
package com.valrevia.youyouyuer.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrevia.youyouyuer.R;

import java.util.List;

/**
 * 类功能描述：ViewPager的标签栏，点击标签切换页面，当前页的标签高亮
 */
public class ViewPagerIndicator extends LinearLayout {

	private ViewPager viewPager;

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/** 设置标签文字 */
	public void setTabItemTitles(List<String> titles) {
		// Old tabs are removed first, so calling this again replaces the tabs and does not add to
		// them.
		removeAllViews();
		for (int i = 0; i < titles.size(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(titles.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(android.view.View v) {
					// viewPager is set only by setViewPager, so tabs must not be tapped before
					// that call.
					viewPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the bar.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	/** 关联ViewPager并显示第position页 */
	public void setViewPager(ViewPager viewPager, int position) {
		this.viewPager = viewPager;
		// This replaces any page change listener the pager already had.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				highlight(position);
			}
		});
		viewPager.setCurrentItem(position);
		// highlight is also called directly here, in case setCurrentItem does not report a page
		// change when the pager is already on that page.
		highlight(position);
	}

	private void highlight(int position) {
		// Each child is cast to TextView, which holds as long as only setTabItemTitles adds
		// children.
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(getResources().getColor(
					i == position ? R.color.green : R.color.grey_color_shen));
		}
	}
}
