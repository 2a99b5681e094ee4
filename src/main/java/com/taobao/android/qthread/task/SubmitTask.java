/*
 * Wraps an ITask's runnable in a FutureTask so an executor can run it, and reports each run's
 * timing and outcome to TaskMonitor. Identity comes from a nanoTime id, and equals and hashCode
 * use only that id. run measures execution time around super.run and derives waiting time from the
 * base Task's submit time. It then commits success or failure, attaching the debug pool name and
 * queue sizes that were set beforehand.
 */
package com.taobao.android.qthread.task;

import com.taobao.android.qthread.TaskLogger;
import com.taobao.android.qthread.TaskMonitor;
import com.taobao.android.qthread.base.IUniqueItem;
import com.taobao.android.qthread.debug.Debug;

import java.util.concurrent.FutureTask;

public class SubmitTask<T> extends FutureTask<T> implements IUniqueItem {
    private ITask task;
    private long uniqueId;
    private String gpName;
    private Throwable runFailure;

    private String dPoolServerName;
    private int dWaitingTaskLowPrioritySize;
    private int dWaitingTaskHighPrioritySize;

    public SubmitTask(String gpName, ITask task) {
        // The future's result is always null, so callers learn only completion or failure through
        // it.
        super(task.getRunnable(), null);
        this.task = task;
        this.gpName = gpName;
        setUniqueId(System.nanoTime());
        Debug.objNewTrace(SubmitTask.this.getClass().getSimpleName());
    }

    public boolean equals(Object other) {
        if (other != null && other instanceof SubmitTask) {
            // Two tasks whose ids were reset to 0 by resetUniqueId compare equal.
            return (this.uniqueId == ((SubmitTask) other).uniqueId);
        } else {
            return false;
        }
    }

    public final ITask getBaseTask() {
        return this.task;
    }

    public final String getGpName() {
        return this.gpName;
    }

    @Override
    public final long getUniqueId() {
        return this.uniqueId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its two halves, keeping hashCode consistent
        // with equals, which uses only the id.
        return (int) (uniqueId ^ (uniqueId >>> 32));
    }

    @Override
    public boolean isDone() {
        return super.isDone();
    }

    @Override
    protected void setException(Throwable t) {
        // FutureTask.run catches a throwable from the runnable and hands it here instead of
        // rethrowing it, so this field is how run below learns that the task failed.
        runFailure = t;
        super.setException(t);
    }

    @Override
    public void resetUniqueId() {
        this.uniqueId = 0;
    }

    @Override
    public void run() {
        if (Debug.DEBUG) {
            TaskLogger.d("SubmitTask", "SubmitTask -- begin  " + this);
        }
        Debug.execTraceBegin("SubmitTask--run");
        String baseTaskName = task == null ? "" : task.getName();
        long taskCreateTime = 0;
        // Only a Task carries a submit time; for any other ITask this stays 0 and waiting time is
        // reported as -1.
        if (task instanceof Task) {
            taskCreateTime = ((Task) task).getSubmitTime();
        }
        long beginTime = System.currentTimeMillis();
        try {
            super.run();
        } catch (Throwable e) {
            // Reached only when super.run itself throws; the same metrics are committed, the
            // failure is reported, and the throwable is rethrown.
            long usedTime = System.currentTimeMillis() - beginTime;
            if (Debug.DEBUG) {
                TaskLogger.d("SubmitTask", "SubmitTask -- task : " + baseTaskName + " used seconds :" + (usedTime / 1000));
            }
            TaskMonitor.Committer.commitTaskExecutedTime(
                    (int) (usedTime / 1000), baseTaskName, gpName, dPoolServerName, dWaitingTaskLowPrioritySize,
                    dWaitingTaskHighPrioritySize);
            TaskMonitor.Committer.commitTaskWaitedTime(
                    (int) (taskCreateTime != 0 ? ((System.currentTimeMillis() - taskCreateTime) / 1000)
                            : -1), baseTaskName, gpName, dPoolServerName, dWaitingTaskLowPrioritySize,
                    dWaitingTaskHighPrioritySize);
            TaskMonitor.Committer.commitFailed(baseTaskName, gpName, e);
            Debug.execTraceEnd();
            if (Debug.DEBUG) {
                TaskLogger.d("SubmitTask", "SubmitTask -- end  " + this);
            }
            throw e;
        }
        long usedTime = System.currentTimeMillis() - beginTime;
        if (Debug.DEBUG) {
            TaskLogger.d("SubmitTask", "SubmitTask -- task : " + baseTaskName + " used seconds :" + (usedTime / 1000));
        }
        // Times are whole seconds from integer division, e.g. 2500 ms of execution is reported as
        // 2.
        TaskMonitor.Committer.commitTaskExecutedTime(
                (int) (usedTime / 1000), baseTaskName, gpName, dPoolServerName, dWaitingTaskLowPrioritySize,
                dWaitingTaskHighPrioritySize);
        // Measured at report time from the submit time, so the figure covers queueing plus
        // execution; a submit time of 0 gives -1.
        TaskMonitor.Committer.commitTaskWaitedTime(
                (int) (taskCreateTime != 0 ? ((System.currentTimeMillis() - taskCreateTime) / 1000)
                        : -1), baseTaskName, gpName, dPoolServerName, dWaitingTaskLowPrioritySize,
                dWaitingTaskHighPrioritySize);
        if (runFailure != null) {
            TaskMonitor.Committer.commitFailed(baseTaskName, gpName, runFailure);
        } else {
            TaskMonitor.Committer.commitSuccess();
        }
        Debug.execTraceEnd();
        if (Debug.DEBUG) {
            TaskLogger.d("SubmitTask", "SubmitTask -- end  " + this);
        }
    }

    /**
     * These debug values stay null and 0 unless set before run, and are only passed through to the
     * monitor reports.
     */
    public void setDebugPoolServerName(String name) {
        dPoolServerName = name;
    }

    public void setDebugWaitingTaskHighPrioritySize(int dWaitingTaskHighPrioritySize) {
        this.dWaitingTaskHighPrioritySize = dWaitingTaskHighPrioritySize;
    }

    public void setDebugWaitingTaskLowPrioritySize(int dWaitingTaskLowPrioritySize) {
        this.dWaitingTaskLowPrioritySize = dWaitingTaskLowPrioritySize;
    }

    @Override
    public final void setUniqueId(long uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public String toString() {
        return "[SubmitTask] done + " + isDone() + " gpName " + gpName + " task : \n" + task;
    }
}
