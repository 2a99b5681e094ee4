/*
 * Holds one process-wide Application for the support module in a singleton. getApplication fetches
 * it lazily by reflection on ActivityThread.currentApplication and caches it, and the method is
 * synchronized so concurrent first calls share a single lookup.
 */
package android.alibaba.support.internal;

import android.app.Application;

import java.lang.reflect.Method;

/**
 * 基础支持模块的运行环境：提供当前进程的 Application
 */
public final class SupportModule {

    private static final SupportModule INSTANCE = new SupportModule();

    private Application mApplication;

    private SupportModule() {
    }

    public static SupportModule getInstance() {
        return INSTANCE;
    }

    /**
     * 当前进程的 Application；第一次读取时从系统取得并缓存
     */
    public synchronized Application getApplication() {
        // If currentApplication yields null, the field stays null and null is returned, so the
        // next call tries the lookup again.
        if (mApplication == null) {
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                Method current = activityThread.getMethod("currentApplication");
                mApplication = (Application) current.invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no application in this process", e);
            }
        }
        return mApplication;
    }
}
