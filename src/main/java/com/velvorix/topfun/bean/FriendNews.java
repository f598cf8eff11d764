/*
 * An activity entry from a followed user: who acted, the action as a numeric code, and the item,
 * tag or user it targets, with flags for an attached image or video.
 */
package com.velvorix.topfun.bean;

/**
 * 关注用户的动态
 */

public class FriendNews {
	public int actionType;
	public String createdAt;
	public TargetUser user;
	public int hasImg;
	public int hasVideo;
	public MediaItem item;
	public Tag tag;
	/**
	 * 被关注的用户
	 */
	public TargetUser favUser;

	/**
	 * <pre>
	 * . 动作类型:
							10关注了用户
							20发表了帖子
							21赞了
							22踩了
							23分享了
							30订阅了标签
	 * </pre>
	 */
	public String getAction() {
		// Any code outside the table, including 0 when the field is unset, keeps this default; for
		// example, actionType 40 yields 发帖.
		String action = "发帖";
		switch (actionType) {
		case 10:
			action = "关注了";
			break;
		case 20:
			action = "发表帖子";
			break;
		case 21:
			action = "赞了";
			break;
		case 22:
			action = "踩了";
			break;
		case 23:
			action = "分享了";
			break;
		case 30:
			action = "订阅了";
			break;
		default:
			break;
		}
		return action;
	}

	public boolean hasImg() {
		// Only the value 1 counts as true; 0, 2 or any other number means no image.
		return hasImg == 1;
	}

	public boolean hasVideo() {
		return hasVideo == 1;
	}
}
