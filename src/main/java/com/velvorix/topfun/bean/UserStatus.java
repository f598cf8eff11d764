/*
 * Counters for one user, keyed by user id: the fans, items, tags and favs counts.
 */
package com.velvorix.topfun.bean;

public class UserStatus {
	public String userId;
	public int fans, items, tags, favs;

}
