/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer.info.mock): a plain replacement that lets the
 * program's code run; written from what its callers use. Whether a mocked config is held in place.
 */
package com.alibaba.poplayer.info.mock;

public class PopLayerMockManager {
    private static final PopLayerMockManager INSTANCE = new PopLayerMockManager();
    private volatile boolean persistentMocking;

    public static PopLayerMockManager instance() {
        return INSTANCE;
    }

    public boolean isPersistentMocking() {
        return persistentMocking;
    }

    public void setPersistentMocking(boolean mocking) {
        this.persistentMocking = mocking;
    }
}
