/*
 * Launcher async task, passed the name "InitLoginTask", whose run does nothing.
 */
package com.alibaba.icbu.app.seller.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;

public class AsyncInitConfigPushTask extends QnLauncherAsyncTask {

    public AsyncInitConfigPushTask() {
        super("InitLoginTask", 1);
    }

    @Override
    public void run() {
    }
}
