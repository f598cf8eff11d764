/*
 * Binds TargetUser rows (avatar, name, sign and a follow-state button) into list views and handles
 * their taps. initView fills a FansViewHolder, tags the row and the button with it, and registers
 * the adapter as their click listener, so onClick can recover the user from whichever view was
 * tapped. Tapping the row opens that user's posts. Tapping the button either sends a follow
 * request or, for favType 3, opens a confirm dialog whose buttons carry the same holder. The
 * request callbacks shift favType on the holder's user and redraw the list.
 */
package com.velvorix.topfun.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvorix.topfun.R;
import com.velvorix.topfun.activity.BaseActivity;
import com.velvorix.topfun.activity.UserPostActivity;
import com.velvorix.topfun.bean.TargetUser;
import com.velvorix.topfun.bean.User;
import com.velvorix.topfun.model.DataCallback;
import com.velvorix.topfun.model.UserModel;
import com.velvorix.topfun.view.CancelFollowDialog;
import com.velvorix.topfun.view.CircleImageView;

import java.util.List;

public class FansAdapter extends BaseListAdapter<TargetUser> implements
		View.OnClickListener {
	/**
	 * Holds the last confirm dialog opened; both dialog-button cases in onClick dismiss whichever
	 * dialog this holds.
	 */
	private CancelFollowDialog disfollowDialog;
	private UserModel model;

	public FansAdapter(List<TargetUser> data, BaseActivity context) {
		super(data, context);
		model = new UserModel(context);
	}

	/**
	 * Tagging with the holder is what lets onClick, and the recycled branch of initView, read it
	 * back with getTag.
	 */
	private void setOnClickListener(View view, FansViewHolder holder) {
		view.setOnClickListener(this);
		view.setTag(holder);
	}

	@Override
	protected View initView(int position, View view, ViewGroup parent) {
		FansViewHolder holder = null;
		TargetUser data = this.getItem(position);
		if (view == null) {
			view = inflater.inflate(R.layout.row_targetuser, null);
			holder = new FansViewHolder();
			holder.avatar = (CircleImageView) view
					.findViewById(R.id.civ_head_row_fans);
			holder.nameText = (TextView) view
					.findViewById(R.id.tv_name_row_targetuser);
			holder.favText = (TextView) view
					.findViewById(R.id.tv_favType_row_targetuser);
			holder.signText = (TextView) view
					.findViewById(R.id.tv_sign_row_targetuser);
		} else {
			// A recycled row already carries its holder, tagged by the setOnClickListener call
			// below on an earlier bind.
			holder = (FansViewHolder) view.getTag();
		}
		// Rebinding on every call keeps the holder on this position's user, which onClick and the
		// callbacks read.
		holder.user = data;
		setOnClickListener(view, holder);
		bitmapUtils.display(holder.avatar, data.iconUrl, headImageConifg);
		holder.nameText.setText(data.userName);
		holder.signText.setText(data.sign);
		setOnClickListener(holder.favText, holder);
		// favType picks the button look: 3 and 1 get the gray outline, while 0 and 2 get the blue
		// outline with the follow prompt.
		switch (data.favType) {
		case 3:
			holder.favText.setBackgroundResource(R.drawable.bg_round_corner_line_gray);
			holder.favText.setTextColor(context.getResources().getColor(
					R.color.gray_bounds));
			holder.favText.setText("互相关注");
			break;
		case 0:
		case 2:
			holder.favText.setBackgroundResource(R.drawable.bg_round_corner_line_blue);
			holder.favText.setTextColor(context.getResources().getColor(
					R.color.blue));
			holder.favText.setText("+关注");
			break;
		case 1:
			holder.favText.setBackgroundResource(R.drawable.bg_round_corner_line_gray);
			holder.favText.setTextColor(context.getResources().getColor(
					R.color.gray_bounds));
			holder.favText.setText("已关注");
			break;
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		FansViewHolder holder = (FansViewHolder) v.getTag();
		switch (v.getId()) {
		case R.id.rl_row_fans:
			User user = holder.user.convert();
			Intent intent = new Intent();
			intent.setClass(context, UserPostActivity.class);
			intent.putExtra("targetUser", user);
			context.startActivityWithAnimation(intent);
			break;
		case R.id.tv_favType_row_targetuser:
			// Only 0 and 2 send a follow request, and 3 asks for confirmation first; with favType
			// 1 the tap does nothing.
			if (holder.user.favType == 2
					|| holder.user.favType == 0) {
				model.followUser(holder.user.userId, new FollowCallback(this, holder));
			} else if (holder.user.favType == 3) {
				disfollowDialog = new CancelFollowDialog(context,
						R.layout.dialog_cancel_follow);
				// show returns the dialog's content view, whose two buttons are wired here with
				// the same holder so the next onClick knows which user is meant.
				View view = disfollowDialog.show(v);
				setOnClickListener(
						view.findViewById(R.id.tv_cancelfollow_dialog_follow_fans),
						holder);
				setOnClickListener(
						view.findViewById(R.id.tv_cancel_dialog_follow_fans),
						holder);
			}
			break;
		case R.id.tv_cancelfollow_dialog_follow_fans:
			// There is no break, so after the request is sent control falls into the next case and
			// the dialog closes on confirm as well as on cancel.
			model.cancelFollowUser(holder.user.userId, new CancelFollowCallback(this, holder));
		case R.id.tv_cancel_dialog_follow_fans:
			disfollowDialog.dismiss();
			break;
		}

	}

	/**
	 * On success raises favType by one (0 becomes 1, 2 becomes 3) and redraws the list; a failure
	 * leaves the state as it was.
	 */
	private static final class FollowCallback extends DataCallback {
		final FansAdapter adapter;
		final FansViewHolder holder;

		FollowCallback(FansAdapter adapter, FansViewHolder holder) {
			super();
			this.adapter = adapter;
			this.holder = holder;
		}

		@Override
		public final void onSuccess(Object object) {
			holder.user.favType++;
			adapter.notifyDataSetChanged();
		}

		@Override
		public final void onFailure(String message) {
		}
	}

	/**
	 * On success lowers favType by one, so a confirmed unfollow turns 3 into 2, then redraws the
	 * list; failures change nothing.
	 */
	private static final class CancelFollowCallback extends DataCallback {
		final FansAdapter adapter;
		final FansViewHolder holder;

		CancelFollowCallback(FansAdapter adapter, FansViewHolder holder) {
			super();
			this.adapter = adapter;
			this.holder = holder;
		}

		@Override
		public final void onSuccess(Object object) {
			holder.user.favType--;
			adapter.notifyDataSetChanged();
		}

		@Override
		public final void onFailure(String message) {
		}
	}
}
