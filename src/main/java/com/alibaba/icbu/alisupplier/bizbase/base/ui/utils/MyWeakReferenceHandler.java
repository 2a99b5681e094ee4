/*
 * Forwards each message to the callback held in the inherited reference. A message is dropped when
 * that reference is null or has been cleared.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.utils;

import android.os.Looper;
import android.os.Message;

import java.lang.ref.Reference;

public class MyWeakReferenceHandler extends WeakReferenceHandler<WeakReferenceHandler.Callback> {
    public MyWeakReferenceHandler(WeakReferenceHandler.Callback callback, Looper looper) {
        super(callback, looper);
    }

    @Override
    public void handleMessage(Message message) {
        Reference<Callback> reference = this.outerRefrece;
        Callback callback = reference != null ? reference.get() : null;
        if (callback != null) {
            callback.onGetMessage(message);
        }
    }
}
