/*
 * Holds one fan row's views and the TargetUser that row shows.
 */
package com.velvorix.topfun.adapter;

import android.widget.TextView;

import com.velvorix.topfun.bean.TargetUser;
import com.velvorix.topfun.view.CircleImageView;

class FansViewHolder {
	CircleImageView avatar;
	TextView nameText, favText, signText;
	TargetUser user;
}
