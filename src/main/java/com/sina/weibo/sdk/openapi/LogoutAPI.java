package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public class LogoutAPI extends AbsOpenAPI {
	private static final String REVOKE_OAUTH_URL = "https://api.weibo.com/oauth2/revokeoauth2";
	
	/**
	 * 构造函数。
	 * @param context Activity 的上下文环境。
	 * @param appKey  应用的 appKey。
	 * @param accessToken 
	 * 			 用于调用 API 的访问令牌，详情请参考<a href="http://open.weibo.com/wiki/Oauth2/access_token">Oauth2/access_token</a>
	 */
	public LogoutAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		super(context, appKey, accessToken);
	}

	/**
	 * 退出登录。
	 * <p>详情请参考<a href="http://open.weibo.com/wiki/Oauth2/revokeoauth2">Oauth2/revokeoauth2</a>
	 * @param listener 异步请求回调接口
	 */
	public void logout(RequestListener listener) {
		// Only the app key is put into the parameters. This method adds nothing for the token.
		WeiboParameters params = new WeiboParameters(mAppKey);
		// Returns at once. Success or failure reaches only the listener.
		requestAsync(REVOKE_OAUTH_URL, params, "POST", listener);
	}
}
