/*
 * Turns an asynchronous ImCallback into a blocking call. A thread hands this object to an async IM
 * operation, then calls getCallResult or getCallResultWithTimeout and waits on syncLock until
 * onSuccess or onError fills the shared CallResult and clears isLock. isLock is never set back to
 * true, so each instance serves one operation, and later waits return at once with the first
 * result. The waiting thread must not be the one that delivers the callback, or getCallResult
 * never returns.
 */
package com.taobao.qianniu.module.im.biz;

import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.exception.ImException;
import com.alibaba.openatm.util.ImLog;

import java.util.Arrays;

import callback.CallbackDispatcher;

public class WWSyncCallback implements ImCallback {
    private static final String sTAG = "WWSyncCallback";
    private CallResult wwSyncCallResult = new CallResult();
    private final Object syncLock = new Object();
    private boolean isLock = true;

    public class CallResult {
        private Object[] data;
        private Boolean isSuccess;
        private int errCode;
        private String errorInfo;

        public CallResult() {
        }

        public Object[] getData() {
            return data;
        }

        public void setData(Object[] data) {
            this.data = data;
        }

        public int getErrCode() {
            return errCode;
        }

        public void setErrCode(int errCode) {
            this.errCode = errCode;
        }

        public String getErrorInfo() {
            return errorInfo;
        }

        public void setErrorInfo(String errorInfo) {
            this.errorInfo = errorInfo;
        }

        public void setSuccess(Boolean success) {
            isSuccess = success;
        }

        public Boolean isSuccess() {
            return isSuccess;
        }

        @Override
        public String toString() {
            return "CallResult{" +
                    "data=" + Arrays.toString(data) +
                    ", isSuccess=" + isSuccess +
                    ", errCode=" + errCode +
                    ", errorInfo='" + errorInfo + '\'' +
                    '}';
        }
    }

    public CallResult getCallResult() {
        synchronized (syncLock) {
            try {
                // The loop re-checks the flag after every wakeup. An interrupt is logged and the
                // result is returned as it stands, possibly with isSuccess still null.
                while (isLock) {
                    syncLock.wait();
                }
            } catch (InterruptedException e) {
                ImLog.e(sTAG, e.getMessage());
            }
        }

        return wwSyncCallResult;
    }

    /**
     * Same as getCallResult: waits for the callback and returns its result.
     */
    public CallResult getResult() {
        return getCallResult();
    }

    /**
     * Waits at most timeout milliseconds (0 waits without limit, per Object.wait). On timeout the
     * result is returned unfilled, so callers must test isSuccess for null before unboxing it.
     */
    public CallResult getCallResultWithTimeout(int timeout) {
        synchronized (syncLock) {
            try {
                if (isLock) {
                    syncLock.wait(timeout);
                }
            } catch (InterruptedException e) {
                ImLog.e(sTAG, e.getMessage());
            }
        }

        return wwSyncCallResult;
    }

    public WWSyncCallback() {

    }

    @Override
    public void onError(Throwable throwable, String s) {
        // Only an ImException supplies an error code; any other throwable is recorded as code 0.
        int code = throwable instanceof ImException ? ((ImException) throwable).getErrorCode() : 0;
        ImLog.e(sTAG, "onError. code=" + code + ",info=" + s);
        wwSyncCallResult.setSuccess(Boolean.FALSE);
        wwSyncCallResult.setErrCode(code);
        wwSyncCallResult.setErrorInfo(s);

        // Clearing the flag and notifying under syncLock publishes the fields written above to the
        // waiter, which reacquires the same lock before reading them.
        synchronized (syncLock) {
            isLock = false;
            syncLock.notifyAll();
        }
    }

    @Override
    public void onSuccess(Object o) {

        if (ImLog.debug()) {
            ImLog.d(sTAG, "onSuccess! obj=" + o);
        }
        wwSyncCallResult.setSuccess(Boolean.TRUE);
        wwSyncCallResult.setData(new Object[] { o });
        synchronized (syncLock) {
            isLock = false;
            syncLock.notifyAll();
        }
    }

    @Override
    public void onProgress(int i) {
    }

    @Override
    public void onComplete() {
        // Does not release waiters; only onSuccess and onError do.
        CallbackDispatcher.dispatchComplete(this);
    }
}
