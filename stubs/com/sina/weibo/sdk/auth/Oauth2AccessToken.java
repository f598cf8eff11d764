package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/** Stand-in for the Weibo SDK's access token (see sso.SsoHandler): uid, token and expiry time. */
public class Oauth2AccessToken {
    private String uid;
    private String token;
    private long expiresTime;

    /** Reads "uid", "access_token" and "expires_in" (seconds from now); null for a null bundle. */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.uid = bundle.getString("uid");
        accessToken.token = bundle.getString("access_token");
        try {
            accessToken.expiresTime = System.currentTimeMillis() + Long.parseLong(bundle.getString("expires_in")) * 1000;
        } catch (NumberFormatException e) {
            accessToken.expiresTime = 0;
        }
        return accessToken;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}
