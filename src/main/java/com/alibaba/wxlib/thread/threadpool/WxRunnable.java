package com.alibaba.wxlib.thread.threadpool;

public class WxRunnable implements Runnable {
    public WxRunnable() {}
    public WxRunnable(Runnable arg0) {}
    private com.alibaba.wxlib.thread.threadpool.WXHandlerThread mMonitorHandler;
    private com.alibaba.wxlib.thread.threadpool.WXHandlerThread mThread;

    public void setMonitorHandler(com.alibaba.wxlib.thread.threadpool.WXHandlerThread arg0) { mMonitorHandler = arg0; }
    public void setThread(com.alibaba.wxlib.thread.threadpool.WXHandlerThread arg0) { mThread = arg0; }
}
