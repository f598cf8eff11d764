/*
 * Response of the check on whether a phone number is registered, plus its source.
 */
package com.velvorix.topfun.login.model;

import java.io.Serializable;

public class RegisterCheckResult implements Serializable
{
    //0表示未注册「0.0」0数据库未存在 , 1数据库存在
	public int isExisted;
	public String source;
}
