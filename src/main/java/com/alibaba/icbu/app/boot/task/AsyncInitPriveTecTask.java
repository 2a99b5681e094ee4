package com.alibaba.icbu.app.boot.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;

/**
 * Launcher task named "PriveTec". Its run does no work.
 */
public class AsyncInitPriveTecTask extends QnLauncherAsyncTask {

    public AsyncInitPriveTecTask() {
        super("PriveTec", 1);
    }

    @Override
    public void run() {
    }
}
