package com.velvorix.topfun.login.thirdparty;

import com.velvorix.topfun.account.Account;

/**
 * desc: 第三方授权成功，想服务器请求登录之后的回调
 */
public interface ICombineListener
{

    /**
     * 第三方请求服务器登录成功
     */
    void onSuccess(Account account);

    /**
     * 登录失败
     */
    void onFailed(Throwable error);
}
