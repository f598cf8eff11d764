/*
 * Stores a single integer switch status in its own private SharedPreferences file under one fixed
 * key. cache overwrites that value and loadStatus reads it back, returning 1 when nothing has been
 * stored yet.
 */
package com.velvorix.topfun.setting.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.utils.SPUtil;

/**
 * 开关状态的本地缓存
 */
public class SwitchCache {

    private static final String SWITCH_CACHE_NAME = "switch_cache_sp";
    private static final String SWITCH_CACHE_KEY = "switch_cache_key";

    /**
     * 缓存数据
     *
     * @param status 开关状态（default=1）
     */
    public static void cache(int status) {
        Context context = AppProxy.getInstance().getContext();
        SharedPreferences sharedPrefs = context.getSharedPreferences(SWITCH_CACHE_NAME , Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // No range check is applied, so any int is stored; each call replaces the previous value.
        editor.putInt(SWITCH_CACHE_KEY, status);
        SPUtil.apply(editor);
    }

    /**
     * 读取开关状态--没有缓存时返回默认值1
     */
    public static int loadStatus() {
        Context context = AppProxy.getInstance().getContext();
        SharedPreferences sharedPrefs = context.getSharedPreferences(SWITCH_CACHE_NAME , Context.MODE_PRIVATE);
        // The default of 1 means that, before any cache call, for example on a fresh install, the
        // status reads as 1.
        return sharedPrefs.getInt(SWITCH_CACHE_KEY , 1);
    }

}
