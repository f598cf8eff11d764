package com.velvorix.topfun.sinaapi.service;

import com.velvorix.topfun.sinaapi.model.SinaUser;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

/**
 * 新浪微博开放接口
 */
public interface SinaWeiboService {

    /**
     * 「获取用户信息」
     */
    @GET("/2/users/show.json")
    Observable<SinaUser> getSinaUser(@Query("access_token") String accessToken, @Query("uid") String uid);
}
