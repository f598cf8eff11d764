package com.sina.weibo.sdk.net;

/** Stand-in for the Weibo SDK's request parameters; only LogoutAPI, which stays out of the build, uses it. */
public class WeiboParameters {
    public WeiboParameters(String appKey) {
    }
}
