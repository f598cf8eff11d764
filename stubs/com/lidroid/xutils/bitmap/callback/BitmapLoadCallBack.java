// Stand-in for xUtils' BitmapLoadCallBack (not served): told by the BitmapUtils replacement how a
// load ends, and of its progress.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {
	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from);

	public abstract void onLoadFailed(T container, String uri, Drawable drawable);

	public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
	}
}
