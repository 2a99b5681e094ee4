package com.taobao.qianniu.module.login.aliuser.mvp.transformer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches between pages that lie over each other in one layout (the saved-accounts page and the
 * login form), as a pager would: each page gets a position relative to the shown one (0 shown,
 * -1 to its left, 1 to its right) and the transformer draws it there. A horizontal drag moves the
 * pages by alpha, the drag as a fraction of the width (positive to the right); on release they go
 * on to the neighbour page or back.
 */
public class ViewTransformerAdapter {

    public interface HiddenInputMethod {
        void sendHiddenInputMethod();
    }

    /** A drag past this fraction of the width turns the page on release. */
    private static final float TURN_THRESHOLD = 0.25f;
    private static final long ANIM_DURATION = 250;

    private final ViewPager.PageTransformer transformer;
    private final List<View> views = new ArrayList<>();
    private int currentIndex;
    private HiddenInputMethod hiddenInputMethod;
    private ValueAnimator animator;

    public ViewTransformerAdapter(ViewPager.PageTransformer transformer) {
        this.transformer = transformer;
    }

    public void setHiddenInputMethod(HiddenInputMethod hiddenInputMethod) {
        this.hiddenInputMethod = hiddenInputMethod;
    }

    public void addView(View view) {
        if (view != null && !views.contains(view)) {
            views.add(view);
        }
    }

    public void setInitViewIndex(int index) {
        if (views.isEmpty()) {
            return;
        }
        currentIndex = Math.max(0, Math.min(index, views.size() - 1));
        layoutPages(0f);
    }

    public void onViewTouching(float alpha) {
        cancelAnim();
        layoutPages(clampAlpha(alpha));
    }

    public void onAutoAnim(float alpha) {
        alpha = clampAlpha(alpha);
        if (alpha > TURN_THRESHOLD && currentIndex > 0) {
            animTo(alpha, 1f, currentIndex - 1);
        } else if (alpha < -TURN_THRESHOLD && currentIndex < views.size() - 1) {
            animTo(alpha, -1f, currentIndex + 1);
        } else {
            animTo(alpha, 0f, currentIndex);
        }
    }

    /** Shows the page left of the current one, if there is one. */
    public void toLeftPage() {
        if (currentIndex > 0) {
            animTo(0f, 1f, currentIndex - 1);
        }
    }

    /** Shows the page right of the current one, if there is one. */
    public void toRightPage() {
        if (currentIndex < views.size() - 1) {
            animTo(0f, -1f, currentIndex + 1);
        }
    }

    /**
     * A drag can only go where a neighbour page stands.
     */
    private float clampAlpha(float alpha) {
        if (currentIndex <= 0 && alpha > 0) {
            alpha = 0;
        }
        if (currentIndex >= views.size() - 1 && alpha < 0) {
            alpha = 0;
        }
        return Math.max(-1f, Math.min(1f, alpha));
    }

    private void layoutPages(float alpha) {
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            float position = (i - currentIndex) + alpha;
            view.setVisibility(position <= -1f || position >= 1f ? View.INVISIBLE : View.VISIBLE);
            if (transformer != null) {
                transformer.transformPage(view, position);
            } else {
                view.setTranslationX(position * view.getWidth());
            }
        }
    }

    private void animTo(float from, float to, final int targetIndex) {
        cancelAnim();
        if (targetIndex != currentIndex && hiddenInputMethod != null) {
            hiddenInputMethod.sendHiddenInputMethod();
        }
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutPages((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    currentIndex = targetIndex;
                    layoutPages(0f);
                }
            }
        });
        animator.start();
    }

    private void cancelAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
