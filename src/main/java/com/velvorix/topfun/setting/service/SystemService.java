package com.velvorix.topfun.setting.service;

import com.velvorix.topfun.setting.model.WebResult;

import retrofit.http.GET;

import rx.Observable;

/**
 * system service
 */
public interface SystemService {

    /**
     * get system about page
     * @return WebResult
     */
    @GET("/service/about")
    Observable<WebResult> getSystemAbout();

    /**
     * get system author page
     * @return WebResult
     */
    @GET("/service/v1/setting/about/author")
    Observable<WebResult> getSystemAuthor();
}
