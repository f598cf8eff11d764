/*
 * A comment's author, creation time string and text, each with a getter and a setter; the
 * MediaItem field can only be set.
 */
package com.velvorix.topfun.bean;

/**
 * 评论
 */
public class Comment {
	private User user;
	private String createdAt;
	private String comment;
	private MediaItem mediaItem;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setMediaItem(MediaItem mediaItem) {
		this.mediaItem = mediaItem;
	}
}
