/*
 * Search filters and word, kept so later topic pages can repeat the same query.
 */
package com.velvorix.topfun.search.model;

import java.io.Serializable;

public class SearchRequest implements Serializable{
    public String  userId;
    public String  areaId ;
    public String  areaName ;
    public String  induId ;
    public String  induName ;
    public String  word ;
}
