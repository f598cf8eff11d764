package com.velvorix.topfun.app;

import android.content.Context;

import com.velvorix.topfun.account.AccountManager;

import retrofit.Endpoint;
import retrofit.RestAdapter;

/**
 * Holds what the whole app shares: the application context, the app config, the REST adapter on
 * the API host and the one AccountManager. YLBApplication calls setup first.
 */
public class AppProxy {

    private static final AppProxy instance = new AppProxy();

    private Context context;
    private AppConfig appConfig;
    private RestAdapter restAdapter;
    private AccountManager accountManager;

    public static AppProxy getInstance() {
        return instance;
    }

    public void setup(Context context) {
        this.context = context.getApplicationContext();
        appConfig = new AppConfig(this.context);
        restAdapter = null;
        accountManager = null;
    }

    public Context getContext() {
        return context;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    /**
     * The endpoint reads the API host on every request, so a changed setting takes effect at once.
     */
    public synchronized RestAdapter getRestAdapter() {
        if (restAdapter == null) {
            restAdapter = new RestAdapter.Builder().setEndpoint(new Endpoint() {
                @Override
                public String getUrl() {
                    return appConfig.getApiHostUrl();
                }

                @Override
                public String getName() {
                    return "api";
                }
            }).build();
        }
        return restAdapter;
    }

    /**
     * Created on first use, after setup, because it reads the caches through getContext().
     */
    public synchronized AccountManager getAccountManager() {
        if (accountManager == null) {
            accountManager = new AccountManager(context);
        }
        return accountManager;
    }
}
