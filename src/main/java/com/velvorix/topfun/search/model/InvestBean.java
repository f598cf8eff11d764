/*
 * Serializable investor hit; its detailUrl opens when tapped in the results header.
 */
package com.velvorix.topfun.search.model;

import java.io.Serializable;

public class InvestBean implements Serializable{
    public String type;
    public String investorName;
    public String iconUrl;
    public String investorId;
    public String detailUrl;
}
