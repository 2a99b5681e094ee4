package com.taobao.android.librace;

/**
 * Basic class for objects that wrap a native handle bound to an engine.
 */
public abstract class BaseHandle {
    protected long mHandle = 0;
    protected long mEngineHandle = 0;

    public void checkState() {
        if (!isValid()) {
            throw new IllegalStateException("race handler error");
        }
    }

    @Override
    public void finalize() {
        // Routes garbage collection through release so that subclass overrides free their native
        // handles. release must therefore tolerate being called more than once.
        release();
    }

    public long getHandle() {
        return mHandle;
    }

    public boolean isValid() {
        // Both handles must be non-zero. release clears only mHandle, which is enough to make the
        // object invalid.
        return mHandle != 0 && mEngineHandle != 0;
    }


    public void release() {
        mHandle = 0;
    }

    public void setHandle(long handle) {
        mHandle = handle;
    }
}
