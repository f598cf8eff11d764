package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Weibo share SDK, a share service that can't be had here. Weibo counts as
 * installed unless the System property "weibo.installed" is "false"; a sent request is logged and
 * kept in lastRequest.
 */
public class WeiboShareSDK {
    public static SendMessageToWeiboRequest lastRequest;

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                return !"false".equals(System.getProperty("weibo.installed"));
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return isWeiboAppInstalled();
            }

            @Override
            public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
                lastRequest = request;
                Log.i("WeiboShare", "share: " + request.message.mediaObject.title + " "
                        + request.message.mediaObject.actionUrl);
                return true;
            }
        };
    }
}
