// Stand-in: a renamed copy of universal-image-loader's SimpleImageLoadingListener (the real one of
// universal-image-loader 1.9.5). Its callers override the failure callback without arguments, so
// the library's failure callback hands on to onLoadingFailed().
package com.picture.loader.core.listener;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class SimpleLoadingListener extends SimpleImageLoadingListener {
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		onLoadingFailed();
	}

	public void onLoadingFailed() {
	}
}
