/*
 * Signs registration requests by joining a fixed prefix, the API host, the token path and the
 * token's deviceId and timeStamp, hashing that with SignUtil.mpqHash seeded with 0, and sending
 * the hex result as the Authorization header.
 */
package com.velvorix.topfun.login;

import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.login.model.RegisterToken;
import com.velvorix.topfun.utils.SignUtil;

import retrofit.RequestInterceptor;

public class RegisterRequestIntercepor implements RequestInterceptor {
	
	private RegisterToken token;
	
	/**
	 * token must be non-null, since getUrl reads its fields on every intercepted request.
	 */
	public RegisterRequestIntercepor(RegisterToken token) {
		
		this.token = token;
		
	}
	
	@Override
	public void intercept(RequestFacade request) {
		
		int tokenNumber = SignUtil.mpqHash(getUrl(), 0L);
		
		request.addHeader("Authorization",Integer.toHexString(tokenNumber));
		
	}

	public String getUrl(){
		
		return "YOUR_SIGN_SALT"+AppProxy.getInstance().getAppConfig().getApiHostUrl() +"/user/v1/register/token/head"+token.deviceId+ token.timeStamp;
		
	}
}
