// Written from the program's own callers: the members they use.
package com.taobao.android.task;

public interface TaskReporter {
    void report(Runnable runnable, long arg1, String arg2);
}
