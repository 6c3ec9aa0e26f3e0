/*
 * Lays out a text indicator above a refreshable view built by the subclass, and turns a vertical
 * drag at an edge the mode allows into one refresh on release. Unlike the library, which slides an
 * image-and-text loading layout in at the pulled edge and scrolls the content with the pull, this
 * shows a plain TextView above the view for either edge.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for PullToRefresh's PullToRefreshBase: a layout around a refreshable view. A drag past a
 * threshold at its top edge (pull from start) or bottom edge (pull from end), as the mode allows,
 * refreshes once on release, through the refresh listener (OnRefreshListener for either edge,
 * OnRefreshListener2 by edge). The pull-event listener hears every change of state with the edge
 * pulled. The indicator shows the labels until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * This Mode has four values, while the library also has PULL_FROM_START, PULL_FROM_END and
	 * MANUAL_REFRESH_ONLY, with these two pull names as aliases of the start and end modes.
	 */
	public enum Mode {
		DISABLED, PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH;

		boolean allows(Mode direction) {
			return this == BOTH || this == direction;
		}
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	private final T refreshableView;
	private final TextView indicator;
	private CharSequence pullLabel = "下拉刷新";
	private CharSequence releaseLabel = "释放开始刷新";
	private CharSequence refreshingLabel = "正在刷新";
	private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
	private State state = State.RESET;
	private Mode pullDirection;
	private Mode currentMode = Mode.PULL_DOWN_TO_REFRESH;
	private float startY;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private OnPullEventListener<T> onPullEventListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		indicator = new TextView(context);
		indicator.setGravity(Gravity.CENTER);
		indicator.setPadding(0, 24, 0, 24);
		indicator.setVisibility(GONE);
		refreshableView = createRefreshableView(context, attrs);
		super.addView(indicator, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its first (start) or last (end) content. */
	protected boolean isReadyForPull(Mode direction) {
		return !refreshableView.canScrollVertically(direction == Mode.PULL_DOWN_TO_REFRESH ? -1 : 1);
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	/** Children from XML go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) refreshableView).addView(child, index, params);
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final boolean isPullToRefreshEnabled() {
		return mode != Mode.DISABLED;
	}

	public final Mode getCurrentMode() {
		return currentMode;
	}

	public final boolean isRefreshing() {
		return state == State.REFRESHING;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	public final void setOnPullEventListener(OnPullEventListener<T> listener) {
		onPullEventListener = listener;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			public void setTextTypeface(Typeface tf) {
				indicator.setTypeface(tf);
			}

			public void setPullLabel(CharSequence label) {
				pullLabel = label;
			}

			public void setRefreshingLabel(CharSequence label) {
				refreshingLabel = label;
			}

			public void setReleaseLabel(CharSequence label) {
				releaseLabel = label;
			}
		};
	}

	/** Shows the refreshing indicator and calls the listener as a pull from the start does. */
	public final void setRefreshing(boolean doScroll) {
		// doScroll is ignored here; in the library it decides whether the view scrolls to show the
		// header while refreshing.
		refresh(Mode.PULL_DOWN_TO_REFRESH);
	}

	public final void onRefreshComplete() {
		if (isRefreshing()) {
			setState(State.RESET);
		}
		indicator.setVisibility(GONE);
	}

	private void setState(State next) {
		state = next;
		if (onPullEventListener != null) {
			onPullEventListener.onPullEvent(this, state, currentMode);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return tryStartPull(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pullDirection == null) {
			return tryStartPull(event) || event.getAction() == MotionEvent.ACTION_DOWN;
		}
		boolean past = Math.abs(event.getY() - startY) > threshold();
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			State next = past ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
			if (state != next) {
				setState(next);
			}
			indicator.setText(past ? releaseLabel : pullLabel);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			Mode direction = pullDirection;
			pullDirection = null;
			if (past && event.getAction() == MotionEvent.ACTION_UP) {
				refresh(direction);
			} else {
				setState(State.RESET);
				indicator.setVisibility(GONE);
			}
		}
		return true;
	}

	/** Notes where a gesture starts; starts a pull once it moves away from an edge the mode allows. */
	private boolean tryStartPull(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startY = event.getY();
			pullDirection = null;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && state != State.REFRESHING) {
			float dy = event.getY() - startY;
			Mode direction = dy > 0 ? Mode.PULL_DOWN_TO_REFRESH : Mode.PULL_UP_TO_REFRESH;
			if (Math.abs(dy) > 8 && mode.allows(direction) && isReadyForPull(direction)) {
				pullDirection = direction;
				currentMode = direction;
				setState(State.PULL_TO_REFRESH);
				indicator.setText(pullLabel);
				indicator.setVisibility(VISIBLE);
				return true;
			}
		}
		return false;
	}

	private float threshold() {
		return 64 * getResources().getDisplayMetrics().density;
	}

	private void refresh(Mode direction) {
		currentMode = direction;
		indicator.setText(refreshingLabel);
		indicator.setVisibility(VISIBLE);
		setState(State.REFRESHING);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (direction == Mode.PULL_DOWN_TO_REFRESH) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
