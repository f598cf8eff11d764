package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for Weibo sign-in, a service that can't be had here. authorize answers on the main
 * thread according to the System property "weibo.account":
 * a uid signs in as that account (token "token-uid", valid for a day);
 * "error" calls onWeiboException; unset, empty or "cancel" calls onCancel.
 */
public class SsoHandler {

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        final String account = System.getProperty("weibo.account");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(account) || "cancel".equals(account)) {
                    listener.onCancel();
                } else if ("error".equals(account)) {
                    listener.onWeiboException(new WeiboException("sign-in failed"));
                } else {
                    Bundle values = new Bundle();
                    values.putString("uid", account);
                    values.putString("access_token", "token-" + account);
                    values.putString("expires_in", "86400");
                    listener.onComplete(values);
                }
            }
        });
    }
}
