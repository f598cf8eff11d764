// Stand-in: universal-image-loader's ImageLoader under its obfuscated name (the code calls the
// library through a renamed copy). Hands on to the real universal-image-loader 1.9.5 singleton.
package com.b.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class f_2 {
	private static final f_2 INSTANCE = new f_2();

	/** getInstance */
	public static f_2 a() {
		return INSTANCE;
	}

	/** init */
	public void a(ImageLoaderConfiguration configuration) {
		ImageLoader.getInstance().init(configuration);
	}

	/** displayImage */
	public void a(String uri, ImageView view) {
		ImageLoader.getInstance().displayImage(uri, view);
	}

	/** displayImage */
	public void a(String uri, ImageView view, d_2 options) {
		ImageLoader.getInstance().displayImage(uri, view, options.options);
	}

	/** displayImage, under the name one caller uses */
	public void display(String uri, ImageView view, d_2 options) {
		a(uri, view, options);
	}
}
