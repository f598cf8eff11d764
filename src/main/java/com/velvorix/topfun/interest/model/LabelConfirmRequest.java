/*
 * Request body pairing a user id with the labels to submit.
 */
package com.velvorix.topfun.interest.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LabelConfirmRequest implements Serializable {

    public String userId;

    public ArrayList<LabelBean> labels;

}
