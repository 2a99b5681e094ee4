/*
 * Infers whether the soft keyboard opened or closed by watching this layout's height changes and
 * tells a single listener after a 50 ms delay. The height at the first size change is the
 * baseline. A later change at the same width that moves the height by more than a quarter of that
 * baseline counts as a keyboard event. Measure specs are only stored on each measure pass.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

public class InputMethodLinearLayout extends LinearLayout {
    public static final String sTAG = "InputMethodLinearLayout";
    private int initHeight = 0;// 页面初始化完成时的高度(如果重写onMeasure,此值可以在onMeasure中初始化)
    private int initQuarterHeight = 0;// 前面高度的1/4

    private int displayHeight;// 屏幕高度

    private int displayWidth;// 屏幕宽度

    /**
     * Must be set before the first size change to take effect, since the quarter threshold is
     * computed only then.
     */
    protected float coefficient = 0.25f;// 差值系数，超过initHeight的一定比例,认为软键盘弹出了

    protected OnSizeChangedListener onSizeChangedListener;
    private Handler mHandler;

    public InputMethodLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        displayWidth = d.widthPixels;
        displayHeight = d.heightPixels;
        mHandler = new Handler();
    }

    public InputMethodLinearLayout(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        mHandler = new Handler();
    }

    private int widthMeasureSpec;
    private int heightMeasureSpec;

    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {
        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the very first size change, coming from 0x0, sets the baseline; later layout passes
        // do not move it.
        if (oldw == 0 && oldh == 0) {
            initHeight = h;//layout过程中的高度变化不作处理，以初始的高度为准
            initQuarterHeight = (int) (h * coefficient);
        }

        int dh = Math.abs(h - oldh);

        if (onSizeChangedListener != null) {
            // Worked example: a first height of 2000 gives a threshold of 500. A drop to 1200 at
            // the same width (change 800) reports shown, and a rise back to 2000 reports hidden. A
            // change of 300, or any width change such as a rotation, reports nothing.
            if (w == oldw && oldw!=0 && oldh!=0) {
                if (dh > initQuarterHeight) {
                    if (h < oldh) {
                        if (dh > initQuarterHeight) {
                            notifyChangeListener(true);
                        } else {
                            notifyChangeListener(false);
                        }
                    } else {
                        notifyChangeListener(false);
                    }
                }
            }
        }
    }

    /**
     * Delivery is posted on the handler with a 50 ms delay instead of being called from inside
     * onSizeChanged.
     */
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

    public void setOnSizeChangedListener(
            OnSizeChangedListener onsizechangelistener) {
        onSizeChangedListener = onsizechangelistener;
    }

    public static interface OnSizeChangedListener {
        void onInputMethodChanged(boolean keyboardHasShown);
    }
}
