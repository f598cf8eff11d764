/*
 * Serializable page of topics returned by getTopics, holding a paging flag and the topic list.
 */
package com.velvorix.topfun.home.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取主题Topic 返回的结果 JSON
 */
public class TopicResult implements Serializable{
    public String pagingFlag;
    public ArrayList<TopicBean> results;
}
