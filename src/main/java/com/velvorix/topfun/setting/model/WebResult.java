/*
 * Response body of both SystemService page requests, holding one results string.
 */
package com.velvorix.topfun.setting.model;

import java.io.Serializable;

/**
 * web system result
 */
public class WebResult implements Serializable {
	public String results;
}
