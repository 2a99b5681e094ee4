/*
 * A button made of a text label and a spinner image. showLoading switches the spinner on or off,
 * blocks clicks while it is on, and spins it with one rotation animator that repeats without end.
 * The animator is built on the first call to showLoading(true) and is kept afterwards. When the
 * view is detached the animator stops, and when it is attached again it restarts only if the
 * spinner is still showing. Every constructor calls init, so the text and image views exist before
 * any setter runs.
 */
package com.alibaba.icbu.cloudmeeting.multimeeting.ui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.alibaba.icbu.app.seller.R;

public class LoadingButton extends FrameLayout {
    private TextView mTextView;
    private ImageView mImageView;
    private ObjectAnimator mObjectAnimator;

    public LoadingButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.view_loading_button, this);
        this.mTextView = view.findViewById(R.id.tv_loading_text);
        this.mImageView = view.findViewById(R.id.iv_loading);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mObjectAnimator != null) {
            // end() stops the endless rotation while the view is off screen. The animator is kept
            // so onAttachedToWindow can restart it.
            mObjectAnimator.end();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The spinner's visibility records whether loading is on, so a view reattached after
        // loading ended stays still.
        if (mObjectAnimator != null && mImageView.getVisibility() == View.VISIBLE) {
            mObjectAnimator.start();
        }
    }

    public void showLoading(boolean isLoading) {
        int visible = isLoading ? View.VISIBLE : View.GONE;
        // Repeated calls with the same state return here. This stops a second showLoading(true)
        // from restarting the rotation at 0 degrees.
        if (mImageView.getVisibility() == visible) {
            return;
        }
        mImageView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        // The button stays clickable only while it is not loading, so taps during loading do
        // nothing.
        setClickable(!isLoading);
        if (isLoading) {
            if (mObjectAnimator == null) {
                // Built once, on first use: a linear turn from 0 to 360 degrees every 1000 ms,
                // restarting forever.
                mObjectAnimator = ObjectAnimator.ofFloat(mImageView, "rotation", 0f, 360f);
                mObjectAnimator.setDuration(1000);
                mObjectAnimator.setInterpolator(new LinearInterpolator());
                mObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
                mObjectAnimator.setRepeatMode(ValueAnimator.RESTART);
            }
            mObjectAnimator.start();
        } else {
            if (mObjectAnimator != null) {
                // Loading can end before it ever started, so the animator may still be null here.
                mObjectAnimator.end();
            }
        }
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setTextColor(@ColorInt int colorInt) {
        mTextView.setTextColor(colorInt);
    }
}
