/*
 * Launcher task whose run initializes TLog logging through the APM init task; it is registered
 * under the name AsyncInitContainerTask.
 */
package com.alibaba.icbu.app.boot.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.daldafen.launcher.apm.TlogInitTask;

public class AsyncInitTlogTask extends QnLauncherAsyncTask {

    public AsyncInitTlogTask() {
        super("AsyncInitContainerTask", 1);
    }

    @Override
    public void run() {
        TlogInitTask.initTlog();
    }
}
