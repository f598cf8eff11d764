/*
 * Holds the session: the logged-in Account and PersonInfo loaded from AccountCache at
 * construction, plus a lazily resolved user id that falls back to the cached anonymous id. login
 * and logout change memory and cache together, then notify weakly held listeners. checkAccount
 * drives startup. With no user id it requests an anonymous account from LoginService; otherwise it
 * refreshes the profile and user settings. Network results flow into updateAnonymousAccount or
 * updatePersonInfo, which also ask HomeDataManager to reload its assort data.
 */
package com.velvorix.topfun.account;

import android.content.Context;
import android.text.TextUtils;

import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.home.HomeDataManager;
import com.velvorix.topfun.home.model.PersonInfo;
import com.velvorix.topfun.login.model.AnonymousAccount;
import com.velvorix.topfun.login.model.AnonymousDid;
import com.velvorix.topfun.login.model.RegisterAccountResult;
import com.velvorix.topfun.login.service.LoginService;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class AccountManager {
    private Context mContext;
    private Account mCurrentAccount;
    private PersonInfo personInfo;
    private AccountCache accountCache;
    private String userId;
    private final LoginService loginService;

    /**
     * Weak keys let listeners be garbage collected without removeListener; the Void values carry
     * nothing.
     */
    private WeakHashMap<AccountManagerListener, Void> mListeners = new WeakHashMap<AccountManagerListener, Void>();


    public AccountManager(Context context) {
        mContext = context;
        accountCache = new AccountCache();
        mCurrentAccount = accountCache.loadCacheAccount();
        personInfo = accountCache.loadPersonInfo();
        loginService = AppProxy.getInstance().getRestAdapter().create(LoginService.class);
    }


    /**
     * Only a held Account counts as logged in; an anonymous user id alone does not.
     */
    public boolean isAccountLogin() {
        return mCurrentAccount != null;
    }

    /**
     * The id is kept in the field after the first non-empty lookup. An empty anonymous id is
     * looked up again on the next call.
     */
    public String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            if (isAccountLogin()) {
                userId = mCurrentAccount.userId;
            } else {
                userId = accountCache.loadAnonymousAccountID();
            }
        }
        return userId;
    }


    public Account getAccount() {
        return mCurrentAccount;
    }

    /**
     * account must not be null, since its userId is read directly. It is cached, then listeners
     * receive it.
     */
    public void login(Account account) {
        mCurrentAccount = account;
        userId = account.userId;
        accountCache.cacheAccount(account);
        notifyAccountLogin();
    }

    /**
     * Clears memory and cache but keeps the stored anonymous id, so the next getUserId falls back
     * to it.
     */
    public void logout() {
        mCurrentAccount = null;
        personInfo = null;
        userId = null;
        accountCache.clearAccount();
        accountCache.clearPersonInfo();
        notifyAccountLogout();
    }

    public void register(RegisterAccountResult accountResult) {
        Account account = new Account();
        account.userId = accountResult.userId;
        account.iconUrl = accountResult.iconUrl;
        account.nickname = accountResult.nickname;
        account.accountState = accountResult.accountState;
        account.pwd = accountResult.pwd;
        account.hasLabel = accountResult.hasLabel;
        login(account);
        updateUserSettings();
    }


    private void notifyAccountLogout() {
        // Copying the keys first keeps the loop stable if a callback adds or removes listeners.
        ArrayList<AccountManagerListener> accountManagerListeners = new ArrayList<>(mListeners.keySet());
        for (AccountManagerListener accountManagerListener : accountManagerListeners) {
            accountManagerListener.onAccountLogout();
        }
    }

    private void notifyAccountLogin() {
        ArrayList<AccountManagerListener> accountManagerListeners = new ArrayList<>(mListeners.keySet());
        for (AccountManagerListener accountManagerListener : accountManagerListeners) {
            accountManagerListener.onAccountLogin(getAccount());
        }
    }


    public void addListener(AccountManagerListener listener) {
        mListeners.put(listener, null);
    }

    public void removeListener(AccountManagerListener listener) {
        mListeners.remove(listener);
    }


    public void checkAccount() {
        if (TextUtils.isEmpty(getUserId())) {
            loginService.loginAnonymous(new AnonymousDid(AppProxy.getInstance().getAppConfig().getDeviceID()))
                    .subscribe(accountResult -> updateAnonymousAccount(accountResult), throwable -> {
                    });
        } else {
            fetchPersonInfo();
            updateUserSettings();
        }
    }

    private void fetchPersonInfo() {
        loginService.getPersonInfo(getUserId())
                .subscribe(accountResult -> updatePersonInfo(accountResult, false), throwable -> {
                });
    }

    public void updateUserSettings() {
        try {
            if (isAccountLogin()) {
                loginService.updateUserInfo(getUserId())
                        .subscribe(accountResult -> updatePersonInfo(accountResult, false),
                                throwable -> {
                                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting the field before caching lets getUserId return the new id at once.
     */
    private void updateAnonymousAccount(AnonymousAccount anonymousAccount) {
        userId = anonymousAccount.userId;
        accountCache.cacheAnonymousAccount(anonymousAccount);
        HomeDataManager.getInstance().loadAssortFromNet();
    }

    public boolean isFirstTimeUseYLB() {
        return !accountCache.loadIfUsedYLB();
    }

    public void cacheUsedYLB() {
        accountCache.cacheUsedYLB();
    }

    /**
     * Can return null while the fetch it starts is in flight; the result arrives later through
     * updatePersonInfo.
     */
    public PersonInfo getPersonInfo() {
        if (isAccountLogin() && personInfo == null) {
            fetchPersonInfo();
        }
        return personInfo;
    }

    /**
     * Responses are dropped unless logged in. A non-empty iconUrl is copied into the account and
     * re-run through login, which re-caches it and notifies listeners again. nickname and userName
     * fill each other when one is empty: nickname "" and userName "Tom" leaves both "Tom".
     */
    public void updatePersonInfo(PersonInfo info, boolean nofity) {
        try {
            if (isAccountLogin()) {
                if (!TextUtils.isEmpty(info.iconUrl) && isAccountLogin()) {
                    mCurrentAccount.iconUrl = info.iconUrl;
                    login(mCurrentAccount);
                }
                if (TextUtils.isEmpty(info.nickname) && !TextUtils.isEmpty(info.userName)) {
                    info.nickname = info.userName;
                }
                if (TextUtils.isEmpty(info.userName) && !TextUtils.isEmpty(info.nickname)) {
                    info.userName = info.nickname;
                }

                personInfo = info;
                accountCache.cachePersonInfo(info);
                HomeDataManager.getInstance().loadAssortFromNet();
            }
        } catch (Exception e) {

        }
    }
}
