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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
            store().items.add(0, i);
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
        Wait.until(() -> tags.getAdapter().getCount() == 4);
        idle(100);
        tags.getChildAt(2).performClick();
        Wait.until(() -> count(list) == 10 && "p11".equals(item(list, 0).getId()));
        assertEquals("旅行", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, tags.getVisibility());
        for (int n = 0; n < 10; n++) assertEquals("g3", item(list, n).getTag().getId());
        store().items.removeIf(i -> i.id.startsWith("p"));
    }
}
