/*
 * Holds one timeout entry for a running SubmitTask, keyed by the task's unique id so TaskManager
 * can remove it later. acquire takes entries from a pool of five and builds new ones when the pool
 * is empty. doReset clears the entry and returns it to the pool. The task is held only through a
 * weak reference, so a pending entry does not keep a finished task reachable. When the timeout
 * fires, a task that is not yet done is canceled with interruption.
 */
package com.taobao.android.qthread.taskmanager;

import androidx.core.util.Pools;

import com.taobao.android.qthread.TaskLogger;
import com.taobao.android.qthread.base.timeout.TimeOutObj;
import com.taobao.android.qthread.debug.Debug;
import com.taobao.android.qthread.task.SubmitTask;

import java.lang.ref.WeakReference;

class TaskTimeOutObj extends TimeOutObj {

    private static Pools.SynchronizedPool<TaskTimeOutObj> pool = new Pools.SynchronizedPool<TaskTimeOutObj>(5);
    private static boolean reuse = true;

    /**
     * Returns null when the task's timeout is zero or negative, meaning the task gets no timeout
     * check.
     */
    public static TaskTimeOutObj acquire(SubmitTask task) {
        long timeout = task.getBaseTask().getTimeOut();
        if (timeout <= 0) {
            return null;
        }
        TaskTimeOutObj obj = null;
        if (reuse) {
            obj = pool.acquire();
        }
        final long uniqueId = generateUniqueId(task);
        if (obj == null) {
            obj = new TaskTimeOutObj(uniqueId);
        } else {
            Debug.objReUseTrace(TaskTimeOutObj.class.getSimpleName());
        }
        obj.setTimeOut(task.getBaseTask().getTimeOut());
        obj.submitTaskWeakReference = new WeakReference<SubmitTask>(task);
        obj.setTimeOut(timeout);
        obj.setUniqueId(uniqueId);
        return obj;
    }

    public static long generateUniqueId(SubmitTask task) {
        return task.getUniqueId();
    }

    @Override
    public void doReset() {
        super.doReset();
        // The reference is cleared before release so a pooled entry holds nothing until acquire
        // sets a new task.
        submitTaskWeakReference = null;
        if (reuse) {
            pool.release(this);
        }
    }

    @Override
    public void onTimeOut() {
        super.onTimeOut();
        final SubmitTask task = submitTaskWeakReference.get();
        if (Debug.DEBUG) {
            TaskLogger.d("TaskTimeOutObj", "SerialTaskTimeOutObj -- timeout " + task);
        }
        // The task may already be collected or finished. Both cases leave nothing to cancel.
        if (task != null && (!task.isDone())) {
            task.cancel(true);
        }
    }

    private WeakReference<SubmitTask> submitTaskWeakReference;


    public TaskTimeOutObj(long uniqueId) {
        super(uniqueId);
    }
}
