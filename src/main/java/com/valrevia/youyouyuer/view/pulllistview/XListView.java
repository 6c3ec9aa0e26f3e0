/*
 * A ListView with pull down to refresh and pull up or footer tap to load more. The constructor
 * adds a header and a footer whose content starts hidden. Touch handling measures each drag from
 * press to release. A long enough drag down at the top shows the header and calls onRefresh. A
 * long enough drag up at the bottom calls onLoadMore. The owner ends each state with stopRefresh
 * or stopLoadMore.
 */
package com.valrevia.youyouyuer.view.pulllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valrevia.youyouyuer.R;

/**
 * 类功能描述：下拉刷新、上拉加载更多的ListView（头部刷新提示，底部加载更多）
 */
public class XListView extends ListView {

	/** 刷新和加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * May be null. Refresh and load more are then not reported.
	 */
	private IXListViewListener listener;
	private final View headerContent;
	private final TextView headerHint;
	private final View footerContent;
	private final TextView footerHint;
	/**
	 * Load more fires only when this is true, as set by setPullLoadEnable.
	 */
	private boolean pullLoadEnable;
	/**
	 * Set when load more starts and cleared by stopLoadMore, so another load cannot start until
	 * the owner calls it.
	 */
	private boolean loading;
	/**
	 * The Y position of the last press, or -1 when no press is being tracked.
	 */
	private float startY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		// The header stays in the list but its content is hidden. Its visibility also serves as
		// the "refreshing" flag.
		headerContent.setVisibility(GONE);
		addHeaderView(header);
		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setVisibility(GONE);
		// A tap on the footer follows the same rules as a pull up.
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footer);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerContent.setVisibility(enable ? VISIBLE : GONE);
		footerHint.setText("查看更多");
	}

	public void stopRefresh() {
		headerContent.setVisibility(GONE);
	}

	public void stopLoadMore() {
		loading = false;
		footerHint.setText("查看更多");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			startY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && startY >= 0) {
			float dy = ev.getY() - startY;
			// The threshold is 64 dp. Example: at density 2 it is 128 px, so a release 200 px
			// below the press counts as a pull down.
			float threshold = 64 * getResources().getDisplayMetrics().density;
			// Resetting to -1 means a release without a tracked press is ignored.
			startY = -1;
			// Refresh fires only when the list cannot scroll up any further and no refresh is
			// already showing.
			if (dy > threshold && !canScrollVertically(-1) && headerContent.getVisibility() != VISIBLE) {
				headerHint.setText("正在刷新...");
				headerContent.setVisibility(VISIBLE);
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (dy < -threshold && !canScrollVertically(1)) {
				loadMore();
			}
		}
		// The event is always passed on, so normal scrolling and taps still work.
		return super.dispatchTouchEvent(ev);
	}

	private void loadMore() {
		if (pullLoadEnable && listener != null && !loading) {
			loading = true;
			footerHint.setText("正在加载...");
			listener.onLoadMore();
		}
	}
}
