// Stand-in for ShareSDK's OnekeyShare (not served), a share service: a plain stand-in. show takes the
// message the code built, logs it and reports the share as done to the callback (with no platform,
// since nobody picks one).
package cn.sharesdk.onekeyshare;

import java.util.HashMap;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
	public static final int ACTION_SHARE = 9;
	private String title, titleUrl, text, url, imageUrl;
	private PlatformActionListener callback;

	public void disableSSOWhenAuthorize() {
	}

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		Log.i("OnekeyShare", "share title=" + title + " titleUrl=" + titleUrl + " text=" + text + " url=" + url
				+ " imageUrl=" + imageUrl);
		if (callback != null) {
			callback.onComplete(null, ACTION_SHARE, new HashMap<String, Object>());
		}
	}
}
