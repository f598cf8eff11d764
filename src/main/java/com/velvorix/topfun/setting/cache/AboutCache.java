/*
 * Keeps the last server WebResult for each come_from key as Gson JSON in a private
 * SharedPreferences file. WebAboutActivity uses this copy as a fallback when its request fails.
 * Each cache call overwrites the earlier entry for the same key; loadCache returns null when there
 * is no entry.
 */
package com.velvorix.topfun.setting.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.setting.model.WebResult;
import com.velvorix.topfun.utils.JSONUtil;
import com.velvorix.topfun.utils.SPUtil;

/**
 * 关于引力波和成为作者的本地缓存
 */
public class AboutCache {

    private static final String ABOUT_CACHE_NAME = "about_cache_sp";

    /**
     * 缓存数据
     *
     * @param come_from key值
     * @param webResult 缓存对象
     */
    public static void cache(String come_from , WebResult webResult) {
        // An empty key or a null result writes nothing and leaves any older entry in place.
        if (TextUtils.isEmpty(come_from) || webResult == null) {
            return;
        }
        Context webContext = AppProxy.getInstance().getContext();
        SharedPreferences sharedPrefs = webContext.getSharedPreferences(ABOUT_CACHE_NAME ,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        String lastJson = JSONUtil.gson.toJson(webResult);
        editor.putString(come_from , lastJson);
        SPUtil.apply(editor);
    }

    /**
     * 读取a.关于引力波 b.成为作者的本地缓存
     * 有缓存返回实例 没有返回null
     */
    public static WebResult loadCache(String come_from) {
        Context webContext = AppProxy.getInstance().getContext();
        SharedPreferences sharedPrefs = webContext.getSharedPreferences(ABOUT_CACHE_NAME , Context.MODE_PRIVATE);
        // A missing key yields "", which the isEmpty check below turns into null.
        String json = sharedPrefs.getString(come_from , "");
        if (!TextUtils.isEmpty(json)) {
            return JSONUtil.gson.fromJson(json , WebResult.class);
        }
        return null;
    }


}
