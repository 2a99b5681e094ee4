package com.taobao.android.qthread.debug;

/** What the trace knows of one thread pool, as last reported. */
public class InfoPool {
    public String name;
    public int coreCount;
    public int maxCount;
    public int activeCount;
    public long execTaskCount;
}
