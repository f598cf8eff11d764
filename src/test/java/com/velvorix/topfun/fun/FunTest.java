package com.velvorix.topfun.fun;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvorix.topfun.AppTest;
import com.velvorix.topfun.R;
import com.velvorix.topfun.Wait;
import com.velvorix.topfun.bean.MediaItem;
import com.velvorix.topfun.bean.Tag;
import com.velvorix.topfun.bean.User;
import com.velvorix.topfun.model.UserSession;

import org.junit.After;
import org.robolectric.Robolectric;

import java.time.Duration;

import backend.Backend;
import backend.Store;

import static org.robolectric.Shadows.shadowOf;

/** Steps of the second set's screen tests: screens opened and followed, lists waited for, pulled and scrolled. */
public abstract class FunTest extends AppTest {

    static Store store() {
        return Backend.get().store();
    }

    /** Only the seeded posts stay for the next test. */
    @After
    public void seededPostsOnly() {
        synchronized (store()) {
            store().funItems.removeIf(i -> !i.id.matches("m\\d"));
        }
    }

    /** A new account, logged in through the app's own model. */
    static User login() {
        String id = Fun.loggedIn().userId;
        Wait.until(() -> UserSession.getLoginedUser() != null && id.equals(UserSession.getLoginedUser().getId()));
        return UserSession.getLoginedUser();
    }

    static <T extends Activity> T open(Class<T> type, Intent it) {
        return Robolectric.buildActivity(type, it).setup().get();
    }

    /** The screen an activity started last, and the id of the user, tag or post (or the value) in its extra. */
    static String started(Activity a, String extra) {
        Intent it = shadowOf(a).getNextStartedActivity();
        Object v = extra == null ? null : it.getExtras().get(extra);
        return it.getComponent().getShortClassName().replaceFirst(".*\\.", "") + (v == null ? "" : " "
                + (v instanceof User ? ((User) v).getId() : v instanceof Tag ? ((Tag) v).getId()
                : v instanceof MediaItem ? ((MediaItem) v).getId() : v));
    }

    static int count(ListView list) {
        ListAdapter a = list.getAdapter();
        return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static MediaItem item(ListView list, int i) {
        return (MediaItem) list.getAdapter().getItem(i + list.getHeaderViewsCount());
    }

    /** A screen's pull-to-refresh list once it holds n rows. */
    static ListView list(Activity a, int n) {
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.lv_pull_to_refresh)).getRefreshableView();
        Wait.until(() -> count(list) == n);
        idle(100);
        return list;
    }

    /** Row i of a list, scrolled into view. */
    static View row(ListView list, int i) {
        list.setSelection(i);
        idle(100);
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Drags the list down past its top (refresh) or, scrolled to its end, up past its bottom (next page). */
    static void pull(PullToRefreshListView lv, boolean up) {
        ListView list = lv.getRefreshableView();
        if (up) list.setSelection(list.getCount() - 1);
        idle(100);
        long t = SystemClock.uptimeMillis();
        float from = up ? 400 : 50, to = up ? 50 : 400;
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, to, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, to, 0));
    }
}
