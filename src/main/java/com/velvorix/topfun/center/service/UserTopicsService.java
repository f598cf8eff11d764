package com.velvorix.topfun.center.service;

import com.velvorix.topfun.home.model.TopicResult;

import retrofit.http.GET;
import retrofit.http.Path;

import rx.Observable;

/**
 * Page number and page size are both path segments after the two ids, so every request must supply
 * both.
 */
public interface UserTopicsService {
    /**
     * 获取用户笔记信息
     *
     * @param userid 当前用户id
     * @param targetUserId 目标用户id
     * @param page 页码
     * @param limit 每页请求记录数
     * @return Observable
     */
    @GET("/topic/v1/target/published/list/{userId}/{targetUserId}/{page}/{limit}")
    Observable<TopicResult> getUserTopics(@Path("userId") String userid,
            @Path("targetUserId") String targetUserId, @Path("page") int page,
            @Path("limit") int limit);
}
