/*
 * An event announcing that a tag was subscribed to or unsubscribed from.
 */
package com.velvorix.topfun.bean;

/**
 * 关于标签的事件
 */
public class TagEvent {

	public enum Action {
		subscribed, unsubscribed
	}

	public Action action;
	public Tag tag;
}
