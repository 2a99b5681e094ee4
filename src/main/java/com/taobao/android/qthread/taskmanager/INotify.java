// Written from the program's own callers: the members they use.
package com.taobao.android.qthread.taskmanager;

import com.taobao.android.qthread.base.ThreadPoolError;
import com.taobao.android.qthread.task.SubmitTask;

public interface INotify {
    void notifyTasException(String arg0, SubmitTask submitTask, ThreadPoolError threadPoolError);
    void notifyTaskBeforeExecute(String arg0, SubmitTask submitTask);
    void notifyTaskCanceled(String arg0, SubmitTask submitTask);
    void notifyTaskDone(String arg0, SubmitTask submitTask);
}
