package com.velvorix.topfun;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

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
    }
}
