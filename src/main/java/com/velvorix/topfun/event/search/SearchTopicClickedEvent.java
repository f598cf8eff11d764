/*
 * Search click event for a topic, adding the search flag, the topic id and name, and a one-based
 * rank.
 */
package com.velvorix.topfun.event.search;

import com.velvorix.topfun.event.BaseEvent;

public class SearchTopicClickedEvent extends BaseEvent {

    public String searchFlag;
    public String topicId;
    public String topicName;
    public int rank;
}
