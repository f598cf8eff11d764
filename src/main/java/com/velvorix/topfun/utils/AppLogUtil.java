package com.velvorix.topfun.utils;

import android.util.Log;

public class AppLogUtil {

    private static final String TAG = "topfun";

    /** A null message is logged as "null". */
    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
