/*
 * Dispatches MsgRunnable tasks either to the executor supplied through ConfigManager or to one
 * lazily built shared pool. It also keeps a static listener that MsgRunnable notifies when a task
 * fails outside debug mode.
 */
package com.taobao.msg.messagekit.core;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.msg.messagekit.ConfigManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

public class Coordinator {
    private static volatile ExecutorService pool;
    public static ExceptionListener exceptionListener;

    static {
        ReportUtil.by(43345695);
    }

    public interface ExceptionListener {
        void onException(Throwable throwable);
    }

    public static void setExceptionListener(ExceptionListener exceptionListener) {
        Coordinator.exceptionListener = exceptionListener;
    }

    public static ExceptionListener getExceptionListener() {
        return exceptionListener;
    }

    public static ExecutorService getDefaultExecutorService() {
        // Throws a NullPointerException unless setExecutorProvider or ConfigManager.check() has
        // supplied a provider.
        return ConfigManager.getInstance().getExecutorProvider().getDefaultExecutorService();
    }

    /**
     * A null or shut-down service drops the task silently.
     */
    public static void runOn(MsgRunnable runnable, ExecutorService service) {
        if (service != null && !service.isShutdown()) {
            service.execute(runnable);
        } else {
            return;
        }
    }

    public static void execute(MsgRunnable runnable) {
        runOn(runnable, getDefaultExecutorService());
    }

    //串行
    public static void executeInPool(MsgRunnable runnable) {
        // The volatile field and the lock make sure only one pool is built when several threads
        // arrive together. Core threads may time out, so an idle pool can release its thread.
        if (pool == null) {
            synchronized (SaturativeExecutor.class) {
                if (pool == null) {
                    pool = new SaturativeExecutor(1);
                    ((ThreadPoolExecutor) pool).allowCoreThreadTimeOut(true);
                }
            }
        }
        pool.execute(runnable);
    }
}
