/*
 * Persists home-screen API results as Gson JSON strings in one private SharedPreferences file and
 * reads them back for offline display. The category result lives under one fixed key, while each
 * topic list is stored under a caller-chosen key, which the fragment sets to the category's
 * belongingId, so both kinds share the same key space. A missing or empty stored string loads as
 * null.
 */
package com.velvorix.topfun.home.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.home.model.AssortMentResult;
import com.velvorix.topfun.home.model.TopicResult;
import com.velvorix.topfun.utils.JSONUtil;
import com.velvorix.topfun.utils.SPUtil;

/**
 * 首页接口数据缓存
 */
public class HomeDataCache {

    private static final String HOME_DATA = "home_data_cache";
    private static final String HOME_DATA_KEY = "home_data";

    /**
     * A null result is ignored, leaving any earlier entry in place.
     */
    public void cacheAssort(AssortMentResult assortMentResult) {
        if (assortMentResult != null) {
            SharedPreferences homeDataSp = AppProxy.getInstance().getContext()
                    .getSharedPreferences(HOME_DATA, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = homeDataSp.edit();
            editor.putString(HOME_DATA_KEY, JSONUtil.gson.toJson(assortMentResult));
            SPUtil.apply(editor);
        }
    }

    public AssortMentResult loadCachedAssort() {
        SharedPreferences homeDataSp = AppProxy.getInstance().getContext().
                getSharedPreferences(HOME_DATA, Context.MODE_PRIVATE);
        String data = homeDataSp.getString(HOME_DATA_KEY, "");
        AssortMentResult result;
        if (!TextUtils.isEmpty(data)) {
            result = JSONUtil.gson.fromJson(data, AssortMentResult.class);
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Removes only the category entry; topic lists stored under other keys stay.
     */
    public void clearCache() {
        SharedPreferences homeDataSp = AppProxy.getInstance().getContext()
                .getSharedPreferences(HOME_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = homeDataSp.edit();
        editor.remove(HOME_DATA_KEY);
        SPUtil.apply(editor);
    }

    /**
     * Writes only when the key is non-empty and the result holds at least one topic, so an empty
     * page never replaces an earlier cached list.
     */
    public void cacheTopicWithId(TopicResult result, String key) {
        if (!TextUtils.isEmpty(key) && result != null &&
                result.results != null && result.results.size() != 0) {
            SharedPreferences homeDateSp = AppProxy.getInstance().getContext().
                    getSharedPreferences(HOME_DATA, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = homeDateSp.edit();
            editor.putString(key, JSONUtil.gson.toJson(result));
            SPUtil.apply(editor);
        }
    }

    /**
     * Returns null when nothing is stored under the key; the fragment also checks the results list
     * before using it.
     */
    public TopicResult loadTopicDataWithId(String key) {
        SharedPreferences homeDataSp = AppProxy.getInstance().getContext()
                .getSharedPreferences(HOME_DATA, Context.MODE_PRIVATE);
        String data = homeDataSp.getString(key, "");
        TopicResult result;
        if (!TextUtils.isEmpty(data)) {
            result = JSONUtil.gson.fromJson(data, TopicResult.class);
        } else {
            result = null;
        }
        return result;
    }

}
