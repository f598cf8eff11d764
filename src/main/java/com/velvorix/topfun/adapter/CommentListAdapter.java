/*
 * Fills comment rows. Each row's views are found once, kept in a CommentViewHolder stored as the
 * row tag, and reused when the list recycles the row. The avatar and name views carry the same
 * holder as their tag, so the one shared UserClickListener reads the comment the row shows now and
 * opens UserPostActivity for its user.
 */
package com.velvorix.topfun.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvorix.topfun.R;
import com.velvorix.topfun.activity.BaseActivity;
import com.velvorix.topfun.activity.UserPostActivity;
import com.velvorix.topfun.bean.Comment;
import com.velvorix.topfun.bean.User;
import com.velvorix.topfun.util.TimeFormatter;
import com.velvorix.topfun.view.CircleImageView;

import java.util.ArrayList;

/**
 * 评论列表；头像和名字打开评论者的主页
 */
public class CommentListAdapter extends BaseListAdapter<Comment> {

	/**
	 * One listener serves all rows; it tells them apart only by the clicked view's tag.
	 */
	private final View.OnClickListener userClickListener = new UserClickListener(this);

	public CommentListAdapter(ArrayList<Comment> list, BaseActivity context) {
		super(list, context);
	}

	@Override
	protected View initView(int position, View view, ViewGroup parent) {
		CommentViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.row_comment, parent, false);
			holder = new CommentViewHolder();
			holder.avatar = (CircleImageView) view.findViewById(R.id.civ_row_comment_head);
			holder.nameText = (TextView) view.findViewById(R.id.tv_row_comment_name);
			holder.timeText = (TextView) view.findViewById(R.id.tv_row_comment_time);
			holder.commentText = (TextView) view.findViewById(R.id.tv_row_comment_content);
			// Tags are set only when the row is built; the holder stays with the row, so updating
			// holder.comment is enough for clicks to follow the new comment.
			holder.avatar.setTag(holder);
			holder.avatar.setOnClickListener(userClickListener);
			holder.nameText.setTag(holder);
			holder.nameText.setOnClickListener(userClickListener);
			view.setTag(holder);
		} else {
			holder = (CommentViewHolder) view.getTag();
		}
		Comment comment = list.get(position);
		// Set on every bind, whether the row is new or recycled, so a click on a reused row opens
		// the comment it shows now, not the earlier one.
		holder.comment = comment;
		bitmapUtils.display(holder.avatar, comment.getUser().getIconUrl(), headImageConifg);
		holder.nameText.setText(comment.getUser().getUserName());
		holder.timeText.setText(TimeFormatter.format(comment.getCreatedAt()));
		holder.commentText.setText(comment.getComment());
		return view;
	}

	/**
	 * Reads the clicked view's tag as a CommentViewHolder and opens that comment's user in
	 * UserPostActivity under "targetUser".
	 */
	private static class UserClickListener implements View.OnClickListener {
		final CommentListAdapter adapter;

		UserClickListener(CommentListAdapter adapter) {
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
}
