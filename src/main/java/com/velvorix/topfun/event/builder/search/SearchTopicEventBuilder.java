/*
 * Builds the click event for a topic chosen in search results, which the base class then reports
 * under the type SearchTopicClickedEvent. The constructor only records its four inputs.
 * produceEvent copies the topic id and name and adds the current time and the logged-in user id.
 */
package com.velvorix.topfun.event.builder.search;

import android.content.Context;
import android.text.TextUtils;

import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.event.builder.BaseEventReportorBuilder;
import com.velvorix.topfun.event.search.SearchTopicClickedEvent;
import com.velvorix.topfun.search.model.SearchTopicBean;

public class SearchTopicEventBuilder extends BaseEventReportorBuilder<SearchTopicClickedEvent> {

    private SearchTopicBean bean;
    private String flag;
    private Context mContext;
    private int rank;

    public SearchTopicEventBuilder(Context mContext, SearchTopicBean bean, String flag, int rank) {
        this.mContext = mContext;
        this.bean = bean;
        this.flag = flag;
        this.rank = rank;
    }

    @Override
    protected SearchTopicClickedEvent produceEvent() {
        SearchTopicClickedEvent event = null;
        // Without a bean and a non-empty flag, the method returns null, so no request is posted
        // and no analytics event is recorded.
        if (bean != null && !TextUtils.isEmpty(flag)) {
            event = new SearchTopicClickedEvent();
            event.time = System.currentTimeMillis();
            event.userId = AppProxy.getInstance().getAccountManager().getUserId();
            event.type = "SearchTopicClickedEvent";
            event.searchFlag = flag;
            event.topicId = bean.topicId;
            event.topicName = bean.topicName;
            // The zero-based list index becomes a one-based rank; for example, index 0 is reported
            // as rank 1.
            event.rank = rank + 1;
        }
        return event;
    }

    @Override
    protected Context getContext() {
        return mContext;
    }
}
