// Stand-in: a renamed copy of universal-image-loader's ImageLoader. Hands on to the real
// universal-image-loader 1.9.5 singleton, the one the application initialises.
package com.picture.loader.core;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class PictureLoader {
	private static final PictureLoader INSTANCE = new PictureLoader();

	public static PictureLoader getInstance() {
		return INSTANCE;
	}

	public void displayImage(String uri, ImageAware imageAware, DisplayImageOptions options,
			ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(uri, imageAware, options, listener);
	}
}
