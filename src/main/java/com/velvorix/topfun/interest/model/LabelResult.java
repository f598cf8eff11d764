/*
 * Response wrapper holding the list of labels from a label query.
 */
package com.velvorix.topfun.interest.model;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class LabelResult implements Serializable{
    
    public ArrayList<LabelBean> results;

}
