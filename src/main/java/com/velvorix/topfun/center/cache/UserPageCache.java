/*
 * Saves one UserPageResult per user id as Gson JSON in a private SharedPreferences file and reads
 * it back. Writes are skipped when the result is null or the id is empty, and they are committed
 * through SPUtil.apply.
 */
package com.velvorix.topfun.center.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.center.model.UserPageResult;
import com.velvorix.topfun.utils.JSONUtil;
import com.velvorix.topfun.utils.SPUtil;

public class UserPageCache {
    private static final String USER_PAGE_CACHE_NAME = "user_page_cache_sp";

    public void cacheWithId(String userId, UserPageResult bean) {
        if (bean == null || TextUtils.isEmpty(userId)) {
            return;
        }
        SharedPreferences sp = AppProxy.getInstance().getContext().getSharedPreferences(USER_PAGE_CACHE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(userId, JSONUtil.gson.toJson(bean));
        SPUtil.apply(editor);
    }

    public UserPageResult loadCacheWithId(String userId) {
        SharedPreferences sp = AppProxy.getInstance().getContext().getSharedPreferences(USER_PAGE_CACHE_NAME, Context.MODE_PRIVATE);
        // A missing key returns the empty default, so the method returns null when nothing is
        // cached for this id.
        String content = sp.getString(userId, "");
        if (!TextUtils.isEmpty(content)) {
            return JSONUtil.gson.fromJson(content, UserPageResult.class);
        }
        return null;
    }
}
