/*
 * Handler base that reaches its owner only through a WeakReference, so queued messages don't keep
 * the owner reachable; outerRefrece yields null once collected. The one-argument constructor binds
 * to the calling thread's Looper.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 弱引用handler，为避免内存泄露
 */

public class WeakReferenceHandler<T> extends Handler {
    protected final WeakReference<T> outerRefrece;
    public WeakReferenceHandler(T outer) {
        outerRefrece = new WeakReference<>(outer);
    }
    public WeakReferenceHandler(T outer, Looper looper) {
        super(looper);
        outerRefrece = new WeakReference<>(outer);
    }

    abstract public interface Callback {
        public void onGetMessage(Message msg);
    }
}
