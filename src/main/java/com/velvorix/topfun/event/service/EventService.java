/*
 * Retrofit interface with a single POST that records an event string and returns the reply as an
 * Observable.
 */
package com.velvorix.topfun.event.service;

import com.velvorix.topfun.event.EventReportRequest;
import com.velvorix.topfun.event.EventReportResult;

import retrofit.http.Body;
import retrofit.http.POST;

import rx.Observable;

public interface EventService {
    @POST("/record/v1/event")
    Observable<EventReportResult> event(@Body EventReportRequest eventRequest);
}
