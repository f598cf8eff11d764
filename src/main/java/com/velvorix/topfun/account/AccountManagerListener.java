/*
 * Callbacks for account changes; AccountManager calls onAccountLogin and onAccountLogout.
 */
package com.velvorix.topfun.account;

public interface AccountManagerListener {
    void onAccountLogin(Account account);

    void onAccountUpdate(Account account);

    void onAccountLogout();
}
