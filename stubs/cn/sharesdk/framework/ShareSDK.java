// Stand-in for ShareSDK (not served), a sign-in and share service: a plain stand-in that lets the
// app's own code run. It knows the platforms QZone, SinaWeibo and Renren; see Platform for how a
// sign-in completes.
package cn.sharesdk.framework;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;

import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

public class ShareSDK {
	private static final List<String> NAMES = Arrays.asList(SinaWeibo.NAME, QZone.NAME, Renren.NAME);
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return getPlatform(name);
	}

	/** Null for a name that is no platform. */
	public static synchronized Platform getPlatform(String name) {
		if (!NAMES.contains(name)) {
			return null;
		}
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(name, NAMES.indexOf(name) + 1);
			platforms.put(name, platform);
		}
		return platform;
	}
}
