/*
 * A serializable section entity that holds an id, a name, icon addresses, a creation time and a
 * deleted flag. Every field is read and written through getters and setters, except the public
 * selection flag.
 */
package com.velvorix.topfun.bean;

import java.io.Serializable;

/**
 * 板块的实体
 */
public class Belonging implements Serializable {
	private static final long serialVersionUID = -8476983430268453478L;
	String id;
	String name;
	String iconUrl;
	String createdAt;
	boolean isDeleted;
	private String iconUrlOnClick;
	/**
	 * This is the only field written directly rather than through a setter, and toString leaves it
	 * and iconUrlOnClick out.
	 */
	public boolean selected; // 是否选中发布
	public String getCreatedAt() {
		return createdAt;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public String getIconUrlOnClick() {
		return iconUrlOnClick;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	
	public boolean isDeleted() {
		return isDeleted;
	}
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public void setIconUrlOnClick(String iconUrlOnClick) {
		this.iconUrlOnClick = iconUrlOnClick;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	@Override
	public String toString() {
		return "Belonging [id=" + id + ", name=" + name + ", iconUrl=" + iconUrl
				+ ", isDeleted=" + isDeleted + ", createdAt=" + createdAt + "]";
	}
	
}
