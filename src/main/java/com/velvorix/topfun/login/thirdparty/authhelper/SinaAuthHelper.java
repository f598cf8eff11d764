package com.velvorix.topfun.login.thirdparty.authhelper;

import android.os.Bundle;

import com.velvorix.topfun.R;
import com.velvorix.topfun.base.BaseActivity;
import com.velvorix.topfun.sinaapi.AccessTokenKeeper;
import com.velvorix.topfun.sinaapi.service.SinaWeiboService;
import com.velvorix.topfun.utils.AppLogUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import retrofit.RestAdapter;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 新浪微博授权，包括授权和拉取用户数据等
 * 可以调用{@link #auth()}初始化授权并获取用户信息
 */
public class SinaAuthHelper extends AbstractAuthHelper {

    /**
     * 初始化新浪微博拉取数据服务的辅助类
     *
     * @param activity Activity
     */
    public SinaAuthHelper(BaseActivity activity) {
        build(activity);
    }

    /**
     * 根据{@link Oauth2AccessToken}中的信息，通过正式API拉取用户数据
     *
     * @param token {@link Oauth2AccessToken}
     */
    private void loadSinaUserWithToken(Oauth2AccessToken token) {
        RestAdapter adapter = new RestAdapter.Builder()
                // The setting "weibo.api.host" may name another host for the Weibo API.
                .setEndpoint(System.getProperty("weibo.api.host", "https://api.weibo.com"))
                .build();
        SinaWeiboService sinaWeiboService = adapter.create(SinaWeiboService.class);
        // Results are observed on the main thread because the listener and the error toast touch
        // the UI. A failed request hides the loading dialog and shows a toast; it never reaches
        // the listener.
        mContext.asyncRequest(() -> sinaWeiboService.getSinaUser(token.getToken(), token.getUid())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                user -> {
                                    AppLogUtil.i("sina user obtained...");
                                    // With no listener set, the fetched user is logged and then
                                    // dropped.
                                    if (loginListener != null) {
                                        loginListener.onSinaWeiboAuthorized(user);
                                        AppLogUtil.i("onSinaWeiboAuthorized called...");
                                    }
                                },
                                e -> {
                                    mContext.hideLoadingDialog();
                                    mContext.showToast(mContext.getString(R.string.net_work_error));
                                }));
    }

    @Override
    public void auth() {
        // Scopes form one comma-separated list with no spaces, so each joined piece must keep its
        // trailing comma.
        String scope = "email,direct_messages_read,direct_messages_write," +
                "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                "follow_app_official_microblog," + "invitation_write";

        // 创建微博授权信息
        AuthInfo mAuthInfo = new AuthInfo(mContext, "YOUR_WEIBO_APP_KEY", "http://www.sharesdk.cn", scope);
        // SsoHandler runs the Weibo authorization flow and reports back through
        // SinaAuthListenerImpl.
        SsoHandler mSsoHandler = new SsoHandler(mContext, mAuthInfo);

        //完成授权后获取token
        mSsoHandler.authorize(new SinaAuthListenerImpl());
    }

    /**
     * {@link WeiboAuthListener} 的简单实现
     */
    class SinaAuthListenerImpl implements WeiboAuthListener {

        /**
         * call this after auth is completed
         *
         * @param bundle {@link Bundle}
         */
        @Override
        public void onComplete(Bundle bundle) {
            // A null or invalid token ends the flow with no toast and no listener call; only the
            // loading dialog is hidden.
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
            // 从Bundle中解析Token, 判断登录结果
            if (mAccessToken != null && mAccessToken.isSessionValid()) {
                // 保存Token
                AccessTokenKeeper.writeAccessToken(mAccessToken);
                // The token is saved before the user is fetched, so it is kept even if that fetch
                // fails.
                AppLogUtil.i("SinaWeibo Token Obtained...");
                loadSinaUserWithToken(mAccessToken);
            } else {
                mContext.hideLoadingDialog();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            mContext.hideLoadingDialog();
            mContext.showToast("授权失败");
        }

        @Override
        public void onCancel() {
            mContext.hideLoadingDialog();
            mContext.showToast("已取消授权登录");
        }
    }

}
