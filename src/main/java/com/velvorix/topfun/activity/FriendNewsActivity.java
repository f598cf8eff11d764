/*
 * Shows news about the user's friends, fetched page by page from MediaItemModel without passing a
 * user id, and displayed through FriendNewsAdapter in a BaseListActivity list. onCreate builds the
 * views and then loads the inherited currPage. Each successful page is appended and hides the
 * progress bar. It also sets the empty label from the whole list and refreshes the last-updated
 * label.
 */
package com.velvorix.topfun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvorix.topfun.R;
import com.velvorix.topfun.adapter.FriendNewsAdapter;
import com.velvorix.topfun.bean.FriendNews;
import com.velvorix.topfun.model.DataCallback;
import com.velvorix.topfun.model.MediaItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 与其他好友相关的资讯
 */
public class FriendNewsActivity extends BaseListActivity {

	private ImageView icBack;
	private MediaItemModel mediaItemModel;
	List<FriendNews> list;
	ProgressBar pB;
	TextView tvEmptyLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendnews);
		mediaItemModel = new MediaItemModel(this);
		list = new ArrayList<FriendNews>();
		initView();
		this.loadData(currPage);
	}

	private void initView() {
		icBack = (ImageView) findViewById(R.id.ic_mypost_back);
		icBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pB = (ProgressBar) findViewById(R.id.pb_friendnews);
		tvEmptyLabel = (TextView) findViewById(R.id.tv_empty_label);
		// The progress bar becomes visible before the list view is set up and stays until either
		// callback hides it.
		pB.setVisibility(View.VISIBLE);
		initListView();
		this.setAdapter(new FriendNewsAdapter(list, FriendNewsActivity.this));
	}

	@Override
	protected void clearData() {
		list.clear();
	}

	/**
	 * 加载数据
	 */
	@Override
	protected void loadData(int page) {
		mediaItemModel.getFriendNews(page, PAGE_SIZE, new DataCallback() {
			@Override
			public void onSuccess(Object object) {
				List<FriendNews> newsList = (List<FriendNews>) object;
				list.addAll(newsList);
				FriendNewsActivity.this.notifyDataSetChanged();
				FriendNewsActivity.this.stopRefreshing();
				pB.setVisibility(View.INVISIBLE);
				if (list == null || list.isEmpty()) {
					tvEmptyLabel.setVisibility(View.VISIBLE);
				} else {
					tvEmptyLabel.setVisibility(View.GONE);
				}
				FriendNewsActivity.this.refreshLastUpdatedLabel();
				// A page with fewer than PAGE_SIZE items is treated as the last one, so pull-up
				// loading is switched off.
				if (newsList.size() < PAGE_SIZE) {
					FriendNewsActivity.this.enablePullUpToRefresh(false);
				}
			}

			@Override
			public void onFailure(String description) {
				// A failed page leaves the list and the empty label untouched; only the refresh
				// indicator and progress bar are reset.
				FriendNewsActivity.this.stopRefreshing();
				pB.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * 页面关闭
	 * 
	 * @param view
	 */
	public void onClick(View view) {
		this.onBackPressed();
	}
}
