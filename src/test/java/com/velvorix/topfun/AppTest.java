package com.velvorix.topfun;

import android.os.Looper;
import android.view.MotionEvent;

import com.velvorix.topfun.view.RefreshListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in backend runs, and the app's singletons start afresh for
 * each test as they would in a new process (Robolectric keeps static fields between tests).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final String[] SINGLETONS = {
            "dialog.hometown.HomeTownManager", "config.ConfigManager", "share.ShareManager",
            "search.SearchManager", "interest.InterestManager", "center.UserPageManager",
            "home.HomeDataManager", "home.WebJumpHelper", "login.tool.RegisterHelper",
            "login.thirdparty.ThirdPartyLoginManager"};

    @Before
    public void freshApp() throws Exception {
        backend.Backend.get();
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName("com.velvorix.topfun." + name);
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // The second set's static session and request queue, and the event bus with its subscribers.
        for (Field field : com.velvorix.topfun.model.UserSession.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) continue;
            field.setAccessible(true);
            if (field.get(null) instanceof com.android.volley.RequestQueue) ((com.android.volley.RequestQueue) field.get(null)).stop();
            field.set(null, field.getType() == boolean.class ? Boolean.FALSE : null);
        }
        Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** A list's own rows, without its header and footers. */
    protected static int rows(RefreshListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Drags the list to its last row and lets its load-more start. */
    protected static void scrollToEnd(RefreshListView list) {
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
