/*
 * Shows a message in place and hides it after a delay, 3000 ms by default. Each new message
 * restarts the hide timer, and the view starts invisible.
 */
package com.alibaba.icbu.privetec.inner.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.TypefaceTextView;

public class ToastTextView extends TypefaceTextView {

    public static final int DEFAULT_SHOW_TIME_MILLS = 3000;

    public ToastTextView(Context context) {
        super(context);
        init();
    }

    public void showToast(String text) {
        showToast(text, DEFAULT_SHOW_TIME_MILLS);
    }

    public void showToast(String text, long showTimeMills) {
        setText(text);
        setVisibility(VISIBLE);
        // Cancels an earlier pending hide so it cannot cut the new message short. For example, if
        // shown at 0 ms and again at 2000 ms, the view hides at 5000 ms, not 3000 ms.
        removeCallbacks(mHiddenRunable);
        postDelayed(mHiddenRunable, showTimeMills);
    }

    private Runnable mHiddenRunable = new Runnable() {
        @Override
        public void run() {
            // INVISIBLE keeps the view's layout space, so surrounding views do not shift.
            setVisibility(INVISIBLE);
        }
    };

    public ToastTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ToastTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Every constructor calls this, so the view stays hidden until showToast is called.
        setVisibility(INVISIBLE);
    }

}
