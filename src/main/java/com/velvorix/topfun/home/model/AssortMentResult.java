/*
 * Response wrapper pairing an HTTP status code with the list of category entries that getAllAssort
 * returns.
 */
package com.velvorix.topfun.home.model;

import java.util.ArrayList;

/**
 * 分类获取数据
 */
public class AssortMentResult {

    public int httpCode;
    public ArrayList<AssortMent> results;

}
