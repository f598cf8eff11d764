/*
 * Adds the paging flag it was built with as a pagingFlag header on each request, so changing the
 * flag needs a new instance.
 */
package com.velvorix.topfun.center;

import retrofit.RequestInterceptor;

public class UserTopicsInterctor implements RequestInterceptor {
    private String pagingFlag;

    public UserTopicsInterctor(String pagingFlag) {
        this.pagingFlag = pagingFlag;
    }


    @Override
    public void intercept(RequestFacade request) {
        request.addHeader("pagingFlag", pagingFlag);
    }

}
