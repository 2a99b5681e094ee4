package com.taobao.android.qthread.debug;

/** What the trace knows of one task queue, as last reported. */
public class InfoQueue {
    public String name;
    public int taskCount;
}
