/*
 * Slides a view vertically into or out of place with translationY animators, from below or from
 * above, over 250 ms. Each getter builds its animator once, from the height of the view it is
 * first given, and caches it, so later calls return that same object whatever view is passed.
 * hideLayout plays an out-animator and sets the view GONE only if that animation ends without
 * being cancelled. showLayout first cancels any running cached out-animator on the same view,
 * makes the view visible, then plays the in-animator.
 */
package com.alibaba.mobileim.kit.imageviewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.wxlib.util.SysUtil;

public class IMAnimatorUtil {

    /**
     * Fallback slide distance, used when the view has not been measured yet and reports a height
     * of 0.
     */
    private int defaultHeight = (int) (SysUtil.sApp.getResources().getDimension(R.dimen.aliwx_title_bar_height));

    private static final int DURATION = 250;
    private Animator bottomInAnimator;
    private Animator upInAnimator;

    private Animator bottomOutAnimator;
    private Animator upOutAnimator;


    public Animator getDefaultBottomInAnimator(View view) {
        if (bottomInAnimator == null) {
            // Starts one view height below the rest position and slides to 0; for example, a 120
            // px tall view animates from translationY 120 to 0.
            bottomInAnimator = ObjectAnimator.ofFloat(view, "translationY", (view.getHeight() == 0) ? defaultHeight : view.getHeight(), 0);
        }

        return bottomInAnimator;
    }

    public Animator getDefaultUpInAnimator(View view) {
        if (upInAnimator == null) {
            // The start value is negated, so the view enters from above.
            upInAnimator = ObjectAnimator.ofFloat(view, "translationY", -((view.getHeight() == 0) ? defaultHeight : view.getHeight()), 0);
        }

        return upInAnimator;
    }

    public Animator getDefaultBottomOutAnimator(View view) {
        if (bottomOutAnimator == null) {
            // Ends one view height below the rest position, moving the view off toward the bottom.
            bottomOutAnimator = ObjectAnimator.ofFloat(view, "translationY", 0, (view.getHeight() == 0) ? defaultHeight : view.getHeight());
        }

        return bottomOutAnimator;
    }

    public Animator getDefaultUpOutAnimator(View view) {
        if (upOutAnimator == null) {
            upOutAnimator = ObjectAnimator.ofFloat(view, "translationY", 0, -((view.getHeight() == 0) ? defaultHeight : view.getHeight()));
        }

        return upOutAnimator;
    }


    /**
     * With no animator the view is hidden at once; otherwise the accelerating out-animation runs
     * and GONE is applied in onAnimationEnd.
     */
    public void hideLayout(final View view, Animator outAnimator) {
        if (outAnimator == null) {
            view.setVisibility(View.GONE);
            return;
        }

        outAnimator.setTarget(view);
        outAnimator.setDuration(DURATION);
        outAnimator.setInterpolator(new AccelerateInterpolator());
        outAnimator.start();
        outAnimator.addListener(new AnimatorListenerAdapter() {
            // Set when showLayout cancels this animation, so that the end callback, which still
            // follows a cancel, does not hide a view that is being shown again.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the listener keeps a reused cached animator from collecting one more
                // listener on every call.
                animation.removeListener(this);
                if (!canceled) {
                    view.setVisibility(View.GONE);
                }
            }
        });
    }

    public void showLayout(final View view, Animator inAnimator) {
        if (inAnimator == null) {
            view.setVisibility(View.VISIBLE);
            return;
        }
        // Cancelling first matters because a cancelled out-animation still fires onAnimationEnd;
        // the canceled flag then stops it from setting the view GONE after it has been made
        // visible.
        cancelOutAnimator(bottomOutAnimator, view);
        cancelOutAnimator(upOutAnimator, view);
        view.setVisibility(View.VISIBLE);

        inAnimator.setTarget(view);
        inAnimator.setDuration(DURATION);
        inAnimator.setInterpolator(new DecelerateInterpolator());
        inAnimator.start();
    }

    private void cancelOutAnimator(Animator animator, View view) {
        // Cancels only when the cached animator targets this exact view and is running; an
        // animator that was never created is null and fails the instanceof check.
        if (animator instanceof ObjectAnimator && ((ObjectAnimator) animator).getTarget() == view && animator.isStarted()) {
            animator.cancel();
        }
    }

}
