/*
 * Single shared entry point that builds one task manager when the instance is first created and
 * turns each public call into an Option, which is passed to that manager. Every request is built
 * from an OptionBuilder taken with acquire() and handed back with release() right after build(),
 * before the Option is passed on. Each cancel sends two requests, first a plain one and then the
 * same one with the serial flag set, so serial and non-serial entries with those names are both
 * targeted. All submits funnel through submit(Option).
 */
package com.taobao.android.qthread;

import com.taobao.android.qthread.taskmanager.ITaskManager;
import com.taobao.android.qthread.taskmanager.RunningFlag;
import com.taobao.android.qthread.taskmanager.TaskManagerBuilder;

public class ThreadManager {
    public static class InstanceHolder {
        static ThreadManager instance = new ThreadManager();
    }

    public static ThreadManager getInstance() {
        return InstanceHolder.instance;
    }

    private ITaskManager iTaskManager;

    private ThreadManager() {
        // The pool is fixed at the larger of 4 or cores + 1, with core and max sizes equal. For
        // example, 2 cores give max(4, 3) = 4 threads and 8 cores give 9.
        int maxThreadNum = Math.max(4, Runtime.getRuntime().availableProcessors() + 1);
        iTaskManager = new TaskManagerBuilder()
                .configCoreThreadSize(maxThreadNum)
                .configMaxThreadSize(maxThreadNum)
                .configThreadAliveTime(25000L)
                .disableAsyncJob()
                .enableMinorServer()
                .configMainJobThreadNiceValue(-2)
                .build();
    }

    public void setWorkThreadForceNiceValue(int forceNiceValue) {
        // The flag comes from RunningFlag.acquire() and goes straight to the manager. It is not
        // released in this method.
        RunningFlag runningFlag = RunningFlag.acquire();
        runningFlag.setForceNiceValue(forceNiceValue);
        iTaskManager.changeRunningFlag(runningFlag);
    }

    private void cancelSerialGroup(String groupName) {
        Option.OptionBuilder builder = Option.OptionBuilder.acquire();
        Option option = builder
                .defineTypeCancelGroup()
                .defineNeedSerial(true)
                .defineGroupName(groupName)
                .build();
        builder.release();
        iTaskManager.cancelAllTasksInGroup(option);
    }

    private void cancelSerialTask(String taskName, String groupName) {
        Option.OptionBuilder builder = Option.OptionBuilder.acquire();
        Option option = builder
                .defineTypeCancelTask()
                .defineNeedSerial(true)
                .defineTaskName(taskName)
                .defineGroupName(groupName)
                .build();
        builder.release();
        iTaskManager.cancelTask(option);
    }

    // 取消所有tag相同的任务
    public void cancel(String groupName) {
        // A null group sends no request at all, serial or not.
        if (groupName == null) {
            return;
        }
        Option.OptionBuilder builder = Option.OptionBuilder.acquire();
        Option option = builder
                .defineTypeCancelGroup()
                .defineGroupName(groupName)
                .build();
        builder.release();
        iTaskManager.cancelAllTasksInGroup(option);

        //serial
        cancelSerialGroup(groupName);
    }

    // 取消tag和name相同的任务
    public void cancel(String name, String groupName) {
        // Unlike the single-argument form, there is no null check here. Both name and groupName go
        // to the builder as given.
        Option.OptionBuilder builder = Option.OptionBuilder.acquire();
        Option option = builder
                .defineTypeCancelTask()
                .defineTaskName(name)
                .defineGroupName(groupName)
                .build();
        builder.release();
        iTaskManager.cancelTask(option);

        //serial
        cancelSerialTask(name, groupName);
    }

    public String submit(Runnable task, String taskName, String groupName, boolean canStop) {
        // A null task submits nothing and echoes taskName back unchanged.
        if (task == null) {
            return taskName;
        }
        Option.OptionBuilder builder = Option.OptionBuilder.acquire();
        Option option = builder
                .defineTypeSubmitTask()
                .defineTaskName(taskName)
                .defineGroupName(groupName)
                .defineCanStop(canStop)
                .defineRunnable(task)
                .build();
        builder.release();
        submit(option);
        // Returns the name read from the built Option rather than the argument. This is what
        // callers get when taskName is null, as the three-argument overload passes.
        return option.getName();
    }

    public void submit(Runnable task, String groupName, boolean canStop) {
        // Passes a null task name and discards the returned name.
        submit(task, null, groupName, canStop);
    }

    public void modifyPriority(String groupName, int priority) {
        if (groupName == null) {
            return;
        }
        Option.OptionBuilder builder = Option.OptionBuilder.acquire();
        Option option = builder
                .defineTypeModifyGroupPriority()
                .defineGroupName(groupName)
                .definePriority(priority)
                .build();
        builder.release();
        iTaskManager.modifyPriority(option);
    }



    public void submit(Option option) {
        if (option == null) {
            // All submit paths reach the manager through this check, so a null Option always
            // throws here.
            throw new RuntimeException("option can not be null!");
        }
        iTaskManager.submitTask(option);
    }


    public void submitTask(String groupName, boolean canStop, boolean needSerial, Runnable runnable) {
        // Defaults to a null task name and forwardCancel false.
        submitTask(groupName, null, canStop, needSerial, false, runnable);
    }

    /**
     * Every task from this path gets the fixed priority -80 and the caller's serial flag, whereas
     * submit(Runnable, ...) sets neither.
     */
    public void submitTask(String groupName, String taskName, boolean canStop, boolean needSerial, boolean forwardCancel, Runnable runnable) {
        Option.OptionBuilder builder = Option.OptionBuilder.acquire();
        Option option = builder
                .defineTypeSubmitTask()
                .defineTaskName(taskName)
                .defineGroupName(groupName)
                .defineCanStop(canStop)
                .defineForwardCancel(forwardCancel)
                .defineNeedSerial(needSerial)
                .definePriority(-80)
                .defineRunnable(runnable)
                .build();
        builder.release();
        submit(option);
    }
}
