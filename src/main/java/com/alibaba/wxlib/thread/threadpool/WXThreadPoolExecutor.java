/*
 * A ThreadPoolExecutor whose four constructors pass their arguments unchanged to the matching
 * superclass constructors. Sizing, keep-alive, queueing, thread creation and rejection therefore
 * behave as in the standard class. It adds one field, a MonitorHandlerImpl set through setMonitor.
 */
package com.alibaba.wxlib.thread.threadpool;

public class WXThreadPoolExecutor extends java.util.concurrent.ThreadPoolExecutor {
    private com.alibaba.wxlib.thread.threadpool.monitor.MonitorHandlerImpl mMonitor;

    /**
     * Without a factory or handler, the standard defaults apply: a default thread factory and
     * AbortPolicy, which throws RejectedExecutionException once the queue is full and
     * maximumPoolSize threads are busy. The superclass also checks its arguments: a negative core
     * size or keep-alive, a maximum of zero or below, or a maximum under the core size throws
     * IllegalArgumentException, and a null queue throws NullPointerException.
     */
    public WXThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, java.util.concurrent.TimeUnit unit, java.util.concurrent.BlockingQueue<java.lang.Runnable> workQueue) { super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue); }
    public WXThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, java.util.concurrent.TimeUnit unit, java.util.concurrent.BlockingQueue<java.lang.Runnable> workQueue, java.util.concurrent.ThreadFactory threadFactory) { super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory); }
    public WXThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, java.util.concurrent.TimeUnit unit, java.util.concurrent.BlockingQueue<java.lang.Runnable> workQueue, java.util.concurrent.RejectedExecutionHandler handler) { super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler); }
    public WXThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, java.util.concurrent.TimeUnit unit, java.util.concurrent.BlockingQueue<java.lang.Runnable> workQueue, java.util.concurrent.ThreadFactory threadFactory, java.util.concurrent.RejectedExecutionHandler handler) { super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler); }
    public void setMonitor(com.alibaba.wxlib.thread.threadpool.monitor.MonitorHandlerImpl monitor) { mMonitor = monitor; }
}
