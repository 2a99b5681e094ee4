/*
 * One global flag, off by default, that any code can read or set.
 */
package com.alibaba.wxlib.thread.threadpool.monitor;

public class ThreadPoolMonitorSwitch {
    public static boolean sMonitorSwitch = false;
}
