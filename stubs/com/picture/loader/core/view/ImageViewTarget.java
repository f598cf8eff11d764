// Stand-in: a renamed copy of universal-image-loader's ImageViewAware; it is the real one of
// universal-image-loader 1.9.5.
package com.picture.loader.core.view;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class ImageViewTarget extends ImageViewAware {
	public ImageViewTarget(ImageView imageView) {
		super(imageView);
	}
}
