/*
 * Monitor with two constructors and hooks for task start, task end, commit and block-time
 * thresholds. Every method body is empty, so calls have no effect.
 */
package com.alibaba.wxlib.thread.threadpool.monitor;

public class MonitorHandlerImpl {
    public MonitorHandlerImpl() {}
    public MonitorHandlerImpl(int arg0) {}
    public void afterExecute(Runnable arg0, Object arg1) {}
    public void beforeExecute(com.alibaba.wxlib.thread.threadpool.WXHandlerThread arg0, Runnable arg1) {}
    public void commit(com.alibaba.wxlib.thread.threadpool.WxRunnable arg0) {}
    public void setBlockTime(long arg0, long arg1) {}
}
