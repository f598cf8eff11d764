/*
 * Retrofit interface whose single call posts a JpushRequest as the body to the reconnection path
 * and emits the JpushResult through an RxJava Observable.
 */
package com.velvorix.topfun.config.service;

import com.velvorix.topfun.config.model.JpushRequest;
import com.velvorix.topfun.config.model.JpushResult;

import retrofit.http.Body;
import retrofit.http.POST;

import rx.Observable;

public interface ConfigService {

    @POST("/user/v1/reconnection")
    Observable<JpushResult> reconnectApp(@Body JpushRequest request);
}
