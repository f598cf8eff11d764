/*
 * Holds a tag row's avatar, name text, action icon and the Tag it shows.
 */
package com.velvorix.topfun.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.velvorix.topfun.bean.Tag;
import com.velvorix.topfun.view.CircleImageView;

class TagViewHolder {
	CircleImageView avatar;
	TextView tagName;
	ImageView actionIcon;
	Tag tag;
}
