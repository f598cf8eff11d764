package com.velvorix.topfun.login.service;

import com.velvorix.topfun.account.Account;
import com.velvorix.topfun.home.model.PersonInfo;
import com.velvorix.topfun.login.model.AnonymousAccount;
import com.velvorix.topfun.login.model.AnonymousDid;
import com.velvorix.topfun.login.model.CodeResult;
import com.velvorix.topfun.login.model.LocalLogin;
import com.velvorix.topfun.login.model.RegisterAccount;
import com.velvorix.topfun.login.model.RegisterAccountResult;
import com.velvorix.topfun.login.model.RegisterCheckResult;
import com.velvorix.topfun.login.model.RestPwd;
import com.velvorix.topfun.login.model.RestPwdResult;
import com.velvorix.topfun.login.model.SSORequest;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

import rx.Observable;

/**
 * desc: LoginService
 */
public interface LoginService {

    /**
     * 「匿名登录」
     *
     * @param anonymousDid {@link AnonymousDid}
     * @return 注册结果,包含userId
     */
    @POST("/user/v2/login/anonymous")
    Observable<AnonymousAccount> loginAnonymous(@Body AnonymousDid anonymousDid);

    /**
     * 「获取验证码」
     *
     * @param phone phone
     * @return CodeResult
     */
    @GET("/user/v1/sms/code/{phone}")
    Observable<CodeResult> obatinCode(@Path("phone") String phone);

    /**
     * 「新版的注册用户」
     *
     * @param registerAccount {@link RegisterAccount}
     * @return user id{@link RegisterAccountResult}
     */
    @POST("/user/v3/register")
    Observable<RegisterAccountResult> registerAccount(@Body RegisterAccount registerAccount);

    /**
     * 「设备号和注册手机号码登录」
     */
    @POST("/user/v3/login/local")
    Observable<Account> loginLocal(@Body LocalLogin localLogin);

    /**
     * 「更新头像」
     *
     * @return user model
     */
    @GET("/user/setting/{userId}")
    Observable<PersonInfo> updateUserInfo(@Path("userId") String userId);

    /**
     * 「find密码」 新版的
     */
    @POST("/user/v1/setting/update/password")
    Observable<RestPwdResult> updatePwd(@Body RestPwd restPwd);

    /**
     * 「SSO 认证登录」
     */
    @POST("/user/v2/login/sso")
    Observable<Account> loginSSO(@Body SSORequest ssoRequest);

    /**
     * 「校验验证码是否正确」
     *
     * @param phone phone
     * @param code  code
     * @return CodeRequest
     */
    @GET("/user/v1/sms/check/{phone}/{code}")
    Observable<CodeResult> checkPhoneAndCode(@Path("phone") String phone, @Path("code") String code);


    /**
     * 「retrieve personInfo」
     */
    @GET("/user/v2/sidebar/count/{userId}")
    Observable<PersonInfo> getPersonInfo(@Path("userId") String userId);

    /**
     * 「验证手机号是否注册」
     */
    @GET("/service/v1/check/phone/{phone}")
    Observable<RegisterCheckResult> checkPhoneNum(@Path("phone") String phone);

}
