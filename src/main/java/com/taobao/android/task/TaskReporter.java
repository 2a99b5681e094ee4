// Written from the program's own callers: the members they use.
package com.taobao.android.task;

public interface TaskReporter {
    void report(Runnable arg0, long arg1, String arg2);
}
