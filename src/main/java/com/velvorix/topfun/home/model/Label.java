/*
 * Serializable tag that pairs a label id with its display name, listed on each topic.
 */
package com.velvorix.topfun.home.model;

import java.io.Serializable;

public class Label implements Serializable{

    public String labelId;
    public String labelName;
}
