/*
 * Stores the push registration ID in a private SharedPreferences file and reads it back.
 * YLBPushReceiver writes it whenever JPush reports a new ID.
 */
package com.velvorix.topfun.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.utils.SPUtil;

public class PushCache {

    private static final String PUSH_CACHE_SP="push_cache_sp";
    private static final String PUSH_RE_ID="push_register_id";

    /*缓存注册ID*/
    public static void cacheRegisterId(String id){
        // Both methods open the same private file by name, so the key written here is the one
        // loadReId reads.
        SharedPreferences sharedPreferences= AppProxy.getInstance().getContext().getSharedPreferences(PUSH_CACHE_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString(PUSH_RE_ID,id);
        SPUtil.apply(editor);
    }

    /*加载注册ID*/
    public static String loadReId(){
        SharedPreferences sharedPreferences= AppProxy.getInstance().getContext().getSharedPreferences(PUSH_CACHE_SP, Context.MODE_PRIVATE);
        // Falls back to an empty string until cacheRegisterId has stored an ID.
        return sharedPreferences.getString(PUSH_RE_ID,"");
    }
}
