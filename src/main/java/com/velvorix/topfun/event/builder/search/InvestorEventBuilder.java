/*
 * Builds the click event for an investor chosen in search results, then hands it to the base class
 * to send. The constructor only stores the context, bean, search flag and rank. The event itself
 * is assembled later, when report calls produceEvent.
 */
package com.velvorix.topfun.event.builder.search;

import android.content.Context;
import android.text.TextUtils;

import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.event.builder.BaseEventReportorBuilder;
import com.velvorix.topfun.event.search.InvestorClickedEvent;
import com.velvorix.topfun.search.model.InvestBean;

public class InvestorEventBuilder extends BaseEventReportorBuilder<InvestorClickedEvent> {

    private InvestBean bean;
    private String flag;
    private Context mContext;
    private int rank;

    public InvestorEventBuilder(Context mContext, InvestBean bean, String flag, int rank) {
        this.mContext = mContext;
        this.bean = bean;
        this.flag = flag;
        this.rank = rank;
    }

    @Override
    public InvestorClickedEvent produceEvent() {
        InvestorClickedEvent event = null;
        // If the bean is null or the search flag is empty, no event is made, and report sends
        // nothing.
        if (bean != null && !TextUtils.isEmpty(flag)) {
            event = new InvestorClickedEvent();
            // The user id is read when the event is built, so it reflects whichever account is
            // logged in at report time.
            event.userId = AppProxy.getInstance().getAccountManager().getUserId();
            event.type = "SearchInvestorClickedEvent";
            event.time = System.currentTimeMillis();
            event.searchFlag = flag;
            event.investorId = bean.investorId;
            event.investorName = bean.investorName;
            // The rank is stored one-based: a click on list position 0 reports rank 1.
            event.rank = rank + 1;
        }
        return event;
    }

    @Override
    protected Context getContext() {
        return mContext;
    }


}
