// Stand-in for handmark PullToRefresh's PullToRefreshListView (not served): a small working
// replacement, a ListView in a frame. Dragging the list down past its top, or (in mode BOTH) up
// past its bottom, starts a refresh; the last updated label shows until onRefreshComplete. It is
// its own loading layout proxy.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
	private final ListView listView;
	private final TextView label;
	private final int pullDistance;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<ListView> onRefreshListener;
	private OnLastItemVisibleListener onLastItemVisibleListener;
	private boolean refreshing;
	private boolean lastItemVisible;
	private float downY;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
		listView = new ListView(context);
		listView.setOnScrollListener(this);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setBackgroundColor(0xEEFFFFFF);
		label.setVisibility(View.GONE);
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
	}

	/**
	 * Only PULL_FROM_START and BOTH exist here, whereas the library's Mode also has values such as
	 * DISABLED and PULL_FROM_END.
	 */
	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<ListView> listener) {
		onRefreshListener = listener;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		onLastItemVisibleListener = listener;
	}

	public PullToRefreshListView getLoadingLayoutProxy() {
		return this;
	}

	public void setLastUpdatedLabel(CharSequence text) {
		label.setText(text);
	}

	public ListView getRefreshableView() {
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void onRefreshComplete() {
		refreshing = false;
		label.setVisibility(View.GONE);
	}

	private boolean canPull(float dy) {
		if (refreshing || onRefreshListener == null) {
			return false;
		}
		int count = listView.getChildCount();
		if (dy > 0) {
			return count == 0 || (listView.getFirstVisiblePosition() == 0
					&& listView.getChildAt(0).getTop() >= listView.getPaddingTop());
		}
		return mode == Mode.BOTH && (count == 0 || (listView.getLastVisiblePosition() == listView.getCount() - 1
				&& listView.getChildAt(count - 1).getBottom() <= listView.getHeight()));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - downY;
			return Math.abs(dy) > pullDistance / 4 && canPull(dy);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dy = ev.getY() - downY;
			// Unlike the library, where the header follows the finger during the pull, nothing
			// moves here until release, and a refresh starts only if the drag spans at least
			// pullDistance, four touch slops.
			if (Math.abs(dy) >= pullDistance && canPull(dy)) {
				refreshing = true;
				label.setVisibility(View.VISIBLE);
				if (dy > 0) {
					onRefreshListener.onPullDownToRefresh(this);
				} else {
					onRefreshListener.onPullUpToRefresh(this);
				}
			}
		}
		return true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && lastItemVisible && onLastItemVisibleListener != null) {
			onLastItemVisibleListener.onLastItemVisible();
		}
	}
}
