package com.velvorix.topfun.view.photoview;

/**
 * Holds the tap listener type of this package's PhotoView; the zooming is done by the
 * library's uk.co.senab.photoview.PhotoViewAttacher.
 */
public final class PhotoViewAttacher {

    private PhotoViewAttacher() {
    }

    public interface OnViewTapListener extends uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener {
    }
}
