package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo share SDK's message (see share.WeiboShareSDK). */
public class WeiboMessage {
    public WebpageObject mediaObject;
}
