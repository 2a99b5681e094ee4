package com.alibaba.intl.android.graphics;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.HashMap;

/**
 * Handler that holds its posted runnables only weakly from the message queue, so a pending
 * runnable does not keep its owner (a view, an adapter) alive. The handler itself keeps each
 * runnable until it ran or was removed, so the owner of the handler keeps them alive.
 */
public class WeakHandler {

    private final Handler mHandler;
    private final Map<Runnable, WeakRunnable> mRunnables = new HashMap<>();

    public WeakHandler() {
        this(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    public WeakHandler(Looper looper) {
        mHandler = new Handler(looper);
    }

    private synchronized WeakRunnable wrap(Runnable runnable) {
        WeakRunnable weak = new WeakRunnable(this, runnable);
        mRunnables.put(runnable, weak);
        return weak;
    }

    private synchronized void forget(Runnable runnable) {
        mRunnables.remove(runnable);
    }

    public final boolean post(Runnable runnable) {
        return mHandler.post(wrap(runnable));
    }

    public final boolean postDelayed(Runnable runnable, long delayMillis) {
        return mHandler.postDelayed(wrap(runnable), delayMillis);
    }

    public final synchronized void removeCallbacks(Runnable runnable) {
        WeakRunnable weak = mRunnables.remove(runnable);
        if (weak != null) {
            mHandler.removeCallbacks(weak);
        }
    }

    /**
     * With a null token every pending runnable and message is removed.
     */
    public final synchronized void removeCallbacksAndMessages(Object token) {
        mHandler.removeCallbacksAndMessages(token);
        if (token == null) {
            mRunnables.clear();
        }
    }

    private static final class WeakRunnable implements Runnable {

        private final WeakReference<WeakHandler> mOwner;
        private final WeakReference<Runnable> mDelegate;

        WeakRunnable(WeakHandler owner, Runnable delegate) {
            mOwner = new WeakReference<>(owner);
            mDelegate = new WeakReference<>(delegate);
        }

        @Override
        public void run() {
            Runnable delegate = mDelegate.get();
            WeakHandler owner = mOwner.get();
            if (owner != null && delegate != null) {
                owner.forget(delegate);
            }
            if (delegate != null) {
                delegate.run();
            }
        }
    }
}
