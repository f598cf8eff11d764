/*
 * Declares two Retrofit GET endpoints that return RxJava Observables: a paged keyword search
 * filtered by user, area and industry, and an area lookup where the user id fills the path
 * segment.
 */
package com.velvorix.topfun.search.service;

import com.velvorix.topfun.search.model.SearchAreaResult;
import com.velvorix.topfun.search.model.SearchQueryResult;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface SearchService {

    /**
     * page and limit are primitive ints, so both are sent on every call.
     */
    @GET("/search/v1/query")
    Observable<SearchQueryResult> query(@Query("userId") String userId, @Query("areaId") String areaId,
                                        @Query("areaName") String areaName, @Query("industryId") String industryId,
                                        @Query("industryName") String industryName,
                                        @Query("word") String word, @Query("page") int page, @Query("limit") int limit);

    @GET("/search/v1/areas/{userId}")
    Observable<SearchAreaResult> getAreas(@Path("userId") String userId);

}
