/*
 * Wrapper for the subscribed-topic list that the list endpoint returns.
 */
package com.velvorix.topfun.enshrine.model;

import java.util.ArrayList;

public class EnshrineResult {
    public ArrayList<EnshrineBean> results;
}
