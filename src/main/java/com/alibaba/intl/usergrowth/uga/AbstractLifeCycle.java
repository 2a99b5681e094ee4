package com.alibaba.intl.usergrowth.uga;

/**
 * A part of the user-growth client that is started with a config and stopped again; init and
 * destroy run doInit and doDestroy once each, in turn.
 */
public abstract class AbstractLifeCycle {

    private boolean mInited;

    public synchronized void init(UgaConfig config) {
        if (mInited || config == null) {
            return;
        }
        mInited = true;
        doInit(config);
    }

    public synchronized void destroy() {
        if (!mInited) {
            return;
        }
        mInited = false;
        doDestroy();
    }

    public synchronized boolean isInited() {
        return mInited;
    }

    protected abstract void doInit(UgaConfig config);

    protected abstract void doDestroy();
}
