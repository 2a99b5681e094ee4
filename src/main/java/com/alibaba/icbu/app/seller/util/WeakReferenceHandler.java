package com.alibaba.icbu.app.seller.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Avoid handler leak. All handlers should be created extends this class.
 */
public abstract class WeakReferenceHandler<T> extends Handler {

    /**
     * A weak reference, so queued messages do not keep the parent alive.
     */
    private final WeakReference<T> mParentRef;

    public WeakReferenceHandler(T parent) {
        super();
        this.mParentRef = new WeakReference<T>(parent);
    }

    public WeakReferenceHandler(Looper looper, T parent) {
        super(looper);
        this.mParentRef = new WeakReference<T>(parent);

    }

    @Override
    public final void handleMessage(Message msg) {
        T parent = getParent();
        if (parent != null) {
            handleMessage(msg, parent);
        }
    }

    protected T getParent() {
        return mParentRef.get();
    }

    /**
     * Called only while the parent is still referenced.
     */
    protected abstract void handleMessage(Message msg, T parent);
}
