/*
 * Front end of a task manager that serializes every request onto its own handler thread. Each
 * public method packs its Option, RunningFlag or interrupt flag into a pooled OptMsgObj and posts
 * it to an AbsOpt running in async mode on the "pool main" thread. handleJob dispatches by type to
 * a handler that calls the matching abstract do* method and then releases the argument. Subclasses
 * implement the do* methods and do their setup in doInit.
 */
package com.taobao.android.qthread.taskmanager;

import android.os.HandlerThread;
import android.os.Looper;

import com.taobao.android.qthread.Option;
import com.taobao.android.qthread.base.BaseHandlerThread;
import com.taobao.android.qthread.base.opt.AbsOpt;
import com.taobao.android.qthread.base.opt.IOpt;
import com.taobao.android.qthread.base.opt.OptMsgObj;
import com.taobao.android.qthread.debug.Debug;

abstract class AbsTaskManager implements ITaskManager {

    private static final String TAG = "TaskManagerProxy";

    private HandlerThread handlerThread;
    private IOpt iOpt;

    private static final int MSG_TYPE_SUBMIT_TASK = 0x00;
    private static final int MSG_TYPE_CANCEL_TASK = 0x01;
    private static final int MSG_TYPE_REMOVE_ALL_TASKS_IN_GROUP = 0x02;
    private static final int MSG_TYPE_MODIFY_PRIORITY = 0x03;
    private static final int MSG_TYPE_RUNNING_FLAG = 0x04;

    public AbsTaskManager(Config config) {
        Debug.objNewTrace(AbsTaskManager.this.getClass().getSimpleName());
        init(config);
    }

    @Override
    public final void cancelAllTasksInGroup(Option option) {
        Debug.execTraceBegin("TaskManagerProxy--cancelAllTasksInGroup");
        iOpt.postOpt(OptMsgObj.acquire(MSG_TYPE_REMOVE_ALL_TASKS_IN_GROUP, option, null));
        Debug.execTraceEnd();
    }

    @Override
    public final void cancelTask(Option option) {
        // Defaults to not interrupting a running task.
        cancelTask(option, false);
    }

    @Override
    public final void changeRunningFlag(RunningFlag curRunningFlag) {
        Debug.execTraceBegin("TaskManagerProxy--setRunningFlag");
        iOpt.postOpt(OptMsgObj.acquire(MSG_TYPE_RUNNING_FLAG, curRunningFlag, null));
        Debug.execTraceEnd();
    }

    @Override
    public final void modifyPriority(Option option) {
        Debug.execTraceBegin("TaskManagerProxy--modifyPriority");
        iOpt.postOpt(OptMsgObj.acquire(MSG_TYPE_MODIFY_PRIORITY, option, null));
        Debug.execTraceEnd();
    }

    @Override
    public final void submitTask(Option option) {
        Debug.execTraceBegin("TaskManagerProxy--submitTask");
        iOpt.postOpt(OptMsgObj.acquire(MSG_TYPE_SUBMIT_TASK, option, null));
        Debug.execTraceEnd();
    }

    @Override
    public final void cancelTask(Option option, boolean interrupt) {
        Debug.execTraceBegin("TaskManagerProxy--cancelTask");
        // The interrupt flag is boxed into obj2 and unboxed again by handleJob.
        iOpt.postOpt(OptMsgObj.acquire(MSG_TYPE_CANCEL_TASK, option, Boolean.valueOf(interrupt)));
        Debug.execTraceEnd();
    }

    private void handleCancelAllTasksInGroup(Option option) {
        Debug.execTraceBegin("TaskManagerProxy--doCancelAllTasksInGroup");
        // Group cancellation always passes false for interruption.
        doCancelAllTasksInGroup(option.getGroupName(), false);
        // Each handler calls release on its argument after the do* call, so the manager takes over
        // the Option passed to the public method.
        option.release();
        Debug.execTraceEnd();
    }

    private void handleCancelTask(Option option, boolean interrupt) {
        Debug.execTraceBegin("TaskManagerProxy--doCancelTask");
        doCancelTask(option.getName(), option.getGroupName(), interrupt);
        option.release();
        Debug.execTraceEnd();
    }

    /**
     * Types without a case are dropped, but the message is still released.
     */
    private void handleJob(OptMsgObj msg) {
        switch (msg.type) {
            case MSG_TYPE_SUBMIT_TASK:
                handleSubmitTask((Option) msg.obj1);
                break;
            case MSG_TYPE_CANCEL_TASK:
                handleCancelTask((Option) msg.obj1, (Boolean) msg.obj2);
                break;
            case MSG_TYPE_REMOVE_ALL_TASKS_IN_GROUP:
                handleCancelAllTasksInGroup((Option) msg.obj1);
                break;
            case MSG_TYPE_MODIFY_PRIORITY:
                handleModifyPriority((Option) msg.obj1);
                break;
            case MSG_TYPE_RUNNING_FLAG:
                handleRunningFlag((RunningFlag) msg.obj1);
                break;
        }
        msg.release();
    }

    private void handleModifyPriority(Option option) {
        Debug.execTraceBegin("TaskManagerProxy--doModifyPriority");
        doModifyPriority(option.getGroupName(), option.getPriority());
        option.release();
        Debug.execTraceEnd();
    }

    private void handleRunningFlag(RunningFlag flag) {
        Debug.execTraceBegin("TaskManagerProxy--handleRunningFlag");
        doChangeRunningFlag(flag);
        // RunningFlag.release has an empty body, so this call leaves the flag unchanged.
        flag.release();
        Debug.execTraceEnd();
    }

    private void handleSubmitTask(Option option) {
        Debug.execTraceBegin("TaskManagerProxy--doSubmitTask");
        //force cancel task with the same name and group
        if (option.isForwardCancel()) {
            // Cancellation runs first, with interruption allowed, so any earlier task with the
            // same name and group is cancelled before the new one reaches doSubmitTask.
            doCancelTask(option.getName(), option.getGroupName(), true);
        }
        doSubmitTask(option);
        option.release();
        Debug.execTraceEnd();
    }

    private void init(Config config) {
        // The thread's priority comes from Config.mainThreadNiceValue, and its looper backs both
        // the message queue and getLooper.
        handlerThread = BaseHandlerThread.start("pool main", config.mainThreadNiceValue);
        iOpt = new AbsOpt(true, handlerThread.getLooper()) {
            @Override
            public void doOpt(OptMsgObj msg) {
                AbsTaskManager.this.handleJob(msg);
            }
        };
        // Called from the superclass constructor after iOpt exists, so doInit may already post
        // requests; subclass field initializers run only after it returns and can overwrite values
        // that doInit set.
        doInit(config);
    }

    public final Looper getLooper() {
        // Valid once init has started the thread, which the constructor does.
        return handlerThread.getLooper();
    }

    public abstract void doCancelAllTasksInGroup(String gpName, boolean mayInterruptIfRunning);

    public abstract void doCancelTask(String taskName, String gpName, boolean mayInterruptIfRunning);

    public abstract void doChangeRunningFlag(RunningFlag flag);

    public abstract void doInit(Config config);

    public abstract void doModifyPriority(String gpName, int newPriority);

    public abstract void doSubmitTask(Option option);
}
