/*
 * Retrofit interface for the topic and note lists, each paged by a page number and a limit placed
 * in the URL path and delivered as an RxJava Observable.
 */
package com.velvorix.topfun.home.service;

import com.velvorix.topfun.home.model.NoteResult;
import com.velvorix.topfun.home.model.TopicResult;

import retrofit.http.GET;
import retrofit.http.Path;

import rx.Observable;

/**
 * Description:NoteService
 */
public interface NoteService {

    /**
     * Fetches recommended topics in one category; userId, belongingId, page and limit fill the
     * path segments in that order, so page 2 with limit 20 ends in /2/20.
     */
    @GET("/topic/v2/recommend/list/{userId}/{belongingId}/{page}/{limit}")
    public Observable<TopicResult> getTopics(
            @Path("userId") String userId,
            @Path("belongingId") String belongingId,
            @Path("page") int page,
            @Path("limit") int limit);

    /**
     * Fetches the notes of one topic; the result also reports totalItemNum and a paging flag for
     * loading further pages.
     */
    @GET("/item/v3/list/{userId}/{topicId}/{page}/{limit}")
    public Observable<NoteResult> getNotes(
            @Path("userId") String userId,
            @Path("topicId") String topicId,
            @Path("page") int page,
            @Path("limit") int limit
            );
}
