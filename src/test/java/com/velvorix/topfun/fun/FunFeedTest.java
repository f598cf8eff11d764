package com.velvorix.topfun.fun;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvorix.topfun.R;
import com.velvorix.topfun.Wait;
import com.velvorix.topfun.activity.HomePageActivity;
import com.velvorix.topfun.bean.MediaItem;

import android.content.Intent;
import android.webkit.WebView;

import com.velvorix.topfun.activity.MediaListActivity;
import com.velvorix.topfun.activity.ShowBigImageActivity;
import com.velvorix.topfun.activity.SimpleWebViewActivity;
import com.velvorix.topfun.activity.TextDetailActivity;
import com.velvorix.topfun.bean.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashSet;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FunFeedTest extends FunTest {

    static MediaItem item(ListView list, int i) {
        return (MediaItem) list.getAdapter().getItem(i + list.getHeaderViewsCount());
    }

    static int count(ListView list) {
        ListAdapter a = list.getAdapter();
        return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void hubShowsGuideFeedPagesAndFiltersByTag() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        assertEquals("GuideActivity", next(home));
        idle(10_000);
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("1.3.0"));
        PullToRefreshListView lv = home.findViewById(R.id.lv_pull_to_refresh);
        ListView list = lv.getRefreshableView();
        Wait.until(() -> count(list) == 4);
        assertEquals("m1", item(list, 0).getId());

        // 12 more posts: pull-down shows the newest first page, pull-up the rest
        for (int n = 0; n < 12; n++) {
            Store.Item i = new Store.Item();
            i.id = "p" + n;
            i.userId = "1002";
            i.tagId = "g3";
            i.type = 1;
            i.content = "post " + n;
            i.createdAt = "2016-01-01 00:00:00";
            synchronized (store()) {
                store().funItems.add(0, i);
            }
        }
        pull(lv, false);
        Wait.until(() -> count(list) == 10 && "p11".equals(item(list, 0).getId()));
        pull(lv, true);
        Wait.until(() -> count(list) == 16);
        assertEquals("m4", item(list, 15).getId());

        // the title opens the tags; picking one shows its posts only
        home.findViewById(R.id.tv_title).performClick();
        ListView tags = home.findViewById(R.id.tag_list_view);
        assertEquals(View.VISIBLE, tags.getVisibility());
        Wait.until(() -> tags.getAdapter().getCount() >= 4);
        idle(100);
        tags.getChildAt(2).performClick();
        Wait.until(() -> count(list) == 10 && "p11".equals(item(list, 0).getId()));
        assertEquals("旅行", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, tags.getVisibility());
        for (int n = 0; n < 10; n++) assertEquals("g3", item(list, n).getTag().getId());
    }

    static ListView feed(HomePageActivity home) {
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.lv_pull_to_refresh)).getRefreshableView();
        idle(500);
        Wait.until(() -> count(list) > 3);
        return list;
    }

    static Store.Item stored(String id) {
        return store().funItems.stream().filter(i -> i.id.equals(id)).findFirst().get();
    }

    @Test
    public void rowActions() throws Exception {
        User me = login();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        ListView list = feed(home);
        next(home);

        int m4 = store().funItems.indexOf(stored("m4"));
        View row = row(list, m4);
        int score = item(list, m4).getScore();
        row.findViewById(R.id.ic_row_home_like).performClick();
        assertEquals("" + (score + 1), ((TextView) row(list, m4).findViewById(R.id.tv_row_home_likenumber)).getText().toString());
        assertEquals(View.VISIBLE, row(list, m4).findViewById(R.id.ll_row_home_commentuser).getVisibility());
        Wait.until(() -> stored("m4").ups.contains(me.getId()));
        row = row(list, 0);
        score = item(list, 0).getScore();
        row.findViewById(R.id.ic_row_home_unlike).performClick();
        assertEquals("" + (score - 1), ((TextView) row(list, 0).findViewById(R.id.tv_row_home_likenumber)).getText().toString());
        Wait.until(() -> stored("m1").downs.contains(me.getId()));

        row(list, 0).findViewById(R.id.iv_row_home_tagname).performClick();
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
        Wait.until(() -> store().funTags.containsKey(me.getId()) && store().funTags.get(me.getId()).contains("g1"));

        row(list, 0).findViewById(R.id.rl_row_homepage_share).performClick();
        idle(10);
        assertEquals("分享成功：搞笑", ShadowToast.getTextOfLatestToast());

        row(list, 0).findViewById(R.id.ic_row_home_icon).performClick();
        Intent it = shadowOf(home).getNextStartedActivity();
        assertEquals("1001", ((User) it.getSerializableExtra("targetUser")).getId());

        row(list, 0).findViewById(R.id.tv_row_home_content).performClick();
        it = shadowOf(home).getNextStartedActivity();
        TextDetailActivity detail = Robolectric.buildActivity(TextDetailActivity.class, it).setup().get();
        WebView web = detail.findViewById(R.id.wv_text_detail);
        Wait.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals(stored("m1").content, shadowOf(web).getLastLoadDataWithBaseURL().data);

        int m3 = store().funItems.indexOf(stored("m3"));
        row(list, m3).findViewById(R.id.tv_row_home_link).performClick();
        it = shadowOf(home).getNextStartedActivity();
        SimpleWebViewActivity link = Robolectric.buildActivity(SimpleWebViewActivity.class, it).setup().get();
        assertEquals("http://cdn.example/cache.html", shadowOf((WebView) link.findViewById(R.id.wv_text_detail)).getLastLoadedUrl());

        int m2 = store().funItems.indexOf(stored("m2"));
        row(list, m2).findViewById(R.id.ic_row_home_bigImage).performClick();
        it = shadowOf(home).getNextStartedActivity();
        assertEquals("http://cdn.example/item-m2.jpg", it.getStringExtra("bigImgUrl"));
        Robolectric.buildActivity(ShowBigImageActivity.class, it).setup();
    }

    @Test
    public void guestLikeAsksForLoginThenCounts() throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        ListView list = feed(home);
        next(home);
        row(list, 0).findViewById(R.id.ic_row_home_like).performClick();
        assertEquals("LoginActivity", next(home));

        User me = login();
        Wait.until(() -> stored("m1").ups.contains(me.getId()));
    }

    @Test
    public void menuRowsOpenTheirScreensAndAGuestLogsIn() throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        next(home);
        home.findViewById(R.id.ic_home_openmenu).performClick();
        assertTrue(home.findViewById(R.id.rl_DY).isShown());
        for (int id : new int[]{R.id.rl_Post, R.id.rl_trends, R.id.rl_DY, R.id.rl_followed, R.id.rl_fans}) {
            ShadowToast.reset();
            home.findViewById(id).performClick();
            assertEquals("LoginActivity", next(home));
        }
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());

        User me = login();
        synchronized (store()) {
            store().funTags.put(me.getId(), new LinkedHashSet<>(Arrays.asList("g1", "g2")));
            store().funFollows.put(me.getId(), new LinkedHashSet<>(Arrays.asList("1001", "1002")));
            store().funFollows.computeIfAbsent("1001", k -> new LinkedHashSet<>()).add(me.getId());
        }
        home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        idle(500);
        assertEquals(me.getUserName(), ((TextView) home.findViewById(R.id.tv_menu_name)).getText().toString());
        home.findViewById(R.id.ic_home_openmenu).performClick();
        TextView tags = home.findViewById(R.id.tv_DY_number);
        Wait.until(() -> tags.getVisibility() == View.VISIBLE);
        assertEquals("2", tags.getText().toString());
        assertEquals("2", ((TextView) home.findViewById(R.id.tv_followed_number)).getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.tv_fans_number)).getText().toString());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.tv_Post_number).getVisibility());
        String[] screens = {"UserPostActivity", "FriendNewsActivity", "SubscribedActivity", "FollowedActivity",
                "FansActivity", "SettingActivity", "AboutActivity"};
        int[] rows = {R.id.rl_Post, R.id.rl_trends, R.id.rl_DY, R.id.rl_followed, R.id.rl_fans, R.id.rl_Setting, R.id.rl_Care};
        next(home);
        for (int n = 0; n < rows.length; n++) {
            home.findViewById(rows[n]).performClick();
            Intent it = shadowOf(home).getNextStartedActivity();
            assertTrue(it.getComponent().getClassName().endsWith(screens[n]));
            if (n == 0) assertEquals(me.getId(), ((User) it.getSerializableExtra("targetUser")).getId());
            if (n == 4) assertEquals(me.getId(), it.getStringExtra("targetUserId"));
        }
    }

    @Test
    public void tagOfARowOpensItsFeed() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        ListView list = feed(home);
        next(home);
        row(list, 0).findViewById(R.id.tv_row_home_tagname).performClick();
        MediaListActivity tagFeed = Robolectric.buildActivity(MediaListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("搞笑", ((TextView) tagFeed.findViewById(R.id.tv_title_medialist)).getText().toString());
        ListView tagList = ((PullToRefreshListView) tagFeed.findViewById(R.id.lv_pull_to_refresh)).getRefreshableView();
        Wait.until(() -> count(tagList) > 0);
        for (int n = 0; n < count(tagList); n++) assertEquals("g1", item(tagList, n).getTag().getId());
        assertEquals(store().funItems.stream().filter(i -> i.tagId.equals("g1")).count(), count(tagList));
    }
}
