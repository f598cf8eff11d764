/*
 * Retrofit interface for home page data; getAllAssort returns an RxJava Observable that emits the
 * category list for the given user id, which is placed in the URL path.
 */
package com.velvorix.topfun.home.service;

import com.velvorix.topfun.home.model.AssortMentResult;

import retrofit.http.GET;
import retrofit.http.Path;

import rx.Observable;

/**
 * Description:home页面数据请求
 */
public interface HomeDataService {

    @GET("/belonging/v3/list/{userId}")
    public Observable<AssortMentResult> getAllAssort(
            @Path("userId") String userId);
}
