package com.velvorix.topfun.fun;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvorix.topfun.AppTest;
import com.velvorix.topfun.Wait;
import com.velvorix.topfun.bean.User;
import com.velvorix.topfun.model.UserSession;

import org.junit.After;

import java.time.Duration;

import backend.Backend;
import backend.Store;

import static org.robolectric.Shadows.shadowOf;

/** Steps of the hub's and posting tests: screens started, the looper run on, lists pulled and scrolled. */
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
    /** Row i of a list, scrolled into view. */
    static View row(ListView list, int i) {
        list.setSelection(i);
        idle(100);
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    static String next(Activity activity) {
        android.content.Intent i = shadowOf(activity).getNextStartedActivity();
        return i == null ? null : i.getComponent().getShortClassName().replaceFirst(".*\\.", "");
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
