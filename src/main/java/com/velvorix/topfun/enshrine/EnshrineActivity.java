/*
 * Shows the signed-in user's saved items as a paged list and lets a long press remove one.
 * onCreate finds the views, wires the listeners, builds the service from the shared rest adapter
 * and loads the first page. Each request runs through asyncRequest, and its result is handled on
 * the main thread. The page field is shared state: swipe refresh and a successful removal reset it
 * to 1, load-more raises it before asking, and loadData reads it both to build the request and to
 * choose between replacing and appending rows.
 */
package com.velvorix.topfun.enshrine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velvorix.topfun.R;
import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.base.BaseActivity;
import com.velvorix.topfun.enshrine.adapter.EnshrineAdapter;
import com.velvorix.topfun.enshrine.model.EnshrineBean;
import com.velvorix.topfun.enshrine.model.EnshrineRequest;
import com.velvorix.topfun.enshrine.service.EnshrineService;
import com.velvorix.topfun.utils.AppLogUtil;
import com.velvorix.topfun.utils.EmptyUtil;
import com.velvorix.topfun.utils.JSONUtil;
import com.velvorix.topfun.view.RefreshListView;
import com.umeng.analytics.MobclickAgent;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 功能说明:用户收藏
 */
public class EnshrineActivity extends BaseActivity
		implements SwipeRefreshLayout.OnRefreshListener,
		RefreshListView.IRefreshListViewListener,
		RefreshListView.OnItemLongClickListener {

	private SwipeRefreshLayout swipeRefreshLayout;
	private RefreshListView listView;
	private EnshrineAdapter enshrineAdapter;

	private EnshrineService enshrineService;

	/**
	 * 1-based page number sent with each request; while it is 1 the adapter is rebuilt instead of
	 * appended to.
	 */
	private int page = 1;
	/**
	 * Rows asked for per page, and also the size a page must reach for load-more to stay on.
	 */
	private int pageSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enshrine);
		buildTitle(R.id.enshrine_include_title, "我的收藏", 0);
		// Order matters: setConfig and loadData use the views found here, and loadData needs the
		// service that initRestadapter builds.
		initViews();
		setConfig();
		initRestadapter();
		loadData(false);
	}

	/**
	 * isLoadmore only decides what a failed request does: a failed next page steps page back and
	 * shows the failure footer, so a tap on it asks for the same page again.
	 */
	private void loadData(boolean isLoadmore) {
		asyncRequest(() -> enshrineService.getEnshrinedList(AppProxy.getInstance().getAccountManager().getUserId(), page, pageSize)
								   .observeOn(AndroidSchedulers.mainThread())
								   .subscribe(result -> {
											   listView.stopLoadMore();
											   AppLogUtil.e(JSONUtil.gson.toJson(result));
											   if (!EmptyUtil.isEmpty(result.results)) {
												   // Later pages append to the existing adapter; page
												   // 1, or no adapter yet, gets a new adapter, which is
												   // how a refresh drops stale rows.
												   if (enshrineAdapter != null && page != 1) {
													   enshrineAdapter.add(result.results);
												   } else {
													   enshrineAdapter = new EnshrineAdapter(this, result.results);
													   listView.setAdapter(enshrineAdapter);
												   }

												   // A page shorter than pageSize means there is
												   // nothing more; for example, 13 rows on page 3 shows
												   // the no-more footer. A full page turns load-more
												   // back on after a refresh or a cancel.
												   if (result.results.size() != pageSize) {
													   listView.showNoMore();
												   } else {
													   // Shows the list again in case an earlier empty
													   // first page hid it.
													   swipeRefreshLayout.setVisibility(View.VISIBLE);
													   listView.setPullLoadEnable(true);
												   }
											   } else if (page != 1) {
												   // An empty later page keeps the rows shown.
												   listView.showNoMore();
											   } else {
												   // An empty first page hides the whole list and shows
												   // the empty view.
												   showEmptyView();
											   }
										   }, e -> {
											   if (isLoadmore) {
												   page--;
												   listView.setPullLoadEnable(false);
												   listView.setPullLoadEnable(true);
											   }
											   listView.showLoadMoreFail();
											   showToast(getString(R.string.net_work_error));
										   }
								   ));
	}

	private void showEmptyView() {
		View emptyview = get(this, R.id.enshrine_empty);
		TextView textView = get(emptyview, R.id.view_empty_tv);
		textView.setText("暂无收藏记录");
		// Hiding the refresh layout leaves the empty view in sight; only a later full page makes
		// the list visible again.
		swipeRefreshLayout.setVisibility(View.GONE);
	}

	private void initRestadapter() {
		enshrineService = AppProxy.getInstance().getRestAdapter().create(EnshrineService.class);
	}

	private void setConfig() {
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setRefreshing(false);
		swipeRefreshLayout.setColorSchemeColors(Color.CYAN, Color.GRAY, Color.GREEN);
		// Pull-down refresh is left to the SwipeRefreshLayout, so the list itself only offers
		// load-more at the bottom.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setLoadMoreViewVisible(true);
		listView.setRefreshListViewListener(this);
		listView.setOnItemLongClickListener(this);
	}

	private void initViews() {
		swipeRefreshLayout = get(this, R.id.enshrine_swip);
		listView = get(this, R.id.enshrine_list);
	}

	@Override
	public void onRefresh() {
		// The spinner is hidden after one second by this timer, not by the response, so it stops
		// whether or not the request has finished; the 500 ms ticks do nothing.
		CountDownTimer countDownTimer = new CountDownTimer(1000, 500) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				swipeRefreshLayout.setRefreshing(false);
			}
		};
		countDownTimer.start(); // 开始执行
		// Back to the first page, so the response replaces the adapter's rows.
		page = 1;
		loadData(true);
	}

	@Override
	public void onLoadMore() {
		// Raised before the request is sent; loadData steps it back if the request fails.
		page++;
		listView.setLoadMoreViewVisible(true);
		loadData(true);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (enshrineAdapter != null) {
			EnshrineBean bean = (EnshrineBean)enshrineAdapter.getItem((int)id);
			showDeleteDialog(bean);
		}
		// The long press is consumed, so the row's click does not open the note as well.
		return enshrineAdapter != null;
	}

	private void showDeleteDialog(EnshrineBean bean) {
		// A null row opens no dialog.
		if (null == bean) return;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("取消收藏");
		builder.setMessage("确定要取消该收藏吗？");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.dismiss();
						cancelEnshrine(bean);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	/**
	 * 取消帖子收藏
	 */
	private void cancelEnshrine(EnshrineBean bean) {
		asyncRequest(() -> enshrineService.cancelTags(new EnshrineRequest(AppProxy.getInstance().getAccountManager().getUserId(), bean.topicId))
								   .observeOn(AndroidSchedulers.mainThread())
								   .subscribe(result -> {
													  // Any value other than 1 leaves the list unchanged
													  // and shows no message; on 1, page 1 is reloaded so
													  // the removed row disappears.
													  if (result.success == 1) {
														  page = 1;
														  loadData(true);
													  }
												  },
										   e -> showToast(getString(R.string.net_work_error))
								   ));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume so the analytics library can track time spent on this
		// screen.
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
