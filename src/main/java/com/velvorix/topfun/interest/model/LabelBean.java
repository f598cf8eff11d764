/*
 * Serializable interest label: id, display name and a 1/0 selection flag.
 */
package com.velvorix.topfun.interest.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class LabelBean implements Serializable{
	public String labelId;
	public String labelName;
	public int    isSelected;
}
