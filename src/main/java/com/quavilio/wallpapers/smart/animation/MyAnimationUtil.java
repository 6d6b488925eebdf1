/*
 * Builds scale animations for swapping one view for another. revealView and exitView each return
 * an unstarted 300 ms animator that grows a view to full scale or shrinks it to nothing.
 * exitAndReveal chains them: viewOut shrinks first, then view is made visible and grows, and when
 * that ends viewOut is set back to scale 1 and the caller's listener runs. Only the first animator
 * is started directly; the second starts from the first one's end callback.
 */
package com.quavilio.wallpapers.smart.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

public class MyAnimationUtil {
    private static final String TAG = "MyAnimationUtil";

    /**
     * Callback run once the reveal step of exitAndReveal has ended.
     */
    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    public static ObjectAnimator revealView(View view) {
        long duration = 300;
        // Scale is zeroed as soon as the animator is built, not when it starts, so the view
        // collapses at once even if the animator is started later.
        view.setScaleX(0);
        view.setScaleY(0);

        PropertyValuesHolder scaleXPropertyValuesHolder =
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1);
        PropertyValuesHolder scaleYPropertyValuesHolder =
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1);
        ObjectAnimator scaleObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                scaleXPropertyValuesHolder, scaleYPropertyValuesHolder);

        scaleObjectAnimator.setDuration(duration);
        scaleObjectAnimator.setInterpolator(new OvershootInterpolator());
        scaleObjectAnimator.setRepeatMode(ValueAnimator.REVERSE);
        return scaleObjectAnimator;

    }

    public static ObjectAnimator exitView(final View viewOut) {
        long duration = 300;
        // No start value is given, so the animator shrinks from whatever scale the view has when
        // it starts.
        PropertyValuesHolder scaleXPropertyValuesHolder =
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0);
        PropertyValuesHolder scaleYPropertyValuesHolder =
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0);
        ObjectAnimator scaleObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(viewOut,
                scaleXPropertyValuesHolder, scaleYPropertyValuesHolder);
        scaleObjectAnimator.setDuration(duration);
        scaleObjectAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scaleObjectAnimator.setInterpolator(new DecelerateInterpolator());
        return scaleObjectAnimator;

    }


    public static void exitAndReveal(final View view, final View viewOut, final OnAnimationEndListener listener) {

        // Building the reveal animator here already sets view to scale 0, so it stays hidden while
        // viewOut shrinks.
        final ObjectAnimator revealObjectAnimator = revealView(view);
        revealObjectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Log.d(TAG, "revealObjectAnimator - onAnimationEnd: ");
                // viewOut was left at scale 0 by the exit animation; restoring it lets it show
                // again later. listener is called without a null check, so a null listener throws
                // here.
                viewOut.setScaleX(1);
                viewOut.setScaleY(1);
                listener.onAnimationEnd();

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        final ObjectAnimator exitViewObjectAnimator = exitView(viewOut);
        exitViewObjectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Log.d(TAG, "exitViewObjectAnimator - onAnimationEnd: ");
                view.setVisibility(View.VISIBLE);
                // The reveal starts only after the exit has ended, which is what makes the two
                // animations run one after the other.
                revealObjectAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        exitViewObjectAnimator.start();
    }

}
