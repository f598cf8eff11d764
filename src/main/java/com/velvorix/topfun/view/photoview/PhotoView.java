package com.velvorix.topfun.view.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Zoomable ImageView: the PhotoView library (uk.co.senab.photoview) under this package's name.
 * setOnViewTapListener takes this package's PhotoViewAttacher.OnViewTapListener, a subtype of
 * the library's.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
