package com.alibaba.intl.android.routes;

import android.alibaba.track.task.TrackInitTask;

import com.alibaba.android.sourcingbase.framework.loader.Task;
import com.alibaba.android.sourcingbase.framework.loader.TaskPool;

/**
 * Registers the startup tasks of the tracking module: each task takes its flow, priority and
 * process mode from its StartupTask annotation.
 */
public final class AliSourcingTrackStartupTask {

    public AliSourcingTrackStartupTask() {
        TaskPool taskPool = TaskPool.getInstance();

        Task initTask = new TrackInitTask();
        taskPool.addTask(initTask.getTaskFlowName(), initTask.getName(), initTask);
    }
}
