/*
 * Launcher task registered as InitRainbowAgentTask, and its run performs no work.
 */
package com.alibaba.icbu.app.boot.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;

public class AsyncInitRainbowAgentTask extends QnLauncherAsyncTask {

    public AsyncInitRainbowAgentTask() {
        super("InitRainbowAgentTask", 1);
    }

    @Override
    public void run() {
    }

}
