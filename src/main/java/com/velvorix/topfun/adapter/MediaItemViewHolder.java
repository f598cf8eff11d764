/*
 * Holds a media item row's texts, icons, comment and share layouts and up-users strip, plus the
 * MediaItem shown and an imgUrlToShare string.
 */
package com.velvorix.topfun.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvorix.topfun.bean.MediaItem;

class MediaItemViewHolder {
	MediaItem item;
	TextView time, tagName, content, link, commentNumber, score;
	ImageView bigImage, tagIcon, likeIcon, unlikeIcon, shareIcon;
	RelativeLayout commentLayout, shareLayout;
	LinearLayout upUsersLayout;
	String imgUrlToShare;
}
