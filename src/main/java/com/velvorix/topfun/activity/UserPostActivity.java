/*
 * Shows one user's profile header and their posts as a paged pull-to-refresh list. onCreate
 * registers with EventBus and reads the "targetUser" extra. It then builds the views, loads the
 * first page of posts and, in a separate request, the user's counts and follow state; both replies
 * fill views created in initViews. The header's action button opens the post-type dialog on the
 * logged-in user's own page and follows the user on anyone else's. While the activity is open,
 * MediaItemEvent messages put an uploading post at the top of the list and update it when its
 * upload completes.
 */
package com.velvorix.topfun.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvorix.topfun.R;
import com.velvorix.topfun.adapter.UserPostAdapter;
import com.velvorix.topfun.bean.MediaItem;
import com.velvorix.topfun.bean.MediaItemEvent;
import com.velvorix.topfun.bean.TargetUser;
import com.velvorix.topfun.bean.User;
import com.velvorix.topfun.model.DataCallback;
import com.velvorix.topfun.model.UserModel;
import com.velvorix.topfun.model.UserSession;
import com.velvorix.topfun.view.CircleImageView;
import com.velvorix.topfun.view.PostTypeDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UserPostActivity extends BaseListActivity {

    private User user;
    private UserModel model;
    private PostTypeDialog postTypeDialog;

    private int height;
    /**
     * Screen width in pixels, read in initViews and passed to each UserPostAdapter made here.
     */
    int width;//屏幕宽度

    TextView tvUps;
    TextView tvFans;
    TextView tvName;
    TextView tvAction;

    private CircleImageView civUser;
    TextView tvEmptyLabel;
    ProgressBar progressBar;

    TargetUser targetUser;
    /**
     * Backing list shared by every adapter this activity creates. clearData empties it, and each
     * page reply appends to it.
     */
    List<MediaItem> listMedia = new ArrayList<MediaItem>();

    private void initViews() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;

        tvEmptyLabel = (TextView) findViewById(R.id.tv_empty_label);
        postTypeDialog = new PostTypeDialog(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        initListView();

        UserPostAdapter adapter = new UserPostAdapter(listMedia, this, width);
        setAdapter(adapter);

        // The header is inflated with no parent and added to the inner ListView, so it scrolls
        // with the posts. Its TextViews are therefore looked up on the header, not on the
        // activity.
        View header = getLayoutInflater().inflate(R.layout.row_user_post_header, null);
        getListView().getRefreshableView().addHeaderView(header);

        tvFans = (TextView) header.findViewById(R.id.tv_fans_usertrack_head);
        tvUps = (TextView) header.findViewById(R.id.tv_ups_usertrack_head);
        tvName = (TextView) header.findViewById(R.id.tv_name_usertrack_head);
        tvAction = (TextView) header.findViewById(R.id.tv_action_usertrack_head);

        // On the logged-in user's own page the action label is fixed here. For anyone else it is
        // set later from the follow state in loadUserInfo.
        if (isMySelf()) {
            tvAction.setText("发表帖子");
        }

        civUser = (CircleImageView) header.findViewById(R.id.ic_user_usertrack_head);
        bitmapUtils.display(civUser, user.getIconUrl());
        config.setLoadFailedDrawable(getResources().getDrawable(R.drawable.ic_head));
        config.setLoadingDrawable(getResources().getDrawable(R.drawable.ic_head));
    }

    /**
     * True only when a user is logged in, a target user is set and their two ids are equal. If
     * either user is null, the result is false.
     */
    final boolean isMySelf() {
        User mUser = UserSession.getLoginedUser();
        if (mUser != null && user != null && user.getId().equals(mUser.getId())) {
            return true;
        }

        return false;
    }

    private void loadUserInfo() {
        model.getTargetUserInfo(user.getId(), new DataCallback() {
            @Override
            public void onSuccess(Object result) {
                targetUser = (TargetUser) result;

                tvName.setText(targetUser.userName);
                // Each count is joined to "" to turn the int into a String, because setText with a
                // bare int reads it as a resource id.
                tvUps.setText("" + targetUser.up);
                tvFans.setText("" + targetUser.fans);

                if (!isMySelf()) {
                    tvAction.setText(targetUser.getFavType());
                    // favType 1 and 3 are drawn grey; these are the states a follow moves to.
                    // States 0 and 2 keep the default color and are the only ones onClick lets the
                    // user follow.
                    if (targetUser.favType == 1 || targetUser.favType == 3) {
                        tvAction.setTextColor(Color.parseColor("#a9a9a9"));
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }

    @Override
    protected void clearData() {
        listMedia.clear();
    }

    @Override
    protected void loadData(int page) {
        model.getTargetUserPost(user.getId(), page, PAGE_SIZE, new DataCallback() {

            @Override
            public void onSuccess(Object result) {
                List<MediaItem> mList = (List<MediaItem>) result;

                // A new adapter is made when the list is empty or no adapter is set. The current
                // adapter is unregistered from EventBus before it is replaced.
                if (listMedia.isEmpty() || getAdapter() == null) {
                    listMedia.addAll(mList);
                    EventBus.getDefault().unregister(getAdapter());
                    UserPostAdapter adapter = new UserPostAdapter(listMedia, UserPostActivity.this, width);
                    setAdapter(adapter);
                } else {
                    listMedia.addAll(mList);
                    notifyDataSetChanged();
                }

                progressBar.setVisibility(View.INVISIBLE);
                getListView().setVisibility(View.VISIBLE);
                stopRefreshing();
                // A reply shorter than PAGE_SIZE ends pull-up loading. For example, with a page
                // size of 20, a reply of 12 posts means no further pages are requested.
                if (mList.size() < PAGE_SIZE) {
                    enablePullUpToRefresh(false);
                }

                // The empty label is checked against the list after appending, so it shows when
                // the first page comes back empty.
                if (listMedia == null || listMedia.isEmpty()) {
                    tvEmptyLabel.setVisibility(View.VISIBLE);
                } else {
                    tvEmptyLabel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
                progressBar.setVisibility(View.INVISIBLE);
                stopRefreshing();
            }
        });
    }

    public void onClick(View v) {
        // On the user's own page this opens the post-type dialog. For another user, a follow is
        // sent only when the follow state is loaded and is 0 or 2, and a viewer who is not logged
        // in is sent to login instead.
        if (v.getId() == R.id.ll_action_user_track_head) {
            if (isMySelf()) {
                postTypeDialog.show(v);
            } else {
                if (targetUser != null && (targetUser.favType == 0 || targetUser.favType == 2)) {
                    if (UserSession.getLoginedUser() == null) {
                        login();
                    } else {
                        model.followUser(user.getId(), new DataCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                // A successful follow moves favType up by one (0 to 1, or 2 to 3)
                                // and raises the fan count by one, e.g. from 10 to 11. The header
                                // is updated in place without a reload.
                                targetUser.favType = targetUser.favType + 1;
                                targetUser.fans = targetUser.fans + 1;
                                tvFans.setText("" + targetUser.fans);
                                tvAction.setText(targetUser.getFavType());
                                tvAction.setTextColor(Color.parseColor("#a9a9a9"));
                            }

                            @Override
                            public void onFailure(String message) {

                            }
                        });
                    }
                }
            }
        } else if (v.getId() == R.id.rl_fans_num_row_user_post_header) {
            // Tapping the fan count opens FansActivity with this user's id. Any other clicked view
            // goes back.
            Intent intent = new Intent();
            intent.setClass(this, FansActivity.class);
            intent.putExtra("targetUserId", user.getId());
            startActivityWithAnimation(intent);
        } else {
            onBackPressed();
        }
    }

    public void onClickShare(View v) {
        postTypeDialog.onClick(v, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_post);
        // Registering here lets EventBus deliver MediaItemEvent to onEventMainThread. onDestroy
        // unregisters both this activity and the current adapter.
        EventBus.getDefault().register(this);
        user = (User) getIntent().getSerializableExtra("targetUser");
        model = new UserModel(this);

        initViews();
        // Posts and profile info are fetched as two separate requests, and their replies can
        // arrive in either order.
        loadData(currPage);
        loadUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(getAdapter());
    }

    /**
     * EventBus calls this method on the main thread, so it can touch views directly. Events for
     * items with an empty or missing tempId are ignored.
     */
    public void onEventMainThread(MediaItemEvent event) {
        MediaItem mi = event.mediaItem;
        if (!TextUtils.isEmpty(mi.tempId)) {
            // For an uploading item, the list is first searched for the same tempId. This way,
            // repeated events for one upload insert it only once, at position 0, and hide the
            // empty label.
            if (event.currState == MediaItemEvent.State.uploading) {
                boolean exists = false;
                for (MediaItem item : listMedia) {
                    if (mi.tempId.equals(item.tempId)) {
                        exists = true;
                        break;
                    }
                }

                if (!exists) {
                    tvEmptyLabel.setVisibility(View.INVISIBLE);
                    listMedia.add(0, mi);
                    notifyDataSetChanged();
                }

            } else if (event.currState == MediaItemEvent.State.complete) {
                // On completion, if the list holds an entry with the same tempId, the event item's
                // tempId is cleared. The list is redrawn whether or not a match was found.
                for (MediaItem item : listMedia) {
                    if (mi.tempId.equals(item.tempId)) {
                        mi.tempId = null;
                        break;
                    }
                }
                notifyDataSetChanged();
            }
        }
    }
}
