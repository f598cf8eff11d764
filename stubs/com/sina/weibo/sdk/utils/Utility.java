package com.sina.weibo.sdk.utils;

import java.util.UUID;

/** Stand-in for the Weibo SDK's helper, a service that can't be had here. */
public class Utility {
    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
