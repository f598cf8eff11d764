package com.velvorix.topfun.login.model;

import java.io.Serializable;

/**
 * desc: sina授权过后传给服务器的数据
 */
public class SSORequest implements Serializable
{
	/** 新浪微博的userid */
	public String ssoId;
	public String deviceId;
	/** 图片地址 */
	public String ssoIconUrl;
	/** 昵称*/
	public String nickname;
	/** 来源 */
	public String from ;
}
