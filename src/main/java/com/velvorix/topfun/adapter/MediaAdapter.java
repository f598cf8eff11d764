/*
 * Binds a list of MediaItem posts into reusable rows that show the author, time, tag, distance,
 * text, optional image, link, vote counts and up to eight avatars of users who liked the post.
 * initView fills a MediaViewHolder for each row and stores it as the tag of each clickable view,
 * so the single onClick can find the row's current item. Avatar views carry a User tag instead.
 * Likes, dislikes, subscribing and sharing go through MediaItemModel and the share SDK, and the
 * local MediaItem objects are updated at once, followed by notifyDataSetChanged. The adapter
 * registers with EventBus when built, and its onEventMainThread handlers merge tag, vote, comment
 * and login events into the same list; a vote tried while logged out waits in currMediaItemAction
 * until login.
 */
package com.velvorix.topfun.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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

import com.velvorix.topfun.R;
import com.velvorix.topfun.util.ShareCallback;
import com.velvorix.topfun.util.TimeFormatter;
import com.velvorix.topfun.activity.BaseActivity;
import com.velvorix.topfun.activity.CommentActivity;
import com.velvorix.topfun.activity.HomePageActivity;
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
import com.velvorix.topfun.bean.UserEvent;
import com.velvorix.topfun.model.MediaItemModel;
import com.velvorix.topfun.model.UserModel;
import com.velvorix.topfun.model.UserSession;
import com.velvorix.topfun.view.CircleImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子类型:
 * TEXT：文本类型
 * URL：链接类型
 * IMG：图片类型
 * MUSIC：音乐类型
 * 以此字段确定条目的种类，处理不同的数据
 */
public class MediaAdapter extends BaseListAdapter<MediaItem> implements View.OnClickListener {

    private int width;
    private MediaItemModel mediaItemModel;
    /**
     * The vote tapped while logged out, paired with its action name. onClick sets it before
     * opening the login page, and the UserEvent handler uses it and clears it. Only the latest one
     * is kept, so a second logged-out tap replaces the first.
     */
    private Pair<String, MediaItem> currMediaItemAction;
    private static final String ACTION_LIKE = "like";
    private static final String ACTION_DISLIKE = "dislike";

    /**
     * Post type codes as returned by MediaItem.getType(); only VALUE_URL selects extra binding in
     * initView.
     */
    private static final int VALUE_TEXT = 1;
    private static final int VALUE_URL = 2;
    private static final int VALUE_IMAGE = 3;
    private static final int VALUE_MUSIC = 5;
    private int iconWidth;

    public MediaAdapter(List<MediaItem> list, BaseActivity context, int width) {
        super(list, context);
        this.width = width;
        // Registration makes EventBus deliver posted TagEvent, UGCEvent and UserEvent objects to
        // the onEventMainThread methods below, on the main thread.
        EventBus.getDefault().register(this);
        this.mediaItemModel = new MediaItemModel(context);
    }

    /**
     * The view's tag becomes the User itself. onClick reads a User tag as a user; any other view's
     * tag is read as a MediaViewHolder.
     */
    private void setOnClickListener(View view, User targetUser) {
        view.setOnClickListener(this);
        view.setTag(targetUser);
    }

    /**
     * Builds a one-key share dialog. The title is the post's tag name, and the text is the plain
     * text with the share URL on its own line. An image is attached only when the post has one,
     * and ShareCallback receives the outcome.
     */
    private void share(MediaItem mediaItem) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setNotification(R.drawable.icon, context.getString(R.string.app_name));
        oks.setTitle(mediaItem.getTag().getTagName());

