/*
 * Stand-in for the storage SDK's adapter (alivfs): keeps the application context that the file
 * caches store under.
 */
package com.taobao.alivfsadapter;

import android.content.Context;

public class AVFSAdapterManager {
    private static final AVFSAdapterManager INSTANCE = new AVFSAdapterManager();
    private volatile Context context;

    public static AVFSAdapterManager getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return context != null;
    }

    public synchronized void ensureInitialized(Context context) {
        if (this.context == null && context != null) {
            Context app = context.getApplicationContext();
            this.context = app == null ? context : app;
        }
    }

    public Context getContext() {
        return context;
    }
}
