package com.velvorix.topfun.bean;

import java.io.Serializable;

/**
 * 标签（话题）
 */
public class Tag implements Serializable {
	private static final long serialVersionUID = -2937583102964738321L;
	/**
	 * Never null, since lists compare tags by id with equals; a tag made on the phone has "".
	 */
	private String id = "";
	private String tagName;
	private String iconUrl;
	private boolean subscribed;

	public String getId() {
		return id;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public boolean isSubscribed() {
		return subscribed;
	}

	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
	}
}
