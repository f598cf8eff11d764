/*
 * Response of a label confirm call, holding only an integer success value.
 */
package com.velvorix.topfun.interest.model;

import java.io.Serializable;

public class LabelConfirmResult implements Serializable{

	public int success;
	
}
