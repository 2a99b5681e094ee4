/*
 * Infers soft keyboard visibility from layout resizing. On each measure pass it compares the
 * height measured in the last pass with the height the parent now offers. It then calls the
 * listener's onShown if the height shrank and onHidden otherwise, and only after that measures
 * normally.
 */
package com.taobao.daldafen.module.im.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ResizeFrameLayout extends FrameLayout {
    public ResizeFrameLayout(Context context) {
        super(context);
    }

    public ResizeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * While this is null, no keyboard check runs and measuring is unchanged.
     */
    private OnSoftKeyboardListener mOnSoftKeyboardListener;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mOnSoftKeyboardListener != null) {
            int proposedheight = View.MeasureSpec.getSize(heightMeasureSpec);
            // getMeasuredHeight() still holds the previous pass's result because super.onMeasure
            // runs after this check. On the very first pass it is 0, so onHidden fires. A callback
            // fires on every pass, not only when the state changes.
            if (getMeasuredHeight() > proposedheight) {
                mOnSoftKeyboardListener.onShown();
            } else {
                mOnSoftKeyboardListener.onHidden();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface OnSoftKeyboardListener {
        void onShown();

        void onHidden();
    }

    public OnSoftKeyboardListener getOnSoftKeyboardListener() {
        return mOnSoftKeyboardListener;
    }

    public void setOnSoftKeyboardListener(OnSoftKeyboardListener onSoftKeyboardListener) {
        this.mOnSoftKeyboardListener = onSoftKeyboardListener;
    }
}
