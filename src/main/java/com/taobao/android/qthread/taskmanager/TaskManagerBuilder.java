/*
 * Collects settings into one Config and hands it to a new TaskManager on build. Every setter
 * changes that same Config object and returns the builder for chaining. Calling build twice gives
 * two managers that share one Config instance.
 */
package com.taobao.android.qthread.taskmanager;

import com.taobao.android.qthread.debug.Debug;

public final class TaskManagerBuilder {

    private Config config;

    public TaskManagerBuilder() {
        Debug.objNewTrace(TaskManagerBuilder.class.getSimpleName());
        config = new Config();
    }

    public ITaskManager build() {
        return new TaskManager(config);
    }

    public TaskManagerBuilder configCoreThreadSize(int size) {
        config.coreThreadSize = size;
        return this;
    }

    public TaskManagerBuilder configMainJobThreadNiceValue(int niceValue) {
        config.mainThreadNiceValue = niceValue;
        return this;
    }

    public TaskManagerBuilder configMaxThreadSize(int size) {
        config.maxThreadSize = size;
        return this;
    }

    public TaskManagerBuilder configThreadAliveTime(long time) {
        config.threadKeepAlive = time;
        return this;
    }

    /**
     * Setting this makes initThreadPool skip the minor pool, leaving only the prime pool to take
     * tasks.
     */
    public TaskManagerBuilder diableMinorServer() {
        config.enableMinorPool = false;
        return this;
    }

    /**
     * Inverts the flag given to both task queues and to the notify bridge.
     */
    public TaskManagerBuilder disableAsyncJob() {
        config.isAsyncMode = false;
        return this;
    }

    public TaskManagerBuilder enableAsyncJob() {
        config.isAsyncMode = true;
        return this;
    }

    public TaskManagerBuilder enableMinorServer() {
        config.enableMinorPool = true;
        return this;
    }
}
