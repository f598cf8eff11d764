/*
 * Holds the home screen's assortment list in a lazily created singleton. When first built, it
 * loads the cached copy and registers for account events. After that, each login requests a fresh
 * list from the network. A non-empty result replaces the copy held in memory and is written back
 * to the cache. getAssortMents returns whatever is held at the moment, which before any successful
 * fetch is simply what the cache loader returned.
 */
package com.velvorix.topfun.home;

import android.text.TextUtils;

import com.velvorix.topfun.account.Account;
import com.velvorix.topfun.account.AccountManagerListener;
import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.home.cache.HomeDataCache;
import com.velvorix.topfun.home.model.AssortMentResult;
import com.velvorix.topfun.home.service.HomeDataService;

public class HomeDataManager {

    private HomeDataService homeDataService;

    private static HomeDataManager homeDataManager;

    private HomeDataCache homeDataCache;

    private AssortMentResult assortMents;
    
    private AccountManagerListenerImpl impl;

    public static HomeDataManager getInstance() {
        if (homeDataManager == null) {
            homeDataManager = new HomeDataManager();
        }
        return homeDataManager;
    }

    private HomeDataManager() {
        homeDataService = AppProxy.getInstance().getRestAdapter().create(HomeDataService.class);
        homeDataCache = new HomeDataCache();
        assortMents = homeDataCache.loadCachedAssort();
        impl = new AccountManagerListenerImpl();
        AppProxy.getInstance().getAccountManager().addListener(impl);
    }

    public void loadAssortFromNet() {
        // Without a logged-in user id, no request is made; the login listener calls this again
        // once a user logs in. Any network error is swallowed.
        if (!TextUtils.isEmpty(AppProxy.getInstance().getAccountManager().getUserId()))
            homeDataService.getAllAssort(AppProxy.getInstance().getAccountManager().getUserId()).subscribe(result -> updateAssortMents(result), e -> {

            });

    }

    public void updateAssortMents(AssortMentResult result) {
        // A null or empty result is ignored, so an empty fetch leaves both the previous list and
        // the cache untouched.
        if (result != null && result.results != null && result.results.size() != 0) {
            this.assortMents = result;
            homeDataCache.cacheAssort(result);
        }
    }

    public AssortMentResult getAssortMents() {
        return assortMents;
    }

    public HomeDataCache getHomeDataCache() {
        return homeDataCache;
    }
    
    private class AccountManagerListenerImpl implements AccountManagerListener {

        @Override
        public void onAccountLogin(Account account) {
            // This goes through getInstance, which returns the already-built manager that
            // registered this listener.
            HomeDataManager.getInstance().loadAssortFromNet();
        }

        @Override
        public void onAccountLogout() {

        }

        @Override
        public void onAccountUpdate(Account account) {

        }
    }
}
