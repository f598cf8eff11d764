package com.velvorix.topfun.setting;

import android.text.TextUtils;

import com.velvorix.topfun.Wait;
import com.velvorix.topfun.account.Account;
import com.velvorix.topfun.account.AccountManager;
import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.login.service.LoginService;

import backend.Backend;
import backend.Store;

/** Test accounts: a guest as after the app's start, or a user of the backend's store logged in. */
public final class Accounts {

    private Accounts() {
    }

    /** Starts as the app does: a guest under the anonymous id the backend gives this device. */
    public static String guest() {
        AccountManager manager = AppProxy.getInstance().getAccountManager();
        manager.checkAccount();
        Wait.until(() -> !TextUtils.isEmpty(manager.getUserId()));
        return manager.getUserId();
    }

    /** A new user of the store, logged in as LoginActivity does: the account, then the person info. */
    public static Store.User signIn() {
        Store store = Backend.get().store();
        Store.User user = new Store.User();
        synchronized (store) {
            user.userId = "t" + (store.users.size() + 1) + Long.toHexString(System.nanoTime());
            user.nickname = "用户" + user.userId;
            user.pwd = "p" + user.userId;
            user.company = "星河科技";
            user.sign = "你好";
            store.users.put(user.userId, user);
        }
        Account account = new Account();
        account.userId = user.userId;
        account.nickname = user.nickname;
        account.pwd = user.pwd;
        AccountManager manager = AppProxy.getInstance().getAccountManager();
        manager.login(account);
        manager.updatePersonInfo(AppProxy.getInstance().getRestAdapter().create(LoginService.class)
                .getPersonInfo(user.userId).toBlocking().first(), false);
        return user;
    }
}
