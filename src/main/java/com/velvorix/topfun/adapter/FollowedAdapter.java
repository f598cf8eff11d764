/*
 * Shows TargetUser rows for followed users, with a button styled by favType, and handles taps on
 * the row, the button and a confirm dialog. initView binds a FollowedViewHolder and tags the row
 * and the button with it, so onClick can find the user. Tapping the row opens that user's posts.
 * Tapping the button sends a follow request for favType 0 or 2, or opens the confirm dialog for 1
 * or 3; followUser and cancelFollow send their requests through UserModel. The callbacks map
 * favType explicitly and redraw the list.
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

public class FollowedAdapter extends BaseListAdapter<TargetUser> implements
		View.OnClickListener {
	/**
	 * Holds the most recently shown confirm dialog, so either dialog button can dismiss it.
	 */
	private CancelFollowDialog cancelFollowDialog;
	private UserModel model;

	public FollowedAdapter(List<TargetUser> data, BaseActivity context) {
		super(data, context);
		model = new UserModel(context);
	}

	/**
	 * The holder tag is how onClick and the recycled branch of initView get back to the row's
	 * user.
	 */
	private void setOnClickListener(View view, FollowedViewHolder holder) {
		view.setOnClickListener(this);
		view.setTag(holder);
	}

	@Override
	protected View initView(int position, View view, ViewGroup parent) {
		FollowedViewHolder holder = null;
		TargetUser data = this.getItem(position);
		if (view == null) {
			view = inflater.inflate(R.layout.row_targetuser, null);
			holder = new FollowedViewHolder();
			holder.avatar = (CircleImageView) view
					.findViewById(R.id.civ_head_row_fans);
			holder.nameText = (TextView) view
					.findViewById(R.id.tv_name_row_targetuser);
			holder.favText = (TextView) view
					.findViewById(R.id.tv_favType_row_targetuser);
			holder.signText = (TextView) view
					.findViewById(R.id.tv_sign_row_targetuser);
		} else {
			// The holder was tagged on this view by the setOnClickListener call on an earlier
			// bind.
			holder = (FollowedViewHolder) view.getTag();
		}
		// The holder is rebound every time, so onClick always sees the user at this position.
		holder.user = data;
		setOnClickListener(view, holder);
		bitmapUtils.display(holder.avatar, data.iconUrl, headImageConifg);
		holder.nameText.setText(data.userName);
		holder.signText.setText(data.sign);
		setOnClickListener(holder.favText, holder);
		// Gray styling marks favType 3 and 1; blue with the follow prompt marks 0 and 2.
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
		FollowedViewHolder holder = (FollowedViewHolder) v.getTag();
		switch (v.getId()) {
		case R.id.rl_row_fans:
			User user = holder.user.convert();
			Intent intent = new Intent();
			intent.setClass(context, UserPostActivity.class);
			intent.putExtra("targetUser", user);
			context.startActivityWithAnimation(intent);
			break;
		case R.id.tv_favType_row_targetuser:
			if (holder.user.favType == 2
					|| holder.user.favType == 0) {
				// A favType of 0 or 2 follows right away, while 1 or 3 must be confirmed in the
				// dialog before unfollowing.
				followUser(holder.user);
			} else if (holder.user.favType == 3
					|| holder.user.favType == 1) {
				cancelFollowDialog = new CancelFollowDialog(context,
						R.layout.dialog_cancel_follow);
				// The dialog's buttons are tagged with this holder, so the confirm case below
				// unfollows the right user.
				View view = cancelFollowDialog.show(v);
				setOnClickListener(
						view.findViewById(R.id.tv_cancelfollow_dialog_follow_fans),
						holder);
				setOnClickListener(
						view.findViewById(R.id.tv_cancel_dialog_follow_fans),
						holder);
			}
			break;
		case R.id.tv_cancelfollow_dialog_follow_fans:
			// With no break here, the confirm case falls through and also dismisses the dialog.
			cancelFollow(holder.user);
		case R.id.tv_cancel_dialog_follow_fans:
			cancelFollowDialog.dismiss();
			break;
		}

	}

	/**
	 * The callback keeps the TargetUser itself, so the state change lands on that item even if the
	 * row's holder is later rebound to another position.
	 */
	private void cancelFollow(TargetUser user) {
		model.cancelFollowUser(user.userId, new CancelFollowCallback(this, user));
	}

	private void followUser(TargetUser user) {
		model.followUser(user.userId, new FollowCallback(this, user));
	}

	/**
	 * On success maps favType 1 to 0 and 3 to 2 and leaves other values untouched. The list is
	 * redrawn in every success case, and failures are ignored.
	 */
	private static final class CancelFollowCallback extends DataCallback {
		final FollowedAdapter adapter;
		final TargetUser user;

		CancelFollowCallback(FollowedAdapter adapter, TargetUser user) {
			super();
			this.adapter = adapter;
			this.user = user;
		}

		@Override
		public final void onSuccess(Object object) {
			switch (user.favType) {
			case 1:
				user.favType = 0;
				break;
			case 3:
				user.favType = 2;
				break;
			}
			adapter.notifyDataSetChanged();
		}

		@Override
		public final void onFailure(String message) {
		}
	}

	/**
	 * On success maps favType 0 to 1 and 2 to 3, e.g. a user at 2 becomes 3 and the button turns
	 * gray. Other values stay unchanged, the list is redrawn, and failures do nothing.
	 */
	private static final class FollowCallback extends DataCallback {
		final FollowedAdapter adapter;
		final TargetUser user;

		FollowCallback(FollowedAdapter adapter, TargetUser user) {
			super();
			this.adapter = adapter;
			this.user = user;
		}

		@Override
		public final void onSuccess(Object object) {
			switch (user.favType) {
			case 0:
				user.favType = 1;
				break;
			case 2:
				user.favType = 3;
				break;
			}
			adapter.notifyDataSetChanged();
		}

		@Override
		public final void onFailure(String message) {
		}
	}
}
