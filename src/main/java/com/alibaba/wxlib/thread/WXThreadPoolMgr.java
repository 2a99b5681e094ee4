/*
 * A process-wide Executor that forwards every submitted Runnable to one WXFixedThreadPool with the
 * "wxsdk-threadpoolMgr-" name prefix and CORE_POOL_SIZE threads. The instance is built lazily
 * through a holder class, so the pool exists only after the first getInstance call.
 */
package com.alibaba.wxlib.thread;

import com.alibaba.wxlib.thread.threadpool.WXExecutor;
import com.alibaba.wxlib.thread.threadpool.WXFixedThreadPool;

import java.util.concurrent.Executor;

public class WXThreadPoolMgr implements Executor {

    private static class LazyHolder {
        private static final WXThreadPoolMgr INSTANCE = new WXThreadPoolMgr();
    }

    public static final int CORE_POOL_SIZE;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    static {
        // CPU count minus one, clamped to the range 2..4: 1 or 2 CPUs give 2, 4 CPUs give 3, and 8
        // CPUs give 4.
        CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    }

    public static WXThreadPoolMgr getInstance() {
        return LazyHolder.INSTANCE;
    }

    protected WXExecutor mExecutor;

    public WXExecutor getExecutor() {
        return mExecutor;
    }

    private WXThreadPoolMgr() {
        init();
    }

    private void init() {
        mExecutor = new WXFixedThreadPool("wxsdk-threadpoolMgr-",CORE_POOL_SIZE);
    }

    public void post(Runnable r) {
        mExecutor.execute(r);
    }
    @Deprecated
    public static void intThreadCount(int threadCount) {
    }

    @Deprecated
    public void doAsyncRun(Runnable r, boolean increament) {
        post(r);
    }

    public void doAsyncRun(Runnable r) {
        post(r);
    }

    @Override
    public void execute(Runnable r) {
        post(r);
    }

}
