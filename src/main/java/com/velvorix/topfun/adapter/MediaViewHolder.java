/*
 * Holds a media row's text views, layouts and image views together with the MediaItem shown, a
 * logined flag and an imgUrl string, so a recycled row keeps them all.
 */
package com.velvorix.topfun.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvorix.topfun.bean.MediaItem;

class MediaViewHolder {
	MediaItem mediaItem;
	TextView nameView, timeView, tagNameView, distanceView, likeNumberView, commentNumberView, contentView, linkView;
	RelativeLayout commentNumberLayout, shareLayout;
	ImageView likeView, unlikeView, iconView, bigImageView, subscribeView, shareView;
	LinearLayout upUsersLayout;
	boolean logined;
	String imgUrl;
}
