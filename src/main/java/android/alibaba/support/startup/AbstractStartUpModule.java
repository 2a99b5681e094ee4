/*
 * Base for one start-up module. Subclasses put their work in doInit, and callers invoke init,
 * which runs that work at most once per instance and logs how long it took under the name given at
 * construction.
 */
package android.alibaba.support.startup;

import android.alibaba.support.util.LogUtil;
import android.content.Context;
import android.os.SystemClock;

/**
 * 应用启动时初始化的一个模块。{@link #init()} 只执行一次 {@link #doInit()}，并记录耗时。
 */
public abstract class AbstractStartUpModule {

    private static final String TAG = "StartUpModule";

    protected Context mContext;
    private final String mName;
    private boolean mInitialized;

    public AbstractStartUpModule(Context context, String name) {
        mContext = context;
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * 模块的初始化工作
     */
    protected abstract void doInit();

    public final void init() {
        // Only the check-and-set is locked. A second caller therefore returns at once, possibly
        // before the first caller's doInit has finished.
        synchronized (this) {
            if (mInitialized) {
                return;
            }
            // Set before doInit runs, so a module whose doInit throws still counts as initialized
            // and is never retried.
            mInitialized = true;
        }
        long start = SystemClock.elapsedRealtime();
        doInit();
        LogUtil.d(TAG, mName + " init cost " + (SystemClock.elapsedRealtime() - start) + "ms");
    }
}
