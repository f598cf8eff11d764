/*
 * Retrofit interface for topic subscriptions. One GET pages through a user's subscribed topics,
 * with the user id, page and limit filled into the path. Two POSTs send an EnshrineRequest, one to
 * cancel a tag and one to subscribe to it. Each call returns an RxJava Observable rather than a
 * finished result.
 */
package com.velvorix.topfun.enshrine.service;

import com.velvorix.topfun.enshrine.model.EnshrineRequest;
import com.velvorix.topfun.enshrine.model.EnshrineResult;
import com.velvorix.topfun.setting.model.SettingResult;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

import rx.Observable;

public interface EnshrineService {

    @GET("/topic/v1/subscribe/list/{userId}/{page}/{limit}")
    Observable<EnshrineResult> getEnshrinedList(@Path("userId") String userId, @Path("page") int page, @Path("limit") int limit);

    @POST("/service/tags/cancel")
    Observable<SettingResult> cancelTags(@Body EnshrineRequest enshrineRequest);

    @POST("/service/tags/subscribe")
    Observable<SettingResult> enshrineTags(@Body EnshrineRequest enshrineRequest);
}
