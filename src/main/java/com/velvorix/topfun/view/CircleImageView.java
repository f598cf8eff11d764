package com.velvorix.topfun.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round head photo, drawn by the circleimageview library. Only layouts create it.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
