/*
 * Retrofit interface that posts a LabelConfirmRequest as the body to one of two label endpoints
 * and emits the LabelConfirmResult as an RxJava Observable.
 */
package com.velvorix.topfun.interest.service;

import com.velvorix.topfun.interest.model.LabelConfirmRequest;
import com.velvorix.topfun.interest.model.LabelConfirmResult;

import retrofit.http.Body;
import retrofit.http.POST;

import rx.Observable;

public interface InterestConfirmService {

    @POST("/user/v1/setting/update/label")
	Observable<LabelConfirmResult> confirmLabels(@Body LabelConfirmRequest labelBeans);

	@POST("/user/v1/label/set")
	Observable<LabelConfirmResult> confirmLabelsInit(@Body LabelConfirmRequest labelBeans);
	
}
