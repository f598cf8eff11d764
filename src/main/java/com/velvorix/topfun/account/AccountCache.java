/*
 * Persists the logged-in account, the anonymous user id, the profile and a used-once flag in one
 * private SharedPreferences file, taking the context from AppProxy on every call. Account and
 * PersonInfo are stored as Gson JSON strings and parsed back on load, while the anonymous id and
 * the flag are plain values. Every write goes through SPUtil.apply. Each load returns null, an
 * empty string or false when nothing has been stored.
 */
package com.velvorix.topfun.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.home.model.PersonInfo;
import com.velvorix.topfun.login.model.AnonymousAccount;
import com.velvorix.topfun.utils.JSONUtil;
import com.velvorix.topfun.utils.SPUtil;

/**
 * 缓存用户登陆信息
 */
public class AccountCache {
    /**
     * All keys below share this one file, so removing one key, such as the account, leaves the
     * others, such as the anonymous id, in place.
     */
    private static final String ACCOUNT_CACHE_NAME = "account_cache";
    private static final String ACCOUNT_KEY = "account";
    private static final String ACCOUNT_PERSON_INFO = "account_person_info";
    private static final String ACCOUNT_USED_YLB = "account_used_ylb";
    private static final String ACCOUNT_UNLOGIN_ID = "account_unlogin_userid";


    /**
     * A null account is ignored rather than erasing the stored one; clearAccount is the way to
     * remove it.
     */
    public void cacheAccount(Account account) {
        if (account != null) {
            SharedPreferences sp = AppProxy.getInstance().getContext().getSharedPreferences(ACCOUNT_CACHE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(ACCOUNT_KEY, JSONUtil.gson.toJson(account));
            SPUtil.apply(edit);
        }
    }

    public void clearAccount() {
        SharedPreferences sp = AppProxy.getInstance().getContext().getSharedPreferences(ACCOUNT_CACHE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.remove(ACCOUNT_KEY);
        SPUtil.apply(edit);
    }

    /**
     * Only the anonymous userId is kept, under its own key, so caching or clearing the full
     * account does not touch it.
     */
    public void cacheAnonymousAccount(AnonymousAccount account) {
        if (account != null) {
            SharedPreferences sp = AppProxy.getInstance().getContext().getSharedPreferences(ACCOUNT_CACHE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(ACCOUNT_UNLOGIN_ID, account.userId);
            SPUtil.apply(edit);
        }
    }

    public Account loadCacheAccount() {
        SharedPreferences sp = AppProxy.getInstance().getContext().getSharedPreferences(ACCOUNT_CACHE_NAME, Context.MODE_PRIVATE);
        // A missing key and an empty stored string both return null below without calling Gson.
        String accountStr = sp.getString(ACCOUNT_KEY, "");
        Account account = null;
        if (!TextUtils.isEmpty(accountStr)) {
            account = JSONUtil.gson.fromJson(accountStr, Account.class);
        }
        return account;
    }

    public String loadAnonymousAccountID() {
        SharedPreferences sp = AppProxy.getInstance().getContext().getSharedPreferences(ACCOUNT_CACHE_NAME, Context.MODE_PRIVATE);
        return sp.getString(ACCOUNT_UNLOGIN_ID, "");
    }


    /**
     * The flag is only ever set to true; nothing in this class resets it.
     */
    public void cacheUsedYLB() {
        SharedPreferences sp = AppProxy.getInstance().getContext().getSharedPreferences(ACCOUNT_CACHE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(ACCOUNT_USED_YLB, true);
        SPUtil.apply(edit);
    }

    public boolean loadIfUsedYLB() {
        SharedPreferences sp = AppProxy.getInstance().getContext().getSharedPreferences(ACCOUNT_CACHE_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(ACCOUNT_USED_YLB, false);
    }


    public void cachePersonInfo(PersonInfo personInfo) {
        if (personInfo != null) {
            SharedPreferences sp = AppProxy.getInstance().getContext().getSharedPreferences(ACCOUNT_CACHE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(ACCOUNT_PERSON_INFO, JSONUtil.gson.toJson(personInfo));
            SPUtil.apply(edit);
        }
    }

    public PersonInfo loadPersonInfo() {
        SharedPreferences sp = AppProxy.getInstance().getContext().getSharedPreferences(ACCOUNT_CACHE_NAME, Context.MODE_PRIVATE);
        String personInfoStr = sp.getString(ACCOUNT_PERSON_INFO, "");
        PersonInfo personInfo = null;
        if (!TextUtils.isEmpty(personInfoStr)) {
            personInfo = JSONUtil.gson.fromJson(personInfoStr, PersonInfo.class);
        }
        return personInfo;
    }

    /**
     * Removes only the profile key; the account and anonymous id stay unless cleared separately.
     */
    public void clearPersonInfo() {
        SharedPreferences sp = AppProxy.getInstance().getContext().getSharedPreferences(ACCOUNT_CACHE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.remove(ACCOUNT_PERSON_INFO);
        SPUtil.apply(edit);
    }
}
