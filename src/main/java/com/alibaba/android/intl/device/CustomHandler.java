/*
 * A Handler bound to a given looper that catches RuntimeException and LinkageError during message
 * handling and prints the stack trace, so one failing task does not end the looper's thread.
 */
package com.alibaba.android.intl.device;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

public class CustomHandler extends Handler {
    public CustomHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void dispatchMessage(@NonNull Message msg) {
        try {
            // Covers both posted Runnables and handleMessage, since dispatchMessage runs whichever
            // applies; other Error types still propagate.
            super.dispatchMessage(msg);
        } catch (RuntimeException | LinkageError e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        try {
            super.handleMessage(msg);
        } catch (RuntimeException | LinkageError e) {
            e.printStackTrace();
        }
    }
}
