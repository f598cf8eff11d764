/*
 * An event reporting a like, dislike, comment, follow change or error on a media item, with a
 * message for the error case.
 */
package com.velvorix.topfun.bean;

/**
 * 用户 喜欢、踩、等等事件
 */
public class UGCEvent {
	public enum State {
		liked, disliked, comment, error, followed, cancelFollowed;
	}

	public MediaItem mediaItem;
	public State state;
	public String errorMsg;

}
