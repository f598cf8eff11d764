package com.velvorix.topfun.util;

import android.content.Context;

import com.velvorix.topfun.app.AppProxy;

public class DeviceInfo {

	/** The one device id of the app, as the main version's config gives it. */
	public static String getDeviceId(Context context) {
		return AppProxy.getInstance().getAppConfig().getDeviceID();
	}
}
