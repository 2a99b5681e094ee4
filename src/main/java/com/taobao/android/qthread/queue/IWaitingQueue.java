// Written from the program's own callers: the members they use.
package com.taobao.android.qthread.queue;

import android.util.Pair;
import com.taobao.android.qthread.Option;
import com.taobao.android.qthread.task.ITask;

/**
 * ITask values added or popped here carry an int status; TaskStatus.isFinished counts any status
 * of 4 and above as finished.
 */
public interface IWaitingQueue {
    ITask add(Option option);
    void modifyPriority(String arg0, int arg1);
    Pair<String, ITask> pop();
    Pair<String, ITask> pop(int arg0);
    boolean remove(String arg0, boolean arg1);
    boolean remove(String arg0, String arg1, boolean arg2);
    int size(int arg0);
    String getName();
    void setName(String name);
}
