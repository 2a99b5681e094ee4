package com.alibaba.hermes.im.util;

import android.view.View;

import androidx.annotation.Nullable;

/**
 * Lets one submit through at a time: {@link #tryEnter()} succeeds only while no submit is pending,
 * until {@link #leave()} releases it.
 */
public class SubmitClickGuard {

    private static final float SUBMITTING_ALPHA = 0.5f;

    private boolean mSubmitting;

    /**
     * @return true if no submit was pending; the guard is then held until {@link #leave()}.
     */
    public synchronized boolean tryEnter() {
        if (mSubmitting) {
            return false;
        }
        mSubmitting = true;
        return true;
    }

    public synchronized void leave() {
        mSubmitting = false;
    }

    public synchronized boolean isSubmitting() {
        return mSubmitting;
    }

    /**
     * Shows a primary action button as submitting (disabled and dimmed) or restores it.
     */
    public static void applyPrimaryActionSubmitting(@Nullable View button, boolean submitting) {
        if (button == null) {
            return;
        }
        button.setEnabled(!submitting);
        button.setAlpha(submitting ? SUBMITTING_ALPHA : 1f);
    }
}
