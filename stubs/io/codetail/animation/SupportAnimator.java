/*
 * Hands each call straight to the wrapped platform Animator.
 */
package io.codetail.animation;

import android.animation.Animator;
import android.view.animation.Interpolator;

/** Stand-in for the CircularReveal library's animator: wraps the platform Animator. */
public class SupportAnimator {
    private final Animator animator;

    SupportAnimator(Animator animator) {
        this.animator = animator;
    }

    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void setDuration(int duration) {
        animator.setDuration(duration);
    }

    public void start() {
        animator.start();
    }
}
