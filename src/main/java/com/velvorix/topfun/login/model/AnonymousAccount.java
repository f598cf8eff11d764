/*
 * Response of the anonymous login call, with a user id and HTTP code.
 */
package com.velvorix.topfun.login.model;

import java.io.Serializable;

public class AnonymousAccount implements Serializable
{

	public String userId;
	public int httpCode;
	
}
