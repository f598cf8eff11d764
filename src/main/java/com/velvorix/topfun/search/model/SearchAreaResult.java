/*
 * Area list reply carrying a success status code.
 */
package com.velvorix.topfun.search.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchAreaResult implements Serializable{
    public int success;
    public ArrayList<AreaBean> areas;
}
