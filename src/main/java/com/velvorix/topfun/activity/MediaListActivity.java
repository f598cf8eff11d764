/*
 * Lists the media items for one tag passed in the intent, page by page, through the
 * pull-to-refresh list that BaseListActivity provides. onCreate reads the tag, creates the model
 * and the shared dataList, builds the views, then loads the first page. Each page is appended to
 * dataList and the adapter is notified. A share dialog opens from the title bar.
 */
package com.velvorix.topfun.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velvorix.topfun.R;
import com.velvorix.topfun.adapter.MediaAdapter;
import com.velvorix.topfun.bean.MediaItem;
import com.velvorix.topfun.bean.Tag;
import com.velvorix.topfun.model.DataCallback;
import com.velvorix.topfun.model.MediaItemModel;
import com.velvorix.topfun.view.PostTypeDialog;

import java.util.ArrayList;
import java.util.List;

public class MediaListActivity extends BaseListActivity {

	private Tag currTag;
	private MediaItemModel model;
	private TextView tvTitle;
	private PostTypeDialog shareDialog;
	ProgressBar pbMain;

	List<MediaItem> dataList;

	private void initViews() {
		pbMain = (ProgressBar) findViewById(R.id.pb_medialist);
		tvTitle = (TextView) findViewById(R.id.tv_title_medialist);
		tvTitle.setText(currTag.getTagName());

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		shareDialog = new PostTypeDialog(this);
		// The full screen width in pixels goes to the adapter as the picture width.
		int pictureWidth = metrics.widthPixels;

		initListView();
		setAdapter(new MediaAdapter(dataList, this, pictureWidth));

	}

	@Override
	protected void clearData() {
		dataList.clear();
	}

	@Override
	protected void loadData(int page) {
		// Loads by tag id with PAGE_SIZE items per page; both callbacks hide the progress bar and
		// stop the refresh indicator.
		model.loadList(currTag.getId(), currPage, PAGE_SIZE,
				new DataCallback() {

					@Override
					public void onSuccess(Object result) {
						List<MediaItem> list = (List<MediaItem>) result;
						pbMain.setVisibility(View.INVISIBLE);
						getListView().setVisibility(View.VISIBLE);
						dataList.addAll(list);
						notifyDataSetChanged();
						stopRefreshing();
						// A short page means nothing follows: with PAGE_SIZE 10, a page of 7 items
						// turns pull-up loading off.
						if (list == null || list.size() < PAGE_SIZE) {
							enablePullUpToRefresh(false);
						}
					}

					@Override
					public void onError(String errorMsg) {
						Toast.makeText(MediaListActivity.this, errorMsg,
								Toast.LENGTH_SHORT).show();
						MediaListActivity.this.pbMain.setVisibility(View.INVISIBLE);
						stopRefreshing();
					}
				});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ic_back:
			finish();
			break;
		case R.id.ic_medialist_share:
			shareDialog.show(findViewById(R.id.rl_home_mian));
			break;
		}
	}

	public void onClickShare(View view) {
		shareDialog.onClick(view, currTag);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medialist_for_tag);

		currTag = (Tag) getIntent().getSerializableExtra("tag");
		model = new MediaItemModel(this);
		dataList = new ArrayList<MediaItem>();

		// initViews needs currTag for the title and dataList for the adapter, so both are set
		// above first.
		initViews();
		loadData(currPage);

	}

}
