package com.taobao.android.qthread.debug;

/** What the trace knows of one kind of pooled object (its tag): how often it was made and reused. */
public class InfoObj {
    public final String name;
    public int count;
    public int reuseCount;

    public InfoObj(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public void newObj() {
        count++;
    }

    public void reUse() {
        reuseCount++;
    }
}
