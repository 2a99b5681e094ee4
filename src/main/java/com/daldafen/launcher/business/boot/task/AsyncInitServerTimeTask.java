/*
 * Initializes the shared TimeManager singleton as a launcher background task; run makes that
 * single init call when the launcher schedules the task.
 */
package com.daldafen.launcher.business.boot.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class AsyncInitServerTimeTask extends QnLauncherAsyncTask {
    static {
        ReportUtil.by(-2119741236);
    }

    public AsyncInitServerTimeTask() {
        super("InitServerTimeTask", 1);
    }

    @Override
    public void run() {
        TimeManager.getInstance().init();
    }
}
