/*
 * Deprecated callbacks through which monitored runnables are committed when they are submitted and
 * reported before and after they run. A nested interface covers starting and stopping monitoring
 * with a BlockInterceptor.
 */
package com.alibaba.wxlib.thread.threadpool.monitor;

import com.alibaba.wxlib.thread.threadpool.WxRunnable;

@Deprecated
public interface MonitorHandler {

    void commit(WxRunnable runnable);

    interface ThreadMonitorHandler {
        void startMonitor();

        void stopMonitor();

        void setBlockInterceptor(BlockInterceptor blockInterceptor);
    }

    void beforeExecute(Thread t, Runnable r);

    void afterExecute(Runnable r, Throwable t);

    /**
     * Invoked when the executor has terminated.
     */
    void terminated();
}
