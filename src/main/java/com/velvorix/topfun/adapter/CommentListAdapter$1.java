package com.velvorix.topfun.adapter;

import android.content.Intent;
import android.view.View;

import com.velvorix.topfun.activity.UserPostActivity;
import com.velvorix.topfun.bean.User;

/**
 * Reads the clicked view's tag as a CommentViewHolder and opens that comment's user in
 * UserPostActivity under "targetUser".
 */
class CommentListAdapter$1 implements View.OnClickListener {
	final CommentListAdapter adapter;

	CommentListAdapter$1(CommentListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		CommentViewHolder holder = (CommentViewHolder) v.getTag();
		User user = holder.comment.getUser();
		Intent intent = new Intent(adapter.context, UserPostActivity.class);
		intent.putExtra("targetUser", user);
		adapter.context.startActivityWithAnimation(intent);
	}
}
