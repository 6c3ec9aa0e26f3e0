package com.handmark.pulltorefresh.library;

import android.graphics.Typeface;

/**
 * Stand-in for PullToRefresh's ILoadingLayout: the labels of the pull indicator.
 */
public interface ILoadingLayout {
	void setTextTypeface(Typeface tf);

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
