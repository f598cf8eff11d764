/*
 * Retrofit interface that fetches a page of labels for a user, with userId, page and limit as path
 * segments, from either the settings label list or the initial label list endpoint.
 */
package com.velvorix.topfun.interest.service;

import com.velvorix.topfun.interest.model.LabelResult;

import retrofit.http.GET;
import retrofit.http.Path;

import rx.Observable;

public interface InterestService {
	
    @GET("/user/v1/setting/label/list/{userId}/{page}/{limit}")
    Observable<LabelResult> getLabels(@Path("userId") String userId, @Path("page") int page, @Path("limit") int limit);

	@GET("/user/v1/label/list/{userId}/{page}/{limit}")
	Observable<LabelResult> getLabelsInit(@Path("userId") String userId, @Path("page") int page, @Path("limit") int limit);
	
}
