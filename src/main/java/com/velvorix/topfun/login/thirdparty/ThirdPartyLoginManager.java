/*
 * Runs third-party login in two stages. auth picks a platform helper and registers the inner
 * listener, and that listener's callback turns the authorized user into an SSORequest and hands it
 * to login, which posts it to the SSO endpoint. One lazily created shared instance holds a single
 * ICombineListener, so only the most recent listener set receives results. Results are delivered
 * on the Android main thread.
 */
package com.velvorix.topfun.login.thirdparty;

import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.base.BaseActivity;
import com.velvorix.topfun.login.model.SSORequest;
import com.velvorix.topfun.login.service.LoginService;
import com.velvorix.topfun.login.thirdparty.authhelper.AbstractAuthHelper;
import com.velvorix.topfun.login.thirdparty.authhelper.AuthHelperBuilder;
import com.velvorix.topfun.qqapi.model.QQUser;
import com.velvorix.topfun.sinaapi.model.SinaUser;
import com.velvorix.topfun.utils.AppLogUtil;
import com.velvorix.topfun.wxapi.model.WeiXinUser;

import rx.android.schedulers.AndroidSchedulers;

/**
 * desc: 总共分为两个步骤:
 * 1. 第三方平台授权auth
 * 2. 授权之后,向服务器请求登录
 */
public class ThirdPartyLoginManager {

    private static ThirdPartyLoginManager manager;

    private final LoginService loginService = AppProxy.getInstance().getRestAdapter().create(LoginService.class);
    private ThirdPartyLoginListenerImpl impl;
    /**
     * Must be set before auth or login, because both call it without a null check, including on
     * their failure paths.
     */
    private ICombineListener listener;

    public static ThirdPartyLoginManager getInstance() {

        if (manager == null) {
            manager = new ThirdPartyLoginManager();
        }
        return manager;
    }

    private ThirdPartyLoginManager() {
        impl = new ThirdPartyLoginListenerImpl();
    }


    /**
     * 设置回调
     */
    public void setCombineListener(ICombineListener listener) {

        this.listener = listener;
    }


    /**
     * 第一步:第三方平台授权
     *
     * @param activity     activity
     * @param authPlatfrom {@link AuthPlatfrom}
     */
    public void auth(BaseActivity activity, AuthPlatfrom authPlatfrom) {

        AbstractAuthHelper helper = AuthHelperBuilder.build(activity, authPlatfrom);
        // A platform with no helper is reported through the listener instead of throwing to the
        // caller.
        if (helper == null) {
            listener.onFailed(new UnsupportedOperationException(authPlatfrom + " has no auth helper"));
            return;
        }
        // Registering impl before auth() routes the authorized user back into login.
        helper.setLoginListener(impl);
        helper.auth();
    }


    /**
     * 第二步：授权成功后,向服务器请求登录
     */
    public void login(SSORequest ssoRequest) {

        // A null request is reported to the listener as a NullPointerException and never reaches
        // the network call.
        if (ssoRequest == null) {
            listener.onFailed(new NullPointerException("SSORequest can not be null"));
            return;
        }
        AppLogUtil.i("login to ylb...");
        // observeOn moves both callbacks to the main thread so listeners can update views. Request
        // errors go to onFailed.
        loginService
                .loginSSO(ssoRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(account -> listener.onSuccess(account),
                        throwable -> listener.onFailed(throwable));

    }


    /**
     * desc: 登录监听的委托impl类
     */
    class ThirdPartyLoginListenerImpl implements IThirdPartyLoginListener {

        @Override
        public void onSinaWeiboAuthorized(SinaUser sinaUser) {

            login(SSORequestBuilder.build(sinaUser));
        }

        @Override
        public void onWeiXinAuthorized(WeiXinUser weiXinUser) {

            login(SSORequestBuilder.build(weiXinUser));
        }

        @Override
        public void onQQAuthorized(QQUser qqUser) {

            login(SSORequestBuilder.build(qqUser));
        }
    }

}
