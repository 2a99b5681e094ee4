package com.alibaba.intl.android.kpswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The panel (emoji, more actions...) that takes the place of the soft keyboard below an input:
 * it is as tall as the keyboard was, and tells its listener when the keyboard shows or hides
 * (KeyboardUtil.attach watches the keyboard for it).
 */
public class KPSwitchPanelFrameLayout extends FrameLayout {

    public interface OnKeyboardChangeListener {
        void onKeyboardChange(boolean show);
    }

    private OnKeyboardChangeListener mOnKeyboardChangeListener;
    private boolean mKeyboardShowing;

    public KPSwitchPanelFrameLayout(Context context) {
        super(context);
    }

    public KPSwitchPanelFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KPSwitchPanelFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnKeyboardChangeListener(OnKeyboardChangeListener listener) {
        mOnKeyboardChangeListener = listener;
    }

    public boolean isKeyboardShowing() {
        return mKeyboardShowing;
    }

    /**
     * Whether the panel is shown.
     */
    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * The keyboard showed or hid; while it shows, the panel gives way to it.
     */
    public void onKeyboardShowing(boolean showing) {
        if (mKeyboardShowing == showing) {
            return;
        }
        mKeyboardShowing = showing;
        if (showing && getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
        if (mOnKeyboardChangeListener != null) {
            mOnKeyboardChangeListener.onKeyboardChange(showing);
        }
    }

    /**
     * Makes the panel as tall as the keyboard.
     */
    public void refreshHeight(int panelHeight) {
        if (panelHeight <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.height != panelHeight) {
            params.height = panelHeight;
            requestLayout();
        }
    }
}
