/*
 * Retrofit interceptor that adds the string given at construction as a pagingFlag header on every
 * request it intercepts.
 */
package com.velvorix.topfun.home;

import retrofit.RequestInterceptor;

public class NoteRequestIntercpor implements RequestInterceptor {

    private String content;

    public NoteRequestIntercpor(String content) {
        this.content = content;
    }

    @Override
    public void intercept(RequestFacade requestFacade) {
        requestFacade.addHeader("pagingFlag", content);
    }
}
