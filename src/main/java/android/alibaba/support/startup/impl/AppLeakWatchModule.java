/*
 * Startup module that hands the application context to an optional LeakHelper when initialized;
 * with a null helper, doInit does nothing.
 */
package android.alibaba.support.startup.impl;

import android.alibaba.support.crash.LeakHelper;
import android.alibaba.support.startup.AbstractStartUpModule;
import android.content.Context;

/**
 * 资源泄漏监控
 */
public class AppLeakWatchModule extends AbstractStartUpModule {

    private LeakHelper mLeakHelper;

    public AppLeakWatchModule(Context context, LeakHelper leakHelper) {
        // The module name is fixed here rather than taken from the caller.
        super(context, "AppLeakWatchModule");
        mLeakHelper = leakHelper;
    }

    @Override
    protected void doInit() {
        if (mLeakHelper != null) {
            mLeakHelper.init(mContext);
        }
    }
}
