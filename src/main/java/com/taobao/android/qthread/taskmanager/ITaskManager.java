/*
 * Operations a task manager accepts: submit, cancel a task or a group, change group priority, set
 * the running flag.
 */
package com.taobao.android.qthread.taskmanager;

import com.taobao.android.qthread.Option;

public interface ITaskManager {

    void cancelAllTasksInGroup(Option option);

    void cancelTask(Option option);

    void cancelTask(Option option, boolean mayInterruptIfRunning);

    void changeRunningFlag(RunningFlag flag);

    void modifyPriority(Option option);

    void submitTask(Option option);
}
