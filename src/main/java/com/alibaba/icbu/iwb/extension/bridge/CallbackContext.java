package com.alibaba.icbu.iwb.extension.bridge;

/**
 * Where the result of one api call goes: success, failure, or an intermediate notification. A
 * call kept alive may answer more than once; in recover mode the result is for a page that was
 * rebuilt after the call started.
 */
public abstract class CallbackContext {

    private boolean mKeepAlive;
    private boolean mRecoverMode;
    private int mFrom;

    public abstract void success(BridgeResult result);

    public abstract void fail(BridgeResult result);

    public abstract void notify(BridgeResult result);

    public boolean isKeepAlive() {
        return mKeepAlive;
    }

    public void setKeepAlive(boolean keepAlive) {
        mKeepAlive = keepAlive;
    }

    public boolean getRecoverMode() {
        return mRecoverMode;
    }

    public void setRecoverMode(boolean recoverMode) {
        mRecoverMode = recoverMode;
    }

    /**
     * What kind of page made the call, as the container that made this context set it.
     */
    public int getFrom() {
        return mFrom;
    }

    public void setFrom(int from) {
        mFrom = from;
    }
}
