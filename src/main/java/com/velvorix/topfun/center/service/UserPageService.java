/*
 * A Retrofit interface with one GET call, which puts both user ids into the path and returns the
 * page header as an RxJava Observable.
 */
package com.velvorix.topfun.center.service;

import com.velvorix.topfun.center.model.UserPageResult;

import retrofit.http.GET;
import retrofit.http.Path;

import rx.Observable;

public interface UserPageService {

    /**
     * @param uid 当前用户id
     * @param tuid 被访问用户id
     * @return Observable
     */
    @GET("/user/v2/home/head/{uid}/{tuid}") Observable<UserPageResult> getUserPage(
            @Path("uid") String uid, @Path("tuid") String tuid);
}
