package com.alibaba.intl.android.routes;

import android.alibaba.hermes.boottask.HermesModuleInitTask;

import com.alibaba.android.sourcingbase.framework.loader.Task;
import com.alibaba.android.sourcingbase.framework.loader.TaskPool;

/**
 * Registers the startup tasks of the chat module: each task takes its flow, priority and
 * process mode from its StartupTask annotation.
 */
public final class AliSourcingHermesStartupTask {

    public AliSourcingHermesStartupTask() {
        TaskPool taskPool = TaskPool.getInstance();

        Task initTask = new HermesModuleInitTask();
        taskPool.addTask(initTask.getTaskFlowName(), initTask.getName(), initTask);
    }
}
