/*
 * Serializable product hit; its detailUrl opens when tapped in results.
 */
package com.velvorix.topfun.search.model;

import java.io.Serializable;

public class ProductBean implements Serializable{
    public String productName;
    public String productId;
    public String detailUrl;
    public String iconUrl;
}
