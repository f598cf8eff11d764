/*
 * Renders FriendNews entries as feed rows with the author's avatar and name, an action label, a
 * time, an optional thumbnail and a summary line, and routes taps to other screens. initView binds
 * a FriendNewsViewHolder and registers this adapter, with the holder as tag, on the avatar, the
 * name, the summary, the row and the thumbnail when it is shown. actionType decides both what the
 * summary shows and where a tap on the row or summary leads: 10 uses favUser, 20 to 23 use item,
 * and 30 uses tag. onClick reads the holder from the tapped view and starts the matching activity.
 */
package com.velvorix.topfun.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvorix.topfun.R;
import com.velvorix.topfun.activity.BaseActivity;
import com.velvorix.topfun.activity.MediaListActivity;
import com.velvorix.topfun.activity.ShowBigImageActivity;
import com.velvorix.topfun.activity.TextDetailActivity;
import com.velvorix.topfun.activity.UserPostActivity;
import com.velvorix.topfun.bean.FriendNews;
import com.velvorix.topfun.util.TimeFormatter;
import com.velvorix.topfun.view.CircleImageView;

import java.util.List;

public class FriendNewsAdapter extends BaseListAdapter implements
		View.OnClickListener {

	public FriendNewsAdapter(List<FriendNews> data, BaseActivity context) {
		super(data, context);
	}

	private void setOnClickListener(View view, FriendNewsViewHolder holder) {
		view.setOnClickListener(this);
		view.setTag(holder);
	}

	/**
	 * The base class is used without a type argument, so this cast gives initView a typed
	 * FriendNews.
	 */
	@Override
	public FriendNews getItem(int position) {
		return (FriendNews) super.getItem(position);
	}

	@Override
	protected View initView(int position, View view, ViewGroup parent) {
		FriendNewsViewHolder holder = null;
		FriendNews data = this.getItem(position);
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.row_friendnews,
					null);
			holder = new FriendNewsViewHolder();
			holder.avatar = (CircleImageView) view
					.findViewById(R.id.civ_friendnews_head);
			holder.actionText = (TextView) view
					.findViewById(R.id.tv_friendnews_action);
			holder.abstractionText = (TextView) view
					.findViewById(R.id.tv_friendnews_abstraction);
			holder.timeText = (TextView) view
					.findViewById(R.id.tv_friendnews_time);
			holder.nameText = (TextView) view
					.findViewById(R.id.tv_friendnews_name);
			holder.imageView = (ImageView) view
					.findViewById(R.id.iv_friendnews);
			// This tags only new views; the setOnClickListener calls below tag them again on every
			// bind.
			view.setTag(holder);
		} else {
			holder = (FriendNewsViewHolder) view.getTag();

		}
		holder.news = data;
		bitmapUtils.display(holder.avatar, data.user.iconUrl, headImageConifg);
		setOnClickListener(holder.avatar, holder);
		// The thumbnail needs both hasImg and a non-empty small URL; otherwise GONE collapses its
		// space and no listener is added.
		if (data.hasImg() && !TextUtils.isEmpty(data.item.getSmallImgUrl())) {
			holder.imageView.setVisibility(View.VISIBLE);
			bitmapUtils
					.display(holder.imageView, data.item.getSmallImgUrl(), bigImageConfig);
			setOnClickListener(holder.imageView, holder);
		} else {
			holder.imageView.setVisibility(View.GONE);
		}
		holder.timeText.setText(TimeFormatter.format(data.createdAt));
		holder.nameText.setText(data.user.userName);
		holder.actionText.setText(data.getAction());
		setOnClickListener(holder.nameText, holder);
		setOnClickListener(holder.abstractionText, holder);
		setOnClickListener(view, holder);
		// 10 shows favUser's name, 20 to 23 the item's plain text, and 30 the tag name wrapped in
		// # signs, so a tag named X reads #X#.
		switch (data.actionType) {
		case 10:
			holder.abstractionText.setText(data.favUser.userName);
			break;
		case 20:
		case 21:
		case 22:
		case 23:
			holder.abstractionText.setText(data.item.getPlainText());
			break;
		case 30:
			holder.abstractionText.setText("#" + data.tag.getTagName() + "#");
			break;
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		FriendNewsViewHolder holder = (FriendNewsViewHolder) v.getTag();
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_row_friendnews:
		case R.id.tv_friendnews_abstraction:
			// This uses the same grouping as initView: 10 opens favUser's posts, 20 to 23 the item
			// detail, and 30 the tag's media list.
			switch (holder.news.actionType) {
			case 10:
				intent.setClass(context, UserPostActivity.class);
				intent.putExtra("targetUser", holder.news.favUser.convert());
				context.startActivityWithAnimation(intent);
				break;
			case 20:
			case 21:
			case 22:
			case 23:
				intent.setClass(context, TextDetailActivity.class);
				// The news tag is attached to the item before it goes into the intent, so the
				// detail screen gets both in one extra.
				holder.news.item.setTag(holder.news.tag);
				intent.putExtra("item", holder.news.item);
				context.startActivityWithAnimation(intent);
				break;
			case 30:
				intent.setClass(context, MediaListActivity.class);
				intent.putExtra("tag", holder.news.tag);
				context.startActivityWithAnimation(intent);
				break;
			}
			break;
		// The avatar and the name both open the posts of the news author rather than of favUser.
		case R.id.civ_friendnews_head:
		case R.id.tv_friendnews_name:
			intent.setClass(context, UserPostActivity.class);
			intent.putExtra("targetUser", holder.news.user.convert());
			context.startActivityWithAnimation(intent);
			break;
		case R.id.iv_friendnews:
			Intent showbigImgIntent = new Intent(context,
					ShowBigImageActivity.class);
			intent.setClass(context, ShowBigImageActivity.class);
			// The big URL is used when it is non-empty, otherwise the small URL; the small URL is
			// also sent separately.
			showbigImgIntent
					.putExtra(
							"bigImgUrl",
							!TextUtils.isEmpty(holder.news.item.getBigImgUrl()) ? holder.news.item.getBigImgUrl()
									: holder.news.item.getSmallImgUrl());
			showbigImgIntent.putExtra("smallImgUrl",
					holder.news.item.getSmallImgUrl());
			context.startActivityWithAnimation(showbigImgIntent);
			break;
		}
	}
}
