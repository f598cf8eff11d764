// Stand-in for ShareSDK's PlatformDb (not served): the account a Platform stand-in signed in with.
package cn.sharesdk.framework;

public class PlatformDb {
	String userId;
	String userName;
	String userIcon;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}
}
