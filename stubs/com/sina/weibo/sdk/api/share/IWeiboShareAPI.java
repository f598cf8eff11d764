package com.sina.weibo.sdk.api.share;

import android.app.Activity;

/** Stand-in for the Weibo share SDK's API (see WeiboShareSDK). */
public interface IWeiboShareAPI {
    boolean registerApp();

    boolean isWeiboAppInstalled();

    boolean isWeiboAppSupportAPI();

    boolean sendRequest(Activity activity, SendMessageToWeiboRequest request);
}
