/*
 * Retrofit interceptor that adds an HTTP Basic Authorization header, built from the current
 * account's nickname and password, to each request it handles.
 */
package com.velvorix.topfun.interest;

import android.util.Base64;

import com.velvorix.topfun.app.AppProxy;

import retrofit.RequestInterceptor;

/**
 * 我的兴趣模块的head请求拦截器
 */
public class InterestIntercptor implements RequestInterceptor{
    @Override
    public void intercept(RequestFacade request) {

        // The pair is joined with a colon and Base64-encoded with NO_WRAP so the header value has
        // no line breaks; getBytes uses the platform default charset.
        String content = AppProxy.getInstance().getAccountManager().getAccount().nickname+":" +AppProxy.getInstance().getAccountManager().getAccount().pwd;
        request.addHeader("Authorization","Basic "
                +Base64.encodeToString(content.getBytes(),Base64.NO_WRAP));
    }
}
