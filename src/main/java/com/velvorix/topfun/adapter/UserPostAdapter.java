/*
 * Renders a user's posted media items as feed rows and routes each tap on a row to the matching
 * screen or model call. A row holds the tag, the text, an optional image, a link, a score, like
 * and dislike buttons, a share button and a strip of avatars of the users who liked the item.
 * initView fills a MediaItemViewHolder. setOnClickListener attaches this adapter together with a
 * view tag: a User tag opens that user's posts, and a holder tag is dispatched by view id. Like,
 * dislike and tag subscription update the item and the row at once and then call MediaItemModel.
 * Taps made while logged out open login first. The EventBus handlers for TagEvent and UGCEvent
 * apply changes made on other screens to matching items and redraw.
 */
package com.velvorix.topfun.adapter;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvorix.topfun.R;
import com.velvorix.topfun.util.ShareCallback;
import com.velvorix.topfun.util.TimeFormatter;
import com.velvorix.topfun.activity.BaseActivity;
import com.velvorix.topfun.activity.CommentActivity;
import com.velvorix.topfun.activity.LoginActivity;
import com.velvorix.topfun.activity.MediaListActivity;
import com.velvorix.topfun.activity.ShowBigImageActivity;
import com.velvorix.topfun.activity.SimpleWebViewActivity;
import com.velvorix.topfun.activity.TextDetailActivity;
import com.velvorix.topfun.activity.UserPostActivity;
import com.velvorix.topfun.bean.MediaItem;
import com.velvorix.topfun.bean.Tag;
import com.velvorix.topfun.bean.TagEvent;
import com.velvorix.topfun.bean.UGCEvent;
import com.velvorix.topfun.bean.User;
import com.velvorix.topfun.model.MediaItemModel;
import com.velvorix.topfun.model.UserModel;
import com.velvorix.topfun.model.UserSession;
import com.velvorix.topfun.view.CircleImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UserPostAdapter extends BaseListAdapter<MediaItem> implements
		View.OnClickListener {

	/**
	 * Row width in pixels supplied by the caller. It sets the big image's width, and the height is
	 * three quarters of it: 720 gives 540.
	 */
	private int width;
	private int iconWidth;
	/**
	 * These are compared against MediaItem.getType. Android needs getItemViewType to return 0 to 5
	 * here, because getViewTypeCount is 6.
	 */
	private static final int VALUE_TEXT = 1;
	private static final int VALUE_URL = 2;
	private static final int VALUE_IMAGE = 3;
	private static final int VALUE_MUSIC = 5;
	
	private Intent intent;
	/**
	 * Records which action, like or dislike, was tapped while logged out, and on which item.
	 */
	private Pair<String, MediaItem> currMediaItemAction;
	private static final String ACTION_LIKE = "like";
	private static final String ACTION_DISLIKE = "dislike";
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	private LinearLayout.LayoutParams params;
	private DisplayImageOptions bigImgOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_error).showImageForEmptyUri(R.drawable.ic_error).resetViewBeforeLoading(true)
			.cacheInMemory(true).cacheOnDisk(true).showImageOnFail(R.drawable.ic_error).handler(new Handler())
			.build();
	/**
	 * Avatar options: the default head image is shown while loading, for an empty URI and on
	 * failure, and results are cached in memory and on disk.
	 */
	private DisplayImageOptions headImgOptions = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.ic_head).showImageForEmptyUri(R.drawable.ic_head).resetViewBeforeLoading(true)
	.cacheInMemory(true).cacheOnDisk(true).showImageOnFail(R.drawable.ic_head).handler(new Handler())
	.build();
	
	private MediaItemModel mediaItemModel;
	private UserModel userModel;
	/**
	 * Registering makes the TagEvent and UGCEvent handlers receive posts on the main thread.
	 */
	public UserPostAdapter(List<MediaItem> list, BaseActivity context, int width) {
		super(list, context);
		this.width = width;
		EventBus.getDefault().register(this);
		mediaItemModel = new MediaItemModel(context);
		userModel = new UserModel(context);
	}

	@Override
	public int getViewTypeCount() {
		return 6;
	}

	@Override
	public int getItemViewType(int position) {
		return list.get(position).getType();
	}
	
	/**
	 * Splits the layout's children into avatar views and the other views in between, keeping their
	 * order. It first hides all of them, then shows one avatar per up user, at most 8, each tagged
	 * with its User so a tap opens that user's posts. With 8 or more users a ninth avatar at index
	 * 8 is also shown and tagged with the holder, so onClick dispatches it by view id. For
	 * example, 3 users show avatars 0 to 2, and 10 users show 0 to 7 plus index 8. The layout must
	 * hold enough avatar views for this.
	 */
	public void initUpUsersView(List<User> upUsers, MediaItemViewHolder holder) {
		
		if (upUsers != null && !upUsers.isEmpty()) {
			holder.upUsersLayout.setVisibility(View.VISIBLE);
			List<CircleImageView> upUsersView = new ArrayList<CircleImageView>();
			List<View> rightConers = new ArrayList<View>();
			
			for (int index = 0; index < holder.upUsersLayout.getChildCount(); ++index) {
				View child = holder.upUsersLayout.getChildAt(index);
				
				 if (child instanceof com.velvorix.topfun.view.CircleImageView) {
					 upUsersView.add((CircleImageView) child);
				 } else {
					 rightConers.add(child);
				 }
			}
			
			for (int index = 0; index < upUsersView.size(); ++index) {
				// INVISIBLE rather than GONE keeps each slot's space, so the visible avatars stay
				// in place.
				upUsersView.get(index).setVisibility(View.INVISIBLE);
				if (index < rightConers.size()) {
					rightConers.get(index).setVisibility(View.INVISIBLE);
				}
			}
			
			for (int index = 0; index < upUsers.size() && index < 8; ++index) {
				upUsersView.get(index).setVisibility(View.VISIBLE);
				if (index < rightConers.size()) {
					rightConers.get(index).setVisibility(View.VISIBLE);
				}
				if (upUsers.get(index).getIconUrl() == null) {
					upUsersView.get(index).setImageResource(R.drawable.ic_head);
				} else {
					imageLoader.displayImage(upUsers.get(index).getIconUrl(), upUsersView.get(index), headImgOptions);
				}
				setOnClickListener(upUsersView.get(index), upUsers.get(index));
			}
			if (upUsers.size() >= 8) {
				upUsersView.get(8).setVisibility(View.VISIBLE);
				rightConers.get(7).setVisibility(View.VISIBLE);
				setOnClickListener(upUsersView.get(8), holder);
			}
			
		} else {
			holder.upUsersLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public View initView(int position, View convertView, ViewGroup parent) {

		MediaItem item = list.get(position);
		int type = item.getType();
		MediaItemViewHolder holder = null;
		if (convertView == null) {
			holder = new MediaItemViewHolder();
			
			// Inflating against the parent without attaching it lets the row's layout params
			// apply.
			convertView = LayoutInflater.from(context).inflate(R.layout.row_user_post, parent, false);
			holder.item = item;
			holder.time = (TextView) convertView.findViewById(R.id.tv_row_usertrack_time);
			holder.tagName = (TextView) convertView.findViewById(R.id.tv_row_usertrack_tagname);
			holder.content = (TextView) convertView.findViewById(R.id.tv_row_usertrack_content);
			holder.link = (TextView) convertView.findViewById(R.id.tv_row_usertrack_link);
			holder.bigImage = (ImageView) convertView.findViewById(R.id.ic_row_usertrack_bigImage);
			holder.tagIcon = (ImageView) convertView.findViewById(R.id.iv_row_usertrack_tagname);
			holder.bigImage.setTag(holder);
			holder.bigImage.setOnClickListener(this);
			holder.commentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_row_usertrack_commentnum);
			setOnClickListener(holder.commentLayout, holder);
			holder.commentNumber = (TextView) convertView.findViewById(R.id.tv_row_usertrack_commentnumber);
			holder.upUsersLayout = (LinearLayout) convertView.findViewById(R.id.ll_row_usertrack_commentuser);
			holder.score = (TextView) convertView.findViewById(R.id.tv_row_usertrack_score);
			holder.likeIcon = (ImageView) convertView.findViewById(R.id.ic_row_usertrack_like);
			setOnClickListener(holder.likeIcon, holder);
			holder.unlikeIcon = (ImageView) convertView.findViewById(R.id.ic_row_usertrack_unlike);
			setOnClickListener(holder.unlikeIcon, holder);
			holder.shareIcon = (ImageView) convertView.findViewById(R.id.ic_row_usertrack_share);
			setOnClickListener(holder.shareIcon, holder);
			holder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.rl_row_usertrack_share);
			setOnClickListener(holder.shareLayout, holder);
			// The views are looked up once per inflated row and reused through the holder stored
			// as the view tag.
			switch (item.getType()) {
		
		
		}
		
			convertView.setTag(holder);
		} else {
			holder = (MediaItemViewHolder) convertView.getTag();
			holder.item = item;
		}
		// A recycled holder must point at the item now shown, because every click handler reads
		// holder.item.
		holder.item = item;
		holder.time.setText(TimeFormatter.format(item.getCreatedAt().toString()));
		// The name is wrapped in '#' at both ends and then cut to 15 characters plus "...". For
		// example, "funny" becomes "#funny#", which is short enough to keep, while a 20-character
		// name becomes 22 characters and shows only its first 15.
		String tagName = item.getTag().getTagName().trim();
		if (!tagName.startsWith("#")) {
			tagName = "#" + tagName;
		}
		if (!tagName.endsWith("#")) {
			tagName += "#";
		}
		tagName = tagName.length() > 15 ? tagName.substring(0, 15) + "..." : tagName;
		holder.tagName.setText(tagName);
		if (item.getTag().isSubscribed()) {
			holder.tagIcon.setBackgroundResource(R.drawable.ic_tag_subscribed);
		} else {
			holder.tagIcon.setBackgroundResource(R.drawable.ic_tag_to_subscribe);
		}
		holder.commentNumber.setText(item.getComment() + "");
		holder.score.setText(item.getScore() + "");
		
		setOnClickListener(holder.tagName, holder);
		setOnClickListener(holder.tagIcon, holder);
		
		// The text is cleared when there is no content, so a recycled row does not keep the
		// previous item's text.
		if (item.getContent() != null) {
			holder.content.setText(item.getPlainText());
			setOnClickListener(holder.content, holder);
		} else {
			holder.content.setText("");
		}
		
		// The image row appears when a share URL exists, but the small image URL is the one
		// displayed. The share URL is kept on the holder.
		if (!TextUtils.isEmpty(item.getImgUrlToShare())) {
			ViewGroup.LayoutParams params = holder.bigImage
					.getLayoutParams();
			params.width = width;
			params.height = width * 3 / 4;
			holder.bigImage.setLayoutParams(params);
			holder.bigImage.setVisibility(View.VISIBLE);
			setOnClickListener(holder.bigImage, holder);
			bitmapUtils.display(holder.bigImage, item.getSmallImgUrl(), bigImageConfig);
			holder.imgUrlToShare = item.getImgUrlToShare();
		} else {
			holder.bigImage.setVisibility(View.GONE);
		}
		
		// Listeners are attached again on every bind because a voted item shown earlier in this
		// recycled row may have removed them. They are dropped again when this item is already up
		// or down, so each item takes one vote.
		setOnClickListener(holder.likeIcon, holder);
		setOnClickListener(holder.unlikeIcon, holder);
		if (holder.item.isUped()) {
			holder.likeIcon.setOnClickListener(null);
			holder.unlikeIcon.setOnClickListener(null);
			holder.likeIcon.setImageResource(R.drawable.ic_like_true);
		} else {
			holder.likeIcon.setImageResource(R.drawable.ic_like);
		}
		if (holder.item.isDown()) {
			holder.likeIcon.setOnClickListener(null);
			holder.unlikeIcon.setOnClickListener(null);
			holder.unlikeIcon.setImageResource(R.drawable.ic_unlike_true);
		} else {
			holder.unlikeIcon.setImageResource(R.drawable.ic_unlike);
		}
		
		switch (type) {
		case VALUE_TEXT:

			break;
		// Only URL items show the link and make it clickable to open it in the web view.
		case VALUE_URL:
			holder.link.setVisibility(View.VISIBLE);
			holder.link.setText(item.getLinkUrl().toString().trim());
			setOnClickListener(holder.link, holder);
			break;
		case VALUE_MUSIC:
			
			break;
		case VALUE_IMAGE:
		
			break;
		case R.id.rl_row_usertrack_share:
		case R.id.ic_row_usertrack_share:
			share(item);
			break;
		}
		// The avatar strip is rebuilt on each bind from this item's up users.
		initUpUsersView(item.getUpUsers(), holder);
		
		return convertView;
	}
	
	/**
	 * onClick depends on the view tag to decide the action: a User opens a profile, and a
	 * MediaItemViewHolder is dispatched by view id.
	 */
	private void setOnClickListener(View v, Object tag) {
		v.setOnClickListener(this);
		v.setTag(tag);
	}
	
	private void login() {
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * The share text is the content, a newline, then the share URL. Content over 110 characters is
	 * cut to 110 plus "...", so 150 characters become 113. The image is added only when a share
	 * image URL exists, and ShareCallback receives the item.
	 */
	private void share(MediaItem item) {
		ShareSDK.initSDK(context);
		final OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.icon, context.getString(R.string.app_name));
		oks.setTitle(item.getTag().getTagName());
		String content = item.getContent() == null ? "" : item.getContent();
		if (!TextUtils.isEmpty(content) && content.length() > 110) {
			content = content.substring(0, 110) + "...";
		}
		String urlToShare = item.getShareUrl();
		
		oks.setTitleUrl(urlToShare);
		oks.setText(content + "\n" + urlToShare);
		oks.setUrl(urlToShare);
		if (!TextUtils.isEmpty(item.getImgUrlToShare())) {
			oks.setImageUrl(item.getImgUrlToShare());
		}
		oks.setCallback(new ShareCallback(context, item));
		oks.show(context);
	}
	
	/**
	 * True only when someone is logged in and that user's id equals the given user's id.
	 */
	private boolean isCreatedByMyOwn(User user) {
		return UserSession.getLoginedUser() != null && UserSession.getLoginedUser().getId().equals(user.getId());
	}

	@Override
	public void onClick(View v) {
		
		// User tags come only from the avatars in the strip.
		if (v.getTag() instanceof User) {
			User user = (User) v.getTag();
			Intent intent = new Intent(context, UserPostActivity.class);
			intent.putExtra("targetUser", user);
			context.startActivityWithAnimation(intent);
		} else {
			MediaItemViewHolder holder = (MediaItemViewHolder) v.getTag(); 
			
			if (holder != null) {
				MediaItem item = holder.item;
				// upUsers may be null
				List<User> upUsers = holder.item.getUpUsers();
				// An empty list is attached to the item so the like branch can add the current
				// user to it.
				if (upUsers == null) {
					upUsers = new ArrayList<User>();
					holder.item.setUpUsers(upUsers);
				}
				
				switch (v.getId()) {
				case R.id.tv_row_usertrack_content:
					Intent textDetailIntent = new Intent(context,
							TextDetailActivity.class);
					textDetailIntent.putExtra("item", item);
					context.startActivityWithAnimation(textDetailIntent);
					break;
				case R.id.rl_row_usertrack_commentnum:
				case R.id.tv_row_usertrack_commentnumber:
				case R.id.ic_row_usertrack_likeuser_9:
					Intent commentIntent = new Intent(context, CommentActivity.class);
					commentIntent.putExtra("item", item);
					context.startActivityWithAnimation(commentIntent);
					break;
				case R.id.ic_row_usertrack_bigImage:
					// The share-size image is preferred and the small image is used when it is
					// empty. The small URL is always passed as well.
					Intent showBigImageIntent = new Intent(context,
							ShowBigImageActivity.class);
					showBigImageIntent
							.putExtra(
									"bigImgUrl",
									!TextUtils.isEmpty(item.getImgUrlToShare()) ? item
											.getImgUrlToShare() : item.getSmallImgUrl());
					showBigImageIntent
							.putExtra("smallImgUrl", item.getSmallImgUrl());
					context.startActivityWithAnimation(showBigImageIntent);
					break;
		
				// While logged out this only opens login. Otherwise an item not yet up gets the
				// model call and a higher up count, the score text is read again, the current user
				// is put first in the avatar strip, and both vote buttons stop listening.
				case R.id.ic_row_usertrack_like:
					if (MediaItemModel.getLoginedUser() == null) {
						login();
						currMediaItemAction = new Pair<String, MediaItem>(ACTION_LIKE, item);
					} else {
						if (!item.isUped()) {
							mediaItemModel.upMediaItem(item);
							item.setUp(item.getUp() + 1);
							holder.likeIcon.setImageResource(R.drawable.ic_like_true);
							holder.score.setText(item.getScore() + "");
							holder.item.setUped(true);
							upUsers.add(0, UserModel.getLoginedUser());
							
							initUpUsersView(upUsers, holder);
							notifyDataSetChanged();
							holder.unlikeIcon.setOnClickListener(null);
							holder.likeIcon.setOnClickListener(null);
						}
					}

					break;
				// Dislike needs the item to be neither up nor down. It raises the down count,
				// marks the item as down and disables both buttons.
				case R.id.ic_row_usertrack_unlike:
					if (MediaItemModel.getLoginedUser() == null) {
						login();
						currMediaItemAction = new Pair<String, MediaItem>(ACTION_DISLIKE, item);
					} else {
						if (!item.isDown() && !item.isUped()) {
							
							mediaItemModel.downMediaItem(item);
							item.setDown(item.getDown() + 1);
							holder.unlikeIcon
									.setImageResource(R.drawable.ic_unlike_true);
							holder.score.setText(item.getScore() + "");
							item.setDown(true);
							notifyDataSetChanged();
							holder.likeIcon.setOnClickListener(null);
							holder.unlikeIcon.setOnClickListener(null);
						}
					}
					break;
				case R.id.rl_row_usertrack_share:
				case R.id.ic_row_usertrack_share:
					share(item);
					break;
				
				case R.id.tv_row_usertrack_link:
					Intent intent = new Intent();
					intent.setClass(context, SimpleWebViewActivity.class);
					intent.putExtra("link", item.getLinkUrl());
					context.startActivityWithAnimation(intent);
					break;
				case R.id.tv_row_usertrack_tagname:
					Tag tag = item.getTag();
					Intent tagIntent = new Intent(context, MediaListActivity.class);
					tagIntent.putExtra("tag", tag);
					context.startActivityWithAnimation(tagIntent);
					break;
				// This icon only subscribes and never unsubscribes. The icon and the flag change
				// before the model call, and a short toast confirms.
				case R.id.iv_row_usertrack_tagname:
					
					if (UserModel.getLoginedUser() == null) {
						login();
					} else {

						if (!item.getTag().isSubscribed()) {
							holder.tagIcon.setBackgroundResource(R.drawable.ic_tag_subscribed);
							item.getTag().setSubscribed(true);
							mediaItemModel.subscribeTag(item.getTag());
							Toast.makeText(context, "订阅成功", Toast.LENGTH_SHORT).show();
						}
					}
					break;
	
				}
			}
			
		} 
	}
	
	// Sync the subscription state of the items' tags
	public void onEventMainThread(TagEvent event) {
		// The event tag's own flag is copied, so subscribe and unsubscribe events both apply.
		// Items with no tag are skipped, and every item sharing that tag id is updated.
		for (MediaItem item : list) {
			if (item.getTag() != null &&
				item.getTag().getId().equals(event.tag.getId())) {
				item.getTag().setSubscribed(event.tag.isSubscribed());
			}
			
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Applies likes, dislikes and comments made on other screens to every listed item with the
	 * same id. The isUped and isDown checks skip items already changed by this adapter's own
	 * clicks, so a vote is not counted twice. Each comment event adds one to the count, and a null
	 * mediaItem is ignored.
	 */
	public void onEventMainThread(UGCEvent event) {
		MediaItem targetItem = event.mediaItem;
		if (targetItem != null) {
			for (MediaItem item : list) {
				if (item.getId().equals(targetItem.getId())) {
					if (event.state == UGCEvent.State.liked &&
						!item.isUped()) {
						if (item.getUpUsers() == null) {
							item.setUpUsers(new ArrayList<User>());
						}
						item.getUpUsers().add(UserSession.getLoginedUser());
						item.setUp(item.getUp() + 1);
						item.setUped(true);
					} else if (event.state == UGCEvent.State.disliked &&
						!item.isDown()) {
						item.setDown(true);
						item.setDown(item.getDown() + 1);						
					} else if (event.state == UGCEvent.State.comment) {
						item.setComment(item.getComment() + 1);
					}
				}
			}
			notifyDataSetChanged();
		}
		
	}
}
