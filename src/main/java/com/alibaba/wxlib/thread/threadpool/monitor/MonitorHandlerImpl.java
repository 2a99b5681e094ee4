package com.alibaba.wxlib.thread.threadpool.monitor;

public class MonitorHandlerImpl {
}
