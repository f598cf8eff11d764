/*
 * One search reply holding products, investors, topics and the searchFlag sent with click reports;
 * success 1 marks a usable reply.
 */
package com.velvorix.topfun.search.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchQueryResult implements Serializable{
    public int success;
    public ArrayList<ProductBean> products;
    public ArrayList<InvestBean> investors;
    public ArrayList<SearchTopicBean> topics;
    public String searchFlag;
}
