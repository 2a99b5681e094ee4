package com.alibaba.android.sourcingbase;

import android.app.Application;

/**
 * A business module that SourcingBase loads: onLoad runs when the module is added (once the
 * application is known), onApplicationCreate when the application is created.
 */
public abstract class BaseModule {

    /**
     * Returns whether the module did its loading work.
     */
    protected boolean onLoad(Application application, RuntimeContext runtimeContext) {
        return false;
    }

    protected void onApplicationCreate(Application application, RuntimeContext runtimeContext) {
    }

    /**
     * Whether a failure in this module's start-up stops the application instead of being logged.
     */
    public boolean abortWhenException() {
        return false;
    }

    protected RuntimeContext getRuntimeContext() {
        return SourcingBase.getInstance().getRuntimeContext();
    }

    protected Application getApplicationContext() {
        return SourcingBase.getInstance().getApplicationContext();
    }
}
