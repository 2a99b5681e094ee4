/*
 * Shows a toast by adding its view as a TYPE_APPLICATION window through the activity's
 * WindowManager. Gravity, offsets, margins and the window animation come from the setters. show
 * adds the view the first time and updates its layout after that. It then re-arms a main-thread
 * timer that calls cancel. cancel removes the view and clears mShowing. setView must come before
 * show, because show does nothing without a view.
 */
package com.alibaba.intl.android.toastcompat.dpltoast.impl;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.toastcompat.dpltoast.config.IToast;

/**
 * 挂在 Activity 窗口上的吐司，可以使用自定义的窗口动画
 */
public class CustomToast implements IToast {

    private static final int SHORT_DURATION_MS = 2000;
    private static final int LONG_DURATION_MS = 3500;

    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private View mView;
    private TextView mMessageView;
    private CharSequence mText;
    private int mDuration = Toast.LENGTH_SHORT;
    private int mGravity;
    private int mXOffset;
    private int mYOffset;
    private float mHorizontalMargin;
    private float mVerticalMargin;
    private int mAnimationsId = android.R.style.Animation_Toast;
    /**
     * True from a successful addView until cancel runs. It decides whether show calls addView or
     * updateViewLayout.
     */
    private boolean mShowing;

    private final Runnable mCancelRunnable = new Runnable() {
        @Override
        public void run() {
            cancel();
        }
    };

    public CustomToast(Activity activity) {
        mActivity = activity;
    }

    public void setAnimationsId(int animationsId) {
        mAnimationsId = animationsId;
    }

    @Override
    public void show() {
        // Without a view nothing is shown, and a finishing activity gets no new window.
        if (mView == null || mActivity.isFinishing()) {
            return;
        }
        // Text set before setView is applied here, once the message view is known.
        if (mMessageView != null) {
            mMessageView.setText(mText);
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.windowAnimations = mAnimationsId;
        params.gravity = mGravity;
        params.x = mXOffset;
        params.y = mYOffset;
        params.horizontalMargin = mHorizontalMargin;
        params.verticalMargin = mVerticalMargin;
        // On a window error the stack trace is printed and show returns before arming the cancel
        // timer.
        try {
            WindowManager windowManager = mActivity.getWindowManager();
            if (mShowing) {
                windowManager.updateViewLayout(mView, params);
            } else {
                windowManager.addView(mView, params);
                mShowing = true;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
        // Removing the pending callback first makes a repeated show restart the countdown, so the
        // earlier timer cannot cut the toast short.
        mHandler.removeCallbacks(mCancelRunnable);
        // Toast.LENGTH_LONG gives 3500 ms. Any other value, including the -1 that ToastParams
        // leaves when no duration is set, gives 2000 ms.
        mHandler.postDelayed(mCancelRunnable, mDuration == Toast.LENGTH_LONG ? LONG_DURATION_MS : SHORT_DURATION_MS);
    }

    @Override
    public void cancel() {
        // The timer is dropped before the showing check, so it cannot fire after an explicit
        // cancel.
        mHandler.removeCallbacks(mCancelRunnable);
        if (!mShowing) {
            return;
        }
        try {
            mActivity.getWindowManager().removeViewImmediate(mView);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Cleared even when removal throws, so the next show goes through addView again.
        mShowing = false;
    }

    @Override
    public void setText(CharSequence text) {
        mText = text;
        if (mMessageView != null) {
            mMessageView.setText(text);
        }
    }

    @Override
    public void setDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public int getDuration() {
        return mDuration;
    }

    @Override
    public void setView(View view) {
        mView = view;
        // The message view is looked up once per setView. If the view holds no TextView, setText
        // only stores the text.
        mMessageView = ToastStrategy.findMessageView(view);
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void setGravity(int gravity, int xOffset, int yOffset) {
        mGravity = gravity;
        mXOffset = xOffset;
        mYOffset = yOffset;
    }

    @Override
    public void setMargin(float horizontalMargin, float verticalMargin) {
        mHorizontalMargin = horizontalMargin;
        mVerticalMargin = verticalMargin;
    }
}
