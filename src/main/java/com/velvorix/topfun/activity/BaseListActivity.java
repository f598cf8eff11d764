/*
 * Adds pull-to-refresh paging to a list screen. initListView wires pull-down, pull-up and
 * last-item-visible events to the subclass's loadData with a page number. The subclass reports
 * back through stopRefreshing when a page arrives and through setAllLoaded when none remain.
 * currPage, isLoading, isPulling and allLoaded are shared between these listeners and those
 * callbacks.
 */
package com.velvorix.topfun.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.ListView;

import com.velvorix.topfun.R;
import com.velvorix.topfun.adapter.BaseListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 下拉刷新、上拉加载
 *
 */
public abstract class BaseListActivity extends BaseActivity {
	
	protected boolean allLoaded;
	
	protected int currPage = 1;
	
	protected static int PAGE_SIZE = 10;
	
	/**
	 * True once the user has pulled up to load, so setAllLoaded shows its toast after a pull but
	 * not after scrolling to the last item. Within this class only resetListView clears it.
	 */
	boolean isPulling; 
	
	/**
	 * A next page is on its way; stopRefreshing ends it, so no other page is asked for meanwhile.
	 */
	boolean isLoading;
	
	private BaseListAdapter adapter;

	/**
	 * 处理上拉加载
	 */
	protected void enablePullUpToRefresh(boolean enable) {
		// BOTH allows pull-up loading and PULL_FROM_START allows only pull-down; allLoaded always
		// ends up as the opposite of enable.
		getListView().setMode(enable ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
		allLoaded = !enable;
	}
	
	protected BaseListAdapter getAdapter() {
		return adapter;
	}

	protected PullToRefreshListView getListView() {
		// Looked up on each call, so the content view holding lv_pull_to_refresh must be set
		// before initListView or any other method here.
		return (PullToRefreshListView) findViewById(R.id.lv_pull_to_refresh);
	}

	protected void initListView() {
		getListView().setMode(PullToRefreshBase.Mode.BOTH);
		getListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新时
				resetListView();
				// resetListView has just set currPage to 1, so this reloads the first page.
				// isLoading is not set on this path.
				loadData(currPage);
				refreshLastUpdatedLabel();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉加载时
				if (allLoaded) {
					stopRefreshing();
				} else if (!isLoading) {
					isLoading = true;
					isPulling = true;
					// The pre-increment loads the next page: from currPage 1 this calls
					// loadData(2) and leaves currPage at 2.
					loadData(++currPage);
					refreshLastUpdatedLabel();
				}
			}
		});

		getListView().setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				
				if (allLoaded) {
					stopRefreshing();
				} else if (!isLoading) {
					isLoading = true;
					loadData(++currPage);
					refreshLastUpdatedLabel();
				}
			}
			
		});
	}
	
	protected abstract void loadData(int page);

	protected void notifyDataSetChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	protected void refreshLastUpdatedLabel() {
		String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		getListView().getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}
	
	/**
	 * Scrolls back to the top and clears the subclass's data, notifying the adapter before the
	 * reload. Pull-up is turned back on in case setAllLoaded turned it off.
	 */
	protected void resetListView() {
		currPage = 1;
		allLoaded = false;
		isPulling = false;
		getListView().getRefreshableView().setSelectionAfterHeaderView();
		clearData();
		notifyDataSetChanged();
		enablePullUpToRefresh(true);
	}

	protected void setAdapter(BaseListAdapter adapter) {
		getListView().setAdapter(adapter);
		this.adapter = adapter;
	}

	protected void setAllLoaded() {
		if (isPulling) {
			showToast("没有更多数据了，请稍等片刻");
		}
		enablePullUpToRefresh(false);
	}
	
	protected void stopRefreshing() {
		isLoading = false;
		if (getListView().isRefreshing()) {
			getListView().onRefreshComplete();
		}
	}
	
	protected abstract void clearData();

}
