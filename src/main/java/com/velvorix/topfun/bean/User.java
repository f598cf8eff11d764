/*
 * A Serializable user, so it can travel as an Intent extra the way CommentListAdapter sends it.
 * The id, name and icon URL have getters and setters, the password has only a setter, and platform
 * is a public field.
 */
package com.velvorix.topfun.bean;

import java.io.Serializable;

/**
 * 用户
 */
public class User implements Serializable {
	private static final long serialVersionUID = 4410925314728934627L;
	private String id;
	private String userName;
	private String iconUrl;
	private String password;
	/**
	 * 登录的来源，"local" 或第三方平台的名字
	 */
	public String platform;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
