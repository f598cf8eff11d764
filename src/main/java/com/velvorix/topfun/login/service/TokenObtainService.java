/*
 * Retrofit interface with one POST that sends a RegisterToken as the JSON body and returns the
 * RegisterTokenResult as an RxJava Observable.
 */
package com.velvorix.topfun.login.service;

import com.velvorix.topfun.login.model.RegisterToken;
import com.velvorix.topfun.login.model.RegisterTokenResult;

import retrofit.http.Body;
import retrofit.http.POST;

import rx.Observable;

public interface TokenObtainService {

    @POST("/user/v1/register/token/head")
    Observable<RegisterTokenResult> getQiniuToken(@Body RegisterToken registerToken);
}
