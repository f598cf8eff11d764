package com.sina.weibo.sdk.net;

/** Stand-in for the Weibo SDK's request callback; only LogoutAPI, which stays out of the build, names it. */
public interface RequestListener {
}
