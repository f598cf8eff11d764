/*
 * An event reporting a login or registration outcome, with a free-form map of extra values.
 */
package com.velvorix.topfun.bean;

import java.util.Map;

/**
 * 关于用户方面的处理事件
 */
public class UserEvent {
	public enum State {
		/**
		 * 匿名登录成功
		 */
		loginAnonymousSuccess,
		loginFailedAtPWD, // 密码错误
		loginFailedAtServer, // 服务器链接错误
		loginLocalSuccess, loginFromSucess,

		/**
		 * 注册成功
		 */
		registerSuccess,
		/**
		 * 注册失败，服务器出错
		 */
		registerFailedAtServer,
		/**
		 * 注册的名字重复
		 */
		registerDuplicateName,
		/**
		 * 注册时，上传头像
		 */
		registerUploadingIcon;
	}

	/**
	 * 当前的状态
	 */
	public State currState;

	public Map<String, Object> data;

	@Override
	public String toString() {
		// A null state or null data prints as "null"; otherwise data prints through the map's own
		// toString.
		return "UserEvent{" + "currState:" + (currState == null ? "null" : currState) + ",data:"
				+ (data == null ? "null" : data) + "}";
	}
}
