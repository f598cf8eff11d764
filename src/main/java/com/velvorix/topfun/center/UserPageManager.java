/*
 * Process-wide holder for a UserPageCache of header results keyed by user id. The user page writes
 * each successful result into it and reads the result back when a header request fails.
 */
package com.velvorix.topfun.center;

import com.velvorix.topfun.center.cache.UserPageCache;
import com.velvorix.topfun.center.model.UserPageResult;

/**
 * Manager for user page
 */
public class UserPageManager {

    private static UserPageManager userPageManager;

    private UserPageCache userPageCache = new UserPageCache();

    /**
     * Created lazily on the first call and kept in a static field after that.
     */
    public static UserPageManager getInstance() {
        if (userPageManager == null) {
            userPageManager = new UserPageManager();
        }
        return userPageManager;
    }

    private UserPageManager() {
    }

    public void cacheWithId(String userId, UserPageResult userPageResult) {
        userPageCache.cacheWithId(userId, userPageResult);
    }

    public UserPageResult loadCachedWithId(String userId) {
        return userPageCache.loadCacheWithId(userId);
    }

}
