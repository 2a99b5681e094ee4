// Written from the program's own callers: the members they use.
package com.taobao.android.qthread;

public class TaskMonitor {
    public static Object Committer;
}
