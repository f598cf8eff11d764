/*
 * Holds a tag row's icon, name text and add image, plus the Tag that row shows.
 */
package com.velvorix.topfun.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.velvorix.topfun.bean.Tag;
import com.velvorix.topfun.view.CircleImageView;

class SubscribeViewHolder {
	CircleImageView iconView;
	TextView tagNameView;
	ImageView addView;
	Tag tag;
}
