// Written from the program's own callers: the members they use.
package com.taobao.android.qthread.taskmanager;

import com.taobao.android.qthread.base.ThreadPoolError;
import com.taobao.android.qthread.task.SubmitTask;

/**
 * Each callback names the group alongside the SubmitTask it concerns; only notifyTasException also
 * carries a ThreadPoolError.
 */
public interface INotify {
    void notifyTasException(String groupName, SubmitTask submitTask, ThreadPoolError threadPoolError);
    void notifyTaskBeforeExecute(String groupName, SubmitTask submitTask);
    void notifyTaskCanceled(String groupName, SubmitTask submitTask);
    void notifyTaskDone(String groupName, SubmitTask submitTask);
}
