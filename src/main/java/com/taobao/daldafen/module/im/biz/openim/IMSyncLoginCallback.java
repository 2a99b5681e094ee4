/*
 * Adds a blocking wait to the login callback: a thread calls waitFinish and sleeps until onSuccess
 * or onError fires or the timeout passes, whichever comes first.
 */
package com.taobao.daldafen.module.im.biz.openim;

import androidx.annotation.Nullable;

import com.alibaba.openatm.exception.ImException;
import com.alibaba.openatm.util.ImLog;

public class IMSyncLoginCallback extends IMLoginCallback {

    public static final long WAIT_MAX_TIME = 60 * 1000;

    private final Object lock = new Object();
    /**
     * Starts true and is only ever cleared, so once a result has arrived every later waitFinish
     * returns at once.
     */
    private boolean isLock = true;

    public IMSyncLoginCallback(String accountId) {
        super(accountId);
    }

    @Override
    public void onError(ImException exception, @Nullable String errorMsg) {
        synchronized (lock) {
            isLock = false;
            lock.notifyAll();
        }
        super.onError(exception, errorMsg);
    }

    @Override
    public void onSuccess(Object data, @Nullable String message) {
        synchronized (lock) {
            isLock = false;
            lock.notifyAll();
        }
        super.onSuccess(data, message);
    }

    public void waitFinish() {
        waitFinish(WAIT_MAX_TIME);
    }

    public void waitFinish(long millis) {
        synchronized (lock) {
            try {
                // Testing the flag under the same monitor covers a result that arrived before the
                // wait began. onProgress never releases the waiter.
                if (isLock) {
                    ImLog.dLogin(TAG, "wait login..");
                    lock.wait(millis);
                    ImLog.dLogin(TAG, "wait end");
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
