/*
 * Platforms passed to ThirdPartyLoginManager.auth to choose an authorization helper.
 */
package com.velvorix.topfun.login.thirdparty;

/**
 * desc: 支持的第三方登录
 */
public enum AuthPlatfrom
{
    Sina,
    Weixin,
    QQ;

}
