/*
 * Its constructor registers two Flutter startup tasks, an update task and an init task, in the
 * shared TaskPool under the "BUSINESS_ASYNC" flow. Both use the same settings: they do not block
 * startup, run off the UI thread, do not crash the app on an exception, and share execute priority
 * 10.
 */
package com.alibaba.android.intl.nordrassil.routes;

import com.alibaba.android.intl.teldrassil.FlutterInitTask;
import com.alibaba.android.intl.teldrassil.update.FlutterUpdateInitTask;
import com.alibaba.android.sourcingbase.framework.loader.Task;
import com.alibaba.android.sourcingbase.framework.loader.TaskPool;

/**
 * 在该类中注册这个组件需要初始化的Task
 */
public final class AliSourcingNordrassilStartupTask {

    public AliSourcingNordrassilStartupTask() {
        // Add tasks in here to be initialized.
        TaskPool taskPool = TaskPool.getInstance();

        Task updateTask = new FlutterUpdateInitTask();
        // Neither this task nor FlutterInitTask sets an order relative to the other; both have the
        // same priority within the flow.
        updateTask.setProcessMode(15).setName("FlutterUpdateInitTask")
            .setTaskFlowName("BUSINESS_ASYNC").setIsBlockStartup(false)
            .setIsInUiThread(false).setCrashWhenException(false)
            .setExecutePriority(10);
        taskPool.addTask("BUSINESS_ASYNC", "FlutterUpdateInitTask", updateTask);

        Task initeTask = new FlutterInitTask();
        initeTask.setProcessMode(15).setName("FlutterInitTask").setTaskFlowName("BUSINESS_ASYNC").setIsBlockStartup(false)
            .setIsInUiThread(false).setCrashWhenException(false).setExecutePriority(10);
        taskPool.addTask("BUSINESS_ASYNC", "FlutterInitTask", initeTask);
    }
}
