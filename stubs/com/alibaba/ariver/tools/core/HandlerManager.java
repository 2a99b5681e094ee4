/*
 * Stand-in for the Ariver mini-program engine (com.alibaba.ariver.tools.core): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.ariver.tools.core;

public class HandlerManager {
    private static HandlerManager sInstance;
    public static HandlerManager getInstance() {
        if (sInstance == null) {
            sInstance = new HandlerManager();
        }
        return sInstance;
    }

    public Object runOnWorkerThread(Object p0, int p1) {
        return null;
    }
}
