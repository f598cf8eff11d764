package com.velvorix.topfun.fun;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvorix.topfun.AppTest;
import com.velvorix.topfun.bean.User;
import com.velvorix.topfun.model.UserSession;

import org.junit.Before;

import java.lang.reflect.Field;
import java.time.Duration;

import backend.Backend;
import backend.Store;
import de.greenrobot.event.EventBus;

import static org.robolectric.Shadows.shadowOf;

/** Base of the second set's tests: a fresh EventBus (screens of earlier tests stay registered on the old one). */
public abstract class FunTest extends AppTest {

    @Before
    public void freshBus() throws Exception {
        set(EventBus.class, "defaultInstance", null);
    }

    static void set(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    static Store store() {
        return Backend.get().store();
    }

    /** A new user in the backend, logged in the way UserModel.login's success does. */
    static User login(String name) throws Exception {
        Store.User u = new Store.User();
        u.userId = "u" + System.nanoTime();
        u.nickname = name;
        store().users.put(u.userId, u);
        String userId = u.userId;
        User user = new User();
        user.setId(userId);
        user.setUserName(u.nickname);
        user.setIconUrl(u.iconUrl);
        user.platform = "local";
        set(UserSession.class, "currentUser", user);
        set(UserSession.class, "userId", userId);
        set(UserSession.class, "userName", u.nickname);
        set(UserSession.class, "loggedIn", true);
        return user;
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
