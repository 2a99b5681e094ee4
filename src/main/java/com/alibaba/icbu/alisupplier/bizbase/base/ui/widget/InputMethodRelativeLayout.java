/*
 * Detects keyboard show and hide from height changes, with the threshold fraction held in the
 * coefficient field, which subclasses can change. The first size sets initHeight and the
 * threshold. A later change at the same width that exceeds the threshold is reported 50 ms later
 * through this view's own Handler: shrinking as shown, growing as hidden.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

public class InputMethodRelativeLayout extends RelativeLayout {
    private static final String sTAG = "InputMethodRelativeLayout";

    private int initHeight = 0; // Activity main window initial height
    private int initQuarterHeight = 0;// initial height multiplied by coefficient
    protected OnSizeChangedListener onSizeChangedListener;
    /**
     * Read only when the first size arrives, so a subclass must set it before that first
     * onSizeChanged call.
     */
    protected float coefficient = 0.25f;
    private int displayWidth;
    private int displayHeight;
    private int widthMeasureSpec;
    private int heightMeasureSpec;

    public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor records display size; the three-argument one leaves both at 0.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        displayWidth = displayMetrics.widthPixels;
        displayHeight = displayMetrics.heightPixels;
        // A no-argument Handler binds to the looper of the constructing thread, so callbacks run
        // on that thread.
        mHandler = new Handler();
    }

    public InputMethodRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHandler = new Handler();
    }

    private void notifyChangeListener(final boolean keyboardHasShown) {
        if (onSizeChangedListener != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onSizeChangedListener.onInputMethodChanged(keyboardHasShown);
                }
            }, 50);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the latest specs before delegating to RelativeLayout's own measuring.
        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // first init the size
        if (oldw == 0 && oldh == 0) {
            initHeight = h;
            // Example: height 1600 with 0.25 gives 400; the cast drops any fractional pixel.
            initQuarterHeight = (int) (h * coefficient);
        }
        // get the difference between each size
        int diff = Math.abs(h - oldh);
        // Only same-width changes after a first size count. Past the threshold, shrinking reports
        // shown and growing reports hidden.
        if (onSizeChangedListener != null && w == oldw && oldw != 0 && oldh != 0) {
            // height changed by more than the threshold
            if (diff > initQuarterHeight) {
                if (h >= oldh) {
                    notifyChangeListener(false);
                } else {
                    // show the keyboard
                    if (diff > initQuarterHeight) {
                        notifyChangeListener(true);
                    } else {
                        notifyChangeListener(false);
                    }
                }
            }
        }

    }
    private Handler mHandler;
    /**
     * OnSizeChanged listener
     */
    public interface OnSizeChangedListener {
        public abstract void onInputMethodChanged(boolean keyboardHasShown);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
        this.onSizeChangedListener = onSizeChangedListener;
    }
}
