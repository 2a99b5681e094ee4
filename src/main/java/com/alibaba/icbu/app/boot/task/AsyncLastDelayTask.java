/*
 * Launcher task registered as AsyncInitLastDelayTask; its run method is empty, so running it does
 * no work.
 */
package com.alibaba.icbu.app.boot.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;

public class AsyncLastDelayTask extends QnLauncherAsyncTask {

    public AsyncLastDelayTask() {
        super("AsyncInitLastDelayTask", 1);
    }

    @Override
    public void run() {

    }
}
