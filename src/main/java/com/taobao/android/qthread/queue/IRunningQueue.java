// Written from the program's own callers: the members they use.
package com.taobao.android.qthread.queue;

import com.taobao.android.qthread.task.SubmitTask;

public interface IRunningQueue {
    boolean add(SubmitTask submitTask);
    boolean cancel(String arg0, boolean arg1);
    boolean cancel(String arg0, String arg1, boolean arg2);
    boolean remove(SubmitTask submitTask);
    String getName();
    void setName(String name);
}
