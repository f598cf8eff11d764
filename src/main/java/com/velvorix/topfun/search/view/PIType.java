/*
 * Kinds of search result row, selecting PIBaseItemView's layout and callback.
 */
package com.velvorix.topfun.search.view;

public enum PIType {

    Product,
    Investor

}
