/*
 * Builds the click event for a product picked from search results, which the base class then sends
 * as JSON. The constructor only keeps the context, bean, flag and rank. The event fields are
 * filled in when report calls produceEvent, and the timestamp and user id are taken at that moment
 * too.
 */
package com.velvorix.topfun.event.builder.search;

import android.content.Context;
import android.text.TextUtils;

import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.event.builder.BaseEventReportorBuilder;
import com.velvorix.topfun.event.search.ProductClickedEvent;
import com.velvorix.topfun.search.model.ProductBean;

public class ProductEventBuilder extends BaseEventReportorBuilder<ProductClickedEvent> {

    private ProductBean bean;
    private String flag;
    private Context mContext;
    private int rank;

    public ProductEventBuilder(Context mContext, ProductBean bean, String flag, int rank) {
        this.mContext = mContext;
        this.bean = bean;
        this.flag = flag;
        this.rank = rank;
    }

    @Override
    protected ProductClickedEvent produceEvent() {
        ProductClickedEvent event = null;
        // A missing bean or an empty search flag yields null, and the base class then skips
        // reporting.
        if(bean!= null && !TextUtils.isEmpty(flag)){
             event = new ProductClickedEvent();
            event.time = System.currentTimeMillis();
            event.userId = AppProxy.getInstance().getAccountManager().getUserId();
            event.type = "SearchProductClickedEvent";
            event.productId = bean.productId;
            event.productName = bean.productName;
            event.searchFlag = flag;
            // The position is shifted to count from one, so an item at index 2 reports rank 3.
            event.rank = rank + 1;
        }
        return event;
    }

    @Override
    protected Context getContext() {
        return mContext;
    }
}
