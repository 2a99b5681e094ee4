/*
 * Collects startup measurements. Costs go into a concurrent map keyed by task name, flow name or a
 * fixed key such as "_TaskBuilder", exceptions go into a second map by task name, and a flag
 * records whether the process was in the foreground. The record methods log only in debug mode,
 * and those that take a cost store it only when it is greater than zero. A later value under the
 * same key replaces the earlier one, and the getters return the live maps themselves.
 */
package com.alibaba.android.sourcingbase.framework.loader;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.android.sourcingbase.framework.util.FrameworkLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TaskMonitor {
    /**
     * Thresholds in milliseconds for record's debug logging. A cost of 1000 or more logs an error,
     * and 100 to 999 logs a warning; for example, 250 ms gives a warning and 1500 ms gives an
     * error.
     */
    private final int WARNING_TIME = 100;
    private final int ERROR_TIME = 1000;
    private Map<String, Long> mExecuteTimeMap;
    private Map<String, Throwable> mExecuteException;
    /**
     * Starts as true. TaskManager sets it to false when the main process is in the background
     * during startup.
     */
    private boolean mProcessForeground;

    public TaskMonitor(){
        mExecuteTimeMap = new ConcurrentHashMap<>();
        mExecuteException = new ConcurrentHashMap<>();
        mProcessForeground = true;
    }

    /**
     * Synchronized, and any exception is swallowed, so a logging failure never reaches the task. A
     * cost of 0 ms is logged but not stored.
     */
    public synchronized void record(String taskName, long costTime) {
        try {
            RuntimeContext config = SourcingBase.getInstance().getRuntimeContext();
            if (FrameworkLog.isDebug()) {
                FrameworkLog.i(FrameworkLog.TAG_LOADER, String.format(
                        "%s: %s Task finished, cost time: %s ms, in thread: %s",
                        config.getCurrentProcessName(), taskName, costTime, Thread.currentThread().getName()))
                ;

                if (costTime >= ERROR_TIME) {
                    FrameworkLog.e(FrameworkLog.TAG_LOADER, String.format(
                            "%s: Task %s run too too too long, cost time: %s",
                            config.getCurrentProcessName(), taskName, costTime));
                } else if (costTime >= WARNING_TIME) {
                    FrameworkLog.w(FrameworkLog.TAG_LOADER, String.format(
                            "%s: Task %s run too long, cost time: %s",
                            config.getCurrentProcessName(), taskName, costTime));
                }
            }
            if (costTime > 0) {
                mExecuteTimeMap.put(taskName, costTime);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Stored under the caller's key; TaskManager passes "BlockTime".
     */
    public void recordBlockTime(String taskName, long costTime){
        if (FrameworkLog.isDebug()) {
            FrameworkLog.i(FrameworkLog.TAG_LOADER, String.format(
                    "%s cost %sms", taskName, costTime)
            );
        }
        if (costTime > 0) {
            mExecuteTimeMap.put(taskName, costTime);
        }
    }

    /**
     * Always stored under the fixed key "_TaskBuilder", so each build replaces the previous value.
     */
    public void recordTaskBuilderTime(long costTime){
        if (FrameworkLog.isDebug()) {
            FrameworkLog.i(FrameworkLog.TAG_LOADER, String.format("TaskBuilder cost %sms", costTime));
        }
        if (costTime > 0) {
            mExecuteTimeMap.put("_TaskBuilder", costTime);
        }
    }

    /**
     * Stored even outside debug mode, and a later failure under the same name replaces the earlier
     * one. A null name or error makes ConcurrentHashMap throw NullPointerException.
     */
    public void recordTaskException(String name, Throwable error) {
        if (FrameworkLog.isDebug()) {
            FrameworkLog.e(FrameworkLog.TAG_LOADER, "Task " + name + "executed failed, throws exception", error);
        }
        mExecuteException.put(name, error);
    }

    public void recordTaskFlowFinish(String taskFlowName, long costTime) {
        try {
            if (FrameworkLog.isDebug()) {
                FrameworkLog.i(FrameworkLog.TAG_LOADER, String.format(
                        "TaskFlow %s finished, cost time: %s ms, in thread: %s",
                        taskFlowName, costTime, Thread.currentThread().getName()));
            }
            if (costTime > 0) {
                mExecuteTimeMap.put(taskFlowName, costTime);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Logs only; nothing is stored for a flow's start.
     */
    public void recordTaskFlowStart(String taskFlowName) {
        if (FrameworkLog.isDebug()) {
            FrameworkLog.i(FrameworkLog.TAG_LOADER, String.format(
                    "TaskFlow %s started" + ", in thread: %s", taskFlowName, Thread.currentThread().getName())
            );
        }
    }

    /**
     * Keyed by the given name, so it shares a key with any other entry recorded under that name
     * and can overwrite it or be overwritten.
     */
    public void recordTotalTimeCost(String taskName, long costTime){
        if (FrameworkLog.isDebug()) {
            FrameworkLog.i(FrameworkLog.TAG_LOADER, String.format(
                    "Total startup task cost %s %sms", taskName, costTime)
            );
        }
        if (costTime > 0) {
            mExecuteTimeMap.put(taskName, costTime);
        }
    }

    /**
     * Empties both maps; the foreground flag is left as it is.
     */
    public void recycle() {
        if (mExecuteTimeMap != null) {
            mExecuteTimeMap.clear();
        }
        if (mExecuteException != null) {
            mExecuteException.clear();
        }
    }

    public Map<String, Throwable> getExecuteException() {
        return mExecuteException;
    }

    /**
     * The live map is returned, not a copy, so callers see later writes and can change it.
     */
    public Map<String, Long> getExecuteTimeMap() {
        return mExecuteTimeMap;
    }

    public boolean isProcessForeground() {
        return mProcessForeground;
    }

    public void setProcessForeground(boolean processForeground) {
        mProcessForeground = processForeground;
    }
}
