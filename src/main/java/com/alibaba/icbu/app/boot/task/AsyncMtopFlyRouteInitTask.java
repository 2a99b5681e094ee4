/*
 * Launcher task whose run asks the MtopFly singleton to set up its route manager; it keeps no
 * state of its own.
 */
package com.alibaba.icbu.app.boot.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.mtopfly.MtopFly;

public class AsyncMtopFlyRouteInitTask extends QnLauncherAsyncTask {

    public AsyncMtopFlyRouteInitTask() {
        super("InitMtopFlyRouteTask", 1);
    }

    @Override
    public void run() {
        MtopFly.INSTANCE.setupRouteManager();
    }
}
