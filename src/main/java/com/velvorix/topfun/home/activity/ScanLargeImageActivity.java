/*
 * Shows one image from the "imgUrl" extra in a zoomable PhotoView, loaded with Picasso and scaled
 * to fit within 1200 by 1200, and closes on a tap.
 */
package com.velvorix.topfun.home.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velvorix.topfun.R;
import com.velvorix.topfun.base.BaseActivity;
import com.velvorix.topfun.utils.AppLogUtil;
import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 查看大图
 */
public class ScanLargeImageActivity extends BaseActivity {

    private PhotoView zoomImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_image);
        buildTitle(R.id.large_img_include, "查看大图", 0);

        zoomImageView = get(this, R.id.large_img);

        try {
            String url = getIntent().getStringExtra("imgUrl");

            // With no URL, the screen shows only its title and an empty view, and a tap does not
            // close it.
            if (!TextUtils.isEmpty(url)) {
                AppLogUtil.e(url);
                Picasso.with(this).load(url).
                        resize(1200, 1200).
                        centerInside().into(zoomImageView);

                zoomImageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        finish();
                    }
                });
            }
        } catch (Exception e) {
            // Any exception while reading the extra or starting the load closes the screen.
            finish();
        }

    }

}
