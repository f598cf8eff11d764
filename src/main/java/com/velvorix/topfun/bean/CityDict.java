/*
 * A key paired with a string list that starts empty; getArray returns the list itself.
 */
package com.velvorix.topfun.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份（key）和它的城市
 */
public class CityDict {
	public String key;
	private final List<String> array = new ArrayList<String>();

	public List<String> getArray() {
		return array;
	}
}
