package com.taobao.android.qthread.debug;

/** What the trace knows of one pool thread. */
public class InfoThread {
    public final String name;
    /** Group the thread was begun for. */
    public final String gpName;
    public boolean active;
    public String currentTaskName;
    public String currentTaskGPName;
    public int execTasksCount;
    public int niceValue;

    public InfoThread(String name, String gpName) {
        this.name = name;
        this.gpName = gpName;
    }
}
