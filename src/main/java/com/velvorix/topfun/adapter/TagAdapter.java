/*
 * Shows a list of Tag rows with a subscribe toggle, and keeps each row's subscription flag in step
 * with events on the default EventBus. initView binds a TagViewHolder to each row and stores it as
 * the view tag, so onClick can get the Tag back from the clicked view. Tapping the icon does one
 * of three things: it subscribes at once, it opens a confirm dialog to unsubscribe, or, when
 * nobody is logged in, it opens login and remembers the tag in tagToSubscribe. The UserEvent
 * handler subscribes that remembered tag after login or registration succeeds, and the TagEvent
 * handler updates the matching entry and redraws.
 */
package com.velvorix.topfun.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvorix.topfun.R;
import com.velvorix.topfun.activity.BaseActivity;
import com.velvorix.topfun.activity.LoginActivity;
import com.velvorix.topfun.activity.MediaListActivity;
import com.velvorix.topfun.activity.SubscribedActivity;
import com.velvorix.topfun.bean.Tag;
import com.velvorix.topfun.bean.TagEvent;
import com.velvorix.topfun.bean.UserEvent;
import com.velvorix.topfun.model.MediaItemModel;
import com.velvorix.topfun.view.CancelFollowDialog;
import com.velvorix.topfun.view.CircleImageView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class TagAdapter extends BaseListAdapter<Tag> implements
		View.OnClickListener {

	/**
	 * Created on each unsubscribe tap and shared with the confirm and cancel branches of onClick,
	 * which dismiss it.
	 */
	private CancelFollowDialog dialog;
	/**
	 * Tag tapped while logged out. It is held until a successful login or registration UserEvent,
	 * and any subscribed or unsubscribed TagEvent clears it.
	 */
	private Tag tagToSubscribe;
	private MediaItemModel mediaItemModel;
	public TagAdapter(List<Tag> list, BaseActivity context) {
		super(list, context);
		mediaItemModel = new MediaItemModel(context);
		// Registration lets both onEventMainThread methods receive TagEvent and UserEvent posts on
		// the main thread.
		EventBus.getDefault().register(this);
	}
	
	private void login() {
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected View initView(int position, View view, ViewGroup parent) {
		TagViewHolder holder = null;
		// Only a freshly inflated row does the view lookups; a recycled row takes its holder back
		// from the view tag.
		if (view == null) {
			holder = new TagViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.row_tag, null);
			holder.avatar = (CircleImageView) view.findViewById(R.id.ic_row_tag);
			holder.tagName = (TextView) view.findViewById(R.id.tv_tagname_row_tag);
			holder.actionIcon = (ImageView) view.findViewById(R.id.ic_act_row_tag);
			holder.actionIcon.setOnClickListener(this);
			// The icon carries the whole holder, not just the Tag, so onClick can change that
			// icon's image as well as reach the Tag.
			holder.actionIcon.setTag(holder);
			view.setTag(holder);
		} else {
			holder = (TagViewHolder) view.getTag();
		}
		holder.tag = list.get(position);
		if (list.get(position).getIconUrl() != null) {
			bitmapUtils.display(holder.avatar, list.get(position).getIconUrl());
		}
		holder.tagName.setText(list.get(position).getTagName().trim());
		
		// The icon always mirrors the current flag, so a recycled row never keeps the previous
		// tag's state.
		if (list.get(position).isSubscribed()) {
			holder.actionIcon.setImageResource(R.drawable.ic_row_subscribe_true);
		} else {
			holder.actionIcon.setImageResource(R.drawable.ic_row_subscribe_false);
		}
		
		holder.tag = list.get(position);
		holder.actionIcon.setOnClickListener(this);
		holder.actionIcon.setTag(holder);
		// A click on the row itself reads the holder set as the view tag when the row was created.
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {

		// The meaning of the view tag depends on the view: rows and icons carry a TagViewHolder,
		// and the dialog's confirm view carries a Tag.
		Object tag = v.getTag();

		switch (v.getId()) {
		case R.id.fl_row_tag:

			Tag selectedTag = ((TagViewHolder) tag).tag;

			// Inside SubscribedActivity a row tap opens that tag's media list. Anywhere else the
			// Tag is posted on the bus for another subscriber to act on.
			if (context instanceof SubscribedActivity) {
				Intent intent = new Intent(context, MediaListActivity.class);
				intent.putExtra("tag", selectedTag);
				context.startActivityWithAnimation(intent);
			} else {

				EventBus.getDefault().post(selectedTag);
			}
			break;
		case R.id.ic_act_row_tag:

			TagViewHolder holder = (TagViewHolder) tag;

			// When logged out, the tag is remembered so the UserEvent handler can subscribe it
			// once login succeeds.
			if (MediaItemModel.getLoginedUser() == null) {
				login();
				tagToSubscribe = holder.tag;
			} else {

				// The icon and the local flag change at once, without waiting for the model call
				// to finish.
				if (!holder.tag.isSubscribed()) {
					holder.actionIcon
							.setImageResource(R.drawable.ic_row_subscribe_true);
					mediaItemModel.subscribeTag(holder.tag);
					holder.tag.setSubscribed(true);

				} else {
					// The dialog is anchored at the icon. The confirm view carries the Tag, and
					// both buttons route back into this same onClick.
					dialog = new CancelFollowDialog(context, R.layout.dialog_cancel_subscribe);
					View dialogView = dialog.show(holder.actionIcon);
					View confirmView = dialogView.findViewById(R.id.tv_cancel_subscribe_dialog);
					confirmView.setTag(holder.tag);
					confirmView.setOnClickListener(this);
					dialogView.findViewById(R.id.tv_cancel_dialog).setOnClickListener(this);

				}
			}
			break;
			case R.id.tv_cancel_subscribe_dialog:
				Tag cancelSubscribeTag = (Tag)v.getTag();
				// Here only the model is told. In this file the row's flag turns false only in the
				// unsubscribed TagEvent handler.
				mediaItemModel.unsubscribeTag(cancelSubscribeTag);
				dialog.dismiss();
				break;
			case R.id.tv_cancel_dialog:
				dialog.dismiss();
				break;
		}
	}
	
	/**
	 * Each branch marks the first list tag whose id equals the event's tag id, so getId must be
	 * non-null for every listed tag. Other actions are ignored.
	 */
	public void onEventMainThread(TagEvent event) {
		
		if (event.action == TagEvent.Action.subscribed) {
			for (Tag tag : list) {
				if (tag.getId().equals(event.tag.getId())) {
					tag.setSubscribed(true);
					break;
				}
			}
			tagToSubscribe = null;
			notifyDataSetChanged();
		}else if(event.action == TagEvent.Action.unsubscribed){
			for (Tag tag : list) {
				if (tag.getId().equals(event.tag.getId())) {
					tag.setSubscribed(false);
					break;
				}
			}
			tagToSubscribe = null;
			notifyDataSetChanged();
		}
	} 
	
	/**
	 * Either successful state completes a subscribe tapped while logged out. tagToSubscribe stays
	 * set until a TagEvent clears it.
	 */
	public void onEventMainThread(UserEvent event) {
		if (event.currState == UserEvent.State.registerSuccess
				||
			event.currState == UserEvent.State.loginLocalSuccess) {
			if (tagToSubscribe != null) {
				mediaItemModel.subscribeTag(tagToSubscribe);
			}
		} 
	}
}
