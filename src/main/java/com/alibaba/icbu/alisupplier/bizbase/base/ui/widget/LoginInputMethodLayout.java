/*
 * Keyboard-detecting relative layout whose threshold is 15% of its first height instead of the
 * parent's 25%.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LoginInputMethodLayout extends InputMethodRelativeLayout{

    private final float specialCoe = 0.15f;
    public LoginInputMethodLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public LoginInputMethodLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Set before the superclass reads it, so the very first size already uses 0.15.
        coefficient = specialCoe;
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
