package com.alibaba.hermes.im.control.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.List;

/**
 * Sets the visibility of the view an animator set works on: preVisible when the animation starts
 * and afterVisible when it ends. The view is the target of the set's first child animator.
 */
public class ChatAnimatorListener implements Animator.AnimatorListener {

    private final int preVisible;
    private final int afterVisible;

    public ChatAnimatorListener(int preVisible, int afterVisible) {
        this.preVisible = preVisible;
        this.afterVisible = afterVisible;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        setTargetVisibility(animation, preVisible);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        setTargetVisibility(animation, afterVisible);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    private static void setTargetVisibility(Animator animation, int visibility) {
        if (!(animation instanceof AnimatorSet)) {
            return;
        }
        List<Animator> children = ((AnimatorSet) animation).getChildAnimations();
        if (children.isEmpty() || !(children.get(0) instanceof ObjectAnimator)) {
            return;
        }
        Object target = ((ObjectAnimator) children.get(0)).getTarget();
        if (target instanceof View) {
            ((View) target).setVisibility(visibility);
        }
    }
}
