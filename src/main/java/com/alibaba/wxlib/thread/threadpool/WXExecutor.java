package com.alibaba.wxlib.thread.threadpool;

public class WXExecutor {
}
