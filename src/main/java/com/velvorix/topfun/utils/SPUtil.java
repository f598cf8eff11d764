package com.velvorix.topfun.utils;

import android.content.SharedPreferences;

public class SPUtil {

    /** Writes the edits in the background. */
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
