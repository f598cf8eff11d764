/*
 * Shows the comments of the media item passed in the intent under "item", paging them in from
 * MediaItemModel into a pull-to-refresh list, and lets a logged-in user post a new one. The
 * refresh listeners and loadData share page and listComemnt. Pull-down resets page to 1 and
 * empties the list, pull-up advances page, and every successful load appends. A posted comment is
 * not fetched again: on success, a Comment built locally is inserted at the top of the list.
 */
package com.velvorix.topfun.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvorix.topfun.R;
import com.velvorix.topfun.util.TimeFormatter;
import com.velvorix.topfun.adapter.CommentListAdapter;
import com.velvorix.topfun.bean.Comment;
import com.velvorix.topfun.bean.MediaItem;
import com.velvorix.topfun.bean.User;
import com.velvorix.topfun.model.DataCallback;
import com.velvorix.topfun.model.MediaItemModel;
import com.velvorix.topfun.model.UserModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论Activity
 */
public class CommentActivity extends BaseActivity {

	MediaItemModel		mediaItemModel;
	PullToRefreshListView	lv;
	ArrayList<Comment>	listComemnt;
	CommentListAdapter commentListAdapter;
	/**
	 * The 1-based page that loadData requests next. The refresh listeners move it, and a failed
	 * load steps it back.
	 */
	int					page				= 1;
	User user;
	MediaItem item;
	/**
	 * Set once in onCreate from UserModel.getLoginedUser(). The send button checks this flag, not
	 * the current login state.
	 */
	boolean LocalLoginFlag = false ;
	EditText editText;
	private TextView tvSend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		mediaItemModel = new MediaItemModel(this);
		user = UserModel.getLoginedUser();
		if (user!=null) {
			LocalLoginFlag = true ;
		}else {
			Toast.makeText(this, "您还没有登录不能发表评论。", Toast.LENGTH_SHORT).show();
		}
		item = (MediaItem) getIntent().getSerializableExtra("item");
		// initView must run before the adapter is set because it assigns lv. Its listeners only
		// touch listComemnt and commentListAdapter when fired, which is after both exist.
		initView();
		listComemnt = new ArrayList<Comment>();
		commentListAdapter = new CommentListAdapter(listComemnt, this);
		lv.setAdapter(commentListAdapter);
		// The first load uses page 1. It needs the "item" extra to be non-null, since loadData
		// reads its id.
		loadData();
	}

	private void initView() {
		editText = (EditText) findViewById(R.id.et_comment);
		tvSend = (TextView) findViewById(R.id.tv_comment_send);
		tvSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Comment comment = new Comment() ;
				if (LocalLoginFlag) {
					comment.setUser(user);
					comment.setCreatedAt(TimeFormatter.format(System.currentTimeMillis()));
					// Any non-empty text is accepted, including text that is only whitespace.
					if (editText.getText().toString().length() > 0 ) {
						comment.setComment(editText.getText().toString());
						comment.setMediaItem(item);
						InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
						inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0); 
						// The field stays disabled while the request runs, so the text sent to
						// postComment and the local copy match. Both callbacks enable it again.
						editText.setEnabled(false);
						showLoadingWindow(editText);
						mediaItemModel.postComment(item,editText.getText().toString(),new DataCallback() {
							
							@Override
							public void onSuccess(Object object) {
								dismissLoadingWindow();
								editText.setEnabled(true);
								editText.setText("");
								// Index 0 puts the new comment first. It carries the local time
								// from TimeFormatter, not a timestamp from the server.
								listComemnt.add(0, comment);
								commentListAdapter.notifyDataSetChanged();
								Toast.makeText(CommentActivity.this, "成功发表评论", Toast.LENGTH_SHORT).show();
							}
							
							@Override
							public void onFailure(String description) {
								dismissLoadingWindow();
								editText.setEnabled(true);
								Toast.makeText(CommentActivity.this, description+",发表评论失败", Toast.LENGTH_SHORT).show();
							}
						});
					}else {
						Toast.makeText(CommentActivity.this, "您输入的内容为空，请重新填写评论。", Toast.LENGTH_SHORT).show();;
					}
				}else {
					Toast.makeText(CommentActivity.this, "您还没有登录，请登录后发表评论。", Toast.LENGTH_SHORT).show();
					CommentActivity.this.login();
				}
				
			}
		});
		findViewById(R.id.ic_comment_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv = (PullToRefreshListView) findViewById(R.id.lv_comment);
		// BOTH turns on pull-down (reload) and pull-up (next page).
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { 
				page = 1;
				// The list is cleared before loading so page 1 replaces the existing rows instead
				// of duplicating them. The adapter is notified at once so the rows vanish right
				// away.
				listComemnt.clear();
				commentListAdapter.notifyDataSetChanged();
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// For example, after pages 1 and 2 are shown, page becomes 3 and its rows are
				// appended below them.
				page++;
				loadData();
			}
		});;
	}

	final void loadData() {

		mediaItemModel.getComments(item.getId(), page, new DataCallback() {

			@Override
			public void onSuccess(Object object) {
				// Casts the result to List<Comment>; any other type fails here with
				// ClassCastException.
				List<Comment> list = (List<Comment>) object;
				listComemnt.addAll(list);
				commentListAdapter.notifyDataSetChanged();
				// This is guarded because the first load, started from onCreate, is not a refresh
				// gesture.
				if (lv.isRefreshing()) {
					lv.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(String description) {
				// The failed page is asked for again by the next pull-up.
				if (page > 1) {
					page--;
				}
				if (lv.isRefreshing()) {
					lv.onRefreshComplete();
				}
			}
		});

	}
}
