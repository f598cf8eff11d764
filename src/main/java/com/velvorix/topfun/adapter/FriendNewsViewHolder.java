/*
 * Holds one friend-news row's avatar, four texts and image, plus the FriendNews that row shows.
 */
package com.velvorix.topfun.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.velvorix.topfun.bean.FriendNews;
import com.velvorix.topfun.view.CircleImageView;

class FriendNewsViewHolder {
	CircleImageView avatar;
	TextView actionText, abstractionText, timeText, nameText;
	ImageView imageView;
	FriendNews news;
}
