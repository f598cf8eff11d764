/*
 * A serializable summary of another user, with text labels derived from the follow-type and sex
 * codes and a conversion to User.
 */
package com.velvorix.topfun.bean;

import java.io.Serializable;

public class TargetUser implements Serializable {
	public int fans;
	public int sex = -1; // 0女，1男
	public int up;
	public String userId;
	public int favType;
	public String userName;
	public String iconUrl;
	public String location;
	public String sign;

	/**
	 * Only the id, icon and name carry over; fans, sex, location, sign and the other fields are
	 * not copied.
	 */
	public User convert() {
		User user = new User();
		user.setId(userId);
		user.setIconUrl(iconUrl);
		user.setUserName(userName);
		return user;
	}

	public String getFavType() {
		// Codes 0 and 2 both give "+关注", 1 gives "已关注" and 3 gives "互相关注"; any other code keeps
		// this default.
		String action = "关注";
		switch (favType) {
		case 0:
			action = "+关注";
			break;
		case 1:
			action = "已关注";
			break;
		case 2:
			action = "+关注";
			break;
		case 3:
			action = "互相关注";
			break;
		default:
			break;
		}
		return action;
	}

	public String getGender() {
		// Sex stays -1 until it is set, so it falls to this default; only 0 and 1 map to a gender.
		String gender = "未设置";
		switch (sex) {
		case 0:
			gender = "女";
			break;
		case 1:
			gender = "男";
			break;
		default:
			break;
		}
		return gender;
	}

}
