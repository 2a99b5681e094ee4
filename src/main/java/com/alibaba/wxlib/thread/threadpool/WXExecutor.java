/*
 * Accepts a Runnable to run; how and where it runs is left to implementations.
 */
package com.alibaba.wxlib.thread.threadpool;

public interface WXExecutor {
    void execute(Runnable arg0);
}
