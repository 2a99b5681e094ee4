/*
 * Resizes a view to the largest size of the given ratio that fits inside its parent's padded area,
 * and sets the gravity when the layout params are FrameLayout ones. It recomputes whenever the
 * ratio or gravity is set and whenever the parent's size changes, through the layout listener
 * added in the constructor.
 */
package com.taobao.taopai.business.edit;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Keeps a view at an aspect ratio (width over height) inside its parent, as large as fits, placed
 * by the gravity.
 */
public class AspectRatioBinding implements View.OnLayoutChangeListener {

    private final View view;
    private float mAspectRatio;
    private int mGravity = Gravity.CENTER;

    public AspectRatioBinding(View view) {
        this.view = view;
        // The listener is added only if the view already has a parent here; a view given a parent
        // later is resized only by setAspectRatio or setGravity.
        if (view.getParent() instanceof View) {
            ((View) view.getParent()).addOnLayoutChangeListener(this);
        }
    }

    public View getView() {
        return view;
    }

    public float getAspectRatio() {
        return mAspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.mAspectRatio = aspectRatio;
        apply();
    }

    public void setGravity(int gravity) {
        this.mGravity = gravity;
        apply();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Moves alone do not resize; only a change of width or height does.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            apply();
        }
    }

    private void apply() {
        // A ratio of zero or less, the starting value, means no sizing.
        if (!(view.getParent() instanceof View) || mAspectRatio <= 0) {
            return;
        }
        View parent = (View) view.getParent();
        int parentWidth = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        int parentHeight = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
        if (parentWidth <= 0 || parentHeight <= 0) {
            return;
        }
        int width = parentWidth;
        // Fits the width first, then the height if too tall: a 1000x500 area with ratio 1.5 gives
        // height 667, too tall, so height 500 and width 750.
        int height = Math.round(width / mAspectRatio);
        if (height > parentHeight) {
            height = parentHeight;
            width = Math.round(height * mAspectRatio);
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        // Skips setLayoutParams when nothing would change, which avoids another layout request.
        if (params.width == width && params.height == height
                && !(params instanceof FrameLayout.LayoutParams && ((FrameLayout.LayoutParams) params).gravity != mGravity)) {
            return;
        }
        params.width = width;
        params.height = height;
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = mGravity;
        }
        view.setLayoutParams(params);
    }
}
