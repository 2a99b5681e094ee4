package com.alibaba.intl.android.kpswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * The root of a screen with an input and a keyboard panel; it can hold back every touch from its
 * children while the screen must not be used.
 */
public class KPSwitchRootLinearLayout extends LinearLayout {

    private boolean mInterceptAllMotionEvents;

    public KPSwitchRootLinearLayout(Context context) {
        super(context);
    }

    public KPSwitchRootLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KPSwitchRootLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInterceptAllMotionEvents(boolean intercept) {
        mInterceptAllMotionEvents = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mInterceptAllMotionEvents || super.onInterceptTouchEvent(ev);
    }
}
