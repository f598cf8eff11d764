package io.codetail.animation;

import android.view.View;

/**
 * Stand-in for the CircularReveal library (io.codetail), which is not served: hands on to the
 * platform's circular reveal (API 21+).
 */
public class ViewAnimationUtils {
    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY,
                                                       float startRadius, float endRadius) {
        return new SupportAnimator(android.view.ViewAnimationUtils.createCircularReveal(
                view, centerX, centerY, startRadius, endRadius));
    }
}
