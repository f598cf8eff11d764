package com.umeng.analytics;

/** Stand-in for Umeng analytics settings, a service that can't be had here: it keeps nothing. */
public class AnalyticsConfig {
    public static void enableEncrypt(boolean encrypt) {
    }

    public static void setAppkey(String appkey) {
    }

    public static void setChannel(String channel) {
    }
}
