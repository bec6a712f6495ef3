/*
 * Two static helpers animate a View. scaleView runs a view ScaleAnimation about the view's center
 * and holds the end scale. moveView runs an ObjectAnimator that drives a named float property of
 * the view to a target value. The two string constants are property names for moveView's direction
 * argument.
 */
package com.dradanex.screenrecorder.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class AnimationUtils {
    public static final String TRANSLATION_X = "translationX";
    public static final String TRANSLATION_y = "translationY";

    /**
     * Both axes use the same factors, and the animation runs for ten seconds. Because this is a
     * view animation, it changes only how the view is drawn, not its layout bounds or touch area.
     */
    public static void scaleView(View view, float startScale, float endScale) {
        Animation anim = new ScaleAnimation(
                startScale, endScale, // Start and end values for the X axis scaling
                startScale, endScale, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        anim.setFillAfter(true); // Needed to keep the result of the animation
        anim.setDuration(10000);
        view.startAnimation(anim);
    }

    /**
     * direction must name a float property of the view, such as TRANSLATION_X. The value is an
     * absolute end value, and the start is read from the view's current property. After a call
     * with 100 finishes, a second call with 100 has nothing left to move.
     */
    public static void moveView(final View view, final String direction, float value) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, direction, value);

        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
            }

            @Override
            public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);
            }
        });
        objectAnimator.setDuration(2000);
        objectAnimator.start();
    }
}
