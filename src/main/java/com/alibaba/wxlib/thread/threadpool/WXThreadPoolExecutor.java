package com.alibaba.wxlib.thread.threadpool;

public class WXThreadPoolExecutor extends java.util.concurrent.ThreadPoolExecutor {
    private com.alibaba.wxlib.thread.threadpool.monitor.MonitorHandlerImpl mMonitor;

    public WXThreadPoolExecutor(int arg0, int arg1, long arg2, java.util.concurrent.TimeUnit arg3, java.util.concurrent.BlockingQueue<java.lang.Runnable> arg4) { super(arg0, arg1, arg2, arg3, arg4); }
    public WXThreadPoolExecutor(int arg0, int arg1, long arg2, java.util.concurrent.TimeUnit arg3, java.util.concurrent.BlockingQueue<java.lang.Runnable> arg4, java.util.concurrent.ThreadFactory arg5) { super(arg0, arg1, arg2, arg3, arg4, arg5); }
    public WXThreadPoolExecutor(int arg0, int arg1, long arg2, java.util.concurrent.TimeUnit arg3, java.util.concurrent.BlockingQueue<java.lang.Runnable> arg4, java.util.concurrent.RejectedExecutionHandler arg5) { super(arg0, arg1, arg2, arg3, arg4, arg5); }
    public WXThreadPoolExecutor(int arg0, int arg1, long arg2, java.util.concurrent.TimeUnit arg3, java.util.concurrent.BlockingQueue<java.lang.Runnable> arg4, java.util.concurrent.ThreadFactory arg5, java.util.concurrent.RejectedExecutionHandler arg6) { super(arg0, arg1, arg2, arg3, arg4, arg5, arg6); }
    public void setMonitor(com.alibaba.wxlib.thread.threadpool.monitor.MonitorHandlerImpl monitor) { mMonitor = monitor; }
}