        String text = mediaItem.getPlainText();
        // Long text is cut to its first 110 characters and marked with an ellipsis. For example, a
        // 150-character post becomes 110 characters plus "...", 113 in all.
        if (!TextUtils.isEmpty(text) && text.length() > 110) {
            text = text.substring(0, 110) + "...";
        }
        String shareUrl = mediaItem.getShareUrl();
        oks.setTitleUrl(shareUrl);
        oks.setText(text + "\n" + shareUrl);
        oks.setUrl(shareUrl);
        if (!TextUtils.isEmpty(mediaItem.getImgUrlToShare())) {
            oks.setImageUrl(mediaItem.getImgUrlToShare());
        }
        oks.setCallback(new ShareCallback(context, mediaItem));
        oks.show(context);
    }

    /**
     * Opened by the subscribe and vote branches of onClick when no user is logged in.
     */
    private void showLoginPage() {
        Intent i = new Intent();
        i.setClass(context, LoginActivity.class);
        context.startActivity(i);
    }

    @Override
    public int getItemViewType(int position) {
        // The item's raw type code is used as the view type, so every code must stay within 0 to
        // getViewTypeCount() - 1.
        return list.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        // Six slots cover codes 0 through 5, which includes the highest type code, VALUE_MUSIC =
        // 5. A larger code would fall outside the range ListView's recycler accepts.
        return 6;
    }

    /**
     * A null or empty list hides the whole strip. Otherwise the strip's children are split into
     * CircleImageView avatars and other children, which act as markers paired with avatars by
     * index. Everything is hidden first so a recycled row keeps no avatars from its previous item,
     * and then up to eight avatars are filled. Once eight or more users are passed, the layout
     * needs at least nine avatar children and eight markers.
     */
    public void initUpUsersView(List<User> upUsers, MediaViewHolder v) {
        if (upUsers == null || upUsers.isEmpty()) {
            v.upUsersLayout.setVisibility(View.GONE);
            return;
        } else {
            v.upUsersLayout.setVisibility(View.VISIBLE);
        }
        List<View> imageViewInLinearLayout = new ArrayList<>();
        List<View> moreImageFlag = new ArrayList<>();//点赞显示更多标志
        for (int i = 0; i < v.upUsersLayout.getChildCount(); i++) {
            View child = v.upUsersLayout.getChildAt(i);
            if (child instanceof CircleImageView) {
                imageViewInLinearLayout.add(child);
            } else {
                moreImageFlag.add(child);
            }
        }
        for (int i = 0; i < imageViewInLinearLayout.size(); i++) {
            imageViewInLinearLayout.get(i).setVisibility(View.INVISIBLE);
            if (i < moreImageFlag.size()) {
                moreImageFlag.get(i).setVisibility(View.INVISIBLE);
            }
        }

        // Example: three likers make avatars 0 to 2 and markers 0 to 2 visible. Each avatar loads
        // the user's icon, or the default head when the URL is null, and gets the User as its tag
        // so onClick opens that user's posts.
        for (int i = 0; i < upUsers.size() && i < 8; i++) {
            imageViewInLinearLayout.get(i).setVisibility(View.VISIBLE);
            if (i < moreImageFlag.size()) {
                moreImageFlag.get(i).setVisibility(View.VISIBLE);
            }

            if (upUsers.get(i).getIconUrl() == null) {
                ((ImageView) imageViewInLinearLayout.get(i)).setImageResource(R.drawable.ic_head);
            } else
                bitmapUtils.display(imageViewInLinearLayout.get(i), upUsers.get(i).getIconUrl(), headImageConifg);
            setOnClickListener(imageViewInLinearLayout.get(i), upUsers.get(i));
        }

        // With eight or more likers, the ninth avatar and the eighth marker become a "more" entry.
        // Its tag is the holder, not a User, so onClick handles it in the holder branch. With ten
        // likers, avatars 0 to 7 show users 0 to 7 and avatar 8 is this entry.
        if (upUsers.size() >= 8) {
            imageViewInLinearLayout.get(8).setVisibility(View.VISIBLE);
            moreImageFlag.get(7).setVisibility(View.VISIBLE);
            imageViewInLinearLayout.get(8).setTag(v);
            imageViewInLinearLayout.get(8).setOnClickListener(this);
        }
    }

    @Override
    public View initView(int position, View convertView, ViewGroup parent) {
        final MediaItem item = list.get(position);
        int type = item.getType();
        MediaViewHolder v = null;
        // A new row inflates the layout once and caches its child views in the holder. A recycled
        // row takes the holder from its tag and only repoints mediaItem, so every field below must
        // be rebound for each position.
        if (convertView == null) {
            v = new MediaViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.row_medialist, parent, false);
            v.mediaItem = item;
            v.nameView = (TextView) convertView.findViewById(R.id.tv_row_home_name);
            v.timeView = (TextView) convertView.findViewById(R.id.tv_row_home_time);
            v.tagNameView = (TextView) convertView.findViewById(R.id.tv_row_home_tagname);
            v.distanceView = (TextView) convertView.findViewById(R.id.tv_row_media_distance);
            v.likeNumberView = (TextView) convertView.findViewById(R.id.tv_row_home_likenumber);
            v.commentNumberView = (TextView) convertView.findViewById(R.id.tv_row_home_commentnumber);
            v.commentNumberLayout = (RelativeLayout) convertView.findViewById(R.id.rl_row_homepage_commentnum);
            v.contentView = (TextView) convertView.findViewById(R.id.tv_row_home_content);
            v.linkView = (TextView) convertView.findViewById(R.id.tv_row_home_link);
            v.likeView = (ImageView) convertView.findViewById(R.id.ic_row_home_like);
            v.likeView.setTag(v);
            v.likeView.setOnClickListener(this);
            v.unlikeView = (ImageView) convertView.findViewById(R.id.ic_row_home_unlike);
            v.unlikeView.setTag(v);
            v.unlikeView.setOnClickListener(this);
            v.iconView = (ImageView) convertView.findViewById(R.id.ic_row_home_icon);
            v.bigImageView = (ImageView) convertView.findViewById(R.id.ic_row_home_bigImage);
            v.subscribeView = (ImageView) convertView.findViewById(R.id.iv_row_home_tagname);
            v.bigImageView.setTag(v);
            v.bigImageView.setOnClickListener(this);
            v.shareView = (ImageView) convertView.findViewById(R.id.ic_row_home_share);
            v.shareLayout = (RelativeLayout) convertView.findViewById(R.id.rl_row_homepage_share);
            v.shareLayout.setTag(v);
            v.shareLayout.setOnClickListener(this);
            v.shareView.setTag(v);
            v.shareView.setOnClickListener(this);
            v.upUsersLayout = (LinearLayout) convertView.findViewById(R.id.ll_row_home_commentuser);
            item.getType();
            convertView.setTag(v);
        } else {
            v = (MediaViewHolder) convertView.getTag();
            v.mediaItem = item;
        }

        if (UserModel.getLoginedUser() != null) {
            v.logined = true;
        }
        bitmapUtils.display(v.iconView, item.getCreatedBy().getIconUrl(), headImageConifg);
        if (item.getCreatedBy().getUserName() != null) {
            v.nameView.setText(item.getCreatedBy().getUserName());
            v.nameView.setTag(v);
            v.nameView.setOnClickListener(this);
        }
        v.timeView.setText(TimeFormatter.format(item.getCreatedAt().toString()));
        // The tag name is trimmed and gets a '#' on each side that lacks one. For example, "funny"
        // becomes "#funny#", and "#funny" gets only the trailing mark.
        String tagName = item.getTag().getTagName().trim();
        if (!tagName.startsWith("#")) {
            tagName = "#" + tagName;
        }

        if (!tagName.endsWith("#")) {
            tagName += "#";
        }

        v.tagNameView.setText(tagName);
        // The subscription icon is set on every bind because rows are recycled across items.
        if (item.getTag().isSubscribed()) {
            v.subscribeView.setBackgroundResource(R.drawable.ic_tag_subscribed);
        } else {
            v.subscribeView.setBackgroundResource(R.drawable.ic_tag_to_subscribe);
        }

        setOnClickListener(v.iconView, item.getCreatedBy());
        // When there is no distance, the view is INVISIBLE rather than GONE, so it still takes its
        // space in the row.
        if (!TextUtils.isEmpty(item.getDistance())) {
            v.distanceView.setVisibility(View.VISIBLE);
            v.distanceView.setText(item.getDistance());
        } else {
            v.distanceView.setVisibility(View.INVISIBLE);
        }
        v.tagNameView.setTag(v);
        v.tagNameView.setOnClickListener(this);
        v.subscribeView.setTag(v);
        v.subscribeView.setOnClickListener(this);
        v.likeNumberView.setText("" + item.getScore());
        v.commentNumberView.setText("" + item.getComment());
        v.commentNumberView.setTag(v);
        v.commentNumberView.setOnClickListener(this);
        v.commentNumberLayout.setTag(v);
        v.commentNumberLayout.setOnClickListener(this);
        // Vote listeners are attached again on every bind because a recycled row may have lost
        // them for a previously voted item. The checks below remove them again when this item
        // already has a vote.
        v.likeView.setTag(v);
        v.likeView.setOnClickListener(this);
        v.unlikeView.setTag(v);
        v.unlikeView.setOnClickListener(this);
        // An item that is liked or disliked loses both listeners, so the row allows one vote per
        // post. The icons show which vote it was.
        if (v.mediaItem.isUped()) {
            v.likeView.setOnClickListener(null);
            v.unlikeView.setOnClickListener(null);
            v.likeView.setImageResource(R.drawable.ic_like_true);
        } else {
            v.likeView.setImageResource(R.drawable.ic_like);
        }
        if (v.mediaItem.isDown()) {
            v.likeView.setOnClickListener(null);
            v.unlikeView.setOnClickListener(null);
            v.unlikeView.setImageResource(R.drawable.ic_unlike_true);
        } else {
            v.unlikeView.setImageResource(R.drawable.ic_unlike);
        }
        // Text is shown only when content is non-null. Otherwise it is cleared, so a recycled row
        // does not keep the last item's text.
        if (item.getContent() != null) {
            v.contentView.setText(item.getPlainText());
            v.contentView.setTag(v);
            v.contentView.setOnClickListener(this);
        } else {
            v.contentView.setText("");
        }
        // A post with a shareable image shows its small image in the row and keeps the share image
        // URL in the holder. A post without one hides the image view entirely.
        if (!TextUtils.isEmpty(item.getImgUrlToShare())) {
            v.bigImageView.setVisibility(View.VISIBLE);
            v.bigImageView.setTag(v);
            v.bigImageView.setOnClickListener(this);
            bitmapUtils.display(v.bigImageView, item.getSmallImgUrl(), bigImageConfig);
            v.imgUrl = item.getImgUrlToShare();
            bitmapUtils.display(v.iconView, item.getCreatedBy().getIconUrl(), new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView view, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                }

                @Override
                public void onLoadFailed(ImageView view, String uri, Drawable drawable) {
                }

                @Override
                public void onLoading(ImageView view, String uri, BitmapDisplayConfig config, long total, long current) {
                    super.onLoading(view, uri, config, total, current);
                }
            });
        } else {
            v.bigImageView.setVisibility(View.GONE);
        }

        // Only link posts bind the link view, with the URL trimmed and made clickable.
        switch (type) {
            case VALUE_URL: {
                v.linkView.setVisibility(View.VISIBLE);
                v.linkView.setText(item.getLinkUrl().toString().trim());
                v.linkView.setTag(v);
                v.linkView.setOnClickListener(this);
                break;
            }
        }
        // The avatar strip is rebuilt last, from this item's up users.
        initUpUsersView(item.getUpUsers(), v);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by tag type first. A User tag comes from an avatar view and opens that
        // user's posts. Every other view is expected to carry the row's MediaViewHolder and is
        // handled by view id, and a view with no tag is ignored.
        if (v.getTag() instanceof User) {
            User targetUser = (User) v.getTag();
            Intent it = new Intent(context, UserPostActivity.class);
            it.putExtra("targetUser", targetUser);
            context.startActivityWithAnimation(it);
        } else {
            MediaViewHolder holder = (MediaViewHolder) v.getTag();
            if (holder == null) {
                return;
            }
            final MediaItem mediaItem = holder.mediaItem;
            final List<User> upUsers = holder.mediaItem.getUpUsers();
            switch (v.getId()) {
                case R.id.ic_row_home_icon: {
                    Intent it = new Intent(context, UserPostActivity.class);
                    it.putExtra("targetUser", mediaItem.getCreatedBy());
                    context.startActivityWithAnimation(it);
                    break;
                }
                case R.id.tv_row_home_name: {
                    Toast.makeText(context, "加关注", Toast.LENGTH_SHORT).show();
                    break;
                }
                case R.id.tv_row_home_tagname: {
                    // The tag's list opens only when the host is HomePageActivity; anywhere else
                    // the click does nothing.
                    if (context instanceof HomePageActivity) {
                        Tag tag = mediaItem.getTag();
                        Intent it = new Intent(context, MediaListActivity.class);
                        it.putExtra("tag", tag);
                        context.startActivityWithAnimation(it);
                    }
                    break;
                }
                case R.id.iv_row_home_tagname: {
                    // Subscribing requires login, and this branch only ever subscribes. The icon
                    // and flag change before MediaItemModel.subscribe is called, and a click on a
                    // tag that is already subscribed does nothing.
                    if (MediaItemModel.getLoginedUser() == null) {
                        showLoginPage();
                        return;
                    }
                    if (!mediaItem.getTag().isSubscribed()) {
                        holder.subscribeView.setBackgroundResource(R.drawable.ic_tag_subscribed);
                        mediaItem.getTag().setSubscribed(true);
                        mediaItemModel.subscribe(mediaItem.getTag());
                        Toast.makeText(context, "订阅成功", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case R.id.tv_row_home_link: {
                    Intent it = new Intent();
                    it.setClass(context, SimpleWebViewActivity.class);
                    it.setAction(Intent.ACTION_VIEW);
                    it.putExtra("link", mediaItem.getLinkUrl());
                    context.startActivityWithAnimation(it);
                    break;
                }
                case R.id.tv_row_home_content: {
                    Intent it = new Intent(context, TextDetailActivity.class);
                    it.putExtra("item", mediaItem);
                    context.startActivityWithAnimation(it);
                    break;
                }

                case R.id.ic_row_home_bigImage: {
                    Intent it = new Intent(context, ShowBigImageActivity.class);
                    // The viewer gets the big image URL, falling back to the small one when the
                    // big URL is empty, and also the small URL.
                    String bigImgUrl = !TextUtils.isEmpty(mediaItem.getBigImgUrl())
                            ? mediaItem.getBigImgUrl() : mediaItem.getSmallImgUrl();
                    it.putExtra("bigImgUrl", bigImgUrl);
                    it.putExtra("smallImgUrl", mediaItem.getSmallImgUrl());
                    context.startActivityWithAnimation(it);
                    break;
                }
                // The comment count, its layout and the "more" avatar fall through to one branch
                // that opens the comments for this item.
                case R.id.tv_row_home_commentnumber: {
                }
                case R.id.rl_row_homepage_commentnum: {
                }
                case R.id.ic_row_home_likeuser_9: {
                    Intent it = new Intent(context, CommentActivity.class);
                    it.putExtra("item", mediaItem);
                    context.startActivityWithAnimation(it);
                    break;
                }
                // Both share views fall through to share().
                case R.id.ic_row_home_share: {
                }
                case R.id.rl_row_homepage_share: {
                    share(mediaItem);
                    break;
                }
                case R.id.ic_row_home_like: {
                    // A logged-out like opens the login page and remembers the vote.
                    // onEventMainThread(UserEvent) applies it after a successful login or
                    // registration.
                    if (MediaItemModel.getLoginedUser() == null) {
                        showLoginPage();
                        currMediaItemAction = new Pair<String, MediaItem>(ACTION_LIKE, mediaItem);
                        return;
                    }
                    // A like applies only when the item has no vote yet. The server call is made,
                    // the up count rises by one and the current user is put first among the
                    // likers. Then the avatar strip is redrawn and both vote buttons are disabled.
                    if (!mediaItem.isDown() && !mediaItem.isUped()) {
                        mediaItemModel.like(mediaItem);
                        mediaItem.setUp(mediaItem.getUp() + 1);
                        holder.likeView.setImageResource(R.drawable.ic_like_true);
                        holder.likeNumberView.setText("" + mediaItem.getScore());
                        holder.mediaItem.setUped(true);
                        upUsers.add(0, UserModel.getLoginedUser());
                        initUpUsersView(upUsers, holder);
                        notifyDataSetChanged();
                        holder.unlikeView.setOnClickListener(null);
                        holder.likeView.setOnClickListener(null);
                    }
                    break;
                }
                case R.id.ic_row_home_unlike: {
                    if (MediaItemModel.getLoginedUser() == null) {
                        showLoginPage();
                        currMediaItemAction = new Pair<String, MediaItem>(ACTION_DISLIKE, mediaItem);
                        return;
                    }
                    // A dislike is checked against isDown only. setDown is called in both forms:
                    // the int form raises the down count by one and the boolean form marks the
                    // vote. The shown score is read after the count changes.
                    if (!mediaItem.isDown()) {
                        mediaItemModel.dislike(mediaItem);
                        mediaItem.setDown(mediaItem.getDown() + 1);
                        holder.unlikeView.setImageResource(R.drawable.ic_unlike_true);
                        holder.likeNumberView.setText("" + mediaItem.getScore());
                        mediaItem.setDown(true);
                        notifyDataSetChanged();
                        holder.likeView.setOnClickListener(null);
                        holder.unlikeView.setOnClickListener(null);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Copies the subscribed flag from a TagEvent onto every item whose tag has the same id, so all
     * rows of that tag show the same state. Items with no tag are skipped.
     */
    public void onEventMainThread(TagEvent tagEvent) {
        for (MediaItem it : list) {
            if (it.getTag() != null && it.getTag().getId().equals(tagEvent.tag.getId())) {
                it.getTag().setSubscribed(tagEvent.tag.isSubscribed());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Merges a vote or comment made elsewhere into the item with the same id. A like or dislike is
     * counted only when the item does not already carry that vote, so an event for a vote this
     * adapter already applied is not counted twice. A comment event always adds one. A liker added
     * here goes to the end of the list, whereas a like from onClick goes first.
     */
    public void onEventMainThread(UGCEvent ugcEvent) {
        MediaItem mediaItem = ugcEvent.mediaItem;
        if (mediaItem == null) {
            return;
        }

        for (MediaItem it : list) {
            if (it.getId().equals(mediaItem.getId())) {
                if (ugcEvent.state == UGCEvent.State.liked && !it.isUped()) {
                    it.getUpUsers().add(UserSession.getLoginedUser());
                    it.setUped(true);
                    it.setUp(it.getUp() + 1);
                } else if (ugcEvent.state == UGCEvent.State.disliked && !it.isDown()) {
                    it.setDown(true);
                    it.setDown(it.getDown() + 1);
                } else if (ugcEvent.state == UGCEvent.State.comment) {
                    it.setComment(it.getComment() + 1);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * After registration or local login succeeds, the vote held in currMediaItemAction is sent
     * once and then cleared. The count rises and the model call is made only if the item lacks
     * that vote, but the flag is set either way. Any action other than ACTION_LIKE is treated as a
     * dislike.
     */
    public void onEventMainThread(UserEvent userEvent) {
        if (userEvent.currState == UserEvent.State.registerSuccess
                || userEvent.currState == UserEvent.State.loginLocalSuccess) {
            if (currMediaItemAction != null) {
                MediaItem mediaItem = currMediaItemAction.second;
                if (ACTION_LIKE.equals(currMediaItemAction.first)) {
                    if (!mediaItem.isUped()) {
                        mediaItem.setUp(mediaItem.getUp() + 1);
                        mediaItemModel.like(mediaItem);
                    }
                    mediaItem.setUped(true);
                } else {
                    if (!mediaItem.isDown()) {
                        mediaItem.setDown(mediaItem.getDown() + 1);
                        mediaItemModel.dislike(mediaItem);
                    }
                    mediaItem.setDown(true);
                }
                notifyDataSetChanged();
                currMediaItemAction = null;
            }
        }
    }
}
