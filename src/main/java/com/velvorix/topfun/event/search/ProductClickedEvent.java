/*
 * Search click event for a product, adding the search flag, the product id and name, and a
 * one-based rank.
 */
package com.velvorix.topfun.event.search;

import com.velvorix.topfun.event.BaseEvent;

public class ProductClickedEvent extends BaseEvent {

    public String searchFlag;
    public String productId;
    public String productName;
    public int rank;
}
