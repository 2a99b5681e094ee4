/*
 * Wraps a WXThreadPoolExecutor whose threads come from a WXThreadFactory with the given name
 * prefix and which queues extra work in an unbounded LinkedBlockingQueue. Each submitted command
 * is wrapped in a WxRunnable before execution. If the monitor switch was on at construction, the
 * wrapper is also committed to a MonitorHandlerImpl that the executor uses as its monitor.
 */
package com.alibaba.wxlib.thread.threadpool;

import com.alibaba.wxlib.thread.threadpool.monitor.MonitorHandlerImpl;
import com.alibaba.wxlib.thread.threadpool.monitor.ThreadPoolMonitorSwitch;
import com.alibaba.wxlib.util.SysUtil;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 可以限定 最大线程数量的线程池
 *
 */
public class WXFixedThreadPool implements WXExecutor {

    private WXThreadPoolExecutor executor;

    private static final String TAG = "DefaultWxExecutor";

    private WXThreadFactory threadFactory;

    private static final int KEEP_ALIVE_TIME = 1; // minutes

    private MonitorHandlerImpl mMonitorHandler;

    public ThreadPoolExecutor getThreadPoolExecutor() {
        return executor;
    }

    public WXFixedThreadPool(final String namePrefix) {
        this(namePrefix, 1);
    }

    public WXFixedThreadPool(final String namePrefix, final int corePoolSize) {
        threadFactory = new WXThreadFactory(namePrefix);
        initExecutor(corePoolSize, corePoolSize, namePrefix);
    }

    public WXFixedThreadPool(final String namePrefix, final int corePoolSize, final int maximumPoolSize) {
        threadFactory = new WXThreadFactory(namePrefix);
        initExecutor(corePoolSize, maximumPoolSize, namePrefix);
    }

    private void initExecutor(int corePoolSize, int maximumPoolSize, final String namePrefix) {
        executor = new WXThreadPoolExecutor(corePoolSize, maximumPoolSize,
                KEEP_ALIVE_TIME, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(), threadFactory);
        // Core threads also exit after one idle minute, so an idle pool ends up holding no
        // threads.
        executor.allowCoreThreadTimeOut(true);
        // The switch is read once here; turning it on later does not add monitoring to this pool.
        if (ThreadPoolMonitorSwitch.sMonitorSwitch) {
            mMonitorHandler = new MonitorHandlerImpl(maximumPoolSize);
            mMonitorHandler.setBlockTime(8000L, 5000L);
            executor.setMonitor(mMonitorHandler);
        }
    }

    @Override
    public void execute(Runnable command) {
        // Null commands are ignored.
        if (command != null) {
            try {
                WxRunnable runnable = new WxRunnable(command);
                executor.execute(runnable);
                if (mMonitorHandler != null) {
                    // The runnable is committed only after it has been handed to the executor, so
                    // it may already be running at this point.
                    mMonitorHandler.commit(runnable);
                }
            } catch (Throwable e) {
                // Any failure, including a rejection, is rethrown only when SysUtil.isDebug() is
                // true; otherwise the task is dropped without notice.
                if (SysUtil.isDebug()) {
                    throw e;
                }
            }
        }
    }

}
