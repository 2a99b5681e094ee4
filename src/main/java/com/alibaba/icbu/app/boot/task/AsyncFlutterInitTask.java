/*
 * Launcher async task that runs a new FlutterInitTask synchronously inside its own run().
 */
package com.alibaba.icbu.app.boot.task;

import com.alibaba.android.intl.darnassus.FlutterInitTask;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;

public class AsyncFlutterInitTask extends QnLauncherAsyncTask {


    public AsyncFlutterInitTask () {
        super("FlutterInitTask", 1);
    }

    @Override
    public void run() {
        new FlutterInitTask().run();
    }
}
