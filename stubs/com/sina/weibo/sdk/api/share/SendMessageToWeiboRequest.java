package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

/** Stand-in for the Weibo share SDK's request (see WeiboShareSDK). */
public class SendMessageToWeiboRequest {
    public String transaction;
    public WeiboMessage message;
}
