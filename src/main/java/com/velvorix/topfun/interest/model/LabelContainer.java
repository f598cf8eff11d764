/*
 * One adapter row of up to four labels; unused slots stay null.
 */
package com.velvorix.topfun.interest.model;

import java.io.Serializable;

public class LabelContainer implements Serializable{

    public LabelBean label1;
    public LabelBean label2;
    public LabelBean label3;
    public LabelBean label4;

}
