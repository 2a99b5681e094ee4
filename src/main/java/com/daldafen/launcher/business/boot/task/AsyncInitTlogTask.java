/*
 * A launcher background task whose only work is TlogInitTask.initTlog, registered under the task
 * name passed to the superclass constructor.
 */
package com.daldafen.launcher.business.boot.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.daldafen.launcher.apm.TlogInitTask;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class AsyncInitTlogTask extends QnLauncherAsyncTask {
    static {
        ReportUtil.by(-1068095572);
    }

    public AsyncInitTlogTask() {
        super("AsyncInitContainerTask", 1);

    }

    @Override
    public void run() {
        TlogInitTask.initTlog();
    }
}
