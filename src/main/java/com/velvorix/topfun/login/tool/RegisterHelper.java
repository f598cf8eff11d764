/*
 * Lazily creates one shared RegisterHelper whose job is to build Retrofit adapters for
 * registration calls, each aimed at the configured API host with full request logging.
 */
package com.velvorix.topfun.login.tool;

import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.login.RegisterRequestIntercepor;
import com.velvorix.topfun.login.model.RegisterToken;

import retrofit.RestAdapter;

public class RegisterHelper {

    private static RegisterHelper helper;

    public RegisterHelper() {

    }

    public static RegisterHelper getHelper() {
        if (helper == null) {
            helper = new RegisterHelper();
        }
        return helper;
    }

    /**
     * A new adapter is built on every call, so each one's interceptor carries the specific
     * RegisterToken passed in.
     */
    public RestAdapter getRestAadpter(RegisterToken token) {
        return  new RestAdapter.Builder()
                .setEndpoint(AppProxy.getInstance().getAppConfig().getApiHostUrl())
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setRequestInterceptor(new RegisterRequestIntercepor(token))
                .build();
    }

}
