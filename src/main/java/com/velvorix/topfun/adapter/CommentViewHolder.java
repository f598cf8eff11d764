package com.velvorix.topfun.adapter;

import android.widget.TextView;

import com.velvorix.topfun.bean.Comment;
import com.velvorix.topfun.view.CircleImageView;

/**
 * Holds the views of one comment row and the comment it shows, which CommentListAdapter's clicks
 * read.
 */
class CommentViewHolder {
	Comment comment;
	CircleImageView avatar;
	TextView nameText, timeText, commentText;
}
