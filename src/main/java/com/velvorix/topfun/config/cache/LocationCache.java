/*
 * Stores one ConfigLocation as a Gson JSON string under a single key of a private preferences file
 * and reads it back. Each save replaces the value stored before it.
 */
package com.velvorix.topfun.config.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.config.model.ConfigLocation;
import com.velvorix.topfun.utils.JSONUtil;
import com.velvorix.topfun.utils.SPUtil;

/**
 * Keeps the last known location in a private preferences file.
 */
public class LocationCache {

    private final static String CONFIG_LOCATION_KEY = "config_location";
    private static final String CONFIG_CACHE_SP = "config_cache_name";

    /**
     * A null model is ignored and leaves any earlier stored location in place. Otherwise the model
     * is serialised with the shared Gson instance and written through SPUtil.
     */
    public static void cacheLoaction(ConfigLocation model){

        if(model == null)
            return;

        SharedPreferences mSP =
                AppProxy.getInstance().getContext().getSharedPreferences(CONFIG_CACHE_SP,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString(CONFIG_LOCATION_KEY,JSONUtil.gson.toJson(model));
        SPUtil.apply(editor);
    }

    public static ConfigLocation loadCachedLocation(){

        SharedPreferences mSP =
                AppProxy.getInstance().getContext().getSharedPreferences(CONFIG_CACHE_SP,Context.MODE_PRIVATE);
        String configstr = mSP.getString(CONFIG_LOCATION_KEY,"");

        // A missing key or an empty string gives a new ConfigLocation with 0.0 coordinates and a
        // null position, not null.
        if(!TextUtils.isEmpty(configstr)){
            ConfigLocation model = JSONUtil.gson.fromJson(configstr,ConfigLocation.class);
            return model;
        }

        return new ConfigLocation();
    }
}
