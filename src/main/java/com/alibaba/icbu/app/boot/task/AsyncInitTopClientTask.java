/*
 * Launcher task named InitTopClientTask; its run method has an empty body, so running it does no
 * work.
 */
package com.alibaba.icbu.app.boot.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;

public class AsyncInitTopClientTask extends QnLauncherAsyncTask {

    public AsyncInitTopClientTask() {
        super("InitTopClientTask", 1);
    }

    @Override
    public void run() {
    }
}
