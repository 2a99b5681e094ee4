/*
 * Turns task lifecycle notifications into typed messages and dispatches them to abstract
 * callbacks. Delivery goes through an AbsOpt built from the constructor's async flag and looper.
 * Each notify method packs the group name, the SubmitTask and an optional error into a pooled
 * OptMsgObj and posts it. handleJob, reached through doOpt, switches on the type to call
 * beforeTaskExecute, onTaskDone, onTaskCanceled or onTaskException.
 */
package com.taobao.android.qthread.taskmanager;

import android.os.Looper;

import com.taobao.android.qthread.base.ThreadPoolError;
import com.taobao.android.qthread.base.opt.AbsOpt;
import com.taobao.android.qthread.base.opt.IOpt;
import com.taobao.android.qthread.base.opt.OptMsgObj;
import com.taobao.android.qthread.task.SubmitTask;

abstract class AbsNotify implements INotify {

    private static final int MSG_TYPE_NOTIFY_TASK_CANCELED = 0x08;
    private static final int MSG_TYPE_NOTIFY_TASK_EXCEPTION = 0x09;
    private static final int MSG_TYPE_NOTIFY_TASK_BEFORE_EXEC = 0x06;
    private static final int MSG_TYPE_NOTIFY_TASK_DONE = 0x07;

    private IOpt iOpt;

    public AbsNotify(boolean isAsync, Looper looper) {
        // initJob must run before any notify method, since every one of them posts through iOpt.
        initJob(isAsync, looper);
    }

    @Override
    public final void notifyTasException(String gpName, SubmitTask task, ThreadPoolError error) {
        // The error travels as obj3; the other notifications leave it null.
        iOpt.postOpt(OptMsgObj.acquire(MSG_TYPE_NOTIFY_TASK_EXCEPTION, gpName, task, error));
    }

    @Override
    public final void notifyTaskBeforeExecute(String gpName, SubmitTask task) {
        iOpt.postOpt(OptMsgObj.acquire(MSG_TYPE_NOTIFY_TASK_BEFORE_EXEC, gpName, task, null));
    }

    @Override
    public final void notifyTaskCanceled(String gpName, SubmitTask task) {
        iOpt.postOpt(OptMsgObj.acquire(MSG_TYPE_NOTIFY_TASK_CANCELED, gpName, task, null));
    }

    @Override
    public final void notifyTaskDone(String gpName, SubmitTask task) {
        iOpt.postOpt(OptMsgObj.acquire(MSG_TYPE_NOTIFY_TASK_DONE, gpName, task, null));
    }

    private void handleJob(OptMsgObj msg) {
        // The casts rely on the layout the notify methods use: obj1 holds the group name, obj2 the
        // task, and obj3 the error for exceptions only.
        switch (msg.type) {
            case MSG_TYPE_NOTIFY_TASK_BEFORE_EXEC:
                beforeTaskExecute((String) msg.obj1, (SubmitTask) msg.obj2);
                break;
            case MSG_TYPE_NOTIFY_TASK_DONE:
                onTaskDone((String) msg.obj1, (SubmitTask) msg.obj2);
                break;
            case MSG_TYPE_NOTIFY_TASK_CANCELED:
                onTaskCanceled((String) msg.obj1, (SubmitTask) msg.obj2);
                break;
            case MSG_TYPE_NOTIFY_TASK_EXCEPTION:
                onTaskException((String) msg.obj1, (SubmitTask) msg.obj2, (ThreadPoolError) msg.obj3);
                break;
        }
        // The message is released after every dispatch, including types no case matches, so
        // callbacks receive only the unpacked fields.
        msg.release();
    }

    private void initJob(boolean isAsync, Looper looper) {
        iOpt = new AbsOpt(isAsync, looper) {
            @Override
            public void doOpt(OptMsgObj msg) {
                AbsNotify.this.handleJob(msg);
            }
        };
    }

    public abstract void beforeTaskExecute(String gpName, SubmitTask task);

    public abstract void onTaskCanceled(String gpName, SubmitTask task);

    public abstract void onTaskDone(String gpName, SubmitTask task);

    public abstract void onTaskException(String gpName, SubmitTask task, ThreadPoolError error);
}
