package com.alibaba.hermes.im.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.intl.android.kpswitch.widget.KPSwitchRootLinearLayout;
import com.alibaba.intl.android.material.bar.OnKeyboardListener;

/**
 * The root layout of a chat page that also reports when the soft keyboard opens or closes. The
 * keyboard counts as open while the visible part of the window is shorter than the root view by
 * more than a quarter of the root's height.
 */
public class KPSwitchListenRootLinearLayout extends KPSwitchRootLinearLayout {

    private final Rect mVisibleFrame = new Rect();
    private OnKeyboardListener mOnKeyboardListener;
    private boolean mKeyboardShown;
    private int mKeyboardHeight;

    public KPSwitchListenRootLinearLayout(Context context) {
        super(context);
    }

    public KPSwitchListenRootLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KPSwitchListenRootLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnKeyboardListener(OnKeyboardListener listener) {
        mOnKeyboardListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View root = getRootView();
        root.getWindowVisibleDisplayFrame(mVisibleFrame);
        int rootHeight = root.getHeight();
        int hidden = rootHeight - mVisibleFrame.bottom;
        boolean shown = rootHeight > 0 && hidden > rootHeight / 4;
        int height = shown ? hidden : 0;
        if (shown != mKeyboardShown || height != mKeyboardHeight) {
            mKeyboardShown = shown;
            mKeyboardHeight = height;
            if (mOnKeyboardListener != null) {
                mOnKeyboardListener.onKeyboardChange(shown, height);
            }
        }
    }
}
