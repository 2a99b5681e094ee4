// Written from the program's own callers: the members they use.
package com.taobao.android.qthread.debug;

public class InfoQueue {
    public static final String CL = "cl";
    public Object name;
    public Object taskCount;
}
